/*
 * Shows one board's topics in a pull-to-refresh list, with inline replies, votes and follow or
 * unfollow of the board. TopicsListRequestProxy loads pages, and its callbacks switch between a
 * spinner, the list and a failure view. When a list request fails, the fragment falls back to a
 * serialized copy of the last refreshed page. Reply, vote and follow actions go out as packets
 * through ClientEngine and come back to onSuccess or onRequestFailure keyed by action number;
 * reply counts and votes are applied on screen first and undone on failure. A receiver, live from
 * onCreateView to onDestroyView, keeps mContentData in step with other screens, and a row's image
 * can be watermarked, saved or shared.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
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
import com.lorvotra.model.AppListItem.Author;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.model.IFirstAddCircle;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.TopicsListRequestProxy;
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

public class NewReplyFragment extends TopicsAbstract implements
		TopicsListRequestProxy.IRequestResult, AdapterView.OnItemClickListener,
		OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
	public static final String TAG = "topics";
	/**
	 * Registered in onCreateView and unregistered in onDestroyView.
	 */
	private TweetReceiver tweetReceiver;
	private View mBaseView;
	public RefreshListView mListView;
	private View mLoadView;

	private View mContentView;
	private ImageView mAnimationView;
	private NewJinghuaTopicsAdapter mAdapter;
	private IFirstAddCircle mIFirstAddCircle;
	private static final int FOLLOW_TYPE = 3;
	private static final int UNFOLLOW_TYPE = 2;
	private Context mContext;
	/**
	 * Draft text from the host activity's intent; a non-empty value adds a hasImage 7 row on every
	 * list rebuild.
	 */
	private String mStringDraft;
	private TopicsListRequestProxy mTopicsListRequestProxy;
	/**
	 * Screen width in pixels, the base for the picture-vote bar heights.
	 */
	private int mWindowWidth;
	private ImageView mImageAddOrExitCircle;
	private ImageView addAnimationView;
	/**
	 * Whether the board counts as followed; sets isFollowCircle on the draft row.
	 */
	private boolean isFollowed = false;
	/**
	 * Rows shown by mAdapter, which is built on this same list; reply, vote and receiver code
	 * index into it with mAdapter.getP() or search it.
	 */
	private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>();
	private EditText mReplyET;
	private View mReplyOk;
	private TextView mSendText;

	private TextView mSurvevySupport;
	private TextView mSurveyProportion1;
	private TextView mSurveyProportion2;
	private View mSurveyProgressBar1;
	private View mSurveyProgressBar2;
	/**
	 * Reply-count view of the row last replied to; the send handler sets it and both rollback
	 * paths write into it.
	 */
	private TextView mSurveyReplyCnt;
	private ImageView mVoteImageBut1;
	private ImageView mVoteImageBut2;
	private View mSurveyLlPicProgress1;
	private View mSurveyLlPicProgress2;
	private View mRlFailView;
	private View mImageFailBut;
	CustomDialog mPDialog;
	HGSaveDlg mDlg;

	/**
	 * Keeps the activity as IFirstAddCircle only when it implements that interface; the follow
	 * success handler calls it.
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
	 * Rebuilds the avatar strip after the current user withdraws support. The user is removed from
	 * mAllUsers, then mUsers is refilled with at most the first eight remaining users, plus one
	 * type-1 entry when a ninth exists. Example: eleven users left gives eight users and the
	 * type-1 entry, nine entries in all. When nobody is left, mUsers becomes the same list object
	 * as mAllUsers.
	 */
	private void removeSupportAvater(TopicsListItem itemt) {
		// The user id is the part of the login token before the first '@' (the whole token if it
		// has none), compared with each mId as a string.
		String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken
				.split("@")[0];
		for (int i = 0; i < itemt.mAllUsers.size(); i++) {
			UserListItem item = itemt.mAllUsers.get(i);
			if (String.valueOf(item.mId).equals(userId)) {
				itemt.mAllUsers.remove(i);
			}
		}
		if (itemt.mAllUsers.size() != 0) {
			itemt.mUsers.clear();
			for (int i = 0; i < itemt.mAllUsers.size(); i++) {
				UserListItem item = itemt.mAllUsers.get(i);
				// i > 7 first holds at i = 8, the ninth user, so indices 0 to 7 are copied and a
				// type-1 entry replaces the rest.
				if (i > 7) {
					UserListItem moreitem = new UserListItem();
					moreitem.type = 1;
					itemt.mUsers.add(moreitem);
					break;
				}
				item.type = 0;
				itemt.mUsers.add(item);
			}
		} else {
			itemt.mUsers = itemt.mAllUsers;
		}
	}

	/**
	 * Builds an entry for the logged-in user from the login result and puts it at the front of
	 * mUsers. The strip is kept at eight avatars plus an optional type-1 entry. Unlike
	 * removeSupportAvater, it edits mUsers in place and leaves mAllUsers alone.
	 */
	private void addSupportAvater(TopicsListItem itemt) {
		// 把当前用户的头像加到点赞头像列表的最前面
		ArrayList<UserListItem> dataList = itemt.mUsers;
		UserListItem userListItem = new UserListItem();
		userListItem.mAvatar = AppModel.UserLoginResult.get(mContext).mAvatar;
		userListItem.mId = LorvotraApplication.getInstance().getUserLoginResult().mId;
		userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
		userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
		userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
		userListItem.mTrade = LorvotraApplication.getInstance()
				.getUserLoginResult().mTradeName;
		userListItem.type = 0;
		// Support time is the current moment as yyyy-MM-dd HH:mm:ss in the device's default time
		// zone.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String strTime = formatter.format(curDate);
		userListItem.mSupportTime = strTime;

		boolean isHasOne = false;
		// 检查列表中是否已有“更多”项
		for (int i = 0; i < dataList.size(); i++) {
			UserListItem item = (UserListItem) dataList.get(i);
			if (item.type == 1) {
				isHasOne = true;
			}
		}

		// Case one: eight avatars with no type-1 entry become nine after the insert, so index 8
		// (the old last avatar) is dropped and a type-1 entry is put there. Case two: eight
		// avatars plus an entry become ten, the entry shifts to index 9, and removing index 8
		// drops the old last avatar. Both end with eight avatars plus the entry; shorter lists are
		// only prepended to.
		dataList.add(0, userListItem);

		if (isHasOne) { // 已有“更多”项：数量超过8个时删除第9个
			if (dataList.size() > 8) {
				dataList.remove(8);
			}

		} else { // 没有“更多”项：数量超过8个时删除第9个，并在该位置放入“更多”项
			if (dataList.size() > 8) {
				dataList.remove(8);
				UserListItem item = new UserListItem();
				item.type = 1;
				dataList.add(8, item);
			}
		}

		// mUsers was changed in place, so this keeps the same list.
		itemt.mUsers = dataList;
	}

	/**
	 * Registers the receiver, inflates the layout and wires it up. findView must run before
	 * initData, which uses the list view. switchToLoadView must come after initData, because it
	 * reads mBottomReplyll, which initData looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();

		// Screen size is written to the shared Constants statics each time the view is created.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		Constants.displayWidth = display.getWidth();
		Constants.displayHeight = display.getHeight();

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
		// From API 33 a receiver registered at runtime must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app. Every registration
		// here has to be matched by the unregister in onDestroyView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(tweetReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(tweetReceiver, filter);
		}

		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the fragment's container.
		mBaseView = inflater.inflate(R.layout.fragement_newreply_topics, null);
		findView();
		initData();
		switchToLoadView();
		return mBaseView;
	}

	/**
	 * Looks up the loading, content, list and failure views. Only the retry button gets a
	 * listener, routed to onClick; the two failure text views are looked up but not kept.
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
	 * Reads the draft string and screen width, and takes the board from CircleListSeek. It then
	 * starts the first list request, binds the adapter and sets up the reply box. mBoardListItem
	 * has to be set before the proxy is built, since the proxy receives it.
	 */
	private void initData() {
		mContext = getActivity();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		mStringDraft = getActivity().getIntent().getStringExtra("stringDraft");
		mWindowWidth = metrics.widthPixels;
		mClientEngine = ClientEngine.getInstance(mContext);
		mPDialog = new CustomDialog(mContext);
		CircleListSeek mContentCache = CircleListSeek.getInstance();
		mBoardListItem = mContentCache.getmTypeItem();

		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext,
				mBoardListItem, this);
		// Boards with mtag 5 are requested with code 0 and all others with code 7; onRefresh and
		// onLoadMore use the same split.
		if (((BoardListItem) mBoardListItem).mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(7);
		}

		setData();

		mBottomReplyll = (RelativeLayout) mBaseView
				.findViewById(R.id.reply_box);
		mReplyET = (EditText) mBaseView.findViewById(R.id.reply_edit_text);
		mReplyOk = mBaseView.findViewById(R.id.ll_send);
		// Send starts disabled; the TextWatcher below enables it once the box holds any character.
		mReplyOk.setEnabled(false);

		mReplyOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text is trimmed here, so a box holding only spaces passes the TextWatcher but is
				// rejected with the empty-content toast.
				String replyContent = mReplyET.getText().toString().trim();
				if (replyContent.length() > 0) {
					// Nothing is sent while mPDialog is null, which it becomes if onDestroy found
					// it showing.
					if (mPDialog != null) {
						mPDialog.changeAlertType(5);
						mPDialog.setTitleText("正在发送...");
						mPDialog.show();
						mPDialog.setCancelable(false);

						// The reply count of the row at getP() is raised before the request goes
						// out; both failure paths for action 48 lower it again. Example: "4"
						// becomes "5" now and returns to "4" if the send fails. mReplyCnt must
						// parse as a decimal integer.
						int pos = mAdapter.getP();
						TopicsListItem topicsListItem = mContentData.get(pos);
						topicsListItem.mReplyCnt = String.valueOf(Integer
								.parseInt(topicsListItem.mReplyCnt) + 1);

						// Found by the tag topicsId + "survey_reply_cnt" and kept in the field,
						// because the rollback paths write the restored count into this view.
						mSurveyReplyCnt = (TextView) mListView
								.findViewWithTag(topicsListItem.mTopicsId
										+ "survey_reply_cnt");

						// The topic id and type sent come from mTopicsListItem, stored by
						// setTopic, not from the row at getP().
						AppModel.TopicCreateReply object = AppModelBuilder
								.buildCreateReply(
										LorvotraApplication.getInstance()
												.getUserLoginResult().mToken,
										((BoardListItem) mBoardListItem).mId,
										mTopicsListItem.mTopicsId,
										mTopicsListItem.mType, 0, replyContent);

						object.mIsSupportTopic = true;

						// Sent as action 48; the outcome arrives in onSuccess or onRequestFailure
						// with that number.
						BaseRequestPacket packet = new BaseRequestPacket();
						packet.action = 48;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet,
								NewReplyFragment.this);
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

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text disables send and greys its label; any other length enables it in the
				// theme colour.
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

		// A finger landing on the list discards the typed reply, restores the hint, and hides the
		// reply box and keyboard. Returning false leaves scrolling and item clicks to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mReplyET.setText("");
					mReplyET.setHint(getResources().getString(
							R.string.reply_hint));
					if (mBottomReplyll.getVisibility() == View.VISIBLE) {
						mBottomReplyll.setVisibility(View.GONE);
					}
					InputUtil.HideKeyboard(mReplyET);
					break;

				default:
					break;
				}
				return false;
			}

		});

	}

	/**
	 * Stores the row being replied to; pos is not kept, and the send handler reads the row index
	 * from mAdapter.getP() instead.
	 */
	@Override
	public void setTopic(TopicsListItem topicsListItem, int pos) {
		mTopicsListItem = topicsListItem;
		mReplyET.requestFocus();
	}

	/**
	 * mPDialog is dismissed and cleared only when it is showing at this point.
	 */
	@Override
	public void onDestroy() {
		if (mPDialog != null) {
			if (mPDialog.isShowing()) {
				mPDialog.dismiss();
				mPDialog = null;
			}
		}
		// Pending list requests are cancelled before super.onDestroy; the receiver is
		// unregistered in onDestroyView.
		mTopicsListRequestProxy.cancelRequest();

		super.onDestroy();
	}

	/**
	 * Pairs with the registerReceiver call in onCreateView, through the same activity context
	 * captured there.
	 */
	@Override
	public void onDestroyView() {
		mContext.unregisterReceiver(tweetReceiver);
		super.onDestroyView();
	}

	/**
	 * Handles a failed or unparseable list request. If a page is cached under "topic_list" + board
	 * id + "new", the list stays visible. A failed load-more only reopens the load-more gate, and
	 * a failed refresh rebuilds mContentData from the cache. Without a cache, the failure view
	 * with its retry button replaces the content.
	 */
	private void switchToFailView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		// Same key that switchToContentView writes after each non-empty refresh.
		Object tmp = SerializeUtil.get(mContext, "topic_list"
				+ ((BoardListItem) mBoardListItem).mId + "new");
		if (tmp != null) {
			mContentView.setVisibility(View.VISIBLE);
			mRlFailView.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			List<TopicsListItem> listData = (ArrayList<TopicsListItem>) tmp;

			// Setting isFirst lets onLoadMore send again; the true argument tells the list the
			// load-more step has finished.
			if (isLoadMore) {
				isFirst = true;
				mListView.setLoadMoreAble(true);
				mListView.onLoadMoreComplete(true);
			} else {
				if (listData != null && listData.size() > 0) {
					mContentData.clear();
					mContentData.addAll(listData);
					// Rows with hasImage 2, 3 or 7 are dropped from the cached copy; i-- re-reads
					// the slot the next row shifted into. Example: cached types [4, 2, 0] leave
					// [4, 0].
					for (int i = 0; i < mContentData.size(); i++) {
						TopicsListItem item = mContentData.get(i);

						if (item.hasImage == 2 || item.hasImage == 3
								|| item.hasImage == 7) {
							mContentData.remove(i);
							i--;
						}
					}

					// 2 and 3 are the mtag values the follow and unfollow success handlers write;
					// other values leave isFollowed unchanged.
					if (((BoardListItem) mBoardListItem).mtag == 3) {
						isFollowed = false;
					} else if (((BoardListItem) mBoardListItem).mtag == 2) {
						isFollowed = true;
					}

					if (mStringDraft != null && !mStringDraft.equals("")) {
						TopicsListItem topicsListItem = new TopicsListItem();
						topicsListItem.mBoardId = ((BoardListItem) mBoardListItem).mId;
						topicsListItem.hasImage = 7;
						topicsListItem.isHaveTop = false;
						topicsListItem.isFollowCircle = false;
						// The draft row's index is the number of hasImage 4 rows, the value the
						// set-top broadcast gives pinned topics. Example: two pinned rows at the
						// top put the draft at index 2. It is marked followed only if isFollowed
						// is true and the list has at least one row.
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
					// Page size is 20. A cached page shorter than that turns off load-more and
					// passes its row count to the list; 20 or more leaves it on. The size checked
					// is listData's, which excludes the draft row.
					if (listData.size() < 20) {
						mListView.setLoadMoreAble(false, listData.size());
					} else {
						mListView.setLoadMoreAble(true);
					}
					mListView.onRefreshComplete();
					return;
				} else {
					// An empty cached page completes the refresh with code 9 for mtag 5 boards and
					// 7 for the rest, plus a true flag that the content path does not pass.
					if (((BoardListItem) mBoardListItem).mtag == 5) {
						mListView.onRefreshComplete(9, true);
					} else {
						mListView.onRefreshComplete(7, true);
					}
				}
			}
		} else {
			// No cache: the list is hidden and only the failure view shows.
			mContentView.setVisibility(View.GONE);
			mRlFailView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the spinning loader in place of content and failure views; switchToContentView and
	 * switchToFailView stop the spin and hide it again.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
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
	 * Binds mContentData to the adapter, so later edits to that list appear after
	 * mAdapter.refreshData. The list also gets the page size of 20 that both result handlers test
	 * against.
	 */
	private void setData() {
		mAdapter = new NewJinghuaTopicsAdapter((Context) mContext, this,
				mContentData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setPageSize(mPageSize);
	}

	/**
	 * A field initializer, so it is set at construction, before onCreateView calls setData.
	 */
	private int mPageSize = 20;

	/**
	 * Applies a successful list response held by the proxy. Load-more appends the page. A refresh
	 * replaces mContentData, copies the admin and blacklist flags to the adapter, caches the page
	 * for switchToFailView and inserts the draft row.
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

		List<TopicsListItem> listData = mTopicsListRequestProxy.getData();
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// isFirst reopens onLoadMore for the next page; an empty page turns load-more off.
		if (isLoadMore) {
			isFirst = true;

			if (listData != null && listData.size() > 0) {
				mContentData.addAll(listData);

				mListView.setLoadMoreAble(true);
			} else {
				mListView.setLoadMoreAble(false, listData.size());
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
		} else {
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.setIsAdmain(mTopicsListRequestProxy.getmTypeData().mIsAdmin);
				mAdapter.setIsBlackList(mTopicsListRequestProxy.getmTypeData().mInBlacklist);

				// The copy is taken before the draft row is added, so the cache holds only server
				// rows. The background thread serialises this copy rather than mContentData, which
				// the UI thread keeps changing.
				final ArrayList<TopicsListItem> cacheData = new ArrayList<TopicsListItem>(
						mContentData);
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (cacheData.size() > 0) {
							SerializeUtil.put(mContext, cacheData,
									"topic_list"
											+ ((BoardListItem) mBoardListItem).mId
											+ "new");
						}
					}
				}).start();
				if (((BoardListItem) mBoardListItem).mtag == 3) {
					isFollowed = false;
				} else if (((BoardListItem) mBoardListItem).mtag == 2) {
					isFollowed = true;
				}
				// Same draft insertion as in switchToFailView: the index is the count of hasImage
				// 4 rows, and the follow flag comes from isFollowed.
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
				mAdapter.refreshData(mContentData);
				// Example: a refresh returning 12 rows turns off load-more with count 12; 20 rows
				// keeps it on.
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
			} else {
				// An empty refresh leaves mContentData as it was and completes with code 9 for
				// mtag 5 boards and 7 for the others.
				if (((BoardListItem) mBoardListItem).mtag == 5) {
					mListView.onRefreshComplete(9);

				} else {
					mListView.onRefreshComplete(7);

				}
			}
		}

		// For mInBlacklist 1, the host activity's ll_right view gets a listener that only shows
		// the blacklist toast, replacing any listener it had.
		if (mTopicsListRequestProxy.getmTypeData().mInBlacklist == 1) {
			getActivity().findViewById(R.id.ll_right).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Toast.makeText(mContext, "您被列入本圈黑名单，请联系管理员!",
									Toast.LENGTH_LONG).show();
						}
					});
		}

	}

	/**
	 * List results are applied 400 ms after this callback, and the 200 ms ticks do nothing. The
	 * timer calls back on the thread that created it.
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

	@Override
	public void onRequestFailure(boolean isLoadMore) {
		switchToFailView(isLoadMore);
	}

	/**
	 * Unparseable list responses are handled exactly like failed requests.
	 */
	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);

	}

	/**
	 * Opens the screen for the tapped row, chosen by hasImage and topic type. Rows with mIsLocal,
	 * which the send broadcasts set on topics still being posted, ignore taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		TopicsListItem item = (TopicsListItem) adapter
				.getItemAtPosition(position);
		TopicResult itemEx = new TopicResult(item);
		Intent intent = new Intent();
		if (!item.mIsLocal) {
			// 2 and 3 are the values the unfollow and follow handlers give row 0; that row opens
			// the board's details.
			if (item.hasImage == 2 || item.hasImage == 3) {
				intent.setClass(mContext, CircleDetailsActivity.class);

			} else if (item.hasImage == 7) {
				// A draft row reopens the first saved draft found, checked in the order other,
				// pic, text, link, each stored under the board id plus that suffix.
				// have_draft_type tells the send screen which kind was found.
				TopicsListItem draftOther = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId + "other");
				TopicsListItem draftVotePic = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId + "pic");
				TopicsListItem draftVoteText = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId + "text");
				TopicsListItem draftLink = LorvotraApplication.getSendTopicDratf(
						mContext, item.mBoardId + "link");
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
				// 进入话题
				if (itemEx.mType == 8 || itemEx.mType == 11) {
					// Type 8 or 11 opens Topic8Activity, 9 opens TopicVoteActivity, and any other
					// type opens TopicActivity; each gets the row wrapped in a TopicResult.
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

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * isFirst lets one load-more request out at a time: it is cleared here and set again only by
	 * the load-more branches of the two result handlers. A request is sent only when the proxy or
	 * mContentData already holds rows, with code 0 for mtag 5 boards and 7 otherwise.
	 */
	@Override
	public void onLoadMore() {
		if (isFirst) {
			isFirst = false;

			if (mTopicsListRequestProxy.getData().size() > 0
					|| mContentData.size() > 0) {
				if (((BoardListItem) mBoardListItem).mtag == 5) {
					mTopicsListRequestProxy.requestMoreInfo(0);
				} else {
					mTopicsListRequestProxy.requestMoreInfo(7);
				}
			}
		}
	}

	/**
	 * Pull-to-refresh entry; reloads the first page with the same mtag-based code as initData.
	 */
	@Override
	public void onRefresh() {
		if (((BoardListItem) mBoardListItem).mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(7);
		}
	}

	/**
	 * Result code 2 shows the list's refreshing state with code 7, scrolls to the top and reloads;
	 * other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			mListView.onRefreshing(7);
			mListView.setSelection(0);
			onRefresh();
		}
	}

	/**
	 * Starts following the row's board: it spins the row's animation view, hides the add/exit icon
	 * and sends action 21 with the board id and token. Both views are kept in fields, because the
	 * action 21 handlers stop the spin and restore the icon.
	 */
	@Override
	public void follow(TopicsListItem item) {

		// The row is found by the tag item.mName, and the icon by the tag "99999" among the list's
		// views.
		addAnimationView = (ImageView) mListView.findViewWithTag(item.mName)
				.findViewById(R.id.tv_add_animation);
		mImageAddOrExitCircle = (ImageView) mListView
				.findViewWithTag("99999").findViewById(
						R.id.image_add_or_exit_circle);
		addAnimationView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		AppModel.BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(
						String.valueOf(item.mBoardId),
						LorvotraApplication.getInstance()
								.getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 21;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);

	}

	/**
	 * Mirror of follow, with the icon tag "88888" and action 22.
	 */
	@Override
	public void unfollow(TopicsListItem item) {
		addAnimationView = (ImageView) mListView.findViewWithTag(item.mName)
				.findViewById(R.id.tv_add_animation);
		mImageAddOrExitCircle = (ImageView) mListView
				.findViewWithTag("88888").findViewById(
						R.id.image_add_or_exit_circle);
		addAnimationView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		AppModel.BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(
						String.valueOf(item.mBoardId),
						LorvotraApplication.getInstance()
								.getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 22;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);

	}

	/**
	 * Handles single-action responses, dispatched on the action number this fragment set: 272 for
	 * votes, 48 for replies, 21 for follow, 22 for unfollow, while 40 and 326 are only logged.
	 */
	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket,
			Object extra) {
		if (requestAction == 272) { // 投票
			// errCode 0 reveals the percentages startSurvey already drew, in the picture layout or
			// the text layout according to isSurveyPic.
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
				// On rejection, the failure dialog shows for one second; then rollbackVote reverts
				// the local vote and the dialog closes.
				Log.e("support", "投票失败");
				if (mPDialog != null) {
					mPDialog.setTitleText("投票失败").changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					CountDownTimer timer = new CountDownTimer(1000, 200) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							// Undoes the local vote made in startSurvey, one second after the
							// failure dialog appears.
							rollbackVote();
							if (mPDialog != null) {
								if (mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}
					};
					timer.start();

				}
			}
			// The adapter is redrawn for every vote response; a rollback redraws again one second
			// later.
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

			// Successful reply: after one second the dialog shows a success message. 0.6 s later,
			// on the UI thread, the dialog is dismissed and the reply box is emptied, disabled and
			// hidden; the keyboard is hidden 200 ms after that. Timeline: text at 1.0 s, close at
			// 1.6 s, keyboard at about 1.8 s.
			if (dataPacket.errCode == 0) {

				CountDownTimer timer = new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {

						if (mPDialog != null) {
							mPDialog.setTitleText("发送成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							{
								CountDownTimer countDown = new CountDownTimer(
										600, 200) {

									@Override
									public void onTick(long millisUntilFinished) {

									}

									@Override
									public void onFinish() {
										getActivity().runOnUiThread(
												new Runnable() {

													@Override
													public void run() {
														new Handler()
																.postDelayed(
																		new Runnable() {

																			@Override
																			public void run() {
																				InputUtil.HideKeyboard(mReplyET);

																			}
																		}, 200);

														if (mPDialog != null) {
															if (mPDialog
																	.isShowing()) {
																mPDialog.dismiss();
															}
														}
														mReplyET.clearFocus();
														mReplyET.setText("");
														mReplyOk.setEnabled(false);
														mReplyET.setHint(getResources().getString(
																R.string.reply_hint));
														if (mBottomReplyll.getVisibility() == View.VISIBLE) {
															mBottomReplyll
																	.setVisibility(View.GONE);
														}

													}
												});

									}
								};
								countDown.start();

							}
						}

					}

				};
				timer.start();

			} else {
				// Rejected reply: after 0.6 s the server's msg is shown. One second later the
				// early count increment is undone, the box regains focus, send is re-enabled, and
				// the keyboard reopens 200 ms after that. Example: "5" goes back to "4" at about
				// 1.6 s.
				CountDownTimer timer = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
							{
								CountDownTimer countDown = new CountDownTimer(
										1000, 200) {

									@Override
									public void onTick(long millisUntilFinished) {

									}

									@Override
									public void onFinish() {
										getActivity().runOnUiThread(
												new Runnable() {

													@Override
													public void run() {
														int position = mAdapter
																.getP();
														TopicsListItem topicsListItem = mContentData
																.get(position);
														int replyCount = Integer
																.parseInt(topicsListItem.mReplyCnt);
														topicsListItem.mReplyCnt = String
																.valueOf(replyCount - 1);
														mSurveyReplyCnt.setText(topicsListItem.mReplyCnt);
														mReplyET.requestFocus();
														mReplyOk.setEnabled(true);
														new Handler()
																.postDelayed(
																		new Runnable() {

																			@Override
																			public void run() {
																				InputUtil.ShowKeyboard(mReplyET);

																			}
																		}, 200);

														if (mPDialog != null) {
															if (mPDialog
																	.isShowing()) {
																mPDialog.dismiss();
															}
														}

													}
												});

									}
								};
								countDown.start();

							}
						}

					}
				};
				timer.start();
			}

		} else if (requestAction == 21){
			
				// Follow succeeded: the board becomes mtag 2 with mFollowed 1, row 0 takes
				// hasImage 3 and draft rows are marked followed. This state change, the broadcasts
				// and the timer all sit inside the mPDialog null check.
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
						// addfollow.Changed, carrying the board, also reaches this fragment's own
						// receiver, which writes the same follow state again.
						Intent showsend = new Intent();
						showsend.setAction("com.lorvotra.action.Topics.SHOW_SEND_BTN");
						mContext.sendBroadcast(showsend); // 显示发帖按钮
						Intent intent = new Intent();
						intent.setAction("com.lorvotra.actio.addfollow.Changed");
						intent.putExtra("board", mBoardListItem);
						mContext.sendBroadcast(intent);
						// One second later the spin stops, the icon shows the exit image, the
						// dialog closes and the activity is asked to show its first-follow guide.
						CountDownTimer mTimer = new CountDownTimer(1000, 200) {

							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								addAnimationView.clearAnimation();
								addAnimationView.setVisibility(View.GONE);
								mImageAddOrExitCircle
										.setVisibility(View.VISIBLE);
								mImageAddOrExitCircle
										.setImageResource(R.drawable.list_exit_circle);
								if (mPDialog != null) {
									if (mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}

								mIFirstAddCircle.showFirstAddCircleGuide();

							}

						};
						mTimer.start();

					}

					// Any errCode 0 response redraws the list and sets onclick, even when no
					// dialog existed.
					mAdapter.refreshData(mContentData);
					onclick = true;
				}
			
		}else if(requestAction == 22){
			// Unfollow succeeded: mirror of action 21 with mtag 3, mFollowed 0, row 0 at hasImage
			// 2 and draft rows unfollowed. It broadcasts HIDDEN_SEND_BTN and shows the add image;
			// no guide is shown.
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
					mContext.sendBroadcast(hidsend); // 隐藏发帖按钮
					Intent intent = new Intent();
					intent.setAction("com.lorvotra.actio.addfollow.Changed");
					intent.putExtra("board", mBoardListItem);
					mContext.sendBroadcast(intent);
					CountDownTimer mTimer = new CountDownTimer(1000, 200) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle
									.setImageResource(R.drawable.list_add_circle);
							if (mPDialog != null) {
								if (mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}

					};
					mTimer.start();
				}

				mAdapter.refreshData(mContentData);
				onclick = true;
			}
		}

	}

	/**
	 * Handles transport failures for single actions. Follow and unfollow show a network error for
	 * one second, then restore the icon without changing its image. A failed reply undoes its
	 * count increment at once, and a failed vote is rolled back at once before the dialog appears.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 21){
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);

				CountDownTimer mTimer = new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						addAnimationView.clearAnimation();
						addAnimationView.setVisibility(View.GONE);
						mImageAddOrExitCircle.setVisibility(View.VISIBLE);
						if (mPDialog != null) {
							if (mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}

				};
				mTimer.start();
				onclick = true;
			}

		}else if(requestAction == 22){
			mPDialog.setTitleText("网络不给力").changeAlertType(1);
			mPDialog.show();
			mPDialog.setCancelable(false);

			CountDownTimer mTimer = new CountDownTimer(1000, 200) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					addAnimationView.clearAnimation();
					addAnimationView.setVisibility(View.GONE);
					mImageAddOrExitCircle.setVisibility(View.VISIBLE);
					if (mPDialog != null) {
						if (mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
					}
				}

			};
			mTimer.start();
			onclick = true;

		} else if (requestAction == 48) {
			// Rolls back the early increment made in the send click handler.
			int position = mAdapter.getP();
			// Example: "5" returns to "4", written into the view the send handler found.
			TopicsListItem topicsListItem = mContentData.get(position);
			topicsListItem.mReplyCnt = String.valueOf(Integer
					.parseInt(topicsListItem.mReplyCnt) - 1);
			mSurveyReplyCnt.setText(topicsListItem.mReplyCnt);
			mReplyOk.setEnabled(true);
			if (mPDialog != null) {
				if (mPDialog.isShowing()) {
					mPDialog.dismiss();
				}
			}
		} else if (requestAction == 272) { // 投票
			// Rolled back immediately, whereas a server rejection in onSuccess waits one second.
			rollbackVote();
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力-----").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				CountDownTimer timer = new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							if (mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}
				};
				timer.start();
				onclick = true;

			}

		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}

	/**
	 * On confirm, a background thread saves the image at tmpPath into the folder under
	 * Constants.CACHEPATH. The file is decoded, passed through ImageUtils.recycleBitmap,
	 * watermarked with mTopicsListItem's author name, written back over tmpPath and then copied to
	 * the new file. mHandler reports the result and clears tmpPath; mDlg is cleared either way.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm, int pos) {

		if (isConfirm) {
			// 保存图片
			new Thread() {
				@Override
				public void run() {
					// 在指定的路径下创建一个图片文件
					File file = FileUtil.createFile(Constants.CACHEPATH
							+ "/派代随身/", FileUtil.getFileName(tmpPath));

					// Stays false when no file exists at tmpPath or the copy reports failure,
					// which leads to the failure toast.
					boolean copySuss = false;

					File localFile = new File(tmpPath);
					if (localFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(tmpPath);

						Bitmap recyclebitmap = ImageUtils
								.recycleBitmap(bitmap);

						// 加水印
						recyclebitmap = ImageUtils.watermarkBitmap(
								recyclebitmap, mTopicsListItem.mAuthor.mName,
								mContext, new BitmapFactory.Options());

						// The watermarked image overwrites the source at tmpPath before the copy,
						// so both files carry the watermark.
						ImageUtils.saveDrawableToCache(recyclebitmap, tmpPath);
						copySuss = FileHelper.copyFile(localFile,
								file.getAbsolutePath());
					}

					if (copySuss) {

						Message msg = Message.obtain();
						String folderPath = Constants.CACHEPATH + "/派代随身/"
								+ "文件夹";
						msg.obj = folderPath;
						msg.what = MSG_DL_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);

						// The media scanner is told about the copied file; the notifier
						// disconnects itself once the scan completes.
						new MediaScannerNotifier(mContext, file);

					} else {
						mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
					}
				}
			}.start();

		}

		mDlg = null;
	}

	/**
	 * Share runs the same watermarking on the calling thread, overwriting tmpPath. It then shows
	 * the share popup at the bottom centre of rootView, for a TopicResult whose mPic is tmpPath.
	 */
	@Override
	public void onAlertDlgShareClicked(boolean isShare, int pos) {
		if (isShare) {
			TopicResult mTopic = new TopicResult();
			mTopic.mPic = tmpPath;

			Bitmap bitmap = BitmapFactory.decodeFile(mTopic.mPic);

			Bitmap recyclebitmap = ImageUtils.recycleBitmap(bitmap);

			// 加水印
			recyclebitmap = ImageUtils.watermarkBitmap(recyclebitmap,
					mTopicsListItem.mAuthor.mName, mContext,
					new BitmapFactory.Options());

			ImageUtils.saveDrawableToCache(recyclebitmap, mTopic.mPic);

			CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow(
					(Activity) mContext, mTopic);
			popupWindow.showAtLocation((View) mBaseView.findViewById(R.id.rootView),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	/**
	 * Writes the adapter's current bitmap to a new file named from the current millisecond time
	 * plus "topic.jpg". The write is posted to this thread's Handler, and tmpPath takes the new
	 * path only after the write has run.
	 */
	@Override
	public void saveImageAndFinish() {

		final Bitmap croppedImage = mAdapter.getBitmap();
		final String cropPath = getFilePath(Constants.CACHEPATH + "/派代随身/",
				System.currentTimeMillis() + "topic.jpg").getAbsolutePath();
		Log.e("save", "cropPath:" + cropPath);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				ImageUtils.saveDrawableToCache(croppedImage, cropPath);
				tmpPath = cropPath;
			}

		});

	}

	/**
	 * Makes sure the folder exists, then joins folder and name by plain concatenation, so filePath
	 * must end with a separator, as "/派代随身/" does. An exception leaves the result null.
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
	 * Creates only the last path element, since File.mkdir makes no missing parents; any exception
	 * is swallowed.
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
	 * Confirming opens FollowBoardUserActivity for this board with a slide-up transition;
	 * cancelling does nothing.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			Intent intent = new Intent();
			intent.setClass(mContext, FollowBoardUserActivity.class);
			intent.putExtra("boardlistitem", mBoardListItem);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}

	/**
	 * Draws two vertical bars from vote 1's share of the total. Percent 2 is 100 minus the
	 * truncated percent 1, so the labels sum to 100; a totalCount of 0 gives 0% twice and
	 * zero-height bars. Example: 3 of 8 votes on a 1080 px window gives 37% and 63%, a maximum
	 * height of 810, bars of 303 and 506 px, and label bottom padding of 311 and 514.
	 */
	@Override
	public void setPicProgressBar(int vote1Total, int totalCount,
			TextView mTvProportion1, TextView mTvProportion2,
			View mProgressBar1, View mProgressBar2) {
		int vote1Porprocent;
		int vote2Porprocent;
		double vote1p;
		double vote2p;

		if (totalCount == 0) {
			vote1Porprocent = 0;
			vote2Porprocent = 0;
			vote1p = 0;
			vote2p = 0;
		} else {
			vote1p = (double) vote1Total / totalCount;
			vote2p = 1 - vote1p;
			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}

		mTvProportion1.setText(vote1Porprocent + "%");
		mTvProportion2.setText(vote2Porprocent + "%");

		// The tallest bar is three quarters of mWindowWidth, with integer division done before
		// scaling.
		int maxProgressH = mWindowWidth * 3 / 4;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each bar is a fixed 12 px wide and pinned to the parent's bottom, so it grows upward.
		params1.width = 12;
		params1.height = (int) (maxProgressH * vote1p);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar1.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.width = 12;
		params2.height = (int) (maxProgressH * vote2p);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar2.setLayoutParams(params2);

		RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Bottom padding of bar height plus 8 px lifts each label just above its bar.
		mTvProportion1.setPadding(10, 0, 0,
				(int) (maxProgressH * vote1p) + 8);
		mTvProportion1.setLayoutParams(paramsTv1);

		RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion2.setPadding(10, 0, 0,
				(int) (maxProgressH * vote2p) + 8);
		mTvProportion2.setLayoutParams(paramsTv2);

	}

	/**
	 * Horizontal version: the same percent arithmetic, with bar widths scaled from
	 * mMaxTextProgressWidth at full parent height. Example: 1 of 4 votes with a 600 px maximum
	 * gives 25% and 75% and widths of 150 and 450; totalCount 0 gives 0%, 0% and zero widths.
	 */
	@Override
	public void setTextProgressBar(int vote1Total, int totalCount,
			TextView mTvCount1, TextView mTvCount2, View mProgressBar1,
			View mProgressBar2) {
		Log.e("surveyTag", vote1Total + "-------" + totalCount + "--");
		int vote1Porprocent;
		int vote2Porprocent;
		double vote1p;
		double vote2p;
		if (totalCount == 0) {
			vote1Porprocent = 0;
			vote1p = 0;
			vote2Porprocent = 0;
			vote2p = 0;
		} else {
			vote1p = (double) vote1Total / totalCount;
			vote2p = 1 - vote1p;
			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}

		mTvCount1.setText(vote1Porprocent + "%");
		mTvCount2.setText(vote2Porprocent + "%");

		int maxProgressH = mMaxTextProgressWidth;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params1.width = (int) (maxProgressH * vote1p);
		mProgressBar1.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params2.width = (int) (maxProgressH * vote2p);
		mProgressBar2.setLayoutParams(params2);

	}

	/**
	 * Runs when a vote option is chosen. startSurvey updates the row at getP() on screen first,
	 * then action 272 goes out with the token, topic id and option id.
	 */
	@Override
	public void startNetLink(String topicId, String voteId) {
		int position = mAdapter.getP();
		Log.e("surveyTag", position + "-----position");
		TopicsListItem item = mContentData.get(position);
		startSurvey(topicId, item, voteId);

		BaseRequestPacket packet = new BaseRequestPacket();
		AppModel.UpdataSurvey object = AppModelBuilder
				.buildUpdataSurvey(
						LorvotraApplication.getInstance()
								.getUserLoginResult().mToken, topicId, voteId);
		packet.object = object;
		packet.action = 272;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Reverts through undoVote on the row at getP(), so it depends on getP() still naming the
	 * voted row when the response or failure arrives.
	 */
	private void rollbackVote() {
		TopicsListItem item = mContentData.get(mAdapter.getP());
		item.mVote.undoVote();
		mAdapter.refreshData(mContentData);
	}

	/**
	 * Finds the row's vote views by tags built from topicId plus a suffix, raises the totals and
	 * redraws the bars. Option "1" or "2" also sets mVoted, raises that option's total and swaps
	 * its button image; any other voteId raises only mVoteTotal. Example: option 1 at 3 of 7
	 * becomes 4 of 8 after choosing "1", drawn as 50% and 50%.
	 */
	private void startSurvey(String topicId, TopicsListItem item, String voteId) {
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
		// The vote is applied locally before the request in startNetLink is sent. If the server
		// rejects it or the request fails, rollbackVote undoes it.
		item.mVote.mVoteTotal = item.mVote.mVoteTotal + 1;
		mSurvevySupport.setText(item.mVote.mVoteTotal + "人参与投票");
		// Picture votes also look up the two progress containers, which the errCode 0 branch for
		// action 272 makes visible.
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
				setTextProgressBar(item.mVote.mVote1Total,
						item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			}
		}

		mAdapter.refreshData(mContentData);
	}

	/**
	 * Keeps mContentData in step with broadcasts from other screens; each branch edits the list in
	 * place and redraws through mAdapter.refreshData. TopicsListItem extras are matched with
	 * equals. TopicResult extras are matched by comparing mTopicsId with mId, stopping at the
	 * first match.
	 */
	public class TweetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 删除的返回
			if ("com.lorvotra.topic.action.DELETE_TOPIC".equals(action)) {
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				// Each row equal to the deleted topic is removed through the iterator, which
				// avoids ConcurrentModificationException.
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove();
					}
				}
				mAdapter.refreshData(mContentData);
				return;
			}
			// 发送开始通知
			else if ("com.lorvotra.topic.send.begin.Action".equals(action)) {
				TopicsListItem topic = (TopicsListItem) intent
						.getSerializableExtra("topic");

				// 设置头像等
				Author author = new Author();
				// A topic being posted shows the logged-in user's avatar, name, job and trade;
				// trade is read with the receiver's context, the rest with the fragment's.
				author.mAvatar = AppModel.UserLoginResult.get(
						NewReplyFragment.this.mContext).mAvatar;
				author.mName = AppModel.UserLoginResult.get(
						NewReplyFragment.this.mContext).mName;
				author.mJob = AppModel.UserLoginResult.get(
						NewReplyFragment.this.mContext).mJobName;
				author.mTrade = AppModel.UserLoginResult.get(context).mTradeName;
				topic.mAuthor = author;

				// mIsLocal makes onItemClick ignore the row until a reload replaces it.
				topic.mIsLocal = true;
				topic.mPostTime = "发送中...";
				// Row type from the topic: type 9 becomes 5 for text votes and 6 otherwise, type
				// 11 becomes 8, topics with pictures 1, and all others 0. Send success and
				// cancel-top use the same mapping.
				if (topic.mType == 9) {
					if (topic.mVote.mVoteType.equals("text")) {
						topic.hasImage = 5;
					} else {
						topic.hasImage = 6;
					}
				} else if (topic.mType == 11) {
					topic.hasImage = 8;
				} else if (topic.mPicS != null && topic.mPicS.size() > 0) {
					topic.hasImage = 1;
				} else {
					topic.hasImage = 0;
				}

				// The pending topic is prepended only when the list already has rows.
				if (mContentData.size() > 0) {
					mContentData.add(0, topic);
					mAdapter.refreshData(mContentData);
				}
			}
			// 发送失败
			else if ("com.lorvotra.topic.send.failure.Action".equals(action)) {
				// A failed send removes the pending row and turns the topic into the draft row. It
				// becomes hasImage 7, unpinned and marked followed, placed at the index equal to
				// the number of hasImage 4 rows.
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
					if(item.hasImage ==7){
						mContentData.remove(i);
					}
					if (item.hasImage==4) {
						count++;
					}
				}
				
				mContentData.add(count, res);
				mAdapter.refreshData(mContentData);
				return;
			}
			// 发送成功
			else if ("com.lorvotra.topic.send.success.Action".equals(action)) {
				// Built like the send-begin row, still marked local with the sending label until
				// the reload returns.
				TopicsListItem topic = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Author author = new Author();
				author.mAvatar = AppModel.UserLoginResult.get(
						NewReplyFragment.this.mContext).mAvatar;
				author.mName = AppModel.UserLoginResult.get(
						NewReplyFragment.this.mContext).mName;
				author.mJob = AppModel.UserLoginResult.get(
						NewReplyFragment.this.mContext).mJobName;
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
				} else if (topic.mPicS != null && topic.mPicS.size() > 0) {
					topic.hasImage = 1;
				} else {
					topic.hasImage = 0;
				}

				if (mContentData.size() > 0) {
					// The sent topic overwrites the placeholder at index 0. The
					// list is then reloaded with request code 7 whatever the board's mtag.
					mContentData.set(0, topic);
					mAdapter.refreshData(mContentData);
				}

				mTopicsListRequestProxy.requestRefreshInfo(7);
			}

			else if ("com.lorvotra.survey.detail.send.survey.sucess.action".equals(action)) {
				// A vote sent from a detail screen reloads the first page with code 7.
				mTopicsListRequestProxy.requestRefreshInfo(7);
			}

			else if ("com.lorvotra.topic.detail.cancel.top.action".equals(action)) {
				// Cancelling a pin sets each matching row to mTopMode 0, recomputes its hasImage
				// from its type and moves it to the end of the list.
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				ArrayList<TopicsListItem> delList = new ArrayList<TopicsListItem>();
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
						} else if (topic.mType == 11) {
							topic.hasImage = 8;
						} else if (topic.mPicS != null && topic.mPicS.size() > 0) {
							topic.hasImage = 1;
						} else {
							topic.hasImage = 0;
						}
					}
				}
				mContentData.removeAll(delList);
				mContentData.addAll(delList);
				mAdapter.refreshData(mContentData);
				return;
			}
			// 设置当前话题为置顶
			else if ("com.lorvotra.topic.detail.set.top.action".equals(action)) {
				// Pinning marks matching rows hasImage 4 and mTopMode 1 and moves them to index 1,
				// just after row 0.
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				ArrayList<TopicsListItem> delList = new ArrayList<TopicsListItem>();
				while (stuIter.hasNext()) {
					TopicsListItem tweet = stuIter.next();

					if (tweet.equals(res)) {
						tweet.hasImage = 4;
						tweet.mTopMode = 1;
						delList.add(tweet);
					}
				}
				mContentData.removeAll(delList);
				mContentData.addAll(1, delList);

				mAdapter.refreshData(mContentData);

			}
			// 关注圈子
			else if ("com.lorvotra.actio.addfollow.Changed".equals(action)) {
				// The broadcast board's follow state is copied to mBoardListItem, isFollowed and
				// each draft row. The copy happens inside the draft-row check, so a list without a
				// hasImage 7 row is only redrawn.
				BoardListItem broadListItem = (BoardListItem) intent
						.getSerializableExtra("board");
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
			} else if ("com.lorvotra.topic.detail.sucpport.sucess.action".equals(action)) {
				// Support given elsewhere sets mSupported, raises mSupportCnt and adds the user's
				// avatar to the first matching row.
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 1;
						item.mSupportCnt++;
						addSupportAvater(item);

						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}

				}
			} else if ("com.lorvotra.topic.detail.cancel.sucpport.sucess.action"
					.equals(action)) {
				// Cancelled support reverses that: mSupported 0, count down by one, and the user's
				// avatar removed.
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 0;
						item.mSupportCnt--;
						removeSupportAvater(item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			} else if ("com.lorvotra.topic.detail.delect.reply.sucess.action"
					.equals(action)) {
				// Replies deleted or added elsewhere move mReplyCnt down or up by one; the value
				// must parse as an integer.
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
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
			} else if ("com.lorvotra.topic.detail.add.reply.sucess.action".equals(action)) {
				TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");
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

	/**
	 * Requests a first page with the given code and shows the loader; it does nothing before
	 * initData has built the proxy.
	 */
	public void onRefreshing(int requestCode) {
		if (null != mTopicsListRequestProxy) {
			mTopicsListRequestProxy.requestRefreshInfo(requestCode);
			switchToLoadView();
		}
	}

	/**
	 * Only the failure view's retry button is handled; it reloads with code 7.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_fail:
			onRefreshing(7);
			break;

		default:
			break;
		}

	}

	/**
	 * Path of the image written by saveImageAndFinish, read by the save and share handlers and
	 * reset after each save result.
	 */
	private String tmpPath = "";
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	private static final int MSG_DL_IMAGE_FAILED = 4344;

	/**
	 * Bound to the Looper of the thread that builds the fragment; the save thread posts its result
	 * here to show the toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DL_IMAGE_SUCCESS:
				Toast.makeText(mContext, getResources().getString(R.string.saved),
						Toast.LENGTH_SHORT).show();
				break;

			case MSG_DL_IMAGE_FAILED:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved_faild),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			// Reset after every result, so another save needs a fresh saveImageAndFinish first.
			tmpPath = "";
		}

	};

	/**
	 * Connects to the media scanner on creation, scans its one file once connected and disconnects
	 * when the scan completes.
	 */
	private static class MediaScannerNotifier implements
			MediaScannerConnection.MediaScannerConnectionClient {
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

}
