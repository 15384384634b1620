/*
 * Shows a paged list of the followers of the user whose id arrives as the "uid" intent extra.
 * onCreate wires the views and adapter, then shows a spinning loading view and asks the client
 * engine for page 1 with action 337. Responses come back through onSuccess or onRequestFailure,
 * which switch to the list or to a fail view. Scrolling to the end calls onLoadMore for the next
 * page, and isLoadMore decides whether showAllAttentionView appends rows or replaces them. Tapping
 * a row or a user name opens PaitouActivity for that user.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.AllMyAttentionItem;
import com.lorvotra.model.AppModel.GetAllMyAttentionPerson;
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

import org.json.JSONException;

public class FansListActivity extends BaseActivity implements
		IRequestDataPacketCallback, OnItemClickListener, OnClickListener,
		OnRefreshListener, OnLoadMoreListener {

	private Context mContext;
	private static final String TAG = "FansListActivity";
	private ClientEngine mClientEngine;
	private RefreshListView mListView;
	/**
	 * Backing list shared with the adapter, which keeps this same list object, so clearing or
	 * appending here changes what the list shows once notifyDataSetChanged runs.
	 */
	private ArrayList<AllMyAttentionItem> mContentData = new ArrayList<AppListItem.AllMyAttentionItem>();
	private FansListAdapter mAdapter; // 粉丝适配器
	private CustomDialog mDialog;

	/** 是否是加载更多 */
	private boolean isLoadMore = false;
	/**
	 * Parsed result of the latest successful response; showAllAttentionView reads its mDataList,
	 * so it must be set before the content view is shown.
	 */
	private GetAllMyAttentionPerson mAllAttentionResult;
	private TitleBarView mTitleBarView;
	private RelativeLayout mRlListContent;
	private ImageView mIvAnimation;
	private LinearLayout mLlLoading;
	/**
	 * Id of the user whose followers are listed, read from the "uid" extra and sent with every
	 * page request.
	 */
	private String mUid;
	private View mFailView;
	/**
	 * Last requested page number, starting at 1; a refresh resets it and each load-more adds one
	 * before sending.
	 */
	private int page = 1;

	private boolean isFirst = true;
	private View mImageFailBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans_list);

		findView();

		initData();

		switchToLoadView();

	}

	private void findView() {

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mRlListContent = (RelativeLayout) findViewById(R.id.rl_listview);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mLlLoading = (LinearLayout) findViewById(R.id.loading);
		mIvAnimation = (ImageView) findViewById(R.id.animation);
		mFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
	}

	/**
	 * Must run after findView, since it attaches the adapter and listeners to mListView; mContext
	 * is set first because the adapter constructor and ClientEngine use it.
	 */
	private void initData() {
		mContext = this;
		Intent intent = getIntent();
		mUid = intent.getStringExtra("uid");

		// 设置Adapter
		mAdapter = new FansListAdapter(mContentData);
		mListView.setAdapter(mAdapter);
		// 设置加载更多
		mListView.setOnLoadMoreListener(this);

		// 设置ListView的OnItemClick监听器
		mListView.setOnItemClickListener(this);

		mClientEngine = ClientEngine.getInstance(mContext);

		mDialog = new CustomDialog(mContext);

		initTitleBar();

	}

	private void initTitleBar() {
		mTitleBarView.setCommonisRightTextTitle(0, 0, 8, 8);
		mTitleBarView.getTitleRight().setTextColor(
				Color.parseColor("#f73030"));
		mTitleBarView.setTitleText(R.string.title_my_fans_person);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前Activity
				FansListActivity.this.finish();
				// The transition is applied after finish, the same order onBackPressed uses.
				UiUtils.rightIn(mContext);
			}
		});
	}

	/**
	 * 切换到加载中视图
	 */
	private void switchToLoadView() {
		mFailView.setVisibility(View.GONE);// 失败占位布局
		mRlListContent.setVisibility(View.GONE);// 列表布局
		mLlLoading.setVisibility(View.VISIBLE);// 加载布局
		// 设置/启动动画图片动画
		Animation rotateAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		// A linear interpolator keeps the repeating rotation at a constant speed instead of easing
		// in and out on each cycle.
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		mIvAnimation.startAnimation(rotateAnimation);
		mIvAnimation.setVisibility(View.VISIBLE);// 确保显示
		// 发起请求
		requestRefreshInfo();// 注意：加载界面Gone的时机
	}

	private void requestRefreshInfo() {
		page = 1;
		getByPage(page);
	}

	/**
	 * PAGE 翻页
	 */
	private void requestMoreInfo() {

		page = page + 1;
		getByPage(page);
	}

	/**
	 * The page parameter shadows the field, so the caller picks the page. The token comes from the
	 * stored login result, and the page is set as a string on the request after it is built. The
	 * reply arrives asynchronously on this activity's callback methods under the same action code
	 * 337.
	 */
	private void getByPage(int page) {
		// 获取Token
		String token = LorvotraApplication.getInstance().getUserLoginResult().mToken;
		GetFollowersList getfollowers = AppModelBuilder.buildFollowersList(
				token, mUid);
		BaseRequestPacket requestPaciket = new BaseRequestPacket();

		requestPaciket.action = 337;
		getfollowers.mPage = String.valueOf(page);
		requestPaciket.object = getfollowers;
		mClientEngine.httpGetRequestEx(requestPaciket, this);
	}

	/**
	 * 切换到内容显示视图
	 */
	private void switchToContentView() {

		mRlListContent.setVisibility(View.VISIBLE);// 列表布局
		mFailView.setVisibility(View.GONE);// 失败占位布局
		mLlLoading.setVisibility(View.GONE);// 加载布局
		mIvAnimation.setVisibility(View.GONE);// 动画GONE
		// Stops the rotation started in switchToLoadView.
		mIvAnimation.clearAnimation();
		// 显示粉丝数据
		showAllAttentionView();
	}

	/**
	 * 显示粉丝数据
	 */
	private void showAllAttentionView() {
		// Relies on mAllAttentionResult having been set by onSuccess; this method is reached only
		// from switchToContentView, which runs after a successful parse.
		ArrayList<AllMyAttentionItem> listData = mAllAttentionResult.mDataList;

		if (isLoadMore) {// 加载更多
			// Re-arms the load-more guard once a load-more response is handled, whether or not it
			// brought rows.
			isFirst = true;
			if (listData != null && listData.size() > 0) {
				// 添加数据源
				mContentData.addAll(listData);

				mListView.setLoadMoreAble(true);

			} else {
				// 显示到底部
				mListView.setLoadMoreAble(false, listData == null ? 0 : listData.size());
			}

			// 刷新
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();

		} else {// 刷新数据
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				// A full page is taken as 20 rows: a refresh returning 12 rows disables load-more
				// and passes 12, while 20 or more rows leave it enabled.
				if (listData.size() < 20) {
					// 没有更多数据, 取消滑动加载更多

					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
				// 刷新
				mAdapter.refreshData(mContentData);

			} else {
				// An empty or missing first page leaves mContentData and the adapter untouched, so
				// rows from an earlier load stay on screen.
				mListView.onRefreshComplete(11);
			}
		}
	}

	/**
	 * 展示失败视图
	 */
	private void switchToFailView() {
		mRlListContent.setVisibility(View.GONE);// 列表布局
		mLlLoading.setVisibility(View.GONE);// 加载布局
		mIvAnimation.setVisibility(View.GONE);// 动画GONE
		mIvAnimation.clearAnimation();
		mFailView.setVisibility(View.VISIBLE);// 失败占位布局
		// Re-arms the load-more guard so a later scroll can try again after a failure.
		isFirst = true;
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		switch (requestAction) {
		case 337:// 粉丝列表
			// 接口数据
			if (dataPacket.errCode == 0) {

				// A new result object is made for each response. If parseJson throws, the
				// exception is printed and the fail view is shown instead.
				mAllAttentionResult = new GetAllMyAttentionPerson();
				try {
					mAllAttentionResult.parseJson(dataPacket.data);
				} catch (JSONException e) {
					e.printStackTrace();
					switchToFailView();
					break;
				}

				// The switch to the list happens 600 ms after the response arrives; the tick
				// callback does nothing, and only onFinish acts.
				new CountDownTimer(600L, 200L) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						switchToContentView();
					}
				}.start();
			} else {

				new CountDownTimer(600L, 200L) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						switchToFailView();
						// The server message becomes the dialog title, and a second timer closes
						// the dialog 1000 ms later.
						mDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mDialog.showCancelButton(false);
						mDialog.show();
						new CountDownTimer(1000L, 200L) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								// The dialog may already have been dismissed within that second,
								// so it is closed only if it is still showing.
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRequestFailure(int requestAction, String errorIno,
			Object extra) {
		switch (requestAction) {
		case 337:
			// Any transport failure for the follower list shows the fail view, whose image button
			// retries through onRefreshing.
			switchToFailView();
			break;
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String errorIno,
			Object extra) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list position, so list position 1 reads adapter item 0.
		AllMyAttentionItem item = (AllMyAttentionItem) mAdapter
				.getItem(position - 1);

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
	}

	@Override
	public void onBackPressed() {
		// The activity is finished and the right-in transition applied after the default back
		// handling.
		super.onBackPressed();
		FansListActivity.this.finish();
		UiUtils.rightIn(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fail:
			// 重新刷新
			onRefreshing();
			break;

		default:
			break;
		}
	}

	/**
	 * 重新刷新
	 */
	private void onRefreshing() {
		// Resets to refresh mode so the response replaces the rows instead of appending to them.
		isLoadMore = false;
		// 请求服务器更新数据
		requestRefreshInfo();
		// 切换视图
		switchToLoadView();
	}

	@Override
	public void onRefresh() {
		isLoadMore = false; // 刷新数据

		// 请求服务器更新数据
		requestRefreshInfo();
	}

	// 滑动加载
	@Override
	public void onLoadMore() {
		isLoadMore = true; // 加载更多

		// Only one load-more request runs at a time. The flag is cleared here and set again when
		// a load-more response reaches showAllAttentionView or the fail view is shown, so repeated
		// scroll callbacks in between are ignored.
		if (isFirst) {
			isFirst = false;
			// 请求服务器加载更新数据
			requestMoreInfo();
		}

	}

	/***
	 * 粉丝列表适配器
	 * 
	 */
	private class FansListAdapter extends BaseAdapter {

		private DisplayImageOptions options;
		private LayoutInflater inflater;
		/**
		 * Holds the same list object as mContentData, passed in at construction and again in
		 * refreshData.
		 */
		private ArrayList<AllMyAttentionItem> mAllAttentionList;
		/**
		 * Holder for the row being bound, kept as a field and overwritten on each getView call.
		 */
		private ViewHolder holder;

		public FansListAdapter(
				ArrayList<AllMyAttentionItem> mAllAttentionList) {
			this.mAllAttentionList = mAllAttentionList;

			inflater = LayoutInflater.from(mContext);

			// DisplayImageOptions
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_avatar)
					// 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_avatar)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_avatar)
					// 设置图片加载/解码过程中错误时候显示的图片
					.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.displayer(new FadeInBitmapDisplayer(300))
					// 是否图片加载好后渐入的动画时间
					.build();

		}

		/**
		 * 刷新数据
		 * 
		 * @param mAllAttentionList
		 */
		public void refreshData(
				ArrayList<AllMyAttentionItem> mAllAttentionList) {
			// Takes the list by reference, so later changes to it appear on the next notify.
			this.mAllAttentionList = mAllAttentionList;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			// The count follows the shared list directly, so it changes as soon as rows are added
			// to mContentData.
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
			// A new holder is built on every call but filled only when a new row view is inflated;
			// recycled views replace it with the holder stored in their tag.
			holder = new ViewHolder();
			if (convertView == null) {
				// Inflated with a null parent, so the list does not apply the root layout
				// parameters of the item layout.
				convertView = inflater.inflate(
						R.layout.list_item_my_attention, null);
				// 寻找控件
				holder.avatar = (RoundedImageView) convertView
						.findViewById(R.id.avatar);
				holder.username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.trade = (TextView) convertView
						.findViewById(R.id.tv_trade);
				holder.job = (TextView) convertView.findViewById(R.id.tv_job);
				holder.mLlTradeAndJob = convertView
						.findViewById(R.id.ll_job_trade);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AllMyAttentionItem item = (AllMyAttentionItem) getItem(position);
			// 填充数据
			imageLoader.displayImage(item.mAvatar, holder.avatar, options);
			// The avatar URL is stored as the image view's tag.
			holder.avatar.setTag(item.mAvatar);

			holder.username.setText(item.mUserName);
			// The job and trade row is hidden when either value is an empty string and is
			// otherwise shown with both texts; a null value does not match the empty string here.
			if ("".equals(item.mJob) || "".equals(item.mTrade)) {
				holder.mLlTradeAndJob.setVisibility(View.GONE);

			} else {
				holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
				holder.job.setText(item.mJob);
				holder.trade.setText(item.mTrade);
			}

			// Tapping the name opens the same profile screen as tapping the row, with the same uid
			// and name extras.
			holder.username.setOnClickListener(new OnClickListener() {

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
		 * Row views kept in each item view's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView username, trade, job;

			private RoundedImageView avatar;
			private View mLlTradeAndJob;
		}

	}

}
