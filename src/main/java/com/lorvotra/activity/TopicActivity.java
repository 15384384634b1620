/*
 * Shows one topic in detail: a native header with the author's avatar, name, job, trade and post
 * time, and a WebView that loads a local HTML template and draws the topic body and its replies
 * through JavaScript calls. On start, initData loads the template and asks for the topic (action
 * 20). getTopic then fills the header and injects the current user and the topic JSON into the
 * page. Replies arrive in pages (action 39), first 300 ms after the topic response and then each
 * time the WebView is scrolled to the bottom. The page calls back through JSObject, and those
 * calls, the native buttons and the confirmation dialogs all send requests through ClientEngine.
 * onSuccess and onRequestFailure dispatch on the action code, update mTopicResult, call JavaScript
 * callbacks and broadcast changes; mPostId, mAlertDlgtAG and the paging fields page, next and
 * loadReply are shared across these paths.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.CancelReplySupported;
import com.lorvotra.model.AppModel.CancelSupported;
import com.lorvotra.model.AppModel.DeleteReply;
import com.lorvotra.model.AppModel.DeleteTopics;
import com.lorvotra.model.AppModel.Topic;
import com.lorvotra.model.AppModel.TopicDetailPopSetBest;
import com.lorvotra.model.AppModel.TopicDetailPopSetBlackList;
import com.lorvotra.model.AppModel.TopicDetailPopSetTop;
import com.lorvotra.model.AppModel.TopicFavOrUnFav;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModel.TopicSupport;
import com.lorvotra.model.AppModel.UserLoginResult;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.BorderScrollView;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomWebView;
import com.lorvotra.widget.CustomWebView.ScrollInterface;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGAlertDlg.HGAlertDlgClickListener;
import com.lorvotra.widget.RoundedImageView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own request callback, so each packet it sends reports back to onSuccess,
 * onRequestFailure or onAnylizeFailure, where the action number alone decides the branch. It also
 * serves as the click listener for the native buttons and the listener for every HGAlertDlg
 * confirmation it opens.
 */
public class TopicActivity extends BaseActivity implements IRequestDataPacketCallback, OnClickListener, HGAlertDlgClickListener {

	/**
	 * WebView.addJavascriptInterface exposes JSObject under this name, so the template's script
	 * reaches its methods as window.android.
	 */
	private static final String INTERFACE_NAME = "android";
	public static final String ARTICLE_VIEW = "file:///android_asset/detail.html";

	/**
	 * One of these tags is stored in mAlertDlgtAG before a confirmation dialog opens.
	 * onAlertDlgClicked reads it to pick the request, and the handlers for actions 296 and 297
	 * read it again to pick the success text and the field they flip.
	 */
	private static final String ALERT_TAG_SET_TOP = "setTop";
	private static final String ALERT_TAG_CANCEL_TOP = "cancelTop";
	private static final String ALERT_TAG_DELECT = "delect";
	private static final String ALERT_TAG_SET_BEST = "setBest";
	private static final String ALERT_TAG_CANCEL_BEST = "cancelBest";
	private static final String ALERT_TAG_ADD_BLACK_LIST = "add_black_list";
	private static final String ALERT_TAG_DET_BLACK_LIST = "det_black_list";

	private static final String TAG = "TopicActivity";

	private CustomWebView mWeb;

	private LinearLayout mLoadView;
	private ImageView mAnimationView;
	private View mContentView;
	private View mHeaderView;

	/**
	 * Progress and result dialog for write requests. It is rebuilt before each one, and the
	 * response handlers retitle and dismiss it from CountDownTimer callbacks without a null check,
	 * so it must exist before any reply, delete, top, best or blacklist response can arrive.
	 */
	CustomDialog mPDialog;
	/**
	 * Starts as the "topic" extra of the launching intent and is replaced by a freshly parsed
	 * object in getTopic. Its mId and mType go into nearly every request, and it is handed to
	 * other screens and broadcasts, so it must not be null once initData has run.
	 */
	private TopicResult mTopicResult;
	private RoundedImageView mAvatar;
	private TextView mTopicUserName;
	private TextView mPostTime;
	private ImageView mIvChat;

	private RelativeLayout mRlTitleBar;
	private ImageView mImageLeft;
	private ImageView mImageMore;

	private View mImageFailBut;

	private TextView mTvTitle;

	/**
	 * Bridge object shared by the page script and native code; initData also calls its formatTopic
	 * directly to start the first topic request.
	 */
	private JSObject mJObject;

	private Context mContext;

	private TextView mJob;
	private TextView mTrade;
	private LinearLayout mLlJobTrade;

	/**
	 * Action of the launching intent; fromLinkToMain compares it to decide whether closing this
	 * screen must first open MainActivity.
	 */
	private String mAction;

	private ClientEngine mClientEngine;

	private TopicReceiver mTopicReceiver;

	private BorderScrollView mScrollowView;
	private boolean isPopDelect;
	private PopupWindow popWindow;
	private TextView report;
	private LinearLayout cancel;
	private TextView copy;

	private boolean isSupportFromJs; // if is support topic from js   
	private boolean isCancelSupportFromJs; // if is cancel support topic from js

	private View mJobTradeLine;
	private View mRootView;

	private Display display;
	private View mRlPersonInfo;
	private View mInputBoxLine;
	private EditText mReplyET;
	private View mReplyOk;
	private TextView mSendText;
	private View mRlFailView;
	private RelativeLayout mBottomReplyll;

	private HGAlertDlg dlg;

	/**
	 * Chooses what a confirmed ALERT_TAG_DELECT deletes: true sends a topic delete (68), false
	 * sends a reply delete (69) for mPostId. delectTopic and the "del" result from the chat dialog
	 * set it true; deletePost and the popup's own-reply delete set it false.
	 */
	private boolean isDelTopic = false;
	private View mRlImageSupport;
	private View mRlImageShare;
	private ImageView mImageReplyShare;
	private ImageView mImageReplySupport;
	/**
	 * Tag of the confirmation that is currently pending; it is compared against the ALERT_TAG
	 * constants and never cleared after use.
	 */
	private String mAlertDlgtAG = "";

	private LinearLayout errPage;
	private TextView errmsg;
	private int mIsReplyTopic;
	/**
	 * Id of the reply that the box currently targets, with 0 meaning the topic itself.
	 * sendTopicReply sends a reply-to-reply (49) only when it is above 0. Touching the WebView and
	 * the success handlers for 49 and 69 reset it to 0, and reportTopic reports whatever id it
	 * holds.
	 */
	private int mPostId;
	private String mAuthorName;

	/**
	 * Guards the reply pager against overlapping requests: it goes false when a reply page is
	 * requested and back to true on success, on an error code, on a JSON error, on a network
	 * failure and on an analysis failure for action 39.
	 */
	private boolean loadReply = true;

	/**
	 * findView must run before initData because initData wires listeners and settings onto the
	 * views it caches; switchToLoadView then hides the content until the topic response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		mContext = this;
		UmengAgent.onEvent(mContext, "article_view");

		findView();
		initData();
		switchToLoadView();
	}

	/**
	 * Only for the two link and push entry actions is MainActivity started before this screen
	 * finishes; any other entry just finishes. The back button in the title bar and the back key
	 * both call it first.
	 */
	private void fromLinkToMain() {
		if (mAction != null
				&& (mAction.equals("com.lorvotra.from.link.back.to.main.action") || mAction
						.equals("com.lorvotra.from.mipush.back.to.main.action"))) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Looks up and caches every view used later and attaches the listeners that need no loaded
	 * topic. The support button's listener is deliberately left to initReplySupport.
	 */
	private void findView() {
		mHeaderView = findViewById(R.id.topic_header);
		mRootView = findViewById(R.id.rootView);

		mRlImageSupport = findViewById(R.id.rl_image_support);
		mRlImageShare = findViewById(R.id.rl_image_share);
		mImageReplySupport = (ImageView) findViewById(R.id.image_support);
		mImageReplyShare = (ImageView) findViewById(R.id.image_share);
		mRlImageShare.setOnClickListener(this);

		mInputBoxLine = findViewById(R.id.reply_box_separator);

		mScrollowView = (BorderScrollView) findViewById(R.id.scrollView);
		mRlPersonInfo = findViewById(R.id.rl_person_info);
		mAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
		mPostTime = (TextView) findViewById(R.id.tv_posttime);
		mIvChat = (ImageView) findViewById(R.id.iv_chat);
		mIvChat.setOnClickListener(this);

		mTopicUserName = (TextView) findViewById(R.id.tv_name);
		mLlJobTrade = (LinearLayout) findViewById(R.id.ll_job_trade);
		mJob = (TextView) findViewById(R.id.tv_job);
		mTrade = (TextView) findViewById(R.id.tv_trade);

		errPage = (LinearLayout) findViewById(R.id.err_page);
		errmsg = (TextView) findViewById(R.id.err_text);

		mRlTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
		mTvTitle = (TextView) findViewById(R.id.title_txt);
		mImageMore = (ImageView) findViewById(R.id.more);

		mWeb = (CustomWebView) findViewById(R.id.webview);

		mLoadView = (LinearLayout) findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);

		mContentView = findViewById(R.id.content_view);

		mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
		mRlFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);

