/*
 * Shows the signed-in user's own topics in a pull-to-refresh, load-more list and lets the user
 * support, cancel support, vote, reply to and delete them in place. MeTopicListRequestProxy
 * fetches pages and reports back through onSuccess(boolean) and onRequestFailure(boolean); after a
 * 1.4 second timer, switchToContentView or switchToFailView copies the page into mContentData,
 * which TopicAdapter renders in one of five row layouts. Row clicks change the shared items first
 * and then send a ClientEngine request, whose answer arrives in onSuccess(int, ...) keyed by
 * action codes 40, 48, 68, 272 and 326. The adapter's p field carries the row position from a
 * reply or vote click to that answer handler. TweetReceiver, registered in initData and
 * unregistered in onDestroy, applies changes broadcast by detail screens, and refreshed first
 * pages are cached per user id for use when a later request fails.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel.CancelSupported;
import com.lorvotra.model.AppModel.DeleteTopics;
import com.lorvotra.model.AppModel.PaitouResult;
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
import com.lorvotra.network.proxy.MeTopicListRequestProxy;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.CustomListViewShareImagePopupWindow;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.NoLineClickableSpan;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TextViewFixTouchConsume;
import com.lorvotra.widget.TitleBarView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeTopicActivity extends BaseActivity implements OnRefreshListener, MeTopicListRequestProxy.IRequestResult,
        OnLoadMoreListener, AdapterView.OnItemClickListener, IRequestDataPacketCallback, OnClickListener, TextWatcher,
        HGAlertDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgShareClickListener {

    /**
     * Gate for paging: onLoadMore requests a page only while this is true and clears it at once,
     * and only the load-more branches of switchToContentView and switchToFailView set it back, so
     * at most one load-more request is pending at a time.
     */
    private boolean isFirst = true;

    /**
     * Loading spinner container; switchToLoadView, switchToContentView and switchToFailView toggle
     * it together with mContentView and mFailView so that one of the three states is shown.
     */
    private View mLoadView;
    private View mContentView;
    /**
     * Shown only when a request fails and no cached list exists; it holds the retry image wired in
     * findView.
     */
    private View mFailView;
    private ImageView mAnimationView;

    private RefreshListView mListView;

    /**
     * Renders mContentData; every refreshData call in this class passes mContentData itself, so
     * the adapter and the activity hold the same list and the same item objects.
     */
    private TopicAdapter mAdapter;

    /**
     * Rows shown by the list, shared by reference with mAdapter. Click handlers and the receiver
     * edit items here directly and then call refreshData, and positions read from mAdapter.getP()
     * index into this list.
     */
    private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>();

    private TitleBarView mTitleBarView;

    /**
     * Source of list pages (getData returns the last page received) and of getmBlacklistBids, the
     * board ids as strings on which support, voting and replying are refused with a toast.
     */
    private MeTopicListRequestProxy mfavListRequestProxy;

    private Context mContext;

    /**
     * Reply box at the bottom: shown by a click on a row's reply count, hidden by any touch on the
     * list or after a reply is sent successfully.
     */
    private RelativeLayout mBottomReplyll;
    private EditText mReplyET;
    private View mReplyOk;

    /**
     * Board taken from the CircleListSeek singleton in initData; its mId goes into every reply
     * request built in onClick.
     */
    private BoardListItem mBoardListItem;

    private ClientEngine mClientEngine;
    /**
     * Shared progress and result dialog. initData creates one and delectTopic replaces it; the
     * flows call changeAlertType with 5 while sending, 1 after a failure and 2 after a success,
     * and they check for null and isShowing before dismissing.
     */
    private CustomDialog mPDialog;

    /**
     * Views of the row being voted on, looked up by tag in startSurvey and made visible by the
     * vote answer handler in onSuccess(int, ...).
     */
    private TextView mSurvevySupport;
    private TextView mSurveyProportion1;
    private TextView mSurveyProportion2;
    private View mSurveyProgressBar1;
    private View mSurveyProgressBar2;
    private ImageView mVoteImageBut1;
    private ImageView mVoteImageBut2;
    private View mSurveyLlPicProgress1;
    private View mSurveyLlPicProgress2;
    /**
     * Tag suffixes; getView tags survey views with the topic id followed by a suffix so
     * startSurvey can find them again with findViewWithTag. For topic id 57, the participant label
     * is tagged "57survey_support".
     */
    private static final String SURVEY_SUPPORT = "survey_support";
    private static final String SURVEY_PROPORTION_1 = "survey_proportion_1";
    private static final String SURVEY_PROPORTION_2 = "survey_proportion_2";
    private static final String SURVEY_PROGRESSBAR_1 = "survey_progressbar_1";
    private static final String SURVEY_PROGRESSBAR_2 = "survey_progressbar_2";
    private static final String SURVEY_IMAGE_BUT_1 = "survey_image_but_1";
    private static final String SURVEY_IMAGE_BUT_2 = "survey_image_but_2";
    private static final String SURVEY_RL_PIC_PROGRESS_1 = "survey_rl_pic_progress_1";
    private static final String SURVEY_RL_PIC_PROGRESS_2 = "survey_rl_pic_progress_2";
    private static final String SURVEY_REPLY_CNT = "survey_reply_cnt";
    /**
     * Set by the vote click handlers just before startNetLink; true selects the picture-survey
     * views and bar layout in startSurvey and in the vote answer handler, false the text-survey
     * ones.
     */
    protected boolean isSurveyPic;
    /**
     * Read from the "isSelf" extra and handed to TopicAdapter.
     */
    private boolean isSelf;
    /**
     * Read from the "isFromMeTab" extra and handed to the request proxy.
     */
    private boolean isFromMeTab;

    private View mImageFailBut;

    /**
     * Topic the pending reply targets, set by setTopic from the reply-count click; the reply
     * request in onClick and the watermark text in the save and share handlers read it.
     */
    private AppListItem.TopicsListItem mTopicsListItem;

    /**
     * Trade and job names from the intent extras; getView shows them on every row unless
     * isFromPaitou is set, in which case mPaitouResult supplies them instead.
     */
    private String mTradeName;
    private String mJobName;
    /**
     * Chooses the title text in initData and the source of the trade and job labels in getView.
     */
    private boolean isFromPaitou;

    /**
     * Read from the serializable "paitou" extra; passed to the request proxy, and its job and
     * trade names feed the row labels when isFromPaitou is set.
     */
    private PaitouResult mPaitouResult;
    /**
     * Full width in pixels of a text-survey bar at 100 percent, recomputed in getView for each
     * text-survey row as window width minus twice the survey block's left padding. A 1080 pixel
     * window with 40 pixel padding gives 1000.
     */
    public int mMaxTextProgressWidth;
    /**
     * Screen width in pixels from the display metrics in initData; picture-survey blocks are drawn
     * as squares of this size and their bars rise to three quarters of it.
     */
    private int mWindowWidth;
    private TweetReceiver tweetReceiver;
    public static final String TAG = "fav";

    private HGAlertDlg dlg;

    private TextView mSendText;

    /**
     * What codes for mHandler: the background save thread in onAlertDlgClicked(boolean, int) sends
     * one of these two to report the result on the main thread.
     */
    private static final int MSG_DL_IMAGE_SUCCESS = 4345;

    private static final int MSG_DL_IMAGE_FAILED = 4346;

    /**
     * Path of the image written by saveImageAndFinish; the save and share dialog handlers read it,
     * and mHandler resets it to empty once a save result has been reported.
     */
    private String tmpPath = "";

    /**
     * Adds the current user to the front of the topic's visible supporter strip after a support
     * made on another screen. mUsers is capped at eight entries plus a type 1 "more" placeholder:
     * with eight avatars and no placeholder, inserting makes nine, index 8 is dropped and a
     * placeholder is put at index 8. When a placeholder is already present the list is only
     * trimmed back by removing index 8.
     */
    private void addSupportAvater(TopicsListItem itemt) {
        ArrayList<UserListItem> dataList = itemt.mUsers;
        UserListItem userListItem = new UserListItem();
        // The avatar comes from UserLoginResult.get(mContext), while id, name, sex, job and trade
        // come from the application's login result.
        userListItem.mAvatar = UserLoginResult.get(mContext).mAvatar;
        userListItem.mId = LorvotraApplication.getInstance().getUserLoginResult().mId;
        userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
        userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
        userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
        userListItem.mTrade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
        userListItem.type = 0;
        // Support time is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone, at
        // the moment of the broadcast rather than the moment of the support.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String strTime = formatter.format(curDate);
        userListItem.mSupportTime = strTime;
        boolean isHasOne = false;
        // Looks for an existing type 1 entry, the "more" placeholder, which decides below whether
        // a new placeholder must be added.
        for (int i = 0; i < dataList.size(); i++) {
            UserListItem item = dataList.get(i);
            if (item.type == 1) {
                isHasOne = true;
            }
        }
        dataList.add(0, userListItem);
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
     * Removes the current user from the full supporter list and rebuilds the visible strip from
     * it. At most the first eight remaining users are copied, each marked type 0; on reaching
     * index 8 a type 1 placeholder is appended and copying stops, so ten remaining users give
     * eight avatars plus the placeholder. When nobody remains, mUsers is pointed at the empty
     * mAllUsers.
     */
    private void removeSupportAvater(TopicsListItem itemt) {
        // The user id is the part of the login token before the first '@', compared as a string
        // with each supporter's id.
        String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0];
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
     * Created during activity construction, so it posts to the main thread's looper; it turns the
     * save thread's result code into a toast and then clears tmpPath so a later save or share does
     * not pick up the old file.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DL_IMAGE_SUCCESS:
                Toast.makeText(mContext,
                        getResources().getString(R.string.saved), Toast.LENGTH_SHORT)
                        .show();
                break;
            case MSG_DL_IMAGE_FAILED:
                Toast.makeText(mContext,
                        getResources().getString(R.string.saved_faild), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
            }
            tmpPath = "";
        }
    };

    /**
     * Intent extras are read before findView and initData because initData uses isFromPaitou,
     * mPaitouResult and isFromMeTab when it sets the title and builds the request proxy;
     * switchToLoadView then shows the spinner while the first page is requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_topic);
        mContext = this;

        mPaitouResult = (PaitouResult) getIntent().getSerializableExtra("paitou");
        isFromMeTab = getIntent().getBooleanExtra("isFromMeTab", false);
        mTradeName = getIntent().getStringExtra("trade");
        mJobName = getIntent().getStringExtra("job");
        isFromPaitou = getIntent().getBooleanExtra("isFromPaitou", false);
        findView();
        initData();
        switchToLoadView();
    }

    /**
     * Binds the views used across the class; only the retry image gets its click listener here,
     * routed through onClick to onRefreshing.
     */
    private void findView() {
        mLoadView = findViewById(R.id.loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mContentView = findViewById(R.id.content_view);
        mListView = (RefreshListView) findViewById(R.id.listview);

        mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
        mSendText = (TextView) findViewById(R.id.send_txt);
        mReplyET = (EditText) findViewById(R.id.reply_edit_text);
        mReplyOk = findViewById(R.id.ll_send);
        mFailView = findViewById(R.id.rl_fail);
        mImageFailBut = findViewById(R.id.image_fail);

        mImageFailBut.setOnClickListener(this);
    }

    /**
     * Wires everything in order: screen width and dialog first, then the title bar, the broadcast
     * receiver, the request proxy with its first refresh request, the adapter and list listeners,
     * and the reply editor. mWindowWidth must be set before getView runs because survey rows size
     * themselves from it.
     */
    private void initData() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWindowWidth = metrics.widthPixels;
        mPDialog = new CustomDialog(mContext);
        mClientEngine = ClientEngine.getInstance(this);

        CircleListSeek mContentCache = CircleListSeek.getInstance();

        mBoardListItem = mContentCache.getmTypeItem();

        isSelf = getIntent().getBooleanExtra("isSelf", false);
        // Back button finishes the activity and plays the right-in transition, the same as the
        // hardware back key in onKeyDown.
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        if (isFromPaitou) {
            mTitleBarView.setTitleText("我的动态");
        } else {
            mTitleBarView.setTitleText(R.string.my_topic);
        }
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                UiUtils.rightIn(mContext);
            }
        });
        // The receiver listens for six actions sent after deletes, votes, replies and support
        // changes, including the DELETE_TOPIC broadcast this class sends itself after a successful
        // delete.
        tweetReceiver = new TweetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvotra.topic.action.DELETE_TOPIC");
        filter.addAction("com.lorvotra.survey.detail.send.survey.sucess.action");
        filter.addAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
        filter.addAction("com.lorvotra.topic.detail.add.reply.sucess.action");
        filter.addAction("com.lorvotra.topic.detail.sucpport.sucess.action");
        filter.addAction("com.lorvotra.topic.detail.cancel.sucpport.sucess.action");
        // On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it; sendBroadcast calls in this class come from the app
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(tweetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(tweetReceiver, filter);
        }
        // The proxy calls back into this activity through IRequestResult; requestRefresh fetches
        // the first page and requestMore the next one.
        mfavListRequestProxy = new MeTopicListRequestProxy(mContext, mPaitouResult, isFromMeTab, this);
        mfavListRequestProxy.requestRefresh();

        mAdapter = new TopicAdapter(mContext, mContentData, isSelf);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);

        // The send button starts disabled and afterTextChanged enables it once the editor holds
        // any text.
        mReplyET.addTextChangedListener(this);
        mReplyOk.setEnabled(false);
        mReplyOk.setOnClickListener(this);
        // Any finger-down on the list closes the reply box and the keyboard; returning false lets
        // the list still scroll and handle item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                case MotionEvent.ACTION_DOWN:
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

    /**
     * Cancels the proxy's pending request so no page callback runs after destruction, and
     * unregisters the receiver registered in initData on the same context.
     */
    @Override
    public void onDestroy() {
        mfavListRequestProxy.cancelRequest();
        unregisterReceiver(tweetReceiver);
        super.onDestroy();
    }

    /**
     * Handles a failed page request by falling back to the list cached under "me_topics_list" plus
     * the user's uid. A failed load-more leaves the list as it is, re-enables loading and reopens
     * the isFirst gate so the user can try again. A failed refresh with a non-empty cache shows
     * the cached items; an empty cached list ends the refresh with the empty state; no cache at
     * all shows the failure view with its retry image.
     */
    private void switchToFailView(boolean isLoadMore) {
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        Object tmp = SerializeUtil.get(mContext,
                "me_topics_list" + LorvotraApplication.getInstance().getUserLoginResult().mUid);
        if (tmp != null) {
            mContentView.setVisibility(View.VISIBLE);
            mFailView.setVisibility(View.GONE);
            // SerializeUtil returns an Object, so the cast assumes the cache was written by
            // switchToContentView, which stores an ArrayList of TopicsListItem.
            List<TopicsListItem> listData = (ArrayList<TopicsListItem>) tmp;
            if (isLoadMore) {
                isFirst = true;
                mListView.onLoadMoreComplete(true);
                mListView.setLoadMoreAble(true);
            } else {
                if (listData != null && listData.size() > 0) {
                    mContentData.clear();
                    mContentData.addAll(listData);
                    mAdapter.refreshData(mContentData);
                    // Pages hold up to 20 items; a shorter page is taken as the last one, so
                    // loading more is switched off with the count, for example
                    // setLoadMoreAble(false, 12) for 12 items.
                    if (listData.size() < 20) {
                        mListView.setLoadMoreAble(false, listData.size());
                    } else {
                        mListView.setLoadMoreAble(true);
                    }
                    mListView.onRefreshComplete();
                } else {
                    mListView.onRefreshComplete(7, true);
                }
            }
        } else {
            mContentView.setVisibility(View.GONE);
            mFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides content and failure views and starts the repeating rotation on the spinner; the linear
     * interpolator keeps the rotation speed even instead of easing at each turn.
     */
    private void switchToLoadView() {
        mLoadView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator interpolator = new LinearInterpolator();
        mAnimation.setInterpolator(interpolator);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the page held by the proxy. A load-more page is appended and keeps paging on, while
     * an empty one turns paging off; a refresh page replaces the whole list, switches paging by
     * the 20 item threshold and is written to the per-user cache. An empty refresh page only ends
     * the refresh with the empty state and leaves the previous rows in place.
     */
    private void switchToContentView(boolean isLoadMore) {
        mContentView.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        List<TopicsListItem> listData = mfavListRequestProxy.getData();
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
                mAdapter.refreshData(mContentData);
                if (listData.size() < 20) {
                    mListView.setLoadMoreAble(false, listData.size());
                } else {
                    mListView.setLoadMoreAble(true);
                }
                mListView.onRefreshComplete();
                // Copies the list on the main thread before the background write, because click
                // handlers and the receiver keep editing mContentData; the copy gives the writer
                // its own list, though the item objects are still shared.
                final ArrayList<TopicsListItem> snapshot = new ArrayList<TopicsListItem>(mContentData);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (snapshot.size() > 0) {
                            SerializeUtil.put(mContext, snapshot,
                                    "me_topics_list" + LorvotraApplication.getInstance().getUserLoginResult().mUid);
                        }
                    }
                }).start();
            } else {
                mListView.onRefreshComplete(7);
            }
        }
    }

    /**
     * Switches to the content view 1.4 seconds after the proxy reports success; CountDownTimer
     * delivers onFinish on the thread that created it, here the main thread, and the 200 ms ticks
     * do nothing.
     */
    @Override
    public void onSuccess(final boolean isLoadMore) {
        new CountDownTimer(1400, 200) {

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
     * Same 1.4 second delay as the success path, then switchToFailView picks between cached data
     * and the failure view.
     */
    @Override
    public void onRequestFailure(final boolean isLoadMore) {
        new CountDownTimer(1400, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                switchToFailView(isLoadMore);
            }
        }.start();
    }

    /**
     * A response that could not be parsed is handled exactly like a network failure.
     */
    @Override
    public void onAnylizeFailure(boolean isLoadMore) {
        onRequestFailure(isLoadMore);
    }

    /**
     * Opens the detail screen for the tapped row: topic types 8 and 11 go to Topic8Activity, type
     * 9 to TopicVoteActivity and every other type to TopicActivity, each receiving a TopicResult
     * built from the row with its id and type copied over.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        Log.e("luluTag", "onitemClick");
        Intent intent;
        TopicsListItem item = (TopicsListItem) adapter.getItemAtPosition(position);
        TopicResult itemEx = new TopicResult(item);

        intent = new Intent();
        itemEx.mId = item.mTopicsId;
        itemEx.mType = item.mType;
        if (itemEx.mType == 8 || itemEx.mType == 11) {
            intent.setClass(mContext, Topic8Activity.class);
        } else {
            if (itemEx.mType == 9) {
                intent.setClass(mContext, TopicVoteActivity.class);
            } else {
                intent.setClass(mContext, TopicActivity.class);
            }
        }
        intent.putExtra("topic", itemEx);

        startActivity(intent);
        UiUtils.LeftIn(mContext);
    }

    /**
     * Ignored while an earlier load-more request is still pending; see isFirst.
     */
    @Override
    public void onLoadMore() {
        if (isFirst) {
            isFirst = false;
            mfavListRequestProxy.requestMore();

        }
    }

    @Override
    public void onRefresh() {
        mfavListRequestProxy.requestRefresh();
    }

    /**
     * Sends the delete request as action 68 with the topic id, type and login token, then shows a
     * new non-cancelable progress dialog; the answer is handled in the action 68 branch of
     * onSuccess(int, ...).
     */
    public void delectTopic(TopicResult itemEx) {
        DeleteTopics deleteTopics = AppModelBuilder.buildDeleteTopics(String.valueOf(itemEx.mId),
                String.valueOf(itemEx.mType), LorvotraApplication.getInstance().getUserLoginResult().mToken);
        final BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 68;
        packet.object = deleteTopics;
        mClientEngine.httpGetRequestEx(packet, this);
        mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力删除...");
        mPDialog.show();
        mPDialog.setCancelable(false);
    }

    /**
     * Shows the delete confirmation; the answer comes back through onAlertDlgClicked(boolean), and
     * the static button labels are set after the dialog has been created.
     */
    public void showDialog() {
        dlg = HGAlertDlg.showDlg("是否删除文章", null, this, this);
        HGAlertDlg.tvCancel.setText("否");
        HGAlertDlg.tvConfirm.setText("是");
    }

    /**
     * Handles ClientEngine answers by action code: 272 vote, 68 delete, 40 support, 326 cancel
     * support and 48 reply. An errCode of 0 means the server accepted the request. Several
     * branches chain CountDownTimers so each result message stays on screen for a fixed time
     * before the dialog closes.
     */
    @Override
    public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, final Object extra) {
        if (requestAction == 272) {
            // On an accepted vote the bars and percentages filled in by startSurvey become
            // visible, using the picture or text views chosen by isSurveyPic.
            if (dataPacket.errCode == 0) {
                mAdapter.getP();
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
                    // After the failure message has shown for one second, this undoes the local
                    // vote that startSurvey recorded.
                    new CountDownTimer(1000, 200) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // The row is looked up by the adapter's p at the moment the timer
                            // ends, which the vote click set through setP.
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
            // Redraws the list after either outcome so rows rebound by getView match the updated
            // vote counts.
            mAdapter.refreshData(mContentData);
        } else if (requestAction == 68) {
            // After an accepted delete, the success text appears at 600 ms, a DELETE_TOPIC
            // broadcast goes out and the dialog closes one second later, about 1.6 seconds in all.
            // After a rejected one the server's msg is shown for one second in the same way.
            if (dataPacket.errCode == 0) {
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("删除成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        // The broadcast carries a TopicsListItem with only the type and id of the
                        // topic remembered when the delete icon was tapped; TweetReceiver in this
                        // class then removes list entries equal to it, so removal depends on how
                        // TopicsListItem defines equality.
                        Intent intent = new Intent("com.lorvotra.topic.action.DELETE_TOPIC");
                        TopicsListItem topic = new TopicsListItem();
                        TopicResult topicResultInstance = mAdapter.getTopicResultInstance();
                        topic.mType = topicResultInstance.mType;
                        topic.mTopicsId = topicResultInstance.mId;
                        intent.putExtra("topic", topic);
                        mContext.sendBroadcast(intent);
                        new CountDownTimer(1000, 200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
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
        } else if (requestAction == 40) {
            // The support count and avatars were already changed by AgreeClick before the request;
            // an accepted request records an analytics event on the main thread and broadcasts the
            // topic with its position and author id under the key "topicId", flagged isSupport.
            if (dataPacket.errCode == 0) {
                Log.e("support", "赞成功");
                runOnUiThread(new Runnable() {
                    public void run() {
                        UmengAgent.onEvent(mContext, "support");
                    }
                });

                int pos = mAdapter.getP();
                TopicsListItem itemt = (TopicsListItem) mAdapter.getItem(pos);
                itemt.mSupportCnt = itemt.mSupportCnt;
                Intent intent = new Intent("com.lorvotra.topic.action.comment.topic");
                intent.putExtra("topic", itemt);
                intent.putExtra("position", pos);
                intent.putExtra("topicId", itemt.mAuthor.mId);
                intent.putExtra("isSupport", true);
                mContext.sendBroadcast(intent);
            } else {
                Log.e("support", "赞失败");
            }
        } else if (requestAction == 326) {
            // AgreeClick's counterpart CandelSupportClick has already updated the row; this branch
            // only logs the server result.
            if (dataPacket.errCode == 0) {
                Log.e("fav", "取消赞成功");
            } else {
                Log.e("fav", "取消赞失败");
            }
        } else if (requestAction == 48) {
            // Reply accepted: the success text appears after one second and the comment broadcast
            // goes out; 600 ms later the dialog closes, the editor is cleared, its hint restored,
            // the send button disabled and the reply box hidden, and the keyboard is hidden 200 ms
            // after that.
            if (dataPacket.errCode == 0) {
                new CountDownTimer(1000, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (mPDialog != null) {
                            mPDialog.setTitleText("发送成功!").changeAlertType(2);
                            mPDialog.showCancelButton(false);
                            Intent intent = new Intent("com.lorvotra.topic.action.comment.topic");
                            int pos = mAdapter.getP();
                            TopicsListItem topicsListItem = mContentData.get(pos);
                            topicsListItem.mReplyCnt = String.valueOf(Integer.parseInt(topicsListItem.mReplyCnt));
                            intent.putExtra("topic", topicsListItem);
                            intent.putExtra("position", pos);
                            intent.putExtra("topicId", topicsListItem.mAuthor.mId);
                            mContext.sendBroadcast(intent);
                            new CountDownTimer(600, 200) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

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
                            }.start();
                        }
                    }
                }.start();
            } else {
                // Reply rejected: the reply count raised in onClick is lowered at once; the server
                // message shows after 600 ms, and one second later the editor regains focus with
                // its text kept, the send button is re-enabled and the keyboard reopens so the
                // user can retry.
                lowerReplyCnt();
                new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (mPDialog != null) {
                            mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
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
                            }.start();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Only a failed reply request is handled: it undoes the count increase from onClick and closes
     * the progress dialog on the main thread.
     */
    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        if (requestAction == 48) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lowerReplyCnt();
                    if (mPDialog != null && mPDialog.isShowing()) {
                        mPDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Undoes onClick's optimistic reply count, for example from "4" back to "3". The count is
     * stored as a string, so it must hold a decimal integer or Integer.parseInt throws
     * NumberFormatException; the row comes from the adapter's p.
     */
    private void lowerReplyCnt() {
        TopicsListItem topicsListItem = mContentData.get(mAdapter.getP());
        topicsListItem.mReplyCnt = String.valueOf(Integer.parseInt(topicsListItem.mReplyCnt) - 1);
        mAdapter.refreshData(mContentData);
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {

    }

    /**
     * Remembers the topic the reply will go to and moves focus into the reply editor.
     */
    @SuppressWarnings("unused")
    private void setTopic(final AppListItem.TopicsListItem topicsListItem, final int pos) {
        mTopicsListItem = topicsListItem;
        mReplyET.setFocusable(true);
        mReplyET.setFocusableInTouchMode(true);
        mReplyET.requestFocus();
        mReplyET.requestFocusFromTouch();
    }

    /**
     * The send button posts the trimmed reply as action 48 and raises the row's reply count first,
     * so the list updates before the server answers; the reply-count click in getView set both p
     * and mTopicsListItem, so the count and the request refer to the same row. With a null dialog
     * nothing is sent.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ll_send:
            String replyContent = mReplyET.getText().toString().trim();
            if (replyContent.length() > 0) {
                if (mPDialog != null) {
                    mPDialog.changeAlertType(5);
                    mPDialog.setTitleText("正在发送...");
                    mPDialog.show();
                    mPDialog.setCancelable(false);
                    int pos = mAdapter.getP();
                    TopicsListItem topicsListItem = mContentData.get(pos);
                    // Optimistic increment, for example "3" to "4"; both failure paths call
                    // lowerReplyCnt to return it to "3".
                    topicsListItem.mReplyCnt = String.valueOf(Integer.parseInt(topicsListItem.mReplyCnt) + 1);
                    mContentData.set(pos, topicsListItem);
                    TopicCreateReply object = AppModelBuilder.buildCreateReply(LorvotraApplication.getInstance()
                            .getUserLoginResult().mToken, ((BoardListItem) mBoardListItem).mId,
                            mTopicsListItem.mTopicsId, mTopicsListItem.mType, 0, replyContent);
                    object.mIsSupportTopic = true;
                    BaseRequestPacket packet = new BaseRequestPacket();
                    packet.action = 48;
                    packet.object = object;
                    mClientEngine.httpGetRequestEx(packet, this);
                }
            } else {
                showToast(getResources().getString(R.string.emptyContent));
            }
            break;
        // The retry image on the failure view requests the first page again and shows the spinner.
        case R.id.image_fail:
            onRefreshing();
            break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Enables sending and switches the label colour on raw length, so whitespace-only text enables
     * the button; onClick trims and then answers such text with the empty-content toast.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            mReplyOk.setEnabled(false);
            mSendText.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            mReplyOk.setEnabled(true);
            mSendText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * Click handler for cancelling support on one row. It keeps the row's support icon, count
     * label, supporter grid adapter and avatar block captured when getView bound the row, plus the
     * row position.
     */
    class CandelSupportClick implements OnClickListener {

        private ImageView ivSupport;
        private TextView tvSupportCnt;
        private int pos;
        private View contentImgParent;
        private SupportUsersAdapter gridImageAdapter;

        public CandelSupportClick() {
        }

        public CandelSupportClick(ImageView ivSupport, TextView tvSupportCnt, int pos,
                SupportUsersAdapter gridImageAdapter, View contentImgParent) {
            this.ivSupport = ivSupport;
            this.tvSupportCnt = tvSupportCnt;
            this.pos = pos;
            this.contentImgParent = contentImgParent;
            this.gridImageAdapter = gridImageAdapter;
        }

        /**
         * Applies the cancellation locally before sending action 326: the icon resets, the count
         * drops but never below zero (0 stays 0, 3 becomes 2), the current user is removed from
         * mAllUsers and the visible strip is rebuilt. The strip keeps indices 0 to 10, so 15
         * remaining supporters show 11 avatars and a placeholder; with none left, the avatar block
         * is hidden.
         */
        @Override
        public void onClick(View v) {

            TopicsListItem itemt = (TopicsListItem) mContentData.get(pos);
            int size = mfavListRequestProxy.getmBlacklistBids().size();
            // The cancel path runs only when the topic's board is not in the blacklist.
            // Otherwise the blacklist notice is shown and nothing changes.
            boolean blocked = size > 0
                    && mfavListRequestProxy.getmBlacklistBids().contains(String.valueOf(itemt.mBoardId));
            if (!blocked) {
                ivSupport.setImageResource(R.drawable.icon_support);
                if (itemt.mSupportCnt >= 1) {
                    itemt.mSupportCnt--;
                }
                itemt.mSupported = 0;
                tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));

                // The current user is matched by the login token's part before the first '@',
                // compared as a string with each supporter's id.
                String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0];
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
                    if (contentImgParent.getVisibility() == View.VISIBLE) {
                        contentImgParent.setVisibility(View.GONE);
                    }
                    itemt.mUsers = itemt.mAllUsers;
                }
                // The supporter grid and the list are both refreshed so the bound row and any
                // later rebind show the same state before the request goes out.
                gridImageAdapter.refreshView(itemt);
                mContentData.set(pos, itemt);
                mAdapter.refreshData(mContentData);
                CancelSupported object = AppModelBuilder.buildCancelSupported(LorvotraApplication.getInstance()
                        .getUserLoginResult().mToken, String.valueOf(itemt.mTopicsId), String.valueOf(itemt.mType));
                final BaseRequestPacket packet = new BaseRequestPacket();
                packet.action = 326;
                packet.object = object;
                mClientEngine.httpGetRequestEx(packet, MeTopicActivity.this);
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                        0).show();
            }
        }

    }

    /**
     * Click handler for supporting one row, holding the same captured views and position as
     * CandelSupportClick.
     */
    class AgreeClick implements OnClickListener {
        private ImageView ivSupport;
        private TextView tvSupportCnt;
        private int pos;
        private View contentImgParent;
        private SupportUsersAdapter gridImageAdapter;

        public AgreeClick() {
        }

        public AgreeClick(ImageView ivSupport, TextView tvSupportCnt, int pos, SupportUsersAdapter gridImageAdapter,
                View contentImgParent) {
            this.ivSupport = ivSupport;
            this.tvSupportCnt = tvSupportCnt;
            this.pos = pos;
            this.gridImageAdapter = gridImageAdapter;
            this.contentImgParent = contentImgParent;
        }

        /**
         * Refuses support on blacklisted boards and on the user's own topics, otherwise applies it
         * locally and sends action 40. The count rises by one, the current user is put at the
         * front of mAllUsers and the visible strip is rebuilt with up to 11 avatars plus a
         * placeholder; when the topic had no supporters, the strip holds only the new entry.
         */
        @Override
        public void onClick(View v) {
            // Both lookups return the same object, because the adapter's data list is
            // mContentData.
            TopicsListItem listItem = (TopicsListItem) mAdapter.getItem(pos);
            TopicsListItem itemt = (TopicsListItem) mContentData.get(pos);
            int size = mfavListRequestProxy.getmBlacklistBids().size();
            if (size > 0) {
                boolean contains = mfavListRequestProxy.getmBlacklistBids().contains(String.valueOf(itemt.mBoardId));
                if (contains) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                            0).show();
                    return;
                }
            }
            boolean isSelf;
            // The login uid is compared with the topic author's id to decide whether this is the
            // user's own topic.
            if (LorvotraApplication.getInstance().getUserLoginResult().mUid == listItem.mAuthor.mId) {
                isSelf = true;
            } else {
                isSelf = false;
            }
            if (isSelf) {
                Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
            } else {
                Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.support_scale_anim);
                ivSupport.setImageResource(R.drawable.icon_support_ed);
                ivSupport.startAnimation(mAnimation);
                itemt.mSupportCnt++;
                itemt.mSupported = 1;
                tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));

                UserListItem userListItem = new UserListItem();
                userListItem.mAvatar = UserLoginResult.get(mContext).mAvatar;
                // The supporter id is parsed from the token's part before the first '@'; a
                // non-numeric part would make Integer.parseInt throw.
                userListItem.mId = Integer.parseInt(LorvotraApplication.getInstance().getUserLoginResult().mToken
                        .split("@")[0]);
                userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
                userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
                userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
                userListItem.mTrade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
                userListItem.type = 0;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String strTime = formatter.format(curDate);
                userListItem.mSupportTime = strTime;
                // The size is taken before the insert, so 0 here means the new user is the only
                // supporter and the rebuild loop is skipped.
                int usersSize = itemt.mAllUsers.size();
                itemt.mAllUsers.add(0, userListItem);
                itemt.mUsers.clear();
                if (usersSize != 0) {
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

                if (contentImgParent.getVisibility() == View.GONE) {
                    contentImgParent.setVisibility(View.VISIBLE);
                }

                mContentData.set(pos, itemt);
                gridImageAdapter.refreshView(itemt);
                mAdapter.refreshData(mContentData);
                // The support request carries the token, topic id, topic type and 0, and is
                // flagged as a topic support; the answer arrives in the action 40 branch of
                // onSuccess(int, ...).
                TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance()
                        .getUserLoginResult().mToken, itemt.mTopicsId, itemt.mType, 0);
                object.mIsSupportTopic = true;

                final BaseRequestPacket packet = new BaseRequestPacket();
                packet.action = 40;
                packet.object = object;
                mClientEngine.httpGetRequestEx(packet, MeTopicActivity.this);
            }
        }
    }

    /**
     * List adapter for mContentData with five row layouts picked by getItemViewType. It also keeps
     * the row position of the last reply or vote click in p, the topic chosen for deletion in
     * mTopicResultInstance, and a bitmap read by saveImageAndFinish.
     */
    class TopicAdapter extends BaseAdapter {

        private ViewHolder holder;

        /**
         * View type codes, numbered 0 to 4 so they match getViewTypeCount's 5.
         */
        private static final int NO_IMAGE_TYPE = 0;
        private static final int ONE_IMAGE_TYPE = 1;
        public static final int VOTE_TEXT = 2;
        public static final int VOTE_PIC = 3;
        public static final int LINK_TYPE = 4;
        public static final String TAG = "fav";
        /**
         * Set when a row's delete icon is tapped; the confirmation flows and the post-delete
         * broadcast read it back.
         */
        private TopicResult mTopicResultInstance;

        /**
         * Position of the row last touched by a reply-count or vote click. The action 48 and 272
         * handlers and lowerReplyCnt read it; AgreeClick and CandelSupportClick carry their own
         * position and do not set it.
         */
        private int p;

        private boolean isFirstClickText = true;

        private boolean isFirstClickPic = true;

        private boolean isSelf;

        private static final int TEXTSIZE = 12;

        /**
         * Shared Universal Image Loader instance used for avatars, pictures, vote images and link
         * thumbnails.
         */
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private Context context;
        private LayoutInflater inflater;
        private List<TopicsListItem> data = new ArrayList<AppListItem.TopicsListItem>();
        /**
         * Four display option sets that differ only in placeholder drawable: avatars, list
         * pictures, vote pictures and link thumbnails. Each resets the view before loading, scales
         * exactly, decodes as RGB_565 at two bytes per pixel, caches in memory and on disc, and
         * fades in over 300 ms.
         */
        private DisplayImageOptions options, optionsImage, optionsVote, optionsLink;

        public TopicAdapter(Context context, List<TopicsListItem> data, boolean isSelf) {
            this.isSelf = isSelf;
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                    .resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300))
                    .build();

            optionsImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_pic_default)
                    .showImageForEmptyUri(R.drawable.list_pic_default).showImageOnFail(R.drawable.list_pic_default)
                    .resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300))
                    .build();

            optionsVote = new DisplayImageOptions.Builder().showStubImage(R.drawable.vote_pic_defalut)
                    .showImageForEmptyUri(R.drawable.vote_pic_defalut).showImageOnFail(R.drawable.vote_pic_defalut)
                    .resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300))
                    .build();

            optionsLink = new DisplayImageOptions.Builder().showStubImage(R.drawable.link_defalut_pic)
                    .showImageForEmptyUri(R.drawable.link_defalut_pic).showImageOnFail(R.drawable.link_defalut_pic)
                    .resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }

        /**
         * Image written to disk by saveImageAndFinish.
         */
        private Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getP() {
            return p;
        }

        public void setP(int p) {
            this.p = p;
        }

        /**
         * Swaps in the given list and redraws; callers in this class pass mContentData, so edits
         * made to its items become visible.
         */
        public void refreshData(List<TopicsListItem> data) {
            this.data = data;
            notifyDataSetChanged();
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
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Maps the item's hasImage code to a layout: 0 to NO_IMAGE_TYPE, 1 to ONE_IMAGE_TYPE, 5 to
         * VOTE_TEXT, 6 to VOTE_PIC and 8 to LINK_TYPE, so hasImage 6 gives 3. Other codes are
         * returned unchanged, and ListView requires values from 0 to getViewTypeCount() - 1, so a
         * new hasImage code must be mapped here.
         */
        @Override
        public int getItemViewType(int position) {
            TopicsListItem topicItem = (TopicsListItem) data.get(position);
            int type = topicItem.hasImage;
            switch (type) {
            case 0:
                type = NO_IMAGE_TYPE;
                break;
            case 1:
                type = ONE_IMAGE_TYPE;
                break;
            case 8:
                type = LINK_TYPE;
                break;
            case 5:
                type = VOTE_TEXT;
                break;
            case 6:
                type = VOTE_PIC;
                break;
            }
            return type;
        }

        /**
         * Five layouts, one per code 0 to 4 above.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            return getView(pos, convertView);
        }

        /**
         * Inflates or reuses the row for its type and fills it: shared header parts first (author,
         * avatar, trade and job, delete icon, reply count), then the parts of the specific type.
         * ListView only passes back a convertView of the same type, so the tagged holder always
         * matches the layout.
         */
        private View getView(final int pos, View convertView) {

            final TopicsListItem item = (TopicsListItem) data.get(pos);
            int type = getItemViewType(pos);

            // The holder field is shared by all calls and replaced on every bind; listeners that
            // need this row's views receive them as arguments at bind time instead of reading the
            // field later.
            holder = new ViewHolder();
            if (convertView == null) {
                switch (type) {
                case NO_IMAGE_TYPE:
                    convertView = inflater.inflate(R.layout.me_topic_no_listitem, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
                    holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
                    holder.rlSupport = (View) convertView.findViewById(R.id.rl_support);
                    holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
                    holder.showDelect = convertView.findViewById(R.id.iv_chat);
                    holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
                    holder.tvTitle = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
                    holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_summary);

                    holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
                    holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);

                    holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
                    holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
                    holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);

                    break;
                case ONE_IMAGE_TYPE:
                    convertView = inflater.inflate(R.layout.me_topic_one_listitem, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.showDelect = convertView.findViewById(R.id.iv_chat);
                    holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
                    holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
                    holder.rlSupport = (View) convertView.findViewById(R.id.rl_support);
                    holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
                    holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
                    holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
                    holder.picsGridView = (CustomGridView) convertView.findViewById(R.id.gv_image_content);
                    holder.rlImageRoot = (RelativeLayout) convertView.findViewById(R.id.rl_image_layout);

                    holder.tvTitle = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
                    holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_summary);

                    holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
                    holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);

                    holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
                    holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
                    holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);

                    break;

                case VOTE_TEXT:
                    convertView = inflater.inflate(R.layout.me_topic_survey_text_item, null);
                    holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.showDelect = convertView.findViewById(R.id.iv_chat);
                    holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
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

                    holder.mSurveyTextContent = convertView.findViewById(R.id.ll_text_survey);

                    break;
                case VOTE_PIC:
                    convertView = inflater.inflate(R.layout.me_topic_survey_pic_item, null);
                    holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.showDelect = convertView.findViewById(R.id.iv_chat);
                    holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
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

                    holder.mLlPicSurveyContent = convertView.findViewById(R.id.ll_pic_survey);

                    break;
                case LINK_TYPE:
                    convertView = inflater.inflate(R.layout.me_topic_link_listitem, null);
                    // Each layout fills only the holder fields it contains; the others stay null
                    // for rows of that type, so type-specific code must touch only its own fields.
                    holder = new ViewHolder();
                    holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
                    holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
                    holder.showDelect = convertView.findViewById(R.id.iv_chat);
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
                    holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
                    holder.rlSupport = (View) convertView.findViewById(R.id.rl_support);

                    break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(item.mAuthor.mName);
            String avatar = item.mAuthor.mAvatar;
            // The avatar's tag is set to its URL before loading.
            holder.mAvatar.setTag(avatar);
            imageLoader.displayImage(avatar, holder.mAvatar, options);

            // Trade and job labels: from mPaitouResult when isFromPaitou is set, hidden if either
            // name is empty; otherwise from the intent extras, hidden only when the trade name is
            // null or empty.
            if (isFromPaitou) {
                if ("".equals(mPaitouResult.mJobName) || "".equals(mPaitouResult.mTardeName)) {
                    holder.mLlTradeAndJob.setVisibility(View.GONE);
                } else {
                    holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
                    holder.mTvJob.setText(mPaitouResult.mJobName);
                    holder.mTvTrade.setText(mPaitouResult.mTardeName);
                }
            } else {
                if (!(mTradeName == null || "".equals(mTradeName))) {
                    holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
                    holder.mTvTrade.setText(mTradeName);
                    holder.mTvJob.setText(mJobName);
                } else {
                    holder.mLlTradeAndJob.setVisibility(View.GONE);
                }
            }

            // The delete icon opens ChatDialogActivity for a result with request code 1 and tells
            // it whether the user wrote the topic; the chosen topic is saved first so
            // onActivityResult can delete it on RESULT_OK.
            holder.showDelect.setVisibility(View.VISIBLE);
            holder.showDelect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppListItem.TopicsListItem item = (AppListItem.TopicsListItem) getItem(pos);
                    TopicResult mTopicResult = new TopicResult(item);
                    setTopicResultInstance(mTopicResult);
                    Intent intent = new Intent();
                    intent.setAction("com.lorvotra.me.topic.to.delect.action");
                    intent.putExtra("topic", mTopicResult);
                    intent.setClass(MeTopicActivity.this, ChatDialogActivity.class);
                    intent.putExtra("self", mTopicResult.mAuthor.mId == LorvotraApplication
                            .getInstance().getUserLoginResult().mUid);
                    startActivityForResult(intent, 1);
                }
            });

            // Reply counts are shown as the raw string stored on the item.
            holder.tvReplyCnt.setText(item.mReplyCnt);

            // Board id captured for the blacklist checks in this row's click listeners.
            final int bid = item.mBoardId;
            // Tapping the reply count refuses blacklisted boards, otherwise opens the reply box,
            // records the row in mTopicsListItem and p, and toggles the soft keyboard 200 ms
            // later, after the box has been made visible.
            holder.tvReplyCnt.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int size = mfavListRequestProxy.getmBlacklistBids().size();
                    if (size > 0) {
                        boolean contains = mfavListRequestProxy.getmBlacklistBids().contains(String.valueOf(bid));
                        if (contains) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                                    0).show();
                            return;
                        }
                    }
                    if (mBottomReplyll.getVisibility() == View.GONE) {
                        mBottomReplyll.setVisibility(View.VISIBLE);
                    }
                    setTopic(item, pos);
                    setP(pos);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            InputMethodManager mKeyboard = (InputMethodManager) mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            mKeyboard.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 200);
                }
            });
            switch (type) {
            case NO_IMAGE_TYPE:
            case ONE_IMAGE_TYPE:

                if (type == ONE_IMAGE_TYPE) {

                    // Picture sizes come from the list thumbnail width. One cell is (width - 2 *
                    // grid spacing - 2 * margin) / 3: for 1080, 8 and 30 this is 1004 / 3 = 334,
                    // two cells with one gap make 676, and three cells plus both margins make
                    // 1062.
                    int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity) mContext);
                    int horizentalSpace = mContext.getResources().getDimensionPixelSize(
                            R.dimen.topic_images_grid_padding);
                    int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);

                    int onePicWidth = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;
                    int twoPicWidth = onePicWidth * 2 + horizentalSpace;
                    int threePicWidth = onePicWidth * 3 + horizentalPadding * 2;
                    // A single picture keeps its aspect ratio p = width / height, treated as 1
                    // when either side is 0.
                    if (item.mPicS.size() == 1) {
                        holder.ivContent.setVisibility(View.VISIBLE);
                        holder.picsGridView.setVisibility(View.GONE);
                        ViewGroup.LayoutParams params = holder.ivContent.getLayoutParams();

                        double p = 1;
                        if (item.mPicWidth == 0 || item.mPicHeight == 0) {
                            p = 1;
                        } else {
                            p = item.mPicWidth / item.mPicHeight;
                        }
                        // Tall pictures below 0.5 take a two-cell height and a width no less than
                        // one cell; wide pictures above 2.6 take the three-cell width and a height
                        // no less than one cell; square ones take two by two cells; the rest take
                        // two cells on their longer side. A 1800 by 600 picture gives p 3, width
                        // 1062 and height 354; a 1200 by 600 one gives p 2, so 676 wide and 338
                        // high.
                        if (p < 0.5) {
                            params.height = twoPicWidth;
                            int width = (int) (twoPicWidth * p);
                            if (width < onePicWidth) {
                                width = onePicWidth;
                            }

                            params.width = width;
                        }
                        else if (p > 2.6) {
                            params.width = threePicWidth;
                            int height = (int) (threePicWidth / p);
                            if (height < onePicWidth) {
                                height = onePicWidth;
                            }
                            params.height = height;
                        }
                        else if (p == 1) {
                            params.width = twoPicWidth;
                            params.height = twoPicWidth;
                        }
                        else if (p > 1) {
                            params.width = twoPicWidth;
                            params.height = (int) (twoPicWidth / p);
                        }
                        else {
                            params.height = twoPicWidth;
                            params.width = (int) (twoPicWidth * p);
                        }
                        Log.e("fav", p + "------宽高比");
                        Log.e("fav", params.height + "------高");
                        Log.e("fav", params.width + "------宽");
                        holder.ivContent.setLayoutParams(params);

                        if (item.mPic.startsWith("http")) {
                            imageLoader.displayImage(item.mPicS.get(0), holder.ivContent, optionsImage,
                                    new LoadingListener(item.mPicS, item));
                        } else {
                            holder.ivContent.setOnClickListener(null);
                            imageLoader.displayImage("file://" + item.mPicS.get(0), holder.ivContent, optionsImage);
                        }

                    } else if (item.mPicS.size() == 4) {
                        // Exactly four pictures show as a 2 by 2 grid two cells wide; any other
                        // count uses three columns over the full three-cell width.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = twoPicWidth;
                        holder.picsGridView.setLayoutParams(params);
                        holder.picsGridView.setNumColumns(2);
                        holder.ivContent.setVisibility(View.GONE);
                        holder.picsGridView.setVisibility(View.VISIBLE);
                        holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS, item.mAuthor);
                        holder.picsGridView.setAdapter(holder.picsAdapter);

                    } else {

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = threePicWidth;
                        holder.picsGridView.setLayoutParams(params);
                        holder.picsGridView.setNumColumns(3);
                        holder.ivContent.setVisibility(View.GONE);
                        holder.picsGridView.setVisibility(View.VISIBLE);
                        holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS, item.mAuthor);
                        holder.picsGridView.setAdapter(holder.picsAdapter);
                    }
                    holder.picsGridView.setClickable(false);
                    holder.picsGridView.setPressed(false);
                    holder.picsGridView.setEnabled(false);
                }

                // Post time, support count and a fresh supporter grid adapter are set on each bind
                // for both picture and no-picture rows.
                holder.tvPostTime.setVisibility(View.VISIBLE);
                holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
                holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));

                holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);

                holder.gvContent.setAdapter(holder.mGridImageAdapter);

                // A supported row gets a cancel handler and the filled icon, an unsupported one a
                // support handler and the plain icon; both handlers receive this row's views and
                // position.
                if (item.mSupported > 0) {
                    holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
                    holder.rlSupport.setEnabled(true);

                    holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt,
                            pos, holder.mGridImageAdapter, holder.contentImgParent));
                } else {
                    holder.imageSupport.setImageResource(R.drawable.icon_support);
                    holder.rlSupport.setTag("support");
                    holder.rlSupport.setEnabled(true);
                    holder.tvSuportCnt.setTag(item);

                    holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos,
                            holder.mGridImageAdapter, holder.contentImgParent));
                }

                // The title is trimmed, and each @mention in it becomes a NoLineClickableSpan. The
                // pattern accepts Chinese characters in U+4E00 to U+9FA5, letters, digits and
                // underscore after '@', so "hi @abc_1 ok" gets a span over "@abc_1"; the loop
                // restarts each search where the last match ended.
                if (item.mTitle != null && item.mTitle.length() > 0) {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(item.mTitle.toString().trim());
                    CharSequence text = holder.tvTitle.getText();
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
                    Matcher m = pattern.matcher(text);
                    for (int endPoint, startPoint = 0; m.find(startPoint); startPoint = endPoint) {
                        endPoint = m.end();
                        String username = m.group();
                        NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
                        style.setSpan(clickSpan, endPoint - username.length(), endPoint,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tvTitle.setText(style);
                    holder.tvTitle.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());

                } else {

                    // With no title, the summary may use up to five lines.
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
                    for (int endPoint, startPoint = 0; m.find(startPoint); startPoint = endPoint) {
                        endPoint = m.end();
                        String username = m.group();
                        NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
                        style.setSpan(clickSpan, endPoint - username.length(), endPoint,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tvSummary.setText(style);
                    holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());

                } else {
                    holder.tvSummary.setVisibility(View.GONE);
                }
                // The supporter strip is shown only when the item has visible supporters.
                if (item.mUsers.size() > 0) {
                    holder.contentImgParent.setVisibility(View.VISIBLE);
                    holder.mGridImageAdapter.refreshView(item);
                    holder.gvContent.setClickable(false);
                    holder.gvContent.setPressed(false);
                } else {
                    holder.contentImgParent.setVisibility(View.GONE);
                }

                break;
            // Text survey row: summary with mentions, the two option texts, and a participant
            // label built from the sum of both option totals. Survey views are tagged with the
            // topic id so startSurvey can find them on this row after a vote.
            case VOTE_TEXT:
                holder.tvPostTime.setVisibility(View.VISIBLE);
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
                    for (int endPoint, startPoint = 0; m.find(startPoint); startPoint = endPoint) {
                        endPoint = m.end();
                        String username = m.group();
                        NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
                        style.setSpan(clickSpan, endPoint - username.length(), endPoint,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tvSummary.setText(style);
                    holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());

                } else {
                    if (holder.tvSummary.getVisibility() == View.VISIBLE) {
                        holder.tvSummary.setVisibility(View.GONE);
                    }
                }
                holder.mTvText1.setText(item.mVote.mVote1);
                holder.mTvText2.setText(item.mVote.mVote2);

                holder.tvSuportCnt
                        .setText(String.valueOf(item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");

                holder.mImageBut1.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_1);
                holder.mImageBut2.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_2);

                holder.mProgressBar1.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_1);
                holder.mProgressBar2.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_2);

                holder.mTvProportion1.setTag(item.mTopicsId + SURVEY_PROPORTION_1);
                holder.mTvProportion2.setTag(item.mTopicsId + SURVEY_PROPORTION_2);

                holder.tvReplyCnt.setTag(item.mTopicsId + SURVEY_REPLY_CNT);
                holder.tvSuportCnt.setTag(item.mTopicsId + SURVEY_SUPPORT);

                int paddingLeft = holder.mSurveyTextContent.getPaddingLeft();

                // Bar width at 100 percent for this row, for example 1080 - 2 * 40 = 1000 pixels;
                // setTextProgressBar reads it through the shared field.
                mMaxTextProgressWidth = mWindowWidth - paddingLeft * 2;
                // mVoted 0 means the user has not voted: both options are enabled, the bars and
                // percentages are hidden, and each option sends its vote. Otherwise either option
                // opens the vote detail screen, the chosen option is highlighted and the bars show
                // the split.
                if (item.mVote.mVoted == 0) {
                    holder.mRlTextContent1.setEnabled(true);
                    holder.mRlTextContent2.setEnabled(true);

                    holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
                    holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);

                    holder.mProgressBar1.setVisibility(View.GONE);
                    holder.mProgressBar2.setVisibility(View.GONE);
                    holder.mTvProportion1.setVisibility(View.GONE);
                    holder.mTvProportion2.setVisibility(View.GONE);

                    // An option click refuses blacklisted boards, then marks the vote as a text
                    // vote for this row and sends option 1 or 2 through startNetLink; p must be
                    // set first because startNetLink reads the row from it.
                    holder.mRlTextContent1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int size = mfavListRequestProxy.getmBlacklistBids().size();
                            if (size > 0) {
                                boolean contains = mfavListRequestProxy.getmBlacklistBids().contains(String.valueOf(bid));
                                if (contains) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                                            0).show();
                                    return;
                                }
                            }
                            isSurveyPic = false;
                            setP(pos);
                            item.mVote.mVoted = 1;
                            item.mVote.mVoteType = "text";
                            startNetLink(String.valueOf(item.mTopicsId), String.valueOf(1));
                        }
                    });
                    holder.mRlTextContent2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int size = mfavListRequestProxy.getmBlacklistBids().size();
                            if (size > 0) {
                                boolean contains = mfavListRequestProxy.getmBlacklistBids().contains(String.valueOf(bid));
                                if (contains) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                                            0).show();
                                    return;
                                }
                            }
                            isSurveyPic = false;
                            setP(pos);
                            item.mVote.mVoted = 2;
                            item.mVote.mVoteType = "text";
                            startNetLink(String.valueOf(item.mTopicsId), String.valueOf(2));
                        }
                    });
                } else {

                    holder.mRlTextContent1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            TopicResult itemEx = new TopicResult(item);
                            Intent intent = new Intent();
                            intent.setClass(mContext, TopicVoteActivity.class);
                            intent.putExtra("topic", itemEx);
                            startActivity(intent);
                            UiUtils.LeftIn(mContext);
                        }
                    });

                    holder.mRlTextContent2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            TopicResult itemEx = new TopicResult(item);
                            Intent intent = new Intent();
                            intent.setClass(mContext, TopicVoteActivity.class);
                            intent.putExtra("topic", itemEx);
                            startActivity(intent);
                            UiUtils.LeftIn(mContext);
                        }
                    });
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
                    // Bars are drawn from the sum of both option totals, so 1 and 3 votes give 25
                    // percent and 75 percent.
                    int vote1Total = item.mVote.mVote1Total;
                    int vote2Total = item.mVote.mVote2Total;
                    int totalCount = vote1Total + vote2Total;
                    setTextProgressBar(vote1Total, totalCount, holder.mTvProportion1, holder.mTvProportion2,
                            holder.mProgressBar1, holder.mProgressBar2);
                }

                break;

            // Picture survey row: summary with mentions, then a square block as wide as the screen
            // holding both option images, whose addresses come from mVote1 and mVote2. The same
            // tags as the text survey, plus the progress containers, let startSurvey find this
            // row's views.
            case VOTE_PIC:
                holder.tvPostTime.setVisibility(View.VISIBLE);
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
                    for (int endPoint, startPoint = 0; m.find(startPoint); startPoint = endPoint) {
                        endPoint = m.end();
                        String username = m.group();
                        NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, username);
                        style.setSpan(clickSpan, endPoint - username.length(), endPoint,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tvSummary.setText(style);
                    holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());

                } else {
                    if (holder.tvSummary.getVisibility() == View.VISIBLE) {
                        holder.tvSummary.setVisibility(View.GONE);
                    }
                }

                LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsLl.height = mWindowWidth;
                paramsLl.width = mWindowWidth;
                holder.mLlPicSurveyContent.setLayoutParams(paramsLl);

                holder.tvSuportCnt.setTag(item.mTopicsId + SURVEY_SUPPORT);
                holder.tvSuportCnt.setText(String.valueOf(item.mVote.mVote1Total + item.mVote.mVote2Total)
                        + "人参与投票");

                holder.tvReplyCnt.setTag(item.mTopicsId + SURVEY_REPLY_CNT);

                imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);

                holder.mImageShow1.setTag(item.mVote.mVote1);
                imageLoader.displayImage(item.mVote.mVote1, holder.mImageShow1, optionsVote);
                holder.mImageShow2.setTag(item.mVote.mVote2);
                imageLoader.displayImage(item.mVote.mVote2, holder.mImageShow2, optionsVote);

                holder.mProgressBar1.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_1);
                holder.mProgressBar2.setTag(item.mTopicsId + SURVEY_PROGRESSBAR_2);

                holder.mTvProportion1.setTag(item.mTopicsId + SURVEY_PROPORTION_1);
                holder.mTvProportion2.setTag(item.mTopicsId + SURVEY_PROPORTION_2);

                holder.mRlPicProgressContent1.setTag(item.mTopicsId + SURVEY_RL_PIC_PROGRESS_1);
                holder.mRlPicProgressContent2.setTag(item.mTopicsId + SURVEY_RL_PIC_PROGRESS_2);

                holder.mImageBut1.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_1);
                holder.mImageBut2.setTag(item.mTopicsId + SURVEY_IMAGE_BUT_2);

                // Not voted yet: both images are clickable to vote and the progress containers
                // stay hidden; voted: clicks open the vote detail screen, the chosen option is
                // highlighted and both images are darkened.
                if (item.mVote.mVoted == 0) {
                    holder.mRlImageButContent1.setEnabled(true);
                    holder.mRlImageButContent2.setEnabled(true);

                    holder.mRlPicProgressContent1.setVisibility(View.GONE);
                    holder.mRlPicProgressContent2.setVisibility(View.GONE);

                    holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
                    holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);

                    // Picture vote clicks follow the text version but set isSurveyPic to true so
                    // startSurvey and the vote answer handler use the picture layout.
                    holder.mRlImageButContent1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int size = mfavListRequestProxy.getmBlacklistBids().size();
                            if (size > 0) {
                                boolean contains = mfavListRequestProxy.getmBlacklistBids().contains(String.valueOf(bid));
                                if (contains) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                                            0).show();
                                    return;
                                }
                            }
                            setP(pos);
                            isSurveyPic = true;
                            item.mVote.mVoteType = "pic";
                            item.mVote.mVoted = 1;
                            startNetLink(String.valueOf(item.mTopicsId), String.valueOf(1));
                        }
                    });
                    holder.mRlImageButContent2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int size = mfavListRequestProxy.getmBlacklistBids().size();
                            if (size > 0) {
                                boolean contains = mfavListRequestProxy.getmBlacklistBids().contains(String.valueOf(bid));
                                if (contains) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice),
                                            0).show();
                                    return;
                                }
                            }
                            isSurveyPic = true;
                            setP(pos);
                            item.mVote.mVoteType = "pic";
                            item.mVote.mVoted = 2;
                            startNetLink(String.valueOf(item.mTopicsId), String.valueOf(2));
                        }
                    });
                    // Clearing the filter matters because a recycled view may still carry the
                    // darkening from a voted row.
                    holder.mImageShow1.clearColorFilter();
                    holder.mImageShow2.clearColorFilter();
                } else {
                    holder.mRlImageButContent1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            TopicResult itemEx = new TopicResult(item);
                            Intent intent = new Intent();
                            intent.setClass(mContext, TopicVoteActivity.class);
                            intent.putExtra("topic", itemEx);
                            startActivity(intent);
                            UiUtils.LeftIn(mContext);
                        }
                    });

                    holder.mRlImageButContent2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            TopicResult itemEx = new TopicResult(item);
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
                    setPicProgressBar(vote1Total, totalCount, holder.mTvProportion1, holder.mTvProportion2,
                            holder.mProgressBar1, holder.mProgressBar2);
                    // MULTIPLY blends the after_vote_bg colour into each option image to mark the
                    // survey as answered.
                    holder.mImageShow1.setColorFilter(getResources().getColor(R.color.after_vote_bg),
                            PorterDuff.Mode.MULTIPLY);
                    holder.mImageShow2.setColorFilter(getResources().getColor(R.color.after_vote_bg),
                            PorterDuff.Mode.MULTIPLY);
                }

                break;
            // Link row: supporter grid, post time, summary with mentions, link title and
            // thumbnail, and the same support handling as picture rows.
            case LINK_TYPE:
                holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
                holder.gvContent.setAdapter(holder.mGridImageAdapter);
                holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));

                if (item.mSummary != null && item.mSummary.length() > 0) {
                    if (holder.tvSummary.getVisibility() == View.GONE) {
                        holder.tvSummary.setVisibility(View.VISIBLE);
                    }
                    // The summary is not trimmed here, so match offsets found in the raw mSummary
                    // string line up with the text in the builder.
                    holder.tvSummary.setText(item.mSummary.toString());
                    CharSequence text = holder.tvSummary.getText();
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
                    Matcher m = pattern.matcher(item.mSummary.toString());
                    for (int endPoint, startPoint = 0; m.find(startPoint); startPoint = endPoint) {
                        endPoint = m.end();
                        String hit = m.group();
                        NoLineClickableSpan clickSpan = new NoLineClickableSpan(mContext, hit);
                        style.setSpan(clickSpan, endPoint - hit.length(), endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.tvSummary.setText(style);
                    holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
                } else {
                    if (holder.tvSummary.getVisibility() == View.VISIBLE) {
                        holder.tvSummary.setVisibility(View.GONE);
                    }

                }

                // Tapping the link opens a chooser for an ACTION_VIEW intent on the link's
                // address.
                holder.linkLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.mLink.mLink));
                        intent = Intent.createChooser(intent, null);
                        mContext.startActivity(intent);
                    }
                });
                holder.linkTitle.setText(item.mLink.mTitle);
                imageLoader.displayImage(item.mLink.mPic, holder.ivContent, optionsLink);

                holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));

                if (item.mSupported > 0) {
                    holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
                    holder.rlSupport.setEnabled(true);
                    holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt,
                            pos, holder.mGridImageAdapter, holder.contentImgParent));
                } else {
                    holder.imageSupport.setImageResource(R.drawable.icon_support);
                    holder.rlSupport.setTag("support");
                    holder.rlSupport.setEnabled(true);
                    holder.tvSuportCnt.setTag(item);
                    holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos,
                            holder.mGridImageAdapter, holder.contentImgParent));
                }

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

        /**
         * One holder shape for all five layouts; each layout fills only its own fields in getView.
         */
        @SuppressWarnings("unused")
        class ViewHolder {
            public TextView follownum;
            public TextView tvTag;
            public ImageView imageSupport;
            public View rlSupport;
            public Button tvAdd;
            public LinearLayout llAdd;
            public ImageView ivavatar;
            public ImageView ivAddAnim;
            public ImageView ivContent;
            public RelativeLayout rlImageRoot;
            public RoundedImageView mAvatar;
            public TextView tvName;
            public TextView tvTitle;
            public TextView tvSummary;
            public TextView tvSuportCnt;
            public TextView tvReplyCnt;
            public TextView tvPostTime;
            public View showDelect;

            private TextView mTvTrade;
            private TextView mTvJob;
            public View mProgressBar1;
            public View mProgressBar2;
            public View mLlTradeAndJob;

            private CustomGridView picsGridView;

            private ImagesAdapter picsAdapter;
            public SupportUsersAdapter mGridImageAdapter;

            public CustomGridView gvContent;
            public View contentImgParent;

            public ImageView mImageBut1;
            public ImageView mImageBut2;
            public TextView mTvCountText1;
            public TextView mTvCountText2;
            public TextView mTvCountTextA1;
            public TextView mTvCountTextA2;

            public View mSurveyTextContent;
            public View mRlTextContent1;
            public View mRlTextContent2;
            public TextView mTvText1;
            public TextView mTvText2;
            public TextView mTvProportion1;
            public TextView mTvProportion2;
            public ImageView mImageShow1;
            public ImageView mImageShow2;

            private View linkLayout;
            private TextView linkTitle;

            public View mRlPicProgressContent1;
            public View mRlPicProgressContent2;
            public View mRlImageButContent1;
            public View mRlImageButContent2;
            public View mLlPicSurveyContent;

        }

        /**
         * Topic chosen with the delete icon, read by the confirmation flows and the post-delete
         * broadcast.
         */
        public TopicResult getTopicResultInstance() {
            return mTopicResultInstance;
        }

        public void setTopicResultInstance(TopicResult mTopicResultInstance) {
            this.mTopicResultInstance = mTopicResultInstance;
        }

    }

    /**
     * Draws the two vertical bars of a picture survey. The first percentage is cut to an integer
     * and the second is 100 minus it, so they sum to 100: 2 of 3 votes give 66 percent and 34
     * percent. Bars are 12 pixels wide and rise to three quarters of the screen width at 100
     * percent, for example 810 pixels on a 1080 pixel screen, giving heights of 540 and 270; a
     * zero total gives 0 percent, 0 percent and empty bars.
     */
    private void setPicProgressBar(int vote1Total, int totalCount, TextView mTvProportion1, TextView mTvProportion2,
            View mProgressBar1, View mProgressBar2) {
        int vote1Porprocent = 0;
        int vote2Porprocent = 0;
        double vote1p = 0;
        double vote2p = 0;
        if (totalCount == 0) {
            vote1Porprocent = 0;
            vote2Porprocent = 0;
            vote1p = 0;
            vote2p = 0;
        } else {
            vote1p = (vote1Total * 1.0) / totalCount;
            vote2p = 1 - vote1p;
            vote1Porprocent = (int) (vote1p * 100);
            vote2Porprocent = 100 - vote1Porprocent;
        }
        mTvProportion1.setText(vote1Porprocent + "%");
        mTvProportion2.setText(vote2Porprocent + "%");

        int maxProgressH = mWindowWidth * 3 / 4;

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.width = 12;
        params1.height = (int) (maxProgressH * vote1p);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mProgressBar1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.width = 12;
        params2.height = (int) (maxProgressH * vote2p);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mProgressBar2.setLayoutParams(params2);
        RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom padding of bar height plus 8 pixels keeps each percentage label just above its
        // bar, since both are aligned to the parent's bottom.
        mTvProportion1.setPadding(10, 0, 0, (int) (maxProgressH * vote1p) + 8);
        mTvProportion1.setLayoutParams(paramsTv1);

        RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mTvProportion2.setPadding(10, 0, 0, (int) (maxProgressH * vote2p) + 8);
        mTvProportion2.setLayoutParams(paramsTv2);
    }

    /**
     * Draws the two horizontal bars of a text survey, each as wide as its share of
     * mMaxTextProgressWidth and as tall as its parent. With 1000 pixels and 1 of 4 votes the
     * labels read 25 percent and 75 percent and the bars are 250 and 750 pixels wide; a zero total
     * leaves both at 0.
     */
    private void setTextProgressBar(int vote1Total, int totalCount, TextView mTvCount1, TextView mTvCount2,
            View mProgressBar1, View mProgressBar2) {
        Log.e("luluTag", vote1Total + "-------" + totalCount + "--");
        int vote1Porprocent = 0;
        double vote1p = 0;
        int vote2Porprocent = 0;
        double vote2p = 0;
        if (totalCount == 0) {
            vote1Porprocent = 0;
            vote1p = 0;
            vote2Porprocent = 0;
            vote2p = 0;
        } else {
            vote1p = (vote1Total * 1.0) / totalCount;
            vote2p = 1 - vote1p;
            vote1Porprocent = (int) (vote1p * 100);
            vote2Porprocent = 100 - vote1Porprocent;
        }
        mTvCount1.setText(vote1Porprocent + "%");
        mTvCount2.setText(vote2Porprocent + "%");

        int maxProgressH = mMaxTextProgressWidth;

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.width = (int) (maxProgressH * vote1p);
        mProgressBar1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.width = (int) (maxProgressH * vote2p);
        mProgressBar2.setLayoutParams(params2);
    }

    /**
     * Applies a vote locally through startSurvey before sending it as action 272 with the token,
     * topic id and option id, so the row shows the new split at once; a rejection is undone in
     * onSuccess(int, ...).
     */
    private void startNetLink(String topicId, String voteId) {

        int position = mAdapter.getP();
        Log.e("luluTag", position + "-----position");
        TopicsListItem item = (TopicsListItem) mContentData.get(position);
        startSurvey(topicId, item, voteId);

        BaseRequestPacket packet = new BaseRequestPacket();
        UpdataSurvey object = AppModelBuilder.buildUpdataSurvey(LorvotraApplication.getInstance().getUserLoginResult()
                .mToken, topicId, voteId);
        packet.object = object;
        packet.action = 272;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Finds the voted row's survey views by the tag key built in getView from the topic id and
     * suffix, raises mVoteTotal and the chosen option's total, highlights the chosen button and
     * redraws the bars. The row was just tapped, so its views are attached to the list when
     * findViewWithTag searches. With totals 3 and 1 and mVoteTotal 4, voting option 1 gives 4 of
     * 5, drawn as 80 percent and 20 percent.
     */
    private void startSurvey(String topicId, TopicsListItem item, String voteId) {

        mSurvevySupport = (TextView) mListView.findViewWithTag(topicId + SURVEY_SUPPORT);
        mSurveyProportion1 = (TextView) mListView.findViewWithTag(topicId + SURVEY_PROPORTION_1);
        mSurveyProportion2 = (TextView) mListView.findViewWithTag(topicId + SURVEY_PROPORTION_2);
        mSurveyProgressBar1 = (View) mListView.findViewWithTag(topicId + SURVEY_PROGRESSBAR_1);
        mSurveyProgressBar2 = (View) mListView.findViewWithTag(topicId + SURVEY_PROGRESSBAR_2);
        mVoteImageBut1 = (ImageView) mListView.findViewWithTag(topicId + SURVEY_IMAGE_BUT_1);
        mVoteImageBut2 = (ImageView) mListView.findViewWithTag(topicId + SURVEY_IMAGE_BUT_2);
        item.mVote.mVoteTotal = item.mVote.mVoteTotal + 1;

        mSurvevySupport.setText(String.valueOf(item.mVote.mVoteTotal) + "人参与投票");
        if (isSurveyPic) {
            mSurveyLlPicProgress1 = (View) mListView.findViewWithTag(topicId + SURVEY_RL_PIC_PROGRESS_1);
            mSurveyLlPicProgress2 = (View) mListView.findViewWithTag(topicId + SURVEY_RL_PIC_PROGRESS_2);
            if (voteId.equals("1")) {
                item.mVote.mVoted = 1;
                item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
                mVoteImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
                // Here the total passed is mVoteTotal, while getView passes the sum of both option
                // totals when it rebinds the row.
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

        // The rebind that follows redraws the row from the item's updated totals.
        mAdapter.refreshData(mContentData);
    }

    /**
     * The first back press, not a repeat, finishes the activity with the same right-in transition
     * as the title bar's back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            UiUtils.rightIn(mContext);
        }
        return false;
    }

    /**
     * Requests the first page again and shows the spinner; the retry image on the failure view
     * calls it.
     */
    public void onRefreshing() {
        if (mfavListRequestProxy != null) {
            mfavListRequestProxy.requestRefresh();
            switchToLoadView();
        }
    }

    /**
     * Grid adapter for a topic's pictures. Each cell is a square one list cell wide, and tapping a
     * picture opens TopicImagesActivity at that position with the full path list and the author.
     */
    public class ImagesAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> dataList;
        private LayoutInflater inflater;
        DisplayImageOptions options;
        private AppListItem.Author mAuthor;

        public ImagesAdapter(Context mContext, ArrayList<String> dataList, AppListItem.Author mAuthor) {
            super();
            this.mContext = mContext;
            this.inflater = LayoutInflater.from(mContext);
            this.dataList = dataList;
            this.mAuthor = mAuthor;
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_pic_default)
                    .showImageForEmptyUri(R.drawable.list_pic_default).showImageOnFail(R.drawable.list_pic_default)
                    .cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).build();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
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

            String imagePath = (String) dataList.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.topic_image_grid_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cell size uses the same one-cell formula as getView, so cells fill the 676 or 1062
            // pixel grid widths it sets.
            int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity) mContext);
            int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
            int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);

            int width = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = width;
            holder.image.setLayoutParams(params);

            holder.image.setTag(imagePath);
            imageLoader.displayImage(imagePath, holder.image, options);

            holder.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TopicImagesActivity.class);
                    intent.putExtra("position", position);
                    TopicResult result = new TopicResult();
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
     * Keeps the list in step with changes made on other screens, matching rows by mTopicsId
     * against the broadcast topic's mId. A delete removes matching rows, a sent survey triggers a
     * full refresh, a support or cancellation changes the flag, count and avatar strip, and a
     * reply add or delete moves the string count by one; for these four, only the first matching
     * row is changed.
     */
    public class TweetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.lorvotra.topic.action.DELETE_TOPIC".equals(action)) {
                TopicsListItem deletedTopic = (TopicsListItem) intent.getSerializableExtra("topic");
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the list.
                Iterator<TopicsListItem> stuIter = mContentData.iterator();
                while (stuIter.hasNext()) {
                    TopicsListItem topic = stuIter.next();
                    if (topic.equals(deletedTopic)) {
                        stuIter.remove();
                    }
                }
                mAdapter.refreshData(mContentData);
            } else if ("com.lorvotra.survey.detail.send.survey.sucess.action".equals(action)) {
                mfavListRequestProxy.requestRefresh();
            } else if ("com.lorvotra.topic.detail.sucpport.sucess.action".equals(action)) {
                TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
                for (int i = 0; i < mContentData.size(); i++) {
                    TopicsListItem item = (TopicsListItem) mContentData.get(i);
                    if (item.mTopicsId == topicResult.mId) {
                        // The row is marked supported, its count raised by one and the current
                        // user added to its avatar strip.
                        item.mSupported = 1;
                        item.mSupportCnt++;
                        addSupportAvater(item);
                        mContentData.set(i, item);
                        mAdapter.refreshData(mContentData);
                        break;
                    }
                }
            } else if ("com.lorvotra.topic.detail.cancel.sucpport.sucess.action".equals(action)) {
                TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
                for (int i = 0; i < mContentData.size(); i++) {
                    TopicsListItem item = (TopicsListItem) mContentData.get(i);
                    if (item.mTopicsId == topicResult.mId) {
                        item.mSupported = 0;
                        item.mSupportCnt--;
                        removeSupportAvater(item);
                        mAdapter.refreshData(mContentData);
                        break;
                    }
                }
            } else if ("com.lorvotra.topic.detail.delect.reply.sucess.action".equals(action)) {
                TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
                for (int i = 0; i < mContentData.size(); i++) {
                    TopicsListItem item = (TopicsListItem) mContentData.get(i);
                    if (item.mTopicsId == topicResult.mId) {
                        // Reply counts are strings, so they are parsed, adjusted and stored back,
                        // for example "5" becomes "4".
                        item.mReplyCnt = String.valueOf(Integer.parseInt(item.mReplyCnt) - 1);
                        mContentData.set(i, item);
                        mAdapter.refreshData(mContentData);
                        break;
                    }
                }
            } else if ("com.lorvotra.topic.detail.add.reply.sucess.action".equals(action)) {
                TopicResult topicResult = (TopicResult) intent.getSerializableExtra("topic");
                for (int i = 0; i < mContentData.size(); i++) {
                    TopicsListItem item = (TopicsListItem) mContentData.get(i);
                    if (item.mTopicsId == topicResult.mId) {
                        item.mReplyCnt = String.valueOf(Integer.parseInt(item.mReplyCnt) + 1);
                        mContentData.set(i, item);
                        mAdapter.refreshData(mContentData);
                        break;
                    }
                }
            }

        }

    }

    /**
     * Request code 1 comes from the delete icon's ChatDialogActivity; RESULT_OK means the user
     * chose to delete, so the topic saved at that click is deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                TopicResult topicResultInstance = mAdapter.getTopicResultInstance();
                delectTopic(topicResultInstance);
                break;
            }
        }
    }

    /**
     * Image loading callbacks for a single network picture; only a completed load attaches the
     * click that opens TopicImagesActivity at position 0 with the topic's paths and author, so a
     * failed or cancelled load leaves the picture without a click.
     */
    private class LoadingListener extends SimpleImageLoadingListener {
        public LoadingListener(ArrayList<String> paths, TopicsListItem item) {
            this.item = item;
            this.paths = paths;
        }

        private ArrayList<String> paths;
        private TopicsListItem item;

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
                    TopicResult result = new TopicResult();
                    result.mPics = paths;
                    result.mAuthor = item.mAuthor;
                    intent.putExtra("position", 0);
                    intent.putExtra("topic", result);
                    intent.putExtra("articleimages", paths);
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
     * Writes the adapter's bitmap to a file named with the current time in milliseconds followed
     * by "topic.jpg" under the cache folder, then stores the path in tmpPath for the save and
     * share handlers. The write is posted to a Handler on the calling thread, so it runs after the
     * current message finishes.
     */
    public void saveImageAndFinish() {
        final Bitmap croppedImage = mAdapter.getBitmap();
        final String cropPath = getFilePath(Constants.CACHEPATH + "/派代随身/", System.currentTimeMillis() + "topic.jpg")
                .getAbsolutePath();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.saveDrawableToCache(croppedImage, cropPath);
                tmpPath = cropPath;
            }
        });
    }

    /**
     * Makes sure the folder exists and returns a File for the name in it; a File is returned even
     * when the folder could not be created.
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
     * File.mkdir creates only the last level of the path, so the parent folder must already exist;
     * any exception is swallowed.
     */
    public void makeRootDirectory(String filePath) {
        try {
            File file = null;
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Confirming the delete dialog deletes the topic saved by the delete icon; cancelling just
     * closes the dialog.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            TopicResult topicResultInstance = mAdapter.getTopicResultInstance();
            delectTopic(topicResultInstance);
        } else {
            dlg.dismiss();
        }
    }

    /**
     * Confirming saves the image on a background thread: when the temporary file exists it is
     * decoded, watermarked with the author of mTopicsListItem, written back and copied into the
     * public folder. mHandler then reports the result on the main thread and the media scanner is
     * told about the copy.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm, final int pos) {
        if (isConfirm) {
            new Thread() {
                public void run() {
                    boolean res = false;
                    File file = FileUtil.createFile(Constants.CACHEPATH + "/派代随身/", FileUtil.getFileName(tmpPath));

                    File localFile = new File(tmpPath);
                    if (localFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(tmpPath);
                        ImageUtils.saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap),
                                mTopicsListItem.mAuthor.mName, mContext, new BitmapFactory.Options()), tmpPath);
                        res = FileHelper.copyFile(localFile, file.getAbsolutePath());
                    }
                    if (res) {
                        Message msg = Message.obtain();
                        String folderPath = Constants.CACHEPATH + "/派代随身/文件夹";
                        msg.obj = folderPath;
                        msg.what = MSG_DL_IMAGE_SUCCESS;
                        mHandler.sendMessage(msg);
                        new MediaScannerNotifier(mContext, file);
                    } else {
                        mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
                    }
                };
            }.start();
        }
    }

    /**
     * Connects to the media scanner when constructed, asks it to scan the file once connected, and
     * disconnects when the scan completes.
     */
    private static class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConnection;
        private File mFile;

        public MediaScannerNotifier(Context context, File file) {
            mFile = file;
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
     * Sharing watermarks the temporary image on the main thread, rewriting it in place, and then
     * opens the share popup at the bottom of the root view with a TopicResult whose mPic is that
     * file's path.
     */
    @Override
    public void onAlertDlgShareClicked(boolean isShare, final int selectedItemId) {
        if (isShare) {
            TopicResult mTopic = new TopicResult();
            mTopic.mPic = tmpPath;

            Bitmap bitmap = BitmapFactory.decodeFile(mTopic.mPic);
            ImageUtils.saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap),
                    mTopicsListItem.mAuthor.mName, mContext, new BitmapFactory.Options()), mTopic.mPic);

            CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow(
                    (Activity) mContext, mTopic);
            popupWindow.showAtLocation((View) findViewById(R.id.rootView),
                    android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

}
