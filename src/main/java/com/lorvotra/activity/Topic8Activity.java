/*
 * Shows one topic in detail, partly in native header views and partly in an HTML template inside a
 * WebView. initData loads the template and requests the topic (action 20); onSuccess routes each
 * response by its action number, and getTopic fills the header and passes the raw JSON to page
 * functions. Replies arrive in pages through action 39. The page calls back through JSObject, and
 * the confirm dialogs, the more menu and the receiver lead to requests whose results return to
 * onSuccess or onRequestFailure. mTopicResult, mPostId, mAlertDlgtAG, page, next and loadReply are
 * the state these paths share.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.BorderScrollView;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.CustomListViewShareImagePopupWindow;
import com.lorvotra.widget.CustomWebView;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.NoLineClickableSpan;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TextViewFixTouchConsume;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import io.rong.imkit.RongIM;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own network results through IRequestDataPacketCallback, clicks on the header and
 * reply bar, the confirm answers of HGAlertDlg and the save and share answers of HGSaveDlg, so
 * every one of these arrives as a method of this activity.
 */
public class  Topic8Activity extends BaseActivity implements IRequestDataPacketCallback, View.OnClickListener,
		HGAlertDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgClickListener,
		HGSaveDlg.HGAlertDlgShareClickListener {
	public static final String TAG = "TopicActivity";
	public static final String ARTICLE_VIEW = "file:///android_asset/detail.html";
	/**
	 * Name under which initData registers JSObject with the WebView, so the template's scripts
	 * reach its methods as android.methodName(...).
	 */
	private static final String INTERFACE_NAME = "android";
	/**
	 * Message codes posted to handler by the image-save worker thread in
	 * onAlertDlgClicked(boolean, int); handler turns each into a success or failure toast on the
	 * main thread.
	 */
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	private static final int MSG_DL_IMAGE_FAILED = 4344;


	/**
	 * Registered in initData and unregistered in onDestroy; it reacts to other screens reporting
	 * that a reply or the whole topic was deleted.
	 */
	private Topic8Receiver mTopic8Receiver;

	/**
	 * Tags stored in mAlertDlgtAG just before an HGAlertDlg opens. onAlertDlgClicked reads the tag
	 * to choose the request to send, and onSuccess reads it again for actions 296 and 297 to tell
	 * setting from cancelling.
	 */
	private static final String ALERT_TAG_ADD_BLACK_LIST = "add_black_list";
	private static final String ALERT_TAG_DET_BLACK_LIST = "det_black_list";
	private static final String ALERT_TAG_SET_TOP = "setTop";
	private static final String ALERT_TAG_CANCEL_TOP = "cancelTop";
	private static final String ALERT_TAG_SET_BEST = "setBest";
	private static final String ALERT_TAG_CANCEL_BEST = "cancelBest";
	private static final String ALERT_TAG_DELECT = "delect";
	private Display mDisplay;
	private LinearLayout mHeaderLayout;
	private RelativeLayout mTopicImageRl;
	private ImageView mOneImage;
	private View mRootView;
	private BorderScrollView mScrollView;
	private RelativeLayout mRlTitleBar;
	private View mContentView;
	private LinearLayout mLoadView;
	private ImageView mAnimationView;
	private RoundedImageView mIvAvator;
	private TextView mTopicUserName;
	private TextView mPostTime;
	private ImageView mImageSupportUsers;
	private CustomGridView mGridView;
	private TextView mTvTitle;
	private TextView mSendText;
	private View mReplyOk;
	private TextView mTvSupportnNm;
	private ImageView mImageLeft;
	private ImageView mIvChat;
	private ImageView mImageMore;
	private TextView mJob;
	private TextView mTrade;
	private View mInputBoxLine;
	private RelativeLayout mBottomReplyll;
	private CustomWebView mWeb;
	private TextViewFixTouchConsume mTvSummary;
	private View mlinkContent;// 网页链接
	private TextView mLinkTitle;
	private ImageView mLinkImage;
	private Context mContext;

	private TextView report, copy;
	private LinearLayout cancel;

	private EditText mReplyET;
	private CustomGridView mPicsGridView;

	private JSObject mJObject;
	private LinearLayout mLlJobTrade;
	private LinearLayout errPage;
	private TextView errmsg;
	private View mJobTradeLine;
	/**
	 * Set before the delete confirm dialog opens: true makes a confirmed ALERT_TAG_DELECT delete
	 * the topic (action 68), false deletes the reply held in mPostId (action 69).
	 */
	private boolean isDelTopic = false;
	/**
	 * Starts as the Serializable extra "topic" of the launch intent, whose id and type drive the
	 * first detail request; getTopic then replaces it with the parsed server result, and later
	 * handlers change its flags (supported, faved, top mode, best, blacklist) in place.
	 */
	private AppModel.TopicResult mTopicResult;
	/**
	 * Built by setSupport from the topic id, type, visible supporter list and support count;
	 * SupportUsersAdapter renders it, and both support toggles move its count by one before
	 * refreshing the adapter.
	 */
	private AppListItem.TopicsListItem mTopicsListItem;
	private SupportUsersAdapter mSupportUsersAdapter;
	private View mRlSupportContent;
	private ImagesAdapter mPicsAdapter;

	/**
	 * Grid widths worked out once in initData from the thumbnail width; getTopic gives the picture
	 * grid mTwoPicWidth for exactly four pictures and mThreePicWidth for any other count above
	 * one.
	 */
	private int mThreePicWidth, mTwoPicWidth;
	private ImageView mImageReplySupport, mImageReplyShare;

	private String mAuthorName;
	private int mIsReplyTopic;// 是回复的文章还是回复的回复
	/**
	 * Reply targeted by the next send, delete or report; 0 means the topic itself. replyPost,
	 * deletePost and the reply popup set it, a touch-down on the web view clears it, and the
	 * successful reply-to-reply and reply-delete flows reset it to 0.
	 */
	private int mPostId;

	private Drawable drawableClose;
	private Drawable drawableOn;
	/**
	 * Read by onSuccess: while false, a successful action 40 (for the second flag, action 326)
	 * also calls the page callback that marks the topic supported or unsupported. Every assignment
	 * in this class sets false.
	 */
	private boolean isSupportFromJs;
	private boolean isCancelSupportFromJs;
	/**
	 * page is the reply page to request next; next is the server's mNext from the last reply page.
	 * On a successful page, next == 1 moves page up by one and anything else sets page to 0, which
	 * also stops getTopicReplys. Example: page 1 with mNext 1 leaves page 2; a later mNext 0
	 * leaves page 0.
	 */
	private int page = 1;
	private int next = 1;

	private View mRlFailView;

	private View mImageFailBut;

	private View mRlImageSupport;

	/**
	 * Avatar options: the default avatar stands in while loading, for an empty URI and on failure;
	 * RGB_565 takes two bytes per pixel instead of four, and images fade in over 300 ms.
	 */
	private DisplayImageOptions options;

	/**
	 * Same settings with the link placeholder picture, used for the preview image of link topics.
	 */
	private DisplayImageOptions optionsLink;

	private View mRlImageShare;

	private View mRlPersonInfo;

	private View mRlImageSupportUsers;

	private View mRlTheyAllSupport;

	private String mAction;

	/**
	 * Guards the reply request: false from the moment an action 39 request is sent until its
	 * success, error code, JSON error, request failure or analysis failure sets it back to true,
	 * so scroll events do not send a second page request while one is pending.
	 */
	private boolean loadReply = true;

	private ClientEngine mClientEngine;

	/**
	 * Confirm dialog currently open, or null. onKeyDown hands back presses to it while non-null,
	 * deletePost and the reply popup open a new one only while it is null, and onAlertDlgClicked
	 * clears it on either answer.
	 */
	private HGAlertDlg dlg;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper; the save worker
	 * thread posts the MSG_DL_IMAGE_* codes here because the toasts must be shown from a looper
	 * thread.
	 */
	private Handler handler = new Handler() {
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
		};
	};

	/**
	 * Progress dialog for the request in flight. Each path that sends actions 48, 49, 68, 69, 296,
	 * 297, 304 or 305 creates it, and the result handlers use it without a null check inside
	 * timers to retitle it with the outcome and then dismiss it.
	 */
	CustomDialog mPDialog;

	private HGSaveDlg mDlg;

	/**
	 * Reply-action popup built by showPopupWindow; the listeners set up in initPop dismiss this
	 * same field, so it is assigned before initPop runs.
	 */
	private PopupWindow popWindow;

	/**
	 * The option sets come first because getTopic uses them later; findView must run before
	 * switchToLoadView and initData, which both use the bound views, and initData comes last
	 * because it starts the page load and the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_view);
		mContext = this;
		UmengAgent.onEvent(mContext, "article_view");
		// Circular avatars in the header use these options; the image loader caches each decoded
		// picture both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		optionsLink = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.link_defalut_pic)
				.showImageForEmptyUri(R.drawable.link_defalut_pic)
				.showImageOnFail(R.drawable.link_defalut_pic)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		findView();
		switchToLoadView();
		initData();
	}

	/**
	 * Binds the views and attaches the listeners that do not depend on the loaded topic; the
	 * support buttons get their listeners later in initReplySupport and initSupportView, after
	 * getTopic has a result.
	 */
	private void findView() {
		mRootView = findViewById(R.id.rootView);
		mlinkContent = findViewById(R.id.link_layout);
		mLinkTitle = (TextView) findViewById(R.id.tv_link_title);
		mLinkImage = (ImageView) findViewById(R.id.image_link);
		mRlImageSupportUsers = findViewById(R.id.rl_image_support_users_bg);
		mRlPersonInfo = findViewById(R.id.rl_person_info);

		mRlFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		errPage = (LinearLayout) findViewById(R.id.err_page);
		errmsg = (TextView) findViewById(R.id.err_text);
		mHeaderLayout = (LinearLayout) findViewById(R.id.topic_header);
		mTopicImageRl = (RelativeLayout) findViewById(R.id.rl_topic_image);
		mOneImage = (ImageView) findViewById(R.id.iv_content);

		mPicsGridView = (CustomGridView) findViewById(R.id.gv_image_content);

		mRlImageSupport = findViewById(R.id.rl_image_support);
		mRlImageShare = findViewById(R.id.rl_image_share);
		mImageReplySupport = (ImageView) findViewById(R.id.image_support);
		mImageReplyShare = (ImageView) findViewById(R.id.image_share);

		mRlImageShare.setOnClickListener(this);

		mInputBoxLine = findViewById(R.id.reply_box_separator);
		mJobTradeLine = findViewById(R.id.job_and_trade_line);
		mPostTime = (TextView) findViewById(R.id.tv_posttime);
		mIvChat = (ImageView) findViewById(R.id.iv_chat);
		mIvChat.setOnClickListener(this);
		mIvAvator = (RoundedImageView) findViewById(R.id.iv_avatar);
		mTopicUserName = (TextView) findViewById(R.id.tv_name);
		mLlJobTrade = (LinearLayout) findViewById(R.id.ll_job_trade);
		mJob = (TextView) findViewById(R.id.tv_job);
		mTrade = (TextView) findViewById(R.id.tv_trade);
		mTvSupportnNm = (TextView) findViewById(R.id.tv_support);
		mScrollView = (BorderScrollView) findViewById(R.id.scrollView);
		// Reaching the bottom of the scroll view asks for the next reply page; getTopicReplys
		// itself drops the call when no more pages exist or a request is pending.
		mScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				getTopicReplys();
			}
		});

		mRlTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
		mTvTitle = (TextView) findViewById(R.id.title_txt);
		mImageMore = (ImageView) findViewById(R.id.more);
		mWeb = (CustomWebView) findViewById(R.id.webview);
		mLoadView = (LinearLayout) findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
		mReplyET = (EditText) findViewById(R.id.reply_edit_text);
		mReplyOk = findViewById(R.id.ll_send);
		// Send stays disabled until the text watcher below sees at least one character.
		mReplyOk.setEnabled(false);
		mSendText = (TextView) findViewById(R.id.send_txt);
		mReplyET.requestFocus();
		// 标题
		mTvSummary = (TextViewFixTouchConsume) findViewById(R.id.tv_title);

		// Swaps the reply bar between two states: with empty text the share and support buttons
		// show and the send label hides; with any text the reverse happens and send turns enabled
		// in the theme colour. Spaces count as text here; sendTopicReply trims them and rejects an
		// all-space reply.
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
				// Each visibility change is made only when the current state differs, so repeated
				// edits within the same state leave the views alone.
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.gray));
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
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.theme_color));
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
	}

	/**
	 * Sets the reply bar's support icon and background from mTopicResult.mSupported (0 is not yet
	 * supported, anything else supported) and the night-mode flag; both branches leave the button
	 * enabled. Needs a parsed mTopicResult, so getTopic calls it.
	 */
	private void initReplySupport() {
		if (mTopicResult.mSupported == 0) {// 未点赞
			if (LorvotraApplication.getInstance().isNightMode) {
				mImageReplySupport
						.setImageResource(R.drawable.night_mode_inputbox_support_nomal);
				mRlImageSupport
						.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg);
			} else {
				mImageReplySupport
						.setImageResource(R.drawable.icon_day_recommand_support);
				mRlImageSupport
						.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);

			}
			mRlImageSupport.setEnabled(true);
		} else {
			if (LorvotraApplication.getInstance().isNightMode) {
				mImageReplySupport
						.setImageResource(R.drawable.night_mode_inputbox_support_pressed);
				mRlImageSupport
						.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg_p);
			} else {
				mRlImageSupport
						.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
				mImageReplySupport
						.setImageResource(R.drawable.icon_day_recommand_supported);
			}
			mRlImageSupport.setEnabled(true);
		}
		mRlImageSupport.setOnClickListener(this);
	}

	/**
	 * Besides colouring the supporters button for the current support state, it binds
	 * mImageSupportUsers, mRlTheyAllSupport, mRlSupportContent and mGridView, which setSupport and
	 * both support toggles use, so it has to run before any of them.
	 */
	private void initSupportView() {
		mImageSupportUsers = (ImageView) findViewById(R.id.image_support_users);
		if (mTopicResult.mSupported == 0) {
			if (LorvotraApplication.getInstance().isNightMode) {
				mImageSupportUsers
						.setImageResource(R.drawable.night_mode_detail_support_users);
				mRlImageSupportUsers
						.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg);
			} else {
				mImageSupportUsers
						.setImageResource(R.drawable.detail_support_users);
				mRlImageSupportUsers
						.setBackgroundResource(R.drawable.detail_support_users_bg);
			}

		} else {
			if (LorvotraApplication.getInstance().isNightMode) {
				mImageSupportUsers
						.setImageResource(R.drawable.night_mode_detail_support_users_p);
				mRlImageSupportUsers
						.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg_p);
			} else {
				mImageSupportUsers
						.setImageResource(R.drawable.detail_support_users_pressed);
				mRlImageSupportUsers
						.setBackgroundResource(R.drawable.detail_support_users_bg_pressed);
			}

		}
		mRlTheyAllSupport = findViewById(R.id.rl_they_all_support);
		mRlImageSupportUsers.setOnClickListener(this);
		mRlSupportContent = findViewById(R.id.rl_support);
		mGridView = (CustomGridView) findViewById(R.id.gv_content);
	}

	/**
	 * Copies the topic id and type with the server's visible supporter list and count into a fresh
	 * mTopicsListItem and builds the grid adapter from it. Its users list shares the same list
	 * object as item.mUsers, so later edits to mTopicResult.mUsers show up in the adapter.
	 */
	private void setSupport(final AppModel.TopicResult item) {
		mTopicsListItem = new AppListItem.TopicsListItem();
		mTopicsListItem.mTopicsId = mTopicResult.mId;
		mTopicsListItem.mType = mTopicResult.mType;
		mTopicsListItem.mUsers = item.mUsers;
		mTopicsListItem.mSupportCnt = item.mSupportCnt;
		mSupportUsersAdapter = new SupportUsersAdapter(mContext, mTopicsListItem);
		mGridView.setAdapter(mSupportUsersAdapter);
		// The block is shown only when the visible list has entries; its label counts mAllUsers
		// instead, so 20 supporters read "20人给了赞" even when the grid holds fewer cells.
		if (mTopicsListItem.mUsers.size() > 0) {
			mRlSupportContent.setVisibility(View.VISIBLE);
			mRlTheyAllSupport.setVisibility(View.VISIBLE);
			mTvSupportnNm.setText(item.mAllUsers.size() + "人给了赞");
			mGridView.setClickable(false);
			mGridView.setPressed(false);
			mSupportUsersAdapter.notifyDataSetChanged();
		} else {
			mRlSupportContent.setVisibility(View.GONE);
			mRlTheyAllSupport.setVisibility(View.GONE);

		}
		
	}

	/**
	 * Removes the current user's support locally first: flag set to 0, icons reset, the user
	 * dropped from mAllUsers, the visible list rebuilt and the count lowered by one; only then is
	 * action 326 sent. The local change stays whatever the server answers; a success only adds the
	 * page callback and a broadcast.
	 */
	private void setCancelSupportClick() {
		isCancelSupportFromJs = false;
		mTopicResult.mSupported = 0;
		if (LorvotraApplication.getInstance().isNightMode) {
			mImageReplySupport
					.setImageResource(R.drawable.night_mode_inputbox_support_nomal);
			mRlImageSupport
					.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_normal);
			mImageSupportUsers
					.setImageResource(R.drawable.night_mode_detail_support_users);
			mRlImageSupportUsers
					.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg);
		} else {
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_support);
			mImageSupportUsers
					.setImageResource(R.drawable.detail_support_users);
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
			mRlImageSupportUsers
					.setBackgroundResource(R.drawable.detail_support_users_bg);
		}
		// 删除点赞的列表中的当前用户
		String userId = LorvotraApplication.getInstance().getUserLoginResult()
				.mToken.split("@")[0];
		int i = 0;
		// Compares each supporter id, as text, with userId, the login token's prefix before the
		// first '@' (a token "42@abc" gives "42"), and removes the matching entry.
		for (i = 0; i < mTopicResult.mAllUsers.size(); i++) {
			AppListItem.UserListItem item = mTopicResult.mAllUsers.get(i);
			if (String.valueOf(item.mId).equals(userId)) {
				mTopicResult.mAllUsers.remove(i);
			}
		}

		// 防止删除一个用户之后，还有一个id为0头像自动出现的情况
		if (mTopicResult.mAllUsers.size() == 1
				&& mTopicResult.mAllUsers.get(0).mId == 0) {
			mTopicResult.mAllUsers.clear();
		}

		// 更新点赞列表
		if (mTopicResult.mAllUsers.size() != 0) {
			mTvSupportnNm.setText(mTopicResult.mAllUsers.size() + "人给了赞");
			mTopicResult.mUsers.clear();
			mTopicResult.mUsers.clear();
			// Rebuilds the visible list from mAllUsers: indices 0 to 11 are copied with type 0,
			// and when a thirteenth user exists one new item of type 1 is appended instead and the
			// loop stops. Example: 15 supporters give 12 user cells plus one type-1 cell.
			for (i = 0; i < mTopicResult.mAllUsers.size(); i++) {
				AppListItem.UserListItem item = mTopicResult.mAllUsers.get(i);
				if (i > 11) {
					AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
					moreitem.type = 1;
					mTopicResult.mUsers.add(moreitem);
					break;
				} else {
					item.type = 0;
					mTopicResult.mUsers.add(item);
				}
			}

		} else {// 如果点赞人数为0, 隐藏整块
			if (mRlSupportContent.getVisibility() == View.VISIBLE) {
				mRlSupportContent.setVisibility(View.GONE);
			}
			if (mRlTheyAllSupport.getVisibility() == View.VISIBLE) {
				mRlTheyAllSupport.setVisibility(View.GONE);
			}

			mTopicResult.mUsers.clear();
		}

		// The count change and refreshView keep the adapter in step with the rebuilt lists before
		// the request goes out.
		mTopicsListItem.mSupportCnt = mTopicsListItem.mSupportCnt - 1;
		mSupportUsersAdapter.refreshView(mTopicsListItem);
		// 给服务器发起请求， 告诉他我取消赞啦
		AppModel.CancelSupported object = AppModelBuilder.buildCancelSupported(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mId),
				String.valueOf(mTopicResult.mType));
		// Action 326 result returns to onSuccess, which calls cancelSupportTopicCallback in the
		// page and broadcasts the updated topic.
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 326;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Adds the current user's support locally: flag set to 1, pressed icons with a scale
	 * animation, the user inserted at the front of mAllUsers, the visible list rebuilt and the
	 * count raised by one, then action 40 is sent. As with cancelling, the local change is not
	 * undone when the server reports an error.
	 */
	private void setSupportOnClick() {
		UmengAgent.onEvent(mContext, "support");
		isSupportFromJs = false;
		mTopicResult.mSupported = 1;
		Animation mAnimationBg = AnimationUtils.loadAnimation(mContext,
				R.anim.support_scale_anim_with_bg);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.support_scale_anim);
		if (LorvotraApplication.getInstance().isNightMode) {
			mImageSupportUsers
					.setImageResource(R.drawable.night_mode_detail_support_users_p);
			mImageReplySupport
					.setImageResource(R.drawable.night_mode_inputbox_support_pressed);
			mRlImageSupport
					.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_pressed);
			mRlImageSupportUsers
					.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg_p);
		} else {
			mImageSupportUsers
					.setImageResource(R.drawable.detail_support_users_pressed);
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_supported);
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
			mRlImageSupportUsers
					.setBackgroundResource(R.drawable.detail_support_users_bg_pressed);
		}
		mImageReplySupport.startAnimation(mAnimationBg);

		mImageSupportUsers.startAnimation(mAnimation);
		AppListItem.UserListItem userListItem = new AppListItem.UserListItem();
		// The avatar comes from the login result read through AppModel.UserLoginResult.get, the
		// other fields from the application's in-memory login result.
		userListItem.mAvatar = AppModel.UserLoginResult.get(mContext).mAvatar;
		// Integer.parseInt of the token prefix throws NumberFormatException if the text before the
		// first '@' is not a plain integer, so the token must start with the numeric user id.
		userListItem.mId = Integer.parseInt(LorvotraApplication.getInstance()
				.getUserLoginResult().mToken.split("@")[0]);
		userListItem.mUserName = LorvotraApplication.getInstance()
				.getUserLoginResult().mName;
		userListItem.mSex = LorvotraApplication.getInstance()
				.getUserLoginResult().mSex;
		userListItem.mJob = LorvotraApplication.getInstance()
				.getUserLoginResult().mJobName;
		userListItem.mTrade = LorvotraApplication.getInstance()
				.getUserLoginResult().mTradeName;
		userListItem.type = 0;
		// Pattern yields a 19-character local time such as year-month-day followed by 24-hour time
		// with seconds, stored as the support time of the new entry.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String strTime = formatter.format(curDate);
		userListItem.mSupportTime = strTime;

		// 保存添加之前大小
		int size = mTopicResult.mAllUsers.size();
		mTopicResult.mAllUsers.add(0, userListItem);
		// size is the count from before the insert, so this picks whether the grid already had
		// supporters.
		if (size != 0) {
			mTvSupportnNm.setText(mTopicResult.mAllUsers.size() + "人给了赞");
			mTopicResult.mUsers.clear();
			// Same 12-cell cap as in setCancelSupportClick: users at indices 0 to 11 are shown, a
			// thirteenth adds one type-1 cell and ends the loop.
			for (int i = 0; i < mTopicResult.mAllUsers.size(); i++) {
				AppListItem.UserListItem item = mTopicResult.mAllUsers
						.get(i);
				if (i > 11) {
					AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
					moreitem.type = 1;
					mTopicResult.mUsers.add(moreitem);
					break;
				} else {
					item.type = 0;
					mTopicResult.mUsers.add(item);
				}
			}

		} else {
			// First supporter: the visible list becomes the current user followed by a new item of
			// type 2, and the hidden block is made visible.
			mTopicResult.mUsers.add(userListItem);
			AppListItem.UserListItem item = new AppListItem.UserListItem();
			item.type = 2;
			mTopicResult.mUsers.add(1, item);
			mRlSupportContent.setVisibility(View.VISIBLE);
			mRlTheyAllSupport.setVisibility(View.VISIBLE);
			mGridView.setClickable(false);
			mGridView.setPressed(false);
		}

		// The adapter reads its count from mTopicsListItem, so the raise comes before refreshView.
		mTopicsListItem.mSupportCnt = mTopicsListItem.mSupportCnt + 1;
		mSupportUsersAdapter.refreshView(mTopicsListItem);

		// 给服务器发起请求， 告诉他我在点赞
		AppModel.TopicSupport object = AppModelBuilder.buildTopicSupport(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				mTopicResult.mId, mTopicResult.mType, 0);
		// True here for topic support; supportPost builds the same model with a post id and sets
		// it false.
		object.mIsSupportTopic = true;
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 40;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Shows the window anchored at the bottom of titleBaarView's window, then applies animation,
	 * focus and outside-touch settings; the closing update() pushes those later settings onto the
	 * window already showing. The empty ColorDrawable background lets outside touches dismiss it.
	 */
	@SuppressLint("NewApi")
	public void setPopWindow(PopupWindow mPopWindow, View titleBaarView) {// 动态设置popwindow
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAtLocation(titleBaarView, Gravity.BOTTOM, 0, 0);
		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.update();
	}

	/**
	 * Sizes the picture grid, registers the receiver, reads the launch intent, wires the title
	 * bar, configures the WebView with its client and JS bridge, sends the first detail request
	 * and loads the template for the current theme.
	 */
	private void initData() {
		int screenWidth = DevicesUtils
				.getListImageThumbnailWdith((Activity) mContext);
		int horizentalSpace = mContext.getResources().getDimensionPixelSize(
				R.dimen.topic_images_grid_padding);
		int horizentalPadding = mContext.getResources().getDimensionPixelSize(
				R.dimen.margins);
		// One cell is a third of the thumbnail width after two gaps and two side margins. Example
		// with width 720, gap 10 and margin 20: (720 - 20 - 40) / 3 = 220, so mTwoPicWidth = 220 *
		// 2 + 10 = 450 and mThreePicWidth = 220 * 3 + 20 * 2 = 700.
		int onePicWidth = (screenWidth - horizentalSpace * 2
				- horizentalPadding * 2) / 3;
		mTwoPicWidth = onePicWidth * 2 + horizentalSpace;
		mThreePicWidth = onePicWidth * 3 + horizentalPadding * 2;
		
		// First action means a reported reply was deleted and must vanish from the page; the
		// second means the topic itself was deleted and this screen closes.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvotra.report.sucess.to.delect.reply.action");
		intentFilter.addAction("com.lorvotra.report.sucess.to.delect.topic.action");
		mTopic8Receiver = new Topic8Receiver();
		registerReceiver(mTopic8Receiver, intentFilter);
		
		mDisplay = getWindowManager().getDefaultDisplay();
		Intent intent = getIntent();
		// Precondition: the extra must carry at least the topic id and type, because formatTopic
		// reads them a few lines below before any server result exists.
		mTopicResult = (AppModel.TopicResult) intent.getSerializableExtra("topic");
		// Kept for fromLinkToMain, which looks at it when the screen is left.
		mAction = intent.getAction();
		mClientEngine = ClientEngine.getInstance(this);
		mTvTitle.setText("详情");
		mImageLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				fromLinkToMain();
				InputUtil.HideKeyboard(mReplyET);
				finish();
				UiUtils.rightIn(mContext);
			}
		});
		// Opens the more menu for request code 10; its chosen action comes back as the "popTag"
		// extra in onActivityResult.
		mImageMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用于更多操作
				Intent intent = new Intent(Topic8Activity.this,
						PopTopicDetailMore.class);
				intent.putExtra("topic_result", mTopicResult);
				startActivityForResult(intent, 10);
			}
		});
		// webview的属性设置
		{
			// Cached content is used whenever present, even if expired, and the network only when
			// nothing is cached.
			mWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mWeb.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWeb.getSettings().setJavaScriptEnabled(true);
			mWeb.getSettings().setDomStorageEnabled(true);
			// The second call wins, so network images are not blocked.
			mWeb.getSettings().setBlockNetworkImage(true);
			mWeb.getSettings().setBlockNetworkImage(false);
			mWeb.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
			mWeb.getSettings().setUseWideViewPort(true);
			mWeb.getSettings().setBuiltInZoomControls(true);
			mWeb.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWeb.setVerticalScrollBarEnabled(false);
			mWeb.setVerticalScrollbarOverlay(false);
			mWeb.setHorizontalScrollBarEnabled(false);
			mWeb.setHorizontalScrollbarOverlay(false);
			/* == 加载图片 == */
			if (Build.VERSION.SDK_INT >= 19) {
				// Before API 19 images stay off until Client.onPageFinished switches them on, so
				// the text of the page shows first.
				mWeb.getSettings().setLoadsImagesAutomatically(true);
			} else {
				mWeb.getSettings().setLoadsImagesAutomatically(false);
			}
		}
		// Client runs the post-load steps and sends http and https links to an outside viewer.
		Client mClient = new Client();

		mWeb.setWebViewClient(mClient);
		// Sends the detail request (action 20) while the template is still loading; onPageFinished
		// sends it again, so each template load issues two detail requests and each response
		// schedules its own getTopic.
		mJObject = new JSObject();
		mJObject.formatTopic();
		// Methods marked @JavascriptInterface become callable from the page; they run on the
		// WebView's own bridge thread, which is why the ones that touch views wrap that work in
		// runOnUiThread.
		mWeb.addJavascriptInterface(mJObject, INTERFACE_NAME);
		mWeb.requestFocus();
		// Night and day modes use separate templates; refreshing and reloadTopic repeat the same
		// choice.
		if (LorvotraApplication.getInstance().isNightMode) {
			mWeb.loadUrl("file:///android_asset/topicTpl_night.html");
		} else {
			mWeb.loadUrl("file:///android_asset/topicTpl.html");
		}

		// The bottom is reached when the scaled content height minus the visible height and scroll
		// offset is exactly 0. Example: content 1000 at scale 2 is 2000; with height 800 and
		// scrollY 1200 the difference is 0 and the next reply page is requested.
		mWeb.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {

				if (mWeb.getContentHeight() * mWeb.getScale()
						- (mWeb.getHeight() + mWeb.getScrollY()) == 0) {
					getTopicReplys();
				}
			}
		});
		// A touch-down hides the keyboard and clears mPostId, so a reply typed afterwards goes to
		// the topic rather than to a reply chosen earlier.
		mWeb.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					InputUtil.HideKeyboard(mReplyET);
					mPostId = 0;
					break;
				}
				// Returning false lets the web view still handle the touch for scrolling and
				// links.
				return false;
			}
		});
		mReplyOk.setOnClickListener(this);
		mIvAvator.setOnClickListener(this);
		// Tapping the error page reloads the template and requests the topic again.
		errPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshing();
			}
		});
	}

	/**
	 * When the screen was launched with one of the two link or push actions, MainActivity is
	 * started as it closes; for any other action, including none, nothing happens.
	 */
	private void fromLinkToMain() {
		if (mAction != null
				&& (mAction.equals("com.lorvotra.from.link.back.to.main.action") || mAction
						.equals("com.lorvotra.from.mipush.back.to.main.action"))) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
		}
	}

	/**
	 * The template reload and loading view are posted to the UI thread, while the detail request
	 * goes out at once on the calling thread.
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
	 * 获取文章词类回复
	 */
	private void getTopicReplys() {
		// All guards must hold: the last response said more pages exist (next == 1), page was
		// not reset to 0 by a final page, and no reply request is pending (loadReply).
		if (next == 1&& page>=1 && loadReply) {
			Log.e("topicreply", "last 加载回复");
			// Asks for reply page `page` of the current topic as action 39; onSuccess updates page
			// and next from the answer and passes the replies to the page.
			AppModel.TopicReply object = AppModelBuilder.buildTopicReply(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					mTopicResult.mId, mTopicResult.mType, page);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 39;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
			// Cleared after sending so the pending request blocks further calls until a result
			// restores it.
			loadReply = false;
		} else {
			Log.e("topicreply", "last 已经无回复");
		}
	}

	/**
	 * Puts the screen into its loading state: failure, error and content areas hidden, the spinner
	 * started, and the more button and reply bar hidden so nothing can be sent before the topic
	 * loads.
	 */
	private void switchToLoadView() {
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		errPage.setVisibility(View.GONE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		mImageMore.setVisibility(View.GONE);
		mBottomReplyll.setVisibility(View.GONE);
	}

	/**
	 * Shows the loaded content and stops the spinner; the reply bar stays hidden when
	 * mInBlacklistMe is 1, so such a viewer cannot type a reply.
	 */
	private void switchToContentView() {
		mRlFailView.setVisibility(View.GONE);
		mImageMore.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// mTopicResult here is the parsed server result, because getTopic replaces it before
		// calling this method.
		if(mTopicResult.mInBlacklistMe == 1) {
		    mBottomReplyll.setVisibility(View.GONE);
		} else {
		    mBottomReplyll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 文章不存在或已被删除
	 */
	private void switchToErrContentView() {
		mRlFailView.setVisibility(View.GONE);
		mImageMore.setVisibility(View.GONE);
		mHeaderLayout.setVisibility(View.GONE);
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
	 * 系统繁忙或网络出错
	 */
	private void switchToFaildView() {
		// The failure view carries its own retry button (image_fail), so errPage stays hidden here
		// even though its text is set.
		mRlFailView.setVisibility(View.VISIBLE);
		mImageMore.setVisibility(View.GONE);
		mHeaderLayout.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mBottomReplyll.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		errmsg.setText("网络出错,点击重新加载");
	}
	/**
	 * Path of the last snapshot written by saveImage, empty until then; the save and share dialog
	 * callbacks read the image back from it.
	 */
	String cropPath = "";
	String imageThumbnail = "";

	/**
	 * Single entry for every successful request, dispatched on requestAction. It creates Handler
	 * and CountDownTimer objects, which need a Looper on the calling thread. Most branches show
	 * the outcome through mPDialog after a 600 ms timer, then dismiss it after a second timer.
	 */
	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket,
			Object extra) {
		// Action 20 is the topic detail, sent by formatTopic.
		if (requestAction == 20) {
			// 600ms 暴力的解决延迟问题
			new CountDownTimer(600, 200) {
				// getTopic runs 600 ms after the response, so a second detail response within that
				// window schedules a second getTopic.
				@Override
				public void onTick(long l) {
				}
				@Override
				public void onFinish() {
					getTopic(dataPacket);
				}
			}.start();
			// The first reply page is requested 300 ms after the detail response, before getTopic
			// replaces mTopicResult at 600 ms, so it uses the id and type the screen already had.
			// Unlike getTopicReplys it does not check page.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (next ==1 && loadReply ) {
						AppModel.TopicReply object = AppModelBuilder.buildTopicReply(
								LorvotraApplication.getInstance().getUserLoginResult().mToken, 
								mTopicResult.mId, mTopicResult.mType,page);
						loadReply = false;
						Log.d("topicreply","加载文章后");
						BaseRequestPacket packet = new BaseRequestPacket();
						packet.action = 39;// 文章回复
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet,Topic8Activity.this);
					}
				}
			}, 300);
		} else if (requestAction == 39
				|| requestAction == 258) {// 文章回复
			// Handles a reply page from action 39 and the reordered list from action 258 in the
			// same way.
			Log.d("topicreply","加载回复成功");
			AppModel.TopicReplyListResult replyListRestult = new AppModel.TopicReplyListResult();
			try {
				// errCode 0 means a usable page; any other code hands the page an error object
				// instead of data.
				if (dataPacket.errCode == 0) {
					replyListRestult.parseJson(dataPacket.data);
					// Example: reloadPosts sets page to 1; if its response has mNext 1, page
					// becomes 2, so the next scroll asks for page 2 of the new order.
					next = replyListRestult.mNext;
					Log.d("topicreply","加载回复成功 next="+next);
					if (next==1) {
					    page ++;
					}else {
						page=0;
					}
					loadReply = true;
					Log.d("topicreply","加载回复成功 page"+page);
					// The raw JSON object is written straight into the script as the argument of
					// formatPosts, so its text must be valid JavaScript.
					mWeb.post(new Runnable() {
						@Override
						public void run() {
							mWeb.loadUrl("javascript:formatPosts("
									+ dataPacket.data.toString() + ")");
						}
					});
				} else {
					// The guard is restored before the 200 ms delayed error call so scrolling can
					// retry.
					loadReply = true;
					new Handler().postDelayed(new Runnable() {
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
		} else if (requestAction == 40) {// 点赞
			// Action 40 is topic support, sent by setSupportOnClick.
			if (dataPacket.errCode == 0) {
				Log.e("support", "赞成功");

				if (!isSupportFromJs) {
					mWeb.post(new Runnable() {
						@Override
						public void run() {
							mWeb.loadUrl("javascript:supportTopicCallback()");
						}
					});
				}
				// The broadcast carries the whole updated topic so other screens can update their
				// copies.
				Intent intent = new Intent();
				mTopicResult.mId = mTopicResult.mId;
				intent.putExtra("topic", mTopicResult);
				intent.setAction("com.lorvotra.topic.detail.sucpport.sucess.action");
				sendBroadcast(intent);
			} else {
				Log.e("support", "赞失败");
			}

		} else if (requestAction == 326) {// 取消点赞
			// Action 326 is cancelling topic support, sent by setCancelSupportClick; success
			// mirrors action 40.
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "取消赞成功");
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

		} else if (requestAction == 41
				|| requestAction == 328) {// 对回复点赞或取消回复赞
			// 无需处理
		} else if (requestAction == 48) {// 回复文章
			// Action 48 is a reply to the topic, sent by sendTopicReply with mPostId 0.
			if (dataPacket.errCode == 0) {
				// Timeline after a success: 600 ms to switch the dialog to its success state, then
				// 1000 ms more before the reply is added to the page and the input cleared, so
				// about 1.6 s in total.
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText("发送成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The reply text is read from the input box when this
										// runs, not captured at send time; toJsStringContent
										// escapes it for the double-quoted JavaScript string.
										try {
											String newpostId = dataPacket.data.getString("postid");
											StringBuilder sb = new StringBuilder();
											sb.append("javascript:replyTopicCallback(")
													.append('"').append(toJsStringContent(mReplyET.getText().toString())).append('"')
													.append(",")
													.append('"').append(newpostId).append('"')
													.append(")");
											Log.e("topic", "jsString" + sb.toString());
											mWeb.loadUrl(sb.toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Clearing the text also switches the reply bar back to
										// the share and support buttons through the text watcher.
										mReplyET.setText("");
										mReplyET.setHint(getResources().getString(
												R.string.reply_hint));

										if ((mPDialog != null)
												&& mPDialog.isShowing()) {
											mPDialog.dismiss();
										}
									}
								});
							}
						}.start();
					}
				}.start();

				// The broadcast goes out at once, while the dialog timers are still running.
				Intent intent = new Intent();
				mTopicResult.mId = mTopicResult.mId;
				intent.putExtra("topic", mTopicResult);
				intent.setAction("com.lorvotra.topic.detail.add.reply.sucess.action");
				sendBroadcast(intent);
			} else {
				// On an error code the server's message is shown in the dialog, which closes a
				// second later; the typed text stays in the box.
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							@Override
							public void onTick(long l) {
							}

							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}

		} else if (requestAction == 49) {// 回复某条回复
			// Action 49 is a reply to a reply, sent by sendTopicReplyToReply with mPostId as the
			// target.
			if (dataPacket.errCode == 0) {

				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText("发送成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
						
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// mPostId and the input text are both read here, 1.6 s
										// after the response, and reset only when postid parses;
										// on a JSONException they and the dialog are left as they
										// were.
										try {
											String newpostId = dataPacket.data
													.getString("postid");
											StringBuilder sb = new StringBuilder();
											sb.append("javascript:replyPostCallback(")
													.append('"')
													.append(mPostId)
													.append('"')
													.append(",")
													.append('"')
													.append(toJsStringContent(mReplyET.getText()
															.toString()))
													.append('"')
													.append(",").append('"')
													.append(newpostId)
													.append('"').append(")");
											Log.e("topic",
													"jsString" + sb.toString());
											mWeb.loadUrl(sb.toString());
											mPostId = 0;
											mReplyET.setText("");
											mReplyET.setHint(getResources()
													.getString(
															R.string.reply_hint));
											if ((mPDialog != null)
													&& mPDialog.isShowing()) {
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
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1000, 200) {
							@Override
							public void onTick(long l) {
							}

							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();

			}

		} else if (requestAction == 50) {// 收藏文章
			// Action 50 favourites the topic; a non-zero errCode leaves the flag and page
			// unchanged with no message.
			if (dataPacket.errCode == 0) {
				mTopicResult.mFaved = 1;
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
		} else if (requestAction == 51) {// 取消收藏
			if (dataPacket.errCode == 0) {
				mTopicResult.mFaved = 0;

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
			// Action 68 deletes the whole topic; the broadcast carries a minimal list item with
			// only type and id, then the screen closes about 700 ms later.
			if (dataPacket.errCode == 0) {
				Intent intent = new Intent("com.lorvotra.topic.action.DELETE_TOPIC");
				AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
				topic.mType = mTopicResult.mType;
				topic.mTopicsId = mTopicResult.mId;
				intent.putExtra("topic", topic);
				mContext.sendBroadcast(intent);
				// After 600 ms the dialog shows success; 100 ms later the activity finishes and
				// the dialog is dismissed.
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText("删除成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
										UiUtils.rightIn(mContext);
										if ((mPDialog != null)
												&& mPDialog.isShowing()) {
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
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();

			}
		} else if (requestAction == 69) {
			// Action 69 deletes one reply; the log line runs before errCode is checked, so it
			// prints for failures too.
			Log.e("dele", "删除成功");
			if (dataPacket.errCode == 0) {
				Intent intent = new Intent();
				intent.setAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
				intent.putExtra("topic", mTopicResult);
				sendBroadcast(intent);

				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText("删除成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// mPostId is read when this runs, 700 ms after the
										// response, and then reset to 0.
										StringBuilder sb = new StringBuilder();
										sb.append("javascript:deletePostCallback(")
												.append('"')
												.append(mPostId)
												.append('"').append(")");
										Log.e("topic", "jsString" + sb.toString());
										mWeb.loadUrl(sb.toString());
										mPostId = 0;
										mReplyET.setText("");
										mReplyET.setHint(getResources()
												.getString(
														R.string.reply_hint));
										if ((mPDialog != null)
												&& mPDialog.isShowing()) {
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
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}
		} else if (requestAction == 296) {
			// Action 296 sets or cancels top mode. The branch is chosen from mAlertDlgtAG as it
			// stands when the response arrives; any tag other than ALERT_TAG_SET_TOP takes the
			// cancel branch.
			if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) {
				// Success updates mTopMode and, inside the first timer, broadcasts a minimal list
				// item so lists can move the topic.
				if (dataPacket.errCode == 0) {
					mTopicResult.mTopMode = 1;
					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText("置顶成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							Intent intent = new Intent(
									"com.lorvotra.topic.detail.set.top.action");
							AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
							topic.mType = mTopicResult.mType;
							topic.mTopicsId = mTopicResult.mId;
							intent.putExtra("topic", topic);
							mContext.sendBroadcast(intent);

							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();

				} else {
					Log.e(TAG, "置顶失败");
					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();

				}
			} else {
				// Cancel branch: mTopMode becomes 0 and a cancel-top broadcast goes out in the
				// same way.
				if (dataPacket.errCode == 0) {
					mTopicResult.mTopMode = 0;

					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText("取消置顶成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							Intent intent = new Intent(
									"com.lorvotra.topic.detail.cancel.top.action");
							AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
							topic.mType = mTopicResult.mType;
							topic.mTopicsId = mTopicResult.mId;
							intent.putExtra("topic", topic);
							mContext.sendBroadcast(intent);
							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();

						}
					}.start();
				} else {
					Log.e(TAG, "取消置顶失败");
					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();

				}
			}
		} else if (requestAction == 297) {
			// Action 297 sets or removes the best mark, chosen from mAlertDlgtAG as with action
			// 296; unlike top mode, no broadcast is sent either way.
			if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) {// 设置精华
				if (dataPacket.errCode == 0) {
					Log.e(TAG, " 设为精华成功");
					mTopicResult.mIsBest = 1;
					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText("设为干货成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();

				} else {
					Log.e(TAG, " 设为精华失败");
					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();
				}
			} else {
				// Any tag other than ALERT_TAG_SET_BEST lands here and clears mIsBest on success.
				if (dataPacket.errCode == 0) {
					mTopicResult.mIsBest = 0;
					Log.e(TAG, " 从精华移除成功");

					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText("从干货移除成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();
				} else {
					Log.e(TAG, " 移除精华失败");
					new CountDownTimer(600, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(300, 100) {
								@Override
								public void onTick(long l) {
								}
								@Override
								public void onFinish() {
									if ((mPDialog != null)
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();
				}
			}
		} else if (requestAction == 304) {
			// Action 304 adds the author to the board's blacklist; only the local flag and the
			// dialog change.
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "添加黑名单成功");
				mTopicResult.mInBlacklist = 1;
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText("添加黑名单成功!").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			} else {
				Log.e(TAG, "添加黑名单失败");
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}
		} else if (requestAction == 305) {
			// Action 305 removes the author from the blacklist, mirroring action 304.
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "取消黑名单成功");
				mTopicResult.mInBlacklist = 0;
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText("移除黑名单成功").changeAlertType(2);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			} else {
				Log.e(TAG, "取消黑名单失败");
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long l) {
					}
					@Override
					public void onFinish() {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(300, 100) {
							@Override
							public void onTick(long l) {
							}
							@Override
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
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
	 * Handles requests that never got a response. Action 20 shows the failure view; 48, 49, 68,
	 * 69, 296, 297, 304 and 305 show "网络错误" in mPDialog for a second; 39 restores the guard and
	 * sends the page an error. Actions not listed here, such as 40, 326, 50 and 51, fail without
	 * any visible change.
	 */
	@Override
	public void onRequestFailure(int requestAction, String message, Object extra) {
		// runOnUiThread is needed because switchToFaildView changes views and this callback is not
		// assumed to be on the main thread.
		if (requestAction == 20) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchToFaildView();
				}
			});

		} else if (requestAction == 49) {
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long l) {
				}
				@Override
				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							if ((mPDialog != null) && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (requestAction == 48) {// 回复文章
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long l) {
				}
				@Override
				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							if ((mPDialog != null) && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (requestAction == 68
				|| requestAction == 69) {
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long l) {
				}
				@Override
				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							if ((mPDialog != null) && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		} else if (requestAction == 296
				|| requestAction == 297
				|| requestAction == 304
				|| requestAction == 305) {
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long l) {
				}
				@Override
				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long l) {
						}
						@Override
						public void onFinish() {
							if ((mPDialog != null) && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();
		}else if (requestAction == 39) {
		    // Without restoring the guard, no further reply page could ever be requested after a
		    // failed one.
		    loadReply = true;
		    mWeb.post(new Runnable() {
		      @Override
		      public void run() {
		        mWeb.loadUrl("javascript:formatPosts({err:2})");
		      }
		    });
		  }
	}

	/**
	 * Only action 39 needs handling here, because only its guard would otherwise stay false.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String message, Object extra) {
		if (requestAction == 39) {
			loadReply = true;
		}
	}

	/*
	 * ===================================================================
	 * Function: getTopic Description:获取帖子详情
	 * ===================================================================
	 */

	private void getTopic(ResponseDataPacket dataPacket) {
		// Fills the screen from a detail response: parses a new mTopicResult, shows content, sets
		// the job and trade line, builds both support widgets, lays out the link card or pictures
		// by topic type, fills the author header, hands the JSON to the page and applies the
		// theme. A non-zero errCode shows the "not found or deleted" page instead.
		Log.e("topic", "topic success...  dataPacket" + dataPacket.data);
		try {
			// A JSONException from parseJson is only printed, leaving whatever the screen showed
			// before.
			if (dataPacket.errCode == 0) {
				mTopicResult = new AppModel.TopicResult();
				mTopicResult.parseJson(dataPacket.data);
				// The header was hidden by any earlier failure or error view, so it is shown again
				// on every successful parse.
				mHeaderLayout.setVisibility(View.VISIBLE);
				mIvChat.setVisibility(View.VISIBLE);
				switchToContentView();
				// Job and trade show only when both are non-empty; a single empty value hides the
				// whole line.
				if (!"".equals(mTopicResult.mAuthor.mJob)
						&& !"".equals(mTopicResult.mAuthor.mTrade)) {
					mLlJobTrade.setVisibility(View.VISIBLE);
					mJob.setText(mTopicResult.mAuthor.mJob);
					mTrade.setText(mTopicResult.mAuthor.mTrade);
				} else {
					mLlJobTrade.setVisibility(View.GONE);
				}
				// Both init methods must run before setSupport further down, because they bind the
				// views and icons that setSupport uses.
				initReplySupport();
				initSupportView();
				// Type 11 shows the link card and hides the picture block; type 8 does the
				// reverse; any other type changes neither and only fills the common header.
				if (mTopicResult.mType == 11) {
					mlinkContent.setVisibility(View.VISIBLE);
					mTopicImageRl.setVisibility(View.GONE);
					// An empty or null content hides the summary; otherwise it shows the trimmed
					// text with clickable mentions.
					if (mTopicResult.mContents != null
							&& mTopicResult.mContents.length() > 0) {
						if (mTvSummary.getVisibility() == View.GONE) {
							mTvSummary.setVisibility(View.VISIBLE);
						}
					    // The text view keeps the trimmed content, and the spans are then applied
					    // to a copy of it.
					    mTvSummary.setText(mTopicResult.mContents.toString().trim());
					    CharSequence text = mTvSummary.getText();
					    SpannableStringBuilder style = new SpannableStringBuilder(text);
					    // Matches '@' followed by one or more characters from CJK ideographs
					    // U+4E00 to U+9FA5, ASCII letters, digits or underscore. Example: "hi
					    // @abc_1, @中文 ok" gives "@abc_1" and "@中文"; the comma and space end each
					    // match.
					    String reg = "@[\u4e00-\u9fa5a-zA-Z0-9_]+";
					    Pattern p = Pattern.compile(reg,Pattern.CASE_INSENSITIVE);
					    // The matcher runs over the untrimmed content, while spans go into the
					    // trimmed text, so the offsets line up only when trimming removed nothing
					    // at the start.
					    Matcher m = p.matcher(mTopicResult.mContents.toString());

					    int startPoint = 0;
					    // find(startPoint) resumes after the previous match, and each span covers
					    // exactly the matched text, ending at m.end().
					    while (m.find(startPoint)) {
					      int endPoint = m.end();// 结尾坐标>开始坐标.不用减去1.setSpan(,start,end,flag)
					      String username = m.group();
					      NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
					      // NoLineClickableSpan receives the whole match, including the '@'.
					      style.setSpan(clickSpan, endPoint - username.length(), endPoint,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					      startPoint = endPoint;
					    }
					    mTvSummary.setText(style);
					    // Without this movement method the spans would draw but not react to taps.
					    mTvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					} else {
						if (mTvSummary.getVisibility() == View.VISIBLE) {
							mTvSummary.setVisibility(View.GONE);
						}
					}

					// Opens the link with a chooser, so the user picks which app handles the URL.
					mlinkContent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(mTopicResult.mLink.mLink));
							intent = Intent.createChooser(intent, null);

							mContext.startActivity(intent);

						}
					});
					// The preview picture uses optionsLink, so a missing or failed image shows the
					// link placeholder.
					mLinkTitle.setText(mTopicResult.mLink.mTitle);
					imageLoader.displayImage(mTopicResult.mLink.mPic,
							mLinkImage, optionsLink);
				} else if (mTopicResult.mType == 8) {
				    mlinkContent.setVisibility(View.GONE);
					mTopicImageRl.setVisibility(View.VISIBLE);

					// Type 8 uses the title, not the contents, for the summary, with the same
					// mention spans as above.
					if (mTopicResult.mTitle.trim() != null
							&& !"".equals(mTopicResult.mTitle.trim())) {
						mTvSummary.setVisibility(View.VISIBLE);
					    mTvSummary.setText(mTopicResult.mTitle.trim());
					    CharSequence text = mTvSummary.getText();
					    SpannableStringBuilder style = new SpannableStringBuilder(text);
					    String reg = "@[\u4e00-\u9fa5a-zA-Z0-9_]+";
					    Pattern p = Pattern.compile(reg,Pattern.CASE_INSENSITIVE);
					    Matcher m = p.matcher(mTopicResult.mTitle.toString());
					    int startPoint = 0;
					    while (m.find(startPoint)) {
					      int endPoint = m.end();// 结尾坐标>开始坐标.不用减去1.setSpan(,start,end,flag)
					      String username = m.group();
					      NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
					      style.setSpan(clickSpan, endPoint - username.length(), endPoint,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					      startPoint = endPoint;
					    }
					    mTvSummary.setText(style);
					    mTvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					} else {
						mTvSummary.setVisibility(View.GONE);
					}
					// Picture layout by count: none hides the block and drops the summary's
					// padding; one uses the single image view; exactly four uses a two-column
					// grid; any other count uses three columns. Example: five pictures give three
					// columns, rows of 3 and 2.
					if (mTopicResult.mPics == null
							|| mTopicResult.mPics.size() == 0) {
						mTopicImageRl.setVisibility(View.GONE);

						mTvSummary.setPadding(0, 0, 0, 0);
					} else {
						mTopicImageRl.setVisibility(View.VISIBLE);
						// 如果只有一张图片
						if (mTopicResult.mPics.size() == 1) {
							// In night mode the single picture is darkened with a MULTIPLY colour
							// filter, matching setNightMode.
							mPicsGridView.setVisibility(View.GONE);
							mOneImage.setVisibility(View.VISIBLE);
							if (LorvotraApplication.getInstance().isNightMode) {
								mOneImage
										.setColorFilter(
												getResources()
														.getColor(
																R.color.night_mode_image_image),
												PorterDuff.Mode.MULTIPLY);
							} else {
								mOneImage.clearColorFilter();
							}
							loadImage(mTopicResult.mPics.get(0));
						} else if (mTopicResult.mPics.size() == 4) {
							// A width of two cells plus one gap yields a 2 x 2 square of pictures.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.width = mTwoPicWidth;
							mPicsGridView.setLayoutParams(params);
							mPicsGridView.setNumColumns(2);
							mPicsGridView.setVisibility(View.VISIBLE);
							mOneImage.setVisibility(View.GONE);
							mPicsAdapter = new ImagesAdapter(mContext,
									mTopicResult.mPics,LorvotraApplication.getInstance().isNightMode);
							mPicsGridView.setAdapter(mPicsAdapter);
						} else {
							// The three-column width adds both side margins, as worked out in
							// initData.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.width = mThreePicWidth;
							mPicsGridView.setLayoutParams(params);
							mPicsGridView.setNumColumns(3);
							mPicsGridView.setVisibility(View.VISIBLE);
							mOneImage.setVisibility(View.GONE);
							mPicsAdapter = new ImagesAdapter(mContext,
									mTopicResult.mPics,LorvotraApplication.getInstance().isNightMode);
							mPicsGridView.setAdapter(mPicsAdapter);

						}
					}
				}
				// Runs after initSupportView has bound the grid and labels that it fills.
				setSupport(mTopicResult);

				mTopicUserName.setText(mTopicResult.mAuthor.mName);

				imageLoader.displayImage(mTopicResult.mAuthor.mAvatar,
						mIvAvator, options);
				mPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(mTopicResult.mPostTime));

				// Waits 300 ms before calling formatTopic in the page with the topic's JSON text.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mWeb.loadUrl("javascript:formatTopic("
								+ mTopicResult.mTopicJsonString + ")");
					}
				}, 300);
				
				// Theme methods reach into mPicsAdapter and mSupportUsersAdapter, so they run only
				// after both exist.
				if (LorvotraApplication.getInstance().isNightMode) {
					setNightMode();
				} else {
					setDayMode();
				}

				// Posted so the scroll to the top happens after the new content has been laid out.
				mScrollView.post(new Runnable() {
					public void run() {
						mScrollView.fullScroll(View.FOCUS_UP);
					}
				});
				// Lets the person-info row take focus in touch mode.
				mRlPersonInfo.setFocusable(true);
				mRlPersonInfo.setFocusableInTouchMode(true);
			} else {
				// errCode other than 0 shows the "not found or deleted" page, which has no retry
				// button.
				switchToErrContentView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the single picture through the shared ImageLoader with default options and sets the
	 * bitmap only when loading completes, so the view keeps its earlier image until then.
	 */
	private void loadImage(String url) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// The click listener is attached only after a successful load, so a failed
						// picture cannot open the viewer.
						mOneImage.setImageBitmap(loadedImage);
						mOneImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										TopicImagesActivity.class);
								// The viewer gets a new empty TopicResult and position 0, plus the
								// picture list of the current topic.
								AppModel.TopicResult result = new AppModel.TopicResult();
								intent.putExtra("topic", result);
								intent.putExtra("position", 0);
								intent.putExtra("articleimages",
										mTopicResult.mPics);
								mContext.startActivity(intent);
							}
						});
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the view shows the load-failed drawable and keeps no click
						// listener.
						mOneImage.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_picture_loadfailed));
					}
				});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While a confirm dialog is open, back is handed to HGAlertDlg and the activity stays.
			// Otherwise fromLinkToMain runs and the activity finishes.
			if (dlg != null) {
				HGAlertDlg.onBackPressed((Activity)mContext);
				dlg = null;
				result = true;
			}else {
				fromLinkToMain();
				finish();
				UiUtils.rightIn(mContext);
			}
		}
		// For other keys or repeated back events the result stays false, so the framework handles
		// them.
		return result;
	}

	@Override
	public void onClick(View v) {
		// Computed before the switch, so every click, including retry, reads mTopicResult.mAuthor,
		// which must therefore be non-null.
		boolean isSelf = LorvotraApplication.getInstance().getUserLoginResult().mUid == mTopicResult.mAuthor.mId;
		switch (v.getId()) {
		case R.id.image_fail:
			refreshing();
			break;
		case R.id.iv_avatar:
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(this, PaitouActivity.class);
			toPaiTou.putExtra("uid", mTopicResult.mAuthor.mId);
			startActivity(toPaiTou);
			break;
		// Opens the chat screen for request code 1; the tag it returns ("chat", "report" or "del")
		// is handled in onActivityResult.
		case R.id.iv_chat:// 私聊
			Intent intent = new Intent();
			intent.putExtra("self", mTopicResult.mAuthor.mId
					 == LorvotraApplication.getInstance().getUserLoginResult().mUid);
			intent.putExtra("topic", mTopicResult);
			intent.putExtra("postid", 0);
			intent.putExtra("isAdmin", mTopicResult.mAdmin.mIsAdmin);
			intent.setClass(this, ChatDialogActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_image_share:
			shareTopic();
			break;
		case R.id.ll_send:
			sendTopicReply();
			break;
		// Both support buttons run the same logic: blocked with a toast when mInBlacklistMe is 1,
		// cancel when already supported, otherwise support unless the viewer wrote the topic.
		case R.id.rl_image_support_users_bg:
			if(mTopicResult.mInBlacklistMe == 1) {
			    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
			    break;
			}
			// Any positive mSupported counts as supported.
			if (mTopicResult.mSupported > 0) {// 取消点赞
				isCancelSupportFromJs = false;
				setCancelSupportClick();
			} else {
				// Only supporting is blocked for one's own topic; cancelling is not checked.
				if (isSelf) {
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
					break;
				}
				isSupportFromJs = false;
				setSupportOnClick();
			}
			break;
		// Reply-bar support button; same rules as the supporters button above.
		case R.id.rl_image_support:
			if(mTopicResult.mInBlacklistMe == 1) {
			    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
			    break;
			}
			if (mTopicResult.mSupported > 0) {// 取消点赞
				isCancelSupportFromJs = false;
				setCancelSupportClick();
			} else {
				if (isSelf) {
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
					break;
				}
				isSupportFromJs = false;
				setSupportOnClick();
			}
			break;
		}
	}

	/**
	 * Sends a reply aimed at postId as action 49; the response goes to onSuccess branch 49, which
	 * adds it under that reply in the page.
	 */
	private void sendTopicReplyToReply(int postId) {
		final String replyContent;
		// Both branches read the same trimmed text, so mIsReplyTopic does not change what is sent.
		if (mIsReplyTopic == 1) {// 回复文章
			replyContent = mReplyET.getText().toString().trim();
		} else {
			replyContent = mReplyET.getText().toString().trim();
		}
		// 给服务器发起请求， 回复某条回复
		AppModel.TopicCreateReply object = AppModelBuilder.buildCreateReply(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				mTopicResult.mBoardId, mTopicResult.mId, mTopicResult.mType,
				postId, replyContent);
		// False here marks a reply to a reply; the topic reply in sendTopicReply sets it true.
		object.mIsSupportTopic = false;
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 49;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * 发布回复信息
	 */
	private void sendTopicReply() {
		// Hides the keyboard and shows the sending dialog before checking the text, so the empty
		// case has to dismiss it again.
		InputUtil.HideKeyboard(mReplyET);
		mPDialog = new CustomDialog(mContext, 5)
				.setTitleText("正在发送...");
		mPDialog.show();
		mPDialog.setCancelable(false);
		final String replyContent;
		// Trimming means a reply of only spaces is rejected here even though the send button was
		// enabled.
		replyContent = mReplyET.getText().toString().trim();
		if (replyContent.length() > 0) {
			// A positive mPostId sends a reply to that reply (action 49); 0 sends a reply to the
			// topic (action 48).
			if (mPostId > 0) {
				sendTopicReplyToReply(mPostId);
			} else {
				final AppModel.TopicCreateReply object = AppModelBuilder
						.buildCreateReply(LorvotraApplication.getInstance()
								.getUserLoginResult().mToken,
								mTopicResult.mBoardId, mTopicResult.mId,
								mTopicResult.mType, 0, replyContent);
				object.mIsSupportTopic = true;
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 48;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, this);
			}
		} else {
			// 没有发送请求，关闭进度框
			mPDialog.dismiss();
			showToast(getResources().getString(R.string.emptyContent));
		}
	}

	/**
	 * ========== 文章图片网格适配器 ==========
	 */
	public class ImagesAdapter extends BaseAdapter {
		/**
		 * Feeds the picture grid of type 8 topics: one square cell per URL, tinted in night mode,
		 * each opening the image viewer at its own position.
		 */
		private LayoutInflater inflater;
		private Context mContext;
		private boolean isNightMode = false;
		/**
		 * Holds the caller's list itself, here mTopicResult.mPics, and passes it on to the image
		 * viewer.
		 */
		private ArrayList<String> dataList;
		DisplayImageOptions options;

		public ImagesAdapter(Context context, ArrayList<String> data,
				boolean isNightMode) {
			mContext = context;
			this.isNightMode = isNightMode;
			inflater = LayoutInflater.from(context);
			dataList = data;
			// Pictures use their own placeholder for stub, empty URI and failure, cached in memory
			// and on disk with a 300 ms fade.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.list_pic_default)
					.showImageOnFail(R.drawable.list_pic_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public void refreshView(ArrayList<String> list) {
			dataList = list;
			notifyDataSetChanged();
		}

		/**
		 * Called by the theme methods; notifyDataSetChanged makes every visible cell rebind and
		 * apply or clear the filter.
		 */
		public void refreshViewNigh(boolean isNightMode) {
			this.isNightMode = isNightMode;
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

		/**
		 * Recycles rows through the ViewHolder stored as the view's tag and sizes every cell as a
		 * square.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final String string = dataList.get(position);
			ViewHolder holder;
			// Only the first inflation builds a holder; recycled views reuse the one in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.topic_image_grid_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Same cell width as onePicWidth in initData. Example: width 720, gap 10, margin 20
			// give (720 - 20 - 40) / 3 = 220 px for both sides.
			int screenWidth = DevicesUtils
					.getListImageThumbnailWdith((Activity) mContext);
			int horizentalSpace = mContext.getResources()
					.getDimensionPixelSize(R.dimen.topic_images_grid_padding);
			int horizentalPadding = mContext.getResources()
					.getDimensionPixelSize(R.dimen.margins);
			int width = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = width;
			params.height = width;
			holder.image.setLayoutParams(params);
			// Tags the image view with its URL.
			holder.image.setTag(string);
			imageLoader.displayImage(string, holder.image, options);
			// MULTIPLY with the night colour darkens the picture; clearing the filter restores it
			// when night mode is off.
			if (isNightMode) {
				holder.image
						.setColorFilter(
								getResources().getColor(
										R.color.night_mode_image_image),
								PorterDuff.Mode.MULTIPLY);
			} else {
				holder.image.clearColorFilter();
			}

			// The listener is set on every bind, so a recycled cell opens the position it shows
			// now.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							TopicImagesActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("topic", mTopicResult);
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
	 * Handles answers from the more menu (request 10) and the chat screen (request 1), then passes
	 * every result, whatever its code, to the social-share SSO handler for that request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 10:
				// popTag values from the more menu: 11 top, 12 delete topic, 17 favourite toggle,
				// 13 report, 14 best mark, 15 add to blacklist, 16 remove from blacklist, 18
				// re-apply the current theme; -1 or anything else does nothing.
				int popTag = data.getIntExtra("popTag", -1);
				switch (popTag) {
				case 11:
					setTopTopic();
					break;
				case 12:
					delectTopic();
					break;
				case 17:
					collectTopic();
					break;
				case 13:
					reportTopic();
					break;
				case 14:
					setBestTopic();
					break;
				case 15:
					addBlackListTopic();
					break;
				case 16:
					delBlackListTopic();
					break;
				case 18:
					if (LorvotraApplication.getInstance()
							.isNightMode) {
						setNightMode();
					} else {
						setDayMode();
					}
					break;

				default:
					break;
				}
				break;
			case 1:
				// Tag from the chat screen decides between private chat, report and delete.
				String tag = data.getStringExtra("tag");
				if ("chat".equals(tag)) {
					// The private chat is opened only when the RongIM instance exists, using the
					// author's id and name.
					if (RongIM.getInstance() != null)
						RongIM.getInstance().startPrivateChat(
								mContext,
								String.valueOf(mTopicResult.mAuthor.mId),
								mTopicResult.mAuthor.mName);
				} else if ("report".equals(tag)) {
					Intent i = new Intent();
					i.setClass(mContext, TopicReportActivity.class);
					i.setAction("com.lorvotra.topic.detail.to.report.action");
					i.putExtra("topic", mTopicResult);
					i.putExtra("postid", 0);
					startActivity(i);
				} else if ("del".equals(tag)) {
					// Delete from here opens the confirm dialog only if none is already showing;
					// onAlertDlgClicked then deletes the topic because isDelTopic is true.
					isDelTopic = true;
					mAlertDlgtAG = ALERT_TAG_DELECT;
					if (!HGAlertDlg.isShowing(this)) {
						dlg = HGAlertDlg.showDlg("您确认删除此文章?", null, this,
								this);
					}
				}
				break;
			default:
				break;
			}
		}
		// Runs even when resultCode is not RESULT_OK, so share logins get their callback in every
		// case.
		UMSocialService mController = UMServiceFactory.getUMSocialService(this
				.getClass().getName(), RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Releases what this screen owns: open dialogs, the receiver registered in initData and any
	 * requests still queued for this callback.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		// unregisterReceiver pairs with the single registerReceiver in initData; each onCreate
		// registers exactly once.
		unregisterReceiver(mTopic8Receiver);
		if (dlg != null) {
			dlg.dismiss();
		}
		mClientEngine.cancelTask(this);
	}

	/**
	 * Which confirm dialog is or was open; set by the methods that open HGAlertDlg and read by
	 * onAlertDlgClicked and onSuccess.
	 */
	private String mAlertDlgtAG;

	/**
	 * Runs the action named by mAlertDlgtAG when confirmed. Each branch sends the request first
	 * and then creates mPDialog; the result handlers touch the dialog only inside timers that
	 * start at least 600 ms after the response.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {

		// A cancel sends nothing but still clears dlg at the end.
		if (isConfirm) {
			
			if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) {
				setTop(1);
				mPDialog = new CustomDialog(mContext, 5)
						.setTitleText("正在努力置顶...");
				mPDialog.show();
				mPDialog.setCancelable(false);

			} else if (ALERT_TAG_CANCEL_TOP.equals(mAlertDlgtAG)) {
				setTop(0);
				mPDialog = new CustomDialog(mContext, 5)
						.setTitleText("正取消置顶...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) {
				setBest(1);
				mPDialog = new CustomDialog(mContext, 5)
						.setTitleText("正在添加至干货...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else if (ALERT_TAG_CANCEL_BEST.equals(mAlertDlgtAG)) {
				setBest(0);
				mPDialog = new CustomDialog(mContext, 5)
						.setTitleText("正在从干货移除...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else if (ALERT_TAG_ADD_BLACK_LIST.equals(mAlertDlgtAG)) {
				addBlackList();
				mPDialog = new CustomDialog(mContext, 5)
						.setTitleText("正在添加至黑名单...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else if (ALERT_TAG_DET_BLACK_LIST.equals(mAlertDlgtAG)) {
				delBlackList();
				mPDialog = new CustomDialog(mContext, 5)
						.setTitleText("正在移除黑名单...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else if (ALERT_TAG_DELECT.equals(mAlertDlgtAG)) {
				// isDelTopic is cleared as soon as it is used, so a later reply delete is not
				// taken for a topic delete.
				if (isDelTopic) {
					isDelTopic = false;
					AppModel.DeleteTopics deleteTopicObject = AppModelBuilder
							.buildDeleteTopics(
									String.valueOf(mTopicResult.mId),
									String.valueOf(mTopicResult.mType),
									LorvotraApplication.getInstance()
											.getUserLoginResult().mToken);
					BaseRequestPacket deleteTopicPacket = new BaseRequestPacket();
					deleteTopicPacket.action = 68;
					deleteTopicPacket.object = deleteTopicObject;
					mClientEngine.httpGetRequestEx(deleteTopicPacket, this);
					mPDialog = new CustomDialog(
							mContext, 5)
							.setTitleText("正在努力删除...");
					mPDialog.show();
					mPDialog.setCancelable(false);
				} else {
					// Deletes the reply in mPostId (action 69), identified together with the topic
					// id and type.
					AppModel.DeleteReply deleteReplyObject = AppModelBuilder
							.buildDeleteRelpy(
									String.valueOf(mTopicResult.mId),
									String.valueOf(mTopicResult.mType),
									String.valueOf(mPostId),
									LorvotraApplication.getInstance()
											.getUserLoginResult().mToken);
					BaseRequestPacket deleteReplyPacket = new BaseRequestPacket();
					deleteReplyPacket.action = 69;
					deleteReplyPacket.object = deleteReplyObject;
					mClientEngine.httpGetRequestEx(deleteReplyPacket, this);
					mPDialog = new CustomDialog(
							mContext, 5)
							.setTitleText("正在努力删除...");
					mPDialog.show();
					mPDialog.setCancelable(false);
				}

			}
		}
		// Cleared for both answers, so onKeyDown stops routing back presses to the dialog.
		dlg = null;
	}

	public boolean onLongClick(View view) {
		WebView.HitTestResult mResult = mWeb.getHitTestResult();
		int type = mResult.getType();
		switch (type) {
		case WebView.HitTestResult.IMAGE_TYPE:
		case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
			break;
		case WebView.HitTestResult.ANCHOR_TYPE:
			break;
		case WebView.HitTestResult.SRC_ANCHOR_TYPE:
			break;
		case WebView.HitTestResult.PHONE_TYPE:
			break;
		case WebView.HitTestResult.GEO_TYPE:
			break;
		case WebView.HitTestResult.EMAIL_TYPE:
			break;
		case WebView.HitTestResult.UNKNOWN_TYPE:
		case WebView.HitTestResult.EDIT_TEXT_TYPE:
		default:
			break;
		}
		return true;
	}

	/**
	 * Dispatches a single left-shift key-down to the given view; any exception is swallowed, so a
	 * failed dispatch is silent.
	 */
	private void emulateShiftHeld(KeyEvent.Callback view) {
		try {
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(view);
		} catch (Exception e) {
		}
	}

	/**
	 * 保存帖子图片
	 */
	private void saveImage() {
		// Snapshots the picture block into a bitmap and writes it under Constants.CACHEPATH with a
		// timestamp name such as yyyyMMdd-HHmmss.png; cropPath keeps that path for the save and
		// share callbacks.
		final Bitmap croppedImage = getLayoutBitmap(mTopicImageRl);
		cropPath = Constants.CACHEPATH
				+ new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())
				+ ".png";
		Log.e("TopicDebug", "cropPath:" + cropPath);
		// The write is posted to a Handler on the current thread, so it runs later on that same
		// thread, not in the background.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				saveDrawableToCache(croppedImage, cropPath);
			}
		});
	}

	/**
	 * Measures the view with unspecified bounds, lays it out at that natural size and builds its
	 * drawing cache. The returned bitmap belongs to the view's drawing cache, which the view may
	 * rebuild or destroy later.
	 */
	public Bitmap getLayoutBitmap(View v) {
		v.invalidate();
		v.setDrawingCacheEnabled(true);
		// UNSPECIFIED on both axes makes the view report its full content size instead of its
		// on-screen size.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		Bitmap bm = v.getDrawingCache();
		return bm;
	}

	/**
	 * Creates the file if needed and writes the bitmap; an IOException is only printed, and the
	 * caller is not told.
	 */
	private void saveDrawableToCache(Bitmap b, String filePath) {
		try {
			File file = new File(filePath);
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			// Always writes JPEG at quality 100, whatever extension the path has, including the
			// .png name from saveImage.
			b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * HGSaveDlg answer. On confirm a worker thread watermarks the snapshot in cropPath with the
	 * author's name, copies it into a subfolder of Constants.CACHEPATH, then reports through
	 * handler and asks the media scanner to index the copy.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm, int what) {
		if (isConfirm) {
			new Thread() {
				public void run() {
					// The file name comes from mTopicResult.mPic, which onAlertDlgShareClicked
					// replaces with cropPath.
					String url = mTopicResult.mPic;
					File file = FileUtil.createFile(Constants.CACHEPATH
							+ "/派代随身/", FileUtil.getFileName(url));
					boolean res = false;
					File loaclFile = new File(cropPath);
					// If saveImage has not written cropPath, nothing is copied and the failure
					// toast is shown.
					if (loaclFile.exists()) {
						Bitmap bitmap1 = BitmapFactory.decodeFile(cropPath);
						saveDrawableToCache(ImageUtils.watermarkBitmap(
							ImageUtils.recycleBitmap(bitmap1),
							mTopicResult.mAuthor.mName, mContext,new BitmapFactory.Options()), cropPath);
						res = FileHelper.copyFile(cropPath,
								file.getAbsolutePath());
					}
					// Only a copy reported as successful is announced to the media scanner.
					if (res) {
						Message msg = Message.obtain();
						msg.what = MSG_DL_IMAGE_SUCCESS;
						handler.sendMessage(msg);
						new MediaScannerNotifier(mContext, file);
					} else {
						handler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
					}
				}
			}.start();
		}
		mDlg = null;
	}

	/**
	 * Reads the stream into memory, decodes its bounds, optionally picks a sample size, decodes
	 * the bitmap and returns it with a fixed watermark. Returns null for a null stream, an
	 * OutOfMemoryError or any other exception; both streams are always closed.
	 */
	public Bitmap doBitmapFile(InputStream in, boolean isFlag) {
		Bitmap originalImage = null;
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = null;

		try {
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			// Copies in 2048-byte chunks until read returns -1.
			for (int len = 0; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
				out.flush();
			}
			byte[] data = new byte[out.toByteArray().length];
			data = out.toByteArray();
			// The first decode with inJustDecodeBounds only fills outWidth and outHeight; no
			// pixels are allocated yet.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inTempStorage = new byte[16 * 1024];
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inInputShareable = true;
			options.inPurgeable = true;
			options.inDither = false;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// When isFlag is false, inSampleSize keeps its default and the image decodes at full
			// size.
			if (isFlag) {
				// 图片解码后所占内存过大时按比例缩小
				int imageWidth = options.outWidth;
				int imageHeight = options.outHeight;
				// Compares bytes at four per pixel, which amounts to comparing pixel counts with
				// 3407872. Example: 1600 x 1200 = 1,920,000 pixels stays at sample size 1; 2000 x
				// 2000 = 4,000,000 pixels goes to computeSampleSize with a cap of 3,276,800
				// pixels.
				int btWidth = imageWidth * imageHeight * 4;
				if (btWidth < 3407872 * 4) {
					options.inSampleSize = 1;
				} else {
					int maxNumOfPixels = 3276800;
					options.inSampleSize = ImageUtils.computeSampleSize(options,
							-1, maxNumOfPixels);
				}
			}
			// The second decode reads the pixels, using the options and sample size chosen above.
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
			bm = ImageUtils.recycleBitmap(bm);
			originalImage = ImageUtils.watermarkBitmap(bm, "水印文字内容", mContext,options);
		} catch (OutOfMemoryError e) {
			// Both catch blocks request a collection and fall through to return null.
			System.gc();
			Log.e("BitmapDecode", e.getMessage().toString());
			e.printStackTrace();
		} catch (Exception e) {
			System.gc();
			Log.e("BitmapDecode", String.valueOf(e.getMessage()));
		} finally {
			// Runs on every path, so the caller's stream is closed here even on success.
			closeStream(in);
			closeStream(out);
		}
		return originalImage;
	}

	/**
	 * Null streams are skipped and a failing close is logged rather than thrown.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException e) {
				Log.e("StreamUtil", "Could not close stream", e);
			}
		}
	}

	/**
	 * Connects to the media scanner when built, scans the file once connected and disconnects when
	 * the scan completes, so the caller can build one and drop the reference.
	 */
	private static class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection mConnection;
		private File mFile;

		public MediaScannerNotifier(Context context, File file) {
			mFile = file;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		/**
		 * Scanning waits for the connection, because scanFile needs a connected scanner.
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

	/**
	 * Share answer of HGSaveDlg: replaces mTopicResult.mPic with the snapshot path, watermarks
	 * that file in place on the current thread, then shows the share popup for the topic.
	 */
	@Override
	public void onAlertDlgShareClicked(boolean isShare, int what) {
		if (isShare) {
			// The share popup receives mTopicResult, so it sees the local snapshot path in mPic.
			mTopicResult.mPic = cropPath;
			Bitmap bitmap = BitmapFactory.decodeFile(mTopicResult.mPic);
			saveDrawableToCache(ImageUtils.watermarkBitmap(
				ImageUtils.recycleBitmap(bitmap), mTopicResult.mAuthor.mName, mContext,new BitmapFactory.Options()),
					mTopicResult.mPic);
			CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow(
					(Activity) mContext, mTopicResult);
			popupWindow.showAtLocation((View) findViewById(R.id.rootView),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Bridge object exposed to the page as android. Its methods run on the WebView bridge thread:
	 * the ones that change views use runOnUiThread, while the rest only start activities or send
	 * requests.
	 */
	public class JSObject {

		/**
		 * Page-triggered reload: same steps as refreshing, with the view work posted to the UI
		 * thread and the detail request sent at once.
		 */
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

		/**
		 * Requests the topic detail (action 20) for the id and type of the current mTopicResult;
		 * initData, refreshing, reloadTopic and Client.onPageFinished all call it.
		 */
		@JavascriptInterface
		public void formatTopic() {

			AppModel.Topic object = AppModelBuilder.buildTopic(
					String.valueOf(mTopicResult.mId),
					String.valueOf(mTopicResult.mType),
					LorvotraApplication.getInstance().getUserLoginResult().mToken);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 20;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, Topic8Activity.this);
		}

		/**
		 * Integer.parseInt throws NumberFormatException if the page passes anything but a plain
		 * integer.
		 */
		@JavascriptInterface
		public void openUser(String uid) {
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(Topic8Activity.this, PaitouActivity.class);
			toPaiTou.putExtra("uid", Integer.parseInt(uid));
			startActivity(toPaiTou);
		}

		/**
		 * Opens a profile by name only: uid is 0 and the name goes in the "name" extra.
		 */
		@JavascriptInterface
		public void openUserByName(String name) {
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(Topic8Activity.this, PaitouActivity.class);
			toPaiTou.putExtra("uid", 0);
			toPaiTou.putExtra("name", name);
			startActivity(toPaiTou);
		}

		/**
		 * loc comes from the page counting from 1, so it is lowered to a zero-based position; a
		 * third picture (loc 3) opens index 2. A null or empty array opens the viewer with an
		 * empty list.
		 */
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

		/**
		 * Opens the report screen for one reply, with the topic and that reply's id.
		 */
		@JavascriptInterface
		public void reportPost(int postid) {
			Intent i = new Intent();
			i.setClass(mContext, TopicReportActivity.class);
			i.setAction("com.lorvotra.topic.detail.to.report.action");
			i.putExtra("topic", mTopicResult);
			i.putExtra("postid", postid);
			startActivity(i);
		}

		/**
		 * Remembers which reply the next send targets and prepares the input box; mPostId is
		 * stored even when a blacklisted viewer gets only the toast.
		 */
		@JavascriptInterface
		public void replyPost(int postid, String author_name, int isTopicReply) {
			Log.e("w", "回复某条回复22postid: " + postid + "   isTopicReply"
					+ isTopicReply);
			// These fields are read later by sendTopicReply and by the 49 result handler.
			mPostId = postid;
			mAuthorName = author_name;
			mIsReplyTopic = isTopicReply;
		
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mTopicResult.mInBlacklistMe == 1) {
					    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
					} else {
	                    // 显示软键盘
	                    mReplyET.setHint("回复:" + mAuthorName);
	                    mReplyET.requestFocus();
	                    // The keyboard is toggled 200 ms later so it opens after the input has
	                    // taken focus.
	                    new Handler().postDelayed(new Runnable() {

	                        public void run() {
	                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	                        }
	                    }, 200);
					}
				}
			});

		}

		/**
		 * Opens the reply action popup on the UI thread with the reply's id, author id and text.
		 */
		@JavascriptInterface
		public void more(int postid, int authorid, String content) {
			 Log.e("w", "morepostid: " + postid + "   authorid" + authorid+"  content"+content);
			 runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPopupWindow(findViewById(R.id.rootView), postid, authorid, content);
				}
			});
			
		}

		/**
		 * Stores the reply id first, then opens the delete confirm on the UI thread only if no
		 * other confirm dialog is open.
		 */
		@JavascriptInterface
		public void deletePost(int postid) {
			String name = Thread.currentThread().getName();
			Log.e("TopicDebug", "删除回复:" + name);
			mPostId = postid;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// isDelTopic false makes the confirmed delete remove the reply in mPostId.
					if (dlg == null) {
						isDelTopic = false;
						mAlertDlgtAG = ALERT_TAG_DELECT;
						dlg = HGAlertDlg.showDlg("您确认删除此回复?", null, Topic8Activity.this, Topic8Activity.this);
					}
					String name = Thread.currentThread().getName();
					Log.e("TopicDebug", "UI:" + name);
				}
			});
		}

		/**
		 * Opens the share screen for the current topic.
		 */
		@JavascriptInterface
		public void shareTopic() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Topic8Activity.this, PopShareActivity.class);
					intent.putExtra("topic", mTopicResult);
					startActivity(intent);
				}
			});
			
		}

		/**
		 * Sends a favourite request (action 50); success sets mFaved and calls favTopicCallback in
		 * the page.
		 */
		@JavascriptInterface
		public void favTopic() {
			AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					mTopicResult.mId, mTopicResult.mType);
			BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 50;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, Topic8Activity.this);
		}
		
		/**
		 * Opens the full supporters list; both ids go in as strings.
		 */
		@JavascriptInterface
		public void openSupportList(int topicId, int topictype) {
			Intent toMoreSupportUser = new Intent();
			toMoreSupportUser.setClass(mContext, MoreSupportUserActivity.class);
			Log.e("topic", "topicid:" + topicId + "topictype:" + topictype);
			toMoreSupportUser.putExtra("topicid", String.valueOf(topicId));
			toMoreSupportUser.putExtra("topictype", String.valueOf(topictype));
			mContext.startActivity(toMoreSupportUser);
		}

		/**
		 * Sends an unfavourite request (action 51); success clears mFaved and calls
		 * cancelFavTopicCallback.
		 */
		@JavascriptInterface
		public void cancelFavTopic() {
			AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					mTopicResult.mId, mTopicResult.mType);
			BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 51;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, Topic8Activity.this);
		}

		/**
		 * Reloads the replies in a new order as action 258, whose success is handled like a reply
		 * page.
		 */
		@JavascriptInterface
		public void reloadPosts(String order) {
			UmengAgent.onEvent(mContext, "order_item_selected");
			// Resetting page to 1 restarts paging for the new order; this request does not check
			// or change loadReply.
			page = 1;
			AppModel.TopicReplyOrder object = AppModelBuilder
					.buildReplyOrder(LorvotraApplication.getInstance()
							.getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
							String.valueOf(mTopicResult.mType), order);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 258;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, Topic8Activity.this);
		}

		/**
		 * Supports one reply (action 41); its result is ignored in onSuccess, so the page updates
		 * itself.
		 */
		@JavascriptInterface
		public void supportPost(int postid, int id) {

			if(mTopicResult.mInBlacklistMe == 1) {
			    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
			} else {
			    // id is the reply author's id; supporting one's own reply is refused with a toast.
			    if (id == LorvotraApplication.getInstance().getUserLoginResult().mUid) {
                    Toast.makeText(mContext, "您不能顶您自己的回复", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("TopicDebug", "\t\t//对某条回复点赞，");
                    AppModel.TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication
                            .getInstance().getUserLoginResult().mToken, mTopicResult.mId,
                            mTopicResult.mType, postid);
                    object.mIsSupportTopic = false;
                    BaseRequestPacket packet = new BaseRequestPacket();
                    packet.action = 41;
                    packet.object = object;
                    mClientEngine.httpGetRequestEx(packet, Topic8Activity.this);
                }
			}
		}

		/**
		 * Cancels support for one reply (action 328); author_id is not checked, and the result is
		 * ignored like action 41.
		 */
		@JavascriptInterface
		public void cancelSupportPost(int postid, int author_id) {
			
			if(mTopicResult.mInBlacklistMe == 1) {
			    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
			} else {
	            // 取消点赞
	            AppModel.CancelReplySupported object = AppModelBuilder.buildCancelReplySupported(LorvotraApplication
	                    .getInstance().getUserLoginResult().mToken,
	                    String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType),
	                    String.valueOf(postid));
	            BaseRequestPacket packet = new BaseRequestPacket();
	            packet.action = 328;
	            packet.object = object;
	            mClientEngine.httpGetRequestEx(packet, Topic8Activity.this);
			}
		}
	}

	/**
	 * Runs the page's post-load steps and keeps link navigation out of the web view.
	 */
	private class Client extends WebViewClient {
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		/**
		 * After each template load: turns images back on if they were deferred, requests the topic
		 * again, then tells the page who the current user is.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Switches automatic image loading on here for APIs before 19, where initData left it
			// off.
			if (!mWeb.getSettings().getLoadsImagesAutomatically()) {
				// 页面加载完成后再自动加载图片
				mWeb.getSettings().setLoadsImagesAutomatically(true);
			}
			// Sends the detail request again now that the page is ready; every getTopic reaches
			// the page 300 ms after it runs.
			mJObject.formatTopic();
			mWeb.post(new Runnable() {
				@Override
				public void run() {
					// Null job or trade is replaced by an empty string, while a null name or
					// avatar goes through String.valueOf and reaches the page as the text "null".
					String job = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
					if (job == null) {
						job = "";
					}
					String trade = LorvotraApplication.getInstance()
							.getUserLoginResult().mTradeName;
					if (trade == null) {
						trade = "";
					}
					// setCurrentUser gets uid, name, avatar, job and trade, each inside double
					// quotes and escaped by toJsStringContent.
					final StringBuilder sb = new StringBuilder();
					sb.append("javascript:setCurrentUser(").append('"')
							.append(LorvotraApplication.getInstance().getUserLoginResult().mUid)
							.append('"')
					      .append(",")
							.append('"')
							.append(toJsStringContent(String.valueOf(LorvotraApplication.getInstance().getUserLoginResult().mName)))
							.append('"')
						 .append(",")
							.append('"')
							.append(toJsStringContent(String.valueOf(AppModel.UserLoginResult.get(mContext).mAvatar)))
							.append('"')
						 .append(",")
							.append('"')
							.append(toJsStringContent(job))
							.append('"')
						 .append(",")
							.append('"')
							.append(toJsStringContent(trade))
							.append('"')
							.append(")");
					Log.e("setInfo", "jsString" + sb.toString());
					Log.e(TAG, job + "--job-8-trade--" + trade);
					mWeb.loadUrl(sb.toString());
				}
			});

		}

		/**
		 * Every navigation is handled here: http and https open in an outside app, any other
		 * scheme is dropped, and true keeps the web view on its template.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// A missing scheme matches neither string, so such a URL is dropped.
			if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);


			}
			// Always true, so the web view never loads the URL itself.
			return true;
		}

	}
	
	/**
	 * Inflates the popup for the current theme, wires its buttons in initPop and shows it full
	 * screen at the centre. A newly built window is not yet showing, so this always reaches
	 * showAtLocation.
	 */
	private void showPopupWindow(View parent, int postid, int authorid, String contents) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(mContext);	
		if (LorvotraApplication.getInstance().isNightMode) {
			view = inflater.inflate(R.layout.night_pop_topic_reply, null);
		} else {
			view = inflater.inflate(R.layout.pop_topic_reply, null);
		}
		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		initPop(view,postid,authorid, contents);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
		popWindow.setTouchable(true); 
		// The window was just created, so isShowing is false here.
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		} else {
			popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Sets up the popup's buttons. The first button depends on the viewer: the reply's own author
	 * gets delete with a confirm dialog, an admin gets delete through TopicDelectActivity, and
	 * anyone else gets report.
	 */
	public void initPop(View view, final int postid, int authorId, final String contents) {
		// Tapping the content area around the buttons closes the popup.
		view.findViewById(R.id.ll_pop_content).setOnClickListener(new View.OnClickListener() {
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
		// The viewer's id is the integer before the first '@' of the login token; parseInt throws
		// if that text is not numeric.
		if (authorId == Integer.parseInt(LorvotraApplication.getInstance().
				getUserLoginResult().mToken.split("@")[0])) {
			report.setText("删除");
			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPostId = postid;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dlg == null) {
								isDelTopic = false;
								mAlertDlgtAG = ALERT_TAG_DELECT;
								dlg = HGAlertDlg.showDlg("您确认删除此回复?", null, Topic8Activity.this, Topic8Activity.this);
							}
							String name = Thread.currentThread().getName();
							Log.e("TopicDebug", "UI:" + name);
						}
					});
					popWindow.dismiss();
				}
			});
		} else if (mTopicResult.mAdmin.mIsAdmin > 0) {
			// Admins delete through a separate screen carrying the topic and reply id, not through
			// the confirm dialog here.
			report.setText("删除");
			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.setClass(mContext, TopicDelectActivity.class);
					i.setAction("com.lorvotra.topic.detail.to.delect.action");
					i.putExtra("topic", mTopicResult);
					i.putExtra("postid", postid);
					startActivity(i);
					popWindow.dismiss();
				}
			});
		}else {
			// Anyone else can only report the reply.
			report.setText("举报");
			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.setClass(mContext, TopicReportActivity.class);
					i.setAction("com.lorvotra.topic.detail.to.report.action");
					i.putExtra("topic", mTopicResult);
					i.putExtra("postid", postid);
					startActivity(i);
					popWindow.dismiss();
				}
			});
		}

		// The popup closes before the text is copied.
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				copyToClipboard(Topic8Activity.this, contents);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}
	
	/**
	 * Uses the older text-only ClipboardManager, whose setText replaces the clipboard with plain
	 * text, then confirms with a toast.
	 */
	@SuppressWarnings("deprecation")
	private void copyToClipboard(Activity act, String content) {
		 ClipboardManager clipboard =  
	                (ClipboardManager)act.getSystemService(Context.CLIPBOARD_SERVICE);  
	            // 将文本内容放到系统剪贴板里。  
	            clipboard.setText(content);
	        Toast.makeText(mContext,"成功复制",Toast.LENGTH_SHORT).show();
	}

	// 转义为可放入JS双引号字符串中的内容
	private static String toJsStringContent(String value) {
		// JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
		// control characters; cutting the first and last character leaves text that fits inside a
		// JavaScript double-quoted string. Example: He said "hi" becomes He said \"hi\". Null
		// gives an empty string.
		String quoted = JSONObject.quote(value);
		// quote always adds one quote at each end, so cutting one character from each side leaves
		// only the escaped body.
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/**
	 * Toggles the favourite: sends action 51 when mFaved is 1, otherwise action 50.
	 */
	public void collectTopic() {
		AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				mTopicResult.mId, mTopicResult.mType);
		BaseRequestPacket packet = new BaseRequestPacket();
		// Only 1 counts as already favourited; any other value sends a favourite request.
		if (mTopicResult.mFaved == 1) {
			packet.action = 51;
		} else {
			packet.action = 50;
		}
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, Topic8Activity.this);
	}

	// 分享
	public void shareTopic() {
		// Same screen as the page's shareTopic, opened directly from the UI thread.
		Intent intent = new Intent(Topic8Activity.this, PopShareActivity.class);
		intent.putExtra("topic", mTopicResult);
		startActivity(intent);
	}

	// 举报
	public void reportTopic() {
		// Reports through the same screen as the chat menu, passing the current mPostId, which is
		// 0 unless a reply target is still stored.
		Log.e(TAG, "举报");
		Intent i = new Intent();
		i.setClass(mContext, TopicReportActivity.class);
		i.setAction("com.lorvotra.topic.detail.to.report.action");
		i.putExtra("topic", mTopicResult);
		i.putExtra("postid", mPostId);
		startActivity(i);
	}

	// 删除
	public void delectTopic() {
		// Opened from the more menu; unlike the chat screen path, it opens the confirm dialog
		// without checking whether one is already showing.
		isDelTopic = true;
		mAlertDlgtAG = ALERT_TAG_DELECT;
		Log.e("TopicDebug", "删除文章");
		dlg = HGAlertDlg.showDlg("您确认删除此文章?", null, Topic8Activity.this, Topic8Activity.this);
	}

	/**
	 * mTopMode 0 asks to set top mode; any other value asks to cancel it.
	 */
	private void setTopTopic() {
		if (mTopicResult.mTopMode == 0) {
			mAlertDlgtAG = ALERT_TAG_SET_TOP;
			Log.e(TAG, "置顶文章");
			dlg = HGAlertDlg.showDlg("您确认置顶此文章?", null, this, this);
		} else {
			mAlertDlgtAG = ALERT_TAG_CANCEL_TOP;
			Log.e(TAG, "取消置顶");
			dlg = HGAlertDlg.showDlg("您确认取消置顶此文章?", null, this, this);
		}
	}

	// 设为精华
	private void setBestTopic() {
		// mIsBest 0 asks to set the best mark; any other value asks to remove it.
		if (mTopicResult.mIsBest == 0) {
			mAlertDlgtAG = ALERT_TAG_SET_BEST;
			Log.e(TAG, "设为干货文章");
			dlg = HGAlertDlg.showDlg("您确认将此文章设置为干货?", null, this, this);
		} else {
			mAlertDlgtAG = ALERT_TAG_CANCEL_BEST;
			Log.e(TAG, "取消干货文章");
			dlg = HGAlertDlg.showDlg("您确认取消设置为干货?", null, this, this);
		}
	}

	// 添加黑名单
	private void addBlackListTopic() {
		// Only opens the confirm dialog; the request goes out from onAlertDlgClicked.
		mAlertDlgtAG = ALERT_TAG_ADD_BLACK_LIST;
		Log.e(TAG, "添加到黑名单");
		dlg = HGAlertDlg.showDlg("您确认将此用户添加至黑名单?", null, this, this);
	}
	
	// 移除黑名单
	private void delBlackListTopic() {
		// Only opens the confirm dialog; the request goes out from onAlertDlgClicked.
		mAlertDlgtAG = ALERT_TAG_DET_BLACK_LIST;
		Log.e(TAG, "移除到黑名单");
		dlg = HGAlertDlg.showDlg("您确认将此用户移除黑名单?", null, this, this);
	}

	/**
	 * type 1 sets and 0 cancels top mode; all values go to the server as strings in action 296.
	 */
	private void setTop(int type) {
		AppModel.TopicDetailPopSetTop object = AppModelBuilder.buildTopicDetailSetPop(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType),
				String.valueOf(type));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 296;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * type 1 sets and 0 removes the best mark, sent as action 297.
	 */
	private void setBest(int type) {
		AppModel.TopicDetailPopSetBest object = AppModelBuilder.buildTopicDetailSetBest(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType),
				String.valueOf(type));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 297;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}
	
	/**
	 * Blacklists the topic author on the topic's board (action 304); delBlackList sends the same
	 * model as action 305.
	 */
	private void addBlackList() {
		AppModel.TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mBoardId), String.valueOf(mTopicResult.mAuthor.mId));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 304;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Same model and ids as addBlackList; only the action number differs.
	 */
	private void delBlackList() {
		AppModel.TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				String.valueOf(mTopicResult.mBoardId), String.valueOf(mTopicResult.mAuthor.mId));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 305;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	// 设置白天模式
	private void setDayMode() {
		/* =============== 设置图片显示 =============== */
		if (mTopicResult.mPics == null || mTopicResult.mPics.size() <= 0) {
		} else {
			// One picture has its filter cleared directly; more use the adapter. This needs
			// mPicsAdapter, which getTopic creates only for more than one picture, so theme
			// changes must come after a successful detail load.
			if (mTopicResult.mPics.size() == 1) {
				mOneImage.clearColorFilter();
			} else {
				mPicsAdapter.refreshViewNigh(false);
			}
		}
		/* =============== 设置链接内容显示 =============== */
		mLinkTitle.setTextColor(getResources().getColor(
				R.color.common_gray));
		mlinkContent.setBackgroundResource(R.color.link_content_bg);
		mLinkImage.clearColorFilter();

		mRootView.setBackgroundResource(R.color.day_mode_bg);
		/* =============== 设置标题显示 =============== */
		mTvTitle.setTextColor(getResources().getColor(
				R.color.color_black_text));
		mImageMore.setImageResource(R.drawable.more);
		mImageLeft.setImageResource(R.drawable.icon_back_all);
		mRlTitleBar.setBackgroundResource(R.drawable.title_bg);
		mHeaderLayout.setBackgroundResource(R.color.whites);
		/* =============== 设置文字显示 =============== */
		mTvSummary.setTextColor(getResources().getColor(
				R.color.color_black_text));
		mLinkTitle.setTextColor(getResources().getColor(
				R.color.common_gray));
		mTvSupportnNm.setTextColor(getResources().getColor(
				R.color.red_text));
		mTopicUserName
				.setTextColor(getResources().getColor(R.color.user_name));
		mJob.setTextColor(getResources().getColor(R.color.user_job));
		mTrade.setTextColor(getResources().getColor(R.color.user_job));
		mPostTime.setTextColor(getResources()
				.getColor(R.color.time_tv));
		mIvChat.setImageResource(R.drawable.topic_chat_bg);
		mRlImageShare
				.setBackgroundResource(R.drawable.topic_detail_reply_share_bg);
		mImageReplyShare
				.setImageResource(R.drawable.day_recommand_share_but);

		// Support icons follow mSupported as in initReplySupport and initSupportView, but with the
		// day drawables only.
		if (mTopicResult.mSupported == 0) {// 未点赞
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_support);
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_normal);
			mImageSupportUsers.setImageResource(R.drawable.detail_support_users);
			mRlImageSupportUsers.setBackgroundResource(R.drawable.detail_support_users_bg);
		} else {
			mRlImageSupport
					.setBackgroundResource(R.drawable.topic_detail_reply_support_pressed);
			mImageReplySupport
					.setImageResource(R.drawable.icon_day_recommand_supported);
			mImageSupportUsers.setImageResource(R.drawable.detail_support_users_pressed);
			mRlImageSupportUsers.setBackgroundResource(R.drawable.detail_support_users_bg_pressed);
		}
		mSendText.setTextColor(getResources().getColor(
				R.color.theme_color));
		mReplyET.setHintTextColor(getResources().getColor(R.color.search_hint_color));
		mReplyET.setTextColor(getResources().getColor(R.color.common_grays));
		mReplyET.setBackgroundResource(R.drawable.pm_dialog_edittext_bg);
		mIvAvator.setRoundColorFilter(this.getResources().getColor(
				R.color.transparent));
		// mSupportUsersAdapter is created in setSupport, so this call also depends on a loaded
		// topic.
		mSupportUsersAdapter.refreshViewColorFilter(this.getResources()
				.getColor(R.color.transparent));
		mJobTradeLine.setBackgroundResource(R.color.vertical_line);
		Drawable tsDrawable = this.getResources().getDrawable(R.drawable.icon_reply_hint);
		tsDrawable.setBounds(0, 0, tsDrawable.getMinimumWidth(),
				tsDrawable.getMinimumHeight());
		mReplyET.setCompoundDrawables(tsDrawable, null, null, null);
		mReplyOk.setBackgroundResource(R.drawable.titlebar_btn_bg);
		mInputBoxLine.setBackgroundResource(R.color.tab_pm_input_bg_stroke_bg);
		mBottomReplyll.setBackgroundResource(R.color.tab_pm_input_bg);
		// Tells the page to leave night styling; setNightMode sends 1.
		mWeb.post(new Runnable() {
			@Override
			public void run() {
				mWeb.loadUrl("javascript:setNight(0)");
			}
		});
	}

	/**
	 * Night counterpart of setDayMode with the same preconditions on the two adapters; it darkens
	 * pictures with a MULTIPLY filter and re-colours the header, reply bar and page.
	 */
	private void setNightMode() {
		/* =============== 设置图片显示 =============== */
		if (mTopicResult.mPics == null || mTopicResult.mPics.size() <= 0) {
		} else {
			if (mTopicResult.mPics.size() == 1) {
				mOneImage
						.setColorFilter(
								this.getResources().getColor(
										R.color.night_mode_image_image),
								PorterDuff.Mode.MULTIPLY);

			} else {
				mPicsAdapter.refreshViewNigh(true);
			}
		}
		/* =============== 设置链接内容显示 =============== */
		mlinkContent = findViewById(R.id.link_layout);
		// The link views are bound again here, although findView already bound them.
		mLinkTitle = (TextView) findViewById(R.id.tv_link_title);
		mLinkImage = (ImageView) findViewById(R.id.image_link);
		mLinkTitle.setTextColor(getResources().getColor(
				R.color.night_mode_content_text));
		mlinkContent
				.setBackgroundResource(R.color.night_mode_link_content_bg);
		
		mLinkImage.setColorFilter(
				this.getResources().getColor(R.color.night_mode_image_image),
				PorterDuff.Mode.MULTIPLY);
		mRootView.setBackgroundResource(R.color.night_mode_bg);
		/* =============== 设置标题显示 =============== */
		mTvTitle.setTextColor(getResources().getColor(
				R.color.night_mode_title_text));
		mImageMore.setImageResource(R.drawable.night_mode_more);
		mImageLeft.setImageResource(R.drawable.night_mode_icon_back_all);
		mRlTitleBar.setBackgroundResource(R.drawable.night_mode_title_bg);
		mHeaderLayout.setBackgroundResource(R.color.night_mode_bg);
		/* =============== 设置文字显示 =============== */
		mTvSummary.setTextColor(getResources().getColor(
				R.color.night_mode_content_text));
		mLinkTitle.setTextColor(getResources().getColor(
				R.color.night_mode_content_text));
		mTvSupportnNm.setTextColor(getResources().getColor(
				R.color.night_mode_red_text));
		mTopicUserName.setTextColor(getResources().getColor(
				R.color.night_mode_content_text));
		mJob.setTextColor(getResources().getColor(
				R.color.night_mode_content_text));
		mTrade.setTextColor(getResources().getColor(
				R.color.night_mode_content_text));
		mPostTime.setTextColor(getResources().getColor(
				R.color.night_mode_content_text));
		mIvChat.setImageResource(R.drawable.night_mode_topic_chat_bg);
		mIvAvator
				.setRoundColorFilter(this.getResources().getColor(
						R.color.night_mode_link_image));
		mSupportUsersAdapter
				.refreshViewColorFilter(this.getResources().getColor(
						R.color.night_mode_link_image));
		mImageReplyShare.setImageResource(R.drawable.night_mode_share_but);
		mRlImageShare
				.setBackgroundResource(R.drawable.night_mode_topic_detail_share_ng);
		// Support icons use the night drawables for the current mSupported state.
		if (mTopicResult.mSupported == 0) {// 未点赞
			mImageReplySupport
					.setImageResource(R.drawable.night_mode_inputbox_support_nomal);
			mRlImageSupport
					.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_normal);
			mImageSupportUsers
					.setImageResource(R.drawable.night_mode_detail_support_users);
			mRlImageSupportUsers.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg);
		} else {
			mImageReplySupport
					.setImageResource(R.drawable.night_mode_inputbox_support_pressed);
			mRlImageSupport
					.setBackgroundResource(R.drawable.night_mode_topic_detail_reply_support_pressed);
			mImageSupportUsers
					.setImageResource(R.drawable.night_mode_detail_support_users_p);
			mRlImageSupportUsers.setBackgroundResource(R.drawable.night_mode_detail_support_users_bg_p);
		}
		mSendText.setTextColor(getResources().getColor(
				R.color.night_mode_red_text));
		mReplyET.setBackgroundResource(R.drawable.night_mode_pm_dialog_edit_bg);
		mReplyET.setHintTextColor(getResources().getColor(R.color.night_mode_edit_hint_text));
		mBottomReplyll.setBackgroundResource(R.color.night_mode_input_boxbg);
		Drawable tsDrawable = this.getResources().getDrawable(
				R.drawable.night_mode_icon_reply_hint);
		tsDrawable.setBounds(0, 0, tsDrawable.getMinimumWidth(),
				tsDrawable.getMinimumHeight());
		mReplyET.setCompoundDrawables(tsDrawable, null, null, null);
		mInputBoxLine.setBackgroundResource(R.color.night_mode_line_bg);
		mJobTradeLine.setBackgroundResource(R.color.night_mode_line_bg);
		mReplyOk.setBackgroundResource(R.color.night_mode_input_boxbg);
		// Tells the page to switch to its night styling.
		mWeb.post(new Runnable() {
			@Override
			public void run() {
				mWeb.loadUrl("javascript:setNight(1)");
			}
		});
	}
	
   /**
    * Listens for the two report actions registered in initData; onReceive runs on the main thread,
    * so it can change views directly.
    */
   private class Topic8Receiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      // Only the two registered actions arrive here, so action is not null.
	      String action = intent.getAction();
	      // A report screen deleted a reply: the reply-deleted broadcast is forwarded with that
	      // screen's topic, the reply is removed from the page and the input is reset.
	      if (action.equals("com.lorvotra.report.sucess.to.delect.reply.action")) {
	        AppModel.TopicResult topic = (AppModel.TopicResult) intent.getSerializableExtra("topic");
	        // A missing "postid" extra gives 0, which is what deletePostCallback then receives.
	        int postId = intent.getIntExtra("postid", 0);
	        Intent intentReply = new Intent();
	        intentReply.setAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
	        intentReply.putExtra("topic", topic);
	        sendBroadcast(intentReply);
	        final StringBuilder sb = new StringBuilder();
	                sb.append("javascript:deletePostCallback(").append('"').append(postId).append('"')
	                .append(")");
	                Log.e("topic", "jsString" + sb.toString());
	                // Removes the reply from the page with the same call the action 69 handler
	                // uses.
	                mWeb.loadUrl(sb.toString());
	                mPostId = 0;
	                mReplyET.setText("");
	                mReplyET.setHint(getResources().getString(R.string.reply_hint));
	                if ((mPDialog != null) && mPDialog.isShowing()) {
	                  mPDialog.dismiss();
	                }
	      } else if (action.equals("com.lorvotra.report.sucess.to.delect.topic.action")) {
	        // The topic itself was deleted elsewhere, so this screen closes.
	        Topic8Activity.this.finish();
	      }
	    }
	  }
}
