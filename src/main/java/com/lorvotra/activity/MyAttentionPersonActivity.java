/*
 * Shows the people a user follows, loaded page by page from the server for the uid passed in the
 * launching intent. onCreate shows a spinning loading view and requests page 1. The network
 * callback parses the reply, waits 600 ms, then swaps in either the list or a failure view.
 * Pull-to-refresh and the fail view's retry button reload from page 1, while scrolling to the end
 * asks for the next page and appends it to mContentData, the one list the adapter reads. A
 * broadcast receiver registered in initData and unregistered in onDestroy drops unfollowed people
 * from that list.
 */
package com.lorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.AllMyAttentionItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.GetFollowersList;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

/**
 * 
 * @ClassName: MyAttentionPersonActivity
 * @Description: Activity 全部关注
 * 
 */
public class MyAttentionPersonActivity extends BaseActivity implements
		IRequestDataPacketCallback, AdapterView.OnItemClickListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
	private static final String TAG = "MyAttention";
	private TitleBarView mTitleBarView;
	private View mImageFailBut;
	/** 顶部搜索区域 */
	private View mRlSearch;
	/** listview的容器 */
	private RelativeLayout mRlListContent;
	
	/**
	 * Hidden by every view switch and by initData, so the list never shows an empty-state label.
	 */
	private TextView mEmpty;

	/** 失败页面 */
	private View mFailView;
	/** 加载页面 */
	private LinearLayout mLlLoading;
	/** 当前页面的动画 */
	private ImageView mIvAnimation;
	/** 列表视图 */
	private RefreshListView mListView;
	/** 上下文对象 */
	private Context mContext;
	/** 客户端引擎 */
	private ClientEngine mClientEngine;
	/** 全部关注的响应对象 */
	private AppModel.GetAllMyAttentionPerson mAllAttentionResult;
	/** 适配器 */
	private AllAttentionAdapter mAdapter;
	/** 用户ID */
	private String mUid;
	/** 顶部弹出的提示框 */
	private CustomDialog mDialog;
	/**是否滑动加载*/
	private boolean isLoadMore = false;
	/**数据*/
	private ArrayList<AllMyAttentionItem> mContentData= new ArrayList<AppListItem.AllMyAttentionItem>();
	/**是否搜索失败*/
	private boolean isFailToSearch = false;
	private UnFollowReceive unFollowReceive;
	/**
	 * Page last requested: requestRefreshInfo resets it to 1 and requestMoreInfo increments it, so
	 * after a refresh the first load-more asks for page 2.
	 */
	private int page = 1;
	/**
	 * Gate for load-more. onLoadMore only sends a request while this is true, and clears it when
	 * it does. It is set true again when a load-more reply is shown, when the server answers with
	 * a nonzero error code, or on retry, so further scroll-end events start no request until then.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention_person);
		findView();
		// initData must run before switchToLoadView, because the load view uses mContext and the
		// request it sends needs mClientEngine and mUid.
		initData();
		switchToLoadView();
	}
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mRlSearch = findViewById(R.id.ll_seach);
		mRlListContent = (RelativeLayout) findViewById(R.id.rl_listview);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mEmpty = (TextView) findViewById(R.id.empty);
		mLlLoading = (LinearLayout) findViewById(R.id.loading);
		mIvAnimation = (ImageView) findViewById(R.id.animation);
		mFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
	}
	private void initData() {
		//获取上下文对象
		mContext = this;
		//注册取消关注的广播
		unFollowReceive=new UnFollowReceive();
		IntentFilter  filterUnFollow=new IntentFilter();
		filterUnFollow.addAction("com.lorvotra.topic.action.unfollow");
		// Registered on the activity itself and unregistered in onDestroy; both calls must stay
		// paired or the receiver leaks or the unregister throws.
		mContext.registerReceiver(unFollowReceive, filterUnFollow);
		//获取ID
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and that value goes straight into
		// every followers request.
		mUid = intent.getStringExtra("uid");
		//初始化Adapter
		mAdapter = new AllAttentionAdapter(mContentData);
		mListView.setAdapter(mAdapter);
		mEmpty.setVisibility(View.GONE);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(MyAttentionPersonActivity.this);
		//初始化引擎
		mClientEngine = ClientEngine.getInstance(mContext);
		//初始化Dialog
		mDialog = new CustomDialog(mContext);
		//初始化titleBar
		initTitleBar();
		mRlSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isFailToSearch is set by switchToFailView and cleared by switchToContentView, so
				// after a failed load the search screen is replaced by a toast.
				if(isFailToSearch){
					Toast.makeText(mContext, "网络不给力 ,无法进行搜索 !", 0).show();
				}else{
					Intent intent = new Intent(MyAttentionPersonActivity.this, SearchMyAttentionActivity.class);
					startActivity(intent);
				}
			}
		});
	}  
	private void initTitleBar() {
		mTitleBarView.setCommonisRightTextTitle(0, 0, 8, 0);
		mTitleBarView.getTitleRight().setTextColor(Color.parseColor("#f73030"));
		mTitleBarView.setTitleText(R.string.title_my_attention_person);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAttentionPersonActivity.this.finish();
				UiUtils.rightIn(mContext);
			}
		});

		// 右边设置
		mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * @Title: switchToLoadView
	 * @Description: 设置为全部关注的loadView
	 */
	private void switchToLoadView() {
		mFailView.setVisibility(View.GONE);
		mRlListContent.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		mIvAnimation.startAnimation(animation);
		mIvAnimation.setVisibility(View.VISIBLE);
		// Search is disabled while loading and re-enabled by both the content view and the fail
		// view.
		mRlSearch.setEnabled(false);
		requestRefreshInfo();
	}
	/**
	 * @Title: requestRefreshInfo 
	 * @Description: 请求全部关注页面的数据
	 */
	private void requestRefreshInfo() {
		page = 1;
		getByPage(page);
	}
	/**
	 * @Title: requestMoreInfo 
	 * @Description: 获取更多全部关注的数据
	 */
	private void requestMoreInfo() {
		page++;
		getByPage(page);

	}

	/**
	 * @Title: getByPage 
	 * @Description: 按页请求全部关注的数据
	 * @param page 页码
	 */
	private void getByPage(int page) {
		// The token is read from the stored login result on every call, so a page request needs a
		// logged-in user.
		String token = LorvotraApplication.getInstance()
				.getUserLoginResult().mToken;
		GetFollowersList getFollowersList = AppModelBuilder
				.buildFollowersList(token, mUid);
		BaseRequestPacket requestPacket = new BaseRequestPacket();
		requestPacket.action = 338;
		// The page number goes into the request as text, for example 3 becomes "3".
		getFollowersList.mPage =String.valueOf(page)+"";
		requestPacket.object = getFollowersList;
		mClientEngine.httpGetRequestEx(requestPacket, this);
	}

	/**
	 * @Title: switchToContentView 
	 * @Description: 将布局切换为内容视图
	 */
	private void switchToContentView() {
		isFailToSearch = false;
		mRlListContent.setVisibility(View.VISIBLE);
		mFailView.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.GONE);
		mIvAnimation.setVisibility(View.GONE);
		mEmpty.setVisibility(View.GONE);
		mIvAnimation.clearAnimation();
		mRlSearch.setEnabled(true);
		showAllAttentionView();
	}

	/**
	 * @Title: showAllAttentionView 
	 * @Description: 显示全部关注接口返回的数据
	 */
	private void showAllAttentionView() {
		// mAllAttentionResult is replaced on each successful reply in onSuccess, so this always
		// reads the latest page.
		ArrayList<AllMyAttentionItem> listData = mAllAttentionResult.mDataList;
		if(isLoadMore){
			isFirst = true;
			// Load-more path: a non-empty page is appended after the existing rows (20 shown plus
			// 20 new gives 40), and load-more stays enabled.
			if(null!=listData&&listData.size()>0){
				mContentData.addAll(listData);
				mListView.setLoadMoreAble(true);	
			}
			else{
				
				mListView.setLoadMoreAble(false,listData.size());
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
			return;
		}
		// Refresh path: a non-empty page replaces every row. A page of fewer than 20 items, for
		// example 12, turns load-more off with that count, while 20 or more keeps it on. An empty
		// reply leaves the old rows and only ends the refresh.
		if (null != listData && listData.size() > 0) {
			mContentData.clear();
			mContentData.addAll(listData);	
			if(listData.size()<20){
				mListView.setLoadMoreAble(false, listData.size());
			}
			else{
				mListView.setLoadMoreAble(true);	
			}
			mListView.onRefreshComplete();
			mAdapter.refreshData(mContentData);
		} else {
			mListView.onRefreshComplete(10);
		}
	}

	/**
	 * @Title: switchToFailView 切换为失败视图
	 */
	private void switchToFailView() {
		mRlListContent.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.GONE);
		mIvAnimation.setVisibility(View.GONE);
		mIvAnimation.clearAnimation();
		mRlSearch.setEnabled(true);
		isFailToSearch = true;
		mFailView.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
	}

	/**
	 * 获取请求数据成功后回调
	 */
	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket,
			Object extra) {
		if (requestAction == 338) {
			if (dataPacket.errCode == 0) {
				mAllAttentionResult = new AppModel.GetAllMyAttentionPerson();
				// Parsing is posted to the UI thread; switchToContentView later reads the parsed
				// mAllAttentionResult.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							mAllAttentionResult.parseJson(dataPacket.data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// Keeps the loading state for 600 ms before showing content, for refreshes and
				// load-more replies alike.
				CountDownTimer timer = new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {
					}	
					public void onFinish() {
						switchToContentView();
					}
				};
				timer.start();
			} else {
				// Error code from the server: after 600 ms the fail view shows, then a top dialog
				// with the server message, which a second timer dismisses 1000 ms later.
				CountDownTimer timer = new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						isFirst = true;
						switchToFailView();
						mDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mDialog.showCancelButton(false);
						CountDownTimer timer = new CountDownTimer(1000, 200) {
							public void onTick(long millisUntilFinished) {
							}
							public void onFinish() {
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
							}
						};
						timer.start();
					}
				};
				timer.start();
			}
		}

	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 338) {
			switchToFailView();
		}

	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
	}

	/**
	 * 全部关注的的点击事件
	 */	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list position to get the adapter index, so the row at position 1
		// opens adapter item 0.
		AppListItem.AllMyAttentionItem item = (AllMyAttentionItem) mAdapter.getItem(position-1);
		Intent toPaiTou = new Intent();
		toPaiTou.setClass(mContext, PaitouActivity.class);
		toPaiTou.putExtra("uid", item.mId);
		toPaiTou.putExtra("name", item.mUserName);
		startActivity(toPaiTou);
		UiUtils.LeftIn(mContext);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unFollowReceive);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UiUtils.rightIn(mContext);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fail :
			onRefreshing();
			break;

		default:
			break;
		}
	}
	/**
	 * @Title: onRefreshing 刷新数据
	 */
	private void onRefreshing() {
		// Leaves load-more mode and reopens the load-more gate before reloading page 1.
		isLoadMore = false;
		isFirst = true;
		requestRefreshInfo();
		switchToLoadView();
	}

	/**
	 * （关于全部关注的）---适配器
	 * @ClassName: AllAttentionAdapter 
	 *
	 */
	private class AllAttentionAdapter extends BaseAdapter{
		/**
		 * Holds the activity's mContentData list, not a copy; refreshData reassigns it and
		 * notifies the list view.
		 */
		private ArrayList<AllMyAttentionItem> mAllAttentionList;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private DisplayImageOptions options;
		
		public AllAttentionAdapter(ArrayList<AllMyAttentionItem> mAllAttentionList) {
			super();
			this.mAllAttentionList = mAllAttentionList;
			inflater = LayoutInflater.from(mContext);
			// Uses the default avatar for the placeholder, an empty URI and failed loads, and
			// caches decoded images in memory and on disc.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
		}
		/**
		 * 刷新数据
		 * @Title: refreshData 
		 * @param mAllAttentionList
		 */
		public void refreshData(ArrayList<AllMyAttentionItem> mAllAttentionList){
			this.mAllAttentionList = mAllAttentionList;
			
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mAllAttentionList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mAllAttentionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row takes the holder stored in its tag; only a new inflation stores a
			// fresh holder.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_my_attention, null);
				holder.avatar = (RoundedImageView) convertView
						.findViewById(R.id.avatar);
				holder.username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.trade = (TextView) convertView.findViewById(R.id.tv_trade);
				holder.job = (TextView) convertView.findViewById(R.id.tv_job);
				holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AllMyAttentionItem item = ((AllMyAttentionItem) getItem(position));	
			// The avatar URL is also put in the image view's tag.
			imageLoader.displayImage(item.mAvatar, holder.avatar, options);
			holder.avatar.setTag(item.mAvatar);
			holder.username.setText(item.mUserName);
			// The job and trade row is hidden when either value is an empty string and shown only
			// when both are non-empty.
			if ("".equals(item.mJob) || "".equals(item.mTrade)) {
				holder.mLlTradeAndJob.setVisibility(View.GONE);
			} else {
				holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
				holder.job.setText(item.mJob);
				holder.trade.setText(item.mTrade);
			}
			
			// Tapping the name opens the same profile screen with the same uid and name extras as
			// tapping the row.
			holder.username.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toPaiTou = new Intent();
					toPaiTou.setClass(mContext, PaitouActivity.class);
					toPaiTou.putExtra("uid", item.mId);
					toPaiTou.putExtra("name", item.mUserName);
					startActivity(toPaiTou);
					UiUtils.LeftIn(mContext);	
				}
			});
			return convertView;
		}
		/**
		 * @ClassName: ViewHolder
		 * 
		 */
		class ViewHolder {
			private RoundedImageView avatar;
			private TextView username;
			private TextView trade;
			private TextView job;
			private View mLlTradeAndJob;
		}
	}
	
	@Override
	public void onRefresh() {
		isLoadMore = false;
		requestRefreshInfo();
	}
	@Override
	public void onLoadMore() {
		isLoadMore = true;
		if(isFirst){
			isFirst = false;
			requestMoreInfo();
		}
	}
	
	/**
	 * Handles the unfollow broadcast sent for this action by removing every row whose user name
	 * equals the "followname" extra.
	 */
	public class UnFollowReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stringExtra = intent.getStringExtra("followname");
			 // Removing through the iterator lets rows be dropped while the loop walks the list; a
			 // missing extra matches no row.
			 Iterator<AllMyAttentionItem> stuIter = mContentData.iterator();  
			 while (stuIter.hasNext()) {  
				 AllMyAttentionItem next = stuIter.next();
				 if(next.mUserName.equals(stringExtra)){
					 stuIter.remove();
				 }
			 }
			 //刷新数据
			 mAdapter.refreshData(mContentData);
		}
	}
}
