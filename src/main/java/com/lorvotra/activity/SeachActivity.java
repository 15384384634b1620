/*
 * Search screen for users, circles and topics, driven by the text box. Each non-empty edit sends a
 * first-page request through SeachTopicsAndUserListRequestProxy. The proxy's callbacks switch
 * between four panes (initial, loading, failure, content) and fill one mixed-type list held in
 * mContentData and drawn by TopicAdapter. Reaching the list end asks for another page, with
 * isFirst keeping load-more requests one at a time. Circle rows have follow/unfollow buttons that
 * send action 21 or 22 through ClientEngine. Those replies arrive on the second
 * onSuccess/onRequestFailure pair, which act on mBoardListItem and the two views that
 * follow/unfollow stored for the most recent toggle.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.Seach;
import com.lorvotra.model.AppListItem.SeachTopicListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel.BoardFollowOrUnFollow;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.SeachTopicsAndUserListRequestProxy;
import com.lorvotra.network.proxy.SeachTopicsAndUserListRequestProxy.IRequestResult;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundAngleImageView;
import com.lorvotra.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two callback interfaces are implemented, so onSuccess, onRequestFailure and onAnylizeFailure
 * each appear twice. The boolean forms receive search results from the proxy; the forms taking a
 * request action receive the circle follow/unfollow replies from ClientEngine.
 */
