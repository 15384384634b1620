/*
 * Shows a search screen that looks up topics and users for a keyword and lists them. The keyword
 * comes from the "order" intent extra, the search button, or each edit of the text field. Each
 * search shows a spinner and asks SeachTopicsAndUserListRequestProxy for results. The proxy calls
 * back onSuccess, which swaps in the proxy's data after a short delay, either replacing the list
 * or appending a page. Scrolling to the bottom of a list longer than the screen requests the next
 * page, and the isFirst flag stops a second request from starting before the first one answers.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RoundedImageView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SeachUserActivity extends BaseActivity implements SeachTopicsAndUserListRequestProxy.IRequestResult, AdapterView.OnItemClickListener,OnRefreshListener, OnLoadMoreListener, View.OnClickListener ,AbsListView.OnScrollListener{

	private Context mContext;
	private ListView mListView;
	private LinearLayout mRoot;
	private View mLoadView;
	private View mContentView;
	private ClientEngine mClientEngine;
	private SeachTopicsAndUserListRequestProxy mTopicsListRequestProxy;
	private ImageView mAnimationView;
	/**
	 * Backing list for the rows; the same instance is handed to TopicAdapter, so it is filled in
	 * place rather than replaced.
	 */
	private List<AppListItem.Seach> mContentData = new ArrayList<AppListItem.Seach>();
	private LinearLayout mBack;
	private TopicAdapter mAdapter;
	private ClearEditText mEditText;
	private TextView mSeachBtn;
	/**
	 * Current query; searches use it only when it is non-null and non-empty.
	 */
	private String mKeyWord = "";
	private View mFooterView;
	/**
	 * True when every row fits on screen; onScrollStateChanged then skips load-more.
	 */
	private boolean mVisibleFlag;
	private View mBaseView;
	/**
	 * Load-more gate: onLoadMore clears it, and a load-more success or failure sets it again.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		setContentView(R.layout.activity_seach_user);
		Intent intent = getIntent();
		mKeyWord = intent.getStringExtra("order");
		findView();
		initTitleView();
		seach();
	}

	private void findView() {
		mRoot = (LinearLayout) findViewById(R.id.main);
		mEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mEditText.setText(mKeyWord);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (ListView) findViewById(R.id.listview);
		mClientEngine = ClientEngine.getInstance(mContext);
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mSeachBtn = (TextView) findViewById(R.id.tv_seach);
		mSeachBtn.setOnClickListener(this);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (ListView) findViewById(R.id.listview);
		// The footer is added hidden and only shown once a refresh or page returns at least 20
		// items.
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.seach_footer, null, false);
		mFooterView.setOnClickListener(this);
		mListView.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
		mAdapter = new TopicAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		// The proxy is given this activity as its IRequestResult, so its results arrive in
		// onSuccess, onRequestFailure and onAnylizeFailure.
		mTopicsListRequestProxy = new SeachTopicsAndUserListRequestProxy(
				mContext, this);
		// Touching the list closes the keyboard; returning false leaves scrolling and item clicks
		// to the ListView.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputUtil.KeyBoard(mEditText, "close");
			    mEditText.clearFocus();
			    return false;
			}
		});
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		// Cancels the engine's tasks for this context and the proxy's request before the activity
		// is torn down.
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Any click closes the keyboard, including footer clicks, which fall to the default branch
		// and do nothing more.
		InputUtil.KeyBoard(mEditText, "close");
	    mEditText.clearFocus();
		switch (v.getId()) {
		case R.id.tv_seach:
			mKeyWord = mEditText.getText().toString();
			seach();
			break;

		default:
			break;
		}
	}
	private void seach() {
		// A missing "order" extra or an empty field sends no request, and the screen stays as laid
		// out.
		if (mKeyWord==null||"".equals(mKeyWord)) {
			return;
		}
		switchToLoadView();
		mTopicsListRequestProxy.requestRefreshInfo(1,mKeyWord);
	}
	
	private void initTitleView() {
		// Sets the button state for the text placed by findView. That text was set before the
		// watcher below is added, so it does not fire the watcher; onCreate's seach issues that
		// first request instead.
		if (mEditText.getText().toString().length() > 0) {
			mSeachBtn.setEnabled(true);
			mSeachBtn.setTextColor(mContext.getResources().getColor(
					R.color.theme_color));
		} else {
			mSeachBtn.setEnabled(false);
			mSeachBtn.setTextColor(mContext.getResources().getColor(
					R.color.gray));
		}
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field only disables the button; the old results stay on screen.
				if (s.length() == 0) {
					mSeachBtn.setEnabled(false);
					mSeachBtn
							.setTextColor(mContext.getResources().getColor(
									R.color.gray));
				} else {
					// Search again as the user types
					if (mEditText.getText().toString() != null
							&& !"".equals(mEditText.getText().toString())) {
						mKeyWord = mEditText.getText().toString();
						switchToLoadView();
						// Every non-empty edit starts a new refresh, so typing "abc" sends three
						// requests, one for "a", one for "ab" and one for "abc".
						mTopicsListRequestProxy.requestRefreshInfo(1, mKeyWord);
					}
					mSeachBtn.setEnabled(true);
					mSeachBtn.setTextColor(mContext.getResources().getColor(
							R.color.theme_color));
				}
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputUtil.KeyBoard(mEditText, "close");
				// Waits 300 ms after closing the keyboard before finishing with the slide-out
				// transition.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					}
				}, 300);
			}
		});

	}
	
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		// The spinner uses a linear interpolator so it turns at a constant speed with no easing at
		// the ends of each cycle.
		Animation mAnimation = AnimationUtils.loadAnimation(
				mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}
	
	private void setEmptyContentView() {
		TextView empty = (TextView) findViewById(R.id.empty_view);
		 // Builds the not-found message with the keyword in its own color between two black
		 // fragments, then sets it as the list's empty view.
		 empty.setText(Html.fromHtml("<font color=\"#000000\">找不到与“</font><font color=\"#45a252\">"+mKeyWord+"</font><font color=\"#000000\">”相关的结果</font>"));
		mListView.setEmptyView(empty);
	}
	
	@Override
	public void onSuccess(boolean isLoadMore) {
		mListView.setVisibility(View.VISIBLE);
		
		// Keep the loading animation visible briefly before showing results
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
	private void switchToContentView(boolean isLoadMore) {
		// Drops any earlier not-found view first, so it cannot stay visible over new results.
		removeEmptyView();
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Results are read back from the proxy rather than passed in. They hold only the latest
		// page, not the whole list.
		List<AppListItem.Seach> listData = mTopicsListRequestProxy
				.getData();
		for (int i = 0; i < listData.size(); i++) {
			Log.e("topic", listData.get(i).toString());
		}
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Load-more appends the page to mContentData and sets isFirst again, so the next page can
		// be requested.
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData);
				isFirst = true;
				if (listData.size() == 0) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				}
				// A page shorter than 20 is treated as the last one. For example, 13 items remove
				// the footer and the scroll listener, so scrolling triggers nothing more, while
				// exactly 20 items show the footer and keep listening. The zero-item check above
				// is already covered here.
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
			// A refresh replaces the list when it returns items. Otherwise the list is cleared and
			// the not-found view is set.
			if (listData != null && listData.size() > 0) {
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
				
			} else {
				mContentData.clear();
				setEmptyContentView();
			}
			
		}
		mAdapter.notifyDataSetChanged();	
	}
				
		
	@Override
	public void onRequestFailure(boolean isLoadMore) {
		// Only a failed page sets the gate again, so the user can retry by scrolling to the bottom
		// once more.
		if (isLoadMore) {
			isFirst = true;
		}
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {

	}
	@Override
	public void onLoadMore() {
		// isFirst is cleared here and set again when a load-more result or failure comes back; until
		// then, repeated scroll triggers are ignored.
		if (isFirst) {
			Log.e("weicl0423", "onLoadMore");
			isFirst = false;
			// A next page is asked for only when the proxy's last data was non-empty.
			if (mTopicsListRequestProxy.getData().size()>0) {
				Log.e("weicl0423", "onLoadMore  topic");
				mTopicsListRequestProxy.requestMoreInfo(1, mKeyWord);
			}
		}
		
	}

	@Override
	public void onRefresh() {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are looked up through the parent. A row that matches neither type below opens
		// nothing.
		AppListItem.Seach item = (AppListItem.Seach) parent
				.getItemAtPosition(position);
		if (item instanceof AppListItem.SeachTopicListItem) {
			AppListItem.SeachTopicListItem topicitem = (AppListItem.SeachTopicListItem) parent
					.getItemAtPosition(position);
			// The search item is wrapped in a TopicResult, which TopicActivity receives as the
			// "topic" extra.
			AppModel.TopicResult itemEx = new AppModel.TopicResult(topicitem);
			Intent intent = new Intent();
			intent.setClass(mContext, TopicActivity.class);
			intent.putExtra("topic", itemEx);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		}
		if (item instanceof AppListItem.UserListItem) {
			AppListItem.UserListItem userItem = (AppListItem.UserListItem) item;

			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);
			// User rows open PaitouActivity with the user's id as "uid".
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

	class TopicAdapter extends BaseAdapter {

		/**
		 * Points at the activity's mContentData after construction; refreshData may point it at
		 * another list.
		 */
		private List<AppListItem.Seach> data = new ArrayList<AppListItem.Seach>();
		private Context mContext;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private static final int NO_IMAGE_TYPE = 0;
		private static final int ONE_IMAGE_TYPE = 1;
		private static final int USER_TYPE = 2;
		/**
		 * The display options set a default avatar for empty or failed URLs, disc caching, exact
		 * scaling, RGB_565 bitmaps and a 300 ms fade-in.
		 */
		public TopicAdapter(Context context, List<AppListItem.Seach> data) {
			this.mContext = context;
			this.data = data;
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}
		/**
		 * Replaces the list reference and redraws the rows.
		 */
		public void refreshData(List<AppListItem.Seach> data) {
			this.data = data;
			this.notifyDataSetChanged();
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
			return 0;
		}
		 @Override  
		public int getItemViewType(int position) {  
			// Types are 0 for a topic without a picture, 1 for a topic with a non-empty mPic, and
			// 2 for a user. Any other item falls back to 0.
			int type = 0;
			AppListItem.Seach TopicItem = data.get(position);
			if (TopicItem instanceof AppListItem.TopicsListItem) {
				AppListItem.SeachTopicListItem topic = (AppListItem.SeachTopicListItem) TopicItem;
				if (topic.mPic != null && (!"".equals(topic.mPic))) {
					type = ONE_IMAGE_TYPE;
				} else {
					type = NO_IMAGE_TYPE;
				}
			} else if (TopicItem instanceof AppListItem.UserListItem) {
				type = USER_TYPE;
			}
            return type;   
        }    
          

        @Override  
        public int getViewTypeCount() {  
            // Must stay above the largest type value (2), because the ListView recycles rows by
            // type.
            return 3;   
        }                    
			
			


		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			return getView(pos , view);
		}
		private View getView(final int pos, View convertView) {
			AppListItem.Seach item = data.get(pos);
			int type = getItemViewType(pos);   
			ViewHolder holder = null;
			// Only user rows get their own layout and holder, which is stored as the view's tag. A
			// recycled view comes back with the same type, so its tag holds the matching holder.
			if (convertView == null) {
			switch (type) {
			case USER_TYPE:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.seach_user_item , null);
				holder.avatar = (RoundedImageView) convertView
						.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvTradeJob = (TextView) convertView
						.findViewById(R.id.tv_trade_job);
				break;

			default:
				break;
			}
			convertView.setTag(holder);

			} else {
			holder = (ViewHolder) convertView.getTag();
			}
			
			switch (type) {
			case USER_TYPE:
				final AppListItem.UserListItem userListItem = (AppListItem.UserListItem) item;
				String avatar = userListItem.mAvatar;
				// The avatar URL is stored on the view's tag before the image loader is asked to
				// fill it.
				holder.avatar.setTag(avatar);
				imageLoader.displayImage(avatar, holder.avatar);
				// Tapping the avatar opens the same PaitouActivity as tapping the row, but without
				// the slide-in transition.
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", userListItem.mId);
						startActivity(toPaiTou);
					}
				});
				holder.tvName.setText(userListItem.mUserName);
				// An empty trade hides the line. Otherwise it shows "trade | job" in dark gray
				// with a light gray bar and non-breaking spaces around it.
				if (userListItem.mTrade.equals("")) {
					holder.tvTradeJob.setVisibility(View.GONE);
				} else {
					holder.tvTradeJob.setVisibility(View.VISIBLE);
					holder.tvTradeJob.setText(Html.fromHtml("<font color=\"#565656\">"+userListItem.mTrade+"</font><font color=\"#565656\">&nbsp;</font>"+"&nbsp;&nbsp;<font color=\"#bcbcbc\">|</font>&nbsp;&nbsp;"+"<font color=\"#565656\">"+ userListItem.mJob+"</font><font color=\"#565656\">&nbsp;</font>"));
				}
				break;

			default:
				break;
			}
                        
			return convertView;
		}

		class ViewHolder {
			public RoundedImageView avatar;
			public TextView tvName, tvTradeJob;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, 6 visible of 6 total sets the flag, because the whole list fits and there
		// is nothing further to scroll to.
		mVisibleFlag = ((visibleItemCount==totalItemCount) ?true:false);
	}
	// Load the next page once scrolling stops at the bottom of a list that does not fit on screen
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires only when scrolling has stopped, the last row is visible, and the list
		// is longer than the screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (view.getLastVisiblePosition() == view.getCount() - 1)
				&& mVisibleFlag==false) {
			onLoadMore();
		}
	}
	/**
	 * Hides the results area without showing the spinner.
	 */
	public void conttentViewGone(){
		mContentView.setVisibility(View.GONE);
	}
	
}
