/*
 * Shows one board's posts as a refreshable, paged list and lets the user like, vote on and reply
 * to posts from inside the list. TopicsListRequestProxy fetches pages and reports back through
 * onSuccess(boolean) or onRequestFailure(boolean), which switch between the loading spinner, the
 * list and a retry view; when a fetch fails, a list serialized by an earlier success is shown
 * instead. The inner TopicAdapter picks one of nine row layouts from each item's hasImage value
 * and wires like, vote and reply buttons that send ClientEngine requests; their replies come back
 * through onSuccess(int, ...) and onRequestFailure(int, ...), keyed by the request's action
 * number. mContentData is the one list that the adapter, the broadcast receiver and every callback
 * change, and the adapter's p field carries the row position from a button tap to the later
 * network callback.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.adapter.SupportUsersAdapter;
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.Author;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.CancelSupported;
import com.lorvotra.model.AppModel.TopicCreateReply;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModel.TopicSupport;
import com.lorvotra.model.AppModel.UpdataSurvey;
import com.lorvotra.model.AppModel.UserLoginResult;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.TopicsListRequestProxy;
import com.lorvotra.network.proxy.TopicsListRequestProxy.IRequestResult;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageManager2;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.CustomListViewShareImagePopupWindow;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.HGSaveDlg.HGAlertDlgClickListener;
import com.lorvotra.widget.HGSaveDlg.HGAlertDlgShareClickListener;
import com.lorvotra.widget.NoLineClickableSpan;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TextViewFixTouchConsume;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicsActivity extends BaseActivity implements IRequestDataPacketCallback, IRequestResult, OnItemClickListener,
		OnRefreshListener, OnLoadMoreListener, HGAlertDlgClickListener, HGAlertDlgShareClickListener, OnClickListener {

	/**
	 * Intent extra key that tells the send screen which kind of saved draft to reopen; onItemClick
	 * sets it to "topic", "votePic" or "voteText".
	 */
	public static final String HAVE_DRAFT_TYPE = "have_draft_type";
	public static final String TAG = "topics";
	/* 投票修改内容TAG */
	private static final String SURVEY_PROPORTION_1 = "survey_proportion_1";
	/**
	 * These suffixes, with SURVEY_PROPORTION_1 above, are appended to a topic id to build view
	 * tags. getView tags each survey widget with id plus suffix, and startSurvey finds the same
	 * widget with findViewWithTag, so topic 42 gives the tag "42survey_support" for its
	 * participant count. getView sets the tags again on every bind, so a recycled row only answers
	 * to the topic it currently shows.
	 */
	private static final String SURVEY_PROPORTION_2 = "survey_proportion_2";
	private static final String SURVEY_SUPPORT = "survey_support";
	private static final String SURVEY_PROGRESSBAR_1 = "survey_progressbar_1";
	private static final String SURVEY_PROGRESSBAR_2 = "survey_progressbar_2";
	private static final String SURVEY_RL_PIC_PROGRESS_1 = "survey_rl_pic_progress_1";
	private static final String SURVEY_RL_PIC_PROGRESS_2 = "survey_rl_pic_progress_2";
	private static final String SURVEY_IMAGE_BUT_1 = "survey_image_but_1";
	private static final String SURVEY_IMAGE_BUT_2 = "survey_image_but_2";
	private static final String SURVEY_REPLY_CNT = "survey_reply_cnt";
	/**
	 * What codes for the messages the save-image thread sends to mHandler, which turns each into a
	 * success or failure toast.
	 */
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	private static final int MSG_DL_IMAGE_FAILED = 4344;
	private HGSaveDlg mDlg;
	private TopicsReceiver mTopicsReceiver;
	private RefreshListView mListView;
	private TopicAdapter mAdapter;
	private TopicsListRequestProxy mTopicsListRequestProxy;
	/**
	 * Backing list for the adapter. The adapter receives this same reference in its constructor
	 * and through refreshData, so rows added, removed or edited here are what the list shows after
	 * the next notify.
	 */
	private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>();

	private Context mContext;
	private BoardListItem mBoardListItem;
	/**
	 * Topic that the bottom reply box answers. setTopic sets it when a reply count is tapped. The
	 * reply send handler, the reply rollback on failure and the watermark name used when saving or
	 * sharing an image all read it.
	 */
	private AppListItem.TopicsListItem mTopicsListItem;
	private View mContentView;
	private View mLoadView;
	private ImageView mAnimationView;
	private LinearLayout mBack;
	/**
	 * Gate that lets only one load-more request run at a time: onLoadMore clears it, and
	 * switchToContentView or switchToFailView sets it again when the page result or failure
	 * arrives.
	 */
	private boolean isFirst = true;
	private boolean onclick = true;
	/**
	 * Dialog reused for the reply progress and result, the vote failure notice and the follow
	 * results. onDestroy dismisses it and sets it to null, and every use first checks for null.
	 */
	CustomDialog mPDialog;
	private LinearLayout mTwoBtn, mRight;
	private ImageView mImageAddOrExitCircle;
	private TextView mTitle;
	private ClientEngine mClientEngine;
	private ImageView addAnimationView;
	private View mRlFailView, mImageFailBut;
	private RelativeLayout mBottomReplyll;
	private EditText mReplyET;
	private TextView mSendText;
	private View mReplyOk;
	private ImageView mImageToMyContent;
	private TextView mSurvevySupport, mSurveyProportion1, mSurveyProportion2, mSurveyReplyCnt;
	private ImageView mVoteImageBut1, mVoteImageBut2;
	private View mSurveyProgressBar1, mSurveyProgressBar2, mSurveyLlPicProgress1, mSurveyLlPicProgress2;
	/**
	 * Says which vote layout the pending vote belongs to. The option click handlers set it just
	 * before startNetLink; startSurvey and the action-272 reply read it to pick the picture or
	 * text widgets.
	 */
	private boolean isSurveyPic;
	/**
	 * Screen width in pixels, read from the display metrics in initData. It sets the side of the
	 * square picture-vote area and, at three quarters, the tallest picture-vote bar.
	 */
	private int mWindowWidth;
	/**
	 * Width a full text-vote bar may span. It is recomputed on each text-vote bind as the window
	 * width minus twice the survey container's left padding, and setTextProgressBar scales both
	 * bars against it.
	 */
	public int mMaxTextProgressWidth;
	private boolean isSelf;
	/**
	 * Saved drafts, reloaded from application draft storage on every first-page load. onItemClick
	 * checks which one is non-null to decide which send screen a tapped draft row reopens.
	 */
	private TopicsListItem mDraftOther;
	private TopicsListItem mDraftVotePic;
	private TopicsListItem mDraftVoteText;
	private TopicsListItem mDraftLink;

	/**
	 * Adds the current user to the front of a topic's liker preview after a like made on another
	 * screen, and keeps at most eight avatars plus one type-1 "more" entry. With eight avatars and
	 * no marker, the insert gives nine entries; index 8 is removed and a marker put there, leaving
	 * eight avatars and a marker. With eight avatars plus a marker (nine entries), the insert
	 * gives ten and removing index 8 drops the last avatar, keeping the marker at the end.
	 */
	private void addSupportAvater(TopicsListItem itemt) {
		// 点完赞插入支持头像前8条数据
		ArrayList<UserListItem> dataList = itemt.mUsers;
		UserListItem userListItem = new UserListItem();
		userListItem.mAvatar = UserLoginResult.get(mContext).mAvatar;
		userListItem.mId = LorvotraApplication.getInstance().getUserLoginResult().mId;
		userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
		userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
		userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
		userListItem.mTrade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
		// Type 0 marks an ordinary avatar; type 1 marks the placeholder entry that the capping
		// below uses.
		userListItem.type = 0;
		// 获取点赞时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The like time is stored as local time in yyyy-MM-dd HH:mm:ss form in mSupportTime.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strTime = formatter.format(curDate);
		userListItem.mSupportTime = strTime;

		// Looks for an existing type-1 entry, because whether one is already present decides how
		// the list is trimmed below.
		boolean isHasOne = false;
		for (int i = 0; i < dataList.size(); i++) {
			UserListItem item = dataList.get(i);
			if (item.type == 1) {
				isHasOne = true;
			}
		}

		dataList.add(0, userListItem);
		// Lists of eight or fewer entries after the insert are left as they are. Only a ninth or
		// later entry triggers trimming.
		if (isHasOne) {
			if (dataList.size() > 8) {
				dataList.remove(8);
			}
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
	 * findView must run first because initData dereferences the views it finds. switchToLoadView
	 * shows the spinner until the proxy answers the refresh that initData starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		findView();
		initData();
		switchToLoadView();
	}

	/**
	 * Caches the header, loading, content and fail views. The fail view's image acts as the retry
	 * button, and its clicks go to onClick and then onRefreshing.
	 */
	private void findView() {
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mTitle = (TextView) findViewById(R.id.title_txt);
		mTwoBtn = (LinearLayout) findViewById(R.id.ll_two_btn);
		mRight = (LinearLayout) findViewById(R.id.ll_right);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mImageToMyContent = (ImageView) findViewById(R.id.title_btn_right);
		mRlFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
	}

	/**
	 * Registers the broadcast receiver, builds the adapter, sets up the header buttons, starts the
	 * first refresh and prepares the bottom reply box.
	 */
	private void initData() {
		mContext = this;

		mTopicsReceiver = new TopicsReceiver();
		IntentFilter filter = new IntentFilter();
		// These action strings must match the ones used by the screens that send the broadcasts.
		// The receiver registered here is unregistered in onDestroy.
		filter.addAction("com.lorvotra.topic.action.DELETE_TOPIC");
		filter.addAction("com.lorvotra.topic.action.unfollow");
		filter.addAction("com.lorvotra.topic.send.begin.Action");
		filter.addAction("com.lorvotra.topic.send.success.Action");
		filter.addAction("com.lorvotra.topic.send.failure.Action");
		filter.addAction("com.lorvotra.survey.detail.send.survey.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.sucpport.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.add.reply.sucess.action");
		mContext.registerReceiver(mTopicsReceiver, filter);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mWindowWidth = metrics.widthPixels;
		// The board comes from the CircleListSeek singleton, so it must be set before this screen
		// starts. Every later branch dereferences mBoardListItem.
		CircleListSeek mContentCache = CircleListSeek.getInstance();
		mBoardListItem = mContentCache.getmTypeItem();

		isSelf = getIntent().getBooleanExtra("isSelf", true);

		mClientEngine = ClientEngine.getInstance(mContext);
		// The adapter runs in follow mode when mtag is 5. In that mode the admin badge is left as
		// it is for most row types.
		mAdapter = new TopicAdapter(mContext, mContentData, mBoardListItem.mtag == 5 ? true : false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mPDialog = new CustomDialog(mContext);

		// For board id 3 or mtag 1 or 5, the right header button opens the followed-people list.
		// For other boards, hasSend makes the same button open the compose screen.
		if (mBoardListItem.mId == 3 || mBoardListItem.mtag == 1 || mBoardListItem.mtag == 5) {
			mTwoBtn.setVisibility(View.VISIBLE);
			mRight.setVisibility(View.VISIBLE);
			mImageToMyContent.setImageResource(R.drawable.to_attention_person);
			mRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyAttentionPersonActivity.class);
					startActivity(intent);
					UiUtils.LeftIn(mContext);
				}
			});
		} else {
			hasSend();
		}
		mTitle.setText(mBoardListItem.mName);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});
		// The proxy reports page results back to this activity. The argument is 0 for mtag-5
		// boards and 1 otherwise, and onRefresh, onLoadMore and onRefreshing repeat the same
		// choice, so all four must stay in step.
		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext, mBoardListItem, this);
		if (mBoardListItem.mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(1);
		}
		// The reply box stays hidden until a reply count is tapped; touching the list, pressing
		// back and a successful send all hide it again.
		mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);

		mReplyET = (EditText) findViewById(R.id.reply_edit_text);
		mReplyOk = findViewById(R.id.ll_send);
		// Send stays disabled until the text watcher below sees at least one character.
		mReplyOk.setEnabled(false);
		// 发送评论
		mReplyOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces enables the button but still
				// gets the empty-content toast instead of a request.
				String replyContent = mReplyET.getText().toString().trim();
				if (replyContent.length() > 0) {
					if (mPDialog != null) {

						mPDialog.changeAlertType(5);
						mPDialog.setTitleText("正在发送...");
						mPDialog.show();
						mPDialog.setCancelable(false);
						// The row's reply count is raised before the request is sent. If the send
						// fails, the error branch of onSuccess(int, ...) and onRequestFailure(int,
						// ...) take it back down through mTopicsListItem, which is the same row
						// because every reply tap calls setTopic and setP together.
						// Integer.parseInt throws if mReplyCnt is not a decimal number.
						int pos = mAdapter.getP();
						AppListItem.TopicsListItem topicsListItem = mContentData.get(pos);
						topicsListItem.mReplyCnt = String.valueOf((Integer.parseInt(topicsListItem.mReplyCnt) + 1));
						// The reply request carries the token, board id, topic id, topic type, 0
						// and the text. Action 48 is how the response callbacks recognise it.
						TopicCreateReply object = AppModelBuilder.buildCreateReply(LorvotraApplication.getInstance().getUserLoginResult().mToken, mBoardListItem.mId,
								mTopicsListItem.mTopicsId, mTopicsListItem.mType, 0, replyContent);

						object.mIsSupportTopic = true;

						BaseRequestPacket packet = new BaseRequestPacket();
						packet.action = 48;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet, TopicsActivity.this);
					}
				} else {
					showToast(getResources().getString(R.string.emptyContent));
				}

			}

		});
		mSendText = (TextView) findViewById(R.id.send_txt);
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
				// Any non-empty text, even only spaces, enables send and switches the label to the
				// theme colour; clearing the text greys it out again.
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);
					mSendText.setTextColor(mContext.getResources().getColor(R.color.gray));
				} else {
					mReplyOk.setEnabled(true);
					mSendText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				}
			}
		});
		/**
		 * 软键盘自动影藏
		 */
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the list closes the reply box and the keyboard. Returning false lets
				// the list still scroll and handle item clicks.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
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
	 * Records which topic the reply box answers. Every caller also calls setP(pos), so the send
	 * handler and the rollback both reach the same row.
	 */
	private void setTopic(TopicsListItem topicsListItem, int pos) {
		mTopicsListItem = topicsListItem;
		mReplyET.requestFocus();
	}

	/**
	 * Opens SendActivity for this board, with the feedback action, and records an "open_post"
	 * analytics event first.
	 */
	private void goSendTopicOrSurveyActivity() {
		UmengAgent.onEvent(mContext, "open_post");
		Intent intent = new Intent();
		intent.setClass(mContext, SendActivity.class);
		intent.putExtra("boardlistitem", mBoardListItem);
		intent.setAction("com.lorvotra.send.topic.FEEDBACK");
		startActivity(intent);
	}

	/**
	 * Rows with hasImage 2 or 3, and posts still being sent from this device, ignore taps. A draft
	 * row (7) reopens a send screen chosen by the first saved draft found: topic, then picture
	 * vote, then text vote. If only a link draft exists, the intent stays on SendTopicActivity
	 * with no draft-type extra. Other rows open Topic8Activity for types 8 and 11,
	 * TopicVoteActivity for type 9 and TopicActivity for the rest.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		TopicsListItem item = (TopicsListItem) adapter.getItemAtPosition(position);
		// The detail screens get a TopicResult built from the row, and its mType picks the screen.
		// Draft rows also get this extra.
		AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
		Intent intent = new Intent();
		if (item.hasImage == 2 || item.hasImage == 3 || item.mIsLocal) {

		} else {
			if (item.hasImage == 7) {
				intent.setClass(mContext, SendTopicActivity.class);
				if (mDraftOther != null) {
					// 发话题
					intent.setClass(mContext, SendTopicActivity.class);
					intent.putExtra(HAVE_DRAFT_TYPE, "topic");
				} else if (mDraftVotePic != null) {
					// 发图片投票
					intent.setClass(mContext, SendVoteActivity.class);
					intent.putExtra(HAVE_DRAFT_TYPE, "votePic");
				} else if (mDraftVoteText != null) {
					// 发文字投票
					intent.setClass(mContext, SendVoteActivity.class);
					intent.putExtra(HAVE_DRAFT_TYPE, "voteText");
				}
				intent.setAction("com.lorvotra.topics.to.sendTopic.Action");
				intent.putExtra("boardlistitem", mBoardListItem);
				intent.putExtra("isFromFeedback", true);
			} else {
				if(itemEx.mType == 8 || itemEx.mType==11){
					intent.setClass(mContext, Topic8Activity.class);
				}else{
			if(itemEx.mType == 9){
				intent.setClass(mContext, TopicVoteActivity.class);
				}else{
					intent.setClass(mContext, TopicActivity.class);
						}
					}
			}
			intent.putExtra("topic", itemEx);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Cancels the proxy's pending request so no page callback arrives after teardown, and
	 * unregisters the receiver registered in initData.
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "FavRequestProxy onDestroy");
		mTopicsListRequestProxy.cancelRequest();
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
			mPDialog = null;
		}
		unregisterReceiver(mTopicsReceiver);
		super.onDestroy();
	}

	/**
	 * Runs at most once until a page result or failure sets isFirst again. When neither the proxy
	 * nor mContentData holds any rows, no request is sent.
	 */
	@Override
	public void onLoadMore() {
		if (isFirst) {
			isFirst = false;
			if (mTopicsListRequestProxy.getData().size() > 0 || mContentData.size() > 0) {
				if (mBoardListItem.mtag == 5) {
					mTopicsListRequestProxy.requestMoreInfo(0);
				} else {
					mTopicsListRequestProxy.requestMoreInfo(1);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		if (mBoardListItem.mtag == 5) {
			mTopicsListRequestProxy.requestRefreshInfo(0);
		} else {
			mTopicsListRequestProxy.requestRefreshInfo(1);
		}
	}

	/**
	 * On a failed page load, falls back to the list that switchToContentView serialized. The cache
	 * is keyed by the user's uid for mtag-5 boards and by the board id otherwise. With a cache, a
	 * failed load-more keeps the current rows and a failed refresh shows the cached rows. With no
	 * cache, the retry view replaces the list.
	 */
	private void switchToFailView(final boolean isLoadMore) {
		mImageToMyContent.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		Object tmp = null;
		if (mBoardListItem.mtag == 5) {
			tmp = SerializeUtil.get(this, "my_follow_list" + LorvotraApplication.getInstance().getUserLoginResult().mUid);
		} else {
			tmp = SerializeUtil.get(this, "topic_list" + mBoardListItem.mId);
		}
		if (tmp != null) {
			mRlFailView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			// The cast matches what switchToContentView writes: an ArrayList of TopicsListItem.
			List<TopicsListItem> listData = (ArrayList<TopicsListItem>) tmp;
			// A failed load-more only reopens the gate and tells the list that loading is over;
			// the rows already shown stay.
			if (isLoadMore) {
				isFirst = true;
				mListView.setLoadMoreAble(true);
				mListView.onLoadMoreComplete(true);
			} else {
				isFirst = true;
				if (listData != null && listData.size() > 0) {
					mContentData.clear();
					for (Iterator<TopicsListItem> stuIter = listData.iterator(); stuIter.hasNext();) {
						TopicsListItem topic = stuIter.next();

						// Cached entries whose type and topic id are both -1 are dropped through
						// the iterator before the rows are shown.
						if (topic.mType == -1 && topic.mTopicsId == -1) {
							stuIter.remove(); // 安全删除
						}
					}
					mContentData.addAll(listData);
					mAdapter.refreshData(mContentData);
					mListView.setLoadMoreAble(true);
					mListView.onRefreshComplete();
				} else {
					// An empty cache ends the refresh with 9 for mtag-5 boards and 7 otherwise, as
					// the success path does.
					if (mBoardListItem.mtag == 5) {
						mListView.onRefreshComplete(9, true);
					} else {
						mListView.onRefreshComplete(7, true);
					}
				}
			}
		} else {
			mRlFailView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the spinner and hides the list, the retry view and the reply box. The linear
	 * interpolator keeps the repeating rotation at a constant speed.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mImageToMyContent.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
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
	 * Called 400 ms after a page success. The proxy's getData rows are appended for load-more or
	 * replace mContentData for a refresh.
	 */
	private void switchToContentView(final boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mImageToMyContent.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		List<TopicsListItem> listData = mTopicsListRequestProxy.getData();
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		if (isLoadMore) {
			isFirst = true;
			if (listData != null && listData.size() > 0) {
				mContentData.addAll(listData);
				mListView.setLoadMoreAble(true);
			} else {
				// An empty load-more page turns load-more off, passing the page size.
				mListView.setLoadMoreAble(false, listData.size());
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
		} else {
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
				// A refresh of fewer than 20 rows means there is no further page. For example, 13
				// rows calls setLoadMoreAble(false, 13); 20 or more keeps load-more on.
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
				if (mBoardListItem.mtag == 5) {
					// The cache is written from a copy on a background thread, so the UI thread
					// can keep changing mContentData while it is serialized. Nothing is written
					// when the copy is empty.
					final List<TopicsListItem> cacheData = new ArrayList<TopicsListItem>(mContentData);
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (cacheData.size() > 0) {
								SerializeUtil.put(mContext, cacheData, "my_follow_list" + LorvotraApplication.getInstance().getUserLoginResult().mUid);
							}
						}
					}).start();
				} else {
					/** 显示草稿 */
					mDraftOther = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "isFromFeedback" + "other");
					// Draft keys join the board id, "isFromFeedback" and a kind, so board 12's
					// picture-vote draft is read under "12isFromFeedbackpic".
					mDraftVotePic = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "isFromFeedback" + "pic");
					mDraftVoteText = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "isFromFeedback" + "text");
					mDraftLink = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "isFromFeedback" + "link");
					String mStringDraft = null;
					// The first match wins: the topic draft's summary; the picture label if that
					// draft has pictures but no text; then the picture-vote summary, the text-vote
					// summary and finally the link URL.
					if (mDraftOther != null && !mDraftOther.mSummary.equals("")) {
						mStringDraft = mDraftOther.mSummary;
					} else if (mDraftOther != null && mDraftOther.mPicS != null && mDraftOther.mPicS.size() > 0) {
						mStringDraft = "图片";
					} else if (mDraftVotePic != null && !mDraftVotePic.mSummary.equals("")) {
						mStringDraft = mDraftVotePic.mSummary;
					} else if (mDraftVoteText != null && !mDraftVoteText.mSummary.equals("")) {
						mStringDraft = mDraftVoteText.mSummary;
					} else if (mDraftLink != null && !mDraftLink.mLink.mLink.equals("")) {
						mStringDraft = mDraftLink.mLink.mLink;
					}
					// A synthetic row typed DRAFT_TYPE is put at index 0 before the cache copy is
					// taken, so the cached list also starts with the draft row.
					if (mStringDraft != null && !mStringDraft.equals("")) {
						TopicsListItem topicsListItem = new TopicsListItem();
						topicsListItem.mBoardId = mBoardListItem.mId;
						topicsListItem.mSummary = mStringDraft;
						topicsListItem.hasImage = TopicAdapter.DRAFT_TYPE;
						mContentData.add(0, topicsListItem);
						mAdapter.refreshData(mContentData);
					}
					final List<TopicsListItem> cacheData = new ArrayList<TopicsListItem>(mContentData);
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (cacheData.size() > 0) {
								SerializeUtil.put(mContext, cacheData, "topic_list" + mBoardListItem.mId);
							}
						}
					}).start();
				}
			} else {
				// An empty refresh passes 9 for mtag-5 boards and 7 otherwise.
				if (mBoardListItem.mtag == 5) {
					mListView.onRefreshComplete(9);
				} else {
					mListView.onRefreshComplete(7);
				}
			}
		}
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {

		// Waits 400 ms before showing the page, then switches on the timer's thread; the 200 ms
		// ticks do nothing.
		new CountDownTimer(400, 200) {
			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);
	}

	@Override
	public void onRequestFailure(boolean isLoadMore) {
		switchToFailView(isLoadMore);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		// Action 272 is a vote sent by startNetLink. On success it shows the bars or percentages
		// that startSurvey already filled in. On failure a notice shows for one second, then
		// undoVote reverts the vote on the row at position p and the list is redrawn.
		if (requestAction == 272) {
			if (dataPacket.errCode == 0) {
				int pos = mAdapter.getP();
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
				if (mPDialog != null) {
					mPDialog.setTitleText("投票失败").changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(1000, 200) {
						@Override
						public void onFinish() {
							int position = mAdapter.getP();
							AppListItem.TopicsListItem item = mContentData.get(position);
							item.mVote.undoVote();
							mAdapter.refreshData(mContentData);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {

						}
					}.start();
				}
			}
			// Runs for both outcomes, so the row always redraws from the updated vote data.
			mAdapter.refreshData(mContentData);
		} else if (requestAction == 40) {

			// Action 40 is a like from AgreeClick, whose count and avatar changes are already on
			// screen. Success only records an analytics event, and failure is only logged.
			if (dataPacket.errCode == 0) {
				Log.e("support", "赞成功");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//友盟统计
						UmengAgent.onEvent(mContext, "support");
					}
				});
			} else {
				Log.e("support", "赞失败");
			}
		} else if (requestAction == 326) {
			// Action 326 is an unlike from CandelSupportClick. Its result is only logged.
			if (dataPacket.errCode == 0) {
				Log.e("topics", "取消赞成功");
			} else {
				Log.e("topics", "取消赞失败");
			}
		} else if (requestAction == 48) {
			// On a reply success, the dialog switches to success after one second. 600 ms later
			// the box is emptied, hidden and disabled, and the keyboard is hidden 200 ms after
			// that.
			if (dataPacket.errCode == 0) {
				new CountDownTimer(1000, 200) {
					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText("发送成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							new CountDownTimer(600, 200) {
								@Override
								public void onFinish() {
									runOnUiThread(new Runnable() {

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

								@Override
								public void onTick(long millisUntilFinished) {
								}
							}.start();
						}
					}

					@Override
					public void onTick(long millisUntilFinished) {
					}
				}.start();

			} else {
				// Undoes the increment made before sending. After 600 ms the dialog shows the
				// server's message, then one second later the focus, the send button and the
				// keyboard come back so the user can try again.
				mTopicsListItem.mReplyCnt = String.valueOf((Integer.parseInt(mTopicsListItem.mReplyCnt) - 1));
				mAdapter.notifyDataSetChanged();
				new CountDownTimer(600, 200) {
					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(1000, 200) {
								@Override
								public void onFinish() {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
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

								@Override
								public void onTick(long millisUntilFinished) {
								}
							}.start();
						}
					}

					@Override
					public void onTick(long millisUntilFinished) {
					}
				}.start();
			}
		} else if (requestAction == 21) {
			// Actions 21 and 22 report joining or leaving the board. Each sets a fresh result
			// dialog, retypes row 0 as FOLLOW_TYPE (3) or UNFOLLOW_TYPE (2), shows or hides the
			// compose button and broadcasts the board. After one second the header icon is
			// swapped.
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {

					mPDialog = new CustomDialog(mContext, 2).setTitleText("添加成功");
					mPDialog.show();
					mPDialog.setCancelable(false);
					mContentData.get(0).hasImage = 3;
					hasSend();

					Intent intent = new Intent();
					// The broadcast carries this board so other screens can update their follow
					// state.
					intent.setAction("com.lorvotra.actio.addfollow.Changed");
					intent.putExtra("board", mBoardListItem);
					sendBroadcast(intent);
					new CountDownTimer(1000, 200) {
						@Override
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle.setImageResource(R.drawable.exit_circle);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {

						}
					}.start();

				}
				mAdapter.notifyDataSetChanged();
				onclick = true;
			}
		} else if (requestAction == 22) {
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {

					mPDialog = new CustomDialog(mContext, 2).setTitleText("退出圈子");
					mPDialog.show();
					mPDialog.setCancelable(false);
					mContentData.get(0).hasImage = 2;
					noSend();

					Intent intent = new Intent();
					intent.setAction("com.lorvotra.actio.addfollow.Changed");
					intent.putExtra("board", mBoardListItem);
					sendBroadcast(intent);
					new CountDownTimer(1000, 200) {
						@Override
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle.setImageResource(R.drawable.circle_elite_add_but);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {

						}
					}.start();

				}
				mAdapter.notifyDataSetChanged();
				onclick = true;
			}
		}

	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 48) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTopicsListItem.mReplyCnt = String.valueOf((Integer.parseInt(mTopicsListItem.mReplyCnt) - 1));
					mAdapter.notifyDataSetChanged();
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}

	/**
	 * Keeps mContentData in step with changes made on other screens. It is registered without a
	 * handler, so onReceive runs on the main thread together with the adapter.
	 */
	public class TopicsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Removes every row equal to the deleted topic, using the model's equals, then
			// redraws.
			if ("com.lorvotra.topic.action.DELETE_TOPIC".equals(action)) {
				TopicsListItem res = (TopicsListItem) intent.getSerializableExtra("topic");
				for (Iterator<TopicsListItem> stuIter = mContentData.iterator(); stuIter.hasNext();) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove(); // 安全删除
					}
				}
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.send.begin.Action".equals(action)) {
				TopicsListItem topic = (TopicsListItem) intent.getSerializableExtra("topic");
				Author author = new Author();
				author.mAvatar = UserLoginResult.get(mContext).mAvatar;
				author.mName = UserLoginResult.get(mContext).mName;
				author.mJob = topic.phoneModel;
				author.mTrade = "派代随身" + topic.clientVersion;
				topic.mAuthor = author;
				topic.mIsLocal = true;
				topic.mPostTime = "发送中...";
				if (topic.mType == 9) {
					// 投票
					if (topic.mVote.mVoteType.equals("text")) {
						topic.hasImage = 5;
					} else {
						topic.hasImage = 6;
					}
				} else if (topic.mType == 11) {
					// 分享链接
					topic.hasImage = 8;
				} else if (topic.mPicS != null && topic.mPicS.size() > 0) {
					// 图片
					topic.hasImage = 1;
				} else {
					// 其他
					topic.hasImage = 0;
				}
				if (mContentData.size() > 0) {
					mContentData.add(0, topic);
					mAdapter.refreshData(mContentData);
				}
			} else if ("com.lorvotra.topic.send.failure.Action".equals(action)) {
				TopicsListItem res = (TopicsListItem) intent.getSerializableExtra("topic");

				for (Iterator<TopicsListItem> stuIter = mContentData.iterator(); stuIter.hasNext();) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove(); // 安全删除
					}
				}
				res.hasImage = 7;
				res.isHaveTop = false;
				res.isFollowCircle = true;
				for (int i = 0; i < mContentData.size(); i++) {
					TopicsListItem item = mContentData.get(i);
					if (item.hasImage == 7) {
						mContentData.remove(i);
					}
				}
				mContentData.add(0, res);
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.send.success.Action".equals(action)) {
				TopicsListItem topic = (TopicsListItem) intent.getSerializableExtra("topic");
				Author author = new Author();
				author.mAvatar = UserLoginResult.get(mContext).mAvatar;
				author.mName = UserLoginResult.get(mContext).mName;
				author.mJob = topic.phoneModel;
				author.mTrade = "派代随身" + topic.clientVersion;
				topic.mAuthor = author;
				topic.mIsLocal = true;
				topic.mPostTime = "发送中...";
				if (topic.mType == 9) {
					// 投票
					if (topic.mVote.mVoteType.equals("text")) {
						topic.hasImage = 5;
					} else {
						topic.hasImage = 6;
					}
				} else if (topic.mType == 11) {
					// 分享链接
					topic.hasImage = 8;
				} else if (topic.mPicS != null && topic.mPicS.size() > 0) {
					// 图片
					topic.hasImage = 1;
				} else {
					// 其他
					topic.hasImage = 0;
				}
				if (mContentData.size() > 0) {
					mContentData.set(0, topic);
					mAdapter.refreshData(mContentData);
				}
				onRefresh();
			} else if ("com.lorvotra.topic.action.unfollow".equals(action)) {
				// Leaving a followed author removes every row whose author name matches the name
				// in the extra.
				String stringExtra = intent.getStringExtra("followname");
				for (Iterator<TopicsListItem> stuIter = mContentData.iterator(); stuIter.hasNext();) {
					TopicsListItem topic = stuIter.next();
					if (topic.mAuthor.mName.equals(stringExtra)) {
						stuIter.remove();
					}
				}
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.survey.detail.send.survey.sucess.action".equals(action)) {
				// A vote cast on the detail screen reloads the whole list.
				onRefresh();
			} else if ("com.lorvotra.topic.detail.sucpport.sucess.action".equals(action)) {
				// A like made on the detail screen updates only the first row with that topic id:
				// it is marked liked, its count goes up by one and the user joins the preview
				// through addSupportAvater.
				TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {

					AppListItem.TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 1;
						item.mSupportCnt = item.mSupportCnt + 1;
						addSupportAvater(item);

						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			} else if ("com.lorvotra.topic.detail.delect.reply.sucess.action".equals(action)) {
				// A reply deleted elsewhere lowers the first matching row's reply count by one,
				// and an added reply below raises it. Integer.parseInt throws on a non-numeric
				// count.
				TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {

					AppListItem.TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mReplyCnt = String.valueOf((Integer.parseInt(item.mReplyCnt) - 1));

						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			} else if ("com.lorvotra.topic.detail.add.reply.sucess.action".equals(action)) {
				TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
				for (int i = 0; i < mContentData.size(); i++) {

					AppListItem.TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mReplyCnt = String.valueOf((Integer.parseInt(item.mReplyCnt) + 1));

						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			}
		}
	}

	/**
	 * Adapter for the topic rows. data shares the activity's mContentData, p holds the row
	 * position of the last vote or reply tap, and the click listeners inside call back into the
	 * activity's request methods.
	 */
	class TopicAdapter extends BaseAdapter {
		private List<AppListItem.TopicsListItem> data = new ArrayList<TopicsListItem>();
		private Context mContext;
		private boolean isFromFollow;
		private LayoutInflater inflater;
		private int p;
		private Bitmap bitmap;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private DisplayImageOptions optionsImage;
		private DisplayImageOptions optionsVote;
		private DisplayImageOptions optionsLink;

		/**
		 * Each constant equals the hasImage value that selects it, so getItemViewType maps values
		 * 0 to 8 to the same number.
		 */
		private static final int NO_IMAGE_TYPE = 0;
		private static final int ONE_IMAGE_TYPE = 1;
		private static final int UNFOLLOW_TYPE = 2;
		private static final int FOLLOW_TYPE = 3;
		private static final int TOP_TYPE = 4;
		private static final int VOTE_TEXT = 5;
		private static final int VOTE_PIC = 6;
		private static final int DRAFT_TYPE = 7;
		private static final int LINK_TYPE = 8;

		public TopicAdapter(Context c, List<TopicsListItem> data, boolean isFromFollow) {
			this.isFromFollow = isFromFollow;
			mContext = c;
			this.data = data;
			inflater = LayoutInflater.from(mContext);
			// The four option sets differ only in the placeholder used for avatars, list images,
			// vote images and link thumbnails. Each one caches in memory and on disc, decodes in
			// RGB_565 at two bytes per pixel, and fades in over 300 ms.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_default)
					.showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default).resetViewBeforeLoading(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			optionsImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.list_pic_default).showImageOnFail(R.drawable.list_pic_default).resetViewBeforeLoading(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			optionsVote = new DisplayImageOptions.Builder().showStubImage(R.drawable.vote_pic_defalut)
					.showImageForEmptyUri(R.drawable.vote_pic_defalut).showImageOnFail(R.drawable.vote_pic_defalut).resetViewBeforeLoading(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			optionsLink = new DisplayImageOptions.Builder().showStubImage(R.drawable.link_defalut_pic)
					.showImageForEmptyUri(R.drawable.link_defalut_pic).showImageOnFail(R.drawable.link_defalut_pic).resetViewBeforeLoading(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		/**
		 * Sets the list and notifies the view. Callers mostly pass mContentData, which is already
		 * the same list.
		 */
		public void refreshData(List<TopicsListItem> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * Bitmap that saveImageAndFinish writes to disc.
		 */
		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		/**
		 * Position recorded by setP from the vote and reply taps. startNetLink, the reply send
		 * handler and the vote callbacks read it back.
		 */
		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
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
			// Every row reports id 0, so rows cannot be told apart by id.
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			TopicsListItem topicItem = data.get(position);
			int type = topicItem.hasImage;
			switch (type) {
			case 0:
				type = NO_IMAGE_TYPE;
				break;
			case 1:
				type = ONE_IMAGE_TYPE;
				break;
			case 2:
				type = UNFOLLOW_TYPE;
				break;
			case 3:
				type = FOLLOW_TYPE;
				break;
			case 4:
				type = TOP_TYPE;
				break;
			case 5:
				type = VOTE_TEXT;
				break;
			case 6:
				type = VOTE_PIC;
				break;
			case 7:
				type = DRAFT_TYPE;
				break;
			case 8:
				type = LINK_TYPE;
				break;
			}
			return type;
		}

		/**
		 * Must be larger than every value getItemViewType returns; the nine constants run from 0
		 * to 8.
		 */
		@Override
		public int getViewTypeCount() {
			return 9;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			return getView(pos, view);

		}

		/**
		 * Works in two phases: when convertView is null it inflates the layout for the row type
		 * and caches its widgets in a ViewHolder, then it binds the row by type. ListView only
		 * hands back a recycled view of the same type, so the cached holder matches the layout.
		 */
		private View getView(final int pos, View convertView) {

			final TopicsListItem item = data.get(pos);
			int type = getItemViewType(pos);
			ViewHolder holder = null;

			if (convertView == null) {
				switch (type) {
				case NO_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.topic_no_listitem, null);
					holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
					holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
					holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
					holder.rlSupport = convertView.findViewById(R.id.rl_support);
					holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
					holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
					holder.tvTitle = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
					holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_summary);
					holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
					holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
					holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
					break;
				case ONE_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.topic_one_listitem, null);
					holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
					holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
					holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
					holder.rlSupport = convertView.findViewById(R.id.rl_support);
					holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
					holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
					holder.rlImageRoot = (RelativeLayout) convertView.findViewById(R.id.rl_image_layout);
					holder.mImageLoadView = convertView.findViewById(R.id.at_load_view);
					holder.mAnimImage = (ImageView) convertView.findViewById(R.id.at_animation);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.tvTitle = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
					holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
					holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
					holder.picsGridView = (CustomGridView) convertView.findViewById(R.id.gv_image_content);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
					holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
					holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
					holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
					break;
				case VOTE_TEXT:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.topic_vote_text_item, null);
					holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
					holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
					holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
					holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
					holder.mSurveyTextContent = convertView.findViewById(R.id.ll_text_survey);
					holder.mRlTextContent1 = convertView.findViewById(R.id.rl_options_1);
					holder.mRlTextContent2 = convertView.findViewById(R.id.rl_options_2);
					holder.mImageBut1 = (ImageView) convertView.findViewById(R.id.image_but_1);
					holder.mImageBut2 = (ImageView) convertView.findViewById(R.id.image_but_2);
					holder.mTvText1 = (TextView) convertView.findViewById(R.id.tv_text_1);
					holder.mTvText2 = (TextView) convertView.findViewById(R.id.tv_text_2);
					holder.mProgressBar1 = convertView.findViewById(R.id.progressbar_1);
					holder.mProgressBar2 = convertView.findViewById(R.id.progressbar_2);
					holder.mTvProportion1 = (TextView) convertView.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView) convertView.findViewById(R.id.tv_proportion_2);
					holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_survey_cnt);
					holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
					break;
				case VOTE_PIC:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.topic_vote_pic_item, null);
					holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
					holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
					holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
					holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
					holder.mLlPicSurveyContent = convertView.findViewById(R.id.ll_pic_survey);
					holder.mImageShow1 = (ImageView) convertView.findViewById(R.id.image_show_1);
					holder.mImageShow2 = (ImageView) convertView.findViewById(R.id.image_show_2);
					holder.mRlImageButContent1 = convertView.findViewById(R.id.image_but_content_1);
					holder.mRlImageButContent2 = convertView.findViewById(R.id.image_but_content_2);
					holder.mImageBut1 = (ImageView) convertView.findViewById(R.id.image_but_1);
					holder.mImageBut2 = (ImageView) convertView.findViewById(R.id.image_but_2);
					holder.mRlPicProgressContent1 = convertView.findViewById(R.id.rl_progress_bar_1);
					holder.mRlPicProgressContent2 = convertView.findViewById(R.id.rl_progress_bar_2);
					holder.mProgressBar1 = convertView.findViewById(R.id.progress_bar_1);
					holder.mProgressBar2 = convertView.findViewById(R.id.progress_bar_2);
					holder.mTvProportion1 = (TextView) convertView.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView) convertView.findViewById(R.id.tv_proportion_2);
					holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_survey_cnt);
					holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
					break;
				case DRAFT_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.topic_draft_listitem, null);
					holder.separatorDraft = convertView.findViewById(R.id.separator_draft);
					holder.separator = convertView.findViewById(R.id.separator);
					holder.llDraft = convertView.findViewById(R.id.ll_draft);
					holder.tvDraft = (TextView) convertView.findViewById(R.id.tv_draft);
					holder.tvDrafContent = (TextView) convertView.findViewById(R.id.tv_draft_content);
					break;
				case LINK_TYPE:
					convertView = inflater.inflate(R.layout.topic_link_listitem, null);
					holder = new ViewHolder();
					holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
					holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
					holder.linkLayout = convertView.findViewById(R.id.link_layout);
					holder.ivContent = (ImageView) convertView.findViewById(R.id.image_link);
					holder.linkTitle = (TextView) convertView.findViewById(R.id.tv_link_title);
					holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_summary);
					holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
					holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
					holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
					holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
					holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
					holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
					holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
					holder.rlSupport = convertView.findViewById(R.id.rl_support);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Bind phase. Local posts that are still sending get a reduced binding and leave early
			// through break, before any listeners are attached.
			switch (type) {
			case NO_IMAGE_TYPE:
				// Admin badge: 0 hides it, 1 shows the manager icon, 2 the owner icon. In follow
				// mode it is left as the recycled view had it.
				if (!isFromFollow) {
					if ((item.mAuthor.mIsAdmin) == 0) {
						holder.imageIsadmin.setVisibility(View.GONE);
					} else if ((item.mAuthor.mIsAdmin) == 1) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
					} else if ((item.mAuthor.mIsAdmin) == 2) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
					}
				}

				// A post still being sent shows the placeholder time, the like control is disabled
				// and no click handlers are added, so the user cannot act on it before the server
				// knows it.
				if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
					holder.tvPostTime.setText(item.mPostTime);
					if (item.mTitle != null && item.mTitle.length() > 0) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(item.mTitle.toString().trim());
					} else {
						// Without a title the summary may take six lines here, against five for
						// rows loaded from the server.
						holder.tvSummary.setMaxLines(6);
						holder.tvTitle.setVisibility(View.GONE);
					}
					if (item.mType == 8) {
						if (item.mSummary != null && item.mSummary.length() > 0) {
							if (holder.tvSummary.getVisibility() == View.GONE) {
								holder.tvSummary.setVisibility(View.VISIBLE);
							}
							holder.tvSummary.setText(item.mSummary.toString().trim());
						} else {
							if (holder.tvSummary.getVisibility() == View.VISIBLE) {
								holder.tvSummary.setVisibility(View.GONE);
							}
						}
					} else {
						if (item.mSummary != null && item.mSummary.length() > 0) {
							holder.tvSummary.setVisibility(View.VISIBLE);
							holder.tvSummary.setText(item.mSummary.toString().trim());
						} else {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}

					holder.tvName.setText(item.mAuthor.mName);

					if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(false);
					holder.tvReplyCnt.setText(item.mReplyCnt);

					if (item.mUsers.size() > 0) {
						holder.contentImgParent.setVisibility(View.VISIBLE);
						holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
						holder.gvContent.setAdapter(holder.mGridImageAdapter);
						holder.gvContent.setClickable(false);
						holder.gvContent.setPressed(false);
						holder.gvContent.setVisibility(View.VISIBLE);
						holder.mGridImageAdapter.notifyDataSetChanged();
					} else {
						holder.contentImgParent.setVisibility(View.GONE);
					}
					break;
				}
				// Rows from the server show their post time through
				// CalendarUtil.getBrowsingHistoryTime.
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mType == 8) {
					if (item.mTitle != null && item.mTitle.length() > 0) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(item.mTitle.toString().trim());

						holder.tvTitle.setText(item.mTitle.toString().trim());
						CharSequence text = holder.tvTitle.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(text);
						// Makes every @mention in the title a clickable span. The pattern is @
						// followed by ideographs U+4E00 to U+9FA5, ASCII letters, digits or
						// underscore; for "hi @bob_1 and @amy" the spans cover [3,9) and [14,18).
						Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(text);
						int startPoint = 0;
						int endPoint = 0;
						String username = "";
						// 为每个@用户名加可点击的样式
						while (m.find(startPoint)) {
							// The span start is the match end minus the match length, which equals
							// the match start. Each search resumes at the previous end, so matches
							// never overlap.
							endPoint = m.end();
							username = m.group();
							NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
							style.setSpan(clickSpan, endPoint - username.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							startPoint = endPoint;
						}
						holder.tvTitle.setText(style);
						holder.tvTitle.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					} else {
						holder.tvTitle.setVisibility(View.GONE);
						holder.tvSummary.setMaxLines(5);
					}
					if (item.mSummary != null && item.mSummary.length() > 0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString().trim());

						CharSequence text = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(text);
						Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(text);
						int startPoint = 0;
						int endPoint = 0;
						String username = "";

						while (m.find(startPoint)) {
							endPoint = m.end();
							username = m.group();
							NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
							style.setSpan(clickSpan, endPoint - username.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							startPoint = endPoint;
						}
						holder.tvSummary.setText(style);
						holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					} else {
						holder.tvSummary.setVisibility(View.GONE);
					}
				} else {
					if (item.mTitle != null && item.mTitle.length() > 0) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(item.mTitle.toString().trim());
					} else {
						holder.tvTitle.setVisibility(View.GONE);
						holder.tvSummary.setMaxLines(5);
					}
					if (item.mSummary != null && item.mSummary.length() > 0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}

				holder.tvName.setText(item.mAuthor.mName);

				// Tapping the author's name opens PaitouActivity with the author's id and name.
				holder.tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});

				if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));

				// A new liker adapter is built on every bind, so a recycled row never shows the
				// previous topic's likers.
				holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
				holder.gvContent.setAdapter(holder.mGridImageAdapter);

				// An already-liked row gets the unlike handler and any other row the like handler.
				// Both keep this row's position and widgets so they can update the row in place.
				if (item.mSupported > 0) {
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));

				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos, holder.mGridImageAdapter,
							holder.contentImgParent));

				}

				holder.tvReplyCnt.setText(item.mReplyCnt);
				// Tapping the reply count points the reply box at this topic and position and
				// shows it. The soft keyboard is toggled 200 ms later, after the box has had time
				// to appear.
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setTopic(item, pos);

						setP(pos);
						if (mBottomReplyll.getVisibility() == View.GONE) {
							mBottomReplyll.setVisibility(View.VISIBLE);
						}

						new Handler().postDelayed(new Runnable() {
							public void run() {

								InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

							}

						}, 200);
					}
				});
				if (item.mUsers.size() > 0) {
					holder.contentImgParent.setVisibility(View.VISIBLE);

					holder.mGridImageAdapter.refreshView(item);

					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
				} else {
					holder.contentImgParent.setVisibility(View.GONE);
				}

				break;
			case ONE_IMAGE_TYPE:

				if (!isFromFollow) {
					if ((item.mAuthor.mIsAdmin) == 0) {
						holder.imageIsadmin.setVisibility(View.GONE);
					} else if ((item.mAuthor.mIsAdmin) == 1) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
					} else if ((item.mAuthor.mIsAdmin) == 2) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
					}
				}
				// Picture sizes come from the thumbnail width W: one = (W − 2·space − 2·padding) /
				// 3, two = 2·one + space, three = 3·one + 2·padding. With W 1080, space 10 and
				// padding 30: one 333, two 676, three 1059.
				int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity) mContext);

				int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
				int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
				int onePicWidth = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;
				int twoPicWidth = onePicWidth * 2 + horizentalSpace;
				int threePicWidth = onePicWidth * 3 + horizentalPadding * 2;

				// A single picture is sized from its width-to-height ratio p. Remote pictures
				// (mPic starting with "http") use the server's size, with 1 if either side is 0;
				// local files are measured from their bounds.
				if (item.mPicS.size() == 1) {
					holder.ivContent.setVisibility(View.VISIBLE);
					holder.picsGridView.setVisibility(View.GONE);
					double p;
					if (item.mPic.startsWith("http")) {
						if (item.mPicWidth == 0 || item.mPicHeight == 0) {
							p = 1;
						} else {
							p = item.mPicWidth / item.mPicHeight;
						}

					} else {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						String fileName = item.mPicS.get(0);
						Log.e("topics", fileName + "-------fileName");
						BitmapFactory.decodeFile(fileName, opts);
						opts.inSampleSize = 1;
						opts.inJustDecodeBounds = false;
						BitmapFactory.decodeFile(fileName, opts);
						double width = opts.outWidth;
						double height = opts.outHeight;
						p = width / height;
						Log.e("topics", width + "------宽" + "----高--" + height);
					}

					LayoutParams params = holder.ivContent.getLayoutParams();
					// Tall pictures (p < 0.5) are two high with width two·p, at least one; p 0.3
					// gives 202, raised to 333. Wide ones (p > 2.6) are three wide with height
					// three / p, at least one; p 3 gives 353. Square is 676 by 676; p 2 gives 676
					// by 338; p 0.75 gives 507 by 676.
					if (p < 0.5) {
						params.height = twoPicWidth;
						int width = (int) ((double) twoPicWidth * p);
						width = (width < onePicWidth) ? onePicWidth : width;
						params.width = width;
					} else if (p > 2.6) {
						params.width = threePicWidth;
						int height = (int) ((double) threePicWidth / p);
						height = (height < onePicWidth) ? onePicWidth : height;
						params.height = height;
					} else if (p == 1) {
						params.width = twoPicWidth;
						params.height = twoPicWidth;
					} else if (p > 1) {
						params.width = twoPicWidth;
						params.height = (int) ((double) twoPicWidth / p);

					} else {
						params.height = twoPicWidth;
						params.width = (int) ((double) twoPicWidth * p);
					}
					Log.e("topics", p + "------宽高比");
					Log.e("topics", params.height + "------高");
					Log.e("topics", params.width + "------宽");
					holder.ivContent.setLayoutParams(params);

					if (item.mPic.startsWith("http")) {
						imageLoader.displayImage(item.mPicS.get(0), holder.ivContent, optionsImage, new LoadingListener(item.mPicS, item));
					} else {
						holder.ivContent.setOnClickListener(null);
						imageLoader.displayImage("file://" + item.mPicS.get(0), holder.ivContent, optionsImage);
					}

				} else if (item.mPicS.size() == 4) {

					// Four pictures go in a two-column grid two wide. Any other count, not one,
					// goes in a three-column grid three wide.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.width = twoPicWidth;
					holder.picsGridView.setLayoutParams(params);
					holder.picsGridView.setNumColumns(2);
					holder.ivContent.setVisibility(View.GONE);
					holder.picsGridView.setVisibility(View.VISIBLE);
					holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS, item.mAuthor);
					holder.picsGridView.setAdapter(holder.picsAdapter);
				} else {

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.width = threePicWidth;
					holder.picsGridView.setLayoutParams(params);
					holder.picsGridView.setNumColumns(3);
					holder.ivContent.setVisibility(View.GONE);
					holder.picsGridView.setVisibility(View.VISIBLE);
					holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS, item.mAuthor);
					holder.picsGridView.setAdapter(holder.picsAdapter);
				}
				// The grid itself takes no clicks; each cell's own listener in ImagesAdapter opens
				// the image viewer.
				holder.picsGridView.setClickable(false);
				holder.picsGridView.setPressed(false);
				holder.picsGridView.setEnabled(false);

				// A single-image post still being sent shows its summary in the title view, and
				// the like control is disabled whatever mSupported is.
				if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
					holder.tvPostTime.setText(item.mPostTime);
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (item.mType == 8) {
							if (item.mSummary != null && item.mSummary.length() > 0) {
								if (holder.tvTitle.getVisibility() == View.GONE) {
									holder.tvTitle.setVisibility(View.VISIBLE);
								}
								holder.tvTitle.setText(item.mSummary.toString());
							}
						} else {
							if (holder.tvTitle.getVisibility() == View.GONE) {
								holder.tvTitle.setVisibility(View.VISIBLE);
							}
							holder.tvTitle.setText(item.mSummary.toString().trim());

						}

					} else {
						if (holder.tvTitle.getVisibility() == View.VISIBLE) {
							holder.tvTitle.setVisibility(View.GONE);
						}
					}
					holder.tvName.setText(item.mAuthor.mName);

					if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));

					if (item.mSupported > 0) {
						holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
						holder.rlSupport.setEnabled(false);
					} else {
						holder.imageSupport.setImageResource(R.drawable.icon_support);
						holder.rlSupport.setEnabled(false);
					}

					holder.tvReplyCnt.setText(item.mReplyCnt);

					if (item.mUsers.size() > 0) {
						holder.contentImgParent.setVisibility(View.VISIBLE);
						holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
						holder.gvContent.setAdapter(holder.mGridImageAdapter);
						holder.gvContent.setClickable(false);
						holder.gvContent.setPressed(false);
						holder.gvContent.setVisibility(View.VISIBLE);
						holder.mGridImageAdapter.notifyDataSetChanged();
					} else {
						holder.contentImgParent.setVisibility(View.GONE);
					}
					break;
				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);

				// The image container is tagged type_topicId, for example "8_42".
				holder.rlImageRoot.setTag(item.mType + "_" + item.mTopicsId);

				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (item.mType == 8) {
						if (item.mSummary != null && item.mSummary.length() > 0) {
							holder.tvTitle.setVisibility(View.VISIBLE);
							holder.tvTitle.setText(item.mSummary.toString());
							CharSequence text = holder.tvTitle.getText();
							SpannableStringBuilder style = new SpannableStringBuilder(text);
							Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
							// The matcher runs on the untrimmed mSummary, the same text just given
							// to tvTitle, so the match positions line up with the spannable built
							// from it.
							Matcher m = pattern.matcher(item.mSummary.toString());
							int startPoint = 0;
							int endPoint = 0;
							String hit = "";
							while (m.find(startPoint)) {
								endPoint = m.end();
								hit = m.group();
								NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, hit);
								style.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								startPoint = endPoint;
							}
							holder.tvTitle.setText(style);
							holder.tvTitle.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
						}
					} else {
						if (holder.tvTitle.getVisibility() == View.GONE) {
							holder.tvTitle.setVisibility(View.VISIBLE);
						}
						holder.tvTitle.setText(item.mSummary.toString().trim());

					}

				} else {
					if (holder.tvTitle.getVisibility() == View.VISIBLE) {
						holder.tvTitle.setVisibility(View.GONE);
					}
				}

				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});

				if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));

				holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
				holder.gvContent.setAdapter(holder.mGridImageAdapter);

				if (item.mSupported > 0) {
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));

				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos, holder.mGridImageAdapter,
							holder.contentImgParent));

				}

				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mBottomReplyll.getVisibility() == View.GONE) {
							mBottomReplyll.setVisibility(View.VISIBLE);
						}
						setTopic(item, pos);
						setP(pos);
						new Handler().postDelayed(new Runnable() {
							public void run() {

								InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

							}

						}, 200);
					}
				});
				if (item.mUsers.size() > 0) {
					holder.contentImgParent.setVisibility(View.VISIBLE);

					holder.mGridImageAdapter.refreshView(item);

					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
				} else {
					holder.contentImgParent.setVisibility(View.GONE);
				}
				break;

			case VOTE_TEXT:

				if (!isFromFollow) {
					if ((item.mAuthor.mIsAdmin) == 0) {
						holder.imageIsadmin.setVisibility(View.GONE);
					} else if ((item.mAuthor.mIsAdmin) == 1) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
					} else if ((item.mAuthor.mIsAdmin) == 2) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
					}
				}
				int paddingLeft;

				// A text vote still being sent shows both options with neutral icons and disabled
				// clicks, and a participant count that is the sum of the two option totals.
				if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
					holder.tvPostTime.setText(item.mPostTime);
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}

					holder.tvName.setText(item.mAuthor.mName);

					if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.mTvText1.setText(item.mVote.mVote1);
					holder.mTvText2.setText(item.mVote.mVote2);

					holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");

					holder.mRlTextContent1.setEnabled(false);
					holder.mRlTextContent2.setEnabled(false);
					holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);

					holder.tvReplyCnt.setText(item.mReplyCnt);
					break;
				}

				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());

					CharSequence text = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
					Matcher m = pattern.matcher(text);
					int startPoint = 0;
					int endPoint = 0;
					String username = "";

					while (m.find(startPoint)) {
						endPoint = m.end();
						username = m.group();
						NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
						style.setSpan(clickSpan, endPoint - username.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPoint = endPoint;
					}
					holder.tvSummary.setText(style);
					holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}

				holder.tvName.setText(item.mAuthor.mName);

				holder.tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});

				if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}

				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);

				holder.mTvText1.setText(item.mVote.mVote1);
				holder.mTvText2.setText(item.mVote.mVote2);

				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");
				// These tags let startSurvey find this row's widgets by topic id when one of its
				// options is tapped.
				holder.mImageBut1.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_1);
				holder.mImageBut2.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_2);
				holder.mProgressBar1.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_1);
				holder.mProgressBar2.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_2);
				holder.mTvProportion1.setTag(item.mTopicsId + SURVEY_PROPORTION_1);
				holder.mTvProportion2.setTag(item.mTopicsId + SURVEY_PROPORTION_2);
				holder.tvReplyCnt.setTag(item.mTopicsId + SURVEY_REPLY_CNT);
				holder.tvSuportCnt.setTag(item.mTopicsId + SURVEY_SUPPORT);
				// 获取xml文件的值
				paddingLeft = holder.mSurveyTextContent.getPaddingLeft();
				// For example, a 1080-pixel window with 24 pixels of left padding gives bars up to
				// 1032 pixels wide.
				mMaxTextProgressWidth = mWindowWidth - paddingLeft * 2;
				// mVoted 0 means the user has not voted; 1 or 2 is the option chosen. Unvoted rows
				// hide the bars and percentages and take option taps.
				if (item.mVote.mVoted == 0) {

					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);
					holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mProgressBar1.setVisibility(View.GONE);
					holder.mProgressBar2.setVisibility(View.GONE);
					holder.mTvProportion1.setVisibility(View.GONE);
					holder.mTvProportion2.setVisibility(View.GONE);

					// The tap records the position and vote kind before startNetLink, because
					// startNetLink finds the row through getP and startSurvey reads isSurveyPic.
					holder.mRlTextContent1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							isSurveyPic = false;
							setP(pos);
							item.mVote.mVoted = 1;
							item.mVote.mVoteType = "text";
							startNetLink(item.mTopicsId + "", 1 + "");
						}
					});
					holder.mRlTextContent2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							isSurveyPic = false;
							setP(pos);
							item.mVote.mVoted = 2;
							item.mVote.mVoteType = "text";
							startNetLink(item.mTopicsId + "", 2 + "");
						}
					});
				} else {
					// Once the user has voted, either option opens the vote detail screen instead
					// of voting again.
					holder.mRlTextContent1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlTextContent2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);
					holder.mProgressBar1.setVisibility(View.VISIBLE);
					holder.mProgressBar2.setVisibility(View.VISIBLE);
					holder.mTvProportion1.setVisibility(View.VISIBLE);
					holder.mTvProportion2.setVisibility(View.VISIBLE);
					if (item.mVote.mVoted == 1) {
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_1);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
					} else {
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_2);
					}

					// Both bars are drawn from option 1's total and the sum of the two totals.
					int vote1Total = item.mVote.mVote1Total;

					int vote2Total = item.mVote.mVote2Total;

					int totalCount = vote1Total + vote2Total;

					setTextProgressBar(vote1Total, totalCount, holder.mTvProportion1, holder.mTvProportion2, holder.mProgressBar1,
							holder.mProgressBar2);
				}
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mBottomReplyll.getVisibility() == View.GONE) {
							mBottomReplyll.setVisibility(View.VISIBLE);
						}

						setTopic(item, pos);
						setP(pos);
						new Handler().postDelayed(new Runnable() {
							public void run() {

								InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

							}

						}, 200);

					}
				});
				break;
			case VOTE_PIC:

				if (!isFromFollow) {
					if ((item.mAuthor.mIsAdmin) == 0) {
						holder.imageIsadmin.setVisibility(View.GONE);
					} else if ((item.mAuthor.mIsAdmin) == 1) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
					} else if ((item.mAuthor.mIsAdmin) == 2) {
						holder.imageIsadmin.setVisibility(View.VISIBLE);
						holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
					}
				}
				if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
					holder.tvPostTime.setText(item.mPostTime);
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}

					holder.tvName.setText(item.mAuthor.mName);

					if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.mImageShow1.setTag(item.mVote.mVote1);
					imageLoader.displayImage("file://" + item.mVote.mVote1, holder.mImageShow1, optionsVote);
					holder.mImageShow2.setTag(item.mVote.mVote2);
					imageLoader.displayImage("file://" + item.mVote.mVote2, holder.mImageShow2, optionsVote);

					// The picture-vote area is a square as wide as the window.
					LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					paramsLl.height = mWindowWidth;
					paramsLl.width = mWindowWidth;
					holder.mLlPicSurveyContent.setLayoutParams(paramsLl);

					holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");

					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();

					holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mRlImageButContent1.setEnabled(false);
					holder.mRlImageButContent2.setEnabled(false);
					holder.mRlPicProgressContent1.setVisibility(View.GONE);
					holder.mRlPicProgressContent2.setVisibility(View.GONE);
					holder.tvReplyCnt.setText(item.mReplyCnt);
					break;
				}
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());

					CharSequence text = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
					Matcher m = pattern.matcher(text);
					int startPoint = 0;
					int endPoint = 0;
					String username = "";

					while (m.find(startPoint)) {
						endPoint = m.end();
						username = m.group();
						NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
						style.setSpan(clickSpan, endPoint - username.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPoint = endPoint;
					}
					holder.tvSummary.setText(style);
					holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}

				holder.tvName.setText(item.mAuthor.mName);

				holder.tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});

				if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}

				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);

				holder.mImageShow1.setTag(item.mVote.mVote1);
				// Rows from the server load the vote pictures with the loader's default options.
				imageLoader.displayImage(item.mVote.mVote1, holder.mImageShow1);
				holder.mImageShow2.setTag(item.mVote.mVote2);
				imageLoader.displayImage(item.mVote.mVote2, holder.mImageShow2);

				LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsLl.height = mWindowWidth;
				paramsLl.width = mWindowWidth;
				holder.mLlPicSurveyContent.setLayoutParams(paramsLl);

				holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");

				holder.tvSuportCnt.setTag(item.mTopicsId + SURVEY_SUPPORT);
				holder.tvReplyCnt.setTag(item.mTopicsId + SURVEY_REPLY_CNT);
				holder.mProgressBar1.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_1);
				holder.mProgressBar2.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_2);
				holder.mTvProportion1.setTag(item.mTopicsId + SURVEY_PROPORTION_1);
				holder.mTvProportion2.setTag(item.mTopicsId + SURVEY_PROPORTION_2);
				holder.mRlPicProgressContent1.setTag(item.mTopicsId + SURVEY_RL_PIC_PROGRESS_1);
				holder.mRlPicProgressContent2.setTag(item.mTopicsId + SURVEY_RL_PIC_PROGRESS_2);
				holder.mImageBut1.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_1);
				holder.mImageBut2.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_2);

				// Before voting, both picture buttons take taps, the bars are hidden and any
				// dimming left by a recycled view is cleared.
				if (item.mVote.mVoted == 0) {
					holder.mRlImageButContent1.setEnabled(true);
					holder.mRlImageButContent2.setEnabled(true);
					holder.mRlPicProgressContent1.setVisibility(View.GONE);
					holder.mRlPicProgressContent2.setVisibility(View.GONE);
					holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);

					holder.mRlImageButContent1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							setP(pos);
							isSurveyPic = true;
							item.mVote.mVoteType = "pic";
							item.mVote.mVoted = 1;

							startNetLink(item.mTopicsId + "", 1 + "");
						}
					});
					holder.mRlImageButContent2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							isSurveyPic = true;
							setP(pos);
							item.mVote.mVoteType = "pic";
							item.mVote.mVoted = 2;

							startNetLink(item.mTopicsId + "", 2 + "");
						}
					});

					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();

				} else {
					holder.mRlImageButContent1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlImageButContent2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlPicProgressContent1.setVisibility(View.VISIBLE);
					holder.mRlPicProgressContent2.setVisibility(View.VISIBLE);
					if (item.mVote.mVoted == 1) {
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
					} else {
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
					}

					int vote1Total = item.mVote.mVote1Total;

					int vote2Total = item.mVote.mVote2Total;

					int totalCount = vote1Total + vote2Total;

					setPicProgressBar(vote1Total, totalCount, holder.mTvProportion1, holder.mTvProportion2, holder.mProgressBar1,
							holder.mProgressBar2);

					// After voting, a MULTIPLY colour filter with after_vote_bg dims both pictures
					// behind the bars.
					holder.mImageShow1.setColorFilter(getResources().getColor(R.color.after_vote_bg), android.graphics.PorterDuff.Mode.MULTIPLY);
					holder.mImageShow2.setColorFilter(getResources().getColor(R.color.after_vote_bg), android.graphics.PorterDuff.Mode.MULTIPLY);
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mBottomReplyll.getVisibility() == View.GONE) {
							mBottomReplyll.setVisibility(View.VISIBLE);
						}

						setTopic(item, pos);
						setP(pos);
						new Handler().postDelayed(new Runnable() {
							public void run() {

								InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

							}

						}, 200);

					}
				});

				break;
			// A draft row with an empty summary hides everything, leaving an empty row. Otherwise
			// it shows a red draft label and the summary in grey, both built with Html.fromHtml.
			case DRAFT_TYPE:
				holder.separatorDraft.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				if (item.mSummary == null || "".equals(item.mSummary)) {
					holder.separatorDraft.setVisibility(View.GONE);
					holder.separator.setVisibility(View.GONE);
					holder.llDraft.setVisibility(View.GONE);
					break;
				} else {
					holder.llDraft.setVisibility(View.VISIBLE);
					holder.tvDraft.setText(Html.fromHtml("<font color=\"#f54c4c\">[</font>&nbsp;<font color=\"#f54c4c\">草稿</font>&nbsp;<font color=\"#f54c4c\">]</font>"));
					holder.tvDrafContent.setText(Html.fromHtml("<font color=\"#9c9c9c\">" + item.mSummary + "</font>"));
				}
				break;
			case LINK_TYPE:

				// Link rows show the admin badge even in follow mode.
				if ((item.mAuthor.mIsAdmin) == 0) {
					holder.imageIsadmin.setVisibility(View.GONE);
				} else if ((item.mAuthor.mIsAdmin) == 1) {
					holder.imageIsadmin.setVisibility(View.VISIBLE);
					holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
				} else if ((item.mAuthor.mIsAdmin) == 2) {
					holder.imageIsadmin.setVisibility(View.VISIBLE);
					holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
				}
				holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
				holder.gvContent.setAdapter(holder.mGridImageAdapter);

				// A link still being sent shows its title, thumbnail and counts, but gets no tap
				// handlers.
				if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.tvPostTime.setText(item.mPostTime);
					if (item.mSummary != null && !"".equals(item.mSummary.trim())) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
					holder.linkTitle.setText(item.mLink.mTitle);
					imageLoader.displayImage(item.mLink.mPic, holder.ivContent, optionsLink);

					holder.tvName.setText(item.mAuthor.mName);

					if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.tvReplyCnt.setText(item.mReplyCnt);

				} else {

					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString());

						CharSequence text = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(text);
						Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(item.mSummary.toString());
						int startPoint = 0;
						int endPoint = 0;
						String hit = "";
						while (m.find(startPoint)) {
							endPoint = m.end();
							hit = m.group();
							NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, hit);
							style.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							startPoint = endPoint;
						}
						holder.tvSummary.setText(style);
						holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
					// Tapping the link opens a chooser for an ACTION_VIEW of the shared URL.
					holder.linkLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent("android.intent.action.VIEW");
							intent.setData(Uri.parse(item.mLink.mLink));
							intent = Intent.createChooser(intent, null);
							mContext.startActivity(intent);
						}
					});
					holder.linkTitle.setText(item.mLink.mTitle);
					imageLoader.displayImage(item.mLink.mPic, holder.ivContent, optionsLink);

					holder.tvName.setText(item.mAuthor.mName);

					holder.tvName.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent toPaiTou = new Intent();
							toPaiTou.setClass(mContext, PaitouActivity.class);
							toPaiTou.putExtra("uid", item.mAuthor.mId);
							toPaiTou.putExtra("name", item.mAuthor.mName);
							mContext.startActivity(toPaiTou);
							UiUtils.LeftIn(mContext);
						}
					});

					if ((!"".equals(item.mAuthor.mJob)) && (!"".equals(item.mAuthor.mTrade))) {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));

					if (item.mSupported > 0) {
						holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
						holder.rlSupport.setEnabled(true);
						holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt, pos,
								holder.mGridImageAdapter, holder.contentImgParent));

					} else {
						holder.imageSupport.setImageResource(R.drawable.icon_support);
						holder.rlSupport.setTag("support");
						holder.rlSupport.setEnabled(true);
						holder.tvSuportCnt.setTag(item);
						holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos, holder.mGridImageAdapter,
								holder.contentImgParent));

					}

					holder.tvReplyCnt.setText(item.mReplyCnt);
					holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							setTopic(item, pos);
							setP(pos);
							if (mBottomReplyll.getVisibility() == View.GONE) {
								mBottomReplyll.setVisibility(View.VISIBLE);
							}

							new Handler().postDelayed(new Runnable() {
								public void run() {

									InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

								}

							}, 200);
						}
					});
				}
				// The liker preview shows only when the topic has at least one liker.
				if (item.mUsers.size() > 0) {
					holder.contentImgParent.setVisibility(View.VISIBLE);

					holder.mGridImageAdapter.refreshView(item);

					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
				} else {
					holder.contentImgParent.setVisibility(View.GONE);
				}

				break;
			}
			return convertView;
		}

		// 取消支持
		class CandelSupportClick implements OnClickListener {

			/**
			 * Constructor with no arguments; it leaves every field null.
			 */
			public CandelSupportClick() {
			}

			private ImageView ivSupport;
			private TextView tvSupportCnt;
			private int pos;
			private View contentImgParent;
			private SupportUsersAdapter gridImageAdapter;

			/**
			 * Keeps the row's widgets and position from bind time. The position indexes mAdapter's
			 * list when the tap arrives.
			 */
			public CandelSupportClick(ImageView ivSupport, TextView tvSupportCnt, int pos, SupportUsersAdapter gridImageAdapter, View contentImgParent) {
				this.ivSupport = ivSupport;
				this.tvSupportCnt = tvSupportCnt;
				this.pos = pos;
				this.contentImgParent = contentImgParent;
				this.gridImageAdapter = gridImageAdapter;
			}

			@Override
			public void onClick(View v) {
				TopicsListItem itemt = (TopicsListItem) mAdapter.getItem(pos);

				// 判断话题作者是否为当前用户
				boolean isSelf;
				// The author check compares the login mUid with the topic author's id. The author
				// gets a toast instead of an unlike.
				long userId = LorvotraApplication.getInstance().getUserLoginResult().mUid;
				if (userId == itemt.mAuthor.mId) {
					isSelf = true;
				} else {
					isSelf = false;
				}
				if (!isSelf) {
					ivSupport.setImageResource(R.drawable.icon_support);
					// The count never drops below 0.
					if (itemt.mSupportCnt >= 1) {
						itemt.mSupportCnt--;
					}
					itemt.mSupported = 0;

					tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
					// The current user's id is the token text before the first '@'; a token
					// "1234@abc" gives "1234", which is compared as text with each liker's id.
					String tokenUserId = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0];
					for (int i = 0; i < itemt.mAllUsers.size(); i++) {
						UserListItem item = itemt.mAllUsers.get(i);
						if (String.valueOf(item.mId).equals(tokenUserId)) {
							itemt.mAllUsers.remove(i);
						}
					}
					// Rebuilds the preview from mAllUsers: entries 0 to 10 are copied as type 0,
					// and a twelfth entry, if there is one, becomes a single type-1 marker.
					// Fifteen likers show eleven avatars and a marker; exactly eleven show no
					// marker.
					if (itemt.mAllUsers.size() != 0) {
						itemt.mUsers.clear();
						for (int i = 0; i < itemt.mAllUsers.size(); i++) {
							UserListItem item = itemt.mAllUsers.get(i);
							if (i > 10) {
								UserListItem moreitem = new UserListItem();
								moreitem.type = 1;
								itemt.mUsers.add(moreitem);
								break;
							}
							item.type = 0;
							itemt.mUsers.add(item);
						}

					} else {
						// With no likers left the preview area is hidden, and mUsers becomes the
						// same (empty) list as mAllUsers.
						if (contentImgParent.getVisibility() == View.VISIBLE) {
							contentImgParent.setVisibility(View.GONE);
						}
						itemt.mUsers = itemt.mAllUsers;
					}

					gridImageAdapter.refreshView(itemt);
					data.set(pos, itemt);
					mAdapter.refreshData(mContentData);

					// 取消赞接口
					CancelSupported object = AppModelBuilder.buildCancelSupported(LorvotraApplication.getInstance().getUserLoginResult().mToken, itemt.mTopicsId
							+ "", itemt.mType + "");
					// Action 326 is handled in onSuccess(int, ...), which only logs the result.
					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 326;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet, TopicsActivity.this);
				} else {
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		// 赞的监听事件
		class AgreeClick implements OnClickListener {

			/**
			 * Constructor with no arguments; it leaves every field null.
			 */
			public AgreeClick() {
			}

			private ImageView ivSupport;
			private TextView tvSupportCnt;
			private int pos;
			private SupportUsersAdapter gridImageAdapter;
			private View contentImgParent;

			/**
			 * Keeps the row's widgets and position from bind time. onClick uses the position on
			 * the shared list.
			 */
			public AgreeClick(ImageView ivSupport, TextView tvSupportCnt, int pos, SupportUsersAdapter gridImageAdapter, View contentImgParent) {
				this.ivSupport = ivSupport;
				this.tvSupportCnt = tvSupportCnt;
				this.pos = pos;
				this.gridImageAdapter = gridImageAdapter;
				this.contentImgParent = contentImgParent;
			}

			@Override
			public void onClick(View v) {
				TopicsListItem listItem = (TopicsListItem) mAdapter.getItem(pos);

				// 判断话题作者是否为当前用户
				boolean isSelf;
				long userId = LorvotraApplication.getInstance().getUserLoginResult().mUid;
				if (userId == listItem.mAuthor.mId) {
					isSelf = true;
				} else {
					isSelf = false;
				}
				// The author cannot like their own topic; the check is the same uid comparison as
				// for unliking.
				if (isSelf) {
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
				} else {

					// The like icon changes first and plays a scale animation, before any request
					// is sent.
					Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.support_scale_anim);

					ivSupport.setImageResource(R.drawable.icon_support_ed);
					ivSupport.startAnimation(mAnimation);
					TopicsListItem itemt = mContentData.get(pos);

					itemt.mSupportCnt = itemt.mSupportCnt + 1;
					itemt.mSupported = 1;
					tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));

					AppListItem.UserListItem userListItem = new AppListItem.UserListItem();
					userListItem.mAvatar = UserLoginResult.get(mContext).mAvatar;
					String[] split = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@");
					// Integer.parseInt throws if the token's part before '@' is not a decimal
					// number.
					userListItem.mId = Integer.parseInt(split[0]);
					userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
					userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
					userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
					userListItem.mTrade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
					userListItem.type = 0;
					// 获取系统当前时间作为点赞时间
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String strTime = formatter.format(curDate);
					userListItem.mSupportTime = strTime;
					// The size is taken before the insert. If the list was empty, the preview is
					// just the new user; otherwise it is rebuilt with the same eleven-plus-marker
					// cap as for unliking.
					int size = itemt.mAllUsers.size();
					itemt.mAllUsers.add(0, userListItem);
					itemt.mUsers.clear();
					if (size != 0) {
						for (int i = 0; i < itemt.mAllUsers.size(); i++) {
							UserListItem item = itemt.mAllUsers.get(i);
							if (i > 10) {
								UserListItem moreitem = new UserListItem();
								moreitem.type = 1;
								itemt.mUsers.add(moreitem);
								break;
							}
							item.type = 0;
							itemt.mUsers.add(item);
						}
					} else {
						itemt.mUsers.add(userListItem);
					}
					// The preview area is shown, since there is now at least one liker.
					if (contentImgParent.getVisibility() == View.GONE) {
						contentImgParent.setVisibility(View.VISIBLE);
					}
					data.set(pos, itemt);
					gridImageAdapter.refreshView(itemt);
					mAdapter.refreshData(mContentData);
					// Action 40, the like request, is sent after the row shows the like.
					// mIsSupportTopic marks it as a like on the topic itself.
					TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance().getUserLoginResult().mToken, itemt.mTopicsId,
							itemt.mType, 0);
					object.mIsSupportTopic = true;
					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 40;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet, TopicsActivity.this);

				}
			}
		}

		/**
		 * One holder class for every row layout. Each layout fills only the fields its views
		 * provide, and the rest stay null.
		 */
		class ViewHolder {
			public RoundedImageView mAvatar;
			public TextView tvPostTime;
			public ImageView ivContent;
			public TextViewFixTouchConsume tvSummary;
			public TextViewFixTouchConsume tvTitle;
			public View mLlTradeAndJob;
			public TextView mTvJob;
			public TextView tvNoLinkTitle;
			public TextView mTvTrade;
			private View linkLayout;
			private TextView tvDraft;
			private TextView tvDrafContent;
			public View mLine;
			public TextView mTvCountText1;
			public TextView mTvCountText2;
			public TextView tvReplyCnt;
			public CustomGridView gvContent;
			public SupportUsersAdapter mGridImageAdapter;
			public View contentImgParent;
			public ImageView imageIsadmin;
			public TextView mTvCountTextA1;
			public TextView mTvCountTextA2;
			private View llDraft;
			private TextView linkTitle;
			public CustomGridView picsGridView;
			public TextView tvName;
			public TextView tvSuportCnt;
			public LinearLayout llAdd;
			private View separatorDraft;
			public RelativeLayout rlImageRoot;
			public TextView topicNum;
			public TextView follownum;
			public Button ImageView;
			public ImageView ivavatar;
			public ImageView mImageAddOrExitCircle;
			public View rlSupport;
			public ImagesAdapter picsAdapter;
			public TextView tvTag;
			public View mFlText1;
			public View mFlText2;
			public View line2;
			public View line12;
			public TextView mTvProportion1;
			public TextView mTvProportion2;
			public ImageView imageSupport;
			public ImageView mImageBut1;
			public ImageView mImageBut2;
			public View mProgressBar1;
			public View mProgressBar2;
			private View separator;
			public View mImageLoadView;
			public View mRlPicProgressContent1;
			public View mRlPicProgressContent2;
			public ImageView ivAddAnim;
			public ImageView mAnimImage;
			public View mRlTextContent1;
			public View mRlTextContent2;
			public TextView mTvText1;
			public TextView mTvText2;
			public View mSurveyTextContent;
			public View mRlImageButContent1;
			public View mRlImageButContent2;
			public View mLlPicSurveyContent;
			public View mLlText1;
			public View mLlText2;
			public ImageView mImageShow1;
			public ImageView mImageShow2;

		}
	}

	/**
	 * Finds the row from the position stored by the option tap, updates it on screen at once
	 * through startSurvey, then sends the vote as action 272 with the token, topic id and option.
	 */
	private void startNetLink(String topicId, String voteId) {
		int mPos = mAdapter.getP();
		final AppListItem.TopicsListItem item = mContentData.get(mPos);
		startSurvey(topicId, item, voteId);
		BaseRequestPacket packet = new BaseRequestPacket();
		UpdataSurvey object = AppModelBuilder.buildUpdataSurvey(LorvotraApplication.getInstance().getUserLoginResult().mToken, topicId, voteId);

		packet.object = object;
		packet.action = 272;
		mClientEngine.httpGetRequestEx(packet, TopicsActivity.this);
	}

	/**
	 * Looks up the row's survey widgets by the tags set in getView. It adds one to mVoteTotal and
	 * to the chosen option's total, marks the choice and redraws the bars. With totals 3 and 1 and
	 * mVoteTotal 4, choosing option 1 gives 4 of 5, or 80%.
	 */
	private void startSurvey(String topicId, final AppListItem.TopicsListItem item, String voteId) {
		mSurvevySupport = (TextView) mListView.findViewWithTag(topicId + SURVEY_SUPPORT);
		mSurveyProportion1 = (TextView) mListView.findViewWithTag(topicId + SURVEY_PROPORTION_1);
		mSurveyProportion2 = (TextView) mListView.findViewWithTag(topicId + SURVEY_PROPORTION_2);
		mSurveyProgressBar1 = mListView.findViewWithTag(topicId + SURVEY_PROGRESSBAR_1);
		mSurveyProgressBar2 = mListView.findViewWithTag(topicId + SURVEY_PROGRESSBAR_2);
		mVoteImageBut1 = (ImageView) mListView.findViewWithTag(topicId + SURVEY_IMAGE_BUT_1);
		mVoteImageBut2 = (ImageView) mListView.findViewWithTag(topicId + SURVEY_IMAGE_BUT_2);

		item.mVote.mVoteTotal = item.mVote.mVoteTotal + 1;

		// The count label here uses mVoteTotal, while getView shows the sum of the two option
		// totals.
		mSurvevySupport.setText(item.mVote.mVoteTotal + "人参与投票");
		if (isSurveyPic) {
			mSurveyLlPicProgress1 = mListView.findViewWithTag(topicId + SURVEY_RL_PIC_PROGRESS_1);
			mSurveyLlPicProgress2 = mListView.findViewWithTag(topicId + SURVEY_RL_PIC_PROGRESS_2);
			// voteId is the string "1" or "2", built by the option tap as 1 + "" or 2 + "".
			if (voteId.equals("" + 1)) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			} else if (voteId.equals("" + 2)) {
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			}
		} else {

			if (voteId.equals("" + 1)) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_text_1);

				setTextProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			} else if (voteId.equals("" + 2)) {
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_text_2);
				setTextProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			}
		}
		mAdapter.refreshData(mContentData);
	}

	/**
	 * Option 1's percentage is the truncated share times 100, and option 2 gets the rest, so the
	 * labels always add to 100. Bar widths are the exact shares of mMaxTextProgressWidth. With 1
	 * vote of 4 and a width of 1000: 25% and 75%, bars of 250 and 750 pixels.
	 */
	private void setTextProgressBar(int vote1Total, int totalCount, TextView mTvProportion1, TextView mTvProportion2, final View mProgressBar1,
			final View mProgressBar2) {

		int vote1Porprocent = 0;
		int vote2Porprocent = 0;
		double vote1p = 0;
		double vote2p = 0;

		// With no votes, both labels read 0% and both bars have zero width.
		if (totalCount == 0) {
			vote1Porprocent = 0;
			vote2Porprocent = 0;
			vote1p = 0;
			vote2p = 0;
		} else {
			vote1p = ((double) vote1Total) / ((double) totalCount);
			vote2p = 1 - vote1p;

			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}

		int maxProgressH = mMaxTextProgressWidth;

		mTvProportion1.setText(vote1Porprocent + "%");
		mTvProportion2.setText(vote2Porprocent + "%");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.width = (int) (maxProgressH * vote1p);
		mProgressBar1.setLayoutParams(params);

		RelativeLayout.LayoutParams newparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		newparams.width = (int) (maxProgressH * vote2p);
		mProgressBar2.setLayoutParams(newparams);
	}

	/**
	 * Draws vertical bars 12 pixels wide, pinned to the bottom, with heights as shares of three
	 * quarters of the window width. Each label is padded up by its bar height plus 8 so it sits
	 * above the bar. With a 1080 window (810 maximum) and 1 vote of 4: heights 202 and 607,
	 * padding 210 and 615.
	 */
	private void setPicProgressBar(int vote1Total, int totalCount, TextView mTvProportion1, TextView mTvProportion2, final View mProgressBar1,
			final View mProgressBar2) {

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
			vote1p = ((double) vote1Total) / ((double) totalCount);
			vote2p = 1 - vote1p;

			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}
		mTvProportion1.setText(vote1Porprocent + "%");
		mTvProportion2.setText(vote2Porprocent + "%");

		int maxProgressH = mWindowWidth * 3 / 4;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.width = 12;
		params.height = (int) (maxProgressH * vote1p);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar1.setLayoutParams(params);

		RelativeLayout.LayoutParams newparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newparams.width = 12;
		newparams.height = (int) (maxProgressH * vote2p);
		newparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar2.setLayoutParams(newparams);

		RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion1.setPadding(10, 0, 0, (int) (maxProgressH * vote1p) + 8);
		mTvProportion1.setLayoutParams(paramsTv1);

		RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion2.setPadding(10, 0, 0, (int) (maxProgressH * vote2p) + 8);
		mTvProportion2.setLayoutParams(paramsTv2);
	}

	/**
	 * Connects to the media scanner when built, scans its one file once connected and disconnects
	 * when the scan finishes, so a saved image appears in the system media store.
	 */
	static private class MediaScannerNotifier implements MediaScannerConnectionClient {
		private MediaScannerConnection mConnection;
		private File mFile;

		public MediaScannerNotifier(Context context, File f) {
			mFile = f;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		public void onMediaScannerConnected() {
			mConnection.scanFile(mFile.getAbsolutePath(), null);
		}

		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();
		}
	}

	/**
	 * Writes the adapter's bitmap to a file named from the current milliseconds plus "topic.jpg"
	 * in the cache folder. The write is posted to the main-thread handler, and tmpPath is set only
	 * after it, so the save and share dialogs read the path after it exists.
	 */
	public void saveImageAndFinish() {
		// 保存图片
		final Bitmap croppedImage = mAdapter.getBitmap();
		final String cropPath = getFilePath(Constants.CACHEPATH + "/派代随身/",
				String.valueOf(System.currentTimeMillis()).trim() + "topic" + ".jpg").getAbsolutePath();
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				ImageUtils.saveDrawableToCache(croppedImage, cropPath);
				tmpPath = cropPath;
			}
		});
	}

	/**
	 * The path is plain concatenation, so filePath must end with a separator.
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
	 * <p>
	 * 创建文件夹
	 * </p>
	 * 
	 * @param filePath
	 */
	public void makeRootDirectory(String filePath) {
		// mkdir creates only the last directory level, and any failure is ignored.
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Measures the view with no size limits, lays it out at that size and returns its drawing
	 * cache. The bitmap belongs to the view's cache, not to the caller.
	 */
	public Bitmap getLayoutBitmap(View view) {
		view.invalidate();
		view.setDrawingCacheEnabled(true);

		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * On confirm, a background thread decodes tmpPath, watermarks it with the author name of
	 * mTopicsListItem, writes it back, copies it into the cache folder and tells mHandler the
	 * outcome. The media scanner is only told on success. mDlg is cleared whatever the choice.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm, int pos) {
		if (isConfirm) {
			new Thread() {
				@Override
				public void run() {
					Message msg;
					File file = FileUtil.createFile(Constants.CACHEPATH + "/派代随身/", FileUtil.getFileName(tmpPath));
					boolean res = false;
					File localFile = new File(tmpPath);

					// A missing tmpPath file leaves res false, so the failure toast is shown.
					if (localFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(tmpPath);
						Options options = new Options();
						bitmap = ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap), mTopicsListItem.mAuthor.mName, mContext, options);
						saveDrawableToCache(bitmap, tmpPath);
						res = FileHelper.copyFile(localFile, file.getAbsolutePath());
					}

					if (res) {
						msg = Message.obtain();
						String folderPath = Constants.CACHEPATH + "/派代随身/文件夹";
						msg.obj = folderPath;
						msg.what = MSG_DL_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);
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
	 * Created on the main thread when the activity is built, so the toasts run there. tmpPath is
	 * reset after either outcome, so each saved image is handled only once.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DL_IMAGE_FAILED:
				Toast.makeText(mContext, getResources().getString(R.string.saved_faild), Toast.LENGTH_SHORT).show();
				break;

			case MSG_DL_IMAGE_SUCCESS:
				Toast.makeText(mContext, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
				break;
			}
			tmpPath = "";
		}
	};

	private String tmpPath = "";

	/**
	 * Fills the multi-picture grid with square cells one third of the usable width. Remote
	 * pictures go through the image loader, local files through ImageManager2 at 300 by 300, and a
	 * tap opens TopicImagesActivity at that picture's position.
	 */
	public class ImagesAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> dataList;
		private Author mAuthor;
		private LayoutInflater inflater;

		DisplayImageOptions options;

		public ImagesAdapter(Context mContext, ArrayList<String> dataList, Author mAuthor) {
			this.mContext = mContext;

			inflater = LayoutInflater.from(mContext);
			this.dataList = dataList;
			this.mAuthor = mAuthor;
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.list_pic_default).showImageOnFail(R.drawable.list_pic_default).cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public void refreshView(ArrayList<String> dataList2) {
			this.dataList = dataList2;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String string = dataList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.topic_image_grid_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/** 取屏幕宽度 */
			int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity) mContext);
			/** 图片间距 */
			int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
			/** 左右边距 */
			int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);

			// Same cell width as the one-picture size in TopicAdapter, so grid cells match the
			// single-image layout.
			int width = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.width = width;
			params.height = width;

			holder.image.setLayoutParams(params);
			// Each cell is tagged with its path.
			holder.image.setTag(string);
			if (string.startsWith("http")) {

				TopicsActivity.this.imageLoader.displayImage(string, holder.image, options);
			} else {
				ImageManager2.from(mContext).displayImage(holder.image, string, 300, 300);
			}

			holder.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, TopicImagesActivity.class);
					intent.putExtra("position", position);
					AppModel.TopicResult result = new AppModel.TopicResult();
					result.mPics = dataList;
					result.mAuthor = mAuthor;
					intent.putExtra("topic", result);
					intent.putExtra("articleimages", dataList);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * Attaches the open-images tap only once the picture has loaded, and opens the viewer at
	 * position 0 with all the topic's pictures. The other overrides only log.
	 */
	private class LoadingListener extends SimpleImageLoadingListener {

		private TopicsListItem item;
		private ArrayList<String> paths;

		public LoadingListener(ArrayList<String> paths, TopicsListItem item) {
			this.item = item;
			this.paths = paths;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			Log.e("load", "onLoadingCancelled");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			Log.e("load", "onLoadingComplete");
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TopicImagesActivity.class);
					AppModel.TopicResult result = new AppModel.TopicResult();
					result.mPics = paths;
					result.mAuthor = item.mAuthor;
					intent.putExtra("topic", result);
					intent.putExtra("articleimages", paths);
					intent.putExtra("position", 0);
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			Log.e("load", "onLoadingFailed");
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			Log.e("load", "onLoadingStarted");
		}

	}

	/**
	 * Creates the file if needed and writes the bitmap over it as a JPEG at quality 100. An
	 * IOException is only printed.
	 */
	private void saveDrawableToCache(Bitmap bitmap, String filePath) {
		try {

			File file = new File(filePath);
			file.createNewFile();
			OutputStream outStream = null;
			outStream = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On share, watermarks the saved image at tmpPath on the UI thread, writes it back and opens
	 * the share popup at the bottom centre of rootView.
	 */
	@Override
	public void onAlertDlgShareClicked(boolean isShare, int pos) {
		if (isShare) {
			TopicResult mTopic = new TopicResult();
			mTopic.mPic = tmpPath;
			Bitmap bitmap = BitmapFactory.decodeFile(mTopic.mPic);
			Options options = new Options();
			bitmap = ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap), mTopicsListItem.mAuthor.mName, mContext, options);
			saveDrawableToCache(bitmap, mTopic.mPic);
			CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow((Activity) mContext, mTopic);
			popupWindow.showAtLocation((View) this.findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		// The retry image is the only view that uses this activity as its click listener.
		switch (v.getId()) {
		case R.id.image_fail:
			onRefreshing(1);
			break;
		}
	}

	/**
	 * Starts the same refresh as onRefresh and shows the spinner. Nothing happens when the proxy
	 * has not been created yet.
	 */
	public void onRefreshing(final int requestCode) {
		if (mTopicsListRequestProxy != null) {
			if (mBoardListItem.mtag == 5) {
				mTopicsListRequestProxy.requestRefreshInfo(0);
			} else {
				mTopicsListRequestProxy.requestRefreshInfo(1);
			}
			switchToLoadView();
		}
	}

	/**
	 * Hides the compose button when the user leaves the board; the button row stays in the layout
	 * as INVISIBLE.
	 */
	public void noSend() {
		mRight.setVisibility(View.GONE);
		mTwoBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the header buttons with the write icon and makes the right button open the compose
	 * screen.
	 */
	public void hasSend() {
		mTwoBtn.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.VISIBLE);
		mImageToMyContent.setImageResource(R.drawable.topic_write_no);
		mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goSendTopicOrSurveyActivity();

			}
		});
	}

	/**
	 * Back first closes an open reply box through onBackPressed. Otherwise it finishes the screen
	 * with the right-in transition instead of the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mBottomReplyll.getVisibility() == View.VISIBLE) {
				onBackPressed();
				return true;
			}
			finish();
			UiUtils.rightIn(mContext);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always resets the reply hint. Back only leaves the screen when the reply box is already
	 * hidden.
	 */
	@Override
	public void onBackPressed() {
		mReplyET.setHint(getResources().getString(R.string.reply_hint));
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
			InputUtil.HideKeyboard(mReplyET);
		} else {
			super.onBackPressed();
		}

	}
}