		mJobTradeLine = findViewById(R.id.job_and_trade_line);
		mReplyET = (EditText) findViewById(R.id.reply_edit_text);
		mReplyOk = findViewById(R.id.ll_send);
		// The send button starts disabled; only afterTextChanged enables it once the box holds at
		// least one character.
		mReplyOk.setEnabled(false);

		mSendText = (TextView) findViewById(R.id.send_txt);
		mReplyET.requestFocus();
		mReplyET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Swaps the bottom bar between two states. An empty box shows the support and share
			// buttons and hides the send label; any text hides them and shows the enabled,
			// theme-coloured send label. Typing "a" gives length 1, which enables send, and
			// deleting it brings the buttons back. Only the raw length is checked, so spaces count
			// here, while sendTopicReply trims them later.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);

					mSendText.setTextColor(mContext.getResources().getColor(R.color.gray));
					if (mRlImageShare.getVisibility() == View.GONE) {
						mRlImageShare.setVisibility(View.VISIBLE);
					}
					if (mRlImageSupport.getVisibility() == View.GONE) {
						mRlImageSupport.setVisibility(View.VISIBLE);
					}
					if (mSendText.getVisibility() == View.VISIBLE) {
						mSendText.setVisibility(View.GONE);
					}

				} else {
					mReplyOk.setEnabled(true);
					mSendText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
					if (mRlImageSupport.getVisibility() == View.VISIBLE) {
						mRlImageSupport.setVisibility(View.GONE);
					}
					if (mRlImageShare.getVisibility() == View.VISIBLE) {
						mRlImageShare.setVisibility(View.GONE);
					}
					if (mSendText.getVisibility() == View.GONE) {
						mSendText.setVisibility(View.VISIBLE);
					}

				}

			}
		});
		// The error page shown for a missing or deleted topic reloads the template and asks for
		// the topic again when tapped.
		errPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshing();
			}
		});

	}

	/**
	 * Shows the popup at the bottom of the given view first and only then sets its animation,
	 * focus and outside-touch flags. The final update() applies those settings to the window that
	 * is already showing.
	 */
	@SuppressLint("NewApi")
	public void setPopWindow(PopupWindow mPopWindow, View titleBaarView) {
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAtLocation(titleBaarView, Gravity.BOTTOM, 0, 0);
		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.update();

	}

	/**
	 * Registers the report receiver, reads the topic and action from the intent, configures the
	 * WebView and its JavaScript bridge, loads the day or night template and wires the title bar,
	 * scroll and touch listeners.
	 */
	private void initData() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvotra.report.sucess.to.delect.reply.action");
		intentFilter.addAction("com.lorvotra.report.sucess.to.delect.topic.action");
		mTopicReceiver = new TopicReceiver();
		// The receiver registered here is unregistered in onDestroy; the two must stay paired.
		registerReceiver(mTopicReceiver, intentFilter);

		display = this.getWindowManager().getDefaultDisplay();
		Intent intent = getIntent();

		// The intent must carry a serialized TopicResult under "topic": formatTopic below reads
		// its id and type before any server data exists.
		mTopicResult = (TopicResult) intent.getSerializableExtra("topic");
		mAction = intent.getAction();

		mClientEngine = ClientEngine.getInstance(this);

		mTvTitle.setText("详情");

		mImageLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				fromLinkToMain();
				InputUtil.HideKeyboard(mReplyET);
				finish();
				UiUtils.rightIn(mContext);
			}
		});

		// Opens the more-actions screen with request code 10; onActivityResult maps its integer
		// popTag of 11 to 18 to top, delete, report, best, blacklist, favourite and theme actions.
		mImageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicActivity.this, PopTopicDetailMore.class);
				intent.putExtra("topic_result", mTopicResult);
				startActivityForResult(intent, 10);
			}
		});

		// The template and its resources come from the cache when one exists and from the network
		// otherwise.
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDomStorageEnabled(true);
		mWeb.getSettings().setBlockNetworkImage(true);
		mWeb.getSettings().setBlockNetworkImage(false);

		// 4.4以下先不自动加载图片，页面加载完成后再开启
		if (Build.VERSION.SDK_INT >= 19) {
			// Client.onPageFinished is where automatic image loading is turned back on for older
			// systems.
			mWeb.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWeb.getSettings().setLoadsImagesAutomatically(false);
		}

		Client mClient = new Client();
		mWeb.setWebViewClient(mClient);

		mJObject = new JSObject();
		// Sends the topic request (action 20) at once. Client.onPageFinished calls formatTopic
		// again when the template has loaded, so a normal open issues this request from both
		// places.
		mJObject.formatTopic();

		// JavaScript calls into JSObject arrive on the WebView's bridge thread, not the UI thread,
		// which is why many of its methods wrap view work in runOnUiThread.
		mWeb.addJavascriptInterface(mJObject, INTERFACE_NAME);
		mWeb.requestFocus();
		// The same night-mode test picks the template again in refreshing and reloadTopic, so a
		// reload keeps the current theme.
		if (LorvotraApplication.getInstance().isNightMode) {
			mWeb.loadUrl("file:///android_asset/topicTpl_night.html");
		} else {
			mWeb.loadUrl("file:///android_asset/topicTpl.html");
		}

		// 滚动到底部时加载更多回复
		mWeb.setOnCustomScroolChangeListener(new ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// Treats the WebView as scrolled to its end when the scaled content height equals
				// the visible height plus the scroll offset. For example, content 2000 at scale
				// 1.5 gives 3000, and a height of 800 with scrollY 2200 gives 3000 - 3000 = 0, so
				// another reply page is requested. getTopicReplys itself drops calls while a page
				// is in flight or no pages remain.
				if ((mWeb.getContentHeight() * mWeb.getScale()) - (mWeb.getHeight() + mWeb.getScrollY()) == 0) {
					getTopicReplys();
				}
			}
		});
		/**
		 * 点击webview空白处，隐藏输入法
		 * The reply goes back to the topic, and the box shows the unsent reply kept under the
		 * topic author's id, so what was typed stays.
		 */
		mWeb.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Needs a loaded author: the draft key is the author id as a string, so
						// mTopicResult.mAuthor must not be null when the WebView is touched.
						SharedPreferencesUtil.putValue(mContext, String.valueOf(mTopicResult.mAuthor.mId), mReplyET.getText().toString());
						mReplyET.setText(SharedPreferencesUtil.getValue(mContext, String.valueOf(mTopicResult.mAuthor.mId), ""));
						mReplyET.setHint(getResources().getString(R.string.reply_hint));
						InputUtil.HideKeyboard(mReplyET);
						// Resetting the target to 0 makes the next send a plain reply to the topic
						// instead of to the reply chosen earlier through replyPost.
						mPostId = 0;
						break;
				}
				// Returning false leaves the touch unconsumed, so the WebView still scrolls and
				// the page still receives its clicks.
				return false;
			}
		});

		mReplyOk.setOnClickListener(this);

	}

	/**
	 * Reply paging state. page is the next page to ask for. next is the server's flag from the
	 * last reply response: 1 means more pages follow, and any other value sets page to 0 and stops
	 * requests.
	 */
	private int page = 1;
	private int next = 1;

	/**
	 * Sends a reply-page request (39) only when more pages exist and none is in flight. For
	 * example, page 1 answered with next=1 moves page to 2; the next bottom scroll asks for page
	 * 2, and an answer with next=0 sets page to 0, after which this method only logs.
	 */
	private void getTopicReplys() {
		Log.e("topicreply", "last next ==" + next);
		Log.e("topicreply", "last page==" + page);
		if (next == 1 && loadReply) {
			Log.e("topicreply", "last 加载回复");

			AppModel.TopicReply object = AppModelBuilder.buildTopicReply(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId,
					mTopicResult.mType, page);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 39;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
			loadReply = false;
		} else {
			Log.e("topicreply", "last 已经无回复");

		}

	}

	/** 切换到加载视图 */
	private void switchToLoadView() {
		InputUtil.ShowKeyboard(mReplyET);
		mRlFailView.setVisibility(View.GONE);
		mImageMore.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the repeating rotation at a constant speed instead of easing
		// at each turn.
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}

	}

	/** 切换到初始化成功视图 */
	private void switchToContentView() {
		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mImageMore.setVisibility(View.VISIBLE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		if (mTopicResult.mInBlacklistMe == 1) {
			mBottomReplyll.setVisibility(View.GONE);
		} else {
			mBottomReplyll.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Used when the topic request succeeds at the network level but returns a non-zero error code;
	 * it shows the error page with its message, and tapping that page retries through refreshing.
	 */
	private void switchToErrContentView() {
		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mImageMore.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		errPage.setVisibility(View.VISIBLE);
		errmsg.setText("文章不存在或已被删除");

	}

	/** 切换到初始化失败视图 */
	private void switchToFaildView() {
		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mImageMore.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mBottomReplyll.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		errmsg.setText("网络出错,点击重新加载");

	}

	/**
	 * Dispatches each response by action. Topic data, reply pages, supports, replies, favourites,
	 * deletes, top, best and blacklist results each update mTopicResult or the page. Most write
	 * results show their outcome in mPDialog after a 600 ms CountDownTimer and dismiss it after a
	 * second timer. new Handler() and CountDownTimer bind to the calling thread's Looper, so the
	 * callback thread must have one.
	 */
	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
		if (requestAction == 20) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Parsing and view updates run on the UI thread.
					getTopic(dataPacket);
				}
			});
			// The first reply page is requested 300 ms later, after the topic has been handed to
			// the UI thread, behind the same next/loadReply guard that getTopicReplys uses.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (next == 1 && loadReply) {
						AppModel.TopicReply object = AppModelBuilder.buildTopicReply(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId,
								mTopicResult.mType, page);
						loadReply = false;
						Log.d("topicreply", "加载文章后");

						BaseRequestPacket packet = new BaseRequestPacket();
						packet.action = 39;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
					}

				}
			}, 300);

		} else if (requestAction == 39 || requestAction == 258) {
			Log.d("topicreply", "加载回复成功");
			AppModel.TopicReplyListResult obje = new AppModel.TopicReplyListResult();
			try {
				if (dataPacket.errCode == 0) {
					obje.parseJson(dataPacket.data);
					next = obje.mNext;
					Log.d("topicreply", "加载回复成功 next=" + next);

					// With next=1 the page counter moves ahead for the next scroll; any other
					// value sets page to 0, and since next is no longer 1, no further pages are
					// requested until a sort resets page.
					if (next == 1) {
						page++;
					} else {
						page = 0;
					}
					loadReply = true;
					Log.d("topicreply", "加载回复成功 page" + page);
					mWeb.post(new Runnable() {
						@Override
						public void run() {

							// The raw response JSON becomes the argument of formatPosts as an
							// object literal; loadUrl runs through mWeb.post so it executes on the
							// UI thread.
							mWeb.loadUrl("javascript:formatPosts(" + dataPacket.data.toString() + ")");

						}
					});

				} else {
					// An error code still frees the pager, and formatPosts receives {err:2} so the
					// page can show that loading failed.
					loadReply = true;
					mWeb.post(new Runnable() {
						@Override
						public void run() {

							mWeb.loadUrl("javascript:formatPosts(" + "{err:2}" + ")");

						}
					});
				}
			} catch (JSONException e) {
				loadReply = true;
				e.printStackTrace();
			}
		} else if (requestAction == 40) {
			if (dataPacket.errCode == 0) {
				((TopicResult) mTopicResult).mSupported = 1;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UmengAgent.onEvent(mContext, "support");
						mRlImageSupport.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
						Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.support_scale_anim_with_bg);
						mImageReplySupport.setImageResource(R.drawable.icon_day_recommand_supported);
						mImageReplySupport.startAnimation(mAnimation);

					}
				});

				// The page is called back only when the native button started the request; when
				// the page's supportTopic started it, isSupportFromJs is true and no
				// supportTopicCallback is sent.
				if (!isSupportFromJs) {
					mWeb.post(new Runnable() {
						@Override
						public void run() {
							mWeb.loadUrl("javascript:supportTopicCallback()");
						}
					});
				}
				Intent intent = new Intent();
				mTopicResult.mId = mTopicResult.mId;
				intent.putExtra("topic", mTopicResult);
				intent.setAction("com.lorvotra.topic.detail.sucpport.sucess.action");
				sendBroadcast(intent);
			} else {
				if (mTopicResult != null && mTopicResult.mType == 1 && mTopicResult.mType == 2) {
					int type = mTopicResult.mType;
				}
			}

		} else if (requestAction == 326) {
			if (dataPacket.errCode == 0) {
				((TopicResult) mTopicResult).mSupported = 0;

				Log.e(TAG, "取消赞成功");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						mRlImageSupport.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
						mImageReplySupport.setImageResource(R.drawable.icon_day_recommand_support);

					}
				});

				if (!isCancelSupportFromJs) {
					mWeb.post(new Runnable() {
						@Override
						public void run() {
							mWeb.loadUrl("javascript:cancelSupportTopicCallback()");
						}
					});
				}
				Intent intent = new Intent();
				mTopicResult.mId = mTopicResult.mId;
				intent.putExtra("topic", mTopicResult);
				intent.setAction("com.lorvotra.topic.detail.cancel.sucpport.sucess.action");
				sendBroadcast(intent);
			} else {
				Log.e(TAG, "取消赞失败");

			}

		}

		else if (requestAction == 41 || requestAction == 328) {
			if (dataPacket.errCode != 0) {
				if (mTopicResult.mType == 1 && mTopicResult.mType == 2) {
					int type = mTopicResult.mType;
				}
			}
		}

		else if (requestAction == 48) {

			if (dataPacket.errCode == 0) {
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText("发送成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											String newpostId = dataPacket.data.getString("postid");
											StringBuilder sb = new StringBuilder();
											sb.append("javascript:replyTopicCallback(").append(JSONObject.quote(mReplyET.getText().toString())).append(",")
													.append('"').append(newpostId).append('"').append(")");
											Log.e("topic", "jsString" + sb.toString());
											mWeb.loadUrl(sb.toString());

										} catch (JSONException e) {
											e.printStackTrace();
										}
										mReplyET.setText("");
										mReplyET.setHint(getResources().getString(R.string.reply_hint));
										if (mPDialog != null && mPDialog.isShowing()) {
											mPDialog.dismiss();
										}
									}
								});
							}
						}.start();
					}
				}.start();

				// The add-reply broadcast goes out as soon as the response is handled, before the
				// delayed page update.
				Intent intent = new Intent();
				mTopicResult.mId = mTopicResult.mId;
				intent.putExtra("topic", mTopicResult);
				intent.setAction("com.lorvotra.topic.detail.add.reply.sucess.action");
				sendBroadcast(intent);
			} else {
				// On an error code the dialog shows the server's message for a second before it
				// closes.
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}

		}

		else if (requestAction == 49) {

			if (dataPacket.errCode == 0) {

				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText("发送成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											String newpostId = dataPacket.data.getString("postid");
											StringBuilder sb = new StringBuilder();
											sb.append("javascript:replyPostCallback(").append('"').append(mPostId).append('"').append(",")
													.append(JSONObject.quote(mReplyET.getText().toString())).append(",").append('"').append(newpostId).append('"').append(")");
											Log.e("topic", "jsString" + sb.toString());
											mWeb.loadUrl(sb.toString());
											mPostId = 0;
											mReplyET.setText("");
											mReplyET.setHint(getResources().getString(R.string.reply_hint));
											if (mPDialog != null && mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}.start();
					}
				}.start();
				Intent intent = new Intent();
				mTopicResult.mId = mTopicResult.mId;
				intent.putExtra("topic", mTopicResult);
				intent.setAction("com.lorvotra.topic.detail.add.reply.sucess.action");
				sendBroadcast(intent);
			} else {
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}
		}

		else if (requestAction == 50) {
			if (dataPacket.errCode == 0) {
				((TopicResult) mTopicResult).mFaved = 1;
				mWeb.post(new Runnable() {
					@Override
					public void run() {
						mWeb.loadUrl("javascript:favTopicCallback()");
					}
				});
				showToast("收藏成功");
				Intent intent = new Intent();
				intent.setAction("com.lorvotra.topic.or.survey.fav.sucess.action");
				intent.putExtra("topic", mTopicResult);
				sendBroadcast(intent);
			}

		} else if (requestAction == 51) {
			if (dataPacket.errCode == 0) {
				((TopicResult) mTopicResult).mFaved = 0;

				mWeb.post(new Runnable() {
					@Override
					public void run() {
						mWeb.loadUrl("javascript:cancelFavTopicCallback()");
					}
				});
				showToast("取消收藏");
				Intent intent = new Intent();
				intent.setAction("com.lorvotra.topic.or.survey.un.fav.sucess.action");
				intent.putExtra("topic", mTopicResult);
				sendBroadcast(intent);
			}
		} else if (requestAction == 68) {
			// Topic deleted. Lists are told at once through DELETE_TOPIC, which carries a minimal
			// list item holding only the type and id. After 600 ms and then 100 ms the screen
			// finishes with its slide animation and the dialog closes.
			if (dataPacket.errCode == 0) {
				Intent intent = new Intent("com.lorvotra.topic.action.DELETE_TOPIC");
				AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
				topic.mType = mTopicResult.mType;
				topic.mTopicsId = mTopicResult.mId;
				intent.putExtra("topic", topic);
				mContext.sendBroadcast(intent);

				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText("删除成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
										UiUtils.rightIn(mContext);
										if (mPDialog != null && mPDialog.isShowing()) {
											mPDialog.dismiss();
										}
									}
								});
							}
						}.start();
					}
				}.start();
			} else {
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}
		}

		else if (requestAction == 69) {
			Log.e("dele", "删除成功");
			if (dataPacket.errCode == 0) {
				Intent intent = new Intent();
				intent.setAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
				intent.putExtra("topic", mTopicResult);
				sendBroadcast(intent);
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText("删除成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										StringBuilder sb = new StringBuilder();
										sb.append("javascript:deletePostCallback(").append('"').append(mPostId).append('"').append(")");
										Log.e("topic", "jsString" + sb.toString());
										mWeb.loadUrl(sb.toString());
										mPostId = 0;
										mReplyET.setText("");
										mReplyET.setHint(getResources().getString(R.string.reply_hint));
										if (mPDialog != null && mPDialog.isShowing()) {
											mPDialog.dismiss();
										}
									}
								});
							}
						}.start();
					}
				}.start();
			} else {
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}

		}

		else if (requestAction == 296) {
			if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) { // 置顶
				if (dataPacket.errCode == 0) {
					((TopicResult) mTopicResult).mTopMode = 1;

					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText("置顶成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							Intent intent = new Intent("com.lorvotra.topic.detail.set.top.action");
							AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
							topic.mType = mTopicResult.mType;
							topic.mTopicsId = mTopicResult.mId;
							intent.putExtra("topic", topic);
							mContext.sendBroadcast(intent);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();
				} else {
					Log.e(TAG, "置顶失败");
					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();

				}

			} else {
				// Cancelling the top flag mirrors setting it: mTopMode goes to 0 and the
				// cancel-top broadcast goes out.
				if (dataPacket.errCode == 0) {
					((TopicResult) mTopicResult).mTopMode = 0;

					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText("取消置顶成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							Intent intent = new Intent("com.lorvotra.topic.detail.cancel.top.action");
							AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
							topic.mType = mTopicResult.mType;
							topic.mTopicsId = mTopicResult.mId;
							intent.putExtra("topic", topic);
							mContext.sendBroadcast(intent);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();
				} else {
					Log.e(TAG, "取消置顶失败");
					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();

				}
			}
		}

		else if (requestAction == 297) {
			if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) { // 设为干货
				if (dataPacket.errCode == 0) {
					Log.e(TAG, " 设为精华成功");
					((TopicResult) mTopicResult).mIsBest = 1;

					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText("设为干货成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();
				} else {
					Log.e(TAG, " 设为精华失败");
					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();

				}
			} else { // 取消干货
				if (dataPacket.errCode == 0) {
					((TopicResult) mTopicResult).mIsBest = 0;
					Log.e(TAG, " 从精华移除成功");

					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText("从干货移除成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();

				} else {
					Log.e(TAG, " 移除精华失败");
					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								public void onTick(long millisUntilFinished) {

								}

								public void onFinish() {
									if (mPDialog != null && mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();

				}
			}
		}

		else if (requestAction == 304) {
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "添加黑名单成功");
				mTopicResult.mInBlacklist = 1;

				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText("添加黑名单成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();

					}
				}.start();

			} else {
				Log.e(TAG, "添加黑名单失败");
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();

					}
				}.start();

			}
		}

		else if (requestAction == 305) {
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "取消黑名单成功");
				mTopicResult.mInBlacklist = 0;
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						mPDialog.setTitleText("移除黑名单成功").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			} else {
				Log.e(TAG, "取消黑名单失败");
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}
		}

	}

	/**
	 * Network-level failures. A failed topic load shows the retry view, a failed reply page frees
	 * the pager and tells the page, and each write action shows a network error for a second.
	 * Actions without a branch, such as supports, favourites and the reply sort, fail with no
	 * visible change.
	 */
	@Override
	public void onRequestFailure(int action, String errMsg, Object extra) {
		if (action == 20) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchToFaildView();
				}
			});

		} else if (action == 48) {
			new CountDownTimer(600, 200) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();

		} else if (action == 49) {
			new CountDownTimer(600, 200) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (action == 39) {
			loadReply = true;
			mWeb.post(new Runnable() {
				@Override
				public void run() {
					mWeb.loadUrl("javascript:formatPosts(" + "{err:2}" + ")");
				}
			});
		} else if (action == 68 || action == 69) {

			new CountDownTimer(600, 200) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {

							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (action == 296) {
			new CountDownTimer(600, 200) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (action == 297) {
			new CountDownTimer(600, 200) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (action == 304) {
			new CountDownTimer(600, 200) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (action == 305) {
			new CountDownTimer(600, 200) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		}
	}

	/**
	 * Only reply pages need cleanup here: restoring loadReply lets a later scroll try again after
	 * a response that could not be analysed.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String errMsg, Object extra) {
		if (requestAction == 39) {
			loadReply = true;
		}
	}

	/**
	 * Builds the screen from a topic response. A zero error code replaces mTopicResult with the
	 * parsed object, fills the header, applies the theme and support state, then passes the
	 * current user and the topic JSON to the page. Any other code shows the error page.
	 */
	private void getTopic(ResponseDataPacket dataPacket) {
		Log.e("topic", "topic success...  dataPacket" + dataPacket.data);
		try {
			if (dataPacket.errCode == 0) {
				mTopicResult = new TopicResult();
				// switchToContentView is called both before and after parsing; the second call is
				// the one that applies the parsed mInBlacklistMe to the reply box. A JSON error is
				// only printed, after the first call has already shown the content.
				switchToContentView();
				mTopicResult.parseJson(dataPacket.data);
				mIvChat.setVisibility(View.VISIBLE);
				switchToContentView();
				// The job and trade row appears only when both strings are non-empty.
				if ("".equals(mTopicResult.mAuthor.mJob) || "".equals(mTopicResult.mAuthor.mTrade)) {
					mLlJobTrade.setVisibility(View.GONE);
				} else {
					mLlJobTrade.setVisibility(View.VISIBLE);
					mJob.setText(mTopicResult.mAuthor.mJob);
					mTrade.setText(mTopicResult.mAuthor.mTrade);
				}

				initReplySupport();
				if (LorvotraApplication.getInstance().isNightMode) {
					setNightMode();
				} else {
					setDayMode();
				}
				mTopicUserName.setText(mTopicResult.mAuthor.mName);
				imageLoader.displayImage(mTopicResult.mAuthor.mAvatar, mAvatar);
				mPostTime.setText(CalendarUtil.getBrowsingHistoryTime(mTopicResult.mPostTime));

				mIvChat.setVisibility(View.VISIBLE);
				if ("".equals(mTopicResult.mAuthor.mJob) || "".equals(mTopicResult.mAuthor.mTrade)) {
					mLlJobTrade.setVisibility(View.GONE);
				} else {
					mLlJobTrade.setVisibility(View.VISIBLE);
					mJob.setText(mTopicResult.mAuthor.mJob);
					mTrade.setText(mTopicResult.mAuthor.mTrade);
				}
				mAvatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(TopicActivity.this, PaitouActivity.class);
						toPaiTou.putExtra("uid", mTopicResult.mAuthor.mId);
						startActivity(toPaiTou);

					}
				});

				// A missing job or trade for the logged-in user becomes an empty string before
				// being quoted into setCurrentUser.
				String job = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
				if (job == null) {
					job = "";
				}
				String trade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
				if (trade == null) {
					trade = "";
				}

				// Each argument is quoted as a JSON string; for uid 42 and name Ann the call
				// starts setCurrentUser("42","Ann",. The avatar comes from UserLoginResult.get,
				// while the other fields come from the application's cached login.
				StringBuilder sb = new StringBuilder();
				sb.append("javascript:setCurrentUser(").append(JSONObject.quote(String.valueOf(LorvotraApplication.getInstance().getUserLoginResult().mUid))).append(",")
						.append(JSONObject.quote(LorvotraApplication.getInstance().getUserLoginResult().mName)).append(",")
						.append(JSONObject.quote(UserLoginResult.get(mContext).mAvatar)).append(",").append(JSONObject.quote(job)).append(",").append(JSONObject.quote(trade))
						.append(")");
				Log.e("setInfo", "jsString" + sb.toString());
				Log.e(TAG, job + "--job-topicActivity-trade--" + trade);
				mWeb.loadUrl(sb.toString());

				// formatTopic runs 300 ms later, after setCurrentUser has been queued on the page,
				// and receives the topic JSON as an object literal.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mWeb.loadUrl("javascript:formatTopic(" + mTopicResult.mTopicJsonString + ")");
					}
				}, 300);

				// Posted so the scroll to the top happens after the new content has been laid out.
				mScrollowView.post(new Runnable() {

					@Override
					public void run() {
						mScrollowView.fullScroll(View.FOCUS_UP);
					}
				});
				mRlPersonInfo.setFocusable(true);
				mRlPersonInfo.setFocusableInTouchMode(true);
			} else {
				switchToErrContentView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the support button's look from mSupported and only now attaches its click listener, so
	 * taps before the topic has loaded do nothing.
	 */
	private void initReplySupport() {
		if (((TopicResult) mTopicResult).mSupported == 0) {
			mImageReplySupport.setImageResource(R.drawable.icon_day_recommand_support);
			mRlImageSupport.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
			mRlImageSupport.setEnabled(true);
		} else {
			mRlImageSupport.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
			mImageReplySupport.setImageResource(R.drawable.icon_day_recommand_supported);
			mRlImageSupport.setEnabled(true);
		}
		mRlImageSupport.setOnClickListener(this);
	}

	/**
	 * Back first steps back through the WebView's history, then closes an open HGAlertDlg, and
	 * otherwise leaves the screen. getRepeatCount() == 0 ignores the repeats of a held key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
			mWeb.goBack();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (HGAlertDlg.isShowing(this)) {
				HGAlertDlg.onBackPressed((Activity) mContext);
				result = true;
			} else {
				fromLinkToMain();
				finish();
				UiUtils.rightIn(mContext);
			}

		}
		return result;
	}

	/**
	 * isSelf compares the logged-in uid with the topic author on each click.
	 */
	@Override
	public void onClick(View v) {

		boolean isSelf = false;
		if (LorvotraApplication.getInstance().getUserLoginResult().mUid == mTopicResult.mAuthor.mId) {
			isSelf = true;
		}
		switch (v.getId()) {
			case R.id.ll_send:
				sendTopicReply();
				break;
			case R.id.image_fail:
				refreshing();
				break;
			case R.id.iv_chat:
				// The chat dialog is started for result code 1 and answers with a tag of chat,
				// report or del, which onActivityResult handles.
				Intent intent = new Intent();
				intent.putExtra("self", mTopicResult.mAuthor.mId == LorvotraApplication.getInstance().getUserLoginResult().mUid);
				intent.putExtra("topic", mTopicResult);
				intent.putExtra("postid", 0);
				intent.putExtra("isAdmin", ((TopicResult) mTopicResult).mAdmin.mIsAdmin);
				intent.setClass(TopicActivity.this, ChatDialogActivity.class);
				startActivityForResult(intent, 1);

				break;

			case R.id.rl_image_support:
				// Supports are refused with a toast when mInBlacklistMe is 1, before any request
				// is built.
				if (mTopicResult.mInBlacklistMe == 1) {

					Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
					return;
				}
				// Any positive mSupported counts as already supported and sends a cancel. Clearing
				// the FromJs flag makes the response handler call the page back, since the page
				// did not start this change.
				if (((TopicResult) mTopicResult).mSupported > 0) {
					// 取消赞
					isCancelSupportFromJs = false;
					setCancelSupportClick();

				} else {
					// Supporting one's own topic is refused locally; cancelling needs no such
					// check.
					if (isSelf) {
						Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
						return;
					}
					// 赞一个
					isSupportFromJs = false;
					setSupportOnClick();
				}
				break;
			case R.id.rl_image_share:
				shareTopic();
				break;
			default:
				break;
		}
	}

	/**
	 * Cancels the topic support with action 326; ids travel as strings for this builder.
	 */
	private void setCancelSupportClick() {
		CancelSupported object = AppModelBuilder.buildCancelSupported(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
				String.valueOf(mTopicResult.mType));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 326;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Supports the topic with action 40; post id 0 and mIsSupportTopic mark it as the topic rather
	 * than a reply.
	 */
	private void setSupportOnClick() {
		TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType, 0);
		object.mIsSupportTopic = true;
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 40;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Reloads the template for the current theme and shows the loader on the UI thread, then asks
	 * for the topic again; onPageFinished will request it once more after the template loads.
	 */
	private void refreshing() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LorvotraApplication.getInstance().isNightMode) {
					mWeb.loadUrl("file:///android_asset/topicTpl_night.html");
				} else {
					mWeb.loadUrl("file:///android_asset/topicTpl.html");
				}
				switchToLoadView();
			}
		});
		mJObject.formatTopic();
	}

	/**
	 * Sends a reply to the reply postId with action 49; both branches of the mIsReplyTopic test
	 * use the same trimmed text.
	 */
	private void sendTopicReplyToReply(final int postId) {
		String replyContent;
		if (mIsReplyTopic == 1) {
			replyContent = mReplyET.getText().toString().trim();
		} else {
			replyContent = mReplyET.getText().toString().trim();
		}
		AppModel.TopicCreateReply object = AppModelBuilder.buildCreateReply(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mBoardId, mTopicResult.mId, mTopicResult.mType, postId,
				replyContent);
		object.mIsSupportTopic = false;
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 49;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * The sending dialog is shown before the text is checked. Trimmed text of length 0, such as
	 * three spaces, dismisses it and shows the empty-content toast; otherwise a positive mPostId
	 * sends a reply to that reply (49) and 0 sends a reply to the topic (48).
	 */
	private void sendTopicReply() {
		InputUtil.HideKeyboard(mReplyET);
		mPDialog = new CustomDialog(mContext, 5).setTitleText("正在发送...");
		mPDialog.show();
		mPDialog.setCancelable(false);

		String replyContent = mReplyET.getText().toString().trim();
		if (replyContent.length() > 0) {
			if (mPostId > 0) {
				sendTopicReplyToReply(mPostId);
			} else {

				AppModel.TopicCreateReply object = AppModelBuilder.buildCreateReply(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mBoardId, mTopicResult.mId,
						mTopicResult.mType, 0, replyContent);
				object.mIsSupportTopic = true;
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 48;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, this);
			}

		} else {
			mPDialog.dismiss();
			showToast(getResources().getString(R.string.emptyContent));
		}
	}

	/**
	 * Handles results from the chat dialog (request 1) and the more-actions screen (request 10)
	 * only when RESULT_OK and data are present. The social SSO handler is then given every result,
	 * whatever its request code or outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 1:
					String tag = data.getStringExtra("tag");
					if ("chat".equals(tag)) {

						if (RongIM.getInstance() != null) {
							RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mTopicResult.mAuthor.mId), mTopicResult.mAuthor.mName);
						}
					} else if ("report".equals(tag)) {
						Intent intent = new Intent();
						intent.setClass(mContext, TopicReportActivity.class);
						intent.putExtra("topic", mTopicResult);
						intent.setAction("com.lorvotra.topic.detail.to.report.action");
						intent.putExtra("postid", 0);
						startActivity(intent);
					} else if ("del".equals(tag)) {
						isDelTopic = true;
						mAlertDlgtAG = ALERT_TAG_DELECT;
						if (!HGAlertDlg.isShowing(this)) {
							HGAlertDlg.showDlg("您确认删除此文章?", null, this, this);
						}
					}
					break;

				case 10:
					int resultTag = data.getIntExtra("popTag", -1);
					switch (resultTag) {
						case 11:
							// 置顶文章
							setTopTopic();
							break;
						case 12:
							// 删除文章
							delectTopic();
							break;
						case 13:
							// 举报文章
							reportTopic();
							break;
						case 14:
							// 标记为干货
							setBestTopic();
							break;
						case 15:
							// 添加到黑名单
							addBlackListTopic();
							break;
						case 16:
							// 移除黑名单
							delBlackListTopic();
							break;
						case 17:
							// 收藏
							collectTopic();
							break;
						// Reapplies whichever theme isNightMode now names, to the native views and
						// to the page through setNight.
						case 18:
							if (LorvotraApplication.getInstance().isNightMode) {
								setNightMode();
							} else {
								setDayMode();
							}

							break;
						default:
							break;
					}
					break;
				default:
					break;
			}

		}
		// Any share-login flow started from this screen returns here, so its SSO handler must
		// receive the result.
		UMSocialService mController = UMServiceFactory.getUMSocialService(getClass().getName(), RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Closes the dialogs, unregisters the receiver paired with initData, and asks ClientEngine to
	 * cancel this activity's tasks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		unregisterReceiver(mTopicReceiver);
		if (HGAlertDlg.isShowing(this)) {
			HGAlertDlg.onBackPressed(this);
		}

		mClientEngine.cancelTask(this);
	}

	/**
	 * On confirm, sends the request named by mAlertDlgtAG and then replaces mPDialog with a
	 * progress dialog. Handlers read mPDialog only after a 600 ms timer, so the request can go out
	 * first. A cancel sends nothing, and dlg is cleared in both cases.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) {
				// 置顶文章
				setTop(1);
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力置顶...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}

			else if (ALERT_TAG_CANCEL_TOP.equals(mAlertDlgtAG)) {
				// 取消置顶文章
				setTop(0);
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正取消置顶...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}

			else if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) {
				// 标记为精华文章
				setBest(1);
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正在添加至干货...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}

			else if (ALERT_TAG_CANCEL_BEST.equals(mAlertDlgtAG)) {
				// 取消精华文章
				setBest(0);
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正在从干货移除...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}

			else if (ALERT_TAG_ADD_BLACK_LIST.equals(mAlertDlgtAG)) {
				// 加入黑名单
				addBlackList();
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正在添加至黑名单...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}

			else if (ALERT_TAG_DET_BLACK_LIST.equals(mAlertDlgtAG)) {
				// 移除出黑名单
				delBlackList();
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正在移除黑名单...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}

			else if (ALERT_TAG_DELECT.equals(mAlertDlgtAG)) {
				// 删除文章或者回复
				if (isDelTopic) {
					isDelTopic = false;
					DeleteTopics object = AppModelBuilder.buildDeleteTopics(String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType),
							LorvotraApplication.getInstance().getUserLoginResult().mToken);
					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 68;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet, this);
					mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力删除...");
					mPDialog.show();
					mPDialog.setCancelable(false);
				} else {
					DeleteReply dleReplyobject = AppModelBuilder.buildDeleteRelpy(String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType), String.valueOf(mPostId),
							LorvotraApplication.getInstance().getUserLoginResult().mToken);
					BaseRequestPacket dleReplypacket = new BaseRequestPacket();
					dleReplypacket.action = 69;
					dleReplypacket.object = dleReplyobject;
					mClientEngine.httpGetRequestEx(dleReplypacket, this);
					mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力删除...");
					mPDialog.show();
					mPDialog.setCancelable(false);
				}

			}
		}
		dlg = null;

	}

	/**
	 * Reads the WebView's hit test and consumes every long press; image and link hits have no
	 * handling of their own.
	 */
	public boolean onLongClick(View v) {
		HitTestResult mResult = mWeb.getHitTestResult();
		int type = mResult.getType();
		switch (type) {
			case HitTestResult.IMAGE_TYPE:

				break;
			case HitTestResult.SRC_ANCHOR_TYPE:

				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Finishes page setup once the template is ready and keeps every navigation out of the
	 * WebView.
	 */
	private class Client extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Turns image loading back on for systems where initData left it off.
			if (!mWeb.getSettings().getLoadsImagesAutomatically()) {
				mWeb.getSettings().setLoadsImagesAutomatically(true);
			}
			// Asks for the topic again once the template has loaded, so the JavaScript calls made
			// from getTopic reach a page that has finished loading.
			mJObject.formatTopic();
		}

		/**
		 * http and https links open in an external viewer through ACTION_VIEW. Returning true for
		 * every URL means the WebView never navigates away from the template, and other schemes
		 * are ignored.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			return true;
		}

	}

	/**
	 * Receives the two report outcomes registered in initData. A reply deleted after a report is
	 * re-broadcast as a reply delete, removed from the page and clears the reply target; a deleted
	 * topic closes this screen.
	 */
	private class TopicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lorvotra.report.sucess.to.delect.reply.action")) {
				TopicResult topic = (TopicResult) intent.getSerializableExtra("topic");
				int postId = intent.getIntExtra("postid", 0);
				Intent intentReply = new Intent();
				intentReply.setAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
				intentReply.putExtra("topic", topic);
				sendBroadcast(intentReply);
				StringBuilder sb = new StringBuilder();
				// The post id arrives as an int extra, with 0 when it is missing, and is passed to
				// the page quoted as a string, as in deletePostCallback("57").
				sb.append("javascript:deletePostCallback(").append('"').append(postId).append('"').append(")");
				Log.e("topic", "jsString" + sb.toString());
				mWeb.loadUrl(sb.toString());
				mPostId = 0;
				mReplyET.setText("");
				mReplyET.setHint(getResources().getString(R.string.reply_hint));
				if (mPDialog != null && mPDialog.isShowing()) {
					mPDialog.dismiss();
				}
			}

			else if (action.equals("com.lorvotra.report.sucess.to.delect.topic.action")) {
				TopicActivity.this.finish();
			}
		}
	}

	/**
	 * Methods the page script calls through the "android" interface. They run on the WebView
	 * bridge thread, so they either send requests directly or move view work onto the UI thread.
	 */
	public class JSObject {

		@JavascriptInterface
		public void reloadTopic() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (LorvotraApplication.getInstance().isNightMode) {
						mWeb.loadUrl("file:///android_asset/topicTpl_night.html");
					} else {
						mWeb.loadUrl("file:///android_asset/topicTpl.html");
					}
					switchToLoadView();
				}
			});
			formatTopic();
		}

		@JavascriptInterface
		public void formatTopic() {
			Topic object = AppModelBuilder.buildTopic(String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType), LorvotraApplication.getInstance().getUserLoginResult().mToken);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 20;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
		}

		@JavascriptInterface
		public void openUser(String uid) {
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(TopicActivity.this, PaitouActivity.class);
			toPaiTou.putExtra("uid", Integer.parseInt(uid));
			startActivity(toPaiTou);
		}

		@JavascriptInterface
		public void openUserByName(String name) {
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(TopicActivity.this, PaitouActivity.class);
			toPaiTou.putExtra("uid", 0);
			toPaiTou.putExtra("name", name);
			startActivity(toPaiTou);
		}

		@JavascriptInterface
		public void photoBrowser(String[] map, int loc) {
			ArrayList<String> arr = new ArrayList<String>();
			if (map != null && map.length > 0) {
				for (int i = 0; i < map.length; i++) {
					arr.add(map[i]);
				}
			}
			Intent intent = new Intent(mContext, TopicImagesActivity.class);
			intent.putExtra("position", loc - 1);
			intent.putExtra("articleimages", arr);
			intent.putExtra("topic", mTopicResult);
			mContext.startActivity(intent);

		}

		@JavascriptInterface
		public void openSupportList(int topicId, int topictype) {
			Intent toMoreSupportUser = new Intent();
			toMoreSupportUser.setClass(mContext, MoreSupportUserActivity.class);
			Log.e("topic", "topicid:" + topicId + "topictype:" + topictype);
			toMoreSupportUser.putExtra("topicid", String.valueOf(topicId));
			toMoreSupportUser.putExtra("topictype", String.valueOf(topictype));
			mContext.startActivity(toMoreSupportUser);
		}

		// 对某条回复点赞
		@JavascriptInterface
		public void supportPost(int postid, int id) {
			if (mTopicResult.mInBlacklistMe == 1) {

				Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
				return;
			}
			if (id == LorvotraApplication.getInstance().getUserLoginResult().mUid) {
				Toast.makeText(mContext, "您不能顶您自己的回复", Toast.LENGTH_SHORT).show();
			} else {

				Log.e("debug0423", "\t\t//对某条回复点赞，");
				TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType, postid);
				object.mIsSupportTopic = false;
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 41;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
			}

		}

		// 举报某条回复
		@JavascriptInterface
		public void reportPost(int postid) {
			Intent intent = new Intent();
			intent.setClass(mContext, TopicReportActivity.class);
			intent.setAction("com.lorvotra.topic.detail.to.report.action");
			intent.putExtra("topic", mTopicResult);
			intent.putExtra("postid", postid);
			startActivity(intent);
		}

		// 回复某条回复
		@JavascriptInterface
		public void replyPost(final int postid, String author_name, int isTopicReply) {
			Log.e("w", "回复某条回复22" + "postid: " + postid + "   " + "isTopicReply" + isTopicReply);
			mPostId = postid;
			mAuthorName = author_name;
			mIsReplyTopic = isTopicReply;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTopicResult.mInBlacklistMe == 1) {

						Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
						return;
					}
					mReplyET.setHint("回复:" + mAuthorName);
					mReplyET.requestFocus();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 200);
				}
			});

		}

		// 回复的更多操作菜单
		@JavascriptInterface
		public void more(final int postid, final int authorid, final String content) {
			Log.e("w", "morepostid: " + postid + "   " + "authorid" + authorid + "  content" + content);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showPopupWindow(findViewById(R.id.rootView), postid, authorid, content);
				}
			});

		}

		// 删除某条回复
		@JavascriptInterface
		public void deletePost(int postid) {
			String name = Thread.currentThread().getName();
			Log.e("debug0423", "删除回复:" + name);
			mPostId = postid;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!HGAlertDlg.isShowing(TopicActivity.this)) {
						isDelTopic = false;
						mAlertDlgtAG = ALERT_TAG_DELECT;
						HGAlertDlg.showDlg("您确认删除此回复?", null, TopicActivity.this, TopicActivity.this);
					}
					String name = Thread.currentThread().getName();
					Log.e("debug0423", "UI:" + name);
				}
			});
		}

		// 分享操作
		@JavascriptInterface
		public void shareTopic() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(TopicActivity.this, PopShareActivity.class);
					intent.putExtra("topic", mTopicResult);
					startActivity(intent);
				}
			});
			Log.e("debug0423", "分享");
		}

		// 收藏操作
		@JavascriptInterface
		public void favTopic() {
			Log.e("debug0423", "收藏");
			TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 50;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
		}

		// 排序操作
		@JavascriptInterface
		public void reloadPosts(String order) {
			UmengAgent.onEvent(mContext, "order_item_selected");
			page = 1;

			AppModel.TopicReplyOrder object = AppModelBuilder.buildReplyOrder(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
					String.valueOf(mTopicResult.mType), order);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 258;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
		}

		// 取消收藏
		@JavascriptInterface
		public void cancelFavTopic() {
			TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 51;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
		}

		/** ----------------------------取消赞 */
		// 取消赞回复
		@JavascriptInterface
		public void cancelSupportPost(int postid, int author_id) {
			if (mTopicResult.mInBlacklistMe == 1) {

				Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
				return;
			}

			CancelReplySupported object = AppModelBuilder.buildCancelReplySupported(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
					String.valueOf(mTopicResult.mType), String.valueOf(postid));
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 328;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, TopicActivity.this);

		}

		// 取消顶文章
		@JavascriptInterface
		public void cancelSupportTopic() {
			if (mTopicResult.mInBlacklistMe == 1) {

				Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
				return;
			}
			isCancelSupportFromJs = true;

			CancelSupported object = AppModelBuilder.buildCancelSupported(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
					String.valueOf(mTopicResult.mType));
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 326;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
		}

		/** ---------------------------------------------点赞 */
		// 点赞
		@JavascriptInterface
		public void supportTopic() {
			if (mTopicResult.mInBlacklistMe == 1) {

				Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
				return;
			}
			Log.e("debug0423", "点赞");
			if (mTopicResult != null && mTopicResult.mAuthor.mId == LorvotraApplication.getInstance().getUserLoginResult().mUid) {
				Toast.makeText(mContext, "您不能顶您自己的话题", Toast.LENGTH_SHORT).show();
				return;
			}
			isSupportFromJs = true;
			TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType, 0);
			object.mIsSupportTopic = true;
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 40;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, TopicActivity.this);
		}
	}

	/**
	 * Toggles the favourite from the more screen: mFaved of 1 sends a removal (51), and any other
	 * value sends an add (50).
	 */
	public void collectTopic() {
		TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType);
		BaseRequestPacket packet = new BaseRequestPacket();
		if (((TopicResult) mTopicResult).mFaved == 1) {
			packet.action = 51;
		} else {
			packet.action = 50;
		}
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Native share, the same screen that the page's shareTopic opens.
	 */
	public void shareTopic() {
		Intent intent = new Intent(this, PopShareActivity.class);
		intent.putExtra("topic", mTopicResult);
		startActivity(intent);
	}

	/**
	 * Reports with the current mPostId, so it reports the topic only when no reply target is set.
	 */
	public void reportTopic() {
		Log.e("debug0423", "举报");
		Intent intent = new Intent();
		intent.setClass(mContext, TopicReportActivity.class);
		intent.setAction("com.lorvotra.topic.detail.to.report.action");
		intent.putExtra("topic", mTopicResult);
		intent.putExtra("postid", mPostId);
		startActivity(intent);
	}

	/**
	 * Marks the pending confirmation as a topic delete and opens it; the request is sent only from
	 * onAlertDlgClicked.
	 */
	public void delectTopic() {
		isDelTopic = true;
		mAlertDlgtAG = ALERT_TAG_DELECT;
		Log.e("debug0423", "删除文章");
		dlg = HGAlertDlg.showDlg("您确认删除此文章?", null, this, this);
	}

	/** 显示菜单栏 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View parent, int postid, int authorid, String contents) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view;
		if (LorvotraApplication.getInstance().isNightMode) {
			view = inflater.inflate(R.layout.night_pop_topic_reply, null);
		} else {
			view = inflater.inflate(R.layout.pop_topic_reply, null);
		}

		popWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		initPop(view, postid, authorid, contents);

		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * Builds the menu for one reply. The reply's author deletes it through the confirmation
	 * dialog, an admin deletes it through TopicDelectActivity, and anyone else reports it. Copy
	 * and cancel close the popup.
	 */
	public void initPop(View view, final int postid, final int authorid, final String contents) {
		// A tap on the menu's background closes it.
		view.findViewById(R.id.ll_pop_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});

		report = (TextView) view.findViewById(R.id.report);
		copy = (TextView) view.findViewById(R.id.copy);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);

		// The logged-in user's id is taken from the part of the login token before the first "@":
		// a token beginning 42@ gives 42. A token without a numeric prefix makes parseInt throw.
		if (authorid == Integer.parseInt(LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0])) {
			report.setText("删除");
			report.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPostId = postid;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isDelTopic = false;
							mAlertDlgtAG = ALERT_TAG_DELECT;
							if (!HGAlertDlg.isShowing(TopicActivity.this)) {
								HGAlertDlg.showDlg("您确认删除此回复?", null, TopicActivity.this, TopicActivity.this);
							}
							String name = Thread.currentThread().getName();
							Log.e("debug0423", "UI:" + name);
						}
					});

					popWindow.dismiss();
				}
			});
		} else if (((TopicResult) mTopicResult).mAdmin.mIsAdmin > 0) {
			report.setText("删除");
			report.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, TopicDelectActivity.class);
					intent.setAction("com.lorvotra.topic.detail.to.delect.action");
					intent.putExtra("topic", mTopicResult);
					intent.putExtra("postid", postid);
					startActivity(intent);
					popWindow.dismiss();
				}
			});
		} else {
			report.setText("举报");
			report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, TopicReportActivity.class);
					intent.setAction("com.lorvotra.topic.detail.to.report.action");
					intent.putExtra("topic", mTopicResult);
					intent.putExtra("postid", postid);
					startActivity(intent);
					popWindow.dismiss();
				}
			});
		}

		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				copyToClipboard(TopicActivity.this, contents);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Uses the older text ClipboardManager and confirms the copy with a toast.
	 */
	private void copyToClipboard(Activity act, String content) {
		ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(content);
		Toast.makeText(mContext, "成功复制", Toast.LENGTH_SHORT).show();
	}

	/** 设置置顶 */
	private void setTopTopic() {
		if (((TopicResult) mTopicResult).mTopMode == 0) {
			mAlertDlgtAG = ALERT_TAG_SET_TOP;
			Log.e(TAG, "置顶文章");
			dlg = HGAlertDlg.showDlg("您确认置顶此文章?", null, this, this);
		} else {
			mAlertDlgtAG = ALERT_TAG_CANCEL_TOP;
			Log.e(TAG, "取消置顶");
			dlg = HGAlertDlg.showDlg("您确认取消置顶此文章?", null, this, this);
		}
	}

	/** 标记干货和取消干货 */
	private void setBestTopic() {
		if (((TopicResult) mTopicResult).mIsBest == 0) {
			mAlertDlgtAG = ALERT_TAG_SET_BEST;
			Log.e(TAG, "设为干货文章");
			dlg = HGAlertDlg.showDlg("您确认将此文章设置为干货?", null, this, this);
		} else {
			mAlertDlgtAG = ALERT_TAG_CANCEL_BEST;
			Log.e(TAG, "取消干货文章");
			dlg = HGAlertDlg.showDlg("您确认取消设置为干货?", null, this, this);
		}
	}

	/** 添加到黑名单 */
	private void addBlackListTopic() {
		mAlertDlgtAG = ALERT_TAG_ADD_BLACK_LIST;
		Log.e(TAG, "添加到黑名单");
		dlg = HGAlertDlg.showDlg("您确认将此用户添加至黑名单?", null, this, this);
	}

	/** 从黑名单移除 */
	private void delBlackListTopic() {
		mAlertDlgtAG = ALERT_TAG_DET_BLACK_LIST;
		Log.e(TAG, "移除到黑名单");
		dlg = HGAlertDlg.showDlg("您确认将此用户移除黑名单?", null, this, this);
	}

	/** 发请求，设置置顶 */
	private void setTop(int tag) {
		TopicDetailPopSetTop object = AppModelBuilder
				.buildTopicDetailSetPop(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType),
						String.valueOf(tag));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 296;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/** 发请求，标记干货 */
	private void setBest(int tag) {
		TopicDetailPopSetBest object = AppModelBuilder
				.buildTopicDetailSetBest(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType),
						String.valueOf(tag));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 297;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/** 添加黑名单 */
	private void addBlackList() {
		TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mBoardId), String.valueOf(mTopicResult.mAuthor.mId));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 304;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/** 移除黑名单 */
	private void delBlackList() {
		TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mBoardId), String.valueOf(mTopicResult.mAuthor.mId));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 305;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Applies day colours and icons to every native view. The support icon is chosen again from
	 * mSupported so a theme switch keeps the support state. The page is switched with setNight(0)
	 * through mWeb.post.
	 */
	private void setDayMode() {
		mRootView.setBackgroundResource(R.color.day_mode_bg);
		mHeaderView.setBackgroundResource(R.color.whites);
		mTvTitle.setTextColor(getResources().getColor(R.color.color_black_text));
		mImageMore.setImageResource(R.drawable.more);
		mImageLeft.setImageResource(R.drawable.icon_back_all);
		mRlTitleBar.setBackgroundResource(R.drawable.title_bg);

		mAvatar.setRoundColorFilter(getResources().getColor(R.color.transparent));
		mTopicUserName.setTextColor(getResources().getColor(R.color.user_name));

		mJob.setTextColor(getResources().getColor(R.color.user_job));
		mTrade.setTextColor(getResources().getColor(R.color.user_job));
		mPostTime.setTextColor(getResources().getColor(R.color.time_tv));
		mIvChat.setImageResource(R.drawable.topic_chat_bg);

		mRlImageShare.setBackgroundResource(R.drawable.topic_detail_reply_share_bg);
		mImageReplyShare.setImageResource(R.drawable.day_recommand_share_but);
		if (((TopicResult) mTopicResult).mSupported == 0) {
			mImageReplySupport.setImageResource(R.drawable.icon_day_recommand_support);
			mRlImageSupport.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
		} else {
			mRlImageSupport.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
			mImageReplySupport.setImageResource(R.drawable.icon_day_recommand_supported);
		}
		mSendText.setTextColor(getResources().getColor(R.color.theme_color));
		mReplyET.setHintTextColor(getResources().getColor(R.color.search_hint_color));
		mReplyET.setTextColor(getResources().getColor(R.color.common_grays));
		mReplyET.setBackgroundResource(R.drawable.pm_dialog_edittext_bg);
		mJobTradeLine.setBackgroundResource(R.color.vertical_line);
		Drawable etDrawable = getResources().getDrawable(R.drawable.icon_reply_hint);
		etDrawable.setBounds(0, 0, etDrawable.getMinimumWidth(), etDrawable.getMinimumHeight());

		mReplyET.setCompoundDrawables(etDrawable, null, null, null);
		mReplyOk.setBackgroundResource(R.drawable.titlebar_btn_bg);
		mInputBoxLine.setBackgroundResource(R.color.tab_pm_input_bg_stroke_bg);
		mBottomReplyll.setBackgroundResource(R.color.tab_pm_input_bg);
		mWeb.post(new Runnable() {
			@Override
			public void run() {
				mWeb.loadUrl("javascript:setNight(0)");

			}
		});

	}

	/**
	 * Night counterpart of setDayMode: night colours for the native views, support icons chosen
	 * from mSupported, and setNight(1) sent to the page.
	 */
	private void setNightMode() {
		mHeaderView.setBackgroundResource(R.color.night_mode_title_bg);
		mRootView.setBackgroundResource(R.color.night_mode_bg);
		mTvTitle.setTextColor(getResources().getColor(R.color.night_mode_title_text));
		mImageMore.setImageResource(R.drawable.night_mode_more);
		mImageLeft.setImageResource(R.drawable.night_mode_icon_back_all);
		mRlTitleBar.setBackgroundResource(R.drawable.night_mode_title_bg);
		mTopicUserName.setTextColor(getResources().getColor(R.color.night_mode_content_text));

		mJob.setTextColor(getResources().getColor(R.color.night_mode_content_text));
		mTrade.setTextColor(getResources().getColor(R.color.night_mode_content_text));
		mPostTime.setTextColor(getResources().getColor(R.color.night_mode_content_text));
		mIvChat.setImageResource(R.drawable.night_mode_topic_chat_bg);
		mAvatar.setRoundColorFilter(getResources().getColor(R.color.night_mode_link_image));

		mImageReplyShare.setImageResource(R.drawable.night_mode_share_but);
		mRlImageShare.setBackgroundResource(R.drawable.night_mode_topic_detail_share_ng);
		if (((TopicResult) mTopicResult).mSupported == 0) {
			mImageReplySupport.setImageResource(R.drawable.night_mode_inputbox_support_nomal);
			mRlImageSupport.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_normal);
		} else {
			mImageReplySupport.setImageResource(R.drawable.night_mode_inputbox_support_pressed);
			mRlImageSupport.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_pressed);
		}
		mSendText.setTextColor(getResources().getColor(R.color.night_mode_content_text));
		mReplyET.setBackgroundResource(R.drawable.night_mode_pm_dialog_edit_bg);
		mReplyET.setHintTextColor(getResources().getColor(R.color.night_mode_edit_hint_text));
		mBottomReplyll.setBackgroundResource(R.color.night_mode_input_boxbg);

		Drawable leftDrawable = getResources().getDrawable(R.drawable.night_mode_icon_reply_hint);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		mReplyET.setCompoundDrawables(leftDrawable, null, null, null);

		mJobTradeLine.setBackgroundResource(R.color.night_mode_line_bg);
		mInputBoxLine.setBackgroundResource(R.color.night_mode_line_bg);
		mReplyOk.setBackgroundResource(R.color.night_mode_input_boxbg);

		mWeb.post(new Runnable() {
			@Override
			public void run() {
				mWeb.loadUrl("javascript:setNight(1)");

			}
		});

	}
}
