/*
 * Shows search results for a keyword passed in the fragment arguments as a list of topics and
 * users. The results are loaded through SeachTopicsAndUserListRequestProxy, which reports back to
 * this fragment. onCreateView must run initView before findView and seach, because the request and
 * the adapter rely on the views, footer and proxy set up there. Each successful response is shown
 * after a 400 ms timer. The page then replaces or extends mContentData, and the footer and scroll
 * listener decide whether scrolling to the end asks for more. TopicAdapter draws each result with
 * one of three row layouts, and tapping a row opens a topic or a user page.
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

public class SeachUserFragment extends BaseFragment implements SeachTopicsAndUserListRequestProxy.IRequestResult,AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener,View.OnClickListener,AbsListView.OnScrollListener {

	/**
	 * 用于展示帖子列表数据
	 */
	private ListView mListView;

	/**
	 * 数据更新组件
	 */
	private SeachTopicsAndUserListRequestProxy mTopicsListRequestProxy;
	/**
	 * 各分类帖子列表内容填充
	 */
	private List<AppListItem.Seach> mContentData=new ArrayList<AppListItem.Seach>();
	
	/**
	 * Holds the same list object as mContentData, so changes to mContentData show after a refresh.
	 */
	private TopicAdapter mAdapter;

	/**
	 * Row below the results. It starts hidden, is shown when a page returns 20 or more items, and
	 * is removed from the list when a page is shorter.
	 */
	private View mFooterView;

	private View mBaseView;
	/**
	 * Spinner image, rotated by the roraterepeat animation while loading.
	 */
	private ImageView mAnimationView;
	private View mContentView;
	private View mLoadView;
	private Context mContext;
	
	private ClientEngine mClientEngine;
	/**
	 * Search text from the "order" argument. A null or empty value stops seach from sending any
	 * request.
	 */
	private String mKeyWord="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();

		mBaseView = inflater.inflate( R.layout.seach_topic_or_user_fragment, null);
		// getArguments() is read without a null check, so the fragment must be given arguments
		// before it is shown.
		mKeyWord=getArguments().getString("order");
		initView();
		findView();
		seach();
		
		return mBaseView;
	}
	
	private void findView() {
		mLoadView =mBaseView.findViewById(R.id.loading);
		mAnimationView=(ImageView)mBaseView.findViewById(R.id.animation);
		mContentView=mBaseView.findViewById(R.id.content_view);
		mListView = (ListView) mBaseView.findViewById(R.id.listview);
		// mClientEngine is set only here and is used in onDestroy, so findView has to run as part
		// of onCreateView.
		mClientEngine=ClientEngine.getInstance(mContext);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mLoadView =mBaseView.findViewById(R.id.loading);
		mAnimationView=(ImageView)mBaseView.findViewById(R.id.animation);
		mContentView=mBaseView.findViewById(R.id.content_view);
		mListView = (ListView) mBaseView.findViewById(R.id.listview);
		// The footer is added before setAdapter and then hidden. switchToContentView later shows
		// it or removes it.
		mFooterView=LayoutInflater.from(mContext).inflate(R.layout.seach_footer, null, false);
		mFooterView.setOnClickListener(this);
		mListView.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
		mAdapter = new TopicAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		// Passing this makes the proxy report to onSuccess, onRequestFailure and onAnylizeFailure.
		mTopicsListRequestProxy = new SeachTopicsAndUserListRequestProxy(mContext, this);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onDestroy() {
		// Cancels tasks tied to this context and the proxy's pending request before the fragment
		// goes away.
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only a view with id tv_seach starts a new search. Clicks from any other view do nothing.
		if (v.getId()==R.id.tv_seach) {
			seach();
		}
	}

	private void seach(){
		if (mKeyWord==null||"".equals(mKeyWord)) {
			return;
		}

		switchToLoadView();
		// A new search always starts from the first page.
		mTopicsListRequestProxy.requestRefreshInfo(1,mKeyWord);
	}
	/**
	 * 切换到加载中界面
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		Animation mAnimation=AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}




	private void setEmptyContentView(){
		TextView empty=(TextView)mBaseView.findViewById( R.id.empty_view);
		// Builds the no-results message. The keyword is shown in green, between black text that
		// reads roughly "no results related to “keyword”".
		empty.setText( Html.fromHtml("<font color=\"#000000\">找不到与“</font>"+"<font color=\"#45a252\">"+mKeyWord+"</font>"+"<font color=\"#000000\">”相关的结果</font>"));
		// The list shows this view only while the adapter is empty. removeEmptyView detaches it
		// again on the next result.
		mListView.setEmptyView(empty);
	}
	@Override
	public void onSuccess(final boolean isLoadMore) {
		mListView.setVisibility(View.VISIBLE);
		// Waits 400 ms, with 200 ms ticks that do nothing, before swapping the spinner for the
		// results. The loading view therefore stays up for that long after each response.
		new CountDownTimer(400,200){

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
	 * 数据加载完成后的界面处理
	 */
	private void switchToContentView(final boolean isLoadMore) {
		// Clears an empty view left by an earlier search with no results, so it cannot cover the
		// new rows.
		removeEmptyView();
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Takes the page just loaded from the proxy, which may be null.
		List<AppListItem.Seach> listData = mTopicsListRequestProxy.getData();

		for (int i = 0; listData != null && i < listData.size(); i++) {
			Log.e("topic",listData.get(i).toString());
		}
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// For a load-more, the page is appended and isFirst is set back to true so onLoadMore may
		// ask again. A page under 20 items means there are no more pages, so the footer and scroll
		// listener are dropped. For example, 7 items removes them, while 20 shows the footer and
		// keeps listening.
		if (isLoadMore) {
			if (listData != null){
				mContentData.addAll(listData);
				isFirst=true;
				// An empty page is also under 20, so the check below removes the footer for it as
				// well.
				if (listData.size()==0){
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				}
				if (listData.size()<20){
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				}else {
					mFooterView.setVisibility(View.VISIBLE);
					mListView.setOnScrollListener(this);
				}
				mAdapter.refreshData(mContentData);
			}
		} else {
			// For a first page, a non-empty result replaces the old rows and the same 20-item rule
			// sets up the footer. A null or empty result leaves mContentData as it is and sets the
			// no-results view.
			if (listData != null&&listData.size()>0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
				if (listData.size()<20){
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				}else {
					mFooterView.setVisibility(View.VISIBLE);
					mListView.setOnScrollListener(this);
				}
			} else {
				setEmptyContentView();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing on a failed request, so the loading view is left as it is.
	 */
	@Override
	public void onRequestFailure(boolean isLoadMore) {

	}

	/**
	 * Does nothing when the response cannot be parsed, so the screen stays as it is.
	 */
	@Override
	public void onAnylizeFailure(boolean isLoadMore) {

	}

	/**
	 * Stops a second load-more from being sent while one is pending. onLoadMore clears the flag,
	 * and only a successful load-more sets it again.
	 */
	private boolean isFirst=true;
	@Override
	public void onLoadMore() {
		if (isFirst) {
			Log.e("searchdbg0423", "onLoadMore");
			isFirst=false;
			// Asks for more only when the proxy's current data is not empty.
			if (mTopicsListRequestProxy.getData().size() > 0) {
				Log.e("searchdbg0423", "onLoadMore  topic");
				mTopicsListRequestProxy.requestMoreInfo(1,mKeyWord);
			}
		}

	}

	@Override
	public void onRefresh() {

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picks the screen by the item's class. A topic opens TopicActivity with a TopicResult
		// built from it, a user opens PaitouActivity with its id, and any other item does nothing.
		AppListItem.Seach item=(AppListItem.Seach) parent.getItemAtPosition(position);
		if(item instanceof AppListItem.SeachTopicListItem){
			AppListItem.SeachTopicListItem topicitem=(AppListItem.SeachTopicListItem)parent.getItemAtPosition(position);
			AppModel.TopicResult itemEx=new AppModel.TopicResult(topicitem);
			Intent intent = new Intent();
			intent.setClass(mContext, TopicActivity.class);
			intent.putExtra("topic", itemEx);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		}
		if(item instanceof AppListItem.UserListItem){
			AppListItem.UserListItem userItem = (AppListItem.UserListItem)item;
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);
			toPaiTou.putExtra("uid", userItem.mId);
			startActivity(toPaiTou);
			UiUtils.LeftIn(mContext);
		}
	}

	private void removeEmptyView(){
		View empty = mListView.getEmptyView();
		if(empty != null){
			empty.setVisibility(View.GONE);
			mListView.setEmptyView(null);  
		}

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when every row fits on the screen, for example 5 visible out of 5 in total. Such a
		// list cannot scroll, so onScrollStateChanged will not load more.
		mVisibleFlag = (visibleItemCount == totalItemCount);
	}

	private boolean mVisibleFlag;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Loads more only when scrolling stops with the last row in view (getCount includes
			// the footer) and the list is taller than the screen.
			if ((view.getLastVisiblePosition() == view.getCount() - 1) && !mVisibleFlag ) {
				onLoadMore();
			}
		}

	}

	/**
	 * Hides the result area without touching the loading view.
	 */
	public void conttentViewGone(){
		mContentView.setVisibility(View.GONE);
	}
	/**
	 * Adapter over the shared result list that picks one of three row layouts for each item.
	 */
	class TopicAdapter extends BaseAdapter {

		private Context mContext;
		private List<AppListItem.Seach> data=new ArrayList<AppListItem.Seach>();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private final static int NO_IMAGE_TYPE=0;
		private final static int ONE_IMAGE_TYPE=1;
		private final static int USER_TYPE=2;
		private DisplayImageOptions options;

		public TopicAdapter(Context context,List<AppListItem.Seach> data) {
			mContext = context;
			this.data=data;
			// Options used for post images and avatars; board icons use the loader's defaults.
			// Images are reset before loading so a recycled row does not show an old picture. They
			// are also cached on disk, scaled exactly, decoded as RGB_565 and faded in over 300
			// ms.
			options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			//设置图片是否缓存到磁盘
			.cacheOnDisc(true)
			//设置图片的缩放模式
			.imageScaleType(ImageScaleType.EXACTLY)
			//设置图片的编码格式
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		/**
		 * Keeps the list by reference. The fragment passes mContentData itself.
		 */
		public void refreshData(List<AppListItem.Seach> data) {
			this.data=data;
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
			// Every row has id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Topics with a non-empty mPic get the one-image layout, users get USER_TYPE, and
			// everything else falls back to NO_IMAGE_TYPE.
			AppListItem.Seach topicItem=data.get( position);
			int type=NO_IMAGE_TYPE;
			if (topicItem instanceof AppListItem.TopicsListItem) {
				AppListItem.SeachTopicListItem topic=(AppListItem.SeachTopicListItem) topicItem;
				if (topic.mPic!=null&&!"".equals(topic.mPic)) {
					type=ONE_IMAGE_TYPE;
				}else{
					type=NO_IMAGE_TYPE;
				}
			}else if(topicItem instanceof AppListItem.UserListItem) {
				type=USER_TYPE;
			}

			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the three type constants 0 to 2, so the ListView recycles a row only into
			// a row of the same type.
			return 3;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			return getView(pos, view);
		}

		/**
		 * A new row is inflated for its type and its views are kept in a ViewHolder tag. A
		 * recycled row already carries the holder for the same type.
		 */
		private View getView(int pos, View convertView) {
			ViewHolder holder = null;
			AppListItem.SeachTopicListItem topicitem=null;
			AppListItem.UserListItem useritem=null;
			AppListItem.Seach item=data.get(pos);
			int type=getItemViewType(pos);
			// 每种 type 使用各自的布局，复用的 convertView 与 type 对应
			if (convertView==null) {
				switch (type) {
				case NO_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.seach_no_image_topic_item, null);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView)convertView.findViewById(R.id.tv_post_time);
					holder.tvCircleName=(TextView)convertView.findViewById(R.id.tv_cricle_name);
					holder.ivBoardIcon=(ImageView)convertView.findViewById(R.id.iv_board_icon);
					holder.tvSummary=(TextView)convertView.findViewById(R.id.tv_summary);
					break;
				case ONE_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.seach_one_image_topic_item, null);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView)convertView.findViewById(R.id.tv_post_time);
					holder.tvCircleName=(TextView)convertView.findViewById(R.id.tv_cricle_name);
					holder.ivBoardIcon=(ImageView)convertView.findViewById(R.id.iv_board_icon);
					holder.tvSummary=(TextView)convertView.findViewById(R.id.tv_summary);
					holder.ivContent=(ImageView)convertView.findViewById(R.id.iv_content);
					break;
				case USER_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate( R.layout.seach_user_item, null);
					holder.avatar = (RoundedImageView) convertView.findViewById( R.id.iv_avatar );
					holder.tvName = (TextView) convertView.findViewById( R.id.tv_name );
					break;
				default:
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case NO_IMAGE_TYPE:
				topicitem = (AppListItem.SeachTopicListItem) item;
				// The post time is formatted by CalendarUtil. The title and summary are hidden
				// when null or empty, so no blank lines appear.
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(topicitem.mPostTime));
				holder.tvCircleName.setText(topicitem.mBoardName);
				imageLoader.displayImage(topicitem.mBoardIcon, holder.ivBoardIcon);
				if (topicitem.mTitle!=null&&topicitem.mTitle.length()>0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(topicitem.mTitle.toString().trim());
				}else{
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (topicitem.mSummary!=null&&topicitem.mSummary.length()>0) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(topicitem.mSummary.toString().trim());
				}else{
					holder.tvSummary.setVisibility(View.GONE);
				}
				break;
			case ONE_IMAGE_TYPE:
				AppListItem.SeachTopicListItem topicitem2=(AppListItem.SeachTopicListItem) item;
				if (topicitem2.mSummary!=null&&topicitem2.mSummary.length()>0) {
					// In this layout the title view shows the summary text, and no post time is
					// set.
					holder.tvTitle.setText(topicitem2.mSummary.toString().trim());
					holder.tvTitle.setVisibility(View.VISIBLE);
				}else{
					holder.tvTitle.setVisibility(View.GONE);
				}

				holder.tvCircleName.setText(topicitem2.mBoardName);
				imageLoader.displayImage(topicitem2.mBoardIcon, holder.ivBoardIcon);
				imageLoader.displayImage(topicitem2.mPic, holder.ivContent,options);
				// The thumbnail size comes from DevicesUtils and needs an Activity. This works
				// because the fragment passes getActivity() as the context.
				ViewGroup.LayoutParams params = holder.ivContent.getLayoutParams();
				params.width=DevicesUtils.getListImageThumbnailWdith((Activity) mContext );
				params.height=DevicesUtils.getListImageThumbnailHeight((Activity) mContext);
				holder.ivContent.setLayoutParams(params);
				break;
			case USER_TYPE:
				useritem=(AppListItem.UserListItem)item;
				final AppListItem.UserListItem useritem2=useritem;
				String avatar = useritem.mAvatar;
				// Stores the avatar URL as the view's tag before loading it.
				holder.avatar.setTag( avatar );
				imageLoader.displayImage(avatar, holder.avatar, options);
				// Tapping the avatar opens the user's page directly, without the LeftIn transition
				// used by row clicks.
				holder.avatar.setOnClickListener( new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", useritem2.mId);
						startActivity(toPaiTou);
					}
				} );
				holder.tvName.setText(useritem.mUserName);

				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Holds the views of one row. Only the fields for that row's type are filled; the rest
		 * stay null.
		 */
		class ViewHolder {
			public TextView tvTitle;
			public TextView tvPostTime;//发帖时间
			public TextView tvCircleName;//圈子名
			public ImageView ivBoardIcon;
			public TextView tvSummary;
			public ImageView ivContent;//帖子图片
			public RoundedImageView avatar;
			public TextView tvName;
		}
	}

}
