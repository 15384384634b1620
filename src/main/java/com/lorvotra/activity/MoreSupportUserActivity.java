/*
 * Shows a paged list of the users linked to a topic, post or survey, and opens a user's or topic's
 * screen when a row is tapped. onCreate reads the ids and tag from the Intent, binds the views and
 * asks SeachTopicsAndUserListRequestProxy for the first page. The proxy calls back onSuccess,
 * onRequestFailure or onAnylizeFailure, and the page is then read from getData(). Each page either
 * replaces or is appended to mContentData, the list the adapter also holds. Scrolling to the
 * bottom calls onLoadMore, and the isFirst flag lets only one page request run at a time. The
 * screen switches between three panes: a loading spinner, the content list and a retry view.
 */
package com.lorvotra.activity;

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
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.proxy.SeachTopicsAndUserListRequestProxy;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RoundedImageView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MoreSupportUserActivity extends BaseActivity implements SeachTopicsAndUserListRequestProxy.IRequestResult, AdapterView.OnItemClickListener, OnRefreshListener,OnLoadMoreListener, View.OnClickListener, AbsListView.OnScrollListener {
 
	private View mRlFailView;
	private View mImageFailBut;
	private ImageView mAnimationView;
	private View mContentView;
	private ListView mListView;
	private View mFooterView;
	private View mLoadView;

	private ImageView mImageLeft;
	
	
	private TopicAdapter mAdapter;
	private ClientEngine mClientEngine;
	/**
	 * The adapter is built with, and later refreshed with, this same list instance, so clear() and
	 * addAll() here change what the list shows once notifyDataSetChanged runs.
	 */
	private List<AppListItem.Seach> mContentData = new ArrayList<AppListItem.Seach>();
	/**
	 * The empty-string defaults are overwritten in onCreate by getStringExtra, which returns null
	 * when an extra is missing. The "survey".equals(mTag) checks then fall through to the default
	 * branch.
	 */
	private String mTopicId="";
	private String mTag="";
	private String mTopicType;
	private String mPostId;
	private TextView mTvTitle;
	private View mTitleView;
	private ImageView mImageMore;
	/**
	 * True when every row, footer included, fits on screen at once. In that case
	 * onScrollStateChanged does not ask for another page.
	 */
	private boolean mVisibleFlag;
	
	private SeachTopicsAndUserListRequestProxy mTopicsListRequestProxy;
	private Context mContext;
	/**
	 * Gate for onLoadMore. It is cleared when a page request starts and set back to true in
	 * switchToContentView.
	 */
	private boolean isFirst=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_more_support_user);
		mTopicId=getIntent().getStringExtra("topicid");
		mTopicType=getIntent().getStringExtra("topictype");
		mTag=getIntent().getStringExtra("tag");
		mPostId=getIntent().getStringExtra("postid");
		findView();
		loadSupportUsers();
	}
	private void findView() {
		mRlFailView=findViewById(R.id.rl_fail);
		TextView mTvFailToContact=(TextView)findViewById(R.id.tv_failtocontact);
		TextView mTvCheckNet=(TextView)findViewById(R.id.tv_check_net);
		mImageFailBut=(View)findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		mTitleView = findViewById(R.id.title_bar);
		
		mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
		mTvTitle = (TextView) findViewById(R.id.title_txt);
		mImageMore=(ImageView) findViewById(R.id.more);
		mImageMore.setVisibility(View.GONE);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView=(ListView)findViewById(R.id.listview);
		
		// Pending tasks of this engine are cancelled for this context in onDestroy.
		mClientEngine = ClientEngine.getInstance(mContext);
		
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView=(ListView)findViewById(R.id.listview);
		// The footer is inflated without a parent and added before setAdapter, which older
		// ListView versions require. It stays hidden until a full page of 20 arrives.
		mFooterView=LayoutInflater.from(mContext).inflate(R.layout.seach_footer, null, false);
		mFooterView.setOnClickListener(this);
		mListView.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
		
		mAdapter=new TopicAdapter(mContext,mContentData);
		mListView.setAdapter(mAdapter);
		// The proxy is given this activity as its result callback, so every response returns to
		// onSuccess or to one of the two failure methods.
		mTopicsListRequestProxy = new SeachTopicsAndUserListRequestProxy(mContext, this);
		mListView.setOnItemClickListener(this);
		// The tag picks the title here and also picks the request methods in loadSupportUsers,
		// onLoadMore and onRefreshing.
		if("survey".equals(mTag)){
			mTvTitle.setText("参与过调查的人");
		}else{
			mTvTitle.setText("赞过我的人");	

		}

		
		mImageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
	}
	@Override
	public void onDestroy() {

		// Pending work is cancelled before super.onDestroy, while the engine and proxy are still
		// reachable.
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry image on the fail view runs the first-page request again.
		case R.id.image_fail:
			onRefreshing();
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the spinner, then requests the first page. The survey tag sends only the topic id, the
	 * topic tag also sends the type and post id, and any other tag uses requestRefreshInfo with
	 * the id and type.
	 */
	private void loadSupportUsers() {
	    switchToLoadView();
	    if("survey".equals(mTag)){
	    	mTopicsListRequestProxy.requestRefreshVotePeople(mTopicId);
	    }else if ("topic".equals(mTag)) {
			mTopicsListRequestProxy.requestRefreshSupportPeople(mTopicId,mTopicType,mPostId);
		}else{
			mTopicsListRequestProxy.requestRefreshInfo(mTopicId,mTopicType);
		}

    }
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		// A linear interpolator keeps the repeating rotation at an even speed.
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置空View
	 */
	private void setEmptyContentView() {
		TextView emptyTextView = (TextView) findViewById(R.id.empty_view);
		emptyTextView
				.setText(Html
						.fromHtml("<font color=\"#000000\">暂无数据</font><font color=\"#45a252\"></font><font color=\"#000000\"></font>"));
		// ListView shows this view only while the adapter has no rows. removeEmptyView detaches it
		// again before content is shown.
		mListView.setEmptyView(emptyTextView);
	}
	@Override
	public void onSuccess(final boolean isLoadMore) {
		mListView.setVisibility(View.VISIBLE);

		// Waits 400 ms before swapping panes; the ticks do nothing. A response that arrives at
		// once still leaves the spinner up for that long.
		CountDownTimer animationEndWaitTimer = new CountDownTimer(400, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}
		};
		animationEndWaitTimer.start();
	}
	private void switchToFailView() {
		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		 
	}
	private void switchToContentView(boolean isLoadMore) {
		 removeEmptyView();
		 mRlFailView.setVisibility(View.GONE);
		 mLoadView.setVisibility(View.GONE);
		 mAnimationView.clearAnimation();
		 mAnimationView.setVisibility(View.GONE);
		 mContentView.setVisibility(View.VISIBLE);
		 // The latest page held by the proxy. onLoadMore also checks its size before asking for
		 // more.
		 List<AppListItem.Seach> listData = mTopicsListRequestProxy.getData();
		 mLoadView.setVisibility(View.GONE);
		 mContentView.setVisibility(View.VISIBLE);
		 if (isLoadMore) {//加载更多
				if(listData!=null){
					mContentData.addAll(listData);
					// Re-arms onLoadMore so the next scroll to the bottom can request another
					// page. It is reset here, after a load-more result has been applied, and
					// on every first load or refresh.
					isFirst = true;
					// An empty page removes the footer and the scroll listener. The size check
					// below would also do this, since 0 is below 20.
					if (listData.size() == 0) {
						mListView.removeFooterView(mFooterView);
						mListView.setOnScrollListener(null);
					}
					// A page of 20 counts as full. With 20 rows the footer stays and scrolling can
					// load more; with 13 rows this is the last page, so the footer and the
					// load-more trigger are removed.
					if (listData.size() < 20) {
						mListView.removeFooterView(mFooterView);
						mListView.setOnScrollListener(null);
						
					} else {
						mFooterView.setVisibility(View.VISIBLE);
						mListView.setOnScrollListener(this);
					}
					mAdapter.refreshData(mContentData);
				}
				
				
		 }else {//第一次加载或者刷新
				isFirst = true;
				// A null or empty first page only shows the empty view. mContentData is left
				// unchanged, so rows from an earlier load stay in the list.
				if (listData == null||listData.size()<=0) {
					setEmptyContentView();
				} else {
					mContentData.clear();
					mContentData.addAll(listData);
					mAdapter.refreshData(mContentData);
					if (listData.size() < 20) {
						mListView.removeFooterView(mFooterView);
						mListView.setOnScrollListener(null);
					} else {
						mFooterView.setVisibility(View.VISIBLE);
						mListView.setOnScrollListener(this);
					}
				}
			}
		 mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onRequestFailure(boolean isLoadMore) {
	 	// Failures also wait 400 ms before showing the fail view. isLoadMore is not used, so a
	 	// failed load-more hides the whole list behind the retry view.
	 	CountDownTimer animationEndWaitTimer = new CountDownTimer(400, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
			    switchToFailView();
			}
    	};
        animationEndWaitTimer.start();
	}
	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);
		
	}
	@Override
	public void onLoadMore() {
   		 // The first call clears the gate, and later calls do nothing until a result is applied in
   		 // switchToContentView.
   		 if(isFirst){
   			 Log.e("loadmore_debug", "onLoadMore");
    			 isFirst=false;
    			 // The next page is asked for only when the proxy still holds rows from the last
    			 // response.
    			 if(mTopicsListRequestProxy.getData().size()>0){
    				 Log.e("loadmore_debug", "onLoadMore  topic");
    				 if("survey".equals(mTag)){
    				 	mTopicsListRequestProxy.requestMoreVotePeople(mTopicId);
    				 }else if("topic".equals(mTag)){
    					 mTopicsListRequestProxy.requestMoreSupportPeople(mTopicId,mTopicType,mPostId);
    				 }else{
    					 mTopicsListRequestProxy.requestMoreInfo(mTopicId,mTopicType);
    				 }
    			 }
    		
   		 }
	}
	/**
	 * Left empty; retries go through onRefreshing instead.
	 */
	@Override
	public void onRefresh() {
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the footer get its null data item, so neither instanceof branch below runs.
		final AppListItem.Seach item = (AppListItem.Seach) parent.getItemAtPosition(position);
		// Topic rows open TopicActivity with the item wrapped in a TopicResult. User rows open
		// PaitouActivity with the user id.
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
		if (item instanceof AppListItem.UserListItem) {
			AppListItem.UserListItem userItem = (AppListItem.UserListItem)item;
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);		
			toPaiTou.putExtra("uid", userItem.mId);
			startActivity(toPaiTou);
			UiUtils.LeftIn(mContext);	
		} 
		
	}
	private void removeEmptyView() {
		View emptyView = mListView.getEmptyView();
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
			mListView.setEmptyView(null);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: five rows and the footer are all on screen, so visibleItemCount and
		// totalItemCount are both 6 and the flag is true.
		mVisibleFlag = (visibleItemCount == totalItemCount);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for more only once scrolling stops with the last position, the footer, in view, and
		// only when the list is longer than the screen.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (!mVisibleFlag) {
				onLoadMore();
			}
		}
	}
	public void conttentViewGone() {
		mContentView.setVisibility(View.GONE);
	}
    /**
     * Unlike loadSupportUsers, the request is sent before the spinner is shown, and nothing
     * happens if the proxy does not exist yet.
     */
    public void onRefreshing(){
		if(mTopicsListRequestProxy!=null){
			if("survey".equals(mTag)){
			 mTopicsListRequestProxy.requestRefreshVotePeople(mTopicId);
			}else if ("topic".equals(mTag)) {
				mTopicsListRequestProxy.requestRefreshSupportPeople(mTopicId,mTopicType,mPostId);
			}else{
				mTopicsListRequestProxy.requestRefreshInfo(mTopicId,mTopicType);

			}

			switchToLoadView();
		}
    }
    
	/**
	 * Binds each row of the shared list to list_item_my_attention. Views are reused through a
	 * ViewHolder stored in the row's tag.
	 */
	class TopicAdapter extends BaseAdapter {

		class ViewHolder {
			public RoundedImageView avatar;
		    public TextView tvName;
		    public TextView tvJob;
		    public View llJobtTrade;
		    public TextView tvTrade;
		}

		private Context mContext;
		private List<AppListItem.Seach> data = new ArrayList<AppListItem.Seach>();

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;


		public TopicAdapter(Context context, List<AppListItem.Seach> data) {
			mContext = context;
			// Keeps the caller's list reference rather than a copy.
			this.data = data;

			// Shows the default avatar for an empty URI or a failed load. The view is reset before
			// each load, so a reused row does not keep the previous avatar. Images are cached on
			// disc, decoded as RGB_565 and faded in over 300 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar).resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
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
		public long getItemId(int position) {
			// Every row reports id 0, so onItemClick receives 0 as its id.
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			  return getView(pos, view);
		}

		private View getView(int pos, View convertView) {
			AppListItem.Seach item = data.get(pos);
			ViewHolder holder;
			// A new row is inflated and its child views looked up only when there is no view to
			// reuse; otherwise the saved holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_attention, null);
				holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
				holder.tvName=(TextView) convertView.findViewById(R.id.tv_username);
				holder.tvJob=(TextView) convertView.findViewById(R.id.tv_job);
				holder.llJobtTrade=convertView.findViewById(R.id.ll_job_trade);
				holder.tvTrade=(TextView) convertView.findViewById(R.id.tv_trade);
				convertView.setTag(holder);
			} else {		
				holder = (ViewHolder) convertView.getTag();
			}
			
			final AppListItem.UserListItem userListItem=(AppListItem.UserListItem)item;
		    String avatar=userListItem.mAvatar;
			// The avatar URL is stored as the image view's tag before the loader starts.
			holder.avatar.setTag(avatar);
			imageLoader.displayImage(avatar, holder.avatar, options);
			// Tapping the avatar opens the same profile as tapping the row, but without the
			// slide-in transition.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toPaiTou = new Intent();
					toPaiTou.setClass(mContext, PaitouActivity.class);		
					toPaiTou.putExtra("uid", userListItem.mId);
					startActivity(toPaiTou);
										
				}
				
			});
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(userListItem.mUserName);
            // An empty trade hides the whole job-and-trade block. Otherwise both the trade and job
            // texts are set.
            if(userListItem.mTrade.equals("")){
           	 
           	 holder.llJobtTrade.setVisibility(View.GONE);
            }else{
           	 holder.llJobtTrade.setVisibility(View.VISIBLE);
           	 holder.tvTrade.setText(userListItem.mTrade);
           	 holder.tvJob.setText(userListItem.mJob);
            }

			return convertView;
		}
	}
}
