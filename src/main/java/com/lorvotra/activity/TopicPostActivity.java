/*
 * Shows one reply of a forum topic: a native header summarising the topic above a WebView that
 * renders the reply thread from a bundled HTML template. onCreate binds views, configures the
 * WebView and its JSObject bridge, then sends request 273. getTopic parses the answer into
 * mTopicResult and fills the header through switchToContentView. Page scripts call JSObject, which
 * sends more requests to this same callback, so every answer comes back to onSuccess or
 * onRequestFailure and is dispatched on its action number. mAlertDlgtAG, mPostId, mPDialog and
 * mTopicResult are shared by all of these paths.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Acts as the network callback for every request it sends, as the click listener for the send
 * button and the retry image, and as the listener for both dialog kinds. The one-argument
 * onAlertDlgClicked drives the confirmations keyed by mAlertDlgtAG. The two-argument overload
 * saves the captured image.
 */
public class TopicPostActivity extends BaseActivity implements IRequestDataPacketCallback, View.OnClickListener,
        HGAlertDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgShareClickListener {
    /**
     * Values written to mAlertDlgtAG when a confirmation dialog opens. onAlertDlgClicked matches
     * them to pick which request to send. The 296 and 297 answer branches compare against the
     * "set" variants to tell setting from cancelling.
     */
    private static final String ALERT_TAG_SET_TOP = "setTop";
    private static final String ALERT_TAG_CANCEL_TOP = "cancelTop";
    private static final String ALERT_TAG_SET_BEST = "setBest";
    private static final String ALERT_TAG_CANCEL_BEST = "cancelBest";
    private static final String ALERT_TAG_ADD_BLACK_LIST = "add_black_list";
    private static final String ALERT_TAG_DET_BLACK_LIST = "det_black_list";
    private static final String ALERT_TAG_DELECT = "delect";

    public static final String TAG = "TopicActivity";
    /**
     * The bridge object is registered under this name, so template scripts reach JSObject's
     * methods through the global object named android.
     */
    private static final String INTERFACE_NAME = "android";
    public static final String ARTICLE_VIEW = "file:///android_asset/detail.html";
    private boolean isPopDelect = false;
    private CustomWebView mWeb;
    private LinearLayout mLoadView;
    private ImageView mAnimationView;
    private View mContentView;

    private LinearLayout errPage;
    private TextView errmsg;

    private RelativeLayout mRlTitleBar;
    private ImageView mImageLeft;
    private ImageView mImageMore;
    private TextView mTvTitle;
    private TextView mSendText;

    private LinearLayout llTopicHead;
    private RoundedImageView mAvatar;
    private TextView tvName;
    private TextView tvPostTime;
    private CustomGridView supportUsers;
    private TextView tvReplyCnt;
    private TextView tvSuportCnt;
    private ImageView ivSupport;
    private RelativeLayout rlSupport;
    private EditText mReplyET;
    private RelativeLayout mBottomllReply;
    private View mReplyOk;
    private LinearLayout llTitleSummary;
    private TextViewFixTouchConsume tvTitle;
    private TextViewFixTouchConsume tvSummary;
    private TextViewFixTouchConsume tvContentSummary;
    private CustomGridView mPicsGridView;
    private ImagesAdapter mPicsAdapter;
    private SupportUsersAdapter mGridImageAdapter;
    private View mRootView;
    private TextView tvTrade;
    private TextView tvJob;
    private View mJobTradeLine;
    private ImageView mOneImage;
    /**
     * Grid widths worked out once in initData from the screen width. The two-column value is used
     * for exactly four pictures and the three-column value for every other count.
     */
    private int mTwoPicWidth;
    private RelativeLayout rlPicContent;
    private View mLlTradeAndJob;
    private int mThreePicWidth;
    /**
     * Progress dialog for the operation in flight. Each new send, delete or moderation action
     * builds a fresh one in its place. Answer handlers then restyle it and dismiss it, so only the
     * latest dialog is reachable.
     */
    CustomDialog mPDialog;
    private JSObject mJObject;
    /**
     * Id of the reply this screen targets. It starts from the "postid" extra, is overwritten by
     * replyPost, deletePost and the popup's delete, and is reset to 0 after a reply is deleted. It
     * is sent with the load request, new replies and reply deletion.
     */
    private int mPostId;
    private String mName;
    private String mAuthorName;
    private int mIsReplyTopic;
    private Context mContext;
    private TextView report;
    private TextView copy;
    private LinearLayout cancel;
    private PopupWindow popWindow;
    /**
     * The confirmation dialog currently open, or null. onAlertDlgClicked clears it on either
     * button. deletePost and the popup delete open a new one only while it is null, so repeated
     * taps do not stack dialogs. onKeyDown sends Back to the dialog while it is set.
     */
    private HGAlertDlg dlg;
    /**
     * Picks what an accepted delete confirmation removes. True, set by delectTopic, sends request
     * 68 for the whole topic. False sends request 69 for the reply in mPostId. It is cleared as
     * soon as the topic delete is sent.
     */
    private boolean isDelTopic = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mAvatarOptions;
    private DisplayImageOptions optionsLink;
    private View mlinkContent;
    private TextView mLinkTitle;
    private ImageView mLinkImage;
    private int width;
    private AppModel.TopicResult mTopic;
    /**
     * Starts as a placeholder carrying only the type and id of the intent's topic. getTopic
     * replaces it only after a successful parse. Request builders, JSObject methods and answer
     * handlers all read the current instance.
     */
    private AppModel.TopicPostResult mTopicResult;
    private ClientEngine mClientEngine;
    private BorderScrollView mScrollView;
    private View mImageFailBut;
    private View mRlFailView;
    private View mInputBoxLine;
    private View mSupportUsersLine;
    /**
     * Message codes sent to mHandler by the image-saving thread in onAlertDlgClicked(boolean,
     * int).
     */
    private static final int MSG_DL_IMAGE_SUCCESS = 4343;
    private static final int MSG_DL_IMAGE_FAILED = 4344;
    private HGSaveDlg mDlg;
    /**
     * Built during construction on the main thread, so it is bound to the main looper. The save
     * thread reports through it so that its toasts are shown on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DL_IMAGE_FAILED:
                    Toast.makeText(mContext, getResources().getString(R.string.saved_faild), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_DL_IMAGE_SUCCESS:
                    Toast.makeText(mContext, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initData, which configures the views it finds. switchToLoadView
        // goes last so that the answer to its request finds every field initialised.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_post_view);
        findView();
        initData();
        switchToLoadView();
    }

    private void findView() {
        mlinkContent = (View) findViewById(R.id.link_layout);
        mLinkTitle = (TextView) findViewById(R.id.tv_link_title);
        mLinkImage = (ImageView) findViewById(R.id.image_link);
        mRootView = (View) findViewById(R.id.rootView);
        findViewLoading();
        findViewTitle();
        findViewTopicHead();
        findViewReply();
        findViewErrPage();
        // The scroll view is kept so that getTopic can scroll back to the top once new content is
        // laid out.
        mScrollView = (BorderScrollView) findViewById(R.id.scrollView);
        llTopicHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Routes by topic type: 8 and 9 open their own activities and every other type
                // opens TopicActivity.
                if (mTopicResult.mType == 8) {
                    intent.setClass(mContext, Topic8Activity.class);
                } else if (mTopicResult.mType == 9) {
                    intent.setClass(mContext, TopicVoteActivity.class);
                } else {
                    intent.setClass(mContext, TopicActivity.class);
                }
                intent.putExtra("topic", mTopicResult);
                startActivity(intent);
                UiUtils.LeftIn(mContext);
            }
        });
    }

    private void findViewLoading() {
        mContentView = findViewById(R.id.content_view);
        mWeb = (CustomWebView) findViewById(R.id.webview);
        mLoadView = (LinearLayout) findViewById(R.id.loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
    }

    private void findViewTitle() {
        mRlTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
        mTvTitle = (TextView) findViewById(R.id.title_txt);
        mImageMore = (ImageView) findViewById(R.id.more);
    }

    private void findViewTopicHead() {
        mOneImage = (ImageView) findViewById(R.id.iv_content);
        llTopicHead = (LinearLayout) findViewById(R.id.ll_article_post_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        mAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        tvPostTime = (TextView) findViewById(R.id.tv_posttime);
        mLlTradeAndJob = findViewById(R.id.ll_job_trade);
        tvJob = (TextView) findViewById(R.id.tv_job);
        tvTrade = (TextView) findViewById(R.id.tv_trade);
        mJobTradeLine = findViewById(R.id.job_and_trade_line);
        rlPicContent = (RelativeLayout) findViewById(R.id.rl_content);
        mPicsGridView = (CustomGridView) findViewById(R.id.gv_image_content);
        tvContentSummary = (TextViewFixTouchConsume) findViewById(R.id.tv_content_summary);
        llTitleSummary = (LinearLayout) findViewById(R.id.ll_title_summary);
        tvTitle = (TextViewFixTouchConsume) findViewById(R.id.tv_title);
        tvSummary = (TextViewFixTouchConsume) findViewById(R.id.tv_summary);
        rlSupport = (RelativeLayout) findViewById(R.id.rl_support);
        ivSupport = (ImageView) findViewById(R.id.iv_support);
        tvSuportCnt = (TextView) findViewById(R.id.tv_suppored_cnt);
        tvReplyCnt = (TextView) findViewById(R.id.tv_reply_cnt);
        supportUsers = (CustomGridView) findViewById(R.id.gv_content);
        mInputBoxLine = findViewById(R.id.reply_box_separator);
        mSupportUsersLine = findViewById(R.id.support_users_line);
    }

    /**
     * Binds the bottom reply bar. Send starts disabled and is enabled only by the text watcher
     * below.
     */
    private void findViewReply() {
        mBottomllReply = (RelativeLayout) findViewById(R.id.reply_box);
        mReplyET = (EditText) findViewById(R.id.reply_edit_text);
        mReplyOk = findViewById(R.id.ll_send);
        mReplyOk.setEnabled(false);
        mSendText = (TextView) findViewById(R.id.send_txt);
        // Focus goes to the reply field at once; switchToLoadView also asks for the keyboard
        // during the first load.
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
                if (LorvotraApplication.getInstance().isNightMode) {
                    if (s.length() == 0) {
                        mReplyOk.setEnabled(false);
                        mSendText.setTextColor(mContext.getResources().getColor(R.color.night_mode_content_text));
                    } else {
                        mReplyOk.setEnabled(true);
                        mSendText.setTextColor(mContext.getResources().getColor(R.color.night_mode_red_text));
                    }
                } else {
                    if (s.length() == 0) {
                        mReplyOk.setEnabled(false);
                        mSendText.setTextColor(mContext.getResources().getColor(R.color.gray));
                    } else {
                        mReplyOk.setEnabled(true);
                        mSendText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }

            }
        });
    }

    /**
     * mRlFailView is the network-failure screen, and its image retries through onClick. errPage is
     * the "not found" page, and its own listener set in initData reloads as well.
     */
    private void findViewErrPage() {
        mRlFailView = (View) findViewById(R.id.rl_fail);
        mImageFailBut = (View) findViewById(R.id.image_fail);
        mImageFailBut.setOnClickListener(this);
        errPage = (LinearLayout) findViewById(R.id.err_page);
        errmsg = (TextView) findViewById(R.id.err_text);
    }

    /**
     * The window is shown first, and update() then applies the animation, focus and outside-touch
     * settings made after showAtLocation. The empty ColorDrawable background is set before
     * showing.
     */
    public void setPopWindow(final PopupWindow mPopWindow, View titleBaarView) {
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.showAtLocation(titleBaarView, Gravity.BOTTOM, 0, 0);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        mContext = this;
        // Avatars show the default avatar while loading, for an empty URL and on failure. They are
        // reset before each load, cached in memory and on disk, scaled exactly, decoded as RGB_565
        // and faded in over 300 ms. optionsLink below uses the same settings with the link
        // placeholder.
        mAvatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300))
                .build();
        optionsLink = new DisplayImageOptions.Builder().showStubImage(R.drawable.link_defalut_pic)
                .showImageForEmptyUri(R.drawable.link_defalut_pic).showImageOnFail(R.drawable.link_defalut_pic)
                .resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300))
                .build();
        // The device width is read from a map under the key "width" and cast to Integer, so that
        // entry must be an Integer.
        width = (Integer) DevicesUtils.getDevicesMetrics(this).get("width");
        int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
        int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
        // Three thumbnails with two gaps fit between the side margins. For example, width 1080,
        // gap 10 and margin 30 give onePicWidth (1080 − 20 − 60) / 3 = 333. mTwoPicWidth is then
        // 333·2 + 10 = 676, and mThreePicWidth is 333·3 + 60 = 1059.
        int onePicWidth = (width - horizentalSpace * 2 - horizentalPadding * 2) / 3;
        mTwoPicWidth = onePicWidth * 2 + horizentalSpace;
        mThreePicWidth = onePicWidth * 3 + horizentalPadding * 2;

        // The launching intent must carry a serialized TopicResult under "topic", since its type
        // and id are read at once. "postid" falls back to 0 when absent, and "name" fills the
        // title and the reply hint.
        mTopic = (AppModel.TopicResult) getIntent().getSerializableExtra("topic");
        mTopicResult = new AppModel.TopicPostResult();
        mTopicResult.mType = mTopic.mType;
        mTopicResult.mId = mTopic.mId;
        mPostId = getIntent().getIntExtra("postid", 0);
        mName = getIntent().getStringExtra("name");
        mClientEngine = ClientEngine.getInstance(this);

        mTvTitle.setText("\"" + mName + "\" 的评论");

        mReplyET.setHint("回复" + mName);

        mImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputUtil.HideKeyboard(mReplyET);
                finish();
                UiUtils.rightIn(mContext);
            }
        });
        // Hands the menu screen a minimal TopicResult with the admin flag forced to 0 and the fav
        // state, author id and type of the current topic. The chosen action returns through
        // onActivityResult under request code 10.
        mImageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopicPostActivity.this, PopTopicDetailMore.class);
                AppModel.TopicResult result = new AppModel.TopicResult();
                result.mAdmin.mIsAdmin = 0;
                result.mFaved = mTopicResult.mFaved;
                result.mAuthor.mId = mTopicResult.mAuthor.mId;
                result.mType = mTopicResult.mType;
                intent.putExtra("topic_result", result);
                intent.putExtra("isFromTopicPost", true);
                startActivityForResult(intent, 10);
            }
        });

        // Opens the full topic for this reply. Type 8 and 9 topics have their own activities and
        // every other type uses TopicActivity. Whatever mTopicResult holds at tap time is passed
        // as "topic": the placeholder before the load finishes, the parsed result after.
        llTopicHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (mTopicResult.mType == 8) {
                    intent.setClass(mContext, Topic8Activity.class);
                } else if (mTopicResult.mType == 9) {
                    intent.setClass(mContext, TopicVoteActivity.class);
                } else {
                    intent.setClass(mContext, TopicActivity.class);
                }
                intent.putExtra("topic", mTopicResult);
                startActivity(intent);
                UiUtils.LeftIn(mContext);
            }
        });

        // Cached pages are used when present, otherwise the network. Single-column layout fits
        // text to the screen width.
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // JavaScript and DOM storage are needed by the template, which is driven entirely through
        // javascript: URLs and the bridge.
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setDomStorageEnabled(true);

        mWeb.getSettings().setBlockNetworkImage(true);
        mWeb.getSettings().setBlockNetworkImage(false);

        // From API 19 images load at once. Below that, image loading is off for the first load,
        // and Client.onPageFinished switches it back on once the text has rendered.
        if (Build.VERSION.SDK_INT >= 19) {
            mWeb.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWeb.getSettings().setLoadsImagesAutomatically(false);
        }

        Client mClient = new Client();
        mWeb.setWebViewClient(mClient);
        mJObject = new JSObject();

        // Exposes JSObject to page scripts; its methods are entered on a WebView background
        // thread, not the UI thread.
        mWeb.addJavascriptInterface(mJObject, INTERFACE_NAME);
        mWeb.requestFocus();
        // The template is chosen by the global night flag at load time. Later mode changes are
        // passed in with setNight instead of reloading.
        if (LorvotraApplication.getInstance().isNightMode) {
            mWeb.loadUrl("file:///android_asset/topicTpl_night.html");
        } else {
            mWeb.loadUrl("file:///android_asset/topicTpl.html");
        }

        // Any touch on the page hides the keyboard. Returning false leaves the event to the
        // WebView, so scrolling and links still work.
        mWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        InputUtil.HideKeyboard(mReplyET);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mReplyOk.setOnClickListener(this);
        // The not-found page doubles as a retry button.
        errPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshing();
            }
        });
    }

    /**
     * Reloads the template and resends request 273. Posting to the UI thread keeps it usable from
     * a bridge thread as well as from click listeners.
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
    }

    /**
     * Puts the screen into its loading state: the spinner runs, content, menu and reply bar are
     * hidden, and the keyboard is requested. It then sends request 273 with the topic id, type,
     * login token and mPostId. The answer reaches getTopic on success or switchToFaildView on a
     * network failure.
     */
    private void switchToLoadView() {
        InputUtil.ShowKeyboard(mReplyET);
        mImageMore.setVisibility(View.GONE);
        mRlFailView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        if (mBottomllReply.getVisibility() == View.VISIBLE) {
            mBottomllReply.setVisibility(View.GONE);
        }
        // Ids come from mTopicResult, so a retry after a failed parse reuses the placeholder ids
        // from the intent.
        AppModel.TopicPost object = AppModelBuilder.buildTopicPost(String.valueOf(mTopicResult.mId),
                String.valueOf(mTopicResult.mType), LorvotraApplication.getInstance().getUserLoginResult().mToken,
                String.valueOf(mPostId));
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 273;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Fills the native header from the freshly parsed mTopicResult and shows it. It runs only from
     * getTopic after a successful parse, and ends by applying the day or night colours.
     */
    private void switchToContentView() {
        mRlFailView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        errPage.setVisibility(View.GONE);
        mImageMore.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        // A value of 1 in mInBlacklistMe hides the reply bar. The same flag makes the JSObject
        // support and reply entry points show a notice instead of acting.
        if (mTopicResult.mInBlacklistMe == 1) {
            mBottomllReply.setVisibility(View.GONE);
        } else {
            mBottomllReply.setVisibility(View.VISIBLE);
        }
        imageLoader.displayImage(mTopicResult.mAuthor.mAvatar, mAvatar, mAvatarOptions);
        tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(mTopicResult.mPostTime));
        tvName.setText(mTopicResult.mAuthor.mName);
        // Tapping the author's name or avatar opens that user's profile screen with the author's
        // id and name.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toPaiTou = new Intent();
                toPaiTou.setClass(mContext, PaitouActivity.class);
                toPaiTou.putExtra("uid", mTopicResult.mAuthor.mId);
                toPaiTou.putExtra("name", mTopicResult.mAuthor.mName);
                startActivity(toPaiTou);
                UiUtils.LeftIn(mContext);
            }
        });
        this.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toPaiTou = new Intent();
                toPaiTou.setClass(mContext, PaitouActivity.class);
                toPaiTou.putExtra("uid", mTopicResult.mAuthor.mId);
                toPaiTou.putExtra("name", mTopicResult.mAuthor.mName);
                startActivity(toPaiTou);
                UiUtils.LeftIn(mContext);
            }
        });
        // The job and trade row appears only when neither value equals the empty string; otherwise
        // the whole row is hidden.
        if (!"".equals(mTopicResult.mAuthor.mJob) && !"".equals(mTopicResult.mAuthor.mTrade)) {
            this.mLlTradeAndJob.setVisibility(View.VISIBLE);
            this.tvJob.setText(mTopicResult.mAuthor.mJob);
            this.tvTrade.setText(mTopicResult.mAuthor.mTrade);
        } else {
            this.mLlTradeAndJob.setVisibility(View.GONE);
        }

        tvSuportCnt.setText(String.valueOf(mTopicResult.mSupportCnt));
        // A positive mSupported shows the "supported" icon. Otherwise the row is tagged "support"
        // and the topic is stored on the count view's tag.
        if (mTopicResult.mSupported > 0) {
            rlSupport.setEnabled(false);
            ivSupport.setImageResource(R.drawable.icon_support_ed);
        } else {
            rlSupport.setTag("support");
            rlSupport.setEnabled(false);
            tvSuportCnt.setTag(mTopicResult);
            ivSupport.setImageResource(R.drawable.icon_support);
        }
        tvReplyCnt.setText(mTopicResult.mReplyCnt);

        // SupportUsersAdapter takes a list item rather than the result type, so the fields it
        // needs are copied across. onSuccess repeats this copy for action 40.
        AppListItem.TopicsListItem topicsListItem = new AppListItem.TopicsListItem();
        topicsListItem.mTopicsId = mTopicResult.mId;
        topicsListItem.mType = mTopicResult.mType;
        topicsListItem.mUsers = mTopicResult.mUsers;
        topicsListItem.mAllUsers = mTopicResult.mAllUsers;
        topicsListItem.mSupportCnt = mTopicResult.mSupportCnt;

        mGridImageAdapter = new SupportUsersAdapter(mContext, topicsListItem);

        // The supporter grid is shown only when the topic has at least one supporter; it is
        // display-only, so clicks and pressed state are turned off.
        if (mTopicResult.mUsers.size() > 0) {
            supportUsers.setVisibility(View.VISIBLE);
            supportUsers.setAdapter(mGridImageAdapter);
            supportUsers.setClickable(false);
            supportUsers.setPressed(false);
            mGridImageAdapter.notifyDataSetChanged();
        } else {
            supportUsers.setVisibility(View.GONE);
        }

        // Type 11 is a link topic. It shows the contents text with @-mention spans when non-empty,
        // then a card with the link's title and thumbnail. Tapping the card opens the link through
        // a system chooser.
        if (mTopicResult.mType == 11) {
            rlPicContent.setVisibility(View.GONE);
            mlinkContent.setVisibility(View.VISIBLE);
            llTitleSummary.setVisibility(View.GONE);
            if (mTopicResult.mContents != null && mTopicResult.mContents.length() > 0) {
                if (tvContentSummary.getVisibility() == View.GONE) {
                    tvContentSummary.setVisibility(View.VISIBLE);
                }
                tvContentSummary.setText(mTopicResult.mContents.toString().trim());
                CharSequence text = tvContentSummary.getText();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // Matches "@" followed by one or more CJK ideographs, ASCII letters, digits or
                // underscores. In "hi @Tom_1, @李" the spans cover "@Tom_1" and "@李"; the comma
                // ends the first match.
                Pattern pattern = Pattern.compile("@[一-龥a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
                Matcher m = pattern.matcher(text);
                int start = 0;
                // find(start) resets the matcher and searches from start, and each search resumes
                // at the previous end. end − user.length() equals the match start, so each span
                // covers exactly one mention.
                while (m.find(start)) {
                    int end = m.end();
                    String user = m.group();
                    NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, user);
                    style.setSpan(clickSpan, end - user.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = end;
                }
                tvContentSummary.setText(style);

                // A link-aware movement method is required for the ClickableSpans to receive taps.
                tvContentSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
            } else {
                if (tvContentSummary.getVisibility() == View.VISIBLE) {
                    tvContentSummary.setVisibility(View.GONE);
                }
            }

            mlinkContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The raw link string is parsed as is. The chooser lets the user pick the app
                    // even when a default is set.
                    intent.setData(Uri.parse(mTopicResult.mLink.mLink));
                    intent = Intent.createChooser(intent, null);
                    mContext.startActivity(intent);
                }
            });
            mLinkTitle.setText(mTopicResult.mLink.mTitle);
            imageLoader.displayImage(mTopicResult.mLink.mPic, mLinkImage, optionsLink);
        } else if (mTopicResult.mType == 8) {
            mlinkContent.setVisibility(View.GONE);
            if (mTopicResult.mPicS == null || mTopicResult.mPicS.size() == 0) {
                rlPicContent.setVisibility(View.GONE);
                llTitleSummary.setVisibility(View.GONE);
                tvContentSummary.setVisibility(View.VISIBLE);
                tvContentSummary.setText(mTopicResult.mSummary.toString().trim());
                CharSequence text = tvContentSummary.getText();
                SpannableStringBuilder style = new SpannableStringBuilder(text);

                Pattern pattern = Pattern.compile("@[一-龥a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);

                Matcher m = pattern.matcher(text);
                int start = 0;
                while (m.find(start)) {
                    int end = m.end();
                    String user = m.group();
                    NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, user);
                    style.setSpan(clickSpan, end - user.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = end;
                }
                tvContentSummary.setText(style);

                tvContentSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
            } else {
                llTitleSummary.setVisibility(View.GONE);
                rlPicContent.setVisibility(View.VISIBLE);
                tvContentSummary.setVisibility(View.VISIBLE);
                // A single entry in mPicS is loaded at full width through loadImage. Otherwise the
                // grid is sized from the number of entries in mPics.
                if (mTopicResult.mPicS.size() == 1) {
                    mPicsGridView.setVisibility(View.GONE);
                    mOneImage.setVisibility(View.VISIBLE);
                    loadImage(mTopicResult.mPicS.get(0));
                    // Night mode darkens the image with a MULTIPLY colour filter; day mode removes
                    // any filter left from before.
                    if (LorvotraApplication.getInstance().isNightMode) {
                        mOneImage.setColorFilter(getResources().getColor(R.color.night_mode_image_image), PorterDuff.Mode.MULTIPLY);
                    } else {
                        mOneImage.clearColorFilter();
                    }
                } else {
                    // Exactly four pictures form a 2×2 grid at mTwoPicWidth (676 px in the
                    // initData example). Any other count of two or more uses three columns at
                    // mThreePicWidth (1059 px), so five pictures fill one row of three and a
                    // second row of two.
                    if (mTopicResult.mPics.size() == 4) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams(
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.width = mTwoPicWidth;
                        mPicsGridView.setLayoutParams(params);
                        mPicsGridView.setNumColumns(2);
                        mPicsGridView.setVisibility(View.VISIBLE);
                        mOneImage.setVisibility(View.GONE);
                        mPicsAdapter = new ImagesAdapter(mContext, mTopicResult.mPics,
                                LorvotraApplication.getInstance().isNightMode);
                        mPicsGridView.setAdapter(mPicsAdapter);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams(
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                        params.width = mThreePicWidth;
                        mPicsGridView.setLayoutParams(params);
                        mPicsGridView.setNumColumns(3);
                        mPicsGridView.setVisibility(View.VISIBLE);
                        mOneImage.setVisibility(View.GONE);

                        mPicsAdapter = new ImagesAdapter(mContext, mTopicResult.mPics,
                                LorvotraApplication.getInstance().isNightMode);
                        mPicsGridView.setAdapter(mPicsAdapter);
                    }
                }
                // This summary text overrides the earlier visibility and text for both picture
                // layouts; a null or empty summary hides it.
                if (mTopicResult.mSummary != null && mTopicResult.mSummary.length() > 0) {
                    tvContentSummary.setVisibility(View.VISIBLE);
                    tvContentSummary.setText(mTopicResult.mSummary.toString().trim());
                } else {
                    tvContentSummary.setVisibility(View.GONE);
                }
            }
        } else {
            mlinkContent.setVisibility(View.GONE);
            rlPicContent.setVisibility(View.GONE);
            tvContentSummary.setVisibility(View.GONE);
            llTitleSummary.setVisibility(View.VISIBLE);
            if (mTopicResult.mTitle != null && mTopicResult.mTitle.length() > 0) {
                if (tvTitle.getVisibility() == View.GONE) {
                    tvTitle.setVisibility(View.VISIBLE);
                }
                tvTitle.setText(mTopicResult.mTitle);
            } else {
                if (tvTitle.getVisibility() == View.VISIBLE) {
                    tvTitle.setVisibility(View.GONE);
                }
            }

            if (mTopicResult.mSummary != null && mTopicResult.mSummary.length() > 0) {
                if (tvSummary.getVisibility() == View.GONE) {
                    tvSummary.setVisibility(View.VISIBLE);
                }
                tvSummary.setText(mTopicResult.mSummary.toString().trim());
                CharSequence text = tvSummary.getText();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                Pattern pattern = Pattern.compile("@[一-龥a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
                Matcher m = pattern.matcher(text);
                int start = 0;
                while (m.find(start)) {
                    int end = m.end();
                    String user = m.group();
                    NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, user);
                    style.setSpan(clickSpan, end - user.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = end;
                }
                tvSummary.setText(style);
                tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
            } else {
                if (tvSummary.getVisibility() == View.VISIBLE) {
                    tvSummary.setVisibility(View.GONE);
                }
            }
        }
        // Colours are applied last, after the adapters above exist, so the night filter reaches
        // the grid and supporter images created on this pass.
        if (LorvotraApplication.getInstance().isNightMode) {
            setNightMode();
        } else {
            setDayMode();
        }
    }

    /**
     * The image is loaded without a target view, and the bitmap is set by hand when it arrives.
     * The click listener is attached only on success, so a failed image shows the failure drawable
     * and opens nothing.
     */
    private void loadImage(String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mOneImage.setImageBitmap(loadedImage);

                mOneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer starts at position 0 with mPics as its list and an empty
                        // TopicResult as "topic".
                        Intent intent = new Intent(mContext, TopicImagesActivity.class);
                        AppModel.TopicResult result = new AppModel.TopicResult();
                        intent.putExtra("topic", result);
                        intent.putExtra("position", 0);
                        intent.putExtra("articleimages", mTopicResult.mPics);
                        mContext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mOneImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));
            }
        });
    }

    /**
     * Used when the server answers with a non-zero errCode or the answer cannot be parsed. It
     * shows errPage with a "not found" message, and tapping that page calls refreshing.
     */
    private void switchToErrContentView() {
        mRlFailView.setVisibility(View.GONE);
        mImageMore.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        if (mBottomllReply.getVisibility() == View.VISIBLE) {
            mBottomllReply.setVisibility(View.GONE);
        }
        errPage.setVisibility(View.VISIBLE);
        errmsg.setText("文章不存在或已被删除");
    }

    /**
     * Used when request 273 fails at the network level. Only mRlFailView stays visible, and its
     * image retries through onClick.
     */
    private void switchToFaildView() {
        mRlFailView.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mImageMore.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mBottomllReply.setVisibility(View.GONE);
        errPage.setVisibility(View.GONE);
        errmsg.setText("网络出错,点击重新加载");
    }

    @Override
    public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
        if (requestAction == 273) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTopic(dataPacket);
                }
            });
        } else if (requestAction == 40) {

            // A supported topic rebuilds the supporter list from mTopicResult's user lists and
            // count as they are. It refreshes the grid and shows it if it was hidden.
            if (dataPacket.errCode == 0) {
                AppListItem.TopicsListItem topicsListItem = new AppListItem.TopicsListItem();
                topicsListItem.mTopicsId = mTopicResult.mId;
                topicsListItem.mType = mTopicResult.mType;
                topicsListItem.mUsers = mTopicResult.mUsers;
                topicsListItem.mAllUsers = mTopicResult.mAllUsers;
                topicsListItem.mSupportCnt = mTopicResult.mSupportCnt;
                mGridImageAdapter.refreshView(topicsListItem);
                if (supportUsers.getVisibility() == View.GONE) {
                    supportUsers.setVisibility(View.VISIBLE);
                }
            } else if (mTopicResult != null && mTopicResult.mType == 1 && mTopicResult.mType == 2) {
                int i = mTopicResult.mType;
            }
        } else if (requestAction == 326) {
            // Cancelling topic support only logs the result; the page is not updated from here.
            if (dataPacket.errCode == 0) {
                Log.e(TAG, "取消赞成功");
            } else {
                Log.e(TAG, "取消赞失败");
            }
        } else if (requestAction == 41 || requestAction == 328) {
            if (dataPacket.errCode != 0 && mTopicResult.mType == 1 && mTopicResult.mType == 2) {
                int i = mTopicResult.mType;
            }
        } else if (requestAction == 49) {
            // Reply created. After 600 ms the dialog shows success. After another 1000 ms the new
            // reply is pushed into the page, the field is cleared and the dialog is dismissed.
            if (dataPacket.errCode == 0) {
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("发送成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(1000, 200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // getString throws JSONException when "postid" is
                                            // missing. The exception is printed, and the typed
                                            // text and the dialog stay as they are.
                                            String newpostId = dataPacket.data.getString("postid");
                                            // 转义回复内容，避免破坏 JS 字符串
                                            String replyText = escapeJsString(mReplyET.getText().toString());
                                            StringBuilder sb = new StringBuilder();
                                            // For example, with mPostId 12, text say "hi" and new
                                            // id 34, the URL becomes
                                            // javascript:replyPostCallback("12","say
                                            // \"hi\"","34").
                                            sb.append("javascript:replyPostCallback(").append('"').append(mPostId)
                                                    .append('"').append(",").append('"').append(replyText)
                                                    .append('"').append(",").append('"').append(newpostId).append('"')
                                                    .append(")");
                                            Log.e("topic", "jsString" + sb.toString());
                                            mWeb.loadUrl(sb.toString());
                                            // The hint goes back to the name from the intent,
                                            // replacing any per-reply hint set by replyPost.
                                            mReplyET.setText("");
                                            mReplyET.setHint("回复" + mName);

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
            } else {
                // On a server error its own message is shown for 1000 ms and the text stays in the
                // field, so it can be sent again.
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(1000, 200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                }
                            }
                        }.start();
                    }
                }.start();
            }
        } else if (requestAction == 50) {
            // Favourited: the local flag is set so collectTopic offers "cancel" next time, and the
            // page is told through favTopicCallback. A broadcast carrying the current mTopicResult
            // under "topic" announces the change.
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
        } else if (requestAction == 51) {
            // Mirror of the favourite branch: the flag is cleared, cancelFavTopicCallback is run
            // and the un-favourite broadcast is sent.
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
        } else if (requestAction == 68) {// 删除文章
            // Topic deleted. The DELETE_TOPIC broadcast carries a list item with only type and id,
            // then the screen finishes 100 ms later and dismisses the dialog.
            if (dataPacket.errCode == 0) {
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("删除成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        Intent intent = new Intent("com.lorvotra.topic.action.DELETE_TOPIC");
                        AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
                        topic.mType = mTopicResult.mType;
                        topic.mTopicsId = mTopicResult.mId;
                        intent.putExtra("topic", topic);
                        mContext.sendBroadcast(intent);
                        new CountDownTimer(100, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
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
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(100, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                }
                            }
                        }.start();
                    }
                }.start();
            }
        } else if (requestAction == 69) {
            Log.e("dele", "删除成功");
            // Reply deleted. After the success message, deletePostCallback removes the reply with
            // the old mPostId from the page. mPostId is then reset to 0, so a following reply
            // targets the topic itself.
            if (dataPacket.errCode == 0) {
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("删除成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(1000, 200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("javascript:deletePostCallback(").append('"').append(mPostId)
                                                .append('"').append(")");
                                        Log.e("topic", "jsString" + sb.toString());
                                        mWeb.loadUrl(sb.toString());
                                        mPostId = 0;
                                        mReplyET.setText("");
                                        mReplyET.setHint("回复" + mName);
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
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(1000, 200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                }
                            }
                        }.start();
                    }
                }.start();
            }
        } else if (requestAction == 296) {
            // mAlertDlgtAG still holds the tag of the confirmation that sent this request. A
            // setTop tag means pin, and any other tag is handled as unpin. mTopMode changes only
            // on success, so a failed attempt leaves setTopTopic offering the same action again.
            if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) {
                if (dataPacket.errCode == 0) {
                    mTopicResult.mTopMode = 1;
                    new CountDownTimer(600, 200) {
                        @Override
                        public void onTick(long arg0) {

                        }

                        @Override
                        public void onFinish() {
                            mPDialog.setTitleText("置顶成功!").changeAlertType(2);
                            mPDialog.showCancelButton(false);
                            // Other screens learn of the pin through this broadcast, which carries
                            // a list item with only type and id. The unpin branch sends a matching
                            // cancel action.
                            Intent intent = new Intent("com.lorvotra.topic.detail.set.top.action");
                            AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
                            topic.mType = mTopicResult.mType;
                            topic.mTopicsId = mTopicResult.mId;
                            intent.putExtra("topic", topic);
                            mContext.sendBroadcast(intent);
                            new CountDownTimer(300, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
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
                        @Override
                        public void onTick(long arg0) {

                        }

                        @Override
                        public void onFinish() {
                            mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                            mPDialog.showCancelButton(false);
                            new CountDownTimer(300, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    if (mPDialog != null && mPDialog.isShowing()) {
                                        mPDialog.dismiss();
                                    }

                                }
                            }.start();
                        }
                    }.start();
                }
            } else if (dataPacket.errCode == 0) {
                mTopicResult.mTopMode = 0;
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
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
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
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
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                }

                            }
                        }.start();
                    }
                }.start();
            }
        } else if (requestAction == 297) {
            // Like the pin branch, the pending tag tells setting apart from removing. mIsBest is
            // updated only on success and drives the next setBestTopic prompt.
            if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) {
                if (dataPacket.errCode == 0) {
                    Log.e(TAG, " 设为精华成功");
                    mTopicResult.mIsBest = 1;
                    new CountDownTimer(600, 200) {
                        @Override
                        public void onTick(long arg0) {

                        }

                        @Override
                        public void onFinish() {
                            mPDialog.setTitleText("设为干货成功!").changeAlertType(2);
                            mPDialog.showCancelButton(false);
                            new CountDownTimer(300, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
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
                        @Override
                        public void onTick(long arg0) {

                        }

                        @Override
                        public void onFinish() {
                            mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                            mPDialog.showCancelButton(false);
                            new CountDownTimer(300, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    if (mPDialog != null && mPDialog.isShowing()) {
                                        mPDialog.dismiss();
                                    }

                                }
                            }.start();
                        }
                    }.start();
                }

            } else if (dataPacket.errCode == 0) {
                mTopicResult.mIsBest = 0;
                Log.e(TAG, " 从精华移除成功");
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("从干货移除成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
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
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                }

                            }
                        }.start();
                    }
                }.start();
            }
        } else if (requestAction == 304) {
            // Blacklist add and remove record the outcome in mInBlacklist and show it in the
            // progress dialog; no other view changes here.
            if (dataPacket.errCode == 0) {
                Log.e(TAG, "添加黑名单成功");
                mTopicResult.mInBlacklist = 1;
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("添加黑名单成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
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
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                }

                            }
                        }.start();
                    }
                }.start();
            }
        } else if (requestAction == 305) {
            if (dataPacket.errCode == 0) {
                Log.e(TAG, "取消黑名单成功");
                mTopicResult.mInBlacklist = 0;
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("移除黑名单成功").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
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
                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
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

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        if (requestAction == 273) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchToFaildView();
                }
            });
        } else if (requestAction == 69
                || requestAction == 49) {
            new CountDownTimer(600, 200) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mPDialog.setTitleText("网络错误").changeAlertType(1);
                    mPDialog.showCancelButton(false);
                    new CountDownTimer(1000, 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                            }
                        }
                    }.start();
                }
            }.start();
        } else if (requestAction == 39) {
            mWeb.post(new Runnable() {
                @Override
                public void run() {
                    mWeb.loadUrl("javascript:formatPosts({err:2})");
                }
            });
        } else if (requestAction == 296 || requestAction == 297
                || requestAction == 304
                || requestAction == 305) {
            new CountDownTimer(600, 200) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mPDialog.setTitleText("网络错误").changeAlertType(1);
                    mPDialog.showCancelButton(false);
                    new CountDownTimer(1000, 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                            }
                        }
                    }.start();
                }
            }.start();
        } else if (requestAction == 68) {// 删除文章
            new CountDownTimer(600, 200) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mPDialog.setTitleText("网络错误").changeAlertType(1);
                    mPDialog.showCancelButton(false);
                    new CountDownTimer(1000, 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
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

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {

    }

    /**
     * Handles the reply to action 273 on the UI thread. Content is shown only when errCode is 0
     * and parsing succeeds. A non-zero errCode shows the "article deleted" page. A JSONException
     * is printed and also shows that page, so the user can tap to reload.
     */
    private void getTopic(ResponseDataPacket dataPacket) {
        // mTopicResult is replaced only after a successful parse. After an error or a parse
        // exception, refreshing() builds its request from the ids already held.
        try {
            if (dataPacket.errCode == 0) {
                AppModel.TopicPostResult result = new AppModel.TopicPostResult();
                result.parseJson(dataPacket.data, Integer.valueOf(273));
                mTopicResult = result;
                switchToContentView();
                // The scroll is posted so that it runs after the newly visible content has been
                // laid out; scrolling at once would use the old content height.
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
            switchToErrContentView();
        }
    }

    /**
     * Path of the most recent view capture, set at once by saveImageAndFinish. The save and share
     * dialog callbacks read the file found there.
     */
    String cropPath = "";
    String imageThumbnail = "";

    /**
     * The layout is captured right away, but the JPEG is written in a later message on the current
     * thread's queue. cropPath therefore names the file before it exists. The file name is the
     * millisecond clock value followed by "topic.jpg".
     */
    private void saveImageAndFinish(RelativeLayout mRelativeLayout) {

        final Bitmap croppedImage = getLayoutBitmap(mRelativeLayout);
        cropPath = getFilePath(Constants.CACHEPATH + "/SavedPictures/",
                String.valueOf(System.currentTimeMillis() + "topic.jpg")).getAbsolutePath();
        Log.e("save", "cropPath:" + cropPath);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                saveDrawableToCache(croppedImage, cropPath);
                tmpPath = cropPath;
            }
        });
    }

    /**
     * 在根目录下得到文件
     *
     * @param rootPath 根路径
     * @param fileName 文件名
     */
    public File getFilePath(String rootPath, String fileName) {
        // The directory is made first and the two strings are joined as they are. rootPath must
        // therefore end with a separator, as the "/SavedPictures/" paths used here do.
        File file = null;
        makeRootDirectory(rootPath);
        try {
            file = new File(rootPath + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 新建相关目录
     */
    public void makeRootDirectory(String filePath) {
        // mkdir creates only the last path segment, so the parent must already exist. Any failure
        // is swallowed.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean k = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
            mWeb.goBack();
            k = true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (dlg != null) {
                HGAlertDlg.onBackPressed((Activity) mContext);
                k = true;
            } else {
                finish();
                UiUtils.rightIn(mContext);
            }
        }
        return k;
    }

    /**
     * Page client for the template. It feeds the page the logged-in user and the post once loading
     * finishes, and sends web links out to other apps.
     */
    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Undoes the pre-API-19 image block set in initData, once the page text is in place.
            if (!mWeb.getSettings().getLoadsImagesAutomatically()) {
                mWeb.getSettings().setLoadsImagesAutomatically(true);
            }
            // Passes the logged-in user to the page as setCurrentUser(uid, name, avatar, job,
            // trade). Text values are escaped for a double-quoted JS string, and a null job or
            // trade becomes an empty string. For example, uid 7, name Ann and the rest empty give
            // javascript:setCurrentUser("7","Ann","","","").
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
                    StringBuilder sb = new StringBuilder();
                    sb.append("javascript:setCurrentUser(").append('"')
                            .append(LorvotraApplication.getInstance().getUserLoginResult().mUid).append('"').append(",")
                            .append('"').append(escapeJsString(LorvotraApplication.getInstance().getUserLoginResult().mName)).append('"')
                            .append(",").append('"').append(escapeJsString(AppModel.UserLoginResult.get(mContext).mAvatar)).append('"')
                            .append(",").append('"').append(escapeJsString(job)).append('"').append(",").append('"').append(escapeJsString(trade))
                            .append('"').append(")");
                    Log.e("setInfo", "jsString" + sb.toString());
                    Log.e(TAG, job + "--job-topicPostActivity-trade--" + trade);
                    mWeb.loadUrl(sb.toString());
                }
            });
            // The post JSON is inserted as a JS literal 100 ms later. It uses whatever
            // mTopicResult holds when that delayed call runs.
            if (mTopicResult != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWeb.loadUrl("javascript:formatPost(" + mTopicResult.mTopicPostJsonString + ")");
                    }
                }, 100);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links open through an ACTION_VIEW intent. Every URL, including other
            // schemes, returns true, so the WebView never navigates away from the template.
            Uri uri = Uri.parse(url);
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send:
                sendTopicReply();
                break;
            case R.id.image_fail:
                refreshing();
                break;
            default:
                break;
        }
    }

    /**
     * Builds request 49 from the topic's board id, id and type, the target reply id and the
     * trimmed text, with mIsSupportTopic false. onSuccess under 49 finishes the flow.
     */
    private void sendTopicReplyToReply(int postId) {

        String replyContent;
        if (mIsReplyTopic == 1) {
            replyContent = mReplyET.getText().toString().trim();
        } else {
            replyContent = mReplyET.getText().toString().trim();
        }

        AppModel.TopicCreateReply object = AppModelBuilder.buildCreateReply(
                LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mBoardId, mTopicResult.mId,
                mTopicResult.mType, postId, replyContent);
        object.mIsSupportTopic = false;
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 49;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * The keyboard is hidden and a non-cancelable progress dialog is shown before the text is
     * checked, so onSuccess or onRequestFailure for 49 will find mPDialog set.
     */
    private void sendTopicReply() {
        InputUtil.HideKeyboard(mReplyET);
        mPDialog = new CustomDialog(mContext,
                5).setTitleText("正在发送...");
        mPDialog.show();
        mPDialog.setCancelable(false);
        String replyContent = mReplyET.getText().toString().trim();
        // The text watcher enables send for any non-empty text, so whitespace-only input reaches
        // here and trims to empty. In that case the progress dialog is dismissed, a toast is
        // shown and no request is sent.
        if (replyContent.length() > 0) {
            sendTopicReplyToReply(mPostId);
        } else {
            mPDialog.dismiss();
            showToast(getResources().getString(R.string.emptyContent));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    int resultTag = data.getIntExtra("popTag", -1);
                    switch (resultTag) {
                        case 11:
                            setTopTopic();
                            break;
                        case 12:
                            delectTopic();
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
                        case 17:
                            collectTopic();
                            break;
                        case 18:
                            // 日间/夜间模式切换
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
        // Every result, whatever its code, is also offered to the social SDK's single sign-on
        // handler; the handler exists only for codes it registered.
        UMSocialService mController = UMServiceFactory.getUMSocialService(this.getClass().getName(),
                RequestType.SOCIAL);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPDialog != null) {
            mPDialog.dismiss();
        }
        if (dlg != null) {
            dlg.dismiss();
        }
        mClientEngine.cancelTask(this);
    }

    /**
     * Tag of the pending confirmation, one of the ALERT_TAG values. It keeps its value after the
     * dialog closes so that the 296 and 297 answers can still read it.
     */
    private String mAlertDlgtAG = "";

    @Override
    public void onAlertDlgClicked(boolean confirm) {
        if (confirm) {
            if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) {
                setTop(1);
                mPDialog = new CustomDialog(mContext,
                        5).setTitleText("正在努力置顶...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_CANCEL_TOP.equals(mAlertDlgtAG)) {
                setTop(0);
                mPDialog = new CustomDialog(mContext,
                        5).setTitleText("正取消置顶...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) {
                setBest(1);
                mPDialog = new CustomDialog(mContext,
                        5).setTitleText("正在添加至干货...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_CANCEL_BEST.equals(mAlertDlgtAG)) {
                setBest(0);
                mPDialog = new CustomDialog(mContext,
                        5).setTitleText("正在从干货移除...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_ADD_BLACK_LIST.equals(mAlertDlgtAG)) {
                addBlackList();
                mPDialog = new CustomDialog(mContext,
                        5).setTitleText("正在添加至黑名单...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_DET_BLACK_LIST.equals(mAlertDlgtAG)) {
                delBlackList();
                mPDialog = new CustomDialog(mContext,
                        5).setTitleText("正在移除黑名单...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_DELECT.equals(mAlertDlgtAG)) {
                // isDelTopic separates a topic delete (68, topic id and type) from a reply delete
                // (69, which also sends mPostId). The flag is cleared before the topic request is
                // sent.
                if (isDelTopic) {
                    isDelTopic = false;
                    AppModel.DeleteTopics object1 = AppModelBuilder.buildDeleteTopics(String.valueOf(mTopicResult.mId),
                            String.valueOf(mTopicResult.mType),
                            LorvotraApplication.getInstance().getUserLoginResult().mToken);
                    BaseRequestPacket packet1 = new BaseRequestPacket();
                    packet1.action = 68;
                    packet1.object = object1;
                    mClientEngine.httpGetRequestEx(packet1, this);
                    mPDialog = new CustomDialog(mContext,
                            5).setTitleText("正在努力删除...");
                    mPDialog.show();
                    mPDialog.setCancelable(false);
                } else {
                    AppModel.DeleteReply dleReplyobject = AppModelBuilder.buildDeleteRelpy(String.valueOf(mTopicResult.mId),
                            String.valueOf(mTopicResult.mType), String.valueOf(mPostId),
                            LorvotraApplication.getInstance().getUserLoginResult().mToken);
                    BaseRequestPacket dleReplypacket = new BaseRequestPacket();
                    dleReplypacket.action = 69;
                    dleReplypacket.object = dleReplyobject;
                    mClientEngine.httpGetRequestEx(dleReplypacket, this);
                    mPDialog = new CustomDialog(mContext,
                            5).setTitleText("正在努力删除...");
                    mPDialog.show();
                    mPDialog.setCancelable(false);
                }
            }
        }
        // Cleared on both buttons so that deletePost and the popup can open the next confirmation.
        dlg = null;
    }

    /**
     * Grid adapter for multi-picture type 8 topics. It renders square thumbnails from a list of
     * URLs and opens the image viewer at the tapped position. The night flag decides whether each
     * thumbnail gets the darkening filter.
     */
    public class ImagesAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> dataList;
        private Context mContext;
        DisplayImageOptions options;
        private boolean isNightMode;

        public ImagesAdapter(Context mContext, ArrayList<String> dataList, boolean isNightMode) {
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
            this.isNightMode = isNightMode;
            this.dataList = dataList;
            // Thumbnails use the list placeholder while loading, for empty URLs and on failure,
            // and are cached in memory and on disk with a 300 ms fade.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_pic_default)
                    .showImageForEmptyUri(R.drawable.list_pic_default).showImageOnFail(R.drawable.list_pic_default)
                    .cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).build();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Stores the new night flag and redraws, so every visible cell gets or loses the filter.
         */
        public void refreshViewNigh(boolean isNightMode) {
            this.isNightMode = isNightMode;
            notifyDataSetChanged();
        }

        public void refreshView(ArrayList<String> dataList) {
            this.dataList = dataList;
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
            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.topic_image_grid_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity) mContext);
            int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
            int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
            int width = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.width = width;
            param.height = width;
            holder.image.setLayoutParams(param);
            // The URL is stored as the view's tag.
            holder.image.setTag(string);
            imageLoader.displayImage(string, holder.image, options);

            if (isNightMode) {
                holder.image.setColorFilter(getResources().getColor(R.color.night_mode_image_image), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.image.clearColorFilter();
            }
            // Opens the viewer at the tapped position with this adapter's URL list. The author and
            // the mPicS list travel in a fresh TopicResult.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TopicImagesActivity.class);
                    intent.putExtra("position", position);
                    AppModel.TopicResult result = new AppModel.TopicResult();
                    result.mAuthor = mTopicResult.mAuthor;
                    result.mPics = mTopicResult.mPicS;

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
     * Every hit-test type falls to the default case, so a long press is always reported as
     * handled.
     */
    public boolean onLongClick(View view) {
        WebView.HitTestResult mResult = mWeb.getHitTestResult();
        int type = mResult.getType();
        switch (type) {
            default:
                return true;
        }
    }

    private String tmpPath = "";

    /**
     * Measures with no size limits so the view takes its natural size, lays it out at the origin
     * and builds its drawing cache. The bitmap returned is that cache.
     */
    public Bitmap getLayoutBitmap(View view) {
        view.invalidate();
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * createNewFile does nothing when the file already exists, and FileOutputStream then
     * overwrites it. Passing an existing path therefore replaces the image. JPEG quality 100 keeps
     * the most detail, and IOExceptions are only printed.
     */
    private void saveDrawableToCache(Bitmap bitmap, String filePath) {
        try {
            File file = new File(filePath);
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAlertDlgClicked(boolean confirm, int pos) {
        if (confirm) {
            new Thread() {
                @Override
                public void run() {
                    final String url = mTopicResult.mPic;
                    File file = FileUtil.createFile(Constants.CACHEPATH + "/SavedPictures/", FileUtil.getFileName(url));
                    boolean res = false;
                    File localFile = new File(cropPath);
                    // If the capture file has not been written yet, res stays false and the
                    // failure toast is shown.
                    if (localFile.exists()) {

                        Bitmap bitmap = BitmapFactory.decodeFile(cropPath);
                        saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap),
                                mTopicResult.mAuthor.mName, mContext, new BitmapFactory.Options()), cropPath);

                        res = FileHelper.copyFile(cropPath, file.getAbsolutePath());
                    }

                    if (res) {
                        Message msg = Message.obtain();
                        msg.what = MSG_DL_IMAGE_SUCCESS;
                        mHandler.sendMessage(msg);
                        // A media scan makes the copied file visible to gallery apps.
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
     * Keeps its connection until the scan ends: connect() leads to onMediaScannerConnected, which
     * starts scanFile, and onScanCompleted disconnects.
     */
    private static class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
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

    /**
     * Reads the stream fully into memory and decodes it in two passes, returning a watermarked
     * bitmap. It returns null for a null stream or when decoding throws, and the input stream and
     * buffer are closed in every case.
     */
    public Bitmap doBitmapFile(final InputStream in, boolean isFlag) {

        Bitmap b = null;

        if (in == null) {
            return b;
        }

        ByteArrayOutputStream item = null;

        try {
            item = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len = -1;

            // Copies in 2048-byte chunks until read reports −1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                item.write(buffer, 0, len);
                item.flush();
            }

            byte[] bb = new byte[item.toByteArray().length];
            byte[] bytes = item.toByteArray();

            BitmapFactory.Options option = new BitmapFactory.Options();
            // Bounds-only pass: with inJustDecodeBounds set, the decode fills outWidth and
            // outHeight without allocating pixels.
            option.inJustDecodeBounds = true;
            option.inTempStorage = new byte[16 * 1024];// 16K 解码时的临时存储
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option.inInputShareable = true;
            option.inPurgeable = true;// 系统内存不足时像素内存可被回收
            option.inDither = false;// 不进行图片抖动处理

            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);

            // 压缩大图片
            if (isFlag) {
                // Four bytes per pixel estimates the decoded size. A 1920×1080 image gives
                // 8,294,400, below 13631488, so it is decoded at full size. A 2000×2000 image
                // gives 16,000,000, so computeSampleSize picks a sample size aimed at about
                // 3276800 pixels. With isFlag false, inSampleSize stays 0, which decoding treats
                // as 1.
                int picWidth = option.outWidth;// 图片的原始宽度
                int picHeight = option.outHeight;// 图片的原始高度

                int picSize = picWidth * picHeight * 4;
                if (picSize < 13631488) {
                    option.inSampleSize = 1;// 图片不缩放
                } else {
                    int pixels = 3276800;
                    option.inSampleSize = ImageUtils.computeSampleSize(option, -1, pixels);
                }

            }

            // Second pass decodes the pixels with the chosen sample size and stamps the fixed
            // watermark text.
            option.inJustDecodeBounds = false;
            String text = "水印文字内容";
            Bitmap watermarkBitmap = ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option)),
                    text, mContext, option);

            b = watermarkBitmap;

        } catch (OutOfMemoryError e) {
            System.gc();
            Log.e("bitmapTrace", e.getMessage().toString());
            e.printStackTrace();
        } catch (Exception e) {
            System.gc();
            Log.e("bitmapTrace", String.valueOf(e.getMessage()));

        } finally {
            closeStream(in);
            closeStream(item);
        }

        return b;
    }

    /**
     * Escapes text for insertion inside a JS string literal: backslash, both quote kinds, CR and
     * LF become backslash escapes. U+2028 and U+2029 are escaped too, because JavaScript treats
     * them as line terminators. For example, a"b with a newline becomes a\"b\n. A null input
     * becomes the text "null" through String.valueOf.
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '"':
                    out.append("\\\"");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\u2028':
                    out.append("\\u2028");
                    break;
                case '\u2029':
                    out.append("\\u2029");
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
        return out.toString();
    }

    /**
     * Null streams are skipped and close errors are logged, so cleanup in finally blocks never
     * throws.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e("streamTrace", "Could not close stream", e);
            }
        }
    }

    @Override
    public void onAlertDlgShareClicked(boolean confirm, int pos) {
        if (confirm) {
            mTopicResult.mPic = cropPath;
            Bitmap bitmap = BitmapFactory.decodeFile(this.mTopicResult.mPic);
            bitmap = ImageUtils.recycleBitmap(bitmap);
            this.saveDrawableToCache(ImageUtils.watermarkBitmap(bitmap, mTopicResult.mAuthor.mName, mContext,new BitmapFactory.Options()), mTopicResult.mPic);
            CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow((Activity) this.mContext, mTopicResult);
            popupWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 收藏文章
     */
    public void collectTopic() {
        // 收藏 1 取消 0
        AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
                LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType);
        // Toggles on the local flag: 1 sends un-favourite (51) and anything else sends favourite
        // (50). The flag itself changes only when onSuccess sees a success.
        BaseRequestPacket packet = new BaseRequestPacket();
        if (mTopicResult.mFaved == 1) {
            packet.action = 51;
        } else {
            packet.action = 50;
        }
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * 分享文章
     */
    public void shareTopic() {
        // Passes the text, mobile link and picture to the share screen. The title falls back to
        // the text when it equals the empty string.
        Intent intent = new Intent(this, PopShareActivity.class);
        AppModel.TopicResult topicResult = new AppModel.TopicResult();
        topicResult.mText = mTopicResult.mText;
        if ("".equals(mTopicResult.mTitle)) {
            topicResult.mTitle = mTopicResult.mText;
        } else {
            topicResult.mTitle = mTopicResult.mTitle;
        }
        topicResult.mMLink = mTopicResult.mMLink;
        topicResult.mPic = mTopicResult.mPic;
        intent.putExtra("topic", topicResult);
        startActivity(intent);
    }

    /**
     * 举报
     */
    public void reportTopic() {
        // The report screen receives the whole topic and the current mPostId.
        Log.e("devTrace", "举报");
        Intent intent = new Intent();
        intent.setClass(mContext, TopicReportActivity.class);
        intent.putExtra("topic", mTopicResult);
        intent.putExtra("postid", mPostId);
        startActivity(intent);
    }

    /**
     * 删除
     */
    public void delectTopic() {
        // Marks the pending delete as a whole-topic delete before asking, so onAlertDlgClicked
        // sends request 68.
        isDelTopic = true;
        mAlertDlgtAG = ALERT_TAG_DELECT;
        Log.e("devTrace", "删除文章");
        dlg = HGAlertDlg.showDlg("您确认删除此文章?", null, this, this);
    }

    /**
     * Full-screen, focusable popup for one reply's actions. The night or day layout is chosen at
     * inflate time, and soft-input resize keeps it usable with the keyboard up.
     */
    private void showPopupWindow(View parent, final int postid, final int authorid, final String contents) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        if (LorvotraApplication.getInstance().isNightMode) {
            view = inflater.inflate(R.layout.night_pop_topic_reply, null);
        } else {
            view = inflater.inflate(R.layout.pop_topic_reply, null);
        }
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPop(view, postid, authorid, contents);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void initPop(View view, final int postid, final int authorid, final String contents) {
        // Tapping anywhere on the content area outside the buttons dismisses the popup.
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
        // The reply author is compared with the user id taken from the login token, as the text
        // before the first "@". Integer.parseInt throws NumberFormatException if that part is not
        // a decimal integer. Own replies get "删除" (delete) and others get "举报" (report).
        if (authorid == Integer.parseInt(
                LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0])) {
            report.setText("删除");
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The target id is stored before the confirmation opens, so the reply branch
                    // of onAlertDlgClicked deletes this reply.
                    mPostId = postid;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dlg == null) {
                                isDelTopic = false;
                                mAlertDlgtAG = ALERT_TAG_DELECT;
                                dlg = HGAlertDlg.showDlg("您确认删除此回复?", null, TopicPostActivity.this,
                                        TopicPostActivity.this);
                            }
                            String name = Thread.currentThread().getName();
                            Log.e("devTrace", "UI:" + name);
                        }
                    });
                    popWindow.dismiss();
                }
            });
        } else {
            report.setText("举报");
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicReportActivity.class);
                    intent.putExtra("topic", mTopicResult);
                    intent.putExtra("postid", postid);
                    startActivity(intent);
                    popWindow.dismiss();
                }
            });
        }
        // Dismisses first, then copies the reply text passed in from the page.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                copyToClipboard(TopicPostActivity.this, contents);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

    private void copyToClipboard(Activity act, String content) {
        // Uses the text-only clipboard service and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(content);
        Toast.makeText(mContext, "成功复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * 置顶文章
     */
    private void setTopTopic() {
        // mTopMode 0 offers to pin and anything else offers to unpin. The tag stored here later
        // tells the 296 answer which one was sent.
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

    /**
     * 加精
     */
    private void setBestTopic() {
        // Same pattern for the best flag: mIsBest 0 asks to set it, and anything else asks to
        // remove it.
        if (mTopicResult.mIsBest == 0) {
            mAlertDlgtAG = ALERT_TAG_SET_BEST;
            Log.e(TAG, "设为干货文章");
            dlg = HGAlertDlg.showDlg("您确认将此文章设置为精华?", null, this, this);
        } else {
            mAlertDlgtAG = ALERT_TAG_CANCEL_BEST;
            Log.e(TAG, "取消干货文章");
            dlg = HGAlertDlg.showDlg("您确认取消设置为精华?", null, this, this);
        }
    }

    /**
     * 加入黑名单
     */
    private void addBlackListTopic() {
        // Only records the tag and asks; addBlackList runs after confirmation.
        mAlertDlgtAG = ALERT_TAG_ADD_BLACK_LIST;
        Log.e(TAG, "添加到黑名单");
        dlg = HGAlertDlg.showDlg("您确认将此用户添加至黑名单?", null, this, this);
    }

    /**
     * 从黑名单中移除
     */
    private void delBlackListTopic() {
        mAlertDlgtAG = ALERT_TAG_DET_BLACK_LIST;
        Log.e(TAG, "移除到黑名单");
        dlg = HGAlertDlg.showDlg("您确认将此用户移除黑名单?", null, this, this);
    }

    /**
     * 置顶文章，取消置顶
     *
     * @param tag 1为置顶，0为取消置顶
     */
    private void setTop(int tag) {
        // Sends request 296 with the topic id, type and the flag as strings. The answer is read
        // back in onSuccess together with mAlertDlgtAG.
        AppModel.TopicDetailPopSetTop object = AppModelBuilder.buildTopicDetailSetPop(
                LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
                String.valueOf(mTopicResult.mType), String.valueOf(tag));
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 296;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * 设为精华，取消精华
     *
     * @param tag 1为精华，0为非精华
     */
    private void setBest(int tag) {
        // Request 297 carries the same fields as setTop; only the action number and builder
        // differ.
        AppModel.TopicDetailPopSetBest object = AppModelBuilder.buildTopicDetailSetBest(
                LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
                String.valueOf(mTopicResult.mType), String.valueOf(tag));
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 297;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * 添加黑名单
     */
    private void addBlackList() {
        // Blacklisting is scoped to the topic's board and targets the topic author. delBlackList
        // sends the same payload under 305.
        AppModel.TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(
                LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mBoardId),
                String.valueOf(mTopicResult.mAuthor.mId));
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 304;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * 取消黑名单
     */
    private void delBlackList() {
        AppModel.TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(
                LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mBoardId),
                String.valueOf(mTopicResult.mAuthor.mId));
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 305;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * 供网页脚本调用的接口
     */
    public class JSObject {
        /**
         * Bridge methods run on a WebView background thread. Those that change views or open
         * dialogs post to the UI thread, while others start activities or send requests straight
         * away. reloadTopic reloads the template and repeats the load request.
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
        }

        @JavascriptInterface
        public void openUser(String uid) {
            Intent toPaiTou = new Intent();
            toPaiTou.setClass(TopicPostActivity.this, PaitouActivity.class);
            // The id arrives as text and is parsed, so a non-numeric uid throws
            // NumberFormatException.
            toPaiTou.putExtra("uid", Integer.parseInt(uid));
            startActivity(toPaiTou);
        }

        @JavascriptInterface
        public void openUserByName(String name) {
            Intent toPaiTou = new Intent();
            toPaiTou.setClass(TopicPostActivity.this, PaitouActivity.class);
            // Opens a profile by name alone, with uid 0.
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
        public void supportPost(int postid, int id) {
            // Supporting a reply is refused while blacklisted, and when the reply's author id
            // equals the user's uid. Otherwise request 41 is sent with mIsSupportTopic false.
            if (mTopicResult.mInBlacklistMe == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (id == LorvotraApplication.getInstance().getUserLoginResult().mUid) {
                    Toast.makeText(mContext, "您不能顶您自己的回复", Toast.LENGTH_SHORT).show();
                } else {
                    AppModel.TopicSupport object = AppModelBuilder.buildTopicSupport(
                            LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId,
                            mTopicResult.mType, postid);
                    object.mIsSupportTopic = false;
                    BaseRequestPacket packet = new BaseRequestPacket();
                    packet.action = 41;
                    packet.object = object;
                    mClientEngine.httpGetRequestEx(packet, TopicPostActivity.this);
                }
            }

        }

        @JavascriptInterface
        public void reportPost(int postid) {
            Intent intent = new Intent();
            intent.setClass(mContext, TopicReportActivity.class);
            intent.putExtra("topic", mTopicResult);
            intent.putExtra("postid", postid);
            startActivity(intent);
        }

        @JavascriptInterface
        public void replyPost(final int postid, String author_name, final int isTopicReply) {
            mPostId = postid;
            mAuthorName = author_name;
            mIsReplyTopic = isTopicReply;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTopicResult.mInBlacklistMe == 1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mReplyET.setHint("回复" + mAuthorName);
                        mReplyET.requestFocus();
                        // The keyboard is toggled 200 ms after focus moves. toggleSoftInput hides
                        // it again if it is already showing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) TopicPostActivity.this
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 200);
                    }

                }
            });

        }

        @JavascriptInterface
        public void deletePost(int postid) {
            String name = Thread.currentThread().getName();
            Log.e("devTrace", "删除回复:" + name);
            mPostId = postid;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dlg == null) {
                        isDelTopic = false;
                        mAlertDlgtAG = ALERT_TAG_DELECT;
                        dlg = HGAlertDlg.showDlg("您确认删除此回复?", null, TopicPostActivity.this,
                                TopicPostActivity.this);
                    }
                    String name = Thread.currentThread().getName();
                    Log.e("devTrace", "UI:" + name);
                }
            });
        }

        @JavascriptInterface
        public void shareTopic() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TopicPostActivity.this, PopShareActivity.class);
                    AppModel.TopicResult topicResult = new AppModel.TopicResult();
                    topicResult.mText = mTopicResult.mText;
                    if ("".equals(mTopicResult.mTitle)) {
                        topicResult.mTitle = mTopicResult.mText;
                    } else {
                        topicResult.mTitle = mTopicResult.mTitle;
                    }
                    topicResult.mMLink = mTopicResult.mMLink;
                    topicResult.mPic = mTopicResult.mPic;
                    intent.putExtra("topic", topicResult);
                    startActivity(intent);
                }
            });
            Log.e("devTrace", "分享");
        }

        @JavascriptInterface
        public void favTopic() {
            Log.e("devTrace", "收藏");
            AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
                    LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType);
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 50;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, TopicPostActivity.this);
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

        @JavascriptInterface
        public void cancelFavTopic() {
            AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
                    LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId, mTopicResult.mType);
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 51;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, TopicPostActivity.this);
        }

        @JavascriptInterface
        public void cancelSupportPost(int postid, int author_id) {
            if (mTopicResult.mInBlacklistMe == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
            } else {
                AppModel.CancelReplySupported object = AppModelBuilder.buildCancelReplySupported(
                        LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
                        String.valueOf(mTopicResult.mType), String.valueOf(postid));
                BaseRequestPacket packet = new BaseRequestPacket();
                packet.action = 328;
                packet.object = object;
                mClientEngine.httpGetRequestEx(packet, TopicPostActivity.this);
            }

        }

        @JavascriptInterface
        public void cancelSupportTopic() {
            if (mTopicResult.mInBlacklistMe == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
            } else {
                AppModel.CancelSupported object = AppModelBuilder.buildCancelSupported(
                        LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId),
                        String.valueOf(mTopicResult.mType));
                BaseRequestPacket packet = new BaseRequestPacket();
                packet.action = 326;
                packet.object = object;
                mClientEngine.httpGetRequestEx(packet, TopicPostActivity.this);
            }

        }

        @JavascriptInterface
        public void supportTopic() {
            Log.e("devTrace", "点赞");
            if (mTopicResult.mInBlacklistMe == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (mTopicResult != null && mTopicResult.mAuthor.mId == LorvotraApplication.getInstance().getUserLoginResult().mUid) {
                    Toast.makeText(mContext, "您不能顶您自己的话题", Toast.LENGTH_SHORT).show();
                } else {
                    AppModel.TopicSupport object = AppModelBuilder.buildTopicSupport(
                            LorvotraApplication.getInstance().getUserLoginResult().mToken, mTopicResult.mId,
                            mTopicResult.mType, 0);
                    object.mIsSupportTopic = true;
                    BaseRequestPacket packet = new BaseRequestPacket();
                    packet.action = 40;
                    packet.object = object;
                    mClientEngine.httpGetRequestEx(packet, TopicPostActivity.this);
                }
            }
        }

        @JavascriptInterface
        public void more(final int postid, final int authorid, final String content) {
            Log.e("w", "morepostid: " + postid + "   authorid" + authorid + "  content" + content);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow(findViewById(R.id.rootView), postid, authorid, content);
                }
            });
        }
    }

    /**
     * Repaints every native view in day colours and tells the page setNight(0). The support icon
     * and the send colour follow the current flag and field text.
     */
    private void setDayMode() {

        // One picture means the filter lives on the single ImageView; more than one means the grid
        // adapter redraws without it.
        if (this.mTopicResult.mPics != null && this.mTopicResult.mPics.size() > 0) {
            if (mTopicResult.mPics.size() == 1) {
                mOneImage.clearColorFilter();
            } else {
                mPicsAdapter.refreshViewNigh(false);
            }
        }
        mRootView.setBackgroundResource(R.color.day_mode_bg);
        tvContentSummary.setTextColor(getResources().getColor(R.color.color_black_text));

        mTvTitle.setTextColor(getResources().getColor(R.color.color_black_text));
        mImageMore.setImageResource(R.drawable.more);
        mImageLeft.setImageResource(R.drawable.icon_back_all);
        mRlTitleBar.setBackgroundResource(R.drawable.title_bg);

        llTopicHead.setBackgroundResource(R.color.whites);
        tvSummary.setTextColor(getResources().getColor(R.color.color_black_text));
        mLinkTitle.setTextColor(getResources().getColor(R.color.common_gray));

        this.mAvatar.setRoundColorFilter(mContext.getResources().getColor(R.color.transparent));
        this.mGridImageAdapter.refreshViewColorFilter(getResources().getColor(R.color.transparent));
        this.tvName.setTextColor(getResources().getColor(R.color.user_name));
        this.tvJob.setTextColor(getResources().getColor(R.color.user_job));
        this.tvTrade.setTextColor(getResources().getColor(R.color.user_job));
        this.tvPostTime.setTextColor(getResources().getColor(R.color.time_tv));
        this.tvTitle.setTextColor(getResources().getColor(R.color.color_black_text));
        this.tvReplyCnt.setTextColor(getResources().getColor(R.color.time_tv));
        this.tvSuportCnt.setTextColor(getResources().getColor(R.color.time_tv));

        if (mTopicResult.mSupported == 0) {
            this.ivSupport.setImageResource(R.drawable.icon_support);
        } else {
            this.ivSupport.setImageResource(R.drawable.icon_support_ed);
        }

        Drawable leftReplyDrawable = getResources().getDrawable(R.drawable.icon_reply);
        leftReplyDrawable.setBounds(0, 0, leftReplyDrawable.getMinimumWidth(),
                leftReplyDrawable.getMinimumHeight());
        this.tvReplyCnt.setCompoundDrawables(leftReplyDrawable, null, null, null);
        this.mReplyET.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        this.mReplyOk.setBackgroundResource(R.drawable.titlebar_btn_bg);
        if (this.mReplyET.getText().toString().length() == 0) {
            this.mSendText.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            this.mSendText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }
        Drawable etDrawable = getResources().getDrawable(R.drawable.icon_reply_hint);
        etDrawable.setBounds(0, 0, etDrawable.getMinimumWidth(),
                etDrawable.getMinimumHeight());
        this.mReplyET.setCompoundDrawables(etDrawable, null, null, null);
        this.mReplyET.setBackgroundResource(R.drawable.pm_dialog_edittext_bg);
        this.mJobTradeLine.setBackgroundResource(R.color.vertical_line);
        this.mBottomllReply.setBackgroundResource(R.color.tab_pm_input_bg);
        this.mInputBoxLine.setBackgroundResource(R.color.tab_pm_input_bg_stroke_bg);
        this.mSupportUsersLine.setBackgroundResource(R.color.short_devide_line);
        // The page call is posted to the WebView so that it runs after pending work on its queue.
        mWeb.post(new Runnable() {
            @Override
            public void run() {
                mWeb.loadUrl("javascript:setNight(0)");
            }
        });
    }

    /**
     * Night counterpart of setDayMode: it darkens images and avatars with colour filters, switches
     * every colour and icon to the night set, and calls setNight(1) in the page.
     */
    private void setNightMode() {
        if (this.mTopicResult.mPics != null && this.mTopicResult.mPics.size() > 0) {
            if (mTopicResult.mPics.size() == 1) {
                mOneImage.setColorFilter(getResources().getColor(R.color.night_mode_image_image), PorterDuff.Mode.MULTIPLY);
            } else {
                mPicsAdapter.refreshViewNigh(true);
            }
        }

        mRootView.setBackgroundResource(R.color.night_mode_bg);
        mTvTitle.setTextColor(getResources().getColor(R.color.night_mode_title_text));
        mImageMore.setImageResource(R.drawable.night_mode_more);
        mImageLeft.setImageResource(R.drawable.night_mode_icon_back_all);
        mRlTitleBar.setBackgroundResource(R.drawable.night_mode_title_bg);
        llTopicHead.setBackgroundResource(R.color.night_mode_bg);
        tvContentSummary.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvTitle.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvSummary.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        mLinkTitle.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        mBottomllReply.setBackgroundResource(R.color.night_mode_input_boxbg);
        tvName.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvJob.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvTrade.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        if (this.mReplyET.getText().toString().length() == 0) {
            this.mSendText.setTextColor(mContext.getResources().getColor(R.color.night_mode_content_text));
        } else {
            this.mSendText.setTextColor(mContext.getResources().getColor(R.color.night_mode_red_text));
        }
        tvPostTime.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvSuportCnt.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        mAvatar.setRoundColorFilter(mContext.getResources().getColor(R.color.night_mode_link_image));
        mGridImageAdapter.refreshViewColorFilter(getResources().getColor(R.color.night_mode_link_image));
        tvReplyCnt.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvSuportCnt.setTextColor(getResources().getColor(R.color.night_mode_content_text));

        if (mTopicResult.mSupported == 0) {
            ivSupport.setImageResource(R.drawable.night_mode_icon_support);
        } else {
            ivSupport.setImageResource(R.drawable.night_mode_icon_supported);
        }

        this.mReplyET.setHintTextColor(getResources().getColor(R.color.night_mode_edit_hint_text));
        Drawable leftReplyDrawable = getResources().getDrawable(R.drawable.night_mode_icon_reply);
        leftReplyDrawable.setBounds(0, 0, leftReplyDrawable.getMinimumWidth(),
                leftReplyDrawable.getMinimumHeight());
        this.tvReplyCnt.setCompoundDrawables(leftReplyDrawable, null, null, null);

        Drawable leftDrawable = getResources().getDrawable(R.drawable.night_mode_icon_reply_hint);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        mReplyET.setCompoundDrawables(leftDrawable, null, null, null);
        mJobTradeLine.setBackgroundResource(R.color.night_mode_line_bg);
        mSupportUsersLine.setBackgroundResource(R.color.night_mode_line_bg);
        mInputBoxLine.setBackgroundResource(R.color.night_mode_line_bg);
        mReplyOk.setBackgroundResource(R.color.night_mode_input_boxbg);
        mReplyET.setBackgroundResource(R.drawable.night_mode_pm_dialog_edit_bg);
        mWeb.post(new Runnable() {
            @Override
            public void run() {
                mWeb.loadUrl("javascript:setNight(1)");
            }
        });
    }

    /**
     * Image listener holding the view's root layout and the post. The view is invisible while
     * loading and visible when done. On success a tap opens the topic, and a long press captures
     * the root layout and offers to save it.
     */
    private class TopicImageLoadingListener extends SimpleImageLoadingListener {
        private ImageView imageView;
        private RelativeLayout root;
        private AppModel.TopicPostResult item;

        public TopicImageLoadingListener() {
            super();
        }

        public TopicImageLoadingListener(ImageView imageView, RelativeLayout root, AppModel.TopicPostResult item) {
            this.imageView = imageView;
            this.root = root;
            this.item = item;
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
            // INVISIBLE, not GONE, keeps the view's space so the layout does not jump when the
            // image appears.
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post is converted to a TopicResult; type 8 opens Topic8Activity and
                    // every other type opens TopicActivity.
                    AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
                    Intent intent = new Intent();
                    if (itemEx.mType == 8) {
                        intent.setClass(mContext, Topic8Activity.class);
                    } else {
                        intent.setClass(mContext, TopicActivity.class);
                    }
                    intent.putExtra("topic", itemEx);
                    startActivity(intent);
                    UiUtils.LeftIn(mContext);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The save path runs only when the post has a non-empty picture. The capture
                    // is written before the dialog is answered, and HGSaveDlg.hasDlg keeps a
                    // second long press from opening another dialog.
                    if (!"".equals(item.mPic)) {
                        saveImageAndFinish(root);
                        if (!HGSaveDlg.hasDlg((Activity) mContext)) {

                            mDlg = HGSaveDlg.showDlg("保存到手机", (Activity) mContext, 0, TopicPostActivity.this, TopicPostActivity.this);
                        }
                    }
                    return true;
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
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }


}