public class SeachActivity extends BaseActivity implements
		IRequestResult, OnItemClickListener, OnLoadMoreListener,
		OnClickListener, TextWatcher, IRequestDataPacketCallback {
	private static final String TAG = "SeachActivity";

	private TextView mTvBack;
	private RefreshListView mListView;
	private TextView mEmpty;
	/**
	 * The same list object is handed to TopicAdapter and passed back on every refreshData call, so
	 * the clear/addAll calls below change the adapter's rows directly.
	 */
	private List<Seach> mContentData = new ArrayList<Seach>();
	private ClearEditText mEditText;
	private TopicAdapter mAdapter;
	private View mContentView;
	/**
	 * Guards onLoadMore so only one load-more request runs at a time. It is set back to true when
	 * a load-more page has been applied in switchToContentView or the load-more request failed.
	 */
	private boolean isFirst = true;
	private Context mContext;

	private SeachTopicsAndUserListRequestProxy mTopicsListRequestProxy;
	private ClientEngine mClientEngine;
	/**
	 * Set by onTextChanged and onRefreshing. onSuccess reads it when its timer ends, so a reply
	 * that arrives after the box was emptied is dropped and the initial pane stays.
	 */
	private boolean mIsEmpty; // 判断是否是搜索框为空的状态
	private View initView;
	private View mLoadView; // 加载进度条
	private ImageView mAnimationView;// 动画View
	private SearchReceiver mSearchReceiver;
	/**
	 * Circle row whose follow or unfollow is waiting for a reply; the reply handlers confirm or
	 * roll back its mFollowed. A second toggle before the first reply overwrites it.
	 */
	private BoardListItem mBoardListItem;
	private boolean mVisibleFlag;
	/**
	 * Spinner and button of that circle's row, looked up by tag in follow/unfollow; the reply
	 * handlers and their timers restore them.
	 */
	private ImageView mImageAddOrExitCircle, addAnimationView;
	/**
	 * Created in initView, so the null checks in the follow reply handlers always pass. On success
	 * the handlers replace it with a new dialog; on failure they reuse the existing one.
	 */
	private CustomDialog mPDialog;
	// 新的圈子
	private ArrayList<BoardListItem> mFirstAddCircleBoardNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_topic_fragment);
		mContext = this;

		// 友盟数据统计，搜索次数
		UmengAgent.onEvent(mContext, "home_search");

		// findView must run first, because initView uses the views it looks up.
		findView();
		initView();

	}

	private View mRlFailView;

	private void findView() {

		mRlFailView = findViewById(R.id.rl_fail);

		mEmpty = (TextView) findViewById(R.id.empty_view);

		TextView mTvContact = (TextView) findViewById(R.id.tv_failtocontact);

		TextView mTvR = (TextView) findViewById(R.id.tv_check_net);

		mEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mTvBack = (TextView) findViewById(R.id.tv_back);

		// Hides the keyboard before finish so it does not stay over the screen being returned to.
		mTvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputUtil.HideKeyboard(mEditText);
				finish();
				UiUtils.rightIn(mContext);
			}
		});

		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (RefreshListView) findViewById(R.id.listview);
		// The engine that sends the follow/unfollow requests; onDestroy cancels its tasks for this
		// context.
		mClientEngine = ClientEngine.getInstance(mContext);
		initView = findViewById(R.id.init_view);

		TextView mTvHint = (TextView) findViewById(R.id.tv_searchmore);
		TextView mTvTopic = (TextView) findViewById(R.id.tv_topic);
		TextView mTvCircle = (TextView) findViewById(R.id.tv_circle);
		TextView mTvUser = (TextView) findViewById(R.id.tv_username);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		// From here every edit of the box reaches onTextChanged, which may start a search.
		mEditText.addTextChangedListener(this);
	}

	private void initView() {
		mPDialog = new CustomDialog(mContext);
		mSearchReceiver = new SearchReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvotra.actio.addfollow.Changed");
		// Registered here and unregistered in onDestroy. The broadcast keeps the follow state of
		// circle rows in step with changes made on other screens.
		registerReceiver(mSearchReceiver, intentFilter);
		// 新的圈子
		mFirstAddCircleBoardNames = new ArrayList<BoardListItem>();

		// Adapter and activity share mContentData, which is empty until the first result.
		mAdapter = new TopicAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);

		// The proxy reports back through this activity's boolean-argument callbacks.
		mTopicsListRequestProxy = new SeachTopicsAndUserListRequestProxy(
				mContext, this);
		mListView.setOnItemClickListener(this);

		// The screen opens on the initial pane; the content, loading and failure panes stay hidden
		// until a search starts.
		initView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mListView.setOnLoadMoreListener(this);
		// Any touch on the list closes the keyboard. Returning false leaves the event to the list,
		// so scrolling and row clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputUtil.KeyBoard(mEditText, "close");
				mEditText.clearFocus();
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancels outstanding engine tasks and the search request before the activity's views are
		// released.
		unregisterReceiver(mSearchReceiver);
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fail:
			onRefreshing();
			break;
		default:
			break;
		}
	}

	/**
	 * Retry from the failure pane. It searches only when the trimmed text is non-empty and
	 * otherwise shows a toast without sending a request.
	 */
	private void onRefreshing() {
		String mOrder = mEditText.getText().toString().trim();
		if (mOrder.length() > 0) {
			mIsEmpty = false;
			seach();
		} else {
			Toast.makeText(mContext, "请输入您要搜索的关键词", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sends a first-page request (first argument 0, while onLoadMore passes 2) for the trimmed
	 * text, then shows the loading pane until a callback swaps it.
	 */
	private void seach() {
		mTopicsListRequestProxy.requestRefreshInfo(0, mEditText.getText()
				.toString().trim());
		switchToLoadView();
	}

	private void switchToLoadView() {
		initView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);

		// Back stays disabled while loading. switchToFailView, switchToContentView and the
		// mIsEmpty branches of onSuccess and onRequestFailure enable it again.
		mTvBack.setEnabled(false);
	}

	private void switchToFailView() {
		initView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);

		mTvBack.setEnabled(true);
	}

	// 搜索结果为空时显示的视图
	private void setEmptyContentView() {
		// While attached, the list shows mEmpty whenever the adapter has no rows; removeEmptyView
		// detaches it.
		mListView.setEmptyView(mEmpty);
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		new CountDownTimer(400, 200) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// mIsEmpty is read when the timer ends, not when the reply arrived, so emptying
				// the box during the 400 ms still drops the result.
				if (mIsEmpty) {
					initView.setVisibility(View.VISIBLE);
					mAnimationView.clearAnimation();
					mAnimationView.setVisibility(View.GONE);
					mContentView.setVisibility(View.GONE);
					mLoadView.setVisibility(View.GONE);
					mRlFailView.setVisibility(View.GONE);
					mTvBack.setEnabled(true);
				} else {
					initView.setVisibility(View.GONE);
					mLoadView.setVisibility(View.GONE);
					mContentView.setVisibility(View.VISIBLE);
					switchToContentView(isLoadMore);

				}
			}

		}.start();

	}

	/**
	 * Applies the proxy's latest page to the list. Load-more pages are appended and release the
	 * isFirst guard; a first page replaces the rows and scrolls to the top.
	 */
	private void switchToContentView(boolean isLoadMore) {
		// 取出listView的emptyview

		removeEmptyView();
		mContentView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);

		mTvBack.setEnabled(true);

		// Treated as the latest page only: it is appended on load-more and replaces the rows on a
		// refresh.
		List<Seach> listData = mTopicsListRequestProxy.getData();
		for (int i = 0; i < listData.size(); i++) {
			com.lorvotra.util.Log.e("topic", listData.get(i).toString());
		}
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData);
				isFirst = true;
				// Pages hold 20 rows, so a short page is taken as the last one. A page of 13 rows
				// calls setLoadMoreAble(false, 13); a full page of 20 keeps load-more on.
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mAdapter.refreshData(mContentData);
				mListView.onLoadMoreComplete();
			}
		} else {
			// A first page with no results clears the old rows and installs the empty view.
			// removeEmptyView detaches it again when the next result arrives.
			if (listData.size() == 0) {
				// 没有搜索结果
				mContentData.clear();
				mAdapter.refreshData(mContentData);
				setEmptyContentView();
			}
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mListView.setRefreshResult(listData.size());
				mAdapter.refreshData(mContentData);
				// A new search starts at the top and not at the scroll position of the previous
				// result.
				mListView.setSelection(0);
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onRequestFailure(boolean isLoadMore) {
		if (isLoadMore) {
			isFirst = true;
			mListView.onLoadMoreComplete();
			return;
		}
		if (mIsEmpty) {
			mTvBack.setEnabled(true);
			return;
		}
		switchToFailView();
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		// A reply that cannot be parsed is handled like a failed request.
		onRequestFailure(isLoadMore);

	}

	@Override
	public void onLoadMore() {
		if (isFirst) {
			if (mTopicsListRequestProxy.getData().size() > 0) {
				isFirst = false;
				mTopicsListRequestProxy.requestMoreInfo(2, mEditText.getText()
						.toString().trim());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and separator rows are disabled in isEnabled, so the rows that reach here are
		// topics, user rows, the look-more row and circle rows.
		Seach item = (Seach) parent.getItemAtPosition(position);
		if (item instanceof SeachTopicListItem) {
			// 最热话题
			SeachTopicListItem topicitem = (SeachTopicListItem) parent
					.getItemAtPosition(position);

			// 文章详情
			TopicResult itemEx = new TopicResult(topicitem);

			Intent intent = new Intent();
			// The topic's mType picks the detail screen: 8 or 11 open Topic8Activity, 9 opens
			// TopicVoteActivity, and any other value opens TopicActivity. The TopicResult is
			// passed as the "topic" extra.
			if (itemEx.mType == 8 || itemEx.mType == 11) {
				intent.setClass(mContext, Topic8Activity.class);
			} else if (itemEx.mType == 9) {

				intent.setClass(mContext, TopicVoteActivity.class);

			} else {
				// 非聊天话题
				intent.setClass(mContext, TopicActivity.class);
			}
			intent.putExtra("topic", itemEx);// 跳到详情页面
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		} else if (item instanceof UserListItem) {

			UserListItem userItem = (UserListItem) item;
			// Type 7 rows are separators and do nothing. Type 2 is the look-more row, which opens
			// the user search with the current text; any other user row opens the profile for its
			// mId.
			if (userItem.type != 7) {

				if (userItem.type == 2) {// 跳到用户搜索
					Intent toPaiTou = new Intent();
					toPaiTou.setClass(mContext, SeachUserActivity.class);
					toPaiTou.putExtra("order", mEditText.getText().toString()
							.trim());
					startActivity(toPaiTou);
					UiUtils.LeftIn(mContext);
				} else {
					// 排头个人详情
					Intent toPaiTou = new Intent();
					toPaiTou.setClass(mContext, PaitouActivity.class);
					toPaiTou.putExtra("uid", userItem.mId);
					startActivity(toPaiTou);
					UiUtils.LeftIn(mContext);
				}
			}
		} else if (item instanceof BoardListItem) {
			// 圈子
			BoardListItem board = (BoardListItem) item;
			// Works on a copy, so setting mtag here leaves the row in mContentData unchanged. mtag
			// is 2 when the circle is followed and 3 otherwise.
			BoardListItem borad1 = new BoardListItem();
			borad1.mId = board.mId;
			borad1.mName = board.mName;
			borad1.mFollower = board.mFollower;
			borad1.mIcon = board.mIcon;
			borad1.mTopicNum = board.mTopicNum;

			if (board.mFollowed == 1) {
				borad1.mtag = 2;
			} else {
				borad1.mtag = 3;
			}

			TopicsListItem itemEx = new TopicsListItem(borad1);
			// Stores the copy and its wrapper in the CircleListSeek singleton before the circle
			// screen starts.
			CircleListSeek.getInstance().setmTypeItem(borad1);
			CircleListSeek.getInstance().setmInfoItem(itemEx);
			// 跳转到圈子
			goTopicsActivity(borad1);

		}

	}

	private void goTopicsActivity(BoardListItem borad) {
		Intent intent = new Intent();
		// Circle id 3 opens TopicsActivity. Every other circle opens TopicsFragmentActivity with
		// the guide flag.
		if (borad.mId == 3) {
			intent.setClass((Activity) mContext, TopicsActivity.class);
		} else {
			intent.setClass((Activity) mContext,
					TopicsFragmentActivity.class);
			// 把加过的话题圈的isNeedShowAddCircleGuide传过去，用于新圈子引导
			if (this.mFirstAddCircleBoardNames != null) {
				for (int i = 0; i < this.mFirstAddCircleBoardNames.size(); i++) {
					BoardListItem item = this.mFirstAddCircleBoardNames.get(i);
					// Circles are matched by name against those added on this screen. The loop
					// does not stop at a match, so if a name appears more than once, the flag of
					// the last entry is the one sent.
					if (item.mName.equals(borad.mName)) {
						intent.putExtra("isNeedShowAddCircleGuide",
								item.isNeedShowAddCircleGuide);
					}
				}
			}
		}
		startActivity(intent);
		UiUtils.LeftIn(mContext);
	}

	/**
	 * Hides the empty view and detaches it, so the list stops toggling its visibility once real
	 * rows are shown.
	 */
	private void removeEmptyView() {
		initView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		View empty = mListView.getEmptyView();
		if (empty != null) { // 如果设置了emptyView
			empty.setVisibility(View.GONE);
			mListView.setEmptyView(null);
		}

	}

	// 修改为gone状态
	public void conttentViewGone() {
		mContentView.setVisibility(View.GONE);
	}

	/**
	 * One list holds every row kind. The view-type constants equal the items' own type values 0–7,
	 * so getItemViewType in effect returns the item's type field.
	 */
	class TopicAdapter extends BaseAdapter {

		private Context mContext;

		private static final int CIRCLE_TYPE = 3; // 圈子
		private static final int CIRCLE_LIST = 4; // 圈子列表
		private static final int TOPIC_TYPE = 5; // 话题标签
		private static final int TOPIC_LIST = 6; // 话题列表
		private static final int LOOK_MORE_USER = 2; // 查看更多会员
		private static final int USER_TYPE = 0; // 类型名称
		private static final int USER_LIST = 1;
		private static final int LINE_TYPE = 7;

		/**
		 * The ImageLoader singleton loads the avatar and circle icons in getView.
		 */
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		private List<Seach> data = new ArrayList<Seach>();

		public TopicAdapter(Context context, List<Seach> data) {
			mContext = context;
			this.data = data;
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		/**
		 * Usually given the same mContentData list again. notifyDataSetChanged makes the list call
		 * getView again for the visible rows.
		 */
		public void refreshData(List<Seach> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public boolean isEnabled(int position) {
			Seach topicItem = data.get(position);

			// 表头是不能被点击的
			if (topicItem instanceof UserListItem) {
				UserListItem user = (UserListItem) topicItem;
				if (user.type == 0 || user.type == 7) {
					return false;
				}
			}
			if (topicItem instanceof SeachTopicListItem) {
				SeachTopicListItem user = (SeachTopicListItem) topicItem;
				if (user.type == 5) {
					return false;
				}
			}
			if (topicItem instanceof BoardListItem) {
				BoardListItem user = (BoardListItem) topicItem;
				if (user.type == 3) {
					return false;
				}
			}
			return true;

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int pos) {
			return data.get(pos);
		}

		public long getItemId(int arg0) {
			// Every row has id 0; onItemClick looks rows up by position and does not use the id.
			return 0;
		}

		/**
		 * Maps a row to its layout kind by item class and type field. For example, a UserListItem
		 * with type 2 gives LOOK_MORE_USER (2) and a BoardListItem with type 4 gives CIRCLE_LIST
		 * (4). A type that no branch matches is returned unchanged, so it must stay within 0–7.
		 */
		public int getItemViewType(int position) {

			Seach topicItem = data.get(position);
			int type = 0;

			// 用户
			if (topicItem instanceof UserListItem) {
				UserListItem topic = (UserListItem) topicItem;
				type = topic.type;
				if (type == 0) {
					return USER_TYPE;// 类型名称
				} else if (type == 1) {
					return USER_LIST;// 类型列表
				} else if (type == 2) {
					return LOOK_MORE_USER;// 查看更多用户
				} else if (type == 7) {
					return LINE_TYPE;// 分隔线
				}

			} else if (topicItem instanceof BoardListItem) {

				// 圈子
				BoardListItem board = (BoardListItem) topicItem;
				type = board.type;
				if (type == 3) {
					return CIRCLE_TYPE; // 圈子类型
				} else if (type == 4) {
					return CIRCLE_LIST; // 圈子对应的信息
				}
			}
			if (topicItem instanceof SeachTopicListItem) {
				SeachTopicListItem topic = (SeachTopicListItem) topicItem;
				type = topic.type;
				if (type == 5) {
					return TOPIC_TYPE; // 话题标签
				} else if (type == 6) {
					return TOPIC_LIST; // 话题列表
				}
			}

			return type;
		}

		public int getViewTypeCount() {
			// Eight kinds, one for each type value 0–7 that getItemViewType can return; the list
			// keeps a separate pool of recycled views for each.
			return 8;
		}

		public View getView(int pos, View view, ViewGroup parent) {
			return getView(pos, view);
		}

		/**
		 * Colors the first case-insensitive occurrence of the trimmed search text. For keyword
		 * "Android Dev" and box text " dev ", etKeyWord is "dev", index is 8, and the span covers
		 * 8–11. Empty search text matches at index 0 with a zero-length span, so nothing is
		 * colored. When there is no match, the plain text is set.
		 */
		private void matchText(String keyword, TextView textView) {
			String matchKeyWord = keyword.toLowerCase();
			String etKeyWord = mEditText.getText().toString().trim()
					.toLowerCase();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					getResources().getColor(R.color.theme_color));
			SpannableStringBuilder matchBuilder = new SpannableStringBuilder(
					keyword);
			int index = matchKeyWord.indexOf(etKeyWord);
			if(index != -1) {
				matchBuilder.setSpan(colorSpan, index,
						(index + etKeyWord.length()),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(matchBuilder);
			}else {
				textView.setText(keyword);
			}
		}

		/**
		 * Inflates a layout and a ViewHolder only when there is no recycled view. A recycled view
		 * always has the same view type, so its tagged holder has the fields that type needs. Then
		 * it binds the row's data.
		 */
		private View getView(int pos, View convertView) {

			Seach item = data.get(pos);

			int type = getItemViewType(pos);


			ViewHolder holder = null;

			if (convertView == null) {
				switch (type) {

				case LINE_TYPE:

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_line_item, null);
					break;
				case USER_TYPE:

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_user_tag_item, null);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);

					break;

				case USER_LIST:

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_user_item, null);
					holder.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);

					holder.tvTradeJob = (TextView) convertView
							.findViewById(R.id.tv_trade_job);

					break;

				case LOOK_MORE_USER:

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_user_look_more_item, null);
					holder.ll = (RelativeLayout) convertView
							.findViewById(R.id.ll_look_more_user);
					holder.tvLoadMore = (TextView) convertView
							.findViewById(R.id.load_more_text);
					break;

				case CIRCLE_TYPE:

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_user_tag_item, null);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);

					break;

				case CIRCLE_LIST:

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_circle_item, null);
					holder.ivBoardIcon = (RoundAngleImageView) convertView
							.findViewById(R.id.image);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvSummary = (TextView) convertView
							.findViewById(R.id.tv_content);

					holder.imageAddOrExit = (ImageView) convertView
							.findViewById(R.id.image_add_circle);
					holder.addAnimation = (ImageView) convertView
							.findViewById(R.id.add_animation);
					break;

				case TOPIC_TYPE: // 话题

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_user_tag_item, null);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);

					break;

				case TOPIC_LIST: // 话题列表

					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_topic_item, null);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					holder.ivBoardIcon = (RoundAngleImageView) convertView
							.findViewById(R.id.iv_board_icon);
					holder.tvSummary = (TextView) convertView
							.findViewById(R.id.tv_summary);
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_content);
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
				UserListItem useritem = (UserListItem) item;
				holder.tvTitle.setText(useritem.mUserName);

				break;

			case USER_LIST:
				final UserListItem userListItem = (UserListItem) item;

				String avatar = userListItem.mAvatar;
				// The avatar's tag is set to the image URL before the image loads.
				holder.avatar.setTag(avatar);
				imageLoader.displayImage(avatar, holder.avatar);
				// A tap on the avatar opens the profile directly, apart from the row's own click
				// handling.
				holder.avatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 排头个人详情

						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", userListItem.mId);
						startActivity(toPaiTou);

					}
				});

				matchText(userListItem.mUserName.toString().trim(),
						holder.tvTitle);
				// An empty trade hides the second line. Otherwise trade and job are shown side by
				// side, split by a light grey bar rendered with Html.fromHtml.
				if (userListItem.mTrade.equals("")) {
					// 没有设行业和职务
					holder.tvTradeJob.setVisibility(View.GONE);

				} else {
					holder.tvTradeJob.setVisibility(View.VISIBLE);

					holder.tvTradeJob
							.setText(Html
									.fromHtml("<font color=\"#565656\">"
											+ userListItem.mTrade
											+ "</font><font color=\"#565656\">&nbsp;</font>&nbsp;&nbsp;<font color=\"#bcbcbc\">|</font>&nbsp;&nbsp;<font color=\"#565656\">"
											+ userListItem.mJob
											+ "</font><font color=\"#565656\">&nbsp;</font>"));

				}
				break;

			case LOOK_MORE_USER:

				break;

			case CIRCLE_TYPE:
				BoardListItem boarditem = (BoardListItem) item;
				holder.tvTitle.setText(boarditem.mName);

				break;

			case CIRCLE_LIST: // 圈子的列表

				final BoardListItem boardListItem = (BoardListItem) item;
				// 圈子名称
				matchText(boardListItem.mName, holder.tvCircleName);
				if (!"".equals(boardListItem.mReadMe)) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(boardListItem.mReadMe);
				} else {
					holder.tvSummary.setVisibility(View.GONE);
				}
				imageLoader.displayImage(boardListItem.mIcon, holder.ivBoardIcon);

				// The spinner is tagged with the circle name and the button with the circle id on
				// every bind, so recycled views carry the current row's tags. follow/unfollow use
				// these tags to find the views with findViewWithTag. Binding also stops and hides
				// the spinner but never changes the button's visibility.
				if (boardListItem.mFollowed == 0) {
					holder.addAnimation.setTag(boardListItem.mName);
					holder.addAnimation.clearAnimation();
					holder.addAnimation.setVisibility(View.GONE);
					holder.imageAddOrExit.setTag(boardListItem.mId);
					holder.imageAddOrExit
							.setImageResource(R.drawable.circle_elite_add_but);

					holder.imageAddOrExit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 新的圈子
							mFirstAddCircleBoardNames.add(boardListItem);
							follow(boardListItem);
						}

					});

				} else {
					holder.addAnimation.setTag(boardListItem.mName);
					holder.addAnimation.clearAnimation();
					holder.addAnimation.setVisibility(View.GONE);
					holder.imageAddOrExit.setTag(boardListItem.mId);
					holder.imageAddOrExit
							.setImageResource(R.drawable.exit_circle);

					holder.imageAddOrExit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							unfollow(boardListItem);
						}
					});
				}

				break;

			case TOPIC_TYPE:
				SeachTopicListItem topic = (SeachTopicListItem) item;
				holder.tvTitle.setText(topic.mTitle);

				break;

			case TOPIC_LIST: // 话题

				SeachTopicListItem topicitem = (SeachTopicListItem) item;
				// The post time goes through CalendarUtil.getBrowsingHistoryTime before display.
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(topicitem.mPostTime));

				matchText(topicitem.mBoardName, holder.tvCircleName);
				imageLoader.displayImage(topicitem.mBoardIcon, holder.ivBoardIcon);
				// Title and summary are hidden when null or empty; otherwise the matched search
				// text in them is colored.
				if (topicitem.mTitle != null && topicitem.mTitle.length() > 0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					matchText(topicitem.mTitle.toString().trim(), holder.tvTitle);
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}

				if (topicitem.mSummary != null && topicitem.mSummary.length() > 0) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					matchText(topicitem.mSummary.toString().trim(), holder.tvSummary);
				} else {
					holder.tvSummary.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			return convertView;
		}

		/**
		 * Holds the child views for one row; only the fields that the row's type inflated are set.
		 */
		class ViewHolder {

			public ImageView addAnimation, ivContent, imageAddOrExit;
			public TextView tvTitle, tvName, tvTradeJob, tvLoadMore,
					tvPostTime, tvSummary, tvCircleName;
			public RoundedImageView avatar;
			public RoundAngleImageView ivBoardIcon;
			public RelativeLayout ll;

		}
	}

	private View mImageFailBut;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 如果当前搜索的内容为空
		String mKeyWord = mEditText.getText().toString();
		if (mKeyWord.length() == 0) {
			mIsEmpty = true;
			mTvBack.setTextColor(getResources().getColor(R.color.common_gray));
			initView.setVisibility(View.VISIBLE);
			mAnimationView.clearAnimation();
			mAnimationView.setVisibility(View.GONE);
			mContentView.setVisibility(View.GONE);
			mLoadView.setVisibility(View.GONE);
			mRlFailView.setVisibility(View.GONE);
		} else {
			mTvBack.setTextColor(getResources().getColor(R.color.theme_color));
			mIsEmpty = false;
			seach();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	// 同步圈子关注状态的广播
	public class SearchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Looks for the circle by both id and name, copies mFollowed only when it is 0 or 1,
			// refreshes the adapter and stops at the first match. The "board" extra must hold a
			// BoardListItem.
			if ("com.lorvotra.actio.addfollow.Changed".equals(action)) {

				BoardListItem boardListItem = (BoardListItem) intent
						.getSerializableExtra("board");
				com.lorvotra.util.Log.e(TAG, boardListItem.mFollowed + "----"
						+ boardListItem.mName + "-------");
				for (int i = 0; i < mContentData.size(); i++) {
					Seach seach = mContentData.get(i);
					if (seach instanceof BoardListItem) {
						BoardListItem board = (BoardListItem) seach;

						if (boardListItem.mId == board.mId
								&& boardListItem.mName.equals(board.mName)) {
							if (boardListItem.mFollowed == 0) {
								board.mFollowed = 0;
							} else if (boardListItem.mFollowed == 1) {
								board.mFollowed = 1;
							}
							mContentData.set(i, board);
							mAdapter.refreshData(mContentData);

							break;
						}

					}
				}

			}
		}
	}

	/**
	 * Sets mFollowed to 1 before the reply arrives, hides the add button and spins the row's
	 * spinner, then sends action 21 with the circle id and the login token. The row must be on
	 * screen for the tag lookups to find its views, which is the case when the call comes from its
	 * own button.
	 */
	public void follow(BoardListItem item) {
		mBoardListItem = item;
		addAnimationView = (ImageView) mListView.findViewWithTag(item.mName)
				.findViewById(R.id.add_animation);
		mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag(item.mId)
				.findViewById(R.id.image_add_circle);
		addAnimationView.setVisibility(View.VISIBLE);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		com.lorvotra.util.Log.e("SeachActivity", item.mName);
		item.mFollowed = 1;
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(String.valueOf(item.mId),
						LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 21;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Counterpart of follow: sets mFollowed to 0 before the reply arrives and sends action 22. The
	 * reply handlers restore the button.
	 */
	public void unfollow(BoardListItem item) {

		mBoardListItem = item;
		addAnimationView = (ImageView) mListView.findViewWithTag(item.mName)
				.findViewById(R.id.add_animation);
		mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag(item.mId)
				.findViewById(R.id.image_add_circle);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		item.mFollowed = 0;

		com.lorvotra.util.Log.e("SeachActivity", item.mName);

		addAnimationView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);

		BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(String.valueOf(item.mId),
						LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 22;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Reply to a follow (21) or unfollow (22). Any errCode other than 0 rolls the follow state
	 * back and shows the button again.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		if (requestAction == 21) {
			com.lorvotra.util.Log.e(TAG, dataPacket.data + "--------BOARD_FOLLOW__MASID");

			if (dataPacket.errCode == 0) {
				// 关注成功
				if (mPDialog != null) {

					// The success dialog is shown for 600 ms and then dismissed by the timer,
					// which also restores the button.
					mPDialog = new CustomDialog(mContext, 2).setTitleText("添加成功");
					mPDialog.show();
					mPDialog.setCancelable(false);
					// 新的圈子
					mBoardListItem.isNeedShowAddCircleGuide = true;
					new CountDownTimer(600, 200) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							// The refreshData call below has already swapped the icon and stopped
							// the spinner, but binding never changes the button's visibility, so
							// this line is what shows the button again.
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle
									.setImageResource(R.drawable.exit_circle);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}

						}

					}.start();
				}

				mAdapter.refreshData(mContentData);

			} else {
				mBoardListItem.mFollowed = 0;
				addAnimationView.clearAnimation();
				addAnimationView.setVisibility(View.GONE);
				mImageAddOrExitCircle.setVisibility(View.VISIBLE);
			}
		} else if (requestAction == 22) {
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					// Same flow as a successful follow: a 600 ms dialog, then the add icon and the
					// button come back.
					mPDialog = new CustomDialog(mContext, 2).setTitleText("退出圈子");
					mPDialog.show();
					mPDialog.setCancelable(false);
					// 新的圈子
					mBoardListItem.isNeedShowAddCircleGuide = false;
					new CountDownTimer(600, 200) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle
									.setImageResource(R.drawable.circle_elite_add_but);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}

					}.start();
				}

				mAdapter.refreshData(mContentData);

			} else {
				mBoardListItem.mFollowed = 1;
				addAnimationView.clearAnimation();
				addAnimationView.setVisibility(View.GONE);
				mImageAddOrExitCircle.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {
		// A network failure undoes the state set in follow or unfollow. The existing dialog is
		// reused with a new title and alert type and shown for 1000 ms before the spinner stops
		// and the button returns. The icon was never swapped, so no refresh is needed.
		if (requestAction == 21) {
			mBoardListItem.mFollowed = 0;

			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						addAnimationView.clearAnimation();
						addAnimationView.setVisibility(View.GONE);
						mImageAddOrExitCircle.setVisibility(View.VISIBLE);
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
					}
				}.start();

			}
		} else if (requestAction == 22) {
			mBoardListItem.mFollowed = 1;
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						addAnimationView.clearAnimation();
						addAnimationView.setVisibility(View.GONE);
						mImageAddOrExitCircle.setVisibility(View.VISIBLE);
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
					}
				}.start();

			}
		}

	}

	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {

	}
}
