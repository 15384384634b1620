/*
 * Shows one daily-recommended article in a WebView that runs a bundled HTML template, and keeps
 * that page and the native reply bar in step through a JavaScript bridge. The intent's "topic"
 * extra supplies the id and type for every request, and onCreate runs findView, switchToLoadView
 * and initData in that order. Each request goes through ClientEngine with this activity as the
 * callback, and onSuccess and onRequestFailure branch on the action code. Those handlers update
 * shared fields and call functions inside the page such as formatTopic3, formatPosts and the
 * various *Callback functions. The page calls back through JSObject. The fields page, next and
 * loadReply control reply paging, and mPostId holds the current reply target. Most handlers read
 * mTopicDayRecommandResult, which exists only after the topic response has been parsed in
 * getTopic.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppModel.CancelReplySupported;
import com.lorvotra.model.AppModel.CancelSupported;
import com.lorvotra.model.AppModel.DeleteReply;
import com.lorvotra.model.AppModel.Topic;
import com.lorvotra.model.AppModel.TopicCreateReply;
import com.lorvotra.model.AppModel.TopicDayRecommandResult;
import com.lorvotra.model.AppModel.TopicFavOrUnFav;
import com.lorvotra.model.AppModel.TopicReply;
import com.lorvotra.model.AppModel.TopicReplyListResult;
import com.lorvotra.model.AppModel.TopicReplyOrder;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModel.TopicSupport;
import com.lorvotra.model.AppModel.UserLoginResult;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.BorderScrollView;
import com.lorvotra.widget.BorderScrollView.OnBorderListener;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomListViewShareImagePopupWindow;
import com.lorvotra.widget.CustomWebView;
import com.lorvotra.widget.CustomWebView.ScrollInterface;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGSaveDlg;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument onAlertDlgClicked answers the HGAlertDlg delete prompt opened by deletePost and
 * initPop, because both pass this activity as its listener and the method clears dlg. The
 * two-argument onAlertDlgClicked and onAlertDlgShareClicked handle save and share of the image at
 * cropPath.
 */
