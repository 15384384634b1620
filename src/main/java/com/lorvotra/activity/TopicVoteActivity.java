package com.lorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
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
import android.view.WindowManager;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.BorderScrollView;
import com.lorvotra.widget.CustomDialog;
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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request this class sends names the activity itself as the network callback. It also serves
 * as the click listener for the send button, the retry image, the chat icon and the share button,
 * and as the listener for the confirm dialog and the share dialog; the share-dialog callback has
 * an empty body.
 */
public class TopicVoteActivity extends BaseActivity
        implements IRequestDataPacketCallback, View.OnClickListener, HGAlertDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgShareClickListener {
    public static final String TAG = "TopicActivity";
    private Display display;
    private HGAlertDlg dlg;
    private ImageView mImageMore, mImageLeft, mImageReplyShare;
    /**
     * Registered in initData and unregistered in onDestroy. It handles the two report-result
     * actions listed in initData: a deleted reply and a deleted topic.
     */
    private TopicVoteReceiver mTopicVoteReceiver;
    private View mRootView, mHeaderLayout, mRlImageSupport, mRlImageShare, mContentView, mReplyOk, mRlFailView, mImageFailBut, mInputBoxLine, mJobTradeLine, mLlTradeAndJob, mVoteSeparator;
    private LinearLayout mLoadView;
    private CustomWebView mWeb;
    private LinearLayout errPage;
    private TextView mTvTitle, errmsg, mSendText;
    /**
     * Topic passed in the launching intent under the "topic" extra. Only its id and type are read,
     * to request the full topic and the first reply page, so it must be present or
     * switchToLoadView fails on the first load.
     */
    private AppModel.TopicResult mTopic;
    /**
     * Full topic parsed by getTopic from the action 20 response. It is null until then and is
     * replaced on every reload. Handlers change its poll counts and its fav, top, best and
     * blacklist flags in place, and several intents and broadcasts carry it as the "topic" extra.
     */
    private AppModel.TopicResult mTopicResult;
    private Context mContext;
    private ImageView mAnimationView, mIvChat;
    private RelativeLayout mBottomReplyll, mRlTitleBar;
    private EditText mReplyET;
    private BorderScrollView mScrollView;
    private ClientEngine mClientEngine;
    /**
     * options is used for the author avatar and optionsVote for the two poll pictures. Both show a
     * stub drawable while loading, on an empty URI and on failure, cache in memory and on disc,
     * and fade in over 300 ms.
     */
    private DisplayImageOptions options, optionsVote;
    /**
     * These tag values are stored in mAlertDlgtAG before a confirm dialog opens. onAlertDlgClicked
     * and the 296 and 297 result handlers compare against them to learn which action the dialog
     * confirmed.
     */
    private static final String ALERT_TAG_DELECT = "delect";// 删除
    private static final String ALERT_TAG_CANCEL_BEST = "cancelBest";// 取消精华
    private static final String ALERT_TAG_CANCEL_TOP = "cancelTop";// 取消置顶
    private static final String ALERT_TAG_SET_BEST = "setBest";//  设为精华
    private static final String ALERT_TAG_SET_TOP = "setTop";// 设为置顶
    private static final String ALERT_TAG_ADD_BLACK_LIST = "add_black_list";// 加入黑名单
    private static final String ALERT_TAG_DET_BLACK_LIST = "det_black_list";// 取消黑名单
    private PopupWindow popWindow;
    private TextView report, copy;
    private LinearLayout cancel;
    private int mPostid;
    /**
     * Id of the reply that the next send, reply delete or report targets; 0 means the topic
     * itself. replyPost, deletePost and the reply popup set it. Any touch-down on the WebView
     * resets it to 0, and the reply-to-reply and delete-reply success paths clear it after use.
     */
    private int mPostId;
    /**
     * Author name of the reply being answered. replyPost sets it, and it is shown as the input
     * hint "回复:" plus the name.
     */
    private String mAuthorName;
    /**
     * Action of the launching intent. fromLinkToMain compares it with the link and push actions to
     * decide whether leaving this screen should start MainActivity.
     */
    private String mAction;
    /**
     * Under ALERT_TAG_DELECT, this flag tells onAlertDlgClicked whether to delete the whole topic
     * (action 68) or the reply held in mPostId (action 69).
     */
    private boolean isDelTopic = false;
    /**
     * Holds the ALERT_TAG_ value of the confirm dialog that was opened last; it is empty before
     * any dialog has been shown.
     */
    private String mAlertDlgtAG = "";
    /**
     * Next reply page to request. It starts at 1, goes up by one after each page that reports more
     * replies, becomes 0 once the server reports none, and reloadPosts resets it to 1.
     */
    private int page = 1;//投票文章loadmore用到的
    private View mImageButContent1, mImageButContent2;
    private ImageView mImageButText1, mImageButText2;
    private View mProgressBarText1, mProgressBarText2;
    public TextView mTvCountText1, mTvCountText2;
    private TextView mTvProportionText1, mTvProportionText2;
    public ImageView mImageShow1, mImageShow2;
    public ImageView mImageBut1, mImageBut2;
    public TextView mTvProportion1, mTvProportion2;
    public View mProgressBar1, mProgressBar2;
    public TextView mBoardTxt, tvName, mJob, mTrade, tvPostTime;
    public RoundedImageView mAvatar;
    public TextViewFixTouchConsume tvSummary;
    public LinearLayout lltextsurvey, llpicsurvey;
    public View mLine;
    private TextView tvVoteCnt, tvReplyCnt;
    private ImageView mImageVoteCnt;
    private View mRlProgressBarBg1, mRlProgressBarBg2;
    private View mRlProgressContentText1, mRlProgressContentText2;
    public View mRlPicProgressContent1, mRlPicProgressContent2;
    /**
     * mNext of the last reply page received; 1 means more pages exist. It starts at 1, so the
     * first page after the topic loads is requested.
     */
    private int next = 1;
    /**
     * Progress and result dialog. Each operation that uses it creates a new one. The result
     * handlers for replies, deletes, top, best and blacklist call it without a null check, so each
     * of those requests is sent only on paths that also create it.
     */
    CustomDialog mPDialog;
    /**
     * Screen width in pixels, read from DevicesUtils. It sizes the square picture poll, the text
     * bars through mMaxTextProgressWidth, and the tallest picture bar (three quarters of it).
     */
    private int width;
    /**
     * False while a reply-page request is pending. getTopicReplys and the first-page request after
     * the topic loads check it before sending, and every reply response, failure or parse failure
     * sets it back to true.
     */
    private boolean loadReply = true;
    /**
     * The poll click handlers set this just before voting, so the 272 success branch knows whether
     * to lock the picture views or the text views.
     */
    private boolean isSurveyPic;
    /**
     * Full length of a text-poll bar: the screen width minus twice the picture poll's left
     * padding. setText sets it before setTextProgressBar reads it.
     */
    private int mMaxTextProgressWidth;
    /**
     * isTopicReply value passed in by the page in replyPost.
     */
    private int mIsReplyTopic;
    public static final String ARTICLE_VIEW = "file:///android_asset/detail.html";
    /**
     * Name under which JSObject is visible to page scripts, so the template reaches its methods
     * through a global object named android.
     */
    private static final String INTERFACE_NAME = "android";
    private JSObject mJObject;
    String cropPath = "";
    String imageThumbnail = "";
    private HGSaveDlg mDlg;

    /**
     * Builds the two image options, reads the screen width, looks up views, then calls initData
     * and only after that switchToLoadView. The topic request in switchToLoadView reads mTopic and
     * mClientEngine, which initData sets, so this order must not change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_vote_view);
        mContext = this;
        UmengAgent.onEvent(mContext, "article_view");
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        optionsVote = new DisplayImageOptions.Builder().showStubImage(R.drawable.vote_pic_defalut)
                .showImageForEmptyUri(R.drawable.vote_pic_defalut).showImageOnFail(R.drawable.vote_pic_defalut).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // getDevicesMetrics returns a map; the cast relies on its "width" entry holding an
        // Integer.
        width = (Integer) DevicesUtils.getDevicesMetrics(this).get("width");
        findView();
        initData();
        switchToLoadView();
    }

    // 初始化View
    private void findView() {
        // Looks up the title bar, error pages, reply box and scroll view, and attaches the
        // listeners that depend only on views, so it must run before initData touches mTvTitle,
        // mWeb or mReplyOk.
        mRootView = findViewById(R.id.rootView);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
        mTvTitle = (TextView) findViewById(R.id.title_txt);
        mImageMore = (ImageView) findViewById(R.id.more);
        mIvChat = (ImageView) findViewById(R.id.iv_chat);
        // The chat icon is visible from the start, but onClick ignores it until mTopicResult has
        // been parsed.
        mIvChat.setVisibility(View.VISIBLE);
        mIvChat.setOnClickListener(this);
        errPage = (LinearLayout) findViewById(R.id.err_page);
        errmsg = (TextView) findViewById(R.id.err_text);
        findHavpic();
        mRlImageSupport = findViewById(R.id.rl_image_support);
        mRlImageSupport.setVisibility(View.GONE);
        mRlImageShare = findViewById(R.id.rl_image_share);
        mImageReplyShare = (ImageView) findViewById(R.id.image_share);
        mRlImageShare.setOnClickListener(this);
        mContentView = findViewById(R.id.content_view);
        mWeb = (CustomWebView) findViewById(R.id.webview);
        mLoadView = (LinearLayout) findViewById(R.id.loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mInputBoxLine = findViewById(R.id.reply_box_separator);
        mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
        mReplyET = (EditText) findViewById(R.id.reply_edit_text);
        mReplyOk = findViewById(R.id.ll_send);
        // Send starts disabled. The text watcher below enables it only while the input holds at
        // least one character.
        mReplyOk.setEnabled(false);
        mSendText = (TextView) findViewById(R.id.send_txt);
        mReplyET.requestFocus();
        mVoteSeparator = findViewById(R.id.vote_separator);
        mRlFailView = findViewById(R.id.rl_fail);
        mJobTradeLine = findViewById(R.id.job_and_trade_line);
        mImageFailBut = findViewById(R.id.image_fail);
        mImageFailBut.setOnClickListener(this);
        // Swaps the share button and the send label depending on the input. Empty input disables
        // send, shows share and hides the label. Any text, even a single space, enables send and
        // hides share. The visibility checks only skip calls that would change nothing.
        mReplyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mReplyOk.setEnabled(false);
                    if (mRlImageShare.getVisibility() == View.GONE) {
                        mRlImageShare.setVisibility(View.VISIBLE);
                    }
                    if (mSendText.getVisibility() == View.VISIBLE) {
                        mSendText.setVisibility(View.GONE);
                    }
                } else {
                    mReplyOk.setEnabled(true);
                    if (mRlImageShare.getVisibility() == View.VISIBLE) {
                        mRlImageShare.setVisibility(View.GONE);
                    }
                    if (mSendText.getVisibility() == View.GONE) {
                        mSendText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mScrollView = (BorderScrollView) findViewById(R.id.scrollView);
        // Reaching the bottom of the outer scroll view asks for the next reply page.
        // getTopicReplys itself decides whether a page is due, so repeated bottom events send at
        // most one pending request.
        mScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                getTopicReplys();
            }
        });
    }

    /**
     * Starts MainActivity before this screen finishes when it was opened through the link or push
     * action. A null or any other action starts nothing. Both the title back button and the back
     * key call it just before finish.
     */
    private void fromLinkToMain() {
        if (mAction != null && (mAction.equals("com.lorvotra.from.link.back.to.main.action") || mAction.equals("com.lorvotra.from.mipush.back.to.main.action"))) {
            Intent intent2 = new Intent(this, MainActivity.class);
            startActivity(intent2);
        }
    }

    /**
     * Looks up the header views: the author row, body text, vote count icon and label, and both
     * poll variants (text rows with horizontal bars, picture tiles with vertical bars). setText,
     * setPIc, the two progress-bar methods and the day and night methods all read these fields.
     */
    private void findHavpic() {
        mHeaderLayout = findViewById(R.id.ll_vote_pic);
        lltextsurvey = (LinearLayout) findViewById(R.id.ll_text_survey);
        llpicsurvey = (LinearLayout) findViewById(R.id.ll_pic_survey);
        mAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        mLine = findViewById(R.id.line);
        mLlTradeAndJob = findViewById(R.id.ll_job_trade);
        mJob = (TextView) findViewById(R.id.tv_job);
        mTrade = (TextView) findViewById(R.id.tv_trade);
        tvPostTime = (TextView) findViewById(R.id.tv_posttime);
        tvSummary = (TextViewFixTouchConsume) findViewById(R.id.tv_title);
        mImageVoteCnt = (ImageView) findViewById(R.id.image_vote);
        tvVoteCnt = (TextView) findViewById(R.id.tv_survey_cnt);
        mRlProgressBarBg1 = findViewById(R.id.rl_progressbar_bg_1);
        mRlProgressBarBg2 = findViewById(R.id.rl_progressbar_bg_2);
        mRlProgressContentText1 = findViewById(R.id.rl_options_1);
        mRlProgressContentText2 = findViewById(R.id.rl_options_2);
        mImageButText1 = (ImageView) findViewById(R.id.image_but_1);
        mImageButText2 = (ImageView) findViewById(R.id.image_but_2);
        mTvCountText1 = (TextView) findViewById(R.id.tv_text_1);
        mTvCountText2 = (TextView) findViewById(R.id.tv_text_2);
        mProgressBarText1 = findViewById(R.id.progressbar_1);
        mProgressBarText2 = findViewById(R.id.progressbar_2);
        mTvProportionText1 = (TextView) findViewById(R.id.tv_proportion_1);
        mTvProportionText2 = (TextView) findViewById(R.id.tv_proportion_2);
        mImageShow1 = (ImageView) findViewById(R.id.image_show_1);
        mImageShow2 = (ImageView) findViewById(R.id.image_show_2);
        mImageBut1 = (ImageView) findViewById(R.id.pic_image_but_1);
        mImageBut2 = (ImageView) findViewById(R.id.pic_image_but_2);
        mProgressBar1 = findViewById(R.id.pic_progress_bar_1);
        mProgressBar2 = findViewById(R.id.pic_progress_bar_2);
        mTvProportion1 = (TextView) findViewById(R.id.pic_tv_proportion_1);
        mTvProportion2 = (TextView) findViewById(R.id.pic_tv_proportion_2);
        mImageButContent1 = findViewById(R.id.image_but_content_1);
        mImageButContent2 = findViewById(R.id.image_but_content_2);
        mRlPicProgressContent1 = findViewById(R.id.rl_progress_bar_1);
        mRlPicProgressContent2 = findViewById(R.id.rl_progress_bar_2);
    }

    /**
     * 控制popupwindow 的背景
     */
    public void setPopWindow(PopupWindow mPopWindow, View titleBaarView) {
        // 设置popupWindow显示的样式，是一个ColorDrawable就行了
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        // 显示popupWindow
        mPopWindow.showAtLocation(titleBaarView, Gravity.BOTTOM, 0, 0);
        // The animation style, focusability and outside touch are set after showAtLocation, so
        // update() is called to apply them to the window that is already showing.
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置允许在外点击消失
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
    }

    /**
     * Registers the receiver, reads the launching topic and action, wires the title bar buttons
     * and the WebView, then loads the local page template. The topic body and replies are pushed
     * into this template later through javascript: URLs.
     */
    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        // onDestroy unregisters this receiver without any check, so it has to be registered on
        // every create.
        intentFilter.addAction("com.lorvotra.report.sucess.to.delect.reply.action");
        intentFilter.addAction("com.lorvotra.report.sucess.to.delect.topic.action");
        mTopicVoteReceiver = new TopicVoteReceiver();
        registerReceiver(mTopicVoteReceiver, intentFilter);
        display = getWindowManager().getDefaultDisplay();
        Intent intent = getIntent();
        mTopic = (AppModel.TopicResult) intent.getSerializableExtra("topic");
        mAction = intent.getAction();
        mClientEngine = ClientEngine.getInstance(this);
        mTvTitle.setText("详情");
        // Hides the keyboard before finishing. fromLinkToMain runs first, so MainActivity is
        // started while this activity still exists.
        mImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromLinkToMain();
                InputUtil.HideKeyboard(mReplyET);
                finish();
                UiUtils.rightIn(mContext);
            }
        });
        // Opens the more menu with the loaded topic. The menu's choice comes back in
        // onActivityResult as request 10 with extra "popTag". The button is made visible only by
        // switchToContentView, after mTopicResult is set.
        mImageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopicVoteActivity.this, PopTopicDetailMore.class);
                intent.putExtra("topic_result", mTopicResult);
                startActivityForResult(intent, 10);
            }
        });
        // The template uses scripts and DOM storage, so JavaScript and DOM storage are enabled.
        // Cache-first loading lets it come from the cache when available.
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setDomStorageEnabled(true);
        mWeb.getSettings().setBlockNetworkImage(true);
        mWeb.getSettings().setBlockNetworkImage(false);
        // Below API 19, automatic image loading starts off, and Client.onPageFinished turns it on
        // once the page has finished loading.
        if (Build.VERSION.SDK_INT >= 19) {
            mWeb.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWeb.getSettings().setLoadsImagesAutomatically(false);
        }
        Client mClient = new Client();
        mWeb.setWebViewClient(mClient);
        // JSObject is attached before the template loads, so the page's scripts can call android
        // methods from their first run.
        mJObject = new JSObject();
        mWeb.addJavascriptInterface(mJObject, INTERFACE_NAME);
        mWeb.requestFocus();
        // The template is chosen by night mode. refreshing and JSObject.reloadTopic repeat the
        // same choice when they reload.
        if (LorvotraApplication.getInstance().isNightMode) {
            mWeb.loadUrl("file:///android_asset/topicTpl_night.html");
        } else {
            mWeb.loadUrl("file:///android_asset/topicTpl.html");
        }
        // Requests the next reply page when the WebView is scrolled exactly to its end, that is
        // when content height times scale equals view height plus scroll offset. For example,
        // content 1000 at scale 1.5 gives 1500, which matches a 600 px view scrolled by 900.
        mWeb.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                float webcontent = mWeb.getContentHeight() * mWeb.getScale();// webview的高度
                float webnow = mWeb.getHeight() + mWeb.getScrollY();// 当前webview的高度
                if (webcontent - webnow == 0) {
                    getTopicReplys();
                }
            }
        });
        // A touch-down on the page hides the keyboard and resets mPostId to 0, so text typed
        // afterwards goes to the topic unless the page calls replyPost again. Returning false
        // leaves the event to the WebView so links and scripts still work.
        mWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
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
        // Tapping the not-found page reloads the template and requests the topic again through
        // refreshing.
        errPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshing();
            }
        });
    }

    /**
     * Reloads the template and resends the topic request. Both steps touch views, so they are
     * posted with runOnUiThread.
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
     * Shows the spinner, hides the content, the more button and the reply box, then sends the
     * topic request. Its answer arrives in onSuccess (action 20) or in onRequestFailure.
     */
    private void switchToLoadView() {
        InputUtil.ShowKeyboard(mReplyET);
        mRlFailView.setVisibility(View.GONE);
        mImageMore.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
        // The linear interpolator keeps the repeating spin at a constant speed instead of easing
        // in and out each turn.
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        if (mBottomReplyll.getVisibility() == View.VISIBLE) {
            mBottomReplyll.setVisibility(View.GONE);
        }
        // The request is built from mTopic, the intent's topic, so every reload asks for the topic
        // that was opened, together with the logged-in user's token.
        AppModel.Topic object = AppModelBuilder.buildTopic(
                String.valueOf(mTopic.mId),
                String.valueOf(mTopic.mType),
                LorvotraApplication.getInstance().getUserLoginResult().mToken);
        object.mPv = "2";
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 20;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Shows the loaded topic and the more button. The reply box stays hidden when mInBlacklistMe
     * is 1, the same flag that blocks voting and supporting. It reads mTopicResult, so getTopic
     * calls it only after parsing.
     */
    private void switchToContentView() {
        mRlFailView.setVisibility(View.GONE);
        mImageMore.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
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
     * Used when the topic response carries a non-zero errCode. It hides everything except the
     * not-found page, which retries when tapped.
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

    /**
     * Used when the topic request fails at the network level. It shows the failure view, whose
     * image button retries through refreshing.
     */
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
     * Dispatches each response by its request action. Inside a branch, errCode 0 means success,
     * and most failures show dataPacket.msg in mPDialog. Dialog steps are chained with
     * CountDownTimers, whose tick callbacks are empty: most branches wait 600 ms, retitle the
     * dialog, then wait 100 to 1000 ms more before dismissing it, so the progress title stays
     * visible even when the answer is fast.
     */
    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
        // On success the poll is locked. Picture tiles lose their click, show their bars and get
        // the after-vote tint; text rows lose their click and show bars and percentages.
        // startNetLink already raised the counts and sized the bars before sending, so nothing is
        // recomputed here; this branch only makes those bars visible.
        if (requestAction == 272) {//投票
            if (dataPacket.errCode == 0) {
                Intent intent = new Intent();
                intent.setAction("com.lorvotra.survey.detail.send.survey.sucess.action");//通知广播
                AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
                if (isSurveyPic) {
                    mImageButContent1.setEnabled(false);//让按钮失效
                    mImageButContent2.setEnabled(false);
                    mRlPicProgressContent1.setVisibility(View.VISIBLE);
                    mRlPicProgressContent2.setVisibility(View.VISIBLE);
                    mImageShow1.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
                    mImageShow2.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
                } else {
                    mRlProgressContentText1.setEnabled(false);
                    mRlProgressContentText2.setEnabled(false);
                    mProgressBarText1.setVisibility(View.VISIBLE);//进度条
                    mProgressBarText2.setVisibility(View.VISIBLE);
                    mTvProportionText1.setVisibility(View.VISIBLE);
                    mTvProportionText2.setVisibility(View.VISIBLE);
                }
                Log.e("support", "投票成功");
                // The broadcast carries the topic type, id and the vote object after the local
                // update, for receivers elsewhere in the app.
                topic.mType = mTopicResult.mType;
                topic.mTopicsId = mTopicResult.mId;
                topic.mVote = mTopicResult.mVote;
                intent.putExtra("topic", topic);
                sendBroadcast(intent);
            } else {
                Log.e("support", "投票失败");
                if (mPDialog != null) {
                    mPDialog.setTitleText("投票失败").changeAlertType(1);
                    mPDialog.show();
                    mPDialog.setCancelable(false);
                    new CountDownTimer(1000, 200) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // This takes back the vote that startNetLink recorded before
                            // sending. It runs only when mPDialog is non-null. It runs 1000 ms
                            // after the dialog shows, and the tick interval is unused.
                            mTopicResult.mVote.undoVote();
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                            }
                        }
                    }.start();
                }
            }

        } else if (requestAction == 20) {//加载文章
            // Both the first reply-page request and getTopic run inside this runnable, so the
            // header appears and the page receives the topic 300 ms after the response arrives.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // next and loadReply both start true, so the first topic response requests
                    // page 1. loadReply is cleared at once, so getTopicReplys, which checks the
                    // same flag, cannot send a second request for the same page from a scroll
                    // event in the meantime.
                    if (next == 1 && loadReply) {
                        // Uses mTopic's id and type because mTopicResult is only parsed by
                        // getTopic, a few lines later in this runnable.
                        AppModel.TopicReply object = AppModelBuilder.buildTopicReply(LorvotraApplication.getInstance().getUserLoginResult().mToken,
                                mTopic.mId,
                                mTopic.mType,
                                page);
                        loadReply = false;
                        Log.d("topicreply", "加载文章后");
                        BaseRequestPacket packet = new BaseRequestPacket();
                        packet.action = 39;
                        packet.object = object;
                        mClientEngine.httpGetRequestEx(packet, TopicVoteActivity.this);
                    }
                    getTopic(dataPacket);
                }
            }, 300);
        } else if (requestAction == 39 || requestAction == 258) {//加载回复 回复排序
            Log.d("topicreply", "加载回复成功");
            // On errCode 0 the reply JSON goes to the page's formatPosts. next == 1 advances page,
            // for example from 1 to 2. Any other value sets page to 0, which getTopicReplys reads
            // as the end of the replies.
            AppModel.TopicReplyListResult obje = new AppModel.TopicReplyListResult();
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
                            // dataPacket.data is spliced in as its JSON text, so formatPosts
                            // receives an object literal rather than a quoted string.
                            mWeb.loadUrl("javascript:formatPosts(" + dataPacket.data.toString() + ")");
                        }
                    });
                } else {
                    // On an error code, the page is told formatPosts({err:2}) after 200 ms.
                    // loadReply is released first, so a later scroll can retry the same page.
                    loadReply = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mWeb.loadUrl("javascript:formatPosts({err:2})");
                        }
                    }, 200);

                }
            } catch (JSONException e) {
                // A parse failure releases loadReply as well, so paging is never left blocked
                // after a reply response.
                loadReply = true;
                e.printStackTrace();
            }
        } else if (requestAction == 41 || requestAction == 328) {//顶回复 取消顶回复
            if (dataPacket.errCode != 0 && mTopicResult.mType == 1 && mTopicResult.mType == 2) {
                int mType = mTopicResult.mType;
            }
        } else if (requestAction == 40) {//点赞文章
            // On success, the page's supportTopicCallback updates the like display for the topic.
            if (dataPacket.errCode == 0) {
                mWeb.post(new Runnable() {

                    @Override
                    public void run() {
                        mWeb.loadUrl("javascript:supportTopicCallback()");
                    }
                });
            } else {
                if (mTopicResult != null && mTopicResult.mType == 1) {
                    if (mTopicResult.mType == 2) {
                        int mType = mTopicResult.mType;
                    }
                }
            }
        } else if (requestAction == 48) {//发送回复
            // Reply to the topic succeeded. After 600 ms the dialog shows success, and 1000 ms
            // later the page's replyTopicCallback receives the input text and the new post id from
            // the response.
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
                                            // The input text is JSON-quoted so quotes, backslashes
                                            // and newlines survive inside the script call. It is
                                            // read here, before the input is cleared below;
                                            // clearing first would hand the page an empty reply.
                                            String newpostId = dataPacket.data.getString("postid");
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("javascript:replyTopicCallback(")
                                                    .append(JSONObject.quote(mReplyET.getText().toString()))
                                                    .append(",").append('"').append(newpostId).append('"')
                                                    .append(")");
                                            Log.e("topic", "jsString" + sb.toString());
                                            mWeb.loadUrl(sb.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The input and its hint are reset only after the page has
                                        // the text. If postid is missing, the JSONException skips
                                        // the page update but these lines still run.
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
                // This broadcast goes out immediately, before the dialog timers finish, and
                // carries the whole topic.
                Intent intent = new Intent();
                mTopicResult.mId = mTopicResult.mId;
                intent.putExtra("topic", mTopicResult);
                intent.setAction("com.lorvotra.topic.detail.add.reply.sucess.action");
                sendBroadcast(intent);
            } else {
                // On an error code, the server's msg replaces the dialog title for 1000 ms. The
                // input keeps its text.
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
        } else if (requestAction == 49) {//回复指定回复
            // Reply to a reply succeeded. The flow matches the topic reply, but replyPostCallback
            // also receives mPostId, so mPostId must still hold the answered reply's id when the
            // timers finish.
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
                                            // Here the clearing of mPostId and the input and the
                                            // dismiss of the dialog sit inside the try block, so a
                                            // response without postid leaves all of them as they
                                            // were.
                                            String newpostId = dataPacket.data.getString("postid");
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("javascript:replyPostCallback(")
                                                    .append('"').append(mPostId).append('"')
                                                    .append(",").append(JSONObject.quote(mReplyET.getText().toString()))
                                                    .append(",").append('"').append(newpostId).append('"')
                                                    .append(")");
                                            Log.e("topic", "jsString" + sb.toString());
                                            mWeb.loadUrl(sb.toString());


                                            // mPostId is cleared only after the page has been
                                            // given the reply id, so the next send goes to the
                                            // topic again.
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
                // As for the topic reply, the broadcast carrying the topic is sent at once, before
                // the timers run.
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

        } else if (requestAction == 50) {//收藏文章
            // Favourite added: mFaved becomes 1, so collectTopic sends the unfavourite request
            // next time. The page's favTopicCallback updates its button, and a broadcast carries
            // the topic. Error codes are ignored.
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
        } else if (requestAction == 51) {//取消收藏
            // Mirror of the favourite branch: mFaved 0 makes collectTopic send a favourite request
            // next time, and the page runs cancelFavTopicCallback.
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
        } else if (requestAction == 68) {//删除文章
            // Topic deleted: a broadcast with type and id goes out at once. After 600 ms the
            // dialog shows success, and 100 ms later the activity finishes. On an error code, msg
            // is shown and dismissed after 100 ms, and the screen stays open.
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
                                        // finish is called before the dismiss, and the dismiss
                                        // still runs within the same runnable.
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

        } else if (requestAction == 69) {//删除回复
            Log.e("dele", "删除成功");
            // Reply deleted: a broadcast carrying the topic goes out first. After 700 ms in total,
            // the page's deletePostCallback removes the reply whose id is still in mPostId, so
            // nothing may change mPostId between the confirm and this point.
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
                                        // The id is put in double quotes, so the page receives it
                                        // as a string, for example deletePostCallback("57").
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("javascript:deletePostCallback(")
                                                .append('"').append(mPostId).append('"')
                                                .append(")");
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
        } else if (requestAction == 296) {//设置置顶
            // Pin and unpin share action 296. Which one was sent is recovered from mAlertDlgtAG,
            // set before the confirm dialog, and any other tag counts as unpin. mTopMode is
            // updated at once so setTopTopic offers the opposite choice next time; the dialog
            // change and the broadcast follow after 600 ms.
            if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) {
                if (dataPacket.errCode == 0) {//置顶成功
                    // Set before the timer starts, so a second menu visit within the 900 ms of
                    // dialog time already sees the new mode.
                    mTopicResult.mTopMode = 1;
                    new CountDownTimer(600, 200) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            mPDialog.setTitleText("置顶成功!").changeAlertType(2);
                            mPDialog.showCancelButton(false);
                            // The broadcast carries only type and id, built on the timer's finish
                            // rather than when the response arrives.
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
                // Unpin success sets mTopMode to 0 and sends the cancel-top broadcast with type
                // and id. The dialog text and delays match the pin path.
                if (dataPacket.errCode == 0) {//取消置顶成功
                    mTopicResult.mTopMode = 0;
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
        } else if (requestAction == 297) {//精华
            // Same pattern as 296 for the best mark: mAlertDlgtAG selects set or cancel, and
            // mIsBest, which setBestTopic reads, is updated on success. This action sends no
            // broadcast.
            if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) {
                if (dataPacket.errCode == 0) {//设为精华成功
                    Log.e(TAG, " 设为精华成功");
                    // Updated before the dialog timer, like mTopMode in the pin branch.
                    mTopicResult.mIsBest = 1;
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

            } else {
                // Cancel best: mIsBest returns to 0, so the menu offers setting it again.
                if (dataPacket.errCode == 0) {//取消精华成功
                    mTopicResult.mIsBest = 0;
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
        } else if (requestAction == 304) {//添加黑名单
            // Blacklist add (304) and remove (305) set mInBlacklist to 1 or 0 on success;
            // otherwise they only report through the dialog. This screen does not read
            // mInBlacklist itself; it travels inside mTopicResult to the more menu.
            // mInBlacklistMe, which blocks replying here, is a separate field.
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
        } else if (requestAction == 305) {//移除黑名单
            // Remove from blacklist: mInBlacklist becomes 0. The dialog timings are the same as
            // for adding.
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
     * Network-level failures. The topic load switches to the failure view. Sends, deletes, pin,
     * best and blacklist show "网络错误" in mPDialog after 600 ms and dismiss it 1000 ms later. A
     * failed reply page releases loadReply and sends formatPosts({err:2}) to the page. Other
     * actions, including 272, 258, the favourites and the supports, get no reaction here.
     */
    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        // Posted to the UI thread because switchToFaildView changes several views.
        if (requestAction == 20) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchToFaildView();
                }
            });

        } else if (requestAction == 48) {//发送回复
            // The input keeps its text on a network failure, so the same reply can be sent again.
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

        } else if (requestAction == 49) {//回复指定评论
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

        } else if (requestAction == 68) {//删除文章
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

        } else if (requestAction == 69) {//删除回复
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
        } else if (requestAction == 296
                || requestAction == 297
                || requestAction == 304
                || requestAction == 305) {//置顶、精华、黑名单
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

        } else if (requestAction == 39) {//加载回复
            // Releasing loadReply lets the next scroll event to the bottom request the same page
            // again, since page and next are unchanged.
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
     * Both scroll listeners call this. It builds the request from mTopicResult's id and type, so
     * it relies on the topic having loaded before the first bottom event.
     */
    private void getTopicReplys() {
        Log.e("topicreply", "last next ==" + next);
        Log.e("topicreply", "last page==" + page);
        // Replies are paged. Only ask for another page while the last response said there is more
        // (next == 1), page is still a real page number and no page request is pending. The 39
        // handler sets page to 0 once next != 1, which stops all later requests from scrolling.
        if (next == 1 && page >= 1 && loadReply) {
            Log.e("topicreply", "last 加载回复");
            AppModel.TopicReply object = AppModelBuilder.buildTopicReply(
                    LorvotraApplication.getInstance().getUserLoginResult().mToken,
                    mTopicResult.mId,
                    mTopicResult.mType,
                    page);
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 39;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, this);
            // loadReply is cleared here and in the first-page request after the topic loads, and
            // set back to true when the 39 or 258 response (or failure) arrives.
            loadReply = false;
        } else {
            Log.e("topicreply", "last 已经无回复");
        }
    }

    /**
     * Called when a response could not be analysed. Only the reply-page request needs handling
     * here: loadReply is released so paging does not stay blocked.
     */
    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {
        if (requestAction == 39) {
            loadReply = true;
        }
    }

    /**
     * Parses the topic, shows the content, then feeds the page. First comes setCurrentUser with
     * the logged-in user's id, name, avatar, job and trade, each JSON-quoted, with a null job or
     * trade sent as an empty string; then, after 300 ms, topicOK with the raw topic JSON. The
     * header poll is drawn before the day or night colours, which overwrite the poll's button
     * images based on mVoted.
     */
    private void getTopic(ResponseDataPacket dataPacket) {
        Log.e("topic", "topic success...  dataPacket" + dataPacket.data);
        try {
            // Any non-zero errCode shows the not-found page. A JSONException only prints the trace
            // and leaves the loading view as it was.
            if (dataPacket.errCode == 0) {
                mTopicResult = new AppModel.TopicResult();
                mTopicResult.parseJson(dataPacket.data);
                switchToContentView();
                // JSONObject.quote turns a null argument into an empty quoted string, and these
                // checks give job and trade the same empty value explicitly.
                String job = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
                if (job == null) {
                    job = "";
                }
                String trade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
                if (trade == null) {
                    trade = "";
                }
                // Builds a call like setCurrentUser("12","name","url","job","trade"), with every
                // argument quoted so names containing quotes cannot break the script.
                StringBuilder sb = new StringBuilder();
                sb.append("javascript:setCurrentUser(")
                        .append(JSONObject.quote(String.valueOf(LorvotraApplication.getInstance().getUserLoginResult().mUid)))
                        .append(",").append(JSONObject.quote(LorvotraApplication.getInstance().getUserLoginResult().mName))
                        .append(",").append(JSONObject.quote(AppModel.UserLoginResult.get(mContext).mAvatar))
                        .append(",").append(JSONObject.quote(job))
                        .append(",").append(JSONObject.quote(trade))
                        .append(")");
                Log.e("TopicActivity", job + "--job-topicVoteActivity-trade--" + trade);
                mWeb.loadUrl(sb.toString());
                // equals is called on mVoteType, so it must be present; every value other than
                // "text" is drawn as a picture poll.
                if (mTopicResult.mVote.mVoteType.equals("text")) {
                    lltextsurvey.setVisibility(View.VISIBLE);
                    llpicsurvey.setVisibility(View.GONE);
                    setText();
                    // topicOK runs 300 ms after setCurrentUser, so the page already knows the
                    // current user when it renders the topic.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mWeb.loadUrl("javascript:topicOK(" + mTopicResult.mTopicJsonString + ")");
                        }
                    }, 300);


                } else {
                    lltextsurvey.setVisibility(View.GONE);
                    llpicsurvey.setVisibility(View.VISIBLE);
                    setPIc();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mWeb.loadUrl("javascript:topicOK(" + mTopicResult.mTopicJsonString + ")");
                        }
                    }, 300);
                }
                // Colours are applied after setText or setPIc because setDayMode and setNightMode
                // rewrite the poll buttons and tints that those methods set.
                if (LorvotraApplication.getInstance().isNightMode) {
                    setNightMode();
                } else {
                    setDayMode();
                }

                // Posting the scroll to the view's queue runs it after the new header has been
                // laid out, so the screen opens at the top.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_UP);
                    }
                });

            } else {
                // Reached only for a non-zero errCode; the reply request sent earlier in the same
                // runnable still goes out.
                switchToErrContentView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header for a text poll: author name and avatar, relative post time, body with
     * clickable mentions, job and trade, the two option labels and the participant count. If
     * mVoted is 0 the option rows are clickable and the bars are hidden; otherwise the rows are
     * locked, the chosen option's image is highlighted and the bars are sized from the server
     * totals.
     */
    private void setText() {
        tvName.setText(mTopicResult.mAuthor.mName);
        // Both the avatar and the name open PaitouActivity with the author's id and name, then run
        // the left-in transition.
        mAvatar.setOnClickListener(new View.OnClickListener() {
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
        // mPostTime is turned into display text by CalendarUtil.getBrowsingHistoryTime.
        tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(mTopicResult.mPostTime));
        // A null or empty body hides the summary view. Otherwise it is shown, trimmed, with
        // mentions turned into spans.
        if (mTopicResult.mContents != null && mTopicResult.mContents.length() > 0) {
            if (tvSummary.getVisibility() == View.GONE) {
                tvSummary.setVisibility(View.VISIBLE);
            }
            tvSummary.setText(mTopicResult.mContents.toString().trim());
            CharSequence text = tvSummary.getText();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // @用户名 可点击
            Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
            // A mention is "@" followed by one or more CJK ideographs in U+4E00 to U+9FA5, ASCII
            // letters, digits or underscores, so "@张三, 你好" yields "@张三" and stops at the comma.
            Matcher m = pattern.matcher(text);
            int endPoint;
            // Each search restarts at the previous match's end, so matches never overlap. The span
            // starts at the end minus the match length, which is the match's start.
            for (int startPoint = 0; m.find(startPoint); startPoint = endPoint) {
                endPoint = m.end();
                String username = m.group();
                NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
                style.setSpan(clickSpan, endPoint - username.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The movement method is what lets the spans receive taps inside this text view.
            tvSummary.setText(style);
            tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
        } else if (tvSummary.getVisibility() == View.VISIBLE) {
            tvSummary.setVisibility(View.GONE);
        }
        tvName.setText(mTopicResult.mAuthor.mName);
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
        // The job and trade row shows only when neither value equals the empty string; a null
        // value does not equal "" and so counts as present.
        if (!"".equals(mTopicResult.mAuthor.mJob) && !"".equals(mTopicResult.mAuthor.mTrade)) {
            mLlTradeAndJob.setVisibility(View.VISIBLE);
            mJob.setText(mTopicResult.mAuthor.mJob);
            mTrade.setText(mTopicResult.mAuthor.mTrade);
        } else {
            mLlTradeAndJob.setVisibility(View.GONE);
        }
        // The URL is stored as the view's tag before the image loader fills it.
        mAvatar.setTag(mTopicResult.mAuthor.mAvatar);
        imageLoader.displayImage(mTopicResult.mAuthor.mAvatar, mAvatar, options);
        mTvCountText1.setText(mTopicResult.mVote.mVote1);
        mTvCountText2.setText(mTopicResult.mVote.mVote2);
        // The participant count is the sum of the two option totals from the server.
        tvVoteCnt.setText((mTopicResult.mVote.mVote1Total + mTopicResult.mVote.mVote2Total) + "人参与投票");
        int paddingLeft = llpicsurvey.getPaddingLeft();
        // For example, a width of 1080 and a left padding of 30 give a full text bar of 1020 px.
        mMaxTextProgressWidth = width - paddingLeft * 2;
        // mVoted is 0 before voting and otherwise holds the chosen option. Any value other than 1
        // is drawn as option 2.
        if (mTopicResult.mVote.mVoted == 0) {//0时 显示按钮
            mRlProgressContentText1.setEnabled(true);
            mRlProgressContentText2.setEnabled(true);
            if (LorvotraApplication.getInstance().isNightMode) {
                mImageButText1.setImageResource(R.drawable.night_topic_survey_text_normal);
                mImageButText2.setImageResource(R.drawable.night_topic_survey_text_normal);
            } else {
                mImageButText1.setImageResource(R.drawable.topic_survey_text_normal);
                mImageButText2.setImageResource(R.drawable.topic_survey_text_normal);
            }
            mProgressBarText1.setVisibility(View.GONE);
            mProgressBarText2.setVisibility(View.GONE);
            mTvProportionText1.setVisibility(View.GONE);
            mTvProportionText2.setVisibility(View.GONE);
            // Each click records the picture-or-text choice and mVoted before startNetLink, which
            // reads both. When mInBlacklistMe is 1, only a toast is shown and nothing is sent.
            mRlProgressContentText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTopicResult.mInBlacklistMe == 1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
                    } else {
                        isSurveyPic = false;
                        mTopicResult.mVote.mVoted = 1;
                        startNetLink(String.valueOf(mTopicResult.mId), String.valueOf(1));
                    }
                }
            });
            mRlProgressContentText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTopicResult.mInBlacklistMe == 1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
                    } else {
                        isSurveyPic = false;
                        mTopicResult.mVote.mVoted = 2;
                        startNetLink(String.valueOf(mTopicResult.mId), String.valueOf(2));
                    }
                }
            });
        } else {
            // Already voted: both rows are disabled and the bars and percentages are shown.
            mRlProgressContentText1.setEnabled(false);
            mRlProgressContentText2.setEnabled(false);
            mProgressBarText1.setVisibility(View.VISIBLE);
            mProgressBarText2.setVisibility(View.VISIBLE);
            mTvProportionText1.setVisibility(View.VISIBLE);
            mTvProportionText2.setVisibility(View.VISIBLE);
            if (LorvotraApplication.getInstance().isNightMode) {
                if (mTopicResult.mVote.mVoted == 1) {
                    mImageButText1.setImageResource(R.drawable.night_topic_survey_text_1);
                    mImageButText2.setImageResource(R.drawable.night_topic_survey_text_normal);
                } else {
                    mImageButText1.setImageResource(R.drawable.night_topic_survey_text_normal);
                    mImageButText2.setImageResource(R.drawable.night_topic_survey_text_2);
                }
            } else {
                if (mTopicResult.mVote.mVoted == 1) {
                    mImageButText1.setImageResource(R.drawable.topic_survey_text_1);
                    mImageButText2.setImageResource(R.drawable.topic_survey_text_normal);
                } else {
                    mImageButText1.setImageResource(R.drawable.topic_survey_text_normal);
                    mImageButText2.setImageResource(R.drawable.topic_survey_text_2);
                }
            }
            //进度条
            int vote1Total = mTopicResult.mVote.mVote1Total;
            int vote2Total = mTopicResult.mVote.mVote2Total;
            int totalCount = vote1Total + vote2Total;
            // Bars here come from the server totals. startNetLink redraws them after a local vote.
            setTextProgressBar(vote1Total, totalCount, mTvProportionText1, mTvProportionText2, mProgressBarText1, mProgressBarText2);
        }
    }

    /**
     * Splits the bar length between the two options. Option 1 gets vote1Total/totalCount truncated
     * to a whole percent, and option 2 gets the remainder, so with any votes the labels add up to
     * 100. For example, 1 of 4 votes gives 25% and 75%, and on a 1020 px bar widths of 255 and
     * 765.
     */
    private void setTextProgressBar(int vote1Total, int totalCount, TextView mTvCount1, TextView mTvCount2, View mProgressBar1, View mProgressBar2) {
        int progressMax = 100;
        int maxProgressH, vote1Porprocent, vote2Porprocent;
        double vote1p, vote2p;
        // With no votes both labels read 0% and both bars get width 0, which also avoids dividing
        // by zero.
        if (totalCount == 0) {
            vote1p = 0.0;
            vote1Porprocent = 0;
            vote2p = 0.0;
            vote2Porprocent = 0;
        } else {
            vote1p = (double) vote1Total / (double) totalCount;
            vote1Porprocent = (int) (progressMax * vote1p);
            vote2p = 1.0 - vote1p;
            vote2Porprocent = progressMax - vote1Porprocent;
        }
        mTvCount1.setText(vote1Porprocent + "%");
        mTvCount2.setText(vote2Porprocent + "%");
        maxProgressH = mMaxTextProgressWidth;
        // New LayoutParams replace whatever the layout file set for the bar. Only the width is
        // set, and the height fills the parent.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.width = (int) (maxProgressH * vote1p);
        mProgressBar1.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.width = (int) (maxProgressH * vote2p);
        mProgressBar2.setLayoutParams(params2);
    }

    /**
     * Picture-poll counterpart of setText, with the same author, time, body and job rows. It loads
     * both option pictures with optionsVote and makes the poll a square whose side is the screen
     * width. Unvoted polls get clickable picture buttons, hidden bars and no tint; voted polls
     * show bars from setPicProgressBar and the after-vote tint.
     */
    private void setPIc() {
        tvName.setText(mTopicResult.mAuthor.mName);
        mAvatar.setOnClickListener(new View.OnClickListener() {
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
        tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(mTopicResult.mPostTime));
        if (mTopicResult.mContents != null && mTopicResult.mContents.length() > 0) {
            if (tvSummary.getVisibility() == View.GONE) {
                tvSummary.setVisibility(View.VISIBLE);
            }
            tvSummary.setText(mTopicResult.mContents.toString().trim());
            CharSequence text = tvSummary.getText();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // @用户名 可点击
            Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(text);
            int endPoint;
            for (int startPoint = 0; m.find(startPoint); startPoint = endPoint) {
                endPoint = m.end();
                String username = m.group();
                NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
                style.setSpan(clickSpan, endPoint - username.length(), endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvSummary.setText(style);
            tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
        } else if (tvSummary.getVisibility() == View.VISIBLE) {
            tvSummary.setVisibility(View.GONE);
        }
        tvName.setText(mTopicResult.mAuthor.mName);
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
        if (!"".equals(mTopicResult.mAuthor.mJob) && !"".equals(mTopicResult.mAuthor.mTrade)) {
            mLlTradeAndJob.setVisibility(View.VISIBLE);
            mJob.setText(mTopicResult.mAuthor.mJob);
            mTrade.setText(mTopicResult.mAuthor.mTrade);
        } else {
            mLlTradeAndJob.setVisibility(View.GONE);
        }
        mAvatar.setTag(mTopicResult.mAuthor.mAvatar);
        imageLoader.displayImage(mTopicResult.mAuthor.mAvatar, mAvatar, options);
        mImageShow1.setTag(mTopicResult.mVote.mVote1);
        // The option fields mVote1 and mVote2 hold picture URLs in this mode, while setText shows
        // them as label text.
        imageLoader.displayImage(mTopicResult.mVote.mVote1, mImageShow1, optionsVote);
        mImageShow2.setTag(mTopicResult.mVote.mVote2);
        imageLoader.displayImage(mTopicResult.mVote.mVote2, mImageShow2, optionsVote);
        // Fresh params replace the layout's, making the picture poll exactly width by width
        // pixels.
        LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLl.height = width;
        paramsLl.width = width;
        llpicsurvey.setLayoutParams(paramsLl);
        tvVoteCnt.setText((mTopicResult.mVote.mVote1Total + mTopicResult.mVote.mVote2Total) + "人参与投票");
        // Unvoted: both picture buttons are enabled, their bars are hidden, and any tint left from
        // an earlier draw is cleared further down.
        if (mTopicResult.mVote.mVoted == 0) {
            mImageButContent1.setEnabled(true);
            mImageButContent2.setEnabled(true);
            mRlPicProgressContent1.setVisibility(View.GONE);
            mRlPicProgressContent2.setVisibility(View.GONE);
            if (LorvotraApplication.getInstance().isNightMode) {
                mImageBut1.setImageResource(R.drawable.night_topic_survey_pic_normal);
                mImageBut2.setImageResource(R.drawable.night_topic_survey_pic_normal);
            } else {
                mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
                mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
            }
            // Same guard and order as the text rows: isSurveyPic and mVoted are set before
            // startNetLink reads them.
            mImageButContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTopicResult.mInBlacklistMe == 1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
                    } else {
                        isSurveyPic = true;
                        mTopicResult.mVote.mVoted = 1;
                        startNetLink(String.valueOf(mTopicResult.mId), String.valueOf(1));
                    }
                }
            });
            mImageButContent2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTopicResult.mInBlacklistMe == 1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
                    } else {
                        isSurveyPic = true;
                        mTopicResult.mVote.mVoted = 2;
                        startNetLink(String.valueOf(mTopicResult.mId), String.valueOf(2));
                    }
                }
            });
            mImageShow1.clearColorFilter();
            mImageShow2.clearColorFilter();
        } else {
            // Already voted: bars are shown for both options and both pictures are tinted after
            // the bars are sized.
            mRlPicProgressContent1.setVisibility(View.VISIBLE);
            mRlPicProgressContent2.setVisibility(View.VISIBLE);
            if (LorvotraApplication.getInstance().isNightMode) {
                if (mTopicResult.mVote.mVoted == 1) {
                    mImageBut1.setImageResource(R.drawable.night_topic_survey_pic_1);
                    mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
                } else {
                    mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
                    mImageBut2.setImageResource(R.drawable.night_topic_survey_pic_2);
                }
            } else {
                if (mTopicResult.mVote.mVoted == 1) {
                    mImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
                    mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
                } else {
                    mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
                    mImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
                }
            }
            //进度条
            int vote1Total = mTopicResult.mVote.mVote1Total;
            int vote2Total = mTopicResult.mVote.mVote2Total;
            int totalCount = vote1Total + vote2Total;
            setPicProgressBar(vote1Total, totalCount, mTvProportion1, mTvProportion2, mProgressBar1, mProgressBar2);
            // MULTIPLY darkens the pictures with after_vote_bg, so the bars and labels drawn over
            // them stand out.
            mImageShow1.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
            mImageShow2.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Draws vertical bars. The percentage split is the same as in setTextProgressBar, but heights
     * scale to three quarters of the screen width, bars are 12 px wide and anchored to the bottom.
     * For example, a width of 1080 gives an 810 px maximum, and 3 of 4 votes make 75% at 607 px
     * (607.5 truncated) and 25% at 202 px.
     */
    private void setPicProgressBar(int vote1Total, int totalCount, TextView mTvProportion1, TextView mTvProportion2, View mProgressBar1, View mProgressBar2) {
        int progressMax = 100;
        int maxProgressH, vote1Porprocent, vote2Porprocent;
        double vote1p, vote2p;
        if (totalCount == 0) {
            vote1Porprocent = 0;
            vote2Porprocent = 0;
            vote1p = 0;
            vote2p = 0.0;
        } else {
            vote1p = ((double) vote1Total / (double) totalCount);
            vote1Porprocent = (int) (progressMax * vote1p);
            vote2p = 1.0 - vote1p;
            vote2Porprocent = progressMax - vote1Porprocent;
        }
        mTvProportion1.setText(vote1Porprocent + "%");
        mTvProportion2.setText(vote2Porprocent + "%");
        // Integer arithmetic: width * 3 is computed before dividing by 4, so 1081 gives 810, not
        // 810.75.
        maxProgressH = width * 3 / 4;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // New params drop any rules from the layout, which is why ALIGN_PARENT_BOTTOM is added
        // again for each bar.
        params1.width = 12;
        params1.height = (int) (maxProgressH * vote1p);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mProgressBar1.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.width = 12;
        params2.height = (int) (maxProgressH * vote2p);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mProgressBar2.setLayoutParams(params2);
        RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Each label is pushed up by bottom padding equal to its bar's height plus 8, so it sits
        // just above the top of the bar; with no votes it sits 8 px above the bottom.
        mTvProportion1.setPadding(10, 0, 0, (int) (maxProgressH * vote1p) + 8);
        mTvProportion1.setLayoutParams(paramsTv1);
        RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mTvProportion2.setPadding(10, 0, 0, (int) (maxProgressH * vote2p) + 8);
        mTvProportion2.setLayoutParams(paramsTv2);
    }

    /**
     * Back first walks the WebView's own history. If there is none and this is not a key repeat,
     * it closes an open HGAlertDlg, or otherwise leaves the screen the same way as the title back
     * button. ret stays false for other keys and for repeats.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // mWeb.canGoBack is checked before the repeat count, so a held back key keeps stepping
        // back through the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
            mWeb.goBack();
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (HGAlertDlg.isShowing(this)) {
                HGAlertDlg.onBackPressed((Activity) mContext);
                ret = true;
            } else {
                fromLinkToMain();
                finish();
                UiUtils.rightIn(mContext);
            }
        }
        return ret;
    }

    /**
     * Handles the send button, the failure view's retry image, the chat icon and the share button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send:
                sendTopicReply();
                break;
            case R.id.image_fail:
                refreshing();
                break;
            case R.id.iv_chat:
                // The chat icon is visible before the topic loads, so a tap is ignored until
                // mTopicResult exists.
                if (mTopicResult == null) {
                    break;
                }
                Intent intent = new Intent();
                // "self" is true when the author is the logged-in user. Together with the admin
                // value it lets the chat dialog choose its options, and its result comes back to
                // onActivityResult under request 1.
                intent.putExtra("self", mTopicResult.mAuthor.mId == LorvotraApplication.getInstance().getUserLoginResult().mUid);
                intent.putExtra("topic", mTopicResult);
                intent.putExtra("postid", 0);
                intent.putExtra("isAdmin", mTopicResult.mAdmin.mIsAdmin);
                intent.setClass(this, ChatDialogActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_image_share:
                shareTopic();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a reply aimed at reply postId as action 49. Both branches on mIsReplyTopic take the
     * trimmed input text.
     */
    private void sendTopicReplyToReply(int postId) {
        String replyContent;
        if (mIsReplyTopic == 1) {
            replyContent = mReplyET.getText().toString().trim();
        } else {
            replyContent = mReplyET.getText().toString().trim();
        }
        AppModel.TopicCreateReply object = AppModelBuilder.buildCreateReply(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                mTopicResult.mBoardId,
                mTopicResult.mId,
                mTopicResult.mType,
                postId,
                replyContent
        );
        // false here, while the topic reply in sendTopicReply sets true, which keeps the two
        // request kinds apart in the shared builder.
        object.mIsSupportTopic = false;
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 49;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Shows a non-cancelable "sending" dialog first, because the 48 and 49 result handlers retitle
     * and dismiss mPDialog. Text is trimmed, so input made only of spaces counts as empty.
     */
    private void sendTopicReply() {
        InputUtil.HideKeyboard(mReplyET);
        // The dialog is created even for empty input and dismissed a few lines down, so mPDialog
        // always refers to a fresh dialog after a send attempt.
        mPDialog = new CustomDialog(mContext, 5).setTitleText("正在发送...");
        mPDialog.show();
        mPDialog.setCancelable(false);
        String replyContent = mReplyET.getText().toString().trim();
        // Empty text dismisses the dialog at once, shows the emptyContent toast and sends nothing.
        if (replyContent.length() > 0) {
            // A positive mPostId means the page chose a reply to answer. Otherwise this is a topic
            // reply with post id 0, sent as action 48.
            if (mPostId > 0) {
                sendTopicReplyToReply(mPostId);
            } else {
                AppModel.TopicCreateReply object = AppModelBuilder.buildCreateReply(
                        LorvotraApplication.getInstance().getUserLoginResult().mToken,
                        mTopicResult.mBoardId,
                        mTopicResult.mId,
                        mTopicResult.mType,
                        0,
                        replyContent
                );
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
     * Only RESULT_OK with data is acted on. Request 1 is the chat dialog and request 10 the more
     * menu. After that, every result, whatever its code, is offered to the Umeng social SSO
     * handler registered for that request code, so share logins can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:// 聊天对话框
                    // "chat" opens a private RongIM conversation with the author, "report" opens
                    // the report screen for the topic with postid 0, and "del" arms a topic delete
                    // and asks for confirmation.
                    String tag = data.getStringExtra("tag");
                    if ("chat".equals(tag)) {
                        // RongIM.getInstance() is checked for null first; without it, the chat
                        // choice does nothing.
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
                        mAlertDlgtAG = ALERT_TAG_DELECT;
                        isDelTopic = true;
                        if (!HGAlertDlg.isShowing(this)) {
                            HGAlertDlg.showDlg("您确认删除此文章?", null, this, this);
                        }
                    }
                    break;
                case 10:// 更多菜单
                    // A missing popTag yields -1, which matches no case. Codes 11 to 17 pick pin,
                    // delete, report, best, blacklist add, blacklist remove and favourite.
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
                        // Applies the current isNightMode value to the native views and tells the
                        // page through setNight.
                        case 18:
                            //夜间模式 日间模式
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
        // Looked up with this class's name and the SOCIAL request type on every result, not only
        // on RESULT_OK.
        UMSocialService mController = UMServiceFactory.getUMSocialService(getClass().getName(), RequestType.SOCIAL);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Dismisses any progress dialog, unregisters the receiver registered in initData, closes an
     * open confirm dialog and asks mClientEngine to cancel the tasks for this callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPDialog != null) {
            mPDialog.dismiss();
        }
        // This must be paired with the registerReceiver in initData; unregistering a receiver that
        // was never registered throws.
        unregisterReceiver(mTopicVoteReceiver);
        if (HGAlertDlg.isShowing(this)) {
            HGAlertDlg.onBackPressed(this);
        }
        mClientEngine.cancelTask(this);
    }

    /**
     * Runs the action the confirm dialog stood for, chosen by mAlertDlgtAG; a cancel does nothing.
     * Pin, best and blacklist send their request first and then open a new progress dialog, which
     * the matching result handler later retitles and dismisses.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            if (ALERT_TAG_SET_TOP.equals(mAlertDlgtAG)) {
                // setTop and setBest take 1 to set and 0 to cancel. The result handler tells them
                // apart through the same mAlertDlgtAG.
                setTop(1);//1代表设置
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力置顶...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_CANCEL_TOP.equals(mAlertDlgtAG)) {
                setTop(0);//0代表取消
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正取消置顶...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_SET_BEST.equals(mAlertDlgtAG)) {
                setBest(1);//1代表设置精华
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正在添加至干货...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_CANCEL_BEST.equals(mAlertDlgtAG)) {
                setBest(0);//0取消精华
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正在从干货移除...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_ADD_BLACK_LIST.equals(mAlertDlgtAG)) {
                addBlackList();
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正在添加至黑名单...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_DET_BLACK_LIST.equals(mAlertDlgtAG)) {
                delBlackList();
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正在移除黑名单...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else if (ALERT_TAG_DELECT.equals(mAlertDlgtAG)) {
                // isDelTopic is reset after a topic delete, so a later reply delete under the same
                // tag is not mistaken for one.
                if (isDelTopic) {
                    isDelTopic = false;
                    AppModel.DeleteTopics object = AppModelBuilder.buildDeleteTopics(
                            String.valueOf(mTopicResult.mId),
                            String.valueOf(mTopicResult.mType),
                            LorvotraApplication.getInstance().getUserLoginResult().mToken
                    );
                    BaseRequestPacket packet = new BaseRequestPacket();
                    packet.action = 68;
                    packet.object = object;
                    mClientEngine.httpGetRequestEx(packet, this);
                    mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力删除...");
                    mPDialog.show();
                    mPDialog.setCancelable(false);
                } else {
                    // Deletes the reply whose id is in mPostId. The 69 handler then passes that
                    // same id to the page's deletePostCallback.
                    AppModel.DeleteReply dleReplyobject = AppModelBuilder.buildDeleteRelpy(
                            String.valueOf(mTopicResult.mId),
                            String.valueOf(mTopicResult.mType),
                            String.valueOf(mPostId),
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
    }

    /**
     * Consumes every long press, whatever element the WebView's hit test reports.
     */
    public boolean onLongClick(View v) {
        final WebView.HitTestResult result = mWeb.getHitTestResult();
        int type = result.getType();
        switch (type) {
            default:
                return true;
        }
    }

    /***
     * 模拟按下 Shift 键
     *
     * @param webView
     */
    private void emulateShiftHeld(KeyEvent.Callback webView) {
        // Sends a single left-shift key-down with no matching key-up, and any exception is caught
        // and dropped.
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(webView);
        } catch (Exception e) {
        }
    }

    /**
     * 收藏
     */
    public void collectTopic() {
        // Chooses between favourite and unfavourite from mFaved. The flag itself changes only when
        // the 50 or 51 success arrives.
        AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                mTopicResult.mId,
                mTopicResult.mType
        );
        BaseRequestPacket packet = new BaseRequestPacket();
        // 1 sends unfavourite (51); any other value sends favourite (50).
        if (mTopicResult.mFaved == 1) {// 取消收藏
            packet.action = 51;
        } else {// 加入收藏
            packet.action = 50;
        }
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /***
     * 分享
     */
    public void shareTopic() {
        // Both branches start PopShareActivity with the current topic, so the popup opens on every
        // path, including while mTopicResult is still null.
        if (mTopicResult != null
                && (mTopicResult.mAuthor.mId == LorvotraApplication.getInstance().getUserLoginResult().mUid)
                && mTopicResult.mType != 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TopicVoteActivity.this, PopShareActivity.class);
                    intent.putExtra("topic", mTopicResult);
                    startActivity(intent);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TopicVoteActivity.this, PopShareActivity.class);
                    intent.putExtra("topic", mTopicResult);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Opens the report screen with mPostId as postid; 0 reports the topic itself.
     */
    public void reportTopic() {

        Log.e("weicl0423", "举报");
        Intent intent = new Intent();
        intent.setClass(mContext, TopicReportActivity.class);
        intent.setAction("com.lorvotra.topic.detail.to.report.action");
        intent.putExtra("topic", mTopicResult);
        intent.putExtra("postid", mPostId);
        startActivity(intent);
    }

    /**
     * Arms a topic delete: the tag and isDelTopic make onAlertDlgClicked send action 68 once the
     * user confirms.
     */
    public void delectTopic() {
        mAlertDlgtAG = ALERT_TAG_DELECT;
        isDelTopic = true;
        Log.e("weicl0423", "删除文章");
        dlg = HGAlertDlg.showDlg("您确认删除此文章?", null, this, this);
    }

    /**
     * Full-screen popup for a reply's actions, built from the night or day layout and filled by
     * initPop. It can be dismissed by tapping the content area, cancel, or outside the popup.
     */
    private void showPopupWindow(View parent, int postid, int authorid, String contents) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        if (LorvotraApplication.getInstance().isNightMode) {
            view = inflater.inflate(R.layout.night_pop_topic_reply, null);
        } else {
            view = inflater.inflate(R.layout.pop_topic_reply, null);
        }
        // MATCH_PARENT in both directions makes the popup cover the whole screen, and the final
        // true makes it focusable from the start.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPop(view, postid, authorid, contents);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        //防止虚拟软键盘被弹出菜单遮住
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Chooses the first button by who may act on the reply. The reply's author (compared with the
     * id taken from the token) gets delete through the confirm dialog here. An admin (mIsAdmin >
     * 0) gets delete through TopicDelectActivity. Everyone else gets report. Copy puts the reply
     * text on the clipboard.
     */
    public void initPop(View view, final int postid, int authorid, final String contents) {
        view.findViewById(R.id.ll_pop_content).setOnClickListener(new View.OnClickListener() {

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


        // The current user's id is the part of mToken before the first "@", so "12@x" gives 12;
        // parseInt throws if that part is not a number.
        if (authorid == Integer.parseInt(LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0])) {
            report.setText("删除");
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPostId is set before the confirm dialog, and isDelTopic is set false, so
                    // onAlertDlgClicked deletes this reply rather than the topic.
                    mPostId = postid;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDelTopic = false;
                            mAlertDlgtAG = ALERT_TAG_DELECT;
                            if (!HGAlertDlg.isShowing(TopicVoteActivity.this)) {
                                HGAlertDlg.showDlg("您确认删除此回复?", null, TopicVoteActivity.this, TopicVoteActivity.this);
                            }
                            String name = Thread.currentThread().getName();
                            Log.e("weicl0423", "UI:" + name);
                        }
                    });
                    popWindow.dismiss();
                }
            });
        } else {
            // Admins delete through a separate screen that receives the topic and the reply id; no
            // confirm dialog is shown here.
            if (mTopicResult.mAdmin.mIsAdmin > 0) {
                report.setText("删除");
                report.setOnClickListener(new View.OnClickListener() {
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
                report.setOnClickListener(new View.OnClickListener() {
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

        }

        // The popup is dismissed before copying, and the text copied is the content the page
        // passed to more().
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                copyToClipboard(TopicVoteActivity.this, contents);
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Uses the android.text ClipboardManager API, hence the deprecation suppression, and confirms
     * with a toast.
     */
    @SuppressWarnings("deprecation")
    private void copyToClipboard(Activity act, String content) {
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
        Toast.makeText(mContext, "成功复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * Required by HGSaveDlg's share listener; share choices are not acted on here.
     */
    @Override
    public void onAlertDlgShareClicked(boolean isShare, int pos) {
    }

    /**
     * Updates the vote on screen before the server answers. mVoteTotal and the chosen option's
     * total are raised by one, the bars are redrawn, and only then is request 272 sent. A refused
     * vote lowers both totals again and clears mVoted (see the 272 branch).
     */
    private void startNetLink(String topicId, String voteId) {
        // Counts are raised here, before the request, so the screen updates without waiting. The
        // 272 success branch only locks the poll and makes the bars visible.
        mTopicResult.mVote.mVoteTotal = mTopicResult.mVote.mVoteTotal + 1;
        tvVoteCnt.setText(mTopicResult.mVote.mVoteTotal + "人参与投票");
        mTopicResult.mVote.mVoted = Integer.parseInt(voteId);
        // Only the chosen option's button image changes here. The bars use mVote1Total against the
        // raised mVoteTotal; for example, with mVote1Total 1 and mVoteTotal 3, a vote for option 2
        // makes the total 4 and the split 25% and 75%.
        if (isSurveyPic) {
            if (voteId.equals("1")) {
                if (LorvotraApplication.getInstance().isNightMode) {
                    mImageBut1.setImageResource(R.drawable.night_topic_survey_pic_1);
                } else {
                    mImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
                }
                mTopicResult.mVote.mVote1Total = mTopicResult.mVote.mVote1Total + 1;
                setPicProgressBar(mTopicResult.mVote.mVote1Total, mTopicResult.mVote.mVoteTotal, mTvProportion1, mTvProportion2, mProgressBar1, mProgressBar2);
            } else {
                if (LorvotraApplication.getInstance().isNightMode) {
                    mImageBut2.setImageResource(R.drawable.night_topic_survey_pic_2);
                } else {
                    mImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
                }
                mTopicResult.mVote.mVote2Total = mTopicResult.mVote.mVote2Total + 1;
                setPicProgressBar(mTopicResult.mVote.mVote1Total, mTopicResult.mVote.mVoteTotal, mTvProportion1, mTvProportion2, mProgressBar1, mProgressBar2);
            }
        } else {
            if (voteId.equals("1")) {
                if (LorvotraApplication.getInstance().isNightMode) {
                    mImageButText1.setImageResource(R.drawable.night_topic_survey_text_1);
                } else {
                    mImageButText1.setImageResource(R.drawable.topic_survey_text_1);
                }
                mTopicResult.mVote.mVote1Total = mTopicResult.mVote.mVote1Total + 1;
                setTextProgressBar(mTopicResult.mVote.mVote1Total, mTopicResult.mVote.mVoteTotal, mTvProportionText1, mTvProportionText2, mProgressBarText1, mProgressBarText2);
            } else {
                if (LorvotraApplication.getInstance().isNightMode) {
                    mImageButText2.setImageResource(R.drawable.night_topic_survey_text_2);
                } else {
                    mImageButText2.setImageResource(R.drawable.topic_survey_text_2);
                }
                mTopicResult.mVote.mVote2Total = mTopicResult.mVote.mVote2Total + 1;
                setTextProgressBar(mTopicResult.mVote.mVote1Total, mTopicResult.mVote.mVoteTotal, mTvProportionText1, mTvProportionText2, mProgressBarText1, mProgressBarText2);
            }
        }
        // Sent after the local update; the answer is handled by the 272 branch of onSuccess.
        BaseRequestPacket packet = new BaseRequestPacket();
        AppModel.UpdataSurvey object = AppModelBuilder.buildUpdataSurvey(LorvotraApplication.getInstance().getUserLoginResult().mToken, topicId, voteId);
        packet.object = object;
        packet.action = 272;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Chooses pin or unpin from mTopMode and records the choice in mAlertDlgtAG. The confirm
     * dialog then calls onAlertDlgClicked, which sends the request, and the 296 handler reads the
     * same tag to interpret the answer.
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

    /**
     * Same pattern for the best mark: mIsBest 0 asks to set it, and any other value asks to cancel
     * it.
     */
    private void setBestTopic() {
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

    /**
     * Only arms the tag and asks for confirmation; addBlackList runs from onAlertDlgClicked after
     * confirmation.
     */
    private void addBlackListTopic() {
        mAlertDlgtAG = ALERT_TAG_ADD_BLACK_LIST;
        Log.e(TAG, "添加到黑名单");
        dlg = HGAlertDlg.showDlg("您确认将此用户添加至黑名单?", null, this, this);
    }

    /**
     * Mirror of addBlackListTopic for removal; delBlackList runs on confirmation.
     */
    private void delBlackListTopic() {
        mAlertDlgtAG = ALERT_TAG_DET_BLACK_LIST;
        Log.e(TAG, "移除到黑名单");
        dlg = HGAlertDlg.showDlg("您确认将此用户移除黑名单?", null, this, this);
    }

    /**
     * Sends action 296 for the topic's id and type. The tag goes as a string, and the response is
     * read back against mAlertDlgtAG.
     */
    private void setTop(int tag) {
        AppModel.TopicDetailPopSetTop object = AppModelBuilder.buildTopicDetailSetPop(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                String.valueOf(mTopicResult.mId),
                String.valueOf(mTopicResult.mType),
                String.valueOf(tag)//1:设置 , 0：取消
        );
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 296;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Sends action 297 for the topic's id and type, in the same form as setTop.
     */
    private void setBest(int tag) {
        AppModel.TopicDetailPopSetBest object = AppModelBuilder.buildTopicDetailSetBest(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                String.valueOf(mTopicResult.mId),
                String.valueOf(mTopicResult.mType),
                String.valueOf(tag)//1:设置 , 0：取消
        );
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 297;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Targets the topic's author within its board (mBoardId and author id) as action 304.
     */
    private void addBlackList() {
        AppModel.TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                String.valueOf(mTopicResult.mBoardId),
                String.valueOf(mTopicResult.mAuthor.mId)
        );
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 304;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Builds the same object as addBlackList and differs only in the action, 305.
     */
    private void delBlackList() {
        AppModel.TopicDetailPopSetBlackList object = AppModelBuilder.buildTopicDetailSetBlackList(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                String.valueOf(mTopicResult.mBoardId),
                String.valueOf(mTopicResult.mAuthor.mId)
        );
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 305;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Applies day colours and drawables to the poll, header, title bar and reply box, and tells
     * the page setNight(0). Button images and picture tints are chosen from mVoted, so it needs
     * mTopicResult to be loaded.
     */
    private void setDayMode() {
        mTvCountText1.setTextColor(getResources().getColor(R.color.yellow_tv));     //设置两个选项文本的字体颜色，白天模式
        mTvCountText2.setTextColor(getResources().getColor(R.color.red_tv));
        mTvProportionText1.setTextColor(getResources().getColor(R.color.yellow_tv));
        mTvProportionText2.setTextColor(getResources().getColor(R.color.red_tv));
        mProgressBarText1.setBackgroundResource(R.drawable.vote_text_bar_yellow_bg);    //设置进度条颜色，白天模式
        mProgressBarText2.setBackgroundResource(R.drawable.vote_text_bar_red_bg);
        mRlProgressBarBg1.setBackgroundResource(R.color.vote_progress_bg);      //设置进度条背景颜色，白天模式
        mRlProgressBarBg2.setBackgroundResource(R.color.vote_progress_bg);
        mImageVoteCnt.setImageResource(R.drawable.voted_people_count);      //设置 人参与投票 前的图标，白天模式
        tvVoteCnt.setTextColor(getResources().getColor(R.color.red_tv));
        mTvProportion1.setTextColor(getResources().getColor(R.color.yellow_tv));    //设置图片的字体颜色，白天模式
        mTvProportion2.setTextColor(getResources().getColor(R.color.red_tv));
        mProgressBar1.setBackgroundResource(R.drawable.vote_pic_progress_yellow_bg);
        mProgressBar2.setBackgroundResource(R.drawable.vote_pic_progress_red_bg);
        // Tints are cleared first and added back only for a voted poll, because otherwise the
        // night tint from setNightMode would stay on the pictures.
        mImageShow1.clearColorFilter();
        mImageShow2.clearColorFilter();
        // Unvoted polls get the normal images for both the text and picture buttons. A voted poll
        // highlights the chosen option in both variants, since only one variant is visible.
        if (mTopicResult.mVote.mVoted == 0) {
            mImageButText1.setImageResource(R.drawable.topic_survey_text_normal);
            mImageButText2.setImageResource(R.drawable.topic_survey_text_normal);
            mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
            mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
        } else {
            if (mTopicResult.mVote.mVoted == 1) {
                mImageShow1.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
                mImageShow2.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
                mImageButText1.setImageResource(R.drawable.topic_survey_text_1);
                mImageButText2.setImageResource(R.drawable.topic_survey_text_normal);
                mImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
                mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
            } else {
                mImageShow1.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
                mImageShow2.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
                mImageButText1.setImageResource(R.drawable.topic_survey_text_normal);
                mImageButText2.setImageResource(R.drawable.topic_survey_text_2);
                mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
                mImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
            }
        }

        // Screen-wide colours follow the poll part and are independent of the vote state.
        mRootView.setBackgroundResource(R.color.day_mode_bg);      //设置整体背景颜色，白天模式
        mTvTitle.setTextColor(getResources().getColor(R.color.color_black_text));   //设置标题字体颜色，白天模式
        mImageMore.setImageResource(R.drawable.more);          //设置更多图标，白天模式
        mImageLeft.setImageResource(R.drawable.icon_back_all);  //设置返回图标，白天模式
        mRlTitleBar.setBackgroundResource(R.drawable.title_bg);    //设置导航栏背景颜色，白天模式
        mHeaderLayout.setBackgroundResource(R.color.whites);      //设置头部背景颜色，白天模式
        mAvatar.setRoundColorFilter(getResources().getColor(R.color.transparent));      //设置头像边颜色，白天模式
        tvSummary.setTextColor(getResources().getColor(R.color.color_black_text));     //设置发布文章内容颜色，白天模式
        tvName.setTextColor(getResources().getColor(R.color.user_name));    //设置用户名称颜色，白天模式
        mJob.setTextColor(getResources().getColor(R.color.user_job));   //设置用户职位，白天模式
        mTrade.setTextColor(getResources().getColor(R.color.user_job));     //设置用户行业，白天模式
        tvPostTime.setTextColor(getResources().getColor(R.color.time_tv));      //设置用户发布时间颜色，白天模式
        mIvChat.setImageResource(R.drawable.topic_chat_bg);     //设置聊天图标，白天模式
        mRlImageShare.setBackgroundResource(R.drawable.topic_detail_reply_share_bg);    //设置回复栏分享按钮背景，白天模式
        mImageReplyShare.setImageResource(R.drawable.day_recommand_share_but);    //设置回复栏分享按钮图标，白天模式
        mReplyOk.setBackgroundResource(R.drawable.titlebar_btn_bg);
        mSendText.setTextColor(getResources().getColor(R.color.theme_color));
        mReplyET.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        mReplyET.setTextColor(getResources().getColor(R.color.common_grays));
        // A drawable from resources has no bounds until they are set, and setCompoundDrawables
        // uses the bounds as given, so they are set to the drawable's minimum size.
        Drawable etDrawable = getResources().getDrawable(R.drawable.icon_reply_hint);         //设置ET图标，白天模式
        etDrawable.setBounds(0, 0, etDrawable.getMinimumWidth(), etDrawable.getMinimumHeight());
        mReplyET.setCompoundDrawables(etDrawable, null, null, null);
        mJobTradeLine.setBackgroundResource(R.color.vertical_line);
        mVoteSeparator.setBackgroundResource(R.color.short_devide_line);
        mInputBoxLine.setBackgroundResource(R.color.tab_pm_input_bg_stroke_bg);
        mBottomReplyll.setBackgroundResource(R.color.tab_pm_input_bg);
        mReplyET.setBackgroundResource(R.drawable.pm_dialog_edittext_bg);
        // Posted through the WebView so the script call runs on its queue after the current work.
        mWeb.post(new Runnable() {
            @Override
            public void run() {
                mWeb.loadUrl("javascript:setNight(0)");
            }
        });
    }

    /**
     * Night counterpart of setDayMode. Both option pictures always get the night tint, which
     * replaces any after-vote tint. Button images follow mVoted the same way, and the page is told
     * setNight(1).
     */
    private void setNightMode() {
        mTvCountText1.setTextColor(getResources().getColor(R.color.night_mode_yeallow_text));
        mTvCountText2.setTextColor(getResources().getColor(R.color.night_mode_red_text));
        mTvProportionText1.setTextColor(getResources().getColor(R.color.night_mode_yeallow_text));
        mTvProportionText2.setTextColor(getResources().getColor(R.color.night_mode_red_text));
        mProgressBarText1.setBackgroundResource(R.drawable.night_vote_text_bar_yellow_bg);
        mProgressBarText2.setBackgroundResource(R.drawable.night_vote_text_bar_red_bg);
        mRlProgressBarBg1.setBackgroundResource(R.color.night_mode_write_text);
        mRlProgressBarBg2.setBackgroundResource(R.color.night_mode_write_text);
        mImageVoteCnt.setImageResource(R.drawable.night_voted_people_count);
        tvVoteCnt.setTextColor(getResources().getColor(R.color.night_mode_red_text));
        mTvProportion1.setTextColor(getResources().getColor(R.color.night_mode_yeallow_text));
        mTvProportion2.setTextColor(getResources().getColor(R.color.night_mode_red_text));
        mProgressBar1.setBackgroundResource(R.drawable.night_vote_pic_progress_yellow_bg);
        mProgressBar2.setBackgroundResource(R.drawable.night_vote_pic_progress_red_bg);
        // Unlike setDayMode, the tint here does not depend on the vote state.
        mImageShow1.setColorFilter(getResources().getColor(R.color.night_mode_image_image), PorterDuff.Mode.MULTIPLY);
        mImageShow2.setColorFilter(getResources().getColor(R.color.night_mode_image_image), PorterDuff.Mode.MULTIPLY);
        if (mTopicResult.mVote.mVoted == 0) {
            mImageButText1.setImageResource(R.drawable.night_topic_survey_text_normal);
            mImageButText2.setImageResource(R.drawable.night_topic_survey_text_normal);
            mImageBut1.setImageResource(R.drawable.night_topic_survey_pic_normal);
            mImageBut2.setImageResource(R.drawable.night_topic_survey_pic_normal);
        } else {
            if (mTopicResult.mVote.mVoted == 1) {
                mImageButText1.setImageResource(R.drawable.night_topic_survey_text_1);
                mImageButText2.setImageResource(R.drawable.night_topic_survey_text_normal);
                mImageBut1.setImageResource(R.drawable.night_topic_survey_pic_1);
                mImageBut2.setImageResource(R.drawable.night_topic_survey_pic_normal);
            } else {
                mImageButText1.setImageResource(R.drawable.night_topic_survey_text_normal);
                mImageButText2.setImageResource(R.drawable.night_topic_survey_text_2);
                mImageBut1.setImageResource(R.drawable.night_topic_survey_pic_normal);
                mImageBut2.setImageResource(R.drawable.night_topic_survey_pic_2);
            }
        }

        mRootView.setBackgroundResource(R.color.night_mode_bg);
        mTvTitle.setTextColor(getResources().getColor(R.color.night_mode_title_text));
        mImageMore.setImageResource(R.drawable.night_mode_more);
        mImageLeft.setImageResource(R.drawable.night_mode_icon_back_all);
        mRlTitleBar.setBackgroundResource(R.drawable.night_mode_title_bg);
        mHeaderLayout.setBackgroundResource(R.color.night_mode_bg);
        tvSummary.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvName.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        mJob.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        mTrade.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        tvPostTime.setTextColor(getResources().getColor(R.color.night_mode_content_text));
        mIvChat.setImageResource(R.drawable.night_mode_topic_chat_bg);
        mAvatar.setRoundColorFilter(getResources().getColor(R.color.night_mode_link_image));
        mBottomReplyll.setBackgroundResource(R.color.night_mode_input_boxbg);
        mImageReplyShare.setImageResource(R.drawable.night_mode_share_but);
        mRlImageShare.setBackgroundResource(R.drawable.night_mode_topic_detail_share_ng);
        mSendText.setTextColor(getResources().getColor(R.color.night_mode_red_text));
        mReplyET.setBackgroundResource(R.drawable.night_mode_pm_dialog_edit_bg);
        mReplyET.setHintTextColor(getResources().getColor(R.color.night_mode_edit_hint_text));
        // Bounds are set for the same reason as in setDayMode, before the drawable is attached to
        // the input.
        Drawable leftDrawable = getResources().getDrawable(R.drawable.night_mode_icon_reply_hint);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        mReplyET.setCompoundDrawables(leftDrawable, null, null, null);
        mJobTradeLine.setBackgroundResource(R.color.night_mode_line_bg);
        mVoteSeparator.setBackgroundResource(R.color.night_mode_line_bg);
        mInputBoxLine.setBackgroundResource(R.color.night_mode_line_bg);
        mReplyOk.setBackgroundResource(R.color.night_mode_input_boxbg);
        // The page switches its own colours through setNight(1), posted through the WebView like
        // the day call.
        mWeb.post(new Runnable() {
            @Override
            public void run() {
                mWeb.loadUrl("javascript:setNight(1)");
            }
        });
    }

    /**
     * Handles the two actions registered in initData. For a deleted reply, it rebroadcasts the
     * delete-reply success with the topic, removes the reply from the page through
     * deletePostCallback and resets the reply state. For a deleted topic, it closes this screen.
     */
    private class TopicVoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only the two registered actions, so action is one of them here.
            if (action.equals("com.lorvotra.report.sucess.to.delect.reply.action")) {
                AppModel.TopicResult topic = (AppModel.TopicResult) intent.getSerializableExtra("topic");
                // A missing postid extra yields 0, so the page receives deletePostCallback("0").
                int postId = intent.getIntExtra("postid", 0);
                Intent intentReply = new Intent();
                intentReply.setAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
                intentReply.putExtra("topic", topic);
                sendBroadcast(intentReply);
                StringBuilder sb = new StringBuilder();
                sb.append("javascript:deletePostCallback(")
                        .append('"').append(postId).append('"')
                        .append(")");
                Log.e("topic", "jsString" + sb.toString());
                mWeb.loadUrl(sb.toString());
                mPostId = 0;
                mReplyET.setText("");
                mReplyET.setHint(getResources().getString(R.string.reply_hint));
                if (mPDialog != null && mPDialog.isShowing()) {
                    mPDialog.dismiss();
                }
            } else if (action.equals("com.lorvotra.report.sucess.to.delect.topic.action")) {
                TopicVoteActivity.this.finish();
            }
        }
    }

    /**
     * Turns automatic image loading on once a page finishes, which matters only where initData
     * left it off. It handles every navigation inside the WebView itself by returning true, so no
     * link replaces the template.
     */
    private class Client extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Checked on every page finish, so the setting is switched at most once and stays on.
            if (!mWeb.getSettings().getLoadsImagesAutomatically()) {
                mWeb.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 只有 http/https 链接交给外部浏览器打开，其余不处理
            Uri uri = Uri.parse(url);
            // http and https links open in an external viewer through ACTION_VIEW. Any other
            // scheme is not loaded at all, because true is returned for every URL.
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            return true;
        }
    }

    /**
     * Methods the page scripts call through the android object. They run on a WebView binder
     * thread rather than the UI thread, so the ones that change views post their work with
     * runOnUiThread; the others start activities or send requests directly.
     */
    public class JSObject {
        public JSObject() {
            super();
        }

        /**
         * Lets the page ask for a full reload of the template and the topic request, with the same
         * steps as refreshing.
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

        /**
         * uid arrives as a string and is parsed here; a non-numeric value throws
         * NumberFormatException on the calling thread.
         */
        @JavascriptInterface
        public void openUser(String uid) {
            Intent toPaiTou = new Intent();
            toPaiTou.setClass(TopicVoteActivity.this, PaitouActivity.class);
            toPaiTou.putExtra("uid", Integer.parseInt(uid));
            startActivity(toPaiTou);
        }

        /**
         * Passes uid 0 together with the name the page sent.
         */
        @JavascriptInterface
        public void openUserByName(String name) {
            Intent toPaiTou = new Intent();
            toPaiTou.setClass(TopicVoteActivity.this, PaitouActivity.class);
            toPaiTou.putExtra("uid", 0);
            toPaiTou.putExtra("name", name);
            startActivity(toPaiTou);
        }

        /**
         * Copies the page's image URLs into an ArrayList for the extra. A null or empty array
         * gives an empty list.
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
            // The position extra is loc minus one, so loc 3 opens at index 2.
            intent.putExtra("position", loc - 1);
            intent.putExtra("articleimages", arr);
            intent.putExtra("topic", mTopicResult);
            mContext.startActivity(intent);
        }

        /**
         * Asks for replies in a new order (action 258) and restarts paging at page 1. The answer
         * goes through the same branch as the paged load, which sets next, page and loadReply
         * again.
         */
        @JavascriptInterface
        public void reloadPosts(String order) {
            UmengAgent.onEvent(mContext, "order_item_selected");
            // Reset before the request, so the 258 response's next advances page from 1 just as
            // the first page does.
            page = 1;
            AppModel.TopicReplyOrder object = AppModelBuilder.buildReplyOrder(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType), order);
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 258;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, TopicVoteActivity.this);
        }

        /**
         * Likes a reply (action 41) unless mInBlacklistMe is 1 or the reply's author id equals the
         * logged-in user; either case shows a toast instead. The reply's postid is sent in the
         * post id slot, and mIsSupportTopic is false.
         */
        @JavascriptInterface
        public void supportPost(int postid, int id) {
            if (mTopicResult.mInBlacklistMe == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
            } else if (id == LorvotraApplication.getInstance().getUserLoginResult().mUid) {
                Toast.makeText(mContext, "您不能顶您自己的回复", Toast.LENGTH_SHORT).show();
            } else {
                // 点赞 PostId取代回复的 id
                AppModel.TopicSupport object = AppModelBuilder.buildTopicSupport(
                        LorvotraApplication.getInstance().getUserLoginResult().mToken,
                        mTopicResult.mId,
                        mTopicResult.mType,
                        postid
                );
                object.mIsSupportTopic = false;
                BaseRequestPacket packet = new BaseRequestPacket();
                packet.action = 41;
                packet.object = object;
                mClientEngine.httpGetRequestEx(packet, TopicVoteActivity.this);
            }
        }

        /**
         * Removes a like from a reply (action 328), with the same mInBlacklistMe guard as
         * supportPost.
         */
        @JavascriptInterface
        public void cancelSupportPost(int postid, int author_id) {
            if (mTopicResult.mInBlacklistMe == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
            } else {
                AppModel.CancelReplySupported object = AppModelBuilder.buildCancelReplySupported(
                        LorvotraApplication.getInstance().getUserLoginResult().mToken,
                        String.valueOf(mTopicResult.mId),
                        String.valueOf(mTopicResult.mType),
                        String.valueOf(postid)
                );
                BaseRequestPacket packet = new BaseRequestPacket();
                packet.action = 328;
                packet.object = object;
                mClientEngine.httpGetRequestEx(packet, TopicVoteActivity.this);
            }
        }

        /**
         * Opens the report screen for one reply. It only starts an activity, so no UI-thread post
         * is used.
         */
        @JavascriptInterface
        public void reportPost(int postid) {
            Intent intent = new Intent();
            intent.setClass(mContext, TopicReportActivity.class);
            intent.setAction("com.lorvotra.topic.detail.to.report.action");
            intent.putExtra("topic", mTopicResult);
            intent.putExtra("postid", postid);
            startActivity(intent);
        }

        /**
         * Stores the target reply, its author and the isTopicReply flag on the calling thread.
         * Then, on the UI thread, it sets the hint to the author and focuses the input, and after
         * 200 ms toggles the keyboard. The fields change even when mInBlacklistMe blocks replying.
         */
        @JavascriptInterface
        public void replyPost(int postid, String author_name, int isTopicReply) {
            Log.e("w", "回复某条回复22postid: " + postid + "   isTopicReply" + isTopicReply);
            mPostId = postid;
            mAuthorName = author_name;
            mIsReplyTopic = isTopicReply;
            runOnUiThread(new Runnable() {//view 添加数据
                @Override
                public void run() {
                    if (mTopicResult.mInBlacklistMe == 1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
                    } else {
                        mReplyET.setHint("回复:" + mAuthorName);
                        mReplyET.requestFocus();
                        // The 200 ms delay gives the focused input time to settle before the
                        // keyboard is toggled.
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
         * Opens the reply action popup on the UI thread, anchored at the root view, with the
         * reply's id, author id and text.
         */
        @JavascriptInterface
        public void more(final int postid, final int authorid, final String content) {
            Log.e("w", "morepostid: " + postid + "   authorid" + authorid + "  content" + content);
            runOnUiThread(new Runnable() {//view 添加数据
                @Override
                public void run() {
                    showPopupWindow(findViewById(R.id.rootView), postid, authorid, content);
                }
            });
        }

        /**
         * Arms a reply delete. mPostId is set on the calling thread, then the tag and
         * isDelTopic=false are set on the UI thread before the confirm dialog. If a dialog is
         * already showing, no new one opens, but the fields still change.
         */
        @JavascriptInterface
        public void deletePost(final int postid) {
            String name = Thread.currentThread().getName();
            Log.e("weicl0423", "删除回复:" + name);
            mPostId = postid;
            runOnUiThread(new Runnable() {//view 添加数据
                @Override
                public void run() {
                    isDelTopic = false;
                    mAlertDlgtAG = ALERT_TAG_DELECT;
                    if (!HGAlertDlg.isShowing(TopicVoteActivity.this)) {
                        HGAlertDlg.showDlg("您确认删除此回复?", null, TopicVoteActivity.this, TopicVoteActivity.this);
                    }
                }
            });

        }

        /**
         * Opens the same share popup as the activity's shareTopic, posted to the UI thread.
         */
        @JavascriptInterface
        public void shareTopic() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TopicVoteActivity.this, PopShareActivity.class);
                    intent.putExtra("topic", mTopicResult);
                    startActivity(intent);
                }
            });
            Log.e("weicl0423", "分享");
        }

        /**
         * Sends favourite (action 50) without consulting mFaved, unlike collectTopic. The 50
         * success branch then sets mFaved to 1.
         */
        @JavascriptInterface
        public void favTopic() {
            Log.e("weicl0423", "收藏");
            AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
                    LorvotraApplication.getInstance().getUserLoginResult().mToken,
                    mTopicResult.mId,
                    mTopicResult.mType
            );
            BaseRequestPacket packet = new BaseRequestPacket();
            //  收藏的请求
            packet.action = 50;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, TopicVoteActivity.this);
        }

        /**
         * The page's numeric ids are passed on as strings to the supporter list screen.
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
         * Sends unfavourite (action 51) unconditionally; the 51 success branch then sets mFaved to
         * 0.
         */
        @JavascriptInterface
        public void cancelFavTopic() {
            AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
                    LorvotraApplication.getInstance().getUserLoginResult().mToken,
                    mTopicResult.mId,
                    mTopicResult.mType
            );
            BaseRequestPacket packet = new BaseRequestPacket();
            //  取消收藏的请求
            packet.action = 51;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, TopicVoteActivity.this);
        }

        /**
         * Likes the topic itself (post id 0, mIsSupportTopic true, action 40) unless
         * mInBlacklistMe is 1 or the author is the logged-in user. The 40 success branch then
         * calls the page's supportTopicCallback.
         */
        @JavascriptInterface
        public void supportTopic() {
            Log.e("weicl0423", "点赞");
            if (mTopicResult.mInBlacklistMe == 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
            } else {
                if ((mTopicResult != null) && (mTopicResult.mAuthor.mId == LorvotraApplication.getInstance().getUserLoginResult().mUid)) {
                    Toast.makeText(mContext, "您不能顶您自己的话题", Toast.LENGTH_SHORT).show();
                } else {
                    AppModel.TopicSupport object = AppModelBuilder.buildTopicSupport(
                            LorvotraApplication.getInstance().getUserLoginResult().mToken,
                            mTopicResult.mId,
                            mTopicResult.mType,
                            0
                    );
                    object.mIsSupportTopic = true;
                    BaseRequestPacket packet = new BaseRequestPacket();
                    packet.action = 40;
                    packet.object = object;
                    mClientEngine.httpGetRequestEx(packet, TopicVoteActivity.this);
                }
            }
        }
    }
}
