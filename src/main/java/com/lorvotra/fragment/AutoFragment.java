/*
 * Shows a paged, pull-to-refresh list of topics for the board held by CircleListSeek, and falls
 * back to a serialized copy of the last good list when a page request fails.
 * TopicsListRequestProxy fetches pages and answers through onSuccess or onRequestFailure.
 * switchToContentView or switchToFailView then rebuilds mContentData, adds a header row and an
 * optional draft row, and pushes it to AutoTopicsAdapter. The adapter calls back into follow,
 * unfollow, setTopic and startNetLink, which send packets through ClientEngine; the results return
 * in the three-argument onSuccess and onRequestFailure, keyed by the packet action. A
 * TweetReceiver, registered in onCreateView and unregistered in onDestroy, patches mContentData in
 * place when other screens broadcast topic, reply, support, pin and follow changes.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.CircleDetailsActivity;
import com.lorvotra.activity.FollowBoardUserActivity;
import com.lorvotra.activity.SendTopicActivity;
import com.lorvotra.activity.SendTopicLinkActivity;
import com.lorvotra.activity.SendVoteActivity;
import com.lorvotra.activity.Topic8Activity;
import com.lorvotra.activity.TopicActivity;
import com.lorvotra.activity.TopicVoteActivity;
import com.lorvotra.adapter.AutoTopicsAdapter;
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppListItem.Author;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.BoardFollowOrUnFollow;
import com.lorvotra.model.AppModel.TopicCreateReply;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModel.UpdataSurvey;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.model.IFirstAddCircle;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.TopicsListRequestProxy;
import com.lorvotra.network.proxy.TopicsListRequestProxy.IRequestResult;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomListViewShareImagePopupWindow;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the proxy's IRequestResult for list pages, plus item-click, refresh, load-more and
 * view-click callbacks. mClientEngine, mBoardListItem, mTopicsListItem, mBottomReplyll,
 * isSurveyPic, onclick and mMaxTextProgressWidth are not declared here and are inherited from the
 * superclass side.
 */