public class TopicDayRecommandActivity extends BaseActivity implements
		IRequestDataPacketCallback, OnClickListener,HGSaveDlg.HGAlertDlgShareClickListener,HGSaveDlg.HGAlertDlgClickListener,
		HGAlertDlg.HGAlertDlgClickListener {

	/**
	 * Name under which mJObject is registered with addJavascriptInterface, so the template's
	 * script reaches the JSObject methods as members of a global named android.
	 */
	private static final String INTERFACE_NAME = "android";

	/**
	 * Next reply page to request. It goes up by one on each reply response that reports more
	 * pages, drops to 0 when none remain, and goes back to 1 in reloadPosts.
	 */
	private int page = 1;
	/**
	 * Copy of mNext from the last reply response. Paging continues only while it is 1.
	 */
	private int next = 1;
	/**
	 * False while a reply-page request is outstanding, so that the scroll triggers and the delayed
	 * first-page load cannot send duplicates. Every reply-response path sets it back to true.
	 */
	private boolean loadReply = true;
	private boolean isLoadTopic = false;
	public static final String TAG = "TopicActivity";

	/**
	 * Codes that the image-saving thread in onAlertDlgClicked(boolean, int) posts to mHandler, so
	 * the result toast is shown on the handler's thread and not on the worker.
	 */
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	private static final int MSG_DL_IMAGE_FAILED = 4344;

	private ImageView mImageMore;
	private TextView mTvTitle;

	/** 回复输入框底部的线条 */
	private View mInputBoxLine;

	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper. It only
	 * turns the two save-result codes into toasts and ignores every other code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DL_IMAGE_SUCCESS:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved),
						Toast.LENGTH_SHORT).show();
				break;

			case MSG_DL_IMAGE_FAILED:
				Toast.makeText(
						mContext,
						getResources()
								.getString(R.string.saved_faild),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private View mRootView;
	private LinearLayout mLoadView, errPage;
	private ImageView mAnimationView;
	private View mContentView;
	private RelativeLayout mRlTitleBar;
	private View mRlFailView;
	private View mImageFailBut;
	private TextView errmsg;
	private ImageView mImageLeft;
	private Context mContext;
	private CustomWebView mWeb;
	private RelativeLayout mBottomReplyll;
	private JSObject mJObject;
	private ClientEngine mClientEngine;
	private EditText mReplyET;
	private PopupWindow popWindow;
	private TextView report, copy;
	private LinearLayout cancel;
	/** 点赞 */
	private View mRlImageSupport;
	/** 赞 */
	private ImageView mImageReplySupport;

	/** 分享 */
	private View mRlImageShare;
	/** 分享图标 */
	private ImageView mImageReplyShare;

	private View mReplyOk;

	private HGAlertDlg dlg;
	private HGSaveDlg mDlg;
	private CustomDialog mPDialog;

	private BorderScrollView mScrollView;

	/**
	 * Topic passed in by the caller. Its id and type are used for every request, and its
	 * mSupported value sets the first look of the like button.
	 */
	private TopicDayRecommandResult mTopicResult;

	/**
	 * Full topic parsed from the action 20 response. It is replaced on every getTopic call and
	 * stays null until the first response is parsed, and many click and bridge handlers read it.
	 */
	private TopicDayRecommandResult mTopicDayRecommandResult;
	private TopicsListItem mTopicsListItem;
	private int mIsReplyTopic;// 1 回复话题
	private String mAuthorName;// 回复别人的名字
	/**
	 * Id of the reply being answered, or being deleted. Zero means a new reply goes to the topic
	 * itself. It is cleared on every touch-down in the WebView and after a reply-to-reply or
	 * delete succeeds.
	 */
	private int mPostId;
	private TextView mSendText;

	/**
	 * True when a like or cancel-like was started by the page's own script. The action 40 and 326
	 * success handlers then skip the matching page callback, because the page already updated
	 * itself.
	 */
	private boolean isSupportFromJs;
	private boolean isCancelSupportFromJs;

	/**
	 * The order of calls matters. The intent extra has to be read before findView, which styles
	 * the like button from it. initData has to run after findView, because it wires the WebView,
	 * the reply box and the buttons found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_day_recommand);
		mContext = this;
		UmengAgent.onEvent(mContext, "faxian_daily_datail");// 友盟统计
		UmengAgent.onEvent(mContext, "article_view");// 每日一文
		// findView dereferences this value right away, so callers must always supply a serialized
		// TopicDayRecommandResult under "topic".
		mTopicResult = (TopicDayRecommandResult)getIntent().getSerializableExtra("topic");
		findView();
		switchToLoadView();
		initData();
	}

	/**
	 * Looks up the views, wires the click listeners, and sets up two automatic behaviours:
	 * reaching the bottom of the scroll view loads more replies, and typing in the reply box swaps
	 * the like and share buttons for the send label.
	 */
	private void findView() {
		mInputBoxLine = findViewById(R.id.reply_box_separator);
		mRootView = findViewById(R.id.rootView);
		mLoadView = (LinearLayout) findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mRlFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		errPage = (LinearLayout) findViewById(R.id.err_page);
		errmsg = (TextView) findViewById(R.id.err_text);
		// 点赞
		mRlImageSupport = findViewById(R.id.rl_image_support);
		mRlImageShare = findViewById(R.id.rl_image_share);
		mImageReplySupport = (ImageView) findViewById(R.id.image_support);
		mImageReplyShare = (ImageView) findViewById(R.id.image_share);
		mRlImageShare.setOnClickListener(this);
		// This first styling uses the caller's mSupported value. Once the topic arrives, getTopic
		// calls setDayMode or setNightMode, which repaint the button from the server's value.
		if (mTopicResult.mSupported > 0) {
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_supported);
		} else {
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_support);
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
		}
		// 赞
		mRlImageSupport.setOnClickListener(this);
		mScrollView = (BorderScrollView) findViewById(R.id.scrollView);
		// onBottom reuses getTopicReplys, whose next, page and loadReply guard drops calls made
		// while a request is pending or after the last page.
		mScrollView.setOnBorderListener(new OnBorderListener() {

			@Override
			public void onTop() {

			}

			@Override
			public void onBottom() {
				getTopicReplys();
			}

		});
		mWeb = (CustomWebView) findViewById(R.id.webview);
		mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
		mReplyET = (EditText) findViewById(R.id.reply_edit_text);
		mReplyOk = findViewById(R.id.ll_send);
		// Send starts disabled and is enabled only by the text watcher below once the box holds at
		// least one character.
		mReplyOk.setEnabled(false);
		mSendText = (TextView) findViewById(R.id.send_txt);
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

			// Typing the first character enables send, colours the label with the theme colour,
			// hides the like and share buttons and shows the label. Deleting the last character
			// reverses all four changes. Only the length is checked, so a box holding just spaces
			// still enables send, and sendTopicReply rejects that after trimming.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.gray));
					if (mRlImageShare.getVisibility() == View.GONE)
						mRlImageShare.setVisibility(View.VISIBLE);
					if (mRlImageSupport.getVisibility() == View.GONE)
						mRlImageSupport.setVisibility(View.VISIBLE);
					if (mSendText.getVisibility() == View.VISIBLE)
						mSendText.setVisibility(View.GONE);
				} else {
					mReplyOk.setEnabled(true);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.theme_color));
					if (mRlImageSupport.getVisibility() == View.VISIBLE)
						mRlImageSupport.setVisibility(View.GONE);
					if (mRlImageShare.getVisibility() == View.VISIBLE)
						mRlImageShare.setVisibility(View.GONE);
					if (mSendText.getVisibility() == View.GONE)
						mSendText.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Builds mTopicsListItem from the caller's id and type plus the fetched user list. The support
	 * count is the size of that list, so three users give mSupportCnt 3.
	 */
	private void setSupport(TopicDayRecommandResult item) {

		mTopicsListItem = new TopicsListItem();
		mTopicsListItem.mTopicsId = mTopicResult.mId;
		mTopicsListItem.mType = mTopicResult.mType;
		mTopicsListItem.mUsers = item.mUsers;
		mTopicsListItem.mSupportCnt = item.mUsers.size();

	}

	/**
	 * 取消赞
	 */
	private void setCancelSupportClick() {
		CancelSupported object = AppModelBuilder.buildCancelSupported(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mId),
				String.valueOf(mTopicResult.mType));
		final BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 326;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * 话题点赞
	 */
	private void setSupportOnClick() {
		TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance().getUserLoginResult().mToken,
                mTopicResult.mId, mTopicResult.mType, 0);
		object.mIsSupportTopic = true;
		final BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 40;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * The back button hides the keyboard before finishing so the IME does not stay open over the
	 * previous screen. The more button copies the fetched topic's id, type, admin, fav and board
	 * fields into a TopicResult and opens PopTopicDetailMore with request code 10.
	 * onActivityResult handles its answer.
	 */
	private void initTitle() {

		mRlTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
		mTvTitle = (TextView) findViewById(R.id.title_txt);
		mImageMore = (ImageView) findViewById(R.id.more);

		mImageLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputUtil.HideKeyboard(mReplyET);
				((Activity) mContext).finish();
				UiUtils.rightIn(mContext);
			}
		});

		mImageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(TopicDayRecommandActivity.this,
						PopTopicDetailMore.class);
				TopicResult result = new TopicResult();
				result.mId = mTopicDayRecommandResult.mId;
				result.mType = mTopicDayRecommandResult.mType;
				result.mAdmin = mTopicDayRecommandResult.mAdmin;
				result.mFaved = mTopicDayRecommandResult.mFaved;
				result.mBoardId = mTopicDayRecommandResult.mBoardid;
				intent.putExtra("topic_result", result);
				startActivityForResult(intent, 10);
			}

		});

	}

	/**
	 * Configures the WebView, registers the bridge and loads the template. formatTopic runs here
	 * before the template has loaded, and Client.onPageFinished runs it again once the template is
	 * ready, so each load sends two topic requests and each response runs getTopic.
	 */
	private void initData() {

		mClientEngine = ClientEngine.getInstance(this);
		initTitle();
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置排版
		mWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDomStorageEnabled(true);
		mWeb.getSettings().setBlockNetworkImage(true);
		mWeb.getSettings().setBlockNetworkImage(false);
		// On API 19 and above, images load automatically from the start. Below that, image loading
		// starts off and Client.onPageFinished turns it on after the template has loaded.
		if (Build.VERSION.SDK_INT >= 19) {
			mWeb.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWeb.getSettings().setLoadsImagesAutomatically(false);
		}
		Client mClient = new Client();
		mWeb.setWebViewClient(mClient);
		mJObject = new JSObject();
		mJObject.formatTopic();
		mWeb.addJavascriptInterface(mJObject, INTERFACE_NAME);
		mWeb.requestFocus();
		// refreshing and JSObject.reloadTopic use the same night or day choice, so a reload keeps
		// the current theme's template.
		if (LorvotraApplication.getInstance().isNightMode) {
			mWeb.loadUrl("file:///android_asset/topicTpl_night.html");
		} else {
			mWeb.loadUrl("file:///android_asset/topicTpl.html");
		}

		// Loads more replies only when the scaled content height minus the visible bottom is
		// exactly 0. For example, content of 2000 at scale 1.0, a height of 800 and scrollY of
		// 1200 give 0 and trigger a load, while a scrollY of 1199 gives 1 and does nothing.
		mWeb.setOnCustomScroolChangeListener(new ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {

				if ((mWeb.getContentHeight() * mWeb.getScale())
						- (mWeb.getHeight() + mWeb.getScrollY()) == 0) {
					getTopicReplys();
				}

			}
		});

		// A press anywhere on the page hides the keyboard and drops any pending reply target, so
		// the next send goes to the topic. It returns false so the WebView still gets the touch
		// for scrolling and links.
		mWeb.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 隐藏软键盘
					InputUtil.HideKeyboard(mReplyET);
					mPostId = 0;
					break;

				default:
					break;
				}
				return false;
			}
		});
		mReplyOk.setOnClickListener(this);
		errPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshing();
			}
		});
	}

	/**
	 * Reloads the template and shows the spinner on the UI thread, then sends a fresh topic
	 * request. The request can go out before the runnable runs, and the new template's
	 * onPageFinished sends one more.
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
	 * Requests the current page of replies as action 39 using the caller's id and type. For
	 * example, after the first response with mNext 1, page is 2 and a scroll to the bottom asks
	 * for page 2. If that response has mNext 0, page becomes 0 and later calls only log.
	 */
	private void getTopicReplys() {
		Log.e(TAG, "last next ==" + next);
		Log.e(TAG, "last page==" + page);
		// Replies load only while the last response reported next == 1, page is at least 1 and no
		// page request is pending. Once the server reports no more pages, page is set to 0 and
		// this branch never runs again for the current list.
		if (next == 1 && page >= 1 && loadReply) {
			Log.e("topicreply", "last 加载回复");
			final TopicReply object = AppModelBuilder.buildTopicReply(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					mTopicResult.mId, mTopicResult.mType, page);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 39;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
			// loadReply is cleared while a page request is out and set back to true when the 39 or
			// 258 response arrives. The delayed first-page load in onSuccess and this method both
			// check it.
			loadReply = false;
		} else {
			Log.e("topicreply", "last 已经无回复");
		}
	}

	/**
	 * Hides the failure, content and error views and the reply box, and starts the repeating
	 * spinner. The linear interpolator keeps the rotation at a steady speed instead of easing on
	 * each cycle.
	 */
	private void switchToLoadView() {

		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		errPage.setVisibility(View.GONE);
		final Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		final LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		mBottomReplyll.setVisibility(View.GONE);
	}

	/**
	 * Must run after mTopicDayRecommandResult is parsed. The reply box stays hidden when
	 * mInBlacklistMe is 1, so no reply can be typed in that case.
	 */
	private void switchToContentView() {

		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		if (mTopicDayRecommandResult.mInBlacklistMe == 1) {
			mBottomReplyll.setVisibility(View.GONE);
		} else {
			mBottomReplyll.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shown when the topic request succeeds but the server returns a non-zero errCode. Tapping
	 * errPage calls refreshing.
	 */
	private void switchToErrContentView() {

		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		errPage.setVisibility(View.VISIBLE);
		errmsg.setText("文章不存在或已被删除");
	}

	/**
	 * Shown when the topic request fails at the transport level in onRequestFailure. Its retry
	 * button, image_fail, goes to refreshing through onClick.
	 */
	private void switchToFaildView() {

		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mBottomReplyll.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.VISIBLE);

	}

	/** 载入html */
	public static final String ARTICLE_VIEW = "file:///android_asset/detail.html";

	/**
	 * The template's script calls these methods, and the WebView invokes them on its own
	 * background thread, not the main thread. For that reason the methods that change views wrap
	 * the work in runOnUiThread, while those that only start activities or send requests call
	 * directly.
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

			final Topic object = AppModelBuilder.buildTopic(
					String.valueOf(mTopicResult.mId),
					String.valueOf(mTopicResult.mType),
					LorvotraApplication.getInstance().getUserLoginResult().mToken);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 20;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet,
					TopicDayRecommandActivity.this);

		}

		@JavascriptInterface
		public void openUser(String uid) {
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(TopicDayRecommandActivity.this,
					PaitouActivity.class);
			toPaiTou.putExtra("uid", Integer.parseInt(uid));
			startActivity(toPaiTou);
		}

		@JavascriptInterface
		public void openUserByName(String name) {
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(TopicDayRecommandActivity.this,
					PaitouActivity.class);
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
			TopicResult result = new TopicResult();
			result.mAuthor = mTopicDayRecommandResult.mAuthor;
			result.mPics = mTopicDayRecommandResult.mPics;
			intent.putExtra("topic", result);
			intent.putExtra("articleimages", arr);
			mContext.startActivity(intent);
		}

		@JavascriptInterface
		public void supportPost(int postid, int id) {
			if (mTopicDayRecommandResult.mInBlacklistMe == 1) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.is_blacklist_support_notice),
						Toast.LENGTH_SHORT).show();
			} else {
				if (id == LorvotraApplication.getInstance().getUserLoginResult().mUid) {
					Toast.makeText(mContext, "您不能顶您自己的回复",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.e("dev_log", "\t\t//对某条回复点赞，");
					TopicSupport object = AppModelBuilder
							.buildTopicSupport(
									LorvotraApplication.getInstance().getUserLoginResult().mToken,
									mTopicResult.mId,
									mTopicResult.mType,
									postid);
					object.mIsSupportTopic = false;
					final BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 41;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet, TopicDayRecommandActivity.this);
				}
			}
		}

		@JavascriptInterface
		public void reportPost(int postid) {
			Intent intent = new Intent();
			intent.setClass(mContext, TopicReportActivity.class);
			TopicResult result = new TopicResult();
			result.mPic = mTopicDayRecommandResult.mPic;
			result.mText = mTopicDayRecommandResult.mText;
			result.mMLink = mTopicDayRecommandResult.mMLink;
			result.mTitle = mTopicDayRecommandResult.mTitle;
			result.mId = mTopicResult.mId;
			result.mType = mTopicResult.mType;
			intent.putExtra("topic", result);
			intent.putExtra("postid", postid);
			startActivity(intent);
		}

		@JavascriptInterface
		public void replyPost(int postid, String author_name, int isTopicReply) {
            Log.e("w", "回复某条回复22"+"postid: "+postid+"   isTopicReply"+isTopicReply);
			mPostId = postid;
			mAuthorName = author_name;
			mIsReplyTopic = isTopicReply;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTopicDayRecommandResult.mInBlacklistMe == 1) {
						Toast.makeText(mContext,
								mContext.getResources().getString(R.string.is_blacklist_support_notice),
                                Toast.LENGTH_SHORT).show();
					} else {
						mReplyET
								.setHint("回复:"
										+ mAuthorName);
						mReplyET.requestFocus();
						// 弹开虚拟列盘
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}, 200);
					}
				}
			});

		}

		@JavascriptInterface
		public void more(final int postid, final int authorid,
				final String content) {
			Log.e("w", "morepostid--" + postid + "   authorid--" + authorid
					+ "  content--" + content);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPopupWindow((View) findViewById(R.id.rootView),
							postid, authorid, content);
				}
			});

		}

		@JavascriptInterface
		public void deletePost(int postid) {
			String name = Thread.currentThread().getName();
			Log.e("dev_log", "删除回复:"+name);
			mPostId = postid;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dlg == null) {
						dlg = HGAlertDlg.showDlg("您确认删除此回复?",
								null, TopicDayRecommandActivity.this,
								TopicDayRecommandActivity.this);
					}
					String name = Thread.currentThread().getName();
					Log.e("dev_log", "UI:"+name);
				}
			});

		}

		/**
		 * 分享
		 */
		@JavascriptInterface
		public void shareTopic() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Intent intent = new Intent(
							TopicDayRecommandActivity.this,
							PopShareActivity.class);
					TopicResult result = new TopicResult();
					result.mPic = mTopicDayRecommandResult.mPic;
					result.mText = mTopicDayRecommandResult.mText;
					result.mMLink = mTopicDayRecommandResult.mMLink;
					result.mTitle = mTopicDayRecommandResult.mTitle;
					result.mId = mTopicResult.mId;
					result.mType = mTopicResult.mType;
					intent.putExtra("topic", result);
					startActivity(intent);
				}
			});
			Log.e("dev_log", "分享");
		}

		@JavascriptInterface
		public void favTopic() {
			Log.e("dev_log", "收藏");
			TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					mTopicResult.mId, mTopicResult.mType);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 50;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet,
					TopicDayRecommandActivity.this);
		}

		@JavascriptInterface
		public void openSupportList(int topicId, int topictype) {
			Intent toMoreSupportUser = new Intent();
			toMoreSupportUser.setClass(mContext,
					MoreSupportUserActivity.class);
			Log.e("topic", "topicid:" + topicId
					+ "topictype:" + topictype);
			toMoreSupportUser.putExtra("topicid", String.valueOf(topicId));
			toMoreSupportUser.putExtra("topictype",
					String.valueOf(topictype));
			mContext.startActivity(toMoreSupportUser);
		}

		@JavascriptInterface
		public void cancelFavTopic() {
			TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					mTopicResult.mId, mTopicResult.mType);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 51;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet,
					TopicDayRecommandActivity.this);
		}

		@JavascriptInterface
		public void reloadPosts(String order) {
			UmengAgent.onEvent(mContext, "order_item_selected");// 友盟统计
			page = 1;
			TopicReplyOrder object = AppModelBuilder.buildReplyOrder(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					String.valueOf(mTopicResult.mId),
					String.valueOf(mTopicResult.mType), order);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 258;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet,
					TopicDayRecommandActivity.this);
		}

		@JavascriptInterface
		public void cancelSupportPost(int postid, int author_id) {
			if (mTopicDayRecommandResult.mInBlacklistMe == 1) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
			} else {
				CancelReplySupported object = AppModelBuilder
						.buildCancelReplySupported(
								LorvotraApplication.getInstance().getUserLoginResult().mToken,
								String.valueOf(mTopicResult.mId),
								String.valueOf(mTopicResult.mType),
								String.valueOf(postid));
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 328;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, TopicDayRecommandActivity.this);
			}

		}

		@JavascriptInterface
		public void cancelSupportTopic() {
			if (mTopicDayRecommandResult.mInBlacklistMe == 1) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
			} else {
                isCancelSupportFromJs = true;
				CancelSupported object = AppModelBuilder
						.buildCancelSupported(
								LorvotraApplication.getInstance().getUserLoginResult().mToken,
								String.valueOf(mTopicResult.mId),
								String.valueOf(mTopicResult.mType));
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 326;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, TopicDayRecommandActivity.this);
			}
		}

		@JavascriptInterface
		public void supportTopic() {
			if (mTopicDayRecommandResult.mInBlacklistMe == 1) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
			} else if (mTopicDayRecommandResult != null && mTopicDayRecommandResult.mAuthor.mId == LorvotraApplication.getInstance()
					.getUserLoginResult().mUid) {
				Toast.makeText(mContext, "您不能顶您自己的话题",
						Toast.LENGTH_SHORT).show();
			} else {
				isSupportFromJs = true;
				setSupportOnClick();
			}
		}
	}

	/**
	 * Every load of the template ends in onPageFinished, which turns on image loading, requests
	 * the topic, and passes the logged-in user's details to the page.
	 */
	private class Client extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (Build.VERSION.SDK_INT >= 19) {
				if (!mWeb.getSettings().getLoadsImagesAutomatically()) {
					mWeb.getSettings().setLoadsImagesAutomatically(true);
				}
			} else {
				if (!mWeb.getSettings().getLoadsImagesAutomatically()) {
					mWeb.getSettings().setLoadsImagesAutomatically(true);
				}
			}
			mJObject.formatTopic();
			mWeb.post(new Runnable() {

				@Override
				public void run() {
					String job = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
					if (job == null) {
						job = "";
					}
					String trade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
					if (trade == null) {
						trade = "";
					}

					// Builds setCurrentUser(uid, name, avatar, job, trade). JSONObject.quote
					// escapes quotes and backslashes, so a name such as He said "hi" arrives as
					// one intact JavaScript string. A null job or trade becomes an empty string,
					// and a null name or avatar becomes the text null through String.valueOf.
					StringBuilder sb = new StringBuilder();
					sb.append("javascript:setCurrentUser(").append('"')
							.append(LorvotraApplication.getInstance().getUserLoginResult().mUid)
							.append('"').append(",")
							.append(JSONObject.quote(String.valueOf(LorvotraApplication.getInstance().getUserLoginResult().mName)))
							.append(",")
							.append(JSONObject.quote(String.valueOf(UserLoginResult.get(mContext).mAvatar)))
							.append(",").append(JSONObject.quote(job))
							.append(",").append(JSONObject.quote(trade))
							.append(")");
					Log.e("setInfo", "jsString" + sb.toString());
					Log.e(TAG, job + "--job-topicDayActivity-trade--" + trade);
					mWeb.loadUrl(sb.toString());
				}
			});
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri uri = Uri.parse(url);
			if ("http".equals(uri.getScheme())
					|| "https".equals(uri.getScheme())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			return true;

		}
	}

	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, final Object extra) {
		Log.e(TAG, requestAction + "--------" + dataPacket.data);

		// The topic is parsed 600 ms later by a timer, while the first reply page is requested
		// after 300 ms. The reply request goes out only if no reply request is pending and paging
		// has not already ended.
		if (requestAction == 20) {
			CountDownTimer c = new CountDownTimer(600, 200) {
				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					getTopic(dataPacket);
				}
			};
			c.start();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (next == 1 && loadReply) {
						final TopicReply object = AppModelBuilder
								.buildTopicReply(
										LorvotraApplication.getInstance().getUserLoginResult().mToken,
										mTopicResult.mId,
										mTopicResult.mType,
										page);
						loadReply = false;
						Log.d("topicreply", "加载文章后");

						BaseRequestPacket packet = new BaseRequestPacket();
						packet.action = 39;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet,
								TopicDayRecommandActivity.this);
					}
				}
			}, 300);

		} else if (requestAction == 39 || requestAction == 258) {
			Log.d("topicreply", "加载回复成功");
			TopicReplyListResult obje = new TopicReplyListResult();
			try {
				if (dataPacket.errCode == 0) {
					obje.parseJson(dataPacket.data);
					next = obje.mNext;
					Log.d("topicreply", "加载回复成功 next=" + next);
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
							mWeb.loadUrl("javascript:formatPosts("
									+ dataPacket.data.toString() + ")");
						}

					});
				} else {
					loadReply = true;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mWeb.loadUrl("javascript:formatPosts({err:2})");
						}
					}, 200);
				}
			} catch (JSONException e) {
				loadReply = true;
				e.printStackTrace();
			}
		} else if (requestAction == 40) {
			// Liking the topic succeeded. It records mSupported 1, restyles the button for the
			// current theme and plays the scale animation. The page is told only when the like
			// came from the native button, and the change is broadcast.
			if (dataPacket.errCode == 0) {
				mTopicDayRecommandResult.mSupported = 1;
				Log.e("support", "赞成功");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						UmengAgent.onEvent(mContext, "support");
						if (LorvotraApplication.getInstance().isNightMode) {
							// 夜间模式
							mImageReplySupport
									.setImageResource(R.drawable.night_mode_inputbox_support_pressed);
							mRlImageSupport
									.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_pressed);
						} else {
							mRlImageSupport
									.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
							mImageReplySupport
									.setImageResource(R.drawable.icon_day_recommand_supported);
						}
						Animation mAnimation = AnimationUtils.loadAnimation(
								mContext, R.anim.support_scale_anim_with_bg);
						mImageReplySupport.startAnimation(mAnimation);
					}
				});
				// 话题直接点赞
				if (!isSupportFromJs) {
					mWeb.post(new Runnable() {
						@Override
						public void run() {
							mWeb.loadUrl("javascript:supportTopicCallback()");
						}
					});
				}
				Intent intent = new Intent();

				// Receivers of the broadcast get the fetched topic, but with the caller's id
				// written into it.
				mTopicDayRecommandResult.mId = mTopicResult.mId;
				intent.putExtra("topic", mTopicDayRecommandResult);
				intent.setAction("com.lorvotra.day.recommand.detail.support.sucess.action");
				sendBroadcast(intent);
			} else {
				Log.e("support", "赞失败");
			}
		} else if (requestAction == 326) {
			// 和赞是一个互相切换状态
			if (dataPacket.errCode == 0) {

				mTopicDayRecommandResult.mSupported = 0;
				Log.e(TAG, "取消赞成功");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (LorvotraApplication.getInstance().isNightMode) {
							// 夜间模式
							mImageReplySupport
									.setImageResource(R.drawable.night_mode_inputbox_support_nomal);
							mRlImageSupport
									.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_normal);
						} else {
							mRlImageSupport
									.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
							mImageReplySupport
									.setImageResource(R.drawable.icon_day_recommand_support);
						}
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
				intent.setAction("com.lorvotra.day.recommand.detail.cancel.support.sucess.action");
				sendBroadcast(intent);
			} else {
				Log.e(TAG, "取消赞失败");
			}
		} else if (requestAction == 41) {
			if (dataPacket.errCode != 0 && mTopicResult.mType == 1 && mTopicResult.mType == 2) {
				int mType = mTopicResult.mType;
			}
		} else if (requestAction == 48) {
			// A reply to the topic succeeded. After 600 ms the progress dialog switches to a
			// success message, and after another 1000 ms the reply is added to the page and the
			// input is reset. On error the server's msg is shown for 1000 ms.
			if (dataPacket.errCode == 0) {
				CountDownTimer c = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						mPDialog.setTitleText("发送成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						CountDownTimer c = new CountDownTimer(1000, 200) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The reply text is read from mReplyET here, so it must be
										// built into the script before setText("") below clears
										// the box.
										try {
											String newpostId = dataPacket.data
													.getString("postid");
											final StringBuilder sb = new StringBuilder();
											// 回复内容转义后作为 JS 字符串传入
											sb.append("javascript:").append(
													"replyTopicCallback(")
													.append(JSONObject.quote(mReplyET.getText()
															.toString()))
													.append(",")
													.append('"').append(newpostId)
													.append('"').append(")");
											Log.e("topic", "jsString"
													+ sb.toString());
											mWeb.loadUrl(sb.toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										mReplyET.setText("");
										mReplyET.setHint(getResources()
												.getString(R.string.reply_hint));
										if (mPDialog != null
												&& mPDialog.isShowing()) {
											mPDialog.dismiss();
										}
									}
								});
							}
						};
						c.start();
					}
				};
				c.start();
			} else {
				CountDownTimer c = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						CountDownTimer c = new CountDownTimer(1000, 200) {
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
						c.start();
					}
				};
				c.start();

			}
		} else if (requestAction == 49) {
			// Same timing as action 48, but the page's replyPostCallback also gets mPostId, the
			// reply that was answered. mPostId is then set to 0 so the next send goes to the
			// topic.
			if (dataPacket.errCode == 0) {
				CountDownTimer c = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						mPDialog.setTitleText("发送成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						CountDownTimer c = new CountDownTimer(1000, 200) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											String newpostId = dataPacket.data
													.getString("postid");
											final StringBuilder sb = new StringBuilder();
											// 回复内容转义后作为 JS 字符串传入
											sb.append("javascript:")
													.append("replyPostCallback(")
													.append('"')
													.append(mPostId).append('"')
													.append(",")
													.append(JSONObject.quote(mReplyET.getText()
															.toString()))
													.append(",")
													.append('"').append(newpostId)
													.append('"').append(")");
											Log.e("topic", "jsString"
													+ sb.toString());
											mWeb.loadUrl(sb.toString());
											mPostId = 0;
											mReplyET.setText("");
											mReplyET.setHint(getResources()
													.getString(R.string.reply_hint));
											if (mPDialog != null
													&& mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						};
						c.start();
					}
				};
				c.start();
			} else {
				CountDownTimer c = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						CountDownTimer c = new CountDownTimer(1000, 200) {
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
						c.start();
					}
				};
				c.start();

			}
		} else if (requestAction == 69) {
			Log.e("dele", "删除成功");
			// Deleting a reply succeeded. After 600 ms the dialog shows success, and 100 ms later
			// deletePostCallback removes mPostId from the page. The reply target and input are
			// then reset.
			if (dataPacket.errCode == 0) {
				CountDownTimer c = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						mPDialog.setTitleText("删除成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						CountDownTimer c = new CountDownTimer(100, 100) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										final StringBuilder sb = new StringBuilder();
										sb.append("javascript:")
												.append("deletePostCallback(")
												.append('"').append(mPostId)
												.append('"').append(")");
										Log.e("topic",
												"jsString" + sb.toString());
										mWeb.loadUrl(sb.toString());
										mPostId = 0;
										mReplyET.setText("");
										mReplyET.setHint(getResources()
												.getString(R.string.reply_hint));
										if (mPDialog != null
												&& mPDialog.isShowing()) {
											mPDialog.dismiss();
										}
									}
								});
							}
						};
						c.start();
					}
				};
				c.start();
			} else {
				CountDownTimer c = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						CountDownTimer c = new CountDownTimer(100, 100) {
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
						c.start();
					}
				};
				c.start();
			}

		} else if (requestAction == 50) {
			// Favourite added. Both topic objects are marked, the page is told, and the caller's
			// topic is broadcast so other screens can update.
			if (dataPacket.errCode == 0) {
				// Updates both topics, tells the page, and broadcasts the change.
				mTopicResult.mFaved = 1;
				mTopicDayRecommandResult.mFaved = 1;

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

			// Favourite removed. This mirrors the branch above with mFaved 0 and a different
			// broadcast action.
			if (dataPacket.errCode == 0) {
				mTopicResult.mFaved = 0;
				mTopicDayRecommandResult.mFaved = 0;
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
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, final Object extra) {
		if (requestAction == 20) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchToFaildView();
				}
			});

		} else if (requestAction == 39) {
			loadReply = true;
			mWeb.post(new Runnable() {
				@Override
				public void run() {
					mWeb.loadUrl("javascript:formatPosts({err:2})");
				}
			});
		} else if (requestAction == 48 || requestAction == 49) {
			CountDownTimer c = new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					CountDownTimer c = new CountDownTimer(1000, 200) {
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
					c.start();
				}
			};
			c.start();
		} else if (requestAction == 69) {
			CountDownTimer c = new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					CountDownTimer c = new CountDownTimer(1000, 200) {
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
					c.start();
				}
			};
			c.start();

		}

	}

	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {
		if (requestAction == 39) {
			loadReply = true;
		}
	}

	/**
	 * Parses the topic into a new object, shows the content, rebuilds mTopicsListItem, and passes
	 * mTopicJsonString to the page's formatTopic3. It then applies the current theme, which also
	 * repaints the like button from the server's mSupported. A non-zero errCode shows the error
	 * page. A parse error only prints, and the spinner stays visible.
	 */
	private void getTopic(ResponseDataPacket dataPacket) {
		mTopicDayRecommandResult = new TopicDayRecommandResult();
		try {
			if (dataPacket.errCode == 0) {
				mTopicDayRecommandResult.parseJson(dataPacket.data);
				switchToContentView();
				setSupport(mTopicDayRecommandResult);
				if (mTopicDayRecommandResult.mType != 1 && mTopicDayRecommandResult.mType != 2
						&& mTopicDayRecommandResult.mType != 3) {
					int mType = mTopicDayRecommandResult.mType;
				}
				mWeb.post(new Runnable() {
					@Override
					public void run() {
						mWeb.loadUrl("javascript:formatTopic3("
								+ mTopicDayRecommandResult.mTopicJsonString + ")");
					}
				});
				if (LorvotraApplication.getInstance().isNightMode) {
					setNightMode();
				} else {
					setDayMode();
				}
				// 滚动到顶部
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(View.FOCUS_UP);
					}
				});
			} else {
				switchToErrContentView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only the first Back event of a press. If the delete prompt is open, Back goes to
	 * HGAlertDlg.onBackPressed and the event is consumed. Otherwise the screen finishes with the
	 * slide transition and false is returned. Every other key also returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isIntercept = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (dlg != null) {
				HGAlertDlg.onBackPressed((Activity) mContext);
				isIntercept = true;
			} else {
				((Activity) mContext).finish();
				UiUtils.rightIn(mContext);
			}

		}
		return isIntercept;
	}

	/**
	 * isSelf compares the logged-in uid with the author of the caller's topic. The like button
	 * toggles on the fetched mSupported: above 0 it cancels, otherwise it likes unless isSelf.
	 * Each path clears its FromJs flag so the success handler also updates the page.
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
		case R.id.rl_image_support:
			if (mTopicDayRecommandResult.mInBlacklistMe == 1) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
			} else {
				if (mTopicDayRecommandResult.mSupported > 0) {
                    isCancelSupportFromJs = false;
					setCancelSupportClick();

				} else {
					if (isSelf) {
						Toast.makeText(mContext, "您不能对自己点赞！",
								Toast.LENGTH_SHORT).show();
					} else {
                        isSupportFromJs = false;
						setSupportOnClick();
					}
				}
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
	 * Both branches read the same trimmed text. It sends action 49 with the fetched topic's board
	 * id and the target post id, and mIsSupportTopic is false.
	 */
	private void sendTopicReplyToReply(int postId) {
		String replyContent;
		if (mIsReplyTopic == 1) {
			replyContent = mReplyET.getText().toString().trim();
		} else {
			replyContent = mReplyET.getText().toString().trim();
		}
		TopicCreateReply object = AppModelBuilder.buildCreateReply(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                mTopicDayRecommandResult.mBoardid, mTopicResult.mId,
                mTopicResult.mType, postId,
				replyContent);
        object.mIsSupportTopic = false;
		final BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 49;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * The progress dialog is created before the text is checked, and the 48 and 49 response
     * branches later reuse this mPDialog. Text that trims to empty, such as three spaces, closes
     * the dialog and shows a toast. A positive mPostId sends a reply to a reply, and otherwise the
     * reply goes to the topic with post id 0.
     */
    private void sendTopicReply() {
        InputUtil.HideKeyboard(mReplyET);
		mPDialog = new CustomDialog(mContext, 5)
				.setTitleText("正在发送...");
		mPDialog.show();
		mPDialog.setCancelable(false);
		final String replyContent = mReplyET.getText().toString().trim();
        if (replyContent.length() > 0) {
            if (mPostId > 0) {
                sendTopicReplyToReply(mPostId);
            } else {
                TopicCreateReply object = AppModelBuilder.buildCreateReply(
                        LorvotraApplication.getInstance().getUserLoginResult().mToken,
                        mTopicDayRecommandResult.mBoardid,
                        mTopicResult.mId, mTopicResult.mType, 0,
                        replyContent);
                object.mIsSupportTopic = true;
                final BaseRequestPacket packet = new BaseRequestPacket();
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
	 * Request code 10 is the more menu. popTag 17 toggles the favourite through collectTopic, and
	 * popTag 18 reapplies the theme that isNightMode now selects. Every result, including
	 * cancelled ones, is then passed to the social SDK's SSO handler for its request code, if one
	 * is registered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 10: {
				int resultTag = data.getIntExtra("popTag", -1);
				switch (resultTag) {
				case 17:
					collectTopic();
					break;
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
			}
			default:
				break;
			}
		}
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				this.getClass().getName(), RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Closes any open dialogs and asks ClientEngine to cancel the tasks it holds for this
	 * callback.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		if (dlg != null)
			dlg.dismiss();
		mClientEngine.cancelTask(this);
	}

	/* 获取当前View的整个屏幕截图 */
	public Bitmap getLayoutBitmap(View view) {
		// 启用DrawingCache并创建位图
		view.invalidate();
		view.setDrawingCacheEnabled(true);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// 创建在当前view的位图
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to filePath. If the file already exists, the
	 * stream truncates it and the new image replaces it. An IOException is only printed, so the
	 * caller cannot tell whether the write worked.
	 */
	private void saveDrawableToCache(Bitmap bitmap, String filePath) {
		try {
			File file = new File(filePath);
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			try {
				bitmap.compress(CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				closeStream(outStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	String cropPath = "";
	String imageThumbnail = "";// 缩略图里的图片

	/**
	 * When confirmed, it works on a background thread. If the file at cropPath exists, it decodes
	 * it, watermarks it with the author name, overwrites cropPath, and copies the result into the
	 * app's folder under Constants.CACHEPATH, named after the topic picture's URL. The result goes
	 * to mHandler, and a successful copy is also registered with the media scanner. mDlg is
	 * cleared whether or not the user confirmed.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm, int pos) {

		if (isConfirm) {

			new Thread() {
				@Override
				public void run() {
					String url = mTopicDayRecommandResult.mPic;
					String imageName = FileUtil.getFileName(url);
					File file = FileUtil.createFile(Constants.CACHEPATH + "/派代随身/", imageName);
					boolean res = false;
					File localFile = new File(cropPath);
					if (localFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(cropPath);

						saveDrawableToCache(
								ImageUtils.watermarkBitmap(
										ImageUtils.recycleBitmap(bitmap),
										mTopicDayRecommandResult.mAuthor.mName,
										mContext,
										new BitmapFactory.Options()), cropPath);
						res = FileHelper.copyFile(cropPath, file.getAbsolutePath());
					}
					if (res) {
						Message msg = Message.obtain();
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
	 * Reads the whole stream into memory in 2048-byte chunks, then decodes bounds only to learn
	 * the size. When isFlag is set, it estimates 4 bytes per pixel. For example, 1000 by 1000
	 * gives 4,000,000, which is under the threshold and keeps inSampleSize 1. Larger images get a
	 * sample size from ImageUtils. The full decode is then watermarked. A null stream, an
	 * OutOfMemoryError or any exception gives null, and both streams are closed in every case.
	 */
	public Bitmap doBitmapFile(InputStream in, boolean isFlag) {
		Bitmap mbitmap = null;
		if (in == null) {

		} else {
			ByteArrayOutputStream outStream = null;
			try {
				outStream = new ByteArrayOutputStream();
				byte[] bytes = new byte[2048];
				int len = 0;
				while ((len = in.read(bytes)) != -1) {
					outStream.write(bytes, 0, len);
					outStream.flush();
				}

				byte[] data = new byte[outStream.toByteArray().length];
				data = outStream.toByteArray();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inTempStorage = new byte[16 * 1024];
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inInputShareable = true;
				options.inPurgeable = true;
				options.inDither = false;
				// 只读取尺寸
				BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
				if (isFlag) {
					int inSampleSize = 1;
					int width = options.outWidth;
					int height = options.outHeight;
					int bitmapLength = width * height;
					bitmapLength = bitmapLength * 4;
					if (bitmapLength < 13631488) {
						inSampleSize = 1;
					} else {
						inSampleSize = ImageUtils.computeSampleSize(options, -1,
								204800 * 16);
					}
					options.inSampleSize = inSampleSize;
				}
				options.inJustDecodeBounds = false;
				mbitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				mbitmap = ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(mbitmap),
						"水印文字内容", mContext, options);
			} catch (OutOfMemoryError error) {
				System.gc();
				Log.e("BitmapDecode", error.getMessage().toString());
				error.printStackTrace();
				mbitmap = null;
			} catch (Exception e) {
				System.gc();
				Log.e("BitmapDecode", String.valueOf(e.getMessage()));
				mbitmap = null;
			} finally {
				closeStream(in);
				closeStream(outStream);
			}
		}
		return mbitmap;
	}

	/**
	 * Accepts null. A failure to close is logged, not thrown, so it cannot hide an earlier result
	 * or exception.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e("StreamUtil", "Could not close stream", e);
			}
		}
	}

	/**
	 * Points the fetched topic's mPic at the local file at cropPath, so later share and report
	 * screens get that path instead of the URL. It watermarks the file in place, then opens the
	 * image share popup at the bottom of the screen.
	 */
	@Override
	public void onAlertDlgShareClicked(boolean isShare, int pos) {
		if (isShare) {
			mTopicDayRecommandResult.mPic = cropPath;
			Bitmap bitmap = BitmapFactory.decodeFile(mTopicDayRecommandResult.mPic);
			saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils
							.recycleBitmap(bitmap),
							mTopicDayRecommandResult.mAuthor.mName,
							mContext, new BitmapFactory.Options()),
					mTopicDayRecommandResult.mPic);

			TopicResult topicResult = new TopicResult();
			topicResult.mPic = mTopicDayRecommandResult.mPic;
			topicResult.mMLink = mTopicDayRecommandResult.mMLink;
			topicResult.mTitle = mTopicDayRecommandResult.mTitle;
			CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow(
					(Activity) mContext, topicResult);
			popupWindow.showAtLocation((View) findViewById(R.id.rootView),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 收藏
	 */
	public void collectTopic() {
		TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				mTopicResult.mId, mTopicResult.mType);
		final BaseRequestPacket packet = new BaseRequestPacket();
		if (mTopicDayRecommandResult.mFaved == 1) {
			packet.action = 51;
		} else {
			packet.action = 50;
		}
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * 分享
	 */
	public void shareTopic() {
		Intent intent = new Intent(TopicDayRecommandActivity.this,
				PopShareActivity.class);
		TopicResult result = new TopicResult();
        result.mPic = mTopicDayRecommandResult.mPic;
        result.mText = mTopicDayRecommandResult.mText;
        result.mMLink = mTopicDayRecommandResult.mMLink;
        result.mTitle = mTopicDayRecommandResult.mTitle;
        result.mId = mTopicResult.mId;
		intent.putExtra("topic", result);
		startActivity(intent);
	}

	/**
	 * 下拉菜单
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View parent, int postid, int authorid,
			String contents) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View view;
		if (LorvotraApplication.getInstance().isNightMode) {
			view = inflater.inflate(R.layout.night_pop_topic_reply, null);
		} else {
			view = inflater.inflate(R.layout.pop_topic_reply, null);
		}
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		initPop(view, postid, authorid, contents);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.transparent_bg));
		popWindow.setTouchable(true);
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		} else {
			popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * The logged-in user's id is taken as the part of the token before the first @, so a token of
	 * the form uid@rest gives uid. That part must be numeric, or Integer.parseInt throws. The
	 * author of the reply gets Delete, which goes through the same confirm prompt as deletePost,
	 * and anyone else gets Report.
	 */
	public void initPop(View view, final int postid, final int authorid,
			final String contents) {

		view.findViewById(R.id.ll_pop_content).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (popWindow.isShowing()) {
							popWindow.dismiss();
						}
					}
				});

		report = (TextView) view.findViewById(R.id.report);
		copy = (TextView) view.findViewById(R.id.copy);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		String id = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0];
		Log.e("w", id + "----------");
		if (authorid == Integer.parseInt(id)) {
			report.setText("删除");
			report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPostId = postid;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dlg == null) {
								dlg = HGAlertDlg.showDlg("您确认删除此回复?",
										null, TopicDayRecommandActivity.this,
										TopicDayRecommandActivity.this);
							}
							String name = Thread.currentThread().getName();
							Log.e("dev_log", "UI:"+name);
						}
					});
					popWindow.dismiss();
				}
			});
		} else {
			report.setText("举报");
			report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, TopicReportActivity.class);
					TopicResult result = new TopicResult();
                    result.mPic = mTopicDayRecommandResult.mPic;
                    result.mText = mTopicDayRecommandResult.mText;
                    result.mMLink = mTopicDayRecommandResult.mMLink;
                    result.mTitle = mTopicDayRecommandResult.mTitle;
                    result.mId = mTopicResult.mId;
                    result.mType = mTopicResult.mType;
					intent.putExtra("topic", result);
					intent.putExtra("postid", postid);
					startActivity(intent);
					popWindow.dismiss();
				}
			});
		}

		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				copyToClipboard(TopicDayRecommandActivity.this, contents);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

	}

	/**
	 * Uses the older text-only android.text.ClipboardManager. setText replaces whatever the
	 * clipboard held.
	 */
	private void copyToClipboard(Activity act, String content) {
		ClipboardManager clipboard = (ClipboardManager) act
				.getSystemService(Activity.CLIPBOARD_SERVICE);
		clipboard.setText(content);
		Toast.makeText(mContext, "成功复制", Toast.LENGTH_SHORT).show();
	}

	/**
	 * On confirm, it sends action 69 for mPostId with the caller's id and type, and shows an
	 * undismissable progress dialog that the 69 handlers later close. dlg is cleared in both
	 * cases, so deletePost can open a new prompt and onKeyDown stops sending Back to the dialog.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			final DeleteReply dleReplyobject = AppModelBuilder.buildDeleteRelpy(
					String.valueOf(mTopicResult.mId),
					String.valueOf(mTopicResult.mType), String.valueOf(mPostId),
					LorvotraApplication.getInstance().getUserLoginResult().mToken);
			BaseRequestPacket dleReplypacket = new BaseRequestPacket();
			dleReplypacket.action = 69;
			dleReplypacket.object = dleReplyobject;
			mClientEngine.httpGetRequestEx(dleReplypacket, this);
			mPDialog = new CustomDialog(mContext, 5)
					.setTitleText("正在努力删除...");
			mPDialog.show();
			mPDialog.setCancelable(false);
		}
		dlg = null;
	}

	/**
	 * 切换到日间模式
	 * */
	private void setDayMode() {
		mRootView.setBackgroundResource(R.color.day_mode_bg);
		mTvTitle.setTextColor(getResources()
				.getColor(R.color.color_black_text));
		mImageMore.setImageResource(R.drawable.more);
		mImageLeft.setImageResource(R.drawable.icon_back_all);
		mRlTitleBar.setBackgroundResource(R.drawable.title_bg);

		mRlImageShare
				.setBackgroundResource(R.drawable.topic_detail_reply_share_bg);
		mImageReplyShare.setImageResource(R.drawable.day_recommand_share_but);
		// The like icon follows mSupported of the fetched topic.
		if (mTopicDayRecommandResult.mSupported == 0) {
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_support);
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
		} else {
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_supported);
		}
		mSendText.setTextColor(getResources().getColor(R.color.theme_color));
		mReplyET.setHintTextColor(getResources().getColor(
				R.color.search_hint_color));
		mReplyET.setTextColor(getResources().getColor(R.color.common_grays));
		mReplyET.setBackgroundResource(R.drawable.pm_dialog_edittext_bg);
		Drawable etDrawable = getResources().getDrawable(
				R.drawable.icon_reply_hint);
		etDrawable.setBounds(0, 0, etDrawable.getMinimumWidth(),
				etDrawable.getMinimumHeight());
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
	 * 切换到夜间模式
	 * */
	private void setNightMode() {
		mRootView.setBackgroundResource(R.color.night_mode_bg);
		mTvTitle.setTextColor(getResources().getColor(
				R.color.night_mode_title_text));
		mImageMore.setImageResource(R.drawable.night_mode_more);
		mImageLeft.setImageResource(R.drawable.night_mode_icon_back_all);
		mRlTitleBar.setBackgroundResource(R.drawable.night_mode_title_bg);
		mImageReplyShare.setImageResource(R.drawable.night_mode_share_but);
		mRlImageShare
				.setBackgroundResource(R.drawable.night_mode_topic_detail_share_ng);
		if (mTopicDayRecommandResult.mSupported == 0) {
			mImageReplySupport
					.setImageResource(R.drawable.night_mode_inputbox_support_nomal);
			mRlImageSupport
					.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_normal);
		} else {
			mImageReplySupport
					.setImageResource(R.drawable.night_mode_inputbox_support_pressed);
			mRlImageSupport
					.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_pressed);
		}
		mSendText.setTextColor(getResources().getColor(R.color.night_mode_red_text));
		mReplyET.setBackgroundResource(R.drawable.night_mode_pm_dialog_edit_bg);
		mReplyET.setHintTextColor(getResources().getColor(
				R.color.night_mode_edit_hint_text));

		mBottomReplyll.setBackgroundResource(R.color.night_mode_input_boxbg);

		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.night_mode_icon_reply_hint);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		mReplyET.setCompoundDrawables(leftDrawable, null, null, null);
		mInputBoxLine.setBackgroundResource(R.color.night_mode_line_bg);
		mReplyOk.setBackgroundResource(R.color.night_mode_input_boxbg);
		mWeb.post(new Runnable() {
			@Override
			public void run() {
				mWeb.loadUrl("javascript:setNight(1)");
			}
		});
	}

	/**
	 * Adds one saved file to the media store. The constructor connects, onMediaScannerConnected
	 * asks for the scan of that file, and onScanCompleted disconnects, so each instance handles
	 * exactly one file.
	 */
	private static class MediaScannerNotifier implements MediaScannerConnectionClient {
		private MediaScannerConnection mConnection;
		private File mFile;

		public MediaScannerNotifier(Context context, File f) {
			mFile = f;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		/**
		 * Called once the connection to the media scanner is established.
		 */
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
