/*
 * Shows a paged list of daily recommended topics, falling back to a cached copy when a refresh
 * fails. onCreateView wires the views, asks TopicsListRequestProxy for the first page and shows a
 * spinner. The proxy answers through the boolean-flag callbacks, which wait 400 ms and then either
 * merge the fetched page into mContentData or show the failure state. mContentData is the one list
 * shared by the adapter, the support click handlers and the broadcast receiver. Support and cancel
 * taps update the row at once, then send packets through ClientEngine, whose results arrive in the
 * int-action callbacks.
 */
package com.lorvotra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.TopicDayRecommandActivity;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppModel.CancelSupported;
import com.lorvotra.model.AppModel.TopicDayRecommandResult;
import com.lorvotra.model.AppModel.TopicSupport;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.TopicsListRequestProxy;
import com.lorvotra.network.proxy.TopicsListRequestProxy.IRequestResult;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindDayRecommendFragment extends BaseFragment implements OnClickListener, OnItemClickListener, IRequestResult, OnRefreshListener, OnLoadMoreListener,IRequestDataPacketCallback{
	private static final String TAG = "FindDayRecommendFragment";
	/**
	 * Passed unchanged to every refresh and load-more request made through the proxy.
	 */
	private static final int REQUEST_TAG = 9;
	/**
	 * Suffix of the cache key "topic_list" + this value; saving a refresh and restoring after a
	 * failure must use the same key.
	 */
	private static final String FIND_DAY_RECOMMAND = "find_day_recommand";
	
	private View mBaseView;
	private View mContentView; //内容视图
	private Context mContext;
	private RefreshListView mListView; // 内容listview
	private TopicsListRequestProxy mTopicsListRequestProxy;
	/**
	 * The adapter holds this same list object, so changes here show up after refreshData is
	 * called.
	 */
	private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>(); //列表里的所有条目
	private View mLoadView; //加载界面
	private ImageView mAnimationView; //旋转的View
	private ClientEngine mClientEngine;
	private DayRecommandAdapter mAdapter;
	private DayRecommandReceiver mDayRecommandReceiver;
	/**
	 * Set to false when a load-more request starts. It is set back to true when that request's
	 * result or failure is handled, so scrolling can't queue a second page request.
	 */
	private boolean isFirst = true; //为false时正在加载更多，不再重复请求
	/**
	 * A page with fewer items than this is taken as the last one and turns off load-more.
	 */
	private int mPageDataCount = 10; //每页条目的数量
	private View mRlFailView;
	private View mImageFailBut;
	
	/**
	 * The order matters: findView must run before initData, which uses mListView. switchToLoadView
	 * then shows the spinner until a proxy callback replaces it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_find_day_recommand, null);
		mContext = getActivity();
		// 友盟统计
		UmengAgent.onEvent(mContext, "faxian_daily");
		findView();
		initData();
		switchToLoadView();
		return mBaseView;
	}

	private void findView() {
		mListView = (RefreshListView) mBaseView.findViewById(R.id.listview);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mRlFailView = mBaseView.findViewById(R.id.rl_fail);
		mImageFailBut = mBaseView.findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		
	}
	
	private void initData(){
		mClientEngine = ClientEngine.getInstance(mContext);
		//初始化请求
		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext, this);
		// The reply comes back through onSuccess(boolean) or onRequestFailure(boolean) with
		// isLoadMore false.
		mTopicsListRequestProxy.requestRefreshInfo(REQUEST_TAG); // 发起刷新请求
		
		mAdapter = new DayRecommandAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		mListView.setPageSize(mPageDataCount);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		//注册广播接收者
		//详情里支持了或取消了就更新
		IntentFilter intentFilter = new IntentFilter();
		// Keeps support counts in step when the user supports or cancels from the detail screen;
		// onDestroy unregisters it from the same context.
		mDayRecommandReceiver = new DayRecommandReceiver();
		intentFilter.addAction("com.lorvotra.day.recommand.detail.cancel.support.sucess.action");
		intentFilter.addAction("com.lorvotra.day.recommand.detail.support.sucess.action");
		mContext.registerReceiver(mDayRecommandReceiver, intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fail:
			// Retry path from the failure screen: show the spinner first, then issue the same
			// refresh request as pull-to-refresh.
			switchToLoadView();
			onRefresh();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		TopicsListItem item = (TopicsListItem) ((Adapter) parent.getAdapter()).getItem(position);
		// The clicked row is wrapped in TopicDayRecommandResult and passed to the detail activity
		// as the "topic" extra.
		TopicDayRecommandResult itemEx = new TopicDayRecommandResult(item);
		//进入详情界面
		Intent intent = new Intent(getActivity(),TopicDayRecommandActivity.class);
		intent.putExtra("topic",itemEx);
		startActivity(intent);
		UiUtils.LeftIn(mContext);
	}
	//显示失败
	private void switchToFailView(boolean isLoadMore) {
		// Hides the spinner in both cases. A load-more failure keeps the rows already shown and
		// re-arms paging. A refresh failure loads the list saved by the last good refresh.
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		if (isLoadMore) {
			isFirst = true;
			mListView.setLoadMoreAble(true);
			mListView.onLoadMoreComplete(true);
		}else {
			Object tmp = SerializeUtil.get(mContext, "topic_list" + FIND_DAY_RECOMMAND);
			if (tmp != null) {
				@SuppressWarnings("unchecked")
				List<TopicsListItem> listData = (ArrayList<TopicsListItem>) tmp;
				if (listData != null && listData.size() > 0) {
					mContentData.clear();
					mContentData.addAll(listData);
					mAdapter.refreshData(mContentData);
					mListView.setSelection(0);
					mListView.setRefreshResult(listData.size());
					// Example: a cached list of 7 items gives setLoadMoreAble(false, 7); 10 or
					// more keeps load-more on.
					if (listData.size() < mPageDataCount) {
						mListView.setLoadMoreAble(false, listData.size());
					} else {
						mListView.setLoadMoreAble(true);
					}
					mListView.onRefreshComplete(7);
				}
			}else {
				// Shown only when nothing was ever cached. An empty cached list leaves the content
				// view visible with its current rows.
				mRlFailView.setVisibility(View.VISIBLE);
				mContentView.setVisibility(View.GONE);
			}
		}
	}

	//显示加载动画
	private void switchToLoadView() {
		// Shows only the loading layer and starts a repeating rotation with a linear interpolator,
		// so the spin keeps an even speed.
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		//显示加载动画
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator(); // 设置插值器
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation); // 开始动画
		mAnimationView.setVisibility(View.VISIBLE);
	}
	//显示内容
	private void switchToContentView(boolean isLoadMore) {
		// The new page is read from the proxy, not passed in, so this must run after the proxy has
		// stored its result.
		mLoadView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		//获取请求结果
		List<TopicsListItem> listData = mTopicsListRequestProxy.getData();
		for (int i = 0; i < listData.size(); i++) {
			Log.e("topic",listData.get(i).toString());
		}
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Load-more appends to the current rows and resets isFirst so the next scroll to the
		// bottom can ask again.
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData); //将新数据添加到话题里
				mListView.setRefreshResult(listData.size());
				isFirst = true;
				if(listData.size() < mPageDataCount){
					mListView.setLoadMoreAble(false, listData.size());
				}else{
					mListView.setLoadMoreAble(true);
				}
				mAdapter.refreshData(mContentData);
				mListView.onLoadMoreComplete();
			}
		}else {
			// A refresh replaces the rows only when it returned items; an empty result leaves the
			// old list on screen.
			if (listData != null && listData.size() > 0) {
				mContentData.clear(); //先清空所有的话题数据
				mContentData.addAll(listData); //将新数据添加到话题里
				mListView.setRefreshResult(listData.size());
				mAdapter.refreshData(mContentData);
				mListView.setSelection(0);
				if(listData.size() < mPageDataCount){
					mListView.setLoadMoreAble(false, listData.size());
				}else{
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete(7);
				//保存每日推荐结果
				final List<TopicsListItem> snapshot = new ArrayList<TopicsListItem>(mContentData);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Never overwrites the cache with an empty list.
						if(snapshot.size() > 0){
							SerializeUtil.put(mContext, snapshot, "topic_list" + FIND_DAY_RECOMMAND);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * The 400 ms CountDownTimer only delays the switch; its ticks do nothing, and onFinish does
	 * the work.
	 */
	@Override
	public void onSuccess(final boolean isLoadMore) {
		new CountDownTimer(400L, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}
		}.start();
	}
	/**
	 * Same 400 ms delay before showing either the cached list or the failure state.
	 */
	@Override
	public void onRequestFailure(final boolean isLoadMore) {
		new CountDownTimer(400L, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				switchToFailView(isLoadMore);
			}
		}.start();
	}
	@Override
	public void onAnylizeFailure(final boolean isLoadMore) {
		// A response that could not be parsed is handled exactly like a network failure.
		onRequestFailure(isLoadMore);
	}
	
	@Override
	public void onRefresh() {
		mTopicsListRequestProxy.requestRefreshInfo(REQUEST_TAG);
	}
	@Override
	public void onLoadMore() {
		// Ignores load-more triggers while an earlier page request is still pending.
		if (isFirst) {
			isFirst = false;
			mTopicsListRequestProxy.requestMoreInfo(REQUEST_TAG);
		}
	}

	/**
	 * Receives results of the packets sent by AgreeClick (action 40) and CandelSupportClick
	 * (action 326), where errCode 0 means success. The row was already changed when tapped, so
	 * this only logs and, for a successful support, records an analytics event on the UI thread.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,Object extra) {
		if(requestAction == 40){
			if(dataPacket.errCode == 0){
				Log.e("support", "赞成功");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UmengAgent.onEvent(mContext, "support");
					}
				});
			}else{
				Log.e("support", "赞失败");
			}
		}else if(requestAction == 326){
			if(dataPacket.errCode == 0){
				Log.e(TAG, "取消赞成功");
			}else{
				Log.e(TAG, "取消赞失败");
			}
		}
		
	}
	
	
	@Override
	public void onRequestFailure(int requestAction, String content,Object extra) {
		// Only a failed support request shows a toast; a failed cancel is silent.
		if(requestAction == 40){
			Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public void onAnylizeFailure(int requestAction, String content,Object extra) {
		
	}
	
	/**
	 * Stops pending engine tasks and the proxy request, then unregisters the receiver registered
	 * in initData, before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		mContext.unregisterReceiver(mDayRecommandReceiver);
		super.onDestroy();
	}
	
	
	/**
	 * 列表推荐适配器
	 */
	private class DayRecommandAdapter extends BaseAdapter  {
		/**
		 * Same list object as mContentData until refreshData is given another one.
		 */
		private List<TopicsListItem> datas;
		private Context context;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private DisplayImageOptions options;
		public DayRecommandAdapter(Context context,List<TopicsListItem> datas) {
			this.datas = datas;
			this.context = context;
			inflater = LayoutInflater.from(context);
			
			// Each image shows the default picture while loading, for an empty URL and on error.
			// Images are cached in memory and on disk, decoded as RGB_565 at an exact scale, and
			// faded in over 300 ms.
			options = new DisplayImageOptions.Builder()  
			.showStubImage(R.drawable.day_recommand_pic_default)  
			.showImageForEmptyUri(R.drawable.day_recommand_pic_default)  
			.showImageOnFail(R.drawable.day_recommand_pic_default)  
			.resetViewBeforeLoading(true)  
			.cacheOnDisc(true)  
			.imageScaleType(ImageScaleType.EXACTLY)  
			.bitmapConfig(Bitmap.Config.RGB_565)  
			.cacheInMemory(true)  
			.displayer(new FadeInBitmapDisplayer(300))  
			.build();
		}
		
		private void refreshData(List<TopicsListItem> datas){
			this.datas = datas;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public TopicsListItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Bound afresh for every call: the date label, the header or separator, the image, and a
		 * new support listener for this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The new holder is used only when a view is inflated; a recycled view brings its own
			// holder through its tag.
			holder = new ViewHolder();
			TopicsListItem item = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.day_recommand_list_item, null);
				holder.separetor = convertView.findViewById(R.id.separetor);
				holder.titledText = (TextView) convertView.findViewById(R.id.titled_text);
				holder.titleContent = convertView.findViewById(R.id.title_content);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.rlImageRoot = (RelativeLayout) convertView.findViewById(R.id.rl_image_layout);
				holder.support = convertView.findViewById(R.id.support);
				holder.tvSupport = (TextView) convertView.findViewById(R.id.tv_support);
				holder.imageSupport = (ImageView) convertView.findViewById(R.id.image_support);
				holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Label is "今天" or "昨天" when mDate matches today or yesterday, otherwise month and
			// day, for example "3月5日".
			if (item.mDate.equals(CalendarUtil.getToday())) {
				holder.titledText.setText("今天");
			} else if (item.mDate.equals(CalendarUtil.getYesterday())) {
				holder.titledText.setText("昨天");
			} else {
				holder.titledText.setText(item.mMonth + "月" + item.mDay + "日");		
			}
			Log.e("luluTag" , item.mMonth.toString());
			Log.e("luluTag" , item.mDay.toString());
			Log.e("luluTag" , holder.titledText.getText().toString());
			// A date header appears when a row's month+day differs from the row before; the first
			// row always has one. Example: rows dated 3/5, 3/5, 3/4 show header, separator,
			// header.
			if (position > 0) {
				TopicsListItem listItem = datas.get(position);
				TopicsListItem listItem2 = datas.get(position - 1);
				if (position < getCount() && !(listItem.mMonth + "" + listItem.mDay).equals(listItem2.mMonth + "" + listItem2.mDay)) {
					holder.titleContent.setVisibility(View.VISIBLE);
					holder.separetor.setVisibility(View.GONE);
				} else {
					holder.titleContent.setVisibility(View.GONE);
					holder.separetor.setVisibility(View.VISIBLE);
				}
			}else{
				holder.titleContent.setVisibility(View.VISIBLE);
				holder.separetor.setVisibility(View.GONE);
			}
			
			// Each image view is tagged with its URL.
			holder.image.setTag(item.mPic);
			imageLoader.displayImage(item.mPic, holder.image, options);
			holder.tvSummary.setText(item.mTitle);
			holder.tvSupport.setText(String.valueOf(item.mSupportCnt));
			// mSupported 0 gives the unsupported look and a support listener; any other value
			// gives the supported look and a cancel listener, so each tap swaps the behaviour on
			// the next bind.
			if(item.mSupported == 0){
				holder.tvSupport.setTextColor(getResources().getColor(R.color.whites));
				holder.imageSupport.setImageResource(R.drawable.day_recommand_support_un);
				ImageUtils.setBackgroundOfVersion(holder.support, getResources().getDrawable(R.drawable.day_recommand_support_before));
				holder.support.setEnabled(true);
				holder.support.setOnClickListener(new AgreeClick(holder.imageSupport,holder.tvSupport,position));
			}else{
				holder.tvSupport.setTextColor(getResources().getColor(R.color.theme_color));
				holder.imageSupport.setImageResource(R.drawable.day_recommand_supported);
				ImageUtils.setBackgroundOfVersion(holder.support, getResources().getDrawable(R.drawable.day_recommand_support_after));
				holder.support.setEnabled(true);
				holder.support.setOnClickListener(new CandelSupportClick(holder.imageSupport,holder.tvSupport,position));
			}
			return convertView;
		}
		private class ViewHolder{
			private View separetor;
			private TextView titledText;
			private View titleContent;
			private ImageView image;
			private RelativeLayout rlImageRoot;
			private View support;
			private TextView tvSupport;
			private ImageView imageSupport;
			private TextView tvSummary;
		}
	}
	/**
	 * Handles a cancel tap on a supported row: updates the item in place first, then sends the
	 * cancel packet.
	 */
	class CandelSupportClick implements OnClickListener {
		private ImageView ivSupport;
		private TextView tvSupportCnt;
		private int pos;

		public CandelSupportClick() {
			super();
		}

		public CandelSupportClick(ImageView ivSupport,TextView tvSupportCnt, int pos) {
			super();
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			TopicsListItem itemt = mAdapter.getItem(pos);
			ivSupport.setImageResource(R.drawable.icon_support);
			// The count never drops below zero: 3 becomes 2, and 0 stays 0.
			if(itemt.mSupportCnt >= 1){
				itemt.mSupportCnt--;
			}
			itemt.mSupported = 0;
			tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
			mContentData.set(pos, itemt);
			// Rebinding makes getView attach an AgreeClick to this row, because mSupported is now
			// 0.
			mAdapter.refreshData(mContentData);
			//发起取消赞的请求
			
			CancelSupported object = AppModelBuilder.buildCancelSupported(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(itemt.mTopicsId), String.valueOf(itemt.mType));
			// Topic id and type are sent as strings here, while AgreeClick passes them directly.
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 326;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, FindDayRecommendFragment.this);
			
		}

	}
	/**
	 * Handles a support tap: refuses the user's own topic, otherwise marks the row supported and
	 * sends the support packet.
	 */
	class AgreeClick implements OnClickListener {
		private ImageView ivSupport;
		private TextView tvSupportCnt;
		private int pos;

		public AgreeClick() {
			super();
		}

		public AgreeClick(ImageView ivSupport,TextView tvSupportCnt, int pos) {
			super();
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			TopicsListItem itemt = mContentData.get(pos);
			boolean isSelf;
			// The tap counts as one's own topic when the logged-in user's uid equals the topic
			// author's id.
			if (LorvotraApplication.getInstance().getUserLoginResult().mUid == itemt.mAuthor.mId) {
				isSelf = true;
			} else {
				isSelf = false;
			}
			if (isSelf) {
				Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
			} else {
				// Plays a scale animation on the icon and raises the count by one before the
				// server replies.
				Animation mAnimation = AnimationUtils.loadAnimation(mContext,R.anim.support_scale_anim_with_bg);
				ivSupport.setImageResource(R.drawable.day_recommand_supported);
				ivSupport.startAnimation(mAnimation); // 开始动画
				itemt.mSupported = 1;
				itemt.mSupportCnt++;
				mContentData.set(pos, itemt);
				tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
				tvSupportCnt.setTextColor(getResources().getColor(R.color.theme_color));
				mAdapter.refreshData(mContentData);
				//发起支持的请求
				TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance().getUserLoginResult().mToken, itemt.mTopicsId, itemt.mType, 0);
				object.mIsSupportTopic = true;
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 40;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, FindDayRecommendFragment.this);
			}
		}

	}
	
	/**
	 * 广播接收者
	 *
	 */
	private class DayRecommandReceiver extends BroadcastReceiver{

		/**
		 * Finds the first row whose mTopicsId equals the broadcast topic's mId, changes its
		 * support state and count, refreshes, and stops. A topic not in the list is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.lorvotra.day.recommand.detail.support.sucess.action")){//支持
				TopicDayRecommandResult topicResult = (TopicDayRecommandResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if(item.mTopicsId == topicResult.mId){
						item.mSupported = 1;
						item.mSupportCnt++;
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			}else if(action.equals("com.lorvotra.day.recommand.detail.cancel.support.sucess.action")){//取消支持
				// The cancel broadcast lowers the count by one and clears mSupported on the
				// matching row.
				TopicDayRecommandResult topicResult = (TopicDayRecommandResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if(item.mTopicsId == topicResult.mId){
						item.mSupported = 0;
						item.mSupportCnt--;
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			}
		}
		
	}
}
