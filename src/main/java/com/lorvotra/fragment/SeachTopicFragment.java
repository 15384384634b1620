/*
 * Runs a keyword search for topics and users and shows the results in a paged list. onCreateView
 * reads the keyword, builds the list with a hidden footer and an adapter over the shared
 * mContentData list, and sends the first request through the request proxy while a spinning
 * loading view is shown. The proxy reports back through onSuccess, which waits 400 ms before
 * switchToContentView swaps the loading view for the list and either replaces or appends the
 * proxy's latest batch. Paging is driven by the scroll listener, which is attached only after a
 * batch of at least 20 items; onLoadMore uses isFirst so that only one more-request is out at a
 * time. Tapping a topic opens TopicActivity, and tapping a user row or avatar opens PaitouActivity
 * with the user's id.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.activity.TopicActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.proxy.SeachTopicsAndUserListRequestProxy;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RoundedImageView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SeachTopicFragment extends BaseFragment implements
		SeachTopicsAndUserListRequestProxy.IRequestResult,
		AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener,
		View.OnClickListener, AbsListView.OnScrollListener {

	private ListView mListView;
	private TopicAdapter mAdapter;
	private ClientEngine mClientEngine;
	private SeachTopicsAndUserListRequestProxy mTopicsListRequestProxy;
	private AppListItem.BoardListItem mBoardListItem;
	private View mLoadView;
	private View mContentView;
	private ImageView mAnimationView;
	private Context mContext;
	private View mBaseView;
	private View mFooterView;
	/**
	 * The adapter is built with this same list object and refreshData passes it again, so clear
	 * and addAll here change what the list shows once notifyDataSetChanged runs.
	 */
	private List<AppListItem.Seach> mContentData = new ArrayList<AppListItem.Seach>();
	private int seachType = 0;
	private String mKeyWord = "";
	/**
	 * Set by onScroll; true when every item fits on screen, which stops onScrollStateChanged from
	 * asking for more.
	 */
	private boolean mVisibleFlag;
	/**
	 * True means onLoadMore may send a request; onLoadMore sets it false and only a load-more
	 * result in switchToContentView sets it back.
	 */
	private boolean isFirst = true;//是否执行onLoadMore
	/**
	 * Holds the most recent delay timer so onDestroy can cancel it before it touches views that
	 * are gone.
	 */
	private CountDownTimer mTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("devtag0423", "onCreateView");
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.seach_topic_or_user_fragment,
				null);
		// The fragment must be created with arguments; a missing "order" value leaves mKeyWord
		// null, and seach then sends nothing.
		mKeyWord = getArguments().getString("order");
		// initView must run before seach, because seach needs the request proxy and the loading
		// views it sets up.
		initView();
		findView();
		seach();
		return mBaseView;
	}

	private void findView() {
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mListView = (ListView) mBaseView.findViewById(R.id.listview);
		// The engine is only obtained here, and onDestroy relies on it to cancel pending tasks.
		mClientEngine = ClientEngine.getInstance(mContext);

	}

	private void initView() {
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mListView = (ListView) mBaseView.findViewById(R.id.listview);
		// The footer is added before setAdapter, which older ListView versions require, and stays
		// hidden until a batch of 20 or more arrives.
		mFooterView = LayoutInflater.from(mContext).inflate(
				R.layout.seach_footer, null, false);
		mFooterView.setOnClickListener(this);
		mListView.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
		mAdapter = new TopicAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		// The proxy gets this fragment as its callback, so its results arrive in onSuccess,
		// onRequestFailure and onAnylizeFailure.
		mTopicsListRequestProxy = new SeachTopicsAndUserListRequestProxy(
				mContext, this);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onDestroy() {
		// Cancels the engine tasks, the proxy request and any pending timer so that no callback
		// updates this fragment's views after it is destroyed.
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only a view with the id tv_seach starts a new search; clicks from other views are
		// ignored.
		if (v.getId() == R.id.tv_seach) {
			seach();
		}
	}

	/** 进行搜索请求 **/
	private void seach() {
		// A null or empty keyword sends no request and leaves the loading view hidden.
		if (!(mKeyWord == null || "".equals(mKeyWord))) {
			switchToLoadView();
			mTopicsListRequestProxy.requestRefreshInfo(0, mKeyWord);
		}
	}

	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		// Loads the repeating rotation and gives it a linear interpolator so the spinner turns at
		// a constant speed.
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}

	private void setEmptyContentView() {
		TextView empty = (TextView) mBaseView.findViewById(R.id.empty_view);
		// The keyword is placed as-is between black text and shown in green inside the HTML
		// message.
		empty.setText(Html
				.fromHtml("<font color=\"#000000\">找不到与“</font><font color=\"#45a252\">"
						+ mKeyWord + "</font><font color=\"#000000\">”相关的结果</font>"));

		// The ListView shows this view in place of the rows whenever the adapter has no items.
		mListView.setEmptyView(empty);
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		mListView.setVisibility(View.VISIBLE);// 设置显示
		// onTick fires every 200 ms and does nothing; onFinish fires after 400 ms, so the spinner
		// stays up at least 400 ms after the result arrives.
		CountDownTimer timer = new CountDownTimer(400, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

				switchToContentView(isLoadMore);

			}

		};
		timer.start();
		// Only the most recent timer is kept, so onDestroy cancels just that one.
		mTimer = timer;

	}

	private void switchToContentView(boolean isLoadMore) {
		removeEmptyView();
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);

		// getData gives the batch the proxy last received, which is appended or used as the whole
		// list below.
		List<AppListItem.Seach> listData = mTopicsListRequestProxy.getData();
		for (int i = 0; i < listData.size(); i++) {
			Log.e("topic", listData.get(i).toString());
		}

		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// A load-more result is appended to what is shown and isFirst is reset so the next scroll
		// can ask again.
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData);
				isFirst = true;

				if (listData.size() == 0) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				}

				// A short batch means no more pages: for example 7 items removes the footer and
				// the scroll listener, while 20 items shows the footer and keeps paging on.
				if (listData.size() < 20) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				} else {
					mFooterView.setVisibility(View.VISIBLE);
					mListView.setOnScrollListener(this);
				}
				mAdapter.refreshData(mContentData);
			}
		} else {
			// A first-page result replaces the list only when it has items; an empty one shows the
			// "no results" message instead.
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);

				// The same 20-item rule as for load-more decides whether paging stays on after the
				// first page.
				if (listData.size() < 20) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				} else {
					mFooterView.setVisibility(View.VISIBLE);
					mListView.setOnScrollListener(this);
				}
			} else {
				setEmptyContentView();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestFailure(boolean isLoadMore) {
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
	}

	/** 加载更多 ***/
	@Override
	public void onLoadMore() {
		// The guard drops repeated scroll triggers while one more-request is still out.
		if (isFirst) {
			Log.e("devtag0423", "onLoadMore");
			isFirst = false;
			// When the last batch was empty, no request is sent and isFirst stays false, so later
			// scrolls ask for nothing.
			if (mTopicsListRequestProxy.getData().size() > 0) {
				Log.e("devtag0423", "onLoadMore  topic");

				mTopicsListRequestProxy.requestMoreInfo(0, mKeyWord);

			}
		}
	}

	/** 刷新 **/
	@Override
	public void onRefresh() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row was added without data, so tapping it gives null here and matches neither
		// branch below.
		AppListItem.Seach item = (AppListItem.Seach) parent.getItemAtPosition(position);
		if (item instanceof AppListItem.SeachTopicListItem) {
			AppListItem.SeachTopicListItem topicitem = (AppListItem.SeachTopicListItem) parent
					.getItemAtPosition(position);
			AppModel.TopicResult itemEx = new AppModel.TopicResult(topicitem);
			Intent intent = new Intent();
			intent.setClass(mContext, TopicActivity.class);
			intent.putExtra("topic", itemEx);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		}
		if(item instanceof AppListItem.UserListItem){
			final AppListItem.UserListItem userItem = (AppListItem.UserListItem)item;
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);
			toPaiTou.putExtra("uid", userItem.mId);
			startActivity(toPaiTou);
			UiUtils.LeftIn(mContext);
		
		}

	}

	private void removeEmptyView() {
		View empty = mListView.getEmptyView();
		if (empty != null) {
			empty.setVisibility(View.GONE);
			mListView.setEmptyView(null);
		}
	}

	/**
	 * Chooses one of three row layouts from each item's class and whether a topic has a picture,
	 * and reuses rows through a tagged ViewHolder.
	 */
	class TopicAdapter extends BaseAdapter {
		private static final int NO_IMAGE_TYPE = 0;
		private static final int ONE_IMAGE_TYPE = 1;
		private static final int USER_TYPE = 2;
		private Context mContext;
		/**
		 * Starts as the fragment's mContentData list, through the constructor and every
		 * refreshData call.
		 */
		private List<AppListItem.Seach> data = new ArrayList<AppListItem.Seach>();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		public TopicAdapter(Context context, List<AppListItem.Seach> data) {
			super();
			mContext = context;
			this.data = data;

			// 构造options
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		public void refreshData(List<AppListItem.Seach> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so the id passed to onItemClick carries no meaning.
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// A topic with a non-empty mPic gets ONE_IMAGE_TYPE and one without gets
			// NO_IMAGE_TYPE; a user item gets USER_TYPE.
			int type = NO_IMAGE_TYPE;
			AppListItem.Seach topicItem = data.get(position);
			if (topicItem instanceof AppListItem.SeachTopicListItem) {
				AppListItem.SeachTopicListItem topic = (AppListItem.SeachTopicListItem) topicItem;
				if (topic.mPic != null && !"".equals(topic.mPic)) {
					type = ONE_IMAGE_TYPE;
				} else {
					type = NO_IMAGE_TYPE;
				}
			} else if (topicItem instanceof AppListItem.UserListItem) {
				type = USER_TYPE;
			}

			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of type constants, since ListView expects getItemViewType to
			// return values from 0 up to this count minus one.
			return 3;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			return getView(pos, view);
		}

		private View getView(final int pos, View convertView) {
			AppListItem.Seach item = data.get(pos);

			int type = getItemViewType(pos);
			ViewHolder holder = null;
			// ListView only hands back a recycled row of the same view type, so the holder taken
			// from the tag has the fields this type needs.
			if (convertView == null) {
				switch (type) {
				case NO_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_no_image_topic_item, null);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					holder.ivBoardIcon = (ImageView) convertView
							.findViewById(R.id.iv_board_icon);
					holder.tvSummary = (TextView) convertView
							.findViewById(R.id.tv_summary);
					break;

				case ONE_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_one_image_topic_item, null);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					holder.ivBoardIcon = (ImageView) convertView
							.findViewById(R.id.iv_board_icon);
					holder.tvSummary = (TextView) convertView
							.findViewById(R.id.tv_summary);
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_content);
					break;

				case USER_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_user_item, null);
					holder.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (type) {
			case NO_IMAGE_TYPE:
				final AppListItem.SeachTopicListItem topicitem = (AppListItem.SeachTopicListItem) item;
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(topicitem.mPostTime));
				holder.tvCircleName.setText(topicitem.mBoardName);
				imageLoader.displayImage(topicitem.mBoardIcon,
						holder.ivBoardIcon);
				// An empty or null title hides the title view instead of showing an empty line;
				// the summary below follows the same rule.
				if (!(topicitem.mTitle == null || topicitem.mTitle.length() <= 0)) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(topicitem.mTitle.toString().trim());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (!(topicitem.mSummary == null || topicitem.mSummary.length() <= 0)) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(topicitem.mSummary.toString()
							.trim());
				} else {
					holder.tvSummary.setVisibility(View.GONE);
				}
				break;
			case ONE_IMAGE_TYPE:
				final AppListItem.SeachTopicListItem topicitem2 = (AppListItem.SeachTopicListItem) item;
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(topicitem2.mPostTime));
				if (!(topicitem2.mTitle == null || topicitem2.mTitle.length() <= 0)) {
					holder.tvTitle.setText(topicitem2.mTitle.toString().trim());
					holder.tvTitle.setVisibility(View.VISIBLE);
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (!(topicitem2.mSummary == null || topicitem2.mSummary
						.length() <= 0)) {
					holder.tvSummary.setText(topicitem2.mSummary.toString()
							.trim());
					holder.tvSummary.setVisibility(View.VISIBLE);
				} else {
					holder.tvSummary.setVisibility(View.GONE);
				}
				holder.tvCircleName.setText(topicitem2.mBoardName);
				imageLoader.displayImage(topicitem2.mBoardIcon,
						holder.ivBoardIcon);
				imageLoader.displayImage(topicitem2.mPic, holder.ivContent,
						options);

				// The picture's size is reset on every bind from the device helpers, which
				// requires mContext to be an Activity because of the cast.
				ViewGroup.LayoutParams params = holder.ivContent
						.getLayoutParams();
				params.width = DevicesUtils
						.getListImageThumbnailWdith((Activity) mContext);
				params.height = DevicesUtils
						.getListImageThumbnailHeight((Activity) mContext);

				holder.ivContent.setLayoutParams(params);

				break;
			case USER_TYPE:
				final AppListItem.UserListItem useritem = (AppListItem.UserListItem) item;
				String avatar = useritem.mAvatar;
				// The avatar URL is kept as the view's tag; no image is loaded into the avatar in
				// this method.
				holder.avatar.setTag(avatar);
				// A new listener is set on each bind so that a recycled row opens the user it now
				// shows, not the one it showed before.
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", useritem.mId);
						startActivity(toPaiTou);
					}
				});
				holder.tvName.setText(useritem.mUserName);
				break;
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView ivBoardIcon;
			public TextView tvCircleName;
			public TextView tvSummary;
			public TextView tvTitle;
			public TextView tvPostTime;
			public ImageView ivContent;
			public RoundedImageView avatar;
			public TextView tvName;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// visibleItemCount and totalItemCount both count the footer while it is attached.
		mVisibleFlag = (visibleItemCount == totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for more only when scrolling stops with the last position, the footer while
		// attached, on screen and the list too long to fit at once.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& !mVisibleFlag) {
			onLoadMore();
		}
	}
	
	/**
	 * Hides the result list; nothing in this class calls it, so the caller decides when.
	 */
	public void conttentViewGone(){
		mContentView.setVisibility(View.GONE);
	}

}
