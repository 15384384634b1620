/*
 * A ListView that adds a pull-down header for refreshing and a tap-or-scroll footer for loading
 * the next page. Touch moves drive a state machine kept in the field state (DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING), and changeHeaderViewByState turns each state into header
 * padding, arrow animation and tip text. Releasing past the threshold calls the OnRefreshListener,
 * while stopping a scroll at the footer or tapping it calls the OnLoadMoreListener. The caller
 * ends each cycle with onRefreshComplete or onLoadMoreComplete and reports how many rows came back
 * through setResultSize or setRefreshResult. Those methods compare the count with pageSize to set
 * isLoadFull, which stops further scroll-triggered loading.
 */
package com.lorvotra.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView 
implements AbsListView.OnScrollListener, View.OnClickListener {
	
	/**
	 * Finger travel is divided by this, so the header grows one pixel per three dragged; the
	 * padding updates in onTouchEvent divide by a literal 3 that matches it.
	 */
	private static final int RATIO = 3;
	/**
	 * The header states are only compared with each other, so their numbers just need to be
	 * distinct.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	
	private static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	
	/**
	 * These tags choose which empty-list message changeHeaderViewByState writes into the footer;
	 * no tag has the value 2.
	 */
	public static final int REPLY_TAG = 0;
	public static final int TAB_NOTICE_TAG = 1;
	public static final int ARTICLE_REPLY_TAG = 3;
	public static final int FAV_TAG = 4;
	public static final int CIRCLE_TAG = 5;
	public static final int NOTICE = 6;
	public static final int TOPICS = 7;
	public static final int DYNAMIC = 8;
	public static final int FOLLOW = 9;
	public static final int ATTONTION = 10;
	public static final int FANS = 11;
	/**
	 * When true, onTouchEvent hands every event straight to ListView, so pulling does nothing
	 * whatever isRefreshable holds.
	 */
	public boolean unPullRefreshable;
	
	/**
	 * SimpleDateFormat pattern for the last-updated line: year, month, day, then 24-hour hour and
	 * minute.
	 */
	private String mFmtTarget = "yyyy年MM月dd日 HH:mm";
	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mRefreshProgressBar;
	private TextView mTipsTextview;
	private TextView mLastUpdatedTextView;
	
	private int refreshTag = REPLY_TAG;

	private LayoutInflater mInflater;
	
	/**
	 * Measured once in init; the header is hidden by a top padding of minus this height, and the
	 * scaled drag distance is compared against it.
	 */
	private int headContentHeight;
	private int headContentWidth;
	
	/**
	 * Y of the touch where pull tracking began; it is only meaningful while isRecored is true.
	 */
	private int startY;
	/**
	 * Written by onScroll; pull tracking starts only when this is 0, meaning the list is at its
	 * top.
	 */
	private int firstItemIndex;
	private int state;
	
	/**
	 * Set when the state becomes RELEASE_TO_REFRESH, so the next PULL_TO_REFRESH render plays the
	 * reverse arrow turn and then clears it.
	 */
	private boolean isBack;//由下拉箭头向上变换
	/**
	 * Starts false in init and is switched on by setOnRefreshListener or setLoadRefreshAble, so no
	 * pull works until then.
	 */
	private boolean isRefreshable;
	private boolean isRecored;
	/**
	 * Chooses the network-error text over the empty text in the DONE branch; only the two-argument
	 * onRefreshComplete writes it, and the value persists into later calls.
	 */
	private boolean isException = false;
	
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	
	LorvotraApplication app;
	private Context mCtx;
	private WeakReference<Activity> weak;
	
	/**
	 * isLoadMoreable gates both scroll and tap loading; isLoadFull turns true once a page comes
	 * back shorter than pageSize.
	 */
	public boolean isLoadMoreable, isLoadFull;
	private LinearLayout mFooterView;
	private View mLoadFull;
	private TextView mLoadMoreText;
	private TextView mTvLoadFull;
	private ProgressBar mLoadMoreProgressBar;
	/**
	 * True when every row, header and footer included, fits on screen, which keeps
	 * onScrollStateChanged from loading more on a list that cannot scroll.
	 */
	private boolean mVisibleFlag;
	
	private LinearLayout mNoticenull;//没有数据加载提示
	/**
	 * A page of exactly this many rows means more may follow; fewer means the end was reached.
	 */
	private int pageSize = 20;
	
	/**
	 * The context must be an Activity, and its application must be a LorvotraApplication, or the
	 * casts throw.
	 */
	public RefreshListView(Context context) {
		
		// The two-argument constructor already runs init, so everything is built before this line.
		this(context, null);
		weak = new WeakReference<Activity>((Activity) context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mCtx = context;
		weak = new WeakReference<Activity>((Activity) context);
		init(context);
	}
	
	private void init(Context context) {
		
		mInflater = LayoutInflater.from(context);
		
		Activity act = (Activity) context;
		app = (LorvotraApplication) act.getApplication();
		
		// Both views are inflated with no parent, so measureView falls back to its own layout
		// params.
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.head, null);
		mFooterView = (LinearLayout) mInflater.inflate(R.layout.footer, null);

		mFooterView.setOnClickListener(this);
		mLoadFull = mFooterView.findViewById(R.id.loadFull);
		
		mNoticenull = (LinearLayout)mFooterView.findViewById(R.id.no_empty_view);
		mLoadMoreProgressBar = (ProgressBar) mFooterView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFooterView.findViewById(R.id.load_more_text);
		mTvLoadFull  = (TextView) mFooterView.findViewById(R.id.text_loadFull);
		
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mArrowImageView.setMinimumWidth(70);
		mArrowImageView.setMinimumHeight(50);
		
		mRefreshProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextview = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		
		// The header has not been laid out yet, so it is measured by hand to learn its height.
		measureView(mHeadView);
		headContentHeight = mHeadView.getMeasuredHeight();
		headContentWidth = mHeadView.getMeasuredWidth();
		
		// A header 80 px tall gets a top padding of -80, which pushes it fully above the first
		// row.
		mHeadView.setPadding(0, -1 * headContentHeight, 0, 0);
		mHeadView.invalidate();
		
		// Passed as not selectable, so header and footer do not act as data rows; the footer stays
		// hidden until the first DONE render shows it.
		addHeaderView(mHeadView, null, false);
		addFooterView(mFooterView, null, false);
		
		mFooterView.setVisibility(View.GONE);
		
		setOnScrollListener(this);
		
		// Turns the arrow 180 degrees about its center once the release threshold is crossed;
		// fill-after keeps the final angle, and reverseAnimation turns it back.
		animation = new RotateAnimation(0, -180, 
					RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		
		reverseAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		
		state = DONE;
		isRefreshable = false;
		unPullRefreshable=false;
		// Fading edges are switched off.
		setFadingEdgeLength(0);
	}
	
	/**
	 * Records the first visible position for onTouchEvent and marks whether the whole list fits on
	 * screen.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, 
						int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisiableItem;
		if (totalItemCount == visibleItemCount){
			
			mVisibleFlag = true;
		}else{
			
			mVisibleFlag = false;
		}
		
		// The title listener hears the first visible position on every scroll callback.
		if(paitouTitleListener!=null){
			paitouTitleListener.setTitleLayout(firstVisiableItem);
		}
		
	}

	/**
	 * getCount includes the header and footer, so with one header, 20 rows and the footer, the
	 * last position is 21, which is the footer while it is attached.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			 
			 // Loading starts only when scrolling stops with that last position visible on a list
			 // taller than the screen.
			 if(view.getLastVisiblePosition() == view.getCount() - 1 && !mVisibleFlag){
					
				 if (isLoadMoreable && !isLoadFull) {
						
					 	loadMore();
				 }
				 
			 }
		}
	}
	
	private void ifNeedLoad(AbsListView view, int scrollState) {
		if(isLoadFull){
			
			if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
				
				try{
					
					if(!isLoadMoreable&&view.getLastVisiblePosition()==view.getPositionForView(mFooterView)&&!isLoadFull){
						
						loadMore();
						isLoadMoreable=true;
					}
				}catch(java.lang.Exception e){
					
				}
			}
		}
	}
	
	/**
	 * Shows the loading text and progress in the footer before calling the listener; the footer
	 * keeps this look until onLoadMoreComplete resets it.
	 */
	private void loadMore() {
		mLoadMoreText.setVisibility(View.VISIBLE);
		mLoadMoreText.setText(R.string.load_more_ing);
		mLoadMoreProgressBar.setVisibility(View.VISIBLE);
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}
	
	/**
	 * Runs the pull gesture and always ends in super.onTouchEvent, so the list still scrolls
	 * normally underneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Activity activity = weak.get();
		
		if(unPullRefreshable){
			
			return super.onTouchEvent(event);
		}
		
		if (isRefreshable) {
			
			switch(event.getAction()) {
			
				case MotionEvent.ACTION_DOWN:{
					// A press starts tracking only when the list is already at its top.
					if (firstItemIndex == 0 && !isRecored) {
					    isRecored = true;
					    startY = (int) event.getY();
					}
					
					break;
				}
				
				case MotionEvent.ACTION_UP:{
					
					// On release, a pull short of the threshold falls back to DONE and hides the
					// header; a pull past it pins the header in REFRESHING before the listener is
					// called.
					if (state != REFRESHING && state != LOADING) {
						
					  if (state == PULL_TO_REFRESH) {
					      state = DONE;
					      changeHeaderViewByState();
					  }
					  
					  if (state == RELEASE_TO_REFRESH) {
					      state = REFRESHING;
					      changeHeaderViewByState();
					      
					      refresh();
					  }
					}
					
					// Tracking is reset after every release so the next gesture measures from a
					// fresh start point.
					isRecored = false;
				    isBack = false;
				    
				    break;
				}
				
				case MotionEvent.ACTION_MOVE:{
					int tempY = (int) event.getY();
					
					// If the list reached its top in the middle of a drag, tracking starts here,
					// so the header grows from zero rather than jumping.
					if (!isRecored && firstItemIndex == 0) {
					    isRecored = true;
					    startY = tempY;
					}
					
					// The checks below run in sequence on one event, so a state can change and
					// then be acted on again in the same move.
					if (state != REFRESHING && isRecored && state != LOADING) {
						
					    // 可以松手去刷新了
					    if (state == RELEASE_TO_REFRESH) {
						    // Keeps the list at its top while the header is stretched. With an 80
						    // px header, a 300 px drag gives 100 and enters RELEASE_TO_REFRESH;
						    // dragging back to 200 gives 66, which returns to PULL_TO_REFRESH with
						    // the reverse arrow.
						    setSelection(0);
						    if (((tempY - startY)/RATIO < headContentHeight)
							    && (tempY - startY) > 0) {
								state = PULL_TO_REFRESH;
								changeHeaderViewByState();
						    }else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
						    }
					    }
					    
					    // 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					    if (state == PULL_TO_REFRESH) {
					    	
						    setSelection(0);
						    if ((tempY - startY)/RATIO >= headContentHeight) {  //下拉距离 大于等于 Head高度
						    	
								state = RELEASE_TO_REFRESH;
								isBack = true;
								changeHeaderViewByState();
						    }
						    else if (tempY - startY <= 0) {
						    	
								state = DONE;
								changeHeaderViewByState();
						    }
					    }
					    
					    // DONE状态下
					    if (state == DONE) {
					    	
							// Any downward travel from DONE starts a pull, which the padding step
							// below then shows.
							if (tempY - startY > 0) {
								
							    state = PULL_TO_REFRESH;
							    changeHeaderViewByState();
							}
					    }
					    
					    // 更新headView的size
					    if (state == PULL_TO_REFRESH) {
						    // With an 80 px header and a 150 px drag, the padding is -80 + 50 =
						    // -30, so 50 px of the header show.
						    mHeadView.setPadding(0, -1 * headContentHeight
							    + (tempY - startY)/3, 0, 0);
					 
					    }
					    
					    // 更新headView的paddingTop
					    if (state == RELEASE_TO_REFRESH) {
						    // Same formula past the threshold: a 300 px drag gives 100 - 80 = 20,
						    // showing the whole header plus a 20 px gap.
						    mHeadView.setPadding(0, (tempY - startY)/3
							    - headContentHeight, 0, 0);
						    
					    }
					}
					
					break;
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Applies the current state to the header and footer views; each case sets every view it
	 * depends on, so the cases do not rely on the order they run in.
	 */
	private void changeHeaderViewByState() {
		
		switch (state) {
		
			case RELEASE_TO_REFRESH:
				mArrowImageView.setVisibility(View.VISIBLE);
				mRefreshProgressBar.setVisibility(View.GONE);
				mTipsTextview.setVisibility(View.VISIBLE);
				mLastUpdatedTextView.setVisibility(View.VISIBLE);
				
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(animation);
				
				mTipsTextview.setText(mCtx.getString(R.string.release_to_refresh));
				
				break;
			
			case PULL_TO_REFRESH:
				mRefreshProgressBar.setVisibility(View.GONE);
				mTipsTextview.setVisibility(View.VISIBLE);
				mLastUpdatedTextView.setVisibility(View.VISIBLE);
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.VISIBLE);
				
				// 是由RELEASE_To_REFRESH状态转变来的
				if (isBack) {
					isBack = false;
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(reverseAnimation);
					
					mTipsTextview.setText(mCtx.getString(R.string.drop_down_to_refresh));
				}else {
					mTipsTextview.setText(mCtx.getString(R.string.drop_down_to_refresh));
				}
				
				break;
			
			case REFRESHING:
				// Pins the header fully open and hides the footer while a refresh runs.
				mHeadView.setPadding(0, 0, 0, 0);
				
				mRefreshProgressBar.setVisibility(View.VISIBLE);
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.GONE);
				mTipsTextview.setText(mCtx.getString(R.string.refreshing));
				mLastUpdatedTextView.setVisibility(View.VISIBLE);
				
				mFooterView.setVisibility(View.GONE);
				
				break;
			
			case DONE:
				// Hides the header and shows the footer again; getAdapter is read just below, so
				// an adapter must be set before any complete method runs.
				mHeadView.setPadding(0, -1 * headContentHeight, 0, 0);
				
				mRefreshProgressBar.setVisibility(View.GONE);
				mArrowImageView.clearAnimation();
				mArrowImageView.setImageResource(R.drawable.arrow);
				mTipsTextview.setText(mCtx.getString(R.string.drop_down_to_refresh));
				mLastUpdatedTextView.setVisibility(View.VISIBLE);
				
				mFooterView.setVisibility(View.VISIBLE);
				
				// ListView wraps the adapter when it has headers, and the wrapper reports empty
				// only when the data adapter does. A list with rows allows loading more; an empty
				// one writes the tag's message and turns loading off, so the footer becomes a
				// fixed notice.
				if(!getAdapter().isEmpty()){
					Log.e("listview", "isempty 2");
					isLoadMoreable=true;
				}else{
					Log.e("listview", "isempty");
					switch (refreshTag) {
					// REPLY_TAG ignores isException and keeps the text color, and FAV_TAG also
					// keeps the color; the other tags switch to gray.
					case REPLY_TAG:
						mLoadMoreText.setText(R.string.relply_no_data);
						break;
					case TAB_NOTICE_TAG:
						ColorStateList csl11 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl11 != null) {
							mLoadMoreText.setTextColor(csl11);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
							mLoadMoreText.setText(R.string.tab_notice_load_empty);
						}
						break;
					case ARTICLE_REPLY_TAG:
						ColorStateList csl10 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl10 != null) {
							mLoadMoreText.setTextColor(csl10);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
							mLoadMoreText.setText(R.string.article_reply_load_empty);
						}
						break;
					case FAV_TAG:
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
							mLoadMoreText.setText(R.string.article_fav_load_empty);
						}
						break;
					case CIRCLE_TAG:
						ColorStateList csl9 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl9 != null) {
							mLoadMoreText.setTextColor(csl9);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
							mLoadMoreText.setText(R.string.circle_load_empty);
						}
						break;
						
					case NOTICE:
						ColorStateList csl8 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl8 != null) {
							mLoadMoreText.setTextColor(csl8);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
							mLoadMoreText.setText(R.string.notice_load_empty);
						}
						break;
					case TOPICS:
						ColorStateList csl7 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl7 != null) {
							mLoadMoreText.setTextColor(csl7);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
						mLoadMoreText.setText(R.string.topic_load_empty);
						}
						break;
					case DYNAMIC:
						ColorStateList csl6 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl6 != null) {
							mLoadMoreText.setTextColor(csl6);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
						mLoadMoreText.setText(R.string.dynamic_load_empty);
						}
						break;
					case FOLLOW:
						ColorStateList csl5 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl5 != null) {
							mLoadMoreText.setTextColor(csl5);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
						mLoadMoreText.setText(R.string.follow_load_empty);
						}
						break;
					case ATTONTION:
						ColorStateList csl4 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl4 != null) {
							mLoadMoreText.setTextColor(csl4);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
							mLoadMoreText.setText(R.string.topic_attention_empty);
						}
						break;
					case FANS:
						ColorStateList csl3 = mCtx.getResources().getColorStateList(R.color.gray);
						if (csl3 != null) {
							mLoadMoreText.setTextColor(csl3);
						}
						if(isException){
							mLoadMoreText.setText(R.string.load_netexception);
						}else{
							mLoadMoreText.setText(R.string.topic_fans_empty);
						}
						break;
					}
					isLoadMoreable=false;
				}
				break;
		}
	}
	
	/**
	 * Sorts a loaded page by size, with pageSize 20: 0 marks the list full, 1 to 19 marks it full
	 * and hides the footer, and exactly 20 keeps loading on. Negative or larger counts change
	 * nothing.
	 */
	public void setResultSize(int resultSize, boolean isFooter){
		if(resultSize==0){//没有加载到数据
			
			isLoadFull = true;
			mLoadFull.setVisibility(View.GONE);
			
			mLoadMoreProgressBar.setVisibility(View.GONE);
			// With isFooter set, the footer is hidden and collapsed by a negative padding of its
			// current height; otherwise its text stays visible, for example to show an empty
			// message.
			if(isFooter){
				
				mFooterView.setVisibility(View.GONE);
				mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
				mLoadFull.setVisibility(View.VISIBLE);
				mLoadMoreProgressBar.setVisibility(View.GONE);
				mLoadMoreText.setVisibility(GONE);
			}else{
				
				mLoadFull.setVisibility(View.GONE);
				
				mLoadMoreProgressBar.setVisibility(View.GONE);
				mLoadMoreText.setVisibility(VISIBLE);
			}
		}else if(resultSize >0 && resultSize < pageSize){
			
			isLoadFull = true;
			mFooterView.setVisibility(View.GONE);
			mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
			mLoadFull.setVisibility(View.VISIBLE);
			mLoadMoreProgressBar.setVisibility(View.GONE);
			mLoadMoreText.setVisibility(GONE);
		}else if(resultSize == pageSize){
			
			isLoadFull = false;
			mLoadFull.setVisibility(View.GONE);
			
			mLoadMoreProgressBar.setVisibility(View.VISIBLE);
			mLoadMoreText.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Like setResultSize but for a refresh: from 0 to pageSize - 1 the footer stays visible with
	 * its load-full view and is disabled, so taps no longer reach onClick.
	 */
	public void setRefreshResult(int resultSize){
		
		if(resultSize > -1 && resultSize < pageSize){
			
			isLoadFull = true;
			mLoadMoreProgressBar.setVisibility(View.GONE);
			mLoadMoreText.setVisibility(GONE);
			
			mFooterView.setVisibility(View.VISIBLE);
			mLoadFull.setVisibility(View.VISIBLE);
			mFooterView.setEnabled(false);
		}else if(resultSize == pageSize){
			
			isLoadFull = false;
			mLoadFull.setVisibility(View.GONE);
			
			mLoadMoreProgressBar.setVisibility(View.VISIBLE);
			mLoadMoreText.setVisibility(VISIBLE);
			
			mFooterView.setEnabled(true);
		}
	}
	
	/**
	 * Registering a listener is what turns the pull gesture on.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		
		this.loadMoreListener = loadMoreListener;
		isLoadMoreable = true;
	}
	
	/**
	 * Shows the refreshing header from code without calling the refresh listener. Each case copies
	 * a matching tag, so an unknown tag leaves refreshTag unchanged.
	 */
	public void onRefreshing(int tag) {
		
		state = REFRESHING;
		switch (tag) {
		case REPLY_TAG:
			
			refreshTag = REPLY_TAG;
			break;
		case TAB_NOTICE_TAG:
			
			refreshTag = TAB_NOTICE_TAG;
			break;
		case ARTICLE_REPLY_TAG:
			
			refreshTag = ARTICLE_REPLY_TAG;
			break;
		case FAV_TAG:
			
			refreshTag = FAV_TAG;
			break;
		case CIRCLE_TAG:
			
			refreshTag = CIRCLE_TAG;
			break;
		
		case NOTICE:
			
			refreshTag = NOTICE;
			break;
		case TOPICS:
			
			refreshTag = TOPICS;
			break;
		case DYNAMIC:
	
			refreshTag = DYNAMIC;
			break;
		case FOLLOW:
			
			refreshTag = FOLLOW;
			break;
		case ATTONTION:
		
			refreshTag = ATTONTION;
			break;
		case FANS:
			
			refreshTag = FANS;
			break;
		}
		
		changeHeaderViewByState();
	}
	
	/**
	 * Records the tag under the same rule as onRefreshing, stamps the current time, then renders
	 * DONE, which picks the footer text from the tag.
	 */
	public void onRefreshComplete(int tag) {
		
		state = DONE; 
		
		switch (tag) {
		
			case REPLY_TAG:
				
				refreshTag = REPLY_TAG;
				break;
			case TAB_NOTICE_TAG:
				
				refreshTag = TAB_NOTICE_TAG;
				break;
			case ARTICLE_REPLY_TAG:
				
				refreshTag = ARTICLE_REPLY_TAG;
				break;
			case FAV_TAG:
				
				refreshTag = FAV_TAG;
				break;
			case CIRCLE_TAG:
			
				refreshTag = CIRCLE_TAG;
				break;
			case NOTICE:
			
				refreshTag = NOTICE;
				break;
			case TOPICS:
		
				refreshTag = TOPICS;
				break;
			case DYNAMIC:
	
				refreshTag = DYNAMIC;
				break;
			case FOLLOW:
			
				refreshTag = FOLLOW;
				break;
			case ATTONTION:
				
				refreshTag = ATTONTION;
				break;
			case FANS:
			
				refreshTag = FANS;
				break;
		}
		
		mLastUpdatedTextView.setText(new StringBuilder()
			.append(mCtx.getString(R.string.last_updated))
			.append(new SimpleDateFormat(mFmtTarget).format(new Date())).toString());
		
		changeHeaderViewByState();
	}
	
	/**
	 * The stored isException stays in force for later calls of the other overloads.
	 */
	public void onRefreshComplete(int tag, boolean isException) {
		
		state = DONE; 
		
		this.isException = isException;
		
		switch (tag) {
		
			case REPLY_TAG:
				
				refreshTag = REPLY_TAG;
				break;
			case TAB_NOTICE_TAG:
				
				refreshTag = TAB_NOTICE_TAG;
				break;
			case ARTICLE_REPLY_TAG:
				
				refreshTag = ARTICLE_REPLY_TAG;
				break;
			case FAV_TAG:
				
				refreshTag = FAV_TAG;
				break;
			case CIRCLE_TAG:
			
				refreshTag = CIRCLE_TAG;
				break;
				
			case NOTICE:
					
					refreshTag = NOTICE;
					break;
		 
			case TOPICS:
			
					refreshTag = TOPICS;
					break;
			case DYNAMIC:
			
					refreshTag = DYNAMIC;
					break;
			case FOLLOW:
					
					refreshTag = FOLLOW;
					break;
			case ATTONTION:
						
					refreshTag = ATTONTION;
					break;
			case FANS:
			
					refreshTag = FANS;
					break;
		}
		
		mLastUpdatedTextView.setText(new StringBuilder()
			.append(mCtx.getString(R.string.last_updated))
			.append(new SimpleDateFormat(mFmtTarget).format(new Date())).toString());
		
		changeHeaderViewByState();
	}
	
	/**
	 * Neither updates the timestamp nor changes refreshTag; it only renders DONE.
	 */
	public void onRefreshComplete() {
		state = DONE;
	
		
		changeHeaderViewByState();
	}

	/**
	 * Resets the footer after a successful page. The header is not re-rendered here.
	 */
	public void onLoadMoreComplete() {
		state = DONE;
	
		
		mLoadMoreText.setText(R.string.load_more);
		mLoadMoreProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves the footer showing the network-error text with its progress hidden.
	 */
	public void onLoadMoreComplete(boolean isException) {
		state = DONE;
	
		
		mLoadMoreText.setText(R.string.e_network);
		mLoadMoreProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Changes visibility only; the footer stays in the list's footer count.
	 */
	public void onToggleFooterView(boolean toggle) {
		
		if(toggle)
			mFooterView.setVisibility(VISIBLE);
		else
			mFooterView.setVisibility(GONE);
	}
	
	public void onToggleHeaderView(boolean toggle) {
		
		if(toggle)
			mHeadView.setVisibility(VISIBLE);
		else
			mHeadView.setVisibility(GONE);
	}
	
	private void refresh() {
		
		if (refreshListener != null) {
		    refreshListener.onRefresh();
		}
	}
	
	/**
	 * Width uses a zero parent spec. An explicit positive height is measured exactly, and anything
	 * else is measured unbounded, so wrap-content reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
		    p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}	
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		}else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	
	/**
	 * This overloads setAdapter rather than overriding it, so a call through a ListAdapter-typed
	 * variable goes to ListView's version and skips the timestamp.
	 */
	public void setAdapter(BaseAdapter adapter) {
		
		super.setAdapter(adapter);
		
		mLastUpdatedTextView.setText(new StringBuilder()
			.append(mCtx.getString(R.string.last_updated))
			.append(new SimpleDateFormat(mFmtTarget).format(new Date())).toString());
	}

	/**
	 * A footer tap loads more only while loading is allowed; once the footer is disabled, taps do
	 * not arrive here.
	 */
	@Override
	public void onClick(View v) {

		if (isLoadMoreable)
			loadMore();
	}
	
	/**
	 * The counts include every footer, so the footer is added only when there are none and removed
	 * only when it is the single one.
	 */
	public void setLoadMoreAble(boolean set){
		
		isLoadMoreable = set;
		if(set){
			
			if (getFooterViewsCount() == 0)
				addFooterView(mFooterView);
		}else{
			
			if (1 == getFooterViewsCount())
				removeFooterView(mFooterView);
		}
	}
	
	/**
	 * When disabling, the footer is kept and the size is passed to setRefreshResult instead.
	 */
	public void setLoadMoreAble(boolean set, int size){
		
		isLoadMoreable = set;
		if(set){
			
			if (getFooterViewsCount() == 0)
				addFooterView(mFooterView);
		}else{
			
			if (1 == getFooterViewsCount())
				setRefreshResult(size);
		}
	}
	
	/**
	 * Affects only later calls to setResultSize and setRefreshResult.
	 */
	public void setPageSize(int pageSize){
		
		this.pageSize = pageSize;
	}
	
	/**
	 * Re-adding with the one-argument addHeaderView makes the header selectable, unlike the way
	 * init adds it.
	 */
	public void setLoadRefreshAble(boolean set){
		
		isRefreshable = set;
		if(set){
			
			if (getHeaderViewsCount() == 0)
				addHeaderView(mHeadView);
		}else{
			
			if (1 == getHeaderViewsCount())
				removeHeaderView(mHeadView);
		}
	}
	
	/**
	 * Removes the footer and also hides it, so toggling it back on does not reattach it.
	 */
	public void removeFooterView(){
		
		removeFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
	}
	
	/**
	 * Takes a color resource id, not a color value.
	 */
	public void setFooterBackgroundColor(int resourse){
		
		mFooterView.setBackgroundColor(mCtx.getResources().getColor(resourse));
	}
	
	public void setFooterLoadFullText(String s){
		
		mTvLoadFull.setText(s);
	}
	
	/**
	 * Called on every scroll with the first visible position, header included.
	 */
	public interface OnPaitouTitleListener {
		
		public void setTitleLayout(int firstItem);
		
	}
	
	private OnPaitouTitleListener paitouTitleListener;
	
	public void setOnPaitouTitleListener(OnPaitouTitleListener pl){
		this.paitouTitleListener = pl;
	}
	
}