public class AutoFragment extends TopicsAbstract implements IRequestResult, OnItemClickListener,
		OnRefreshListener, OnLoadMoreListener, OnClickListener {
	private static final int UNFOLLOW_TYPE = 2;
	private static final int FOLLOW_TYPE = 3;
	public static final String TAG = "AutoFragment";
	private TweetReceiver tweetReceiver;
	public RefreshListView mListView;
	private AutoTopicsAdapter mAdapter;
	private TopicsListRequestProxy mTopicsListRequestProxy;
	/**
	 * Rows the adapter shows. setData hands this same list object to AutoTopicsAdapter. The
	 * refresh, load-more and broadcast handlers mutate it in place and then push it with
	 * refreshData.
	 */
	private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>();
	/**
	 * Passed to the list in setData. When a refresh returns fewer rows than this, load-more is
	 * turned off: 12 rows is less than 20, so load-more is disabled and 12 is passed along.
	 */
	private int mPageSize = 20;
	/**
	 * Gate for onLoadMore. It is cleared when a load-more request starts and set again when that
	 * page or its failure arrives, so repeated scroll-end callbacks while a request is pending
	 * send only one request.
	 */
	private boolean isFirst = true;

	private View mBaseView;
	private View mContentView;
	private View mLoadView;
	private Context mContext;

	HGSaveDlg mDlg;
	private EditText mReplyET;
	private View mReplyOk;
	private ImageView addAnimationView;
	private TextView mSendText;
	private ImageView mAnimationView;
	private TextView mSurvevySupport;
	private TextView mSurveyProportion1;
	private TextView mSurveyProportion2;
	private View mSurveyProgressBar1;
	private View mSurveyProgressBar2;
	private TextView mSurveyReplyCnt;
	private ImageView mVoteImageBut1;
	private ImageView mVoteImageBut2;
	private View mSurveyLlPicProgress1;
	private View mSurveyLlPicProgress2;
	CustomDialog mPDialog;
	private ImageView mImageAddOrExitCircle;
	private IFirstAddCircle mIFirstAddCircle;
	/**
	 * Screen width in pixels, read in initData. setPicProgressBar scales bar heights to three
	 * quarters of it.
	 */
	private int mWindowWidth;
	public static final String HAVE_DRAFT_TYPE = "have_draft_type";
	/**
	 * String extra "stringDraft" from the host activity's intent. When it is non-empty, each full
	 * refresh inserts a draft row (hasImage 7) after the header and pinned rows.
	 */
	private String mStringDraft;

	/**
	 * Keeps the host as IFirstAddCircle only when it implements that interface; otherwise
	 * mIFirstAddCircle stays null. The follow-success timer calls showFirstAddCircleGuide on it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IFirstAddCircle) {
			try {
				mIFirstAddCircle = (IFirstAddCircle) activity;
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Removes the current user from mAllUsers, matching ids against the part of the login token
	 * before the first "@", then rebuilds mUsers. The first eight users are kept with type 0. When
	 * a ninth user exists, one type-1 entry is appended and the method returns. For example, 10
	 * remaining users give mUsers the users at indices 0 to 7 plus one type-1 entry.
	 */
	private void removeSupportAvater(TopicsListItem itemt) {

		String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0];
		for (int i = 0; i < itemt.mAllUsers.size(); i++) {
			UserListItem item = itemt.mAllUsers.get(i);
			if (String.valueOf(item.mId).equals(userId)) {
				itemt.mAllUsers.remove(i);
			}

		}
		// When no users remain, mUsers becomes the same list object as mAllUsers instead of being
		// cleared.
		if (itemt.mAllUsers.size() != 0) {
			itemt.mUsers.clear();
			for (int i = 0; i < itemt.mAllUsers.size(); i++) {
				UserListItem item = itemt.mAllUsers.get(i);

				if (i > 7) {
					UserListItem moreitem = new UserListItem();
					moreitem.type = 1;
					itemt.mUsers.add(moreitem);
					return;
				}
				item.type = 0;
				itemt.mUsers.add(item);

			}

		} else {
			itemt.mUsers = itemt.mAllUsers;
		}

	}

	/**
	 * Puts a UserListItem built from the login result at the front of mUsers, stamped with the
	 * current time as yyyy-MM-dd HH:mm:ss. The list is then trimmed so it holds at most eight
	 * users plus the type-1 entry.
	 */
	private void addSupportAvater(TopicsListItem itemt) {
		ArrayList<UserListItem> dataList = itemt.mUsers;
		UserListItem userListItem = new UserListItem();
		userListItem.mAvatar = AppModel.UserLoginResult.get(mContext).mAvatar;
		userListItem.mId = LorvotraApplication.getInstance().getUserLoginResult().mId;
		userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
		userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
		userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
		userListItem.mTrade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
		userListItem.type = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String strTime = formatter.format(curDate);
		userListItem.mSupportTime = strTime;

		// Looks for an existing type-1 entry, which marks that there are more users than are
		// shown.
		boolean isHasOne = false;
		for (int i = 0; i < dataList.size(); i++) {
			UserListItem item = dataList.get(i);
			if (item.type == 1) {
				isHasOne = true;
			}
		}
		dataList.add(0, userListItem);

		// With the marker present, 8 users plus the marker grow to 10 entries on insert. Removing
		// index 8 drops the user pushed there, and the marker slides back to index 8.
		if (isHasOne) {

			if (dataList.size() > 8) {
				dataList.remove(8);
			}

		} else {

			// Without a marker, a ninth user means overflow: the user at index 8 is replaced by a
			// new type-1 entry, which keeps the cap at 8 users. Seven users grow to 8 and need no
			// marker.
			if (dataList.size() > 8) {
				dataList.remove(8);
				UserListItem item = new UserListItem();
				item.type = 1;
				dataList.add(8, item);

			}
		}

		itemt.mUsers = dataList;
	}

	/**
	 * Stores the display size in Constants, registers TweetReceiver for the list-changing
	 * broadcasts, inflates the layout, and wires the views. initData then sends the first request,
	 * and the loader is shown until the proxy answers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		Constants.displayWidth = display.getWidth();
		Constants.displayHeight = display.getHeight();
		// 注册广播
		tweetReceiver = new TweetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvotra.topic.action.DELETE_TOPIC");
		filter.addAction("com.lorvotra.topic.send.begin.Action");
		filter.addAction("com.lorvotra.topic.send.success.Action");
		filter.addAction("com.lorvotra.topic.send.failure.Action");
		filter.addAction("com.lorvotra.survey.detail.send.survey.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.cancel.top.action");
		filter.addAction("com.lorvotra.topic.detail.set.top.action");
		filter.addAction("com.lorvotra.actio.addfollow.Changed");
		filter.addAction("com.lorvotra.topic.detail.sucpport.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.cancel.sucpport.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.add.reply.sucess.action");

		// Registered on the activity context; onDestroy unregisters it on the same context, and
		// the two calls must stay paired.
		mContext.registerReceiver(tweetReceiver, filter);

		mBaseView = inflater.inflate(R.layout.fragement_newreply_topics, null);
		findView();
		initData();
		// Has to follow findView and initData, because switchToLoadView reads mBottomReplyll and
		// initData is what assigns it.
		switchToLoadView();
		return mBaseView;
	}

	/**
	 * Looks up the loading, content, list and failure views. The failure image is the retry
	 * control: it routes to onClick, which calls onRefreshing(1).
	 */
	private void findView() {
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mListView = (RefreshListView) mBaseView.findViewById(R.id.listview);
		mRlFailView = mBaseView.findViewById(R.id.rl_fail);
		TextView view = (TextView) mBaseView.findViewById(R.id.tv_failtocontact);
		TextView view1 = (TextView) mBaseView.findViewById(R.id.tv_check_net);
		mImageFailBut = mBaseView.findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
	}

	/**
	 * Reads the screen width and the draft extra, takes the board from CircleListSeek, builds the
	 * list proxy and sends the first refresh. It then attaches the adapter and wires the bottom
	 * reply box.
	 */
	private void initData() {
		mContext = this.getActivity();
		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mStringDraft = (String) this.getActivity().getIntent().getStringExtra("stringDraft");
		mWindowWidth = metrics.widthPixels;
		mClientEngine = ClientEngine.getInstance(mContext);
		mPDialog = new CustomDialog(mContext);
		CircleListSeek mContentCache = CircleListSeek.getInstance();
		mBoardListItem = mContentCache.getmTypeItem();
		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext, mBoardListItem, this);
		// Boards with mtag 5 request with argument 0 and all others with 1. onRefresh and
		// onLoadMore make the same choice.
		if (((BoardListItem) mBoardListItem).mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(1);
		}

		// Attaches mContentData to a new adapter. The page callbacks and result handlers all call
		// mAdapter and expect it to exist.
		setData();

		mBottomReplyll = (RelativeLayout) mBaseView.findViewById(R.id.reply_box);
		mReplyET = (EditText) mBaseView.findViewById(R.id.reply_edit_text);
		mReplyOk = mBaseView.findViewById(R.id.ll_send);
		// The send button starts disabled; the TextWatcher below enables it whenever the box holds
		// any text.
		mReplyOk.setEnabled(false);
		mReplyOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a reply to mTopicsListItem, which setTopic stored. The reply count of the
				// row at mAdapter.getP() is raised before the request so the list shows it at
				// once. The failure paths for action 48 lower it again.
				final String replyContent = mReplyET.getText().toString().trim();

				if (replyContent.length() > 0) {
					if (mPDialog != null) {
						mPDialog.changeAlertType(5);
						mPDialog.setTitleText("正在发送...");
						mPDialog.show();
						mPDialog.setCancelable(false);
						// The index from mAdapter.getP() is used directly on mContentData, so it
						// must follow the same row order the adapter shows.
						int pos = mAdapter.getP();
						TopicsListItem topicsListItem = mContentData.get(pos);
						topicsListItem.mReplyCnt = String.valueOf(Integer.parseInt(topicsListItem.mReplyCnt) + 1);
						// Keeps the reply-count TextView, found by the tag of topic id plus
						// "survey_reply_cnt". The server-error path in onSuccess writes the
						// lowered count into it.
						mSurveyReplyCnt = (TextView) mListView.findViewWithTag(topicsListItem.mTopicsId
								+ "survey_reply_cnt");
						TopicCreateReply object = AppModelBuilder.buildCreateReply(LorvotraApplication.getInstance()
								.getUserLoginResult().mToken, ((BoardListItem) mBoardListItem).mId,
								mTopicsListItem.mTopicsId, mTopicsListItem.mType, 0, replyContent);
						// Action 48 is the reply request; its result returns to onSuccess or
						// onRequestFailure with requestAction 48.
						object.mIsSupportTopic = true;
						BaseRequestPacket packet = new BaseRequestPacket();
						packet.action = 48;
						packet.object = object;

						mClientEngine.httpGetRequestEx(packet, AutoFragment.this);
					}

				} else {
					// The text is trimmed, so whitespace-only input reaches this toast even though
					// the watcher enabled the button.
					Toast.makeText(mContext, getResources().getString(R.string.emptyContent), Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSendText = (TextView) mBaseView.findViewById(R.id.send_txt);
		mReplyET.requestFocus();

		mReplyET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks the untrimmed length, so a single space enables sending. The label colour
				// switches between gray and the theme colour together with the enabled state.
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);
					mSendText.setTextColor(mContext.getResources().getColor(R.color.gray));
				} else {
					mReplyOk.setEnabled(true);
					mSendText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				}

			}
		});
		// Any touch-down on the list clears the reply text, restores its hint, hides the reply bar
		// and hides the keyboard. Returning false leaves the touch to the list, so scrolling and
		// item clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN : {
						mReplyET.setText("");
						mReplyET.setHint(getResources().getString(R.string.reply_hint));
						if (mBottomReplyll.getVisibility() == View.VISIBLE) {
							mBottomReplyll.setVisibility(View.GONE);
						}
						InputUtil.HideKeyboard(mReplyET);

						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Gives the adapter the mContentData list itself and registers this fragment for refresh,
	 * load-more and item clicks. setPageSize lets the list judge when a page is full.
	 */
	private void setData() {

		mAdapter = new AutoTopicsAdapter(mContext,this, mContentData);

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);

		mListView.setPageSize(mPageSize);
	}

	/**
	 * Called with the row the user chose to reply to. The reply button sends against this item,
	 * and the image save and share paths take the watermark name from its author.
	 */
	@Override
	public void setTopic(TopicsListItem topicsListItem, int pos) {
		mTopicsListItem = topicsListItem;
		mReplyET.requestFocus();
	}

	/**
	 * Dismisses and drops the dialog only when it is showing. It then cancels the proxy's pending
	 * request and unregisters the receiver before the base call.
	 */
	@Override
	public void onDestroy() {
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
			mPDialog = null;
		}
		mTopicsListRequestProxy.cancelRequest();
		mContext.unregisterReceiver(tweetReceiver);
		super.onDestroy();
	}

	/**
	 * Fallback for a failed page. It loads the list that switchToContentView serialized under
	 * "topic_list" plus the board id plus "auto". With that cache it rebuilds the rows; without
	 * it, only the failure view and its retry button are shown.
	 */
	private void switchToFailView(boolean isLoadMore) {

		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		Object tmp = SerializeUtil.get(mContext, "topic_list" + ((BoardListItem) mBoardListItem).mId + "auto");

		if (tmp != null) {

			mContentView.setVisibility(View.VISIBLE);
			mRlFailView.setVisibility(View.GONE);
			List<TopicsListItem> listData = (ArrayList) tmp;
			// A failed load-more keeps the current rows, sets isFirst again so the next scroll-end
			// retries, and ends the list's load-more with the flag true.
			if (isLoadMore) {
				isFirst = true;
				mListView.setLoadMoreAble(true);
				mListView.onLoadMoreComplete(true);
			} else {
				// An empty cached list only ends the refresh, with 9 for mtag 5 boards and 7
				// otherwise; these are the same codes switchToContentView uses for an empty page.
				if (listData == null || listData.size() <= 0) {
					if (((BoardListItem) mBoardListItem).mtag == 5) {
						mListView.onRefreshComplete(9, true);
					} else {
						mListView.onRefreshComplete(7, true);
					}

				} else {
					mContentData.clear();
					mContentData.addAll(listData);
					// drop the cached header rows (2, 3) and draft row (7); they are rebuilt below
					for (int i = 0; i < mContentData.size(); i++) {
						TopicsListItem item = mContentData.get(i);
						if (((item.hasImage) == 2)
								|| (((item.hasImage) == 3))
								|| (((item.hasImage) == 7))) {

							mContentData.remove(i);
							// Stepping i back after a removal means the row that slid into index i
							// is still tested. For kinds [2, 0, 7, 1], both 2 and 7 are dropped,
							// leaving [0, 1].
							i--;
						}
					}

					// Rebuilds the header row from the current board. mtag 3 gives a hasImage 2
					// header and mtag 2 gives a hasImage 3 header. Both use topic id and type -1,
					// so they match no topic id in the broadcast handlers. Other mtag values get
					// no header.
					if (((BoardListItem) mBoardListItem).mtag == 3) {
						BoardListItem boarItemI = mTopicsListRequestProxy.getmTypeData();
						TopicsListItem topicsListItem = new TopicsListItem();
						topicsListItem.mFollower = ((BoardListItem) mBoardListItem).mFollower;
						topicsListItem.mBoardId = ((BoardListItem) mBoardListItem).mId;
						topicsListItem.mTopicNum = ((BoardListItem) mBoardListItem).mTopicNum;

						topicsListItem.mAuthor.mAvatar = ((BoardListItem) mBoardListItem).mIcon;
						topicsListItem.mName = ((BoardListItem) mBoardListItem).mName;
						topicsListItem.mSummary = boarItemI.mText;
						topicsListItem.mTopicsId = -1;
						topicsListItem.mType = -1;
						topicsListItem.hasImage = 2;
						mContentData.add(0, topicsListItem);
					} else if (((BoardListItem) mBoardListItem).mtag == 2) {
						BoardListItem boarItemI = mTopicsListRequestProxy.getmTypeData();
						TopicsListItem topicsListItem = new TopicsListItem();
						topicsListItem.mFollower = ((BoardListItem) mBoardListItem).mFollower;
						topicsListItem.mBoardId = ((BoardListItem) mBoardListItem).mId;
						topicsListItem.mTopicNum = ((BoardListItem) mBoardListItem).mTopicNum;
						topicsListItem.mAuthor.mAvatar = ((BoardListItem) mBoardListItem).mIcon;
						topicsListItem.mName = ((BoardListItem) mBoardListItem).mName;
						topicsListItem.mTopicsId = -1;
						topicsListItem.mType = -1;
						topicsListItem.hasImage = 3;
						topicsListItem.mSummary = boarItemI.mText;
						mContentData.add(0, topicsListItem);
					}
					// The draft row goes after the header and any pinned rows (hasImage 4). With a
					// header and two pinned rows, count is 2 and the draft lands at index 3.
					// isFollowCircle is true only when a hasImage 3 header is present.
					if (mStringDraft != null && !mStringDraft.equals("")) {
						TopicsListItem item = null;
						item = new TopicsListItem();
						item.mBoardId = ((BoardListItem) mBoardListItem).mId;
						item.hasImage = 7;
						item.isHaveTop = false;
						item.isFollowCircle = false;
						int count = 0;
						for (int i = 0; i < mContentData.size(); i++) {
							TopicsListItem item2 = mContentData.get(i);
							if (item2.hasImage == 3) {
								item.isFollowCircle = true;
							}
							if (item2.hasImage == 4) {
								count++;
							}
						}
						mContentData.add(count + 1, item);

					}
					mAdapter.refreshData(mContentData);
					mListView.setSelection(0);
					// The cached list is judged against the page size just like a fresh page, so a
					// 12-row cache with page size 20 disables load-more.
					if (listData.size() < mPageSize) {
						mListView.setLoadMoreAble(false, listData.size());
					} else {
						mListView.setLoadMoreAble(true);
					}
					mListView.onRefreshComplete();
				}

			}
		} else {
			// With nothing cached, the content is hidden and the failure view with its retry image
			// is shown.
			mContentView.setVisibility(View.GONE);
			mRlFailView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the spinning loader alone, hiding the failure view, the content and the reply bar.
	 * switchToContentView and switchToFailView clear the animation again.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}

	}

	/**
	 * Applies the page the proxy has just fetched. A load-more appends it. A refresh replaces
	 * mContentData, adds the header and draft rows, and writes a snapshot to the cache that
	 * switchToFailView reads.
	 */
	private void switchToContentView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		List<TopicsListItem> listData = (List<TopicsListItem>) mTopicsListRequestProxy.getData();
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// A load-more appends after the existing rows and sets isFirst again. An empty page turns
		// load-more off.
		if (isLoadMore) {
			isFirst = true;
			if (listData == null || listData.size() <= 0) {
				mListView.setLoadMoreAble(false, listData.size());
			} else {
				mContentData.addAll(listData);
				mListView.setLoadMoreAble(true);
			}
			mAdapter.refreshData(mContentData);

			mListView.onLoadMoreComplete();
		} else {
			// An empty refresh leaves the old rows in place and only ends the refresh, with 9 for
			// mtag 5 boards or 7 otherwise.
			if (listData == null || listData.size() <= 0) {
				if (((BoardListItem) mBoardListItem).mtag == 5) {
					mListView.onRefreshComplete(9);
				} else {
					mListView.onRefreshComplete(7);
				}

			} else {
				mContentData.clear();
				mContentData.addAll(listData);
				// The admin and blacklist flags from the board data that came with this page reach
				// the adapter before it redraws.
				mAdapter.setIsAdmain(mTopicsListRequestProxy.getmTypeData().mIsAdmin);
				mAdapter.setIsBlackList(mTopicsListRequestProxy.getmTypeData().mInBlacklist);
				TopicsListItem topicsListItem;
				if (((BoardListItem) mBoardListItem).mtag == 3) {
					BoardListItem boarItemI = mTopicsListRequestProxy.getmTypeData();
					topicsListItem = new TopicsListItem();
					topicsListItem.mFollower = ((BoardListItem) mBoardListItem).mFollower;
					topicsListItem.mBoardId = ((BoardListItem) mBoardListItem).mId;
					topicsListItem.mTopicNum = ((BoardListItem) mBoardListItem).mTopicNum;
					topicsListItem.mAuthor.mAvatar = ((BoardListItem) mBoardListItem).mIcon;
					topicsListItem.mName = ((BoardListItem) mBoardListItem).mName;
					topicsListItem.mSummary = boarItemI.mText;
					topicsListItem.mTopicsId = -1;
					topicsListItem.mType = -1;
					topicsListItem.hasImage = 2;
					mContentData.add(0, topicsListItem);
				} else if (((BoardListItem) mBoardListItem).mtag == 2) {
					BoardListItem boarItemI = mTopicsListRequestProxy.getmTypeData();
					topicsListItem = new TopicsListItem();
					topicsListItem.mFollower = ((BoardListItem) mBoardListItem).mFollower;
					topicsListItem.mBoardId = ((BoardListItem) mBoardListItem).mId;
					topicsListItem.mTopicNum = ((BoardListItem) mBoardListItem).mTopicNum;
					topicsListItem.mAuthor.mAvatar = ((BoardListItem) mBoardListItem).mIcon;
					topicsListItem.mName = ((BoardListItem) mBoardListItem).mName;
					topicsListItem.mTopicsId = -1;
					topicsListItem.mType = -1;
					topicsListItem.hasImage = 3;
					topicsListItem.mSummary = boarItemI.mText;
					mContentData.add(0, topicsListItem);
				}
				// Uses the same draft placement as switchToFailView: index 1 plus the number of
				// pinned rows.
				if (mStringDraft != null && !mStringDraft.equals("")) {
					TopicsListItem item = null;
					item = new TopicsListItem();
					item.mBoardId = ((BoardListItem) mBoardListItem).mId;
					item.hasImage = 7;
					item.isHaveTop = false;
					item.isFollowCircle = false;
					int count = 0;
					for (int i = 0; i < mContentData.size(); i++) {
						TopicsListItem item2 = mContentData.get(i);
						if (item2.hasImage == 3) {
							item.isFollowCircle = true;
						}
						if (item2.hasImage == 4) {
							count++;
						}
					}
					mContentData.add(count + 1, item);

				}
				mAdapter.refreshData(mContentData);
				mListView.setSelection(0);
				if (listData.size() < mPageSize) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
				// Serializes a copy on a background thread, so later broadcast edits to
				// mContentData do not touch the list being written. The stored list includes the
				// header and draft rows, which is why switchToFailView strips kinds 2, 3 and 7
				// before rebuilding them.
				final ArrayList<TopicsListItem> snapshot = new ArrayList<TopicsListItem>(mContentData);
				new Thread(new Runnable() {
					public void run() {
						if (snapshot.size() > 0) {
							SerializeUtil.put(mContext, snapshot, "topic_list"
									+ ((BoardListItem) mBoardListItem).mId + "auto");
						}

					}
				}).start();
			}
		}
		// For a blacklisted user, the host activity's ll_right view gets a click listener that
		// only shows a toast.
		if (mTopicsListRequestProxy.getmTypeData().mInBlacklist == 1) {
			getActivity().findViewById(R.id.ll_right).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Toast.makeText(mContext, "您被列入本圈黑名单，请联系管理员!", Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	/**
	 * Defers the page by a 400 ms CountDownTimer, whose onFinish is delivered on the creating
	 * thread's looper, so the loader stays visible briefly before switchToContentView runs.
	 */
	@Override
	public void onSuccess(final boolean isLoadMore) {
		new CountDownTimer(400, 200) {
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
	 * A page that fails to parse is handled exactly like a network failure.
	 */
	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);

	}

	@Override
	public void onRequestFailure(boolean isLoadMore) {
		switchToFailView(isLoadMore);
	}

	/**
	 * Picks the screen by row kind. Header rows open the circle details, the draft row opens the
	 * send screen for the first draft found, and other rows open a topic screen chosen by type.
	 * Rows with mIsLocal set, which the send broadcasts add, ignore clicks.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		TopicsListItem item = (TopicsListItem) adapter.getItemAtPosition(position);
		TopicResult itemEx = new TopicResult(item);
		Intent intent = new Intent();
		if (!item.mIsLocal) {
			if (((item.hasImage) == 2) || (((item.hasImage) == 3))) {
				intent.setClass(mContext, CircleDetailsActivity.class);
				intent.putExtra("boardlistitem", mBoardListItem);
			} else if (item.hasImage == 7) {
				// Drafts are checked in the order other, pic, text, link, under keys made of the
				// board id plus that suffix. The first non-null draft decides the activity and the
				// HAVE_DRAFT_TYPE extra.
				TopicsListItem draftOther = (TopicsListItem) LorvotraApplication.getSendTopicDratf(mContext, item.mBoardId
						+ "other");
				TopicsListItem draftVotePic = (TopicsListItem) LorvotraApplication.getSendTopicDratf(mContext,
						item.mBoardId + "pic");
				TopicsListItem draftVoteText = (TopicsListItem) LorvotraApplication.getSendTopicDratf(mContext,
						item.mBoardId + "text");
				TopicsListItem draftLink = (TopicsListItem) LorvotraApplication.getSendTopicDratf(mContext, item.mBoardId
						+ "link");
				if (draftOther != null) {
					intent.setClass(mContext, SendTopicActivity.class);
					intent.putExtra(HAVE_DRAFT_TYPE, "topic");
				} else if (draftVotePic != null) {
					intent.setClass(mContext, SendVoteActivity.class);
					intent.putExtra(HAVE_DRAFT_TYPE, "votePic");
				} else if (draftVoteText != null) {
					intent.setClass(mContext, SendVoteActivity.class);
					intent.putExtra(HAVE_DRAFT_TYPE, "voteText");
				} else if (draftLink != null) {
					intent.setClass(mContext, SendTopicLinkActivity.class);
					intent.putExtra(HAVE_DRAFT_TYPE, "link");
				}

				intent.setAction("com.lorvotra.topics.to.sendTopic.Action");
				intent.putExtra("boardlistitem", mBoardListItem);
			} else {
				// Topic types 8 and 11 share Topic8Activity, type 9 opens the vote screen, and
				// every other type opens TopicActivity. Each receives the row wrapped in a
				// TopicResult.
				if (itemEx.mType == 8 || itemEx.mType == 11) {
					intent.setClass(mContext, Topic8Activity.class);
				} else if (itemEx.mType == 9) {
					intent.setClass(mContext, TopicVoteActivity.class);
				} else {
					intent.setClass(mContext, TopicActivity.class);
				}
				intent.putExtra("topic", itemEx);
			}
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		}

	}

	/**
	 * Applies changes broadcast by other screens to mContentData in place and redraws. Because it
	 * is registered without a handler, onReceive runs on the main thread, the same thread as the
	 * page callbacks that share the list.
	 */
	public class TweetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Removes every row equal to the deleted topic. Removal goes through the iterator, so
			// the list can shrink during the scan.
			if ("com.lorvotra.topic.action.DELETE_TOPIC".equals(action)) {
				TopicsListItem res = null;
				res = (TopicsListItem) intent.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove();
					}
				}
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.send.begin.Action".equals(action)) {
				TopicsListItem topic = (TopicsListItem) intent.getSerializableExtra("topic");
				Author author = new Author();
				author.mAvatar = AppModel.UserLoginResult.get(mContext).mAvatar;
				author.mName = AppModel.UserLoginResult.get(mContext).mName;
				author.mJob = AppModel.UserLoginResult.get(mContext).mJobName;
				author.mTrade = AppModel.UserLoginResult.get(context).mTradeName;
				topic.mAuthor = author;
				topic.mIsLocal = true;
				topic.mPostTime = "发送中...";
				if (topic.mType == 9) {
					if (topic.mVote.mVoteType.equals("text")) {
						topic.hasImage = 5;
					} else {
						topic.hasImage = 6;
					}
				} else if (topic.mType == 11) {
					topic.hasImage = 8;
				} else {
					if (topic.mPicS != null && topic.mPicS.size() > 0) {
						topic.hasImage = 1;
					} else {
						topic.hasImage = 0;
					}
				}

				if (mContentData.size() > 0) {
					mContentData.add(1, topic);
					mAdapter.refreshData(mContentData);
				}
			} else if ("com.lorvotra.topic.send.failure.Action".equals(action)) {
				TopicsListItem res = null;
				res = (TopicsListItem) intent.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove();
					}
				}
				res.hasImage = 7;
				res.isHaveTop = false;
				res.isFollowCircle = true;
				int count = 0;
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item3 = mContentData.get(i);
					if ((item3.hasImage) == 7) {
						mContentData.remove(i);
					}
					if (item3.hasImage == 4) {
						count++;
					}
				}
				mContentData.add(count + 1, res);
				mAdapter.refreshData(mContentData);

			} else if ("com.lorvotra.topic.send.success.Action".equals(action)) {
				TopicsListItem topic = (TopicsListItem) intent.getSerializableExtra("topic");
				Author author = new Author();
				author.mAvatar = AppModel.UserLoginResult.get(mContext).mAvatar;
				author.mName = AppModel.UserLoginResult.get(mContext).mName;
				author.mJob = AppModel.UserLoginResult.get(mContext).mJobName;
				author.mTrade = AppModel.UserLoginResult.get(context).mTradeName;
				topic.mAuthor = author;
				topic.mIsLocal = true;
				topic.mPostTime = "发送中...";
				if (topic.mType == 9) {
					if (topic.mVote.mVoteType.equals("text")) {
						topic.hasImage = 5;
					} else {
						topic.hasImage = 6;
					}
				} else if (topic.mType == 11) {
					topic.hasImage = 8;
				} else {
					if (topic.mPicS != null && topic.mPicS.size() > 0) {
						topic.hasImage = 1;
					} else {
						topic.hasImage = 0;
					}
				}

				if (mContentData.size() > 0) {
					mContentData.set(1, topic);
					mAdapter.refreshData(mContentData);
				}
				mTopicsListRequestProxy.requestRefreshInfo(1);
			} else if ("com.lorvotra.survey.detail.send.survey.sucess.action".equals(action)) {
				mTopicsListRequestProxy.requestRefreshInfo(1);
			} else if ("com.lorvotra.topic.detail.cancel.top.action".equals(action)) {
				TopicsListItem res = null;
				res = (TopicsListItem) intent.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				ArrayList<TopicsListItem> delList = new ArrayList<TopicsListItem>();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						delList.add(topic);

						topic.mTopMode = 0;
						if (topic.mType == 11) {
							topic.hasImage = 8;
						} else if (topic.mType == 9) {
							if (topic.mVote.mVoteType.equals("text")) {
								topic.hasImage = 5;
							} else {
								topic.hasImage = 6;
							}
						} else {
							if (topic.mPic != null && !"".equals(topic.mPic)) {
								topic.hasImage = 1;
							} else {
								topic.hasImage = 0;
							}
						}
					}
				}
				mContentData.removeAll(delList);
				mContentData.addAll(delList);
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.detail.set.top.action".equals(action)) {
				TopicsListItem res = null;
				res = (TopicsListItem) intent.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				ArrayList<TopicsListItem> delList = new ArrayList<TopicsListItem>();

				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						topic.hasImage = 4;
						topic.mTopMode = 1;
						delList.add(topic);

					}
				}
				mContentData.removeAll(delList);
				mContentData.addAll(1, delList);
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.actio.addfollow.Changed".equals(action)) {
				BoardListItem broadListItem = (BoardListItem) intent.getSerializableExtra("board");
				TopicsListItem item = mContentData.isEmpty() ? new TopicsListItem() : mContentData.get(0);
				Log.e(TAG, item.mTitle + "-----" + item.mSummary + "--");
				if (broadListItem.mFollowed == 0) {
					((BoardListItem) mBoardListItem).mFollowed = 0;
					((BoardListItem) mBoardListItem).mtag = 3;
					item.hasImage = 2;
				} else {
					((BoardListItem) mBoardListItem).mFollowed = 1;
					((BoardListItem) mBoardListItem).mtag = 2;
					item.hasImage = 3;
				}

				if (!mContentData.isEmpty()) {
					mContentData.set(0, item);
				}
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.detail.sucpport.sucess.action".equals(action)) {
				TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 1;
						item.mSupportCnt++;
						addSupportAvater(item);

						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);

						return;
					}
				}

			} else if ("com.lorvotra.topic.detail.cancel.sucpport.sucess.action".equals(action)) {
				TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 0;
						item.mSupportCnt--;
						removeSupportAvater(item);
						mAdapter.refreshData(mContentData);
						return;
					}
				}

			} else if ("com.lorvotra.topic.detail.delect.reply.sucess.action".equals(action)) {
				TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mReplyCnt = String.valueOf(Integer.parseInt(item.mReplyCnt) - 1);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						return;
					}
				}

			} else if ("com.lorvotra.topic.detail.add.reply.sucess.action".equals(action)) {
				TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mReplyCnt = String.valueOf(Integer.parseInt(item.mReplyCnt) + 1);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						return;
					}
				}

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sends at most one load-more at a time: isFirst is cleared here and set again in
	 * switchToContentView or switchToFailView. Nothing is requested when both the proxy's last
	 * page and the shown rows are empty.
	 */
	@Override
	public void onLoadMore() {
		if (isFirst) {
			isFirst = false;
			if (mTopicsListRequestProxy.getData().size() > 0 || mContentData.size() > 0) {

				if (((BoardListItem) mBoardListItem).mtag == 5) {
					mTopicsListRequestProxy.requestMoreInfo(0);
				} else {
					mTopicsListRequestProxy.requestMoreInfo(1);
				}
			}
		}
	}

	/**
	 * A pull-to-refresh sends argument 0 for mtag 5 boards and 1 for all others, as initData does.
	 */
	@Override
	public void onRefresh() {
		if (((BoardListItem) mBoardListItem).mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(1);
		}
	}

	/**
	 * Result code 2 from a started activity puts the list into its refreshing state with 7,
	 * scrolls to the top and reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 2 : {
				mListView.onRefreshing(7);
				mListView.setSelection(0);
				onRefresh();
				break;
			}
		}
	}

	/**
	 * Starts a follow request (action 21) for the item's board. The spinner inside the row tagged
	 * with the item's name runs, while the button in the row tagged "99999" is hidden. Both views
	 * are kept in fields for the timers in the result handlers.
	 */
	@Override
	public void follow(TopicsListItem item) {
		addAnimationView = (ImageView) mListView.findViewWithTag(item.mName).findViewById(R.id.tv_add_animation);

		mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag("99999")
				.findViewById(R.id.image_add_or_exit_circle);
		addAnimationView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		BoardFollowOrUnFollow object = AppModelBuilder.buildBoardFollowOrUnFollow(String.valueOf(item.mBoardId),
				LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 21;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Starts an unfollow request (action 22), using the same spinner lookup and the button in the
	 * row tagged "88888". The result handlers restore both views.
	 */
	@Override
	public void unfollow(TopicsListItem item) {
		addAnimationView = (ImageView) mListView.findViewWithTag(item.mName).findViewById(R.id.tv_add_animation);

		mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag("88888")
				.findViewById(R.id.image_add_or_exit_circle);
		addAnimationView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		BoardFollowOrUnFollow object = AppModelBuilder.buildBoardFollowOrUnFollow(String.valueOf(item.mBoardId),
				LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 22;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Handles ClientEngine results by the action set when the packet was sent: 272 for a vote, 21
	 * for follow, 22 for unfollow and 48 for a reply. Actions 40 and 326 only write a log line.
	 */
	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
		if (requestAction == 272) {
			// A successful vote reveals the result views startSurvey looked up: the picture
			// progress containers for a picture survey, or the bars and percentages otherwise.
			if (dataPacket.errCode == 0) {
				if (isSurveyPic) {
					mSurveyLlPicProgress1.setVisibility(View.VISIBLE);
					mSurveyLlPicProgress2.setVisibility(View.VISIBLE);
				} else {
					mSurveyProgressBar1.setVisibility(View.VISIBLE);
					mSurveyProgressBar2.setVisibility(View.VISIBLE);
					mSurveyProportion1.setVisibility(View.VISIBLE);
					mSurveyProportion2.setVisibility(View.VISIBLE);
				}
				Log.e("support", "投票成功");

			} else {
				// A rejected vote shows an error for one second. Then undoVote runs on the row at
				// getP and the list redraws.
				Log.e("support", "投票失败");
				if (mPDialog != null) {
					mPDialog.setTitleText("投票失败").changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					CountDownTimer time = new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							int pos = mAdapter.getP();
							TopicsListItem item = mContentData.get(pos);
							item.mVote.undoVote();
							mAdapter.refreshData(mContentData);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					};
					time.start();
				}
			}
			mAdapter.refreshData(mContentData);

		} else if (requestAction == 21) {
			// On success the board and header switch to the followed state (mtag 2, mFollowed 1,
			// header kind 3), and each draft row is marked as in a followed circle. Two broadcasts
			// then show the send button and announce the change. All of this runs only when
			// mPDialog exists.
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					mPDialog.setTitleText("添加成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					((BoardListItem) mBoardListItem).mtag = 2;
					((BoardListItem) mBoardListItem).mFollowed = 1;
					mContentData.get(0).hasImage = 3;
					for (int i = 0; i < mContentData.size(); i++) {
						TopicsListItem item = mContentData.get(i);
						if ((item.hasImage) == 7) {
							item.isFollowCircle = true;
						}
					}
					Intent showsend = new Intent();
					showsend.setAction("com.lorvotra.action.Topics.SHOW_SEND_BTN");
					mContext.sendBroadcast(showsend);
					Intent intent2 = new Intent();
					intent2.setAction("com.lorvotra.actio.addfollow.Changed");
					intent2.putExtra("board", mBoardListItem);
					mContext.sendBroadcast(intent2);

					// After one second the spinner stops, the button returns with the exit-circle
					// image, and the host's first-add guide is shown.
					CountDownTimer time = new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle.setImageResource(R.drawable.list_exit_circle);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
							mIFirstAddCircle.showFirstAddCircleGuide();
						}
					};
					time.start();
				}
				mAdapter.refreshData(mContentData);
				// Sets the inherited onclick flag back to true once the follow result has been
				// applied.
				onclick = true;
			}

		} else if (requestAction == 22) {
			// Mirror of the follow result: mtag 3, mFollowed 0 and header kind 2. Draft rows are
			// marked as not in a followed circle, and the broadcasts hide the send button and
			// announce the change.
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					mPDialog.setTitleText("退出圈子").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					((BoardListItem) mBoardListItem).mtag = 3;
					mContentData.get(0).hasImage = 2;
					((BoardListItem) mBoardListItem).mFollowed = 0;
					for (int i = 0; i < mContentData.size(); i++) {
						TopicsListItem item = mContentData.get(i);
						if ((item.hasImage) == 7) {
							item.isFollowCircle = false;
						}
					}
					Intent hidsend = new Intent();
					hidsend.setAction("com.lorvotra.action.Topics.HIDDEN_SEND_BTN");
					mContext.sendBroadcast(hidsend);
					Intent intent2 = new Intent();
					intent2.setAction("com.lorvotra.actio.addfollow.Changed");
					intent2.putExtra("board", mBoardListItem);
					mContext.sendBroadcast(intent2);
					CountDownTimer time = new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle.setImageResource(R.drawable.list_add_circle);

							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}

						}
					};
					time.start();
				}

				mAdapter.refreshData(mContentData);
				onclick = true;
			}

		} else if (requestAction == 40) {
			// Only a log line is written for actions 40 and 326, whatever the error code.
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "赞成功");
			} else {
				Log.e(TAG, "赞失败");
			}
		} else if (requestAction == 326) {
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "取消赞成功");
			} else {
				Log.e(TAG, "取消赞失败");
			}
		} else if (requestAction == 48) {
			// A sent reply shows the success text after one second. Then, 0.6 s later, the reply
			// box is reset: the dialog is dismissed, the input is cleared, unfocused and disabled,
			// the hint is restored, the bar is hidden, and the keyboard is hidden 200 ms after
			// that. The count raised before sending is kept.
			if (dataPacket.errCode == 0) {
				CountDownTimer time = new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText("发送成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							CountDownTimer time = new CountDownTimer(600, 200) {
								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {

									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											new Handler().postDelayed(new Runnable() {

												@Override
												public void run() {
													InputUtil.HideKeyboard(mReplyET);
												}
											}, 200);
											if (mPDialog != null && mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
											mReplyET.clearFocus();
											mReplyET.setText("");
											mReplyOk.setEnabled(false);
											mReplyET.setHint(getResources().getString(R.string.reply_hint));
											if (mBottomReplyll.getVisibility() == View.VISIBLE) {
												mBottomReplyll.setVisibility(View.GONE);
											}
										}
									});

								}
							};
							time.start();
						}
					}
				};
				time.start();
			} else {
				// A reply the server rejects shows the server's msg after 0.6 s. One second later
				// the count raised before sending is lowered and written into the reply-count view
				// found at send time. The input is refocused with the keyboard, and the text is
				// kept so it can be sent again.
				CountDownTimer time = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
							CountDownTimer time = new CountDownTimer(1000, 200) {
								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											int pos = mAdapter.getP();
											TopicsListItem item = mContentData.get(pos);
											int replyCount = Integer.parseInt(item.mReplyCnt);
											item.mReplyCnt = String.valueOf(replyCount - 1);
											mSurveyReplyCnt.setText(item.mReplyCnt);
											mReplyET.requestFocus();
											mReplyOk.setEnabled(true);
											new Handler().postDelayed(new Runnable() {

												@Override
												public void run() {
													InputUtil.ShowKeyboard(mReplyET);
												}
											}, 200);

											if (mPDialog != null && mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
										}
									});

								}
							};
							time.start();
						}
					}
				};
				time.start();
			}
		}

	}

	/**
	 * Handles transport failures per action. Follow and unfollow restore the row button without
	 * changing its image. A reply lowers the raised count and re-enables sending. A vote is undone
	 * at once, before the error dialog.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 21) {
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				CountDownTimer time = new CountDownTimer(1000, 200) {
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
				};
				time.start();
				onclick = true;
			}

		} else if (requestAction == 22) {
			mPDialog.setTitleText("网络不给力").changeAlertType(1);
			mPDialog.show();
			mPDialog.setCancelable(false);
			CountDownTimer time = new CountDownTimer(1000, 200) {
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
			};
			time.start();
			onclick = true;
		} else if (requestAction == 48) {
			// The count is lowered immediately, unlike the server-error path in onSuccess, which
			// waits for its timers before lowering it.
			int pos = mAdapter.getP();
			TopicsListItem topicsListItem = mContentData.get(pos);
			topicsListItem.mReplyCnt = String.valueOf(Integer.parseInt(topicsListItem.mReplyCnt) - 1);
			mAdapter.refreshData(mContentData);
			mReplyOk.setEnabled(true);
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				CountDownTimer time = new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
					}
				};
				time.start();
			}
		} else if (requestAction == 272) {
			// undoVote runs on the same row whose counts startSurvey raised before the request
			// went out.
			int pos = mAdapter.getP();
			TopicsListItem item = mContentData.get(pos);
			item.mVote.undoVote();
			mAdapter.refreshData(mContentData);
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力-----").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				CountDownTimer time = new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
					}
				};
				time.start();
				onclick = true;
			}

		}

	}

	/**
	 * Parse failures of ClientEngine results change nothing: no dialog is shown and no row is
	 * touched.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}

	/**
	 * Path of the last image written by saveImageAndFinish. The save and share handlers read it,
	 * and mHandler resets it to empty after a save finishes.
	 */
	private String tmpPath = "";

	/**
	 * On confirm, a background thread watermarks the image at tmpPath with the name of the
	 * selected topic's author, rewrites it in place, copies it into the cache folder and reports
	 * the outcome through mHandler. mDlg is dropped whether or not the user confirmed.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm, int pos) {
		if (isConfirm) {
			new Thread() {
				public void run() {
					File file = FileUtil.createFile(Constants.CACHEPATH + "/派代随身/",
							FileUtil.getFileName(tmpPath));
					boolean res = false;
					File localFile = new File(tmpPath);
					// The copy is attempted only when the file exists; otherwise res stays false
					// and the failure toast follows.
					if (localFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(tmpPath);
						Options options = new Options();
						ImageUtils.saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap), mTopicsListItem.mAuthor.mName, mContext, options), tmpPath);
						res = FileHelper.copyFile(localFile, file.getAbsolutePath());
					}


					if (res) {
						Message msg = Message.obtain();
						String folderPath = Constants.CACHEPATH + "/派代随身/文件夹";
						msg.obj = folderPath;
						msg.what = MSG_DL_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);
						// MediaScannerNotifier connects itself in its constructor, so no reference
						// to it is kept here.
						new MediaScannerNotifier(mContext, file);
					} else {
						mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
					}
				};
			}.start();
		}
		mDlg = null;
	}

	/**
	 * Watermarks the image at tmpPath on the calling thread, writes it back to the same path, then
	 * opens the share popup for it at the bottom of rootView.
	 */
	@Override
	public void onAlertDlgShareClicked(boolean isShare, int pos) {
		if (isShare) {
			final CustomListViewShareImagePopupWindow popupWindow;
			TopicResult mTopic = new TopicResult();
			mTopic.mPic = tmpPath;
			Bitmap bitmap = BitmapFactory.decodeFile(mTopic.mPic);
			Options options = new Options();
			ImageUtils.saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap), mTopicsListItem.mAuthor.mName, mContext, options), mTopic.mPic);
			popupWindow = new CustomListViewShareImagePopupWindow((Activity) mContext, mTopic);
			popupWindow.showAtLocation((View) mBaseView.findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	/**
	 * On confirm, opens FollowBoardUserActivity for the current board with a slide-up transition.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			Intent intent = new Intent();

			intent.setClass(mContext, FollowBoardUserActivity.class);
			intent.putExtra("boardlistitem", mBoardListItem);

			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}

	/**
	 * Turns option one's share of the votes into two vertical bars and percentage labels. The
	 * first percentage is truncated and the second is 100 minus it, so 1 of 3 votes gives 33% and
	 * 67%. Bars are 12 px wide and up to three quarters of the window width tall; with a 1080 px
	 * width, they are 269 px and 540 px. Each label is padded up by its bar's height plus 8.
	 */
	@Override
	public void setPicProgressBar(int vote1Total, int totalCount, final TextView mTvProportion1,
			final TextView mTvProportion2, final View mProgressBar1, final View mProgressBar2) {
		int vote1Porprocent;
		int vote2Porprocent;
		double vote1p;
		double vote2p;
		// With no votes, both shares and percentages are 0, which also keeps the division from
		// running with a zero divisor.
		if (totalCount == 0) {
			vote1Porprocent = 0;
			vote2Porprocent = 0;
			vote1p = 0;
			vote2p = 0;
		} else {
			vote1p = (double) vote1Total / (double) totalCount;
			vote2p = 1 - vote1p;
			vote1Porprocent = (int) (100.0 * vote1p);
			vote2Porprocent = 100 - vote1Porprocent;

		}

		mTvProportion1.setText(vote1Porprocent + "%");
		mTvProportion2.setText(vote2Porprocent + "%");

		final int maxProgressH = mWindowWidth * 3 / 4;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.width = 12;
		params1.height = (int) (maxProgressH * vote1p);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar1.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.width = 12;
		params2.height = (int) (maxProgressH * vote2p);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar2.setLayoutParams(params2);

		RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mTvProportion1.setPadding(10, 0, 0, (int) ((mWindowWidth * 3 / 4) * vote1p) + 8);
		mTvProportion1.setLayoutParams(paramsTv1);

		RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mTvProportion2.setPadding(10, 0, 0, (int) ((mWindowWidth * 3 / 4) * vote2p) + 8);
		mTvProportion2.setLayoutParams(paramsTv2);

	}

	/**
	 * Uses the same percentage split as setPicProgressBar, drawn as horizontal bars whose widths
	 * are each share of the inherited mMaxTextProgressWidth. Three of 4 votes gives 75% and 25%
	 * and widths of 0.75 and 0.25 of it.
	 */
	@Override
	public void setTextProgressBar(int vote1Total, int totalCount, final TextView mTvCount1,
			final TextView mTvCount2, View mProgressBar1, View mProgressBar2) {
		Log.e("luluTag", vote1Total + "-------" + totalCount + "--");

		int vote1Porprocent;
		double vote1p;
		int vote2Porprocent;
		double vote2p;
		if (totalCount == 0) {
			vote1Porprocent = 0;
			vote1p = 0;

			vote2Porprocent = 0;
			vote2p = 0;

		} else {
			vote1p = (double) vote1Total / (double) totalCount;

			vote2p = 1 - vote1p;

			vote1Porprocent = (int) (100.0 * vote1p);
			vote2Porprocent = 100 - vote1Porprocent;

		}

		mTvCount1.setText(vote1Porprocent + "%");
		mTvCount2.setText(vote2Porprocent + "%");

		int maxProgressH = mMaxTextProgressWidth;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params1.width = (int) (maxProgressH * vote1p);
		mProgressBar1.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params2.width = (int) (maxProgressH * vote2p);
		mProgressBar2.setLayoutParams(params2);

	}

	/**
	 * Votes for option voteId of topicId. startSurvey first updates the row at getP and its
	 * visible views, then action 272 is sent; its result handlers either reveal the result views
	 * or undo the vote.
	 */
	@Override
	public void startNetLink(String topicId, String voteId) {
		int pos = mAdapter.getP();
		Log.e("luluTag", pos + "-----position");
		TopicsListItem item = mContentData.get(pos);
		startSurvey(topicId, item, voteId);
		BaseRequestPacket packet = new BaseRequestPacket();
		UpdataSurvey object = AppModelBuilder.buildUpdataSurvey(LorvotraApplication.getInstance()
				.getUserLoginResult().mToken, topicId, voteId);
		packet.object = object;
		packet.action = 272;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Finds the vote row's views by tags built from the topic id, adds one to the total, records
	 * the choice and redraws the bars. The bars always use option one's count: with 3 votes, 1 of
	 * them for option one, choosing option two makes the total 4 and the split 1 of 4, so 25% and
	 * 75%.
	 */
	private void startSurvey(String topicId, final TopicsListItem item, String voteId) {
		mSurvevySupport = (TextView) mListView.findViewWithTag(topicId + "survey_support");
		mSurveyProportion1 = (TextView) mListView.findViewWithTag(topicId + "survey_proportion_1");
		mSurveyProportion2 = (TextView) mListView.findViewWithTag(topicId + "survey_proportion_2");
		mSurveyProgressBar1 = mListView.findViewWithTag(topicId + "survey_progressbar_1");
		mSurveyProgressBar2 = mListView.findViewWithTag(topicId + "survey_progressbar_2");
		mVoteImageBut1 = (ImageView) mListView.findViewWithTag(topicId + "survey_image_but_1");
		mVoteImageBut2 = (ImageView) mListView.findViewWithTag(topicId + "survey_image_but_2");
		// Any voteId other than "1" or "2" still raises the total and the participant text, but
		// records no option.
		item.mVote.mVoteTotal = item.mVote.mVoteTotal + 1;

		mSurvevySupport.setText(item.mVote.mVoteTotal + "人参与投票");

		if (isSurveyPic) {
			mSurveyLlPicProgress1 = mListView.findViewWithTag(topicId + "survey_rl_pic_progress_1");
			mSurveyLlPicProgress2 = mListView.findViewWithTag(topicId + "survey_rl_pic_progress_2");

			if (voteId.equals("1")) {

				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);

			} else if (voteId.equals("2")) {
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_pic_2);

				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);
			}
		} else {
			if (voteId.equals("1")) {

				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_text_1);
				setTextProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);

			} else if (voteId.equals("2")) {

				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_text_2);
				setTextProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);
			}
		}
		mAdapter.refreshData(mContentData);
	}

	/**
	 * Requests a refresh with the given code and shows the loader. Nothing happens until initData
	 * has built the proxy. The retry image calls this with 1.
	 */
	public void onRefreshing(int requestCode) {
		if (mTopicsListRequestProxy != null) {
			mTopicsListRequestProxy.requestRefreshInfo(requestCode);
			switchToLoadView();
		}

	}

	/**
	 * Connects to the media scanner when constructed, scans its one file once connected and
	 * disconnects when the scan completes.
	 */
	private static class MediaScannerNotifier implements MediaScannerConnectionClient {
		private MediaScannerConnection mConnection;
		private File mFile;

		public MediaScannerNotifier(Context context, File file) {
			mFile = file;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mConnection.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();
		}
	}

	private View mImageFailBut;
	private View mRlFailView;
	/**
	 * Message codes sent from the save thread to mHandler.
	 */
	private static final int MSG_DL_IMAGE_SUCCESS = 0X10F7;
	private static final int MSG_DL_IMAGE_FAILED = 0X10F8;
	/**
	 * Built with the fragment on the main thread, so the save thread can post toasts through it.
	 * Each handled message also clears tmpPath.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DL_IMAGE_SUCCESS :
					Toast.makeText(mContext, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
					break;

				case MSG_DL_IMAGE_FAILED :
					Toast.makeText(mContext, getResources().getString(R.string.saved_faild), Toast.LENGTH_SHORT).show();
					break;
			}
			tmpPath = "";

		};
	};

	/**
	 * Takes the adapter's bitmap and posts a write of it to a timestamped jpg in the cache folder.
	 * tmpPath is set inside the posted runnable, after the write finishes.
	 */
	@Override
	public void saveImageAndFinish() {
		final Bitmap croppedImage = mAdapter.getBitmap();
		final String cropPath = getFilePath(Constants.CACHEPATH + "/派代随身/",
				System.currentTimeMillis() + "topic.jpg").getAbsolutePath();
		new Handler().post(new Runnable() {
			public void run() {
				ImageUtils.saveDrawableToCache(croppedImage, cropPath);
				tmpPath = cropPath;
			}

		});
	}

	/**
	 * Makes sure the directory exists and returns a File for filePath plus fileName. The two are
	 * joined as plain strings, so filePath has to end with a separator, as the "/派代随身/" paths do.
	 */
	public File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last directory level, so the parent of filePath must already exist.
	 * Any exception is swallowed.
	 */
	public void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Measures the view with no size limits, lays it out at its measured size and returns its
	 * drawing cache. The bitmap is the view's own cache, not a copy made here.
	 */
	public Bitmap getLayoutBitmap(View view) {
		view.invalidate();
		view.setDrawingCacheEnabled(true);

		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();

		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Only the failure image is handled: it retries the first page through onRefreshing(1).
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.image_fail : {
				onRefreshing(1);
				break;
			}

		}
	}



}
