/*
 * Shows one board's topic list in a pull-to-refresh list view, loading pages through
 * TopicsListRequestProxy and falling back to a serialized copy of the last good list when a
 * request fails. Page results arrive through the proxy's IRequestResult callbacks, while packets
 * sent through ClientEngine (reply, vote, join, leave) come back through onSuccess and
 * onRequestFailure, matched by their action number. All of these edit one list, mContentData,
 * which the adapter redraws on refreshData. TweetReceiver keeps that list in step with sends,
 * deletes, pins, supports and replies broadcast from other screens. The reply, vote and failure
 * paths find their row through mAdapter.getP(), and onCreateView must run first because it
 * registers the receiver and builds the views, adapter and proxy.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.lorvotra.adapter.NewJinghuaTopicsAdapter;
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.Author;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModel.UserLoginResult;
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
 * Besides the proxy result callback it serves as the list's item-click, refresh and load-more
 * listener and as click listener for the retry image; the per-packet callbacks with an action
 * number are overrides further down.
 */
public class JinghuaFragment extends TopicsAbstract implements IRequestResult,
		OnItemClickListener, OnRefreshListener, OnLoadMoreListener,
		OnClickListener {
	private static final int FOLLOW_TYPE = 3;
	private static final int UNFOLLOW_TYPE = 2;
	/**
	 * Message codes posted to mHandler from the image-save thread, so that the result toast is
	 * shown on the handler's thread rather than the worker.
	 */
	private static final int MSG_DL_IMAGE_FAILED = 4344;
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	/**
	 * Host callback used after a successful join to show the first-join guide; it stays null when
	 * the host activity does not implement IFirstAddCircle.
	 */
	private IFirstAddCircle mIFirstAddCircle;
	private Context mContext;
	private View mBaseView, mLoadView;
	public RefreshListView mListView;
	private View mContentView;
	private ImageView mAnimationView;
	private NewJinghuaTopicsAdapter mAdapter;
	private TopicsListRequestProxy mTopicsListRequestProxy;
	public static final String TAG = "topics";
	/**
	 * The one list of rows shown on screen. It is handed to the adapter in setData and passed
	 * again on every refreshData, and refresh, load-more, broadcasts and request callbacks all
	 * mutate it in place on the UI thread.
	 */
	private List<AppListItem.TopicsListItem> mContentData = new ArrayList<AppListItem.TopicsListItem>();
	/**
	 * Given to the list view as its page size; the refresh branches compare page lengths against
	 * the literal 20, which matches this value.
	 */
	private int mPageSize = 20;
	private View mRlFailView;
	private View mImageFailBut;
	private View mReplyOk;
	private EditText mReplyET;
	private TextView mSendText;
	/**
	 * One dialog shared by the reply, vote, join and leave flows; each flow retitles it with
	 * changeAlertType and dismisses it from a timer, so overlapping flows show through the same
	 * dialog.
	 */
	CustomDialog mPDialog;
	/**
	 * Views of the row last voted or replied on, found by tag in startSurvey and in the reply
	 * click; later callbacks write into whichever row they were found for.
	 */
	private TextView mSurveyReplyCnt, mSurvevySupport, mSurveyProportion1,
			mSurveyProportion2;
	/**
	 * Taken from the host activity's intent extra "stringDraft"; when it is non-empty every
	 * refresh inserts a draft row (hasImage 7) into the list.
	 */
	private String mStringDraft;
	private View mSurveyProgressBar1, mSurveyProgressBar2,
			mSurveyLlPicProgress1, mSurveyLlPicProgress2;
	/**
	 * addAnimationView and mImageAddOrExitCircle are found in follow and unfollow and restored by
	 * the join/leave result callbacks one second later.
	 */
	private ImageView mVoteImageBut1, mVoteImageBut2, mImageAddOrExitCircle,
			addAnimationView;
	/**
	 * Registered in onCreateView and unregistered in onDestroy, so it only delivers while the
	 * fragment's view exists.
	 */
	private TweetReceiver tweetReceiver;
	// 是否关注
	private boolean isFollowed = false;
	// 表示是否进入黑名单
	private int mIsBlackList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The instanceof test already guarantees the cast, so the try only keeps attaching from
		// failing if the cast ever threw.
		if (activity instanceof IFirstAddCircle) {
			try {
				mIFirstAddCircle = (IFirstAddCircle) activity;
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Undoes addSupportAvater for the current user. It drops entries of mAllUsers whose mId equals
	 * the user id, taken as the part of the login token before the first '@', then rebuilds the
	 * visible strip mUsers with up to eight avatars followed by one 'more' placeholder (type 1).
	 * Example: with 10 users left, indexes 0 to 7 are added as type 0, index 8 adds the
	 * placeholder and stops the loop, giving 9 entries. With no users left, mUsers becomes the
	 * same empty list object as mAllUsers.
	 */
	private void removeSupportAvater(TopicsListItem itemt) {
		String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken
				.split("@")[0];
		for (int i = 0; i < itemt.mAllUsers.size(); i++) {
			UserListItem item = itemt.mAllUsers.get(i);
			if (String.valueOf(item.mId).equals(userId))
				itemt.mAllUsers.remove(i);
		}
		if (itemt.mAllUsers.size() != 0) {
			itemt.mUsers.clear();
			for (int i = 0; i < itemt.mAllUsers.size(); i++) {
				UserListItem item = itemt.mAllUsers.get(i);
				if (i > 7) {
					UserListItem moreitem = new UserListItem();
					moreitem.type = 1;
					itemt.mUsers.add(moreitem);
					break;
				} else {
					item.type = 0;
					itemt.mUsers.add(item);
				}
			}

		} else {
			itemt.mUsers = itemt.mAllUsers;
		}

	}

	/**
	 * Puts the logged-in user at the front of the visible avatar strip after a support broadcast
	 * and keeps the strip at no more than eight avatars plus one placeholder. The avatar comes
	 * from UserLoginResult.get and the other fields from the application's login result.
	 * mSupportTime is the current time formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
	 * Only mUsers is edited, in place; mAllUsers is left unchanged.
	 */
	private void addSupportAvater(TopicsListItem itemt) {
		ArrayList<UserListItem> dataList = itemt.mUsers;
		UserListItem userListItem = new UserListItem();
		userListItem.mAvatar = UserLoginResult.get(mContext).mAvatar;
		userListItem.mId = LorvotraApplication.getInstance()
				.getUserLoginResult().mId;
		userListItem.mUserName = LorvotraApplication.getInstance()
				.getUserLoginResult().mName;
		userListItem.mSex = LorvotraApplication.getInstance()
				.getUserLoginResult().mSex;
		userListItem.mJob = LorvotraApplication.getInstance()
				.getUserLoginResult().mJobName;
		userListItem.mTrade = LorvotraApplication.getInstance()
				.getUserLoginResult().mTradeName;
		userListItem.type = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strTime = formatter.format(curDate);
		userListItem.mSupportTime = strTime;
		// Records whether the strip already holds a 'more' placeholder, which decides how the
		// overflow is trimmed after the insert.
		boolean isHasOne = false;
		for (int i = 0; i < dataList.size(); i++) {
			UserListItem item = dataList.get(i);
			if (item.type == 1) {
				isHasOne = true;
			}
		}
		dataList.add(0, userListItem);
		// With a placeholder, 8 avatars plus placeholder become 10 entries after the insert, and
		// removing index 8 drops the displaced eighth avatar so the placeholder stays last at 9
		// entries. Without one, 8 avatars become 9, and the ninth is swapped for a new
		// placeholder. Strips shorter than nine after the insert are not trimmed.
		if (isHasOne) {
			if (dataList.size() > 8)
				dataList.remove(8);
		} else {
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
	 * Order matters here: findView and initData both need mBaseView, and switchToLoadView reads
	 * mBottomReplyll, which initData assigns. The spinner therefore appears while the refresh
	 * request that initData started is still running.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		// The screen size is published into static fields of Constants for other code to read;
		// getWidth and getHeight are the older Display accessors.
		Constants.displayWidth = display.getWidth();
		Constants.displayHeight = display.getHeight();
		tweetReceiver = new TweetReceiver();
		// Each action added here has a matching branch in TweetReceiver.onReceive; an action
		// registered without a branch would be received and ignored.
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
		mContext.registerReceiver(tweetReceiver, filter);
		// Inflated without a parent, so layout parameters on the XML root are not applied; the
		// fragment returns this view as its root.
		mBaseView = inflater.inflate(R.layout.fragement_newreply_topics, null);
		findView();
		initData();
		switchToLoadView();
		return mBaseView;
	}

	/**
	 * Looks up the loading, content and failure containers that the switchTo methods show and
	 * hide; tapping the failure image retries through onClick.
	 */
	private void findView() {
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mListView = (RefreshListView) mBaseView.findViewById(R.id.listview);

		mRlFailView = mBaseView.findViewById(R.id.rl_fail);
		TextView tvFailToContact = (TextView) mBaseView
				.findViewById(R.id.tv_failtocontact);
		TextView tvCheckNet = (TextView) mBaseView
				.findViewById(R.id.tv_check_net);
		mImageFailBut = mBaseView.findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
	}

	/**
	 * Makes the request proxy for the board currently held by CircleListSeek, starts the first
	 * refresh, builds the adapter and then wires the inline reply box. The refresh is requested
	 * before setData creates mAdapter, so its callbacks must not arrive before this method
	 * returns.
	 */
	private void initData() {
		mContext = getActivity();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		mStringDraft = getActivity().getIntent().getStringExtra("stringDraft");
		mClientEngine = ClientEngine.getInstance(mContext);
		mPDialog = new CustomDialog(mContext);
		CircleListSeek mContentCache = CircleListSeek.getInstance();
		// mBoardListItem is cast to BoardListItem everywhere; mtag 5 selects request code 0 and
		// any other mtag selects 3, the same choice onRefresh and onLoadMore make.
		mBoardListItem = mContentCache.getmTypeItem();
		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext,
				mBoardListItem, this);
		if (((BoardListItem) mBoardListItem).mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(3);
		}
		setData();
		mBottomReplyll = (RelativeLayout) mBaseView
				.findViewById(R.id.reply_box);
		mReplyET = (EditText) mBaseView.findViewById(R.id.reply_edit_text);

		mReplyOk = mBaseView.findViewById(R.id.ll_send);
		// Sending starts disabled; the TextWatcher below enables it once the box holds any text.
		mReplyOk.setEnabled(false);
		mReplyOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the typed reply as action 48 and raises the row's reply count before the
				// answer arrives; onRequestFailure and the error branch of onSuccess lower it
				// again. The row index comes from mAdapter.getP(), while the request is built from
				// mTopicsListItem, which setTopic assigns, so both must refer to the same topic.
				final String replyContent = mReplyET.getText().toString()
						.trim();

				// Text made only of spaces trims to empty and shows the empty-content toast
				// instead of being sent.
				if (replyContent.length() > 0) {
					// Nothing is sent while mPDialog is null, which happens after onDestroy
					// released a showing dialog.
					if (mPDialog != null) {
						mPDialog.changeAlertType(5);
						mPDialog.setTitleText("正在发送...");
						mPDialog.show();
						mPDialog.setCancelable(false);
						// 更新回复数目
						int pos = mAdapter.getP();
						TopicsListItem topicsListItem = mContentData.get(pos);
						// Example: a count of "5" becomes "6"; parseInt throws if the stored count
						// is not a plain decimal string.
						topicsListItem.mReplyCnt = String.valueOf((Integer
								.parseInt(topicsListItem.mReplyCnt) + 1));
						// Kept so the error branch of onSuccess can write the corrected count
						// straight into this row's TextView; findViewWithTag returns null when the
						// row is not on screen.
						mSurveyReplyCnt = (TextView) mListView
								.findViewWithTag(topicsListItem.mTopicsId
										+ "survey_reply_cnt");
						mContentData.set(pos, topicsListItem);
						AppModel.TopicCreateReply object = AppModelBuilder
								.buildCreateReply(LorvotraApplication
										.getInstance().getUserLoginResult().mToken,
										((BoardListItem) mBoardListItem).mId,
										mTopicsListItem.mTopicsId,
										mTopicsListItem.mType, 0, replyContent);
						object.mIsSupportTopic = true;
						BaseRequestPacket packet = new BaseRequestPacket();
						// Action 48 is the number onSuccess and onRequestFailure use to recognise
						// the reply answer.
						packet.action = 48;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet,
								JinghuaFragment.this);

					}
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.emptyContent),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSendText = (TextView) mBaseView.findViewById(R.id.send_txt);
		mReplyET.requestFocus();
		mReplyET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Keeps the send button and its label in step with the text: an empty box disables
			// sending and grays the label, any text, even spaces, enables it with the theme color.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.gray));
				} else {
					mReplyOk.setEnabled(true);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.theme_color));
				}
			}
		});
		// A touch-down anywhere on the list clears and hides the reply box and the keyboard, so
		// unsent text is discarded. Returning false leaves the touch to the list, so scrolling and
		// item clicks still work.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mReplyET.setText("");
					mReplyET.setHint(getResources()
							.getString(R.string.reply_hint));
					if (mBottomReplyll.getVisibility() == View.VISIBLE) {
						mBottomReplyll.setVisibility(View.GONE);
					}
					InputUtil.HideKeyboard(mReplyET);
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void setTopic(TopicsListItem topicsListItem, int pos) {
		// The next reply is built from this topic; pos is not stored.
		mTopicsListItem = topicsListItem;
		mReplyET.requestFocus();
	}

	@Override
	public void onDestroy() {
		// Cancels pending list requests and releases the dialog before removing the receiver
		// registered in onCreateView; mPDialog is only set to null when it was showing.
		Log.e("topics", "FavRequestProxy onDestroy");
		mTopicsListRequestProxy.cancelRequest();
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
			mPDialog = null;
		}
		mContext.unregisterReceiver(tweetReceiver);
		super.onDestroy();
	}

	/**
	 * Called when a list request fails. If a cached list for this board exists (written by
	 * switchToContentView under "topic_list" + board id + "jinghua"), that list is shown as the
	 * content; otherwise the retry view appears.
	 */
	private void switchToFailView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		Object tmp = SerializeUtil.get(mContext, "topic_list"
				+ ((BoardListItem) mBoardListItem).mId+"jinghua");
		if (tmp != null) {
			mContentView.setVisibility(View.VISIBLE);
			mRlFailView.setVisibility(View.GONE);
			List<TopicsListItem> listData = (ArrayList<TopicsListItem>) tmp;
			// A failed load-more keeps the rows already shown and sets isFirst back to true, so
			// the next scroll to the bottom sends the page request again.
			if (isLoadMore) {
				isFirst = true;
				mListView.setLoadMoreAble(true);
				mListView.onLoadMoreComplete(true);
			} else if (listData != null && listData.size() > 0) {
				// Cached rows replace the list, then rows with hasImage 2 or 3 (the kind that
				// opens CircleDetailsActivity and flips on join or leave) and draft rows (7) are
				// dropped so the draft can be rebuilt from current state.
				mContentData.clear();
				mContentData.addAll(listData);
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.hasImage == 2 || item.hasImage == 3
							|| item.hasImage == 7) {
						mContentData.remove(i);
						// Stepping i back keeps the index on the row that slid into the removed
						// slot, so adjacent matching rows are all removed.
						i--;
					}
				}
				if (((BoardListItem) mBoardListItem).mtag == 3) {
					isFollowed = false;
				} else if (((BoardListItem) mBoardListItem).mtag == 2) {
					isFollowed = true;
				}
				// 如果草稿不为空的话圈子列表加一个，草稿箱
				if (mStringDraft != null && !mStringDraft.equals("")) {
					TopicsListItem topicsListItem = new TopicsListItem();
					topicsListItem.mBoardId = ((BoardListItem) mBoardListItem).mId;
					topicsListItem.hasImage = 7;
					topicsListItem.isHaveTop = false;
					topicsListItem.isFollowCircle = false;
					// The draft row goes after every row marked hasImage 4, which are counted as
					// pinned topics. Example: rows [4, 4, 0, 1] give count 2, so the draft lands
					// at index 2. It is marked isFollowCircle as soon as the loop visits a row
					// while isFollowed is true.
					int count = 0;
					for (int i = 0; i < mContentData.size(); i++) {
						TopicsListItem item = mContentData.get(i);
						if (isFollowed) {
							topicsListItem.isFollowCircle = true;
						}
						if (item.hasImage == 4) {
							count++;
						}
					}
					mContentData.add(count, topicsListItem);
				}
				mAdapter.refreshData(mContentData);
				// listData still holds the unfiltered cached rows. Fewer than 20 means there is no
				// further page, so load-more is turned off with that count; 20 or more turns it
				// on.
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
			} else {
				// An empty cached list ends the refresh with a code chosen by mtag (9 for mtag 5,
				// otherwise 7) plus the extra true flag; switchToContentView passes the same codes
				// without the flag.
				if (((BoardListItem) mBoardListItem).mtag == 5) {
					mListView.onRefreshComplete(9, true);
				} else {
					mListView.onRefreshComplete(7, true);
				}
			}
		} else {
			mContentView.setVisibility(View.GONE);
			mRlFailView.setVisibility(View.VISIBLE);
		}
		// With mIsBlackList 1, the host activity's ll_right view only shows a blacklist toast
		// instead of its usual action.
		if (mIsBlackList == 1) {
			getActivity().findViewById(R.id.ll_right)
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Toast.makeText(mContext, "您被列入本圈黑名单，请联系管理员!",
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	/**
	 * Shows only the loading view and starts a repeating rotation with a linear interpolator, so
	 * the spinner turns at an even speed; the other switchTo methods clear this animation. It
	 * needs mBottomReplyll, so it must run after initData.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the adapter over mContentData and registers this fragment for item clicks,
	 * pull-to-refresh and load-more.
	 */
	private void setData() {
		mAdapter = new NewJinghuaTopicsAdapter(mContext, this, mContentData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setPageSize(mPageSize);
	}

	/**
	 * Applies the proxy's latest page. Load-more appends the rows, while a refresh replaces the
	 * list, takes the admin and blacklist flags from the proxy's board data, rebuilds the draft
	 * row and writes the result to the cache that switchToFailView reads.
	 */
	private void switchToContentView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		List<TopicsListItem> listData = mTopicsListRequestProxy.getData();
		if (isLoadMore) {
			// isFirst is the gate checked in onLoadMore; setting it again lets the next page
			// request through.
			isFirst = true;
			if (listData != null && listData.size() > 0) {
				mContentData.addAll(listData);
				mListView.setLoadMoreAble(true);
			} else {
				// Load-more is turned off with count 0 when the page came back empty.
				mListView.setLoadMoreAble(false, listData.size());
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
		} else if (listData != null && listData.size() > 0) {
			mContentData.clear();
			mContentData.addAll(listData);
			mAdapter.setIsAdmain(mTopicsListRequestProxy.getmTypeData().mIsAdmin);
			mAdapter.setIsBlackList(mTopicsListRequestProxy.getmTypeData().mInBlacklist);
			if (((BoardListItem) mBoardListItem).mtag == 3) {
				isFollowed = false;
			} else if (((BoardListItem) mBoardListItem).mtag == 2) {
				isFollowed = true;
			}
			// 如果草稿不为空的话圈子列表加一个，草稿箱
			if (mStringDraft != null && !mStringDraft.equals("")) {
				TopicsListItem topicsListItem = new TopicsListItem();
				topicsListItem.mBoardId = ((BoardListItem) mBoardListItem).mId;
				topicsListItem.hasImage = 7;
				topicsListItem.isHaveTop = false;
				topicsListItem.isFollowCircle = false;
				int count = 0;
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (isFollowed) {
						topicsListItem.isFollowCircle = true;
					}
					if (item.hasImage == 4) {
						count++;
					}
				}
				mContentData.add(count, topicsListItem);
			}
			// The cache is written from a copy on a background thread, so rows added to or removed
			// from mContentData on the UI thread meanwhile do not alter the list being serialized.
			// An empty snapshot is never written, which keeps an earlier non-empty cache.
			final List<TopicsListItem> cacheData = new ArrayList<TopicsListItem>(
					mContentData);
			new Thread(new Runnable() {
				public void run() {
					if (cacheData.size() > 0) {
						SerializeUtil.put(mContext, cacheData, "topic_list"
								+ ((BoardListItem) mBoardListItem).mId+"jinghua");
					}
				}
			}).start();
			mAdapter.refreshData(mContentData);
			// listData is the page from the server, so a page shorter than 20 rows, not counting
			// the draft row, turns off load-more.
			if (listData.size() < 20) {
				mListView.setLoadMoreAble(false, listData.size());
			} else {
				mListView.setLoadMoreAble(true);
			}
			mListView.onRefreshComplete();
		} else {
			// An empty refresh ends with code 9 when mtag is 5 and 7 otherwise.
			if (((BoardListItem) mBoardListItem).mtag == 5) {
				mListView.onRefreshComplete(9);
			} else {
				mListView.onRefreshComplete(7);
			}
		}
		if (mIsBlackList == 1) {
			getActivity().findViewById(R.id.ll_right)
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Toast.makeText(mContext, "您被列入本圈黑名单，请联系管理员!",
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		// The page is applied only when this 400 ms timer finishes; onTick does nothing.
		// CountDownTimer delivers its callbacks through a Handler on the thread that started it.
		new CountDownTimer(400L, 200L) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				switchToContentView(isLoadMore);
			}
		}.start();
	}

	@Override
	public void onRequestFailure(boolean isLoadMore) {
		// Network failures and parse failures (onAnylizeFailure delegates here) both end in
		// switchToFailView.
		switchToFailView(isLoadMore);
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Routes a tapped row. Local rows still being sent (mIsLocal) do nothing. Rows with
		// hasImage 2 or 3 open CircleDetailsActivity, draft rows (7) open a composer, and all
		// other rows open a detail screen chosen by topic type with the row wrapped in a
		// TopicResult.
		TopicsListItem item = (TopicsListItem) adapter
				.getItemAtPosition(position);
		AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
		Intent intent = new Intent();
		if (!item.mIsLocal) {
			if (item.hasImage == 2 || item.hasImage == 3) {
				intent.setClass(mContext, CircleDetailsActivity.class);
			} else if (item.hasImage == 7) {
				// Drafts are looked up under the board id plus "other", "pic", "text" and "link";
				// the first one found, in that order, picks the composer and the draft type sent
				// with it.
				AppListItem.TopicsListItem draftOther = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId+"other");
				AppListItem.TopicsListItem draftVotePic = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId+"pic");
				AppListItem.TopicsListItem draftVoteText = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId+"text");
				AppListItem.TopicsListItem draftLink = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId+"link");
				if (draftOther != null) {
					intent.setClass(mContext, SendTopicActivity.class);
					intent.putExtra("have_draft_type", "topic");
				} else if (draftVotePic != null) {
					intent.setClass(mContext, SendVoteActivity.class);
					intent.putExtra("have_draft_type", "votePic");
				} else if (draftVoteText != null) {
					intent.setClass(mContext, SendVoteActivity.class);
					intent.putExtra("have_draft_type", "voteText");
				} else if (draftLink != null) {
					intent.setClass(mContext, SendTopicLinkActivity.class);
					intent.putExtra("have_draft_type", "link");
				}

				intent.setAction("com.lorvotra.topics.to.sendTopic.Action");
				intent.putExtra("boardlistitem", mBoardListItem);
			} else {
				// Types 8 and 11 open Topic8Activity, type 9 opens TopicVoteActivity and every
				// other type opens TopicActivity.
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
			// The slide-in transition is applied right after startActivity, for every row that
			// starts an activity.
			UiUtils.LeftIn(mContext);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		// Only one load-more is in flight at a time: the flag is cleared here and set again when
		// the page or its failure is applied. A request is only sent when the proxy's last page or
		// the shown list has rows, and getData must not return null.
		if (isFirst) {
			isFirst = false;
			if (mTopicsListRequestProxy.getData().size() > 0
					|| mContentData.size() > 0) {
				if (((BoardListItem) mBoardListItem).mtag == 5) {
					mTopicsListRequestProxy.requestMoreInfo(0);
				} else {
					mTopicsListRequestProxy.requestMoreInfo(3);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Same request code choice as initData: 0 for mtag 5, otherwise 3.
		if (((BoardListItem) mBoardListItem).mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(3);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from a launched activity forces a refresh from the top: the list shows its
		// refreshing state with code 7, scrolls to the first row and asks again.
		if (resultCode == 2) {
			mListView.onRefreshing(7);
			mListView.setSelection(0);
			onRefresh();
		}

	}

	@Override
	public void follow(TopicsListItem item) {
		// 加入圈子
		addAnimationView = (ImageView) mListView.findViewWithTag(
				item.mName).findViewById(R.id.tv_add_animation);
		mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag(
				"99999").findViewById(
				R.id.image_add_or_exit_circle);
		addAnimationView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		AppModel.BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(String.valueOf(item.mBoardId),
						LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 21;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void unfollow(TopicsListItem item) {
		// 退出圈子
		addAnimationView = (ImageView) mListView.findViewWithTag(
				item.mName).findViewById(R.id.tv_add_animation);
		mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag(
				"88888").findViewById(
				R.id.image_add_or_exit_circle);
		addAnimationView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		AppModel.BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(String.valueOf(item.mBoardId),
						LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 22;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object exter) {
		// Handles ClientEngine answers for the packets sent here, by action number: 272 vote, 48
		// reply, 21 join and 22 leave, while 40 and 326 are only logged. Results are shown through
		// the shared mPDialog and mostly applied after CountDownTimer delays.
		if (requestAction == 272) {
			if (dataPacket.errCode == 0) {
				mAdapter.getP();
				// On success, the bars that startSurvey found and filled for the voted row become
				// visible: the picture layout when isSurveyPic is set, otherwise the text bars and
				// percentage labels.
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
				Log.e("support", "投票失败");
				// On a rejected vote the error dialog shows for one second, then undoVote rolls
				// back the counts that startSurvey raised on the row from mAdapter.getP() and the
				// list is redrawn.
				if (mPDialog != null) {
					mPDialog.setTitleText("投票失败")
							.changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(1000L, 200L) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							int position = mAdapter.getP();
							TopicsListItem item = mContentData.get(position);
							item.mVote.undoVote();
							mAdapter.refreshData(mContentData);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();

				}
			}
			// The list is redrawn at once in both cases; the rejected case redraws a second time
			// after the rollback.
			mAdapter.refreshData(mContentData);
		} else if (requestAction == 40) {
			if (dataPacket.errCode == 0) {

				Log.e("support", "赞成功");
			} else {
				Log.e("support", "赞失败");
			}
		} else if (requestAction == 326) {
			if (dataPacket.errCode == 0) {
				Log.e("topics", "取消赞成功");
			} else {
				Log.e("topics", "取消赞失败");
			}
		} else if (requestAction == 48) {
			if (dataPacket.errCode == 0) {
				// Reply accepted: after one second the dialog turns to a success message, and 600
				// ms later the reply box is cleared, disabled and hidden, with the keyboard hidden
				// 200 ms after that; the user sees the reset about 1.6 s after the answer.
				new CountDownTimer(1000L, 200L) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {

						if (mPDialog != null) {
							mPDialog.setTitleText("发送成功!")
									.changeAlertType(2);
							mPDialog.showCancelButton(false);
							new CountDownTimer(600L, 200L) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											new Handler()
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {

																	InputUtil
																			.HideKeyboard(mReplyET);
																}
															}, 200L);
											if (mPDialog != null
													&& mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
											mReplyET.clearFocus();
											mReplyET.setText("");
											mReplyOk.setEnabled(false);
											mReplyET.setHint(getResources()
													.getString(
															R.string.reply_hint));
											if (mBottomReplyll.getVisibility() == View.VISIBLE) {
												mBottomReplyll
														.setVisibility(View.GONE);
											}
										}
									});
								}
							}.start();
						}
					}
				}.start();

			} else {
				// Reply rejected: after 600 ms the server's msg is shown, and one second later the
				// count raised in the reply click is lowered, written directly into the TextView
				// kept in mSurveyReplyCnt rather than redrawn through the adapter. The box then
				// gets focus and the keyboard again so the user can retry.
				new CountDownTimer(600L, 200L) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(1000L, 200L) {
								public void onTick(long millisUntilFinished) {
								}

								public void onFinish() {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// 更新回复数目
											int pos = mAdapter.getP();
											TopicsListItem topicsListItem = mContentData
													.get(pos);
											int replyCount = Integer
													.parseInt(topicsListItem.mReplyCnt);
											topicsListItem.mReplyCnt = String
													.valueOf(replyCount - 1);
											mSurveyReplyCnt
													.setText(topicsListItem.mReplyCnt);
											mReplyET.requestFocus();
											mReplyOk.setEnabled(true);
											new Handler()
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {

																	InputUtil
																			.ShowKeyboard(mReplyET);
																}
															}, 200L);
											if (mPDialog != null
													&& mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
										}
									});
								}

							}.start();
						}
					}
				}.start();

			}
		} else if (requestAction == 21) {
			// Join accepted: mtag becomes 2 and mFollowed 1, the first row's hasImage becomes 3
			// and every draft row is marked as belonging to a followed circle. None of this runs
			// when mPDialog is null.
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					mPDialog.setTitleText("添加成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					((BoardListItem) mBoardListItem).mtag = 2;
					mContentData.get(0).hasImage = 3;
					((BoardListItem) mBoardListItem).mFollowed = 1;
					for (int i = 0; i < mContentData.size(); i++) {
						TopicsListItem item = mContentData.get(i);
						if (item.hasImage == 7) {
							item.isFollowCircle = true;
						}
					}
					// One broadcast shows the send button; the "addfollow.Changed" broadcast
					// carries the updated board and is also received by this fragment's own
					// TweetReceiver.
					Intent showsend = new Intent();
					showsend.setAction("com.lorvotra.action.Topics.SHOW_SEND_BTN");
					mContext.sendBroadcast(showsend);
					// 立即更新圈子列表
					Intent intent = new Intent();
					intent.setAction("com.lorvotra.actio.addfollow.Changed");
					intent.putExtra("board", mBoardListItem);
					mContext.sendBroadcast(intent);
					new CountDownTimer(1000L, 200L) {
						public void onTick(long millisUntilFinished) {
						}

						// After one second the spinner stops, the button shows the leave image and
						// the host is asked to show the first-join guide.
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle
									.setImageResource(R.drawable.list_exit_circle);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
							mIFirstAddCircle.showFirstAddCircleGuide();
						}

					}.start();

				}
				mAdapter.notifyDataSetChanged();
				// onclick is set back to true only when the server accepted the join.
				onclick = true;
			}
		} else if (requestAction == 22) {
			// Leave accepted: the mirror of the join branch, with mtag 3, mFollowed 0, first row
			// hasImage 2, draft rows unmarked, a broadcast that hides the send button and the join
			// image restored on the button.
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
						if (item.hasImage == 7) {
							item.isFollowCircle = false;
						}
					}
					Intent hidsend = new Intent();
					hidsend.setAction("com.lorvotra.action.Topics.HIDDEN_SEND_BTN");
					mContext.sendBroadcast(hidsend);
					Intent intent = new Intent();
					intent.setAction("com.lorvotra.actio.addfollow.Changed");
					intent.putExtra("board", mBoardListItem);
					mContext.sendBroadcast(intent);
					new CountDownTimer(1000L, 200L) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle
									.setImageResource(R.drawable.list_add_circle);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();

				}
				mAdapter.notifyDataSetChanged();
				onclick = true;
			}
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object exter) {
		// Network failure for a sent packet. Join and leave show an error for one second and
		// restore the button without changing its image, so it keeps its earlier state; onclick is
		// reset either way.
		if (requestAction == 21) {
			mPDialog.setTitleText("网路不给力").changeAlertType(1);
			mPDialog.show();
			mPDialog.setCancelable(false);
			new CountDownTimer(1000L, 200L) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					addAnimationView.clearAnimation();
					addAnimationView.setVisibility(View.GONE);
					mImageAddOrExitCircle.setVisibility(View.VISIBLE);
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			}.start();

			onclick = true;
		} else if (requestAction == 22) {
			mPDialog.setTitleText("网路不给力").changeAlertType(1);
			mPDialog.show();
			mPDialog.setCancelable(false);
			new CountDownTimer(1000L, 200L) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					addAnimationView.clearAnimation();
					addAnimationView.setVisibility(View.GONE);
					mImageAddOrExitCircle.setVisibility(View.VISIBLE);
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			}.start();

			onclick = true;
		} else if (requestAction == 48) {
			// 更新回复数目
			int pos = mAdapter.getP();
			TopicsListItem topicsListItem = mContentData.get(pos);
			topicsListItem.mReplyCnt = String.valueOf(Integer
					.parseInt(topicsListItem.mReplyCnt) - 1);
			mAdapter.refreshData(mContentData);
			mReplyOk.setEnabled(true);
			if (mPDialog != null) {
				mPDialog.setTitleText("网路不给力").changeAlertType(1);
				new CountDownTimer(1000L, 200L) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
					}
				}.start();
			}
		} else if (requestAction == 272) {
			// A failed vote rolls back the counts startSurvey added to the row from
			// mAdapter.getP().
			int position = mAdapter.getP();
			TopicsListItem item = mContentData.get(position);
			item.mVote.undoVote();
			mAdapter.refreshData(mContentData);
		}
	}

	/**
	 * Parse failures of these packets are ignored, so none of the rollbacks above run for them.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object exter) {
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm, int pos) {
		// Confirming the save dialog works on a background thread. It overwrites the image at
		// tmpPath (set by saveImageAndFinish) with a copy watermarked with mTopicsListItem's
		// author name, then copies it into the CACHEPATH folder. A missing source file counts as
		// failure, and the outcome is posted to mHandler so the toast is not shown from the worker
		// thread.
		if (isConfirm) {
			new Thread() {
				public void run() {
					File file = FileUtil.createFile(Constants.CACHEPATH
							+ "/派代随身/", FileUtil.getFileName(tmpPath));
					boolean res = false;
					File localFile = new File(tmpPath);
					if (localFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(tmpPath);
						ImageUtils.saveDrawableToCache(
								ImageUtils.watermarkBitmap(
										ImageUtils.recycleBitmap(bitmap),
										mTopicsListItem.mAuthor.mName, mContext,
										new Options()), tmpPath);
						res = FileHelper.copyFile(localFile,
								file.getAbsolutePath());
					}
					if (res) {
						Message msg = Message.obtain();
						String str = Constants.CACHEPATH + "/派代随身/文件夹";
						msg.obj = str;
						msg.what = MSG_DL_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);
						// Tells the media scanner about the new file, so gallery apps can list it.
						new MediaScannerNotifier(mContext, file);
					} else {
						mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
					}
				}
			}.start();
		}
	}

	@Override
	public void onAlertDlgShareClicked(boolean isShare, int pos) {
		// Watermarks the image at tmpPath in place on the calling thread, then opens the share
		// popup at the bottom of rootView with a TopicResult whose picture path is the only field
		// set here.
		if (isShare) {
			AppModel.TopicResult mTopic = new AppModel.TopicResult();
			mTopic.mPic = tmpPath;
			Bitmap bitmap = BitmapFactory.decodeFile(mTopic.mPic);
			ImageUtils.saveDrawableToCache(
					ImageUtils.watermarkBitmap(
							ImageUtils.recycleBitmap(bitmap),
							mTopicsListItem.mAuthor.mName, mContext,
							new Options()), mTopic.mPic);
			CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow(
					(Activity) mContext, mTopic);
			popupWindow.showAtLocation((View) mBaseView.findViewById(R.id.rootView),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the fragment, so messages from the save thread
	 * are handled there. After any message tmpPath is emptied, so another save needs a fresh
	 * saveImageAndFinish.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_DL_IMAGE_SUCCESS:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_DL_IMAGE_FAILED:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved_faild),
						Toast.LENGTH_SHORT).show();
				break;
			}
			tmpPath = "";
		}
	};

	/**
	 * MediaScannerConnectionClient
	 */
	private static class MediaScannerNotifier implements
			MediaScannerConnectionClient {

		private MediaScannerConnection mConnection;

		private File mFile;

		/**
		 * Connects on construction; the scan starts only once onMediaScannerConnected arrives, and
		 * the connection is closed when that scan completes.
		 */
		public MediaScannerNotifier(Context context, File file) {
			mFile = file;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner infer the type from the file extension.
			mConnection.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();
		}

	}

	/**
	 * Keeps mContentData in step with changes made in other screens; each branch edits the list in
	 * place and redraws through refreshData. List rows are matched with equals, while the support
	 * and reply branches match mTopicsId against TopicResult.mId and stop at the first match.
	 */
	public class TweetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.lorvotra.topic.action.DELETE_TOPIC".equals(action)) {
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove();
					}
				}
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.send.begin.Action".equals(action)) {
				// A topic that has started sending is shown at the top as a local row: the author
				// comes from the stored login result, the post time shows a sending label and taps
				// on it are ignored in onItemClick. Nothing is added while the list is empty.
				TopicsListItem topic = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Author author = new Author();
				author.mAvatar = UserLoginResult.get(mContext).mAvatar;
				author.mName = UserLoginResult.get(mContext).mName;
				author.mJob = UserLoginResult.get(mContext).mJobName;
				author.mTrade = UserLoginResult.get(context).mTradeName;
				topic.mAuthor = author;
				topic.mIsLocal = true;
				topic.mPostTime = "发送中...";
				// hasImage is derived from the type: a type 9 vote gives 5 for text votes and 6
				// otherwise, type 11 gives 8, and any other type gives 1 with pictures and 0
				// without. The success and un-pin branches repeat this mapping.
				if (topic.mType == 9) {
					if (topic.mVote.mVoteType.equals("text")) {
						topic.hasImage = 5;
					} else {
						topic.hasImage = 6;
					}
				} else {
					if (topic.mType == 11) {
						topic.hasImage = 8;
					} else {
						if (topic.mPicS != null && topic.mPicS.size() > 0) {
							topic.hasImage = 1;
						} else {
							topic.hasImage = 0;
						}
					}

				}
				if (mContentData.size() > 0) {
					mContentData.add(0, topic);
					mAdapter.refreshData(mContentData);
				}
			} else if ("com.lorvotra.topic.send.failure.Action".equals(action)) {
				// A failed send becomes a draft row again: its rows are removed, any existing
				// draft row is dropped, and the failed topic is inserted after the rows marked
				// hasImage 4, counted in the same pass, with isFollowCircle set.
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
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
					TopicsListItem item = mContentData.get(i);
					if (item.hasImage == 7) {
						mContentData.remove(i);
					}
					// 拿到置顶帖子的数量
					if (item.hasImage == 4) {
						count++;
					}
				}
				mContentData.add(count, res);
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.send.success.Action".equals(action)) {
				// Replaces index 0, where the begin branch put the local row, so the sending row
				// must still be first. A refresh with code 3 is then requested, and its answer
				// replaces the whole list.
				TopicsListItem topic = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Author author = new Author();
				author.mAvatar = UserLoginResult.get(mContext).mAvatar;
				author.mName = UserLoginResult.get(mContext).mName;
				author.mJob = UserLoginResult.get(mContext).mJobName;
				author.mTrade = UserLoginResult.get(context).mTradeName;
				topic.mAuthor = author;
				topic.mIsLocal = true;
				topic.mPostTime = "发送中...";
				if (topic.mType == 9) {
					if (topic.mVote.mVoteType.equals("text")) {
						topic.hasImage = 5;
					} else {
						topic.hasImage = 6;
					}
				} else {
					if (topic.mType == 11) {
						topic.hasImage = 8;
					} else {
						if (topic.mPicS != null && topic.mPicS.size() > 0) {
							topic.hasImage = 1;
						} else {
							topic.hasImage = 0;
						}
					}
				}
				if (mContentData.size() > 0) {
					mContentData.set(0, topic);
					mAdapter.refreshData(mContentData);
				}
				mTopicsListRequestProxy.requestRefreshInfo(3);
			} else if ("com.lorvotra.survey.detail.send.survey.sucess.action"
					.equals(action)) {
				// A finished vote in the detail screen triggers a full refresh with code 3.
				mTopicsListRequestProxy.requestRefreshInfo(3);
			} else if ("com.lorvotra.topic.detail.cancel.top.action".equals(action)) {
				// Un-pinning sets mTopMode to 0, restores hasImage from the topic type and moves
				// the matched rows to the end of the list.
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				List<TopicsListItem> delList = new ArrayList<AppListItem.TopicsListItem>();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						delList.add(topic);
						topic.mTopMode = 0;
						if (topic.mType == 9) {
							if (topic.mVote.mVoteType.equals("text")) {
								topic.hasImage = 5;
							} else {
								topic.hasImage = 6;
							}
						} else {
							if (topic.mType == 11) {
								topic.hasImage = 8;
							} else {
								if (topic.mPicS != null
										&& topic.mPicS.size() > 0) {
									topic.hasImage = 1;
								} else {
									topic.hasImage = 0;
								}
							}
						}
					}
				}
				mContentData.removeAll(delList);
				mContentData.addAll(delList);
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.detail.set.top.action".equals(action)) {
				// Pinning marks matched rows hasImage 4 and mTopMode 1 and moves them to index 1,
				// after the first row; addAll at index 1 needs at least one other row to remain.
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				List<TopicsListItem> delList = new ArrayList<AppListItem.TopicsListItem>();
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
				// Only draft rows trigger the update, so with no draft row in the list the board's
				// follow fields and isFollowed keep their values. mFollowed 0 in the broadcast
				// board maps to mtag 3 and not followed, and any other value maps to mtag 2 and
				// followed.
				BoardListItem broadListItem = (BoardListItem) intent
						.getSerializableExtra("board");
				// 为了更新草稿列表
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.hasImage == 7) {
						if (broadListItem.mFollowed == 0) {
							((BoardListItem) mBoardListItem).mFollowed = 0;
							((BoardListItem) mBoardListItem).mtag = 3;
							isFollowed = false;
							item.isFollowCircle = false;
						} else {
							((BoardListItem) mBoardListItem).mFollowed = 1;
							((BoardListItem) mBoardListItem).mtag = 2;
							item.isFollowCircle = true;
							isFollowed = true;
						}
					}
				}
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.detail.sucpport.sucess.action"
					.equals(action)) {
				// Support added elsewhere: the matching row is marked supported, its count rises
				// by one and the current user is put at the front of its avatar strip.
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 1;
						item.mSupportCnt = item.mSupportCnt + 1;
						addSupportAvater(item);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			} else if ("com.lorvotra.topic.detail.cancel.sucpport.sucess.action"
					.equals(action)) {
				// Support withdrawn elsewhere: the mirror case, lowering the count and taking the
				// user out of the avatar lists.
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 0;
						item.mSupportCnt = item.mSupportCnt - 1;
						removeSupportAvater(item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			} else if ("com.lorvotra.topic.detail.delect.reply.sucess.action"
					.equals(action)) {
				// 如果是删除我自己的回复，帖子的回复数目得减一
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
				// Only the first row with the matching id is changed, and its count must parse as
				// an integer.
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mReplyCnt = String.valueOf(Integer
								.parseInt(item.mReplyCnt) - 1);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			} else if ("com.lorvotra.topic.detail.add.reply.sucess.action"
					.equals(action)) {
				// 如果是新增一个回复，帖子的回复数目得加一
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
				// Same lookup as the delete branch, raising the count by one instead.
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mReplyCnt = String.valueOf(Integer
								.parseInt(item.mReplyCnt) + 1);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			}
		}
	}

	@Override
	public void saveImageAndFinish() {
		// Builds a path under CACHEPATH from the current millisecond count plus "topic.jpg",
		// creating the folder first. The adapter's bitmap is written there on a later turn of this
		// thread's Looper, and only then is the path put into tmpPath, which the save and share
		// handlers read.
		final Bitmap croppedImage = mAdapter.getBitmap();
		// 生成文件路径
		final String cropPath = getFilePath(Constants.CACHEPATH + "/派代随身/",
				System.currentTimeMillis() + "topic.jpg").getAbsolutePath();
		Log.e("save", "cropPath:" + cropPath);
		new Handler().post(new Runnable() {
			public void run() {
				ImageUtils.saveDrawableToCache(croppedImage, cropPath);
				// 图片存储路径
				tmpPath = cropPath;
			}
		});
	}

	/**
	 * Path of the last saved image; empty until saveImageAndFinish's posted task runs, and emptied
	 * again by mHandler after each save.
	 */
	private String tmpPath = "";

	/**
	 * Returns a File handle only; apart from the folder nothing is created on disk. filePath must
	 * end with a separator, because the name is joined by plain concatenation.
	 */
	public File getFilePath(String filePath, String fileName) {
		File file = null;
		// 生成文件夹之后，再生成文件，不然会出错
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last path level, so the parent, here CACHEPATH, must already exist. A
	 * failure is not reported, and shows up later when the file is written.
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

	@Override
	public void setPicProgressBar(int vote1Total, int totalCount,
			TextView mTvProportion1, TextView mTvProportion2,
			View mProgressBar1, View mProgressBar2) {
		// Draws the two vote shares as vertical bars 12 px wide, with heights taken as fractions
		// of three quarters of the adapter's mWindowWidth, and lifts each percentage label by its
		// bar's height plus 8 px.
		int vote1Porprocent, vote2Porprocent;
		double vote1p, vote2p;
		// With no votes both labels read 0% and both bars are flat. Otherwise option 1's percent
		// is truncated and option 2 takes the rest, so the two always add up to 100.
		if (totalCount == 0) {
			vote1Porprocent = vote2Porprocent = 0;
			vote1p = vote2p = 0;
		} else {
			vote1p = (double) vote1Total / totalCount;
			vote2p = 1.0 - vote1p;
			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}
		mTvProportion1.setText(vote1Porprocent + "%");
		mTvProportion2.setText(vote2Porprocent + "%");
		// Example: 1 of 3 votes gives 33% and 67%; with mWindowWidth 1080 the maximum is 810, so
		// the bars are 269 and 540 px tall.
		int maxProgressH = mAdapter.mWindowWidth * 3 / 4;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.width = 12;
		params1.height = (int) (maxProgressH * vote1p);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar1.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.width = 12;
		params2.height = (int) (maxProgressH * vote2p);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar2.setLayoutParams(params2);
		
		RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion1.setPadding(10, 0, 0, (int) (maxProgressH * vote1p)+8);
		mTvProportion1.setLayoutParams(paramsTv1);
		RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion2.setPadding(10, 0, 0, (int) (maxProgressH * vote2p)+8);
		mTvProportion2.setLayoutParams(paramsTv2);
	}

	@Override
	public void setTextProgressBar(int vote1Total, int totalCount,
			TextView mTvCount1, TextView mTvCount2, View mProgressBar1,
			View mProgressBar2) {
		// Same share arithmetic as setPicProgressBar, but the bars are horizontal: widths are
		// fractions of mMaxTextProgressWidth at full parent height, and the labels only receive
		// their text.
		Log.e("voteTag", vote1Total + "-------" + totalCount + "--");
		int vote1Porprocent, vote2Porprocent;
		double vote1p, vote2p;
		if (totalCount == 0) {
			vote1Porprocent = vote2Porprocent = 0;
			vote1p = vote2p = 0;
		} else {
			vote1p = (double) vote1Total / totalCount;
			vote2p = 1.0 - vote1p;
			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}

		mTvCount1.setText(vote1Porprocent + "%");
		mTvCount2.setText(vote2Porprocent + "%");
		// Example: 3 of 4 votes with a 400 px maximum gives 75% and 25%, and widths of 300 and 100
		// px.
		int maxProgressH = mMaxTextProgressWidth;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.width = (int) (maxProgressH * vote1p);
		mProgressBar1.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.width = (int) (maxProgressH * vote2p);
		mProgressBar2.setLayoutParams(params2);
	}

	@Override
	public void startNetLink(String topicId, String voteId) {
		// Applies the vote on screen first through startSurvey on the row from mAdapter.getP(),
		// then sends it as action 272; the result callbacks undo it if it fails. topicId must
		// belong to that same row, because it keys the tag lookups.
		int position = mAdapter.getP();
		Log.e("voteTag", position + "-----position");
		TopicsListItem item = mContentData.get(position);
		startSurvey(topicId, item, voteId);
		BaseRequestPacket packet = new BaseRequestPacket();
		AppModel.UpdataSurvey object = AppModelBuilder
				.buildUpdataSurvey(LorvotraApplication.getInstance()
						.getUserLoginResult().mToken, topicId, voteId);
		packet.object = object;
		packet.action = 272;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	public void startSurvey(String topicId, TopicsListItem item, String voteId) {
		// Finds the vote row's views by tags made from topicId plus a fixed suffix, raises the
		// total, records the chosen option, raises its count, marks its button and redraws the
		// bars. Both bar methods get option 1's count, since option 2's share is the remainder. A
		// voteId other than "1" or "2" still raises the total but changes neither option.
		mSurvevySupport = (TextView) mListView.findViewWithTag(topicId
				+ "survey_support");
		mSurveyProportion1 = (TextView) mListView.findViewWithTag(topicId
				+ "survey_proportion_1");
		mSurveyProportion2 = (TextView) mListView.findViewWithTag(topicId
				+ "survey_proportion_2");
		mSurveyProgressBar1 = mListView.findViewWithTag(topicId
				+ "survey_progressbar_1");
		mSurveyProgressBar2 = mListView.findViewWithTag(topicId
				+ "survey_progressbar_2");
		mVoteImageBut1 = (ImageView) mListView.findViewWithTag(topicId
				+ "survey_image_but_1");
		mVoteImageBut2 = (ImageView) mListView.findViewWithTag(topicId
				+ "survey_image_but_2");
		// Example: option 1 at 2 of 4 votes, then choosing "2", gives 2 of 5, so the labels read
		// 40% and 60%.
		item.mVote.mVoteTotal = item.mVote.mVoteTotal + 1;
		mSurvevySupport.setText(item.mVote.mVoteTotal + "人参与投票");
		if (isSurveyPic) {

			mSurveyLlPicProgress1 = mListView.findViewWithTag(topicId
					+ "survey_rl_pic_progress_1");
			mSurveyLlPicProgress2 = mListView.findViewWithTag(topicId
					+ "survey_rl_pic_progress_2");
			if (voteId.equals("1")) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal,
						mSurveyProportion1, mSurveyProportion2,
						mSurveyProgressBar1, mSurveyProgressBar2);
			} else if (voteId.equals("2")) {
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal,
						mSurveyProportion1, mSurveyProportion2,
						mSurveyProgressBar1, mSurveyProgressBar2);
			}
		} else {
			if (voteId.equals("1")) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_text_1);
				setTextProgressBar(item.mVote.mVote1Total,
						item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			} else if (voteId.equals("2")) {
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_text_2);
				setTextProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal,
						mSurveyProportion1, mSurveyProportion2,
						mSurveyProgressBar1, mSurveyProgressBar2);
			}
		}
		mAdapter.refreshData(mContentData);
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		// Confirming opens FollowBoardUserActivity for the current board with a slide-up
		// transition.
		if (isConfirm) {

			Intent intent = new Intent();
			intent.setClass(mContext, FollowBoardUserActivity.class);
			intent.putExtra("boardlistitem", mBoardListItem);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}

	}

	public void onRefreshing(int requestCode) {
		// Requests a refresh with the given code and shows the spinner; before initData has
		// created the proxy the call does nothing.
		if (mTopicsListRequestProxy != null) {
			this.mTopicsListRequestProxy.requestRefreshInfo(requestCode);
			switchToLoadView();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the failure view's image is handled; it retries with code 3 whatever the board's
		// mtag.
		switch (view.getId()) {
		case R.id.image_fail:
			onRefreshing(3);
			break;
		}

	}

}
