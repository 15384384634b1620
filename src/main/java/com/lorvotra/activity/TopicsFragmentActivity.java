/*
 * Shows a board's topic lists as swipeable tabs and controls the button that opens the post
 * screens. onCreate binds the views first, then init does the rest. init reads the current board
 * from CircleListSeek and chooses a two-tab or three-tab adapter from the "ShowBest" extra. It
 * also styles the tab strip and decides whether the post button is shown. A broadcast receiver
 * registered in init and unregistered in onDestroy lets other components hide or show that button,
 * or disable it while a post is being sent. A one-time guide overlay can be laid over the content,
 * either from an intent flag or through the IFirstAddCircle callback.
 */
package com.lorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvotra.R;
import com.lorvotra.fragment.AutoFragment;
import com.lorvotra.fragment.JinghuaFragment;
import com.lorvotra.fragment.NewReplyFragment;
import com.lorvotra.fragment.TopicsAbstract;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.IFirstAddCircle;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.MyPreferences;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.PagerSlidingTabStrip;

/**
 * 话题
 */
public class TopicsFragmentActivity extends FragmentActivity implements IFirstAddCircle,
        View.OnClickListener {

    /**
     * Request codes and the extra key are public constants for other classes; nothing in this
     * class reads them.
     */
    public static final int AUTO_REQUEST_CODE = 1;
    public static final int JINGHUA_REQUEST_CODE = 3;
    public static final int NEW_REQUEST_CODE = 7;
    public static final String REQUEST_CODE = "RequestCode";

    private static final String TAG = "TopicsFragmentActivity";
    private Context mContext;
    /**
     * Board ids for which init hides the post button, checked against mBoardListItem.mId together
     * with YUN_YING_GAN_HUO_JING_XUAN.
     */
    private static final int SHANG_DAO = 3;
    private static final int CHANG_YE_CAN_KAO = 20;

    /** 运营甘霍 精选 */
    private static final int YUN_YING_GAN_HUO_JING_XUAN = 10019;
    /**
     * Post button container; its visibility and enabled state are driven by noSend, hasSend and
     * the receiver.
     */
    private LinearLayout mRight;
    private ImageView mBack;
    private ViewPager mPager;
    /**
     * Screen metrics captured in findView and used by setTabsValue for dp and sp conversion.
     */
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;

    /** 默认 */
    private AutoFragment autoFragment;
    /** 干货 */
    private JinghuaFragment jinghuaFragment;
    /** 最新 */
    private NewReplyFragment newReplyFragment;

    private Bundle bundle;
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    private AppListItem.BoardListItem mBoardListItem;
    /**
     * Value of the "ShowBest" extra: 0 selects the two-tab adapter, and any other value selects
     * the three-tab one.
     */
    private int mShowBest;
    /**
     * Set only by addGuideImage when the overlay is attached, so both stay null when no guide is
     * shown.
     */
    private FrameLayout frameLayout;
    private View firstContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_topics_fragment);
        // findView must run before init, because init calls methods on mPager, tabs, mBack and
        // mRight.
        findView();
        init();
    }

    private void findView() {
        mBack = (ImageView) findViewById(R.id.ll_back);
        mRight = (LinearLayout) findViewById(R.id.ll_right);
        dm = getResources().getDisplayMetrics();
        mPager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    /**
     * Converts dp and sp sizes to pixels with the metrics from findView, so findView must have run
     * first; for example, 2dp on a screen of density 3.0 gives a 6px indicator.
     */
    private void setTabsValue() {
        // 是否充满全部空间
        tabs.setShouldExpand(false);
        // 设置底部全长纵线颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置底部全长横线高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置指示器高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置字体大小，这里需要SP
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 17, dm));
        // 设置指示器颜色
        tabs.setIndicatorColor(Color.parseColor("#f54c4c"));
        // 选中tab字体颜色
        tabs.setSelectedTextColor(Color.parseColor("#f54c4c"));
        // 设置字体颜色
        tabs.setTextColor(Color.parseColor("#212121"));
        // 设置选中后的背景
        tabs.setTabBackground(Color.TRANSPARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event (repeat count 0) closes the screen with the LeftIn animation;
        // returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            UiUtils.LeftIn(mContext);
        }
        return false;
    }

    private void init() {

        final CircleListSeek mContentCache = CircleListSeek.getInstance();
        // The board comes from the CircleListSeek singleton rather than from the intent, so it
        // must be set before this screen opens; its id and tag are read below.
        mBoardListItem = mContentCache.getmTypeItem();

        boolean isNeedShowAddCircleGuide = getIntent().getBooleanExtra(
                "isNeedShowAddCircleGuide", false);
        // The intent flag decides whether the guide overlay is attempted; addGuideImage still
        // checks the stored preference.
        if (isNeedShowAddCircleGuide) {
            addGuideImage();
        } else {
            removeGuideImage();
        }

        mShowBest = getIntent().getIntExtra("ShowBest", 0);

        if (mShowBest == 0) {
            mPager.setAdapter(new TopicsAdapter(getSupportFragmentManager()));
        } else {
            mPager.setAdapter(new TopicsPagerAdapter(getSupportFragmentManager()));
        }
        // The strip is attached after the adapter is set so that it can read the page count and
        // titles.
        tabs.setViewPager(mPager);
        mPager.setCurrentItem(0);
        setTabsValue();
        mBack.setOnClickListener(this);

        // Posting is hidden for the three listed board ids and for tags 3 and 5; for example, a
        // board with mId 20 gets no post button whatever its tag.
        if (mBoardListItem.mId == SHANG_DAO
                || mBoardListItem.mId == CHANG_YE_CAN_KAO
                || mBoardListItem.mId == YUN_YING_GAN_HUO_JING_XUAN
                || mBoardListItem.mtag == 3
                || mBoardListItem.mtag == 5) {
            noSend();
        } else {
            hasSend();
        }

        mFilter = new IntentFilter();
        mFilter.addAction("com.lorvotra.action.Topics.HIDDEN_SEND_BTN");
        mFilter.addAction("com.lorvotra.action.Topics.SHOW_SEND_BTN");
        mFilter.addAction("com.lorvotra.topic.send.begin.Action");
        mFilter.addAction("com.lorvotra.topic.send.success.Action");
        mFilter.addAction("com.lorvotra.topic.send.failure.Action");
        // The two button actions toggle visibility, while the send actions disable the button from
        // send begin until either success or failure, so a second post cannot start while one is
        // in flight.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.lorvotra.action.Topics.HIDDEN_SEND_BTN".equals(action)) {
                    noSend();
                } else if ("com.lorvotra.action.Topics.SHOW_SEND_BTN".equals(action)) {
                    hasSend();
                } else if (action.equals("com.lorvotra.topic.send.begin.Action")) {
                    mRight.setEnabled(false);
                } else if (action.equals("com.lorvotra.topic.send.success.Action")) {
                    mRight.setEnabled(true);
                } else if (action.equals("com.lorvotra.topic.send.failure.Action")) {
                    mRight.setEnabled(true);
                }
            }
        };
        // Registered once per init and paired with unregisterReceiver in onDestroy.
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void noSend() {
        mRight.setVisibility(View.GONE);
    }

    /**
     * A click opens the text post screen and a long click opens the link post screen; returning
     * true from onLongClick consumes the press, so no click follows it.
     */
    public void hasSend() {
        mRight.setVisibility(View.VISIBLE);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSendActivity();
            }
        });
        mRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                goSendLinkActivity();
                return true;
            }
        });
    }

    /**
     * Both send paths log the same "open_post" event and pass the board under "boardlistitem" with
     * the same action string; they differ only in the target activity.
     */
    private void goSendActivity() {
        UmengAgent.onEvent(mContext, "open_post");
        Intent intent = new Intent();
        intent.setClass(mContext, SendTopicActivity.class);
        intent.putExtra("boardlistitem", mBoardListItem);
        intent.setAction("com.lorvotra.topics.to.sendTopic.Action");
        startActivity(intent);
    }

    private void goSendLinkActivity() {
        UmengAgent.onEvent(mContext, "open_post");
        Intent intent = new Intent();
        intent.setClass(mContext, SendTopicLinkActivity.class);
        intent.putExtra("boardlistitem", mBoardListItem);
        intent.setAction("com.lorvotra.topics.to.sendTopic.Action");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Two-page adapter that creates each fragment lazily and caches it in the activity's fields,
     * so a page asked for again reuses the same instance.
     */
    public class TopicsAdapter extends FragmentStatePagerAdapter {

        private final String[] titles = { "默认", "最新" };

        public TopicsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1, because the titles array bounds the page count.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside the switch return null; the pager only asks for positions below
            // getCount.
            TopicsAbstract fragment = null;
            switch (position) {
            case 0:
                if (autoFragment == null) {
                    autoFragment = new AutoFragment();
                }
                fragment = autoFragment;
                break;
            case 1:
                if (newReplyFragment == null) {
                    newReplyFragment = new NewReplyFragment();
                }
                fragment = newReplyFragment;
                break;
            }
            return fragment;
        }

    }

    /**
     * Three-page variant used when ShowBest is non-zero, adding the JinghuaFragment page at
     * position 2 with the same lazy caching.
     */
    public class TopicsPagerAdapter extends FragmentStatePagerAdapter {

        private final String[] titles = { "默认", "最新", "干货" };

        public TopicsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            TopicsAbstract fragment = null;
            switch (position) {
            case 0:
                if (autoFragment == null) {
                    autoFragment = new AutoFragment();
                }
                fragment = autoFragment;
                break;
            case 1:
                if (newReplyFragment == null) {
                    newReplyFragment = new NewReplyFragment();
                }
                fragment = newReplyFragment;
                break;
            case 2:
                if (jinghuaFragment == null) {
                    jinghuaFragment = new JinghuaFragment();
                }
                fragment = jinghuaFragment;
                break;
            }
            return fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered here; it finishes with the rightIn animation, while
        // the hardware back key uses LeftIn.
        switch (v.getId()) {
        case R.id.ll_back:
            finish();
            UiUtils.rightIn(mContext);
            break;

        default:
            break;
        }
    }

    /**
     * Adds the overlay only when my_content_view exists, its parent is a FrameLayout and
     * MyPreferences has no guided flag for this class name. Tapping the overlay removes it and
     * records the flag, so later calls skip it.
     */
    public void addGuideImage() {
        View content = getWindow().getDecorView().findViewById(
                R.id.my_content_view);
        if (content != null) {
            if (!MyPreferences.activityIsGuided(this, getClass().getName())) {
                ViewParent parent = content.getParent();
                if (parent instanceof FrameLayout) {
                    frameLayout = (FrameLayout) parent;
                    // Only the view with id first_content is taken from the inflated guide layout
                    // and added to the frame.
                    firstContent = getLayoutInflater().inflate(
                            R.layout.first_add_circle_layout, null)
                            .findViewById(R.id.first_content);
                    firstContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(firstContent);
                            MyPreferences.setIsGuided(
                                    getApplicationContext(),
                                    TopicsFragmentActivity.this.getClass()
                                            .getName());
                        }
                    });
                    frameLayout.addView(firstContent);
                }
            }
        }
    }

    private void removeGuideImage() {
        // Does nothing unless addGuideImage has already set both fields; when init reaches this
        // branch they are still null.
        if (frameLayout != null && firstContent != null) {
            frameLayout.addView(firstContent);
        }
    }

    @Override
    public void showFirstAddCircleGuide() {
        addGuideImage();
    }
}
