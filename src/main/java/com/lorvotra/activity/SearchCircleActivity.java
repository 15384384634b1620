/*
 * Searches circles by keyword as the user types, and lets the user join or leave a circle from the
 * result list. Each text change with a non-empty trimmed keyword goes through switchToLoadView,
 * which sends a search request. Its reply passes an anonymous callback that drops stale keywords,
 * then reaches onSuccess, which after a short timer builds a fresh MoreCircleAdapter from the
 * parsed result. Tapping a row's add or exit button stores the row position in the adapter, keeps
 * that row's spinner and button views in fields, and sends a follow or unfollow request. That
 * reply updates those views, broadcasts the new follow state and re-runs the search, while tapping
 * the row itself stores a BoardListItem in the CircleListSeek singleton and opens a topics screen.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.MoreCircleListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.RoundAngleImageView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own callback for follow and unfollow requests (actions 21 and 22). Search requests
 * (action 150) reach its callbacks only through the filtering wrapper in startNetRequest. Its
 * click, text, touch and item-click listeners are all wired to itself in findView, init and
 * getData.
 */
public class SearchCircleActivity extends BaseActivity implements IRequestDataPacketCallback, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, View.OnTouchListener {
    public static final String TAG = "SearchCircleActivity";
    private ListView mListView;
    /**
     * Rows shown by the adapter. Each parsed search result replaces this list in getData, and the
     * adapter's stored position indexes it when a follow or unfollow reply arrives.
     */
    private ArrayList<AppListItem.MoreCircleListItem> mCircleItem = new ArrayList<AppListItem.MoreCircleListItem>();
    private LinearLayout mContentView;
    private ImageView mAnimationView;
    private LinearLayout mLoadView;
    private TextView mTvBack;
    private MoreCircleAdapter mCircleAdapter;
    private CustomDialog mPDialog;
    private Context mContext;
    private ClientEngine mClientEngine;
    /**
     * Result of the latest successful search reply. getData reads its circle list, so it must be
     * parsed before switchToContentView runs.
     */
    private AppModel.GetCircleResult mCircleResult;
    private View mRlFailView;
    private View mImageFailBut;
    private ClearEditText mEtSeach;
    private TextView mEmptyView;
    /**
     * Spinner and button of the row whose follow or unfollow request is in flight, found by tag in
     * follow or unfollow. The reply and failure handlers for actions 21 and 22 read both, so those
     * handlers rely on follow or unfollow having run first.
     */
    private ImageView addAnimationView;
    private ImageView mImageAddOrExitCircle;
    private FollowChangeReceiver mFollowChangeReceiver;
    private BoardListItem mBoardListItem;
    private boolean onclick;
    /**
     * Names of circles whose add button was tapped on this screen, recorded before the request is
     * sent. goTopicsActivity passes the guide flag only for these names, and a circle added twice
     * appears twice.
     */
    private ArrayList<String> mFirstAddCircleBoardNames;
    /**
     * Set true by a successful follow reply and false by a successful unfollow reply, so it holds
     * the outcome of the latest such reply, whichever circle that was.
     */
    private boolean isNeedShowAddCircleGuide;
    /**
     * True while the trimmed search text is empty. A delayed search reply checks it when its timer
     * ends, so clearing the field during the 400 ms wait hides every panel instead of showing
     * results.
     */
    private boolean isEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_circle);
        // findView must run before init, since init attaches listeners to the views it looks up.
        findView();
        init();
    }

    private void findView() {
        mListView = (ListView) findViewById(R.id.listview);
        mLoadView = (LinearLayout) findViewById(R.id.loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mContentView = (LinearLayout) findViewById(R.id.content_view);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mEtSeach = (ClearEditText) findViewById(R.id.filter_edit);
        mTvBack = (TextView) findViewById(R.id.ll_back);
        mRlFailView = findViewById(R.id.rl_fail);
        TextView failtocontact = (TextView) findViewById(R.id.tv_failtocontact);
        TextView mTvCheckNetWork = (TextView) findViewById(R.id.tv_check_net);
        mImageFailBut = findViewById(R.id.image_fail);
        mImageFailBut.setOnClickListener(this);
    }

    private void init() {
        mContext = this;
        mFirstAddCircleBoardNames = new ArrayList<String>();
        mPDialog = new CustomDialog(mContext);
        mClientEngine = ClientEngine.getInstance(mContext);
        // The receiver refreshes the results when a follow change is broadcast elsewhere;
        // onDestroy unregisters it, pairing with this registration.
        IntentFilter filterFollow = new IntentFilter();
        mFollowChangeReceiver = new FollowChangeReceiver();
        filterFollow.addAction("com.lorvotra.actio.addfollow.Changed");
        registerReceiver(mFollowChangeReceiver, filterFollow);
        CircleListSeek mContentCache = CircleListSeek.getInstance();
        mBoardListItem = mContentCache.getmTypeItem();
        // Focus and the keyboard go to the search field at once, so the screen opens ready for
        // typing.
        mEtSeach.requestFocus();
        InputUtil.ShowKeyboard(mEtSeach);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the screen finishes and the right-in transition
                // runs.
                InputUtil.HideKeyboard(mEtSeach);
                finish();
                UiUtils.rightIn(mContext);
            }
        });
        mEtSeach.addTextChangedListener(this);
        // Touching the list hides the keyboard; see onTouch.
        mListView.setOnTouchListener(this);
    }

    /**
     * Shows only the loading panel with a continuously spinning icon, and disables the back text
     * until a reply switches views. Then it sends the search. Both the typing path and the retry
     * path come through here.
     */
    public void switchToLoadView(String keyword) {
        mRlFailView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        mTvBack.setEnabled(false);
        startNetRequest(keyword);
    }

    public void startNetRequest(String keyword) {
        // The request carries the login token from the application and the keyword. Action 150
        // marks it as a search, which is the value onSuccess and onRequestFailure branch on.
        AppModel.GetSearchCircle object = AppModelBuilder.buildSearchCircle(LorvotraApplication.getInstance().getUserLoginResult().mToken, keyword);
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 150;
        packet.object = object;
        // Captured so each wrapper callback can compare the keyword it was sent for with the
        // field's current text. Example: typing "a" then "ab" sends two requests; if the reply for
        // "a" arrives after the field reads "ab", isCurrent returns false, while the "ab" reply
        // passes.
        final String sentKeyword = keyword;
        mClientEngine.httpGetRequestEx(packet, new IRequestDataPacketCallback() {
            // Replies for a keyword that no longer matches the field are dropped.
            private boolean isCurrent() {
                // Callers pass trimmed text, so the trimmed field value is what must match. A
                // reply also passes if the user changed the text and then typed the same keyword
                // back.
                return sentKeyword.equals(mEtSeach.getText().toString().trim());
            }

            @Override
            public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
                if (isCurrent()) {
                    SearchCircleActivity.this.onSuccess(requestAction, dataPacket, extra);
                }
            }

            @Override
            public void onRequestFailure(int requestAction, String content, Object extra) {
                if (isCurrent()) {
                    SearchCircleActivity.this.onRequestFailure(requestAction, content, extra);
                }
            }

            @Override
            public void onAnylizeFailure(int requestAction, String content, Object extra) {
                if (isCurrent()) {
                    SearchCircleActivity.this.onAnylizeFailure(requestAction, content, extra);
                }
            }
        });
    }

    /**
     * Runs only from the search reply timer after mCircleResult has been parsed. It rebuilds the
     * adapter from scratch, so the list shows the newest reply rather than patched rows.
     */
    public void switchToContentView() {
        mRlFailView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mAnimationView.clearAnimation();
        mTvBack.setEnabled(true);
        getData();
    }

    private void getData() {
        // The result's list becomes both this field and the adapter's data, so follow replies that
        // index mCircleItem touch the same objects the rows show.
        mCircleItem = mCircleResult.mMoreCircleListItem;
        Log.e("luluTag", "Search_---" + mCircleItem.size());
        mCircleAdapter = new MoreCircleAdapter(mContext, mCircleItem, imageLoader);
        mListView.setAdapter(mCircleAdapter);
        // The text says no matching circle was found; the list shows it whenever the result list
        // is empty.
        mEmptyView.setText("没有您搜索的圈子!");
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Used when the search request fails in transport or the server returns a nonzero errCode. The
     * retry image in the fail panel calls onRefreshing.
     */
    public void switchToFailView() {
        mRlFailView.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mTvBack.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mFollowChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
        // Search reply: a zero errCode is parsed into mCircleResult and shown after a 400 ms timer
        // whose ticks do nothing.
        if (requestAction == 150) {
            if (dataPacket.errCode == 0) {
                mCircleResult = new AppModel.GetCircleResult();
                try {
                    // If parsing throws, the exception is only printed and no timer starts, so the
                    // loading panel stays as it was.
                    mCircleResult.parseJson(dataPacket.data);
                    // After 400 ms the view is chosen from isEmpty as it stands then, not as it
                    // was when the request was sent.
                    new CountDownTimer(400, 200) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // The field was cleared during the wait, so the spinner and all three
                            // panels are hidden and back is re-enabled, matching the empty-text
                            // state from onTextChanged.
                            if (isEmpty) {
                                mAnimationView.clearAnimation();
                                mAnimationView.setVisibility(View.GONE);
                                mLoadView.setVisibility(View.GONE);
                                mRlFailView.setVisibility(View.GONE);
                                mContentView.setVisibility(View.GONE);
                                mTvBack.setEnabled(true);
                            } else {
                                switchToContentView();
                            }
                        }
                    }.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On a nonzero errCode the dialog appears after 600 ms with the server message and
                // is dismissed 1000 ms later. The fail panel is shown with it.
                new CountDownTimer(600, 200) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        switchToFailView();
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        mPDialog.show();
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
        } else if (requestAction == 21) {

            // Follow reply. The item updated is the one at the adapter's stored position when the
            // reply arrives, which setPosition last set on a button tap.
            Log.e(TAG, dataPacket.data + "--------BOARD_FOLLOW__MASID");
            Log.e(TAG, dataPacket.errCode + "--------BOARD_FOLLOW__MASID");
            if (dataPacket.errCode == 0) {
                if (mPDialog != null) {
                    // The existing dialog is replaced by a new type-2 dialog whose title says the
                    // add succeeded. It cannot be cancelled, and the timer below dismisses it
                    // after 1000 ms.
                    mPDialog = new CustomDialog(mContext, 2).setTitleText("添加成功");
                    mPDialog.show();
                    mPDialog.setCancelable(false);
                    int  position = mCircleAdapter.getPosition();
                    MoreCircleListItem item = mCircleItem.get(position);
                    Intent intent = new Intent();
                    intent.setAction("com.lorvotra.search.circle.follow.Changed");
                    // The item is marked followed before it is broadcast, so receivers of the
                    // search follow-change action get the new state. The search then re-runs for
                    // the current trimmed text to refresh the list.
                    item.mFollowed=1;
                    intent.putExtra("MoreCircleListItem", item);
                    sendBroadcast(intent);
                    startNetRequest(mEtSeach.getText().toString().trim());
                    isNeedShowAddCircleGuide=true;
                    // After 1000 ms the row spinner stops and the button returns with the exit
                    // icon, matching what getView draws for a followed item.
                    new CountDownTimer(1000, 200) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            addAnimationView.clearAnimation();
                            addAnimationView.setVisibility(View.GONE);
                            mImageAddOrExitCircle.setVisibility(View.VISIBLE);
                            mImageAddOrExitCircle.setImageResource(R.drawable.exit_circle);
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                            }
                        }
                    }.start();
                }
                // Rebinding the rows makes getView reset every visible spinner and draw each
                // button from its item's mFollowed value.
                mCircleAdapter.notifyDataSetChanged();
                onclick = true;
            } else {
                // On a nonzero errCode the spinner is hidden and the button shown again unchanged;
                // the item keeps its old follow state.
                resetFollowButton();
            }

        } else if (requestAction == 22) {
            // Unfollow reply. It mirrors the follow branch, but sets mFollowed to 0, titles the
            // dialog about leaving the circle, restores the add icon and clears the guide flag.
            if (dataPacket.errCode == 0) {
                if (mPDialog != null) {
                    mPDialog = new CustomDialog(mContext, 2).setTitleText("退出圈子");
                    mPDialog.show();
                    mPDialog.setCancelable(false);
                    int  position = mCircleAdapter.getPosition();
                    MoreCircleListItem item = mCircleItem.get(position);
                    Intent intent = new Intent();
                    intent.setAction("com.lorvotra.search.circle.follow.Changed");
                    item.mFollowed=0;
                    intent.putExtra("MoreCircleListItem", item);
                    sendBroadcast(intent);
                    startNetRequest(mEtSeach.getText().toString().trim());
                    isNeedShowAddCircleGuide=false;
                    new CountDownTimer(1000, 200) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            addAnimationView.clearAnimation();
                            addAnimationView.setVisibility(View.GONE);
                            mImageAddOrExitCircle.setVisibility(View.VISIBLE);
                            mImageAddOrExitCircle.setImageResource(R.drawable.circle_elite_add_but);
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                            }
                        }
                    }.start();
                }
                mCircleAdapter.notifyDataSetChanged();
                onclick = true;
            } else {
                resetFollowButton();
            }

        }
    }

    /**
     * Undoes the visual part of follow or unfollow: it stops and hides the row spinner and shows
     * the button with whatever image it had.
     */
    private void resetFollowButton() {
        addAnimationView.clearAnimation();
        addAnimationView.setVisibility(View.GONE);
        mImageAddOrExitCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        // Transport failure. A search shows the fail panel with its retry image; a follow or
        // unfollow restores the row button and shows a short toast saying that adding or leaving
        // the circle failed.
        if (requestAction == 150) {
            switchToFailView();
        } else if (requestAction == 21) {
            resetFollowButton();
            Toast.makeText(mContext, "添加圈子失败", Toast.LENGTH_SHORT).show();
        } else if (requestAction == 22) {
            resetFollowButton();
            Toast.makeText(mContext, "退出圈子失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parse failures are ignored for every action, including search failures that the wrapper in
     * startNetRequest forwards here.
     */
    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        onCircleItemListener(position);
    }

    private void onCircleItemListener(int position) {
        // The list position is reduced by one before the adapter lookup; a tap at list position 3
        // reads adapter item 2.
        MoreCircleListItem item = (MoreCircleListItem) mCircleAdapter.getItem(position - 1);
        // Both branches copy the same fields into a new BoardListItem and differ only in mtag: 2
        // for a followed circle and 3 otherwise. The board and a TopicsListItem wrapping it are
        // stored in the CircleListSeek singleton before the next screen starts.
        if (item.mFollowed == 1) {
            BoardListItem borad = new BoardListItem();
            borad.mId = item.mId;
            borad.mName = item.mName;
            borad.mFollower = item.mFollower;
            borad.mIcon = item.mIcon;
            borad.mTopicNum = item.mTopicnum;
            borad.mtag = 2;
            TopicsListItem itemEx = new TopicsListItem(borad);
            CircleListSeek.getInstance().setmTypeItem(borad);
            CircleListSeek.getInstance().setmInfoItem(itemEx);
            goTopicsActivity(borad);
        } else {
            BoardListItem borad = new BoardListItem();
            borad.mId = item.mId;
            borad.mName = item.mName;
            borad.mFollower = item.mFollower;
            borad.mIcon = item.mIcon;
            borad.mTopicNum = item.mTopicnum;
            borad.mtag = 3;
            TopicsListItem itemEx = new TopicsListItem(borad);
            CircleListSeek.getInstance().setmTypeItem(borad);
            CircleListSeek.getInstance().setmInfoItem(itemEx);
            goTopicsActivity(borad);
        }
    }

    private void goTopicsActivity(BoardListItem borad) {
        Intent intent = new Intent();
        // Board id 3 opens TopicsActivity with no extras; any other id opens
        // TopicsFragmentActivity.
        if (borad.mId == 3) {
            intent.setClass((Activity) mContext, TopicsActivity.class);
        } else {
            intent.setClass((Activity) mContext, TopicsFragmentActivity.class);
            // The guide flag is added only if the user tapped add for this circle's name on this
            // screen. Example: tap add on circle X, the follow succeeds, then tap X's row: the
            // name matches and the extra is true. If a later unfollow of any circle succeeded
            // first, the extra would be false.
            if (mFirstAddCircleBoardNames != null) {

                for (int i = 0; i < mFirstAddCircleBoardNames.size(); i++) {
                    String string = mFirstAddCircleBoardNames.get(i);
                    if (string.equals(borad.mName)) {
                        // putExtra repeats for each matching name with the same value, so
                        // duplicate names in the list have no further effect.
                        intent.putExtra("isNeedShowAddCircleGuide",isNeedShowAddCircleGuide);
                    }
                }
            }

        }

        startActivity(intent);
        UiUtils.LeftIn(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_fail:
                onRefreshing();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press event, not auto-repeats, and finishes with the
        // right-in transition.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            UiUtils.rightIn(mContext);
        }
        return false;
    }

    /**
     * Binds circle rows and holds the position of the last tapped add or exit button. Its list is
     * the same object as the activity's mCircleItem.
     */
    class MoreCircleAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<MoreCircleListItem> mCircleItem;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        /**
         * Index of the row whose add or exit button was tapped last; onSuccess reads it when a
         * follow or unfollow reply arrives.
         */
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MoreCircleAdapter(Context mConetxt, ArrayList<MoreCircleListItem> mCircleItem, ImageLoader imageLoader) {
            this.mContext = mConetxt;
            mContext.getAssets();
            this.mCircleItem = mCircleItem;
            this.imageLoader = imageLoader;
            inflater = LayoutInflater.from(mContext);
            // Each new adapter, one per shown search result, builds this configuration and passes
            // it to the loader's init. It sets a 2 MB LRU memory cache, 50 MB and 100 files on
            // disc with MD5 file names, and LIFO order, so the rows requested most recently load
            // first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext.getApplicationContext())
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .discCacheSize(50 * 1024 * 1024)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .discCacheFileCount(100)
                    .writeDebugLogs()
                    .build();
            imageLoader.init(config);
            // Every row shows the default circle icon while loading, for an empty URI and on
            // failure, and images fade in over 300 ms. RGB_565 uses 2 bytes per pixel instead of
            // 4.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.icon_circle_default)
                    .showImageOnFail(R.drawable.icon_circle_default)
                    .showStubImage(R.drawable.icon_circle_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }

        @Override
        public int getCount() {
            return mCircleItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mCircleItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is created on each call, but for a recycled view the one stored in the
            // view's tag replaces it, so only newly inflated views keep the fresh one.
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.more_circle_seach_right_item, null);
                holder.image = (RoundAngleImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.readme = (TextView) convertView.findViewById(R.id.tv_readme);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.mImageAddOrExitCircle = (ImageView) convertView.findViewById(R.id.image_add_or_exit_circle);
                holder.addAnimation = (ImageView) convertView.findViewById(R.id.tv_add_animation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MoreCircleListItem item = (MoreCircleListItem) getItem(position);
            holder.image.setTag(item.mIcon);
            imageLoader.displayImage(item.mIcon, holder.image, options);
            holder.title.setText(item.mName);
            // The second line shows the follower count with a people unit, a light separator bar,
            // then the topic count with a topics unit, in gray.
            holder.content.setText(Html.fromHtml("<font color=\"#999999\">" + item.mFollower + "</font><font color=\"#999999\">&nbsp;人</font>" +
                    "&nbsp;&nbsp;<font color=\"#bcbcbc\">|</font>&nbsp;&nbsp;<font color=\"#999999\">" + item.mTopicnum
                    + "</font><font color=\"#999999\">&nbsp;主题 </font>"));
            holder.readme.setText(item.mReadme);
            // The spinner is tagged with the circle name and the button with the circle id, so
            // follow and unfollow can find this row's views with findViewWithTag. Rows are
            // recycled, so these tags and the reset below must happen on every bind, or a recycled
            // row would keep another circle's tags and a running spinner.
            holder.addAnimation.setTag(item.mName);
            holder.addAnimation.clearAnimation();
            holder.addAnimation.setVisibility(View.GONE);
            holder.mImageAddOrExitCircle.setTag(item.mId);
            holder.mImageAddOrExitCircle.setVisibility(View.VISIBLE);
            // Listeners capture this position and item. A tap stores the position in the adapter
            // before the request, so the reply can find the item.
            final int pos = position;
            if (item.mFollowed == 0) {
                holder.mImageAddOrExitCircle.setImageResource(R.drawable.circle_elite_add_but);
                holder.mImageAddOrExitCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPosition(pos);
                        // The name is recorded before the request is sent, so it stays in the list
                        // even if the follow fails.
                        mFirstAddCircleBoardNames.add(item.mName);
                        follow(item);
                    }
                });
            } else if (item.mFollowed == 1) {
                holder.mImageAddOrExitCircle.setImageResource(R.drawable.exit_circle);
                holder.mImageAddOrExitCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPosition(pos);
                        unfollow(item);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView addAnimation;
            private RoundAngleImageView image;
            private TextView title;
            private TextView readme;
            private TextView content;
            private ImageView mImageAddOrExitCircle;
        }
    }

    public void follow(MoreCircleListItem item) {
        // findViewWithTag searches the list's rows and returns the first view whose tag equals the
        // name. A view's findViewById also matches the view itself, so this yields the tagged
        // spinner.
        addAnimationView = (ImageView) mListView.findViewWithTag(item.mName).
                findViewById(R.id.tv_add_animation);
        mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag(item.mId).
                findViewById(R.id.image_add_or_exit_circle);
        addAnimationView.setVisibility(View.VISIBLE);
        mImageAddOrExitCircle.setVisibility(View.GONE);
        // The button hides and the spinner turns until the reply, or a failure, restores them.
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        addAnimationView.startAnimation(mAnimation);
        // The circle id is sent as a string with the login token. Action 21 routes the reply to
        // the follow branch of onSuccess, and this activity is the callback directly, so replies
        // are not filtered by keyword.
        AppModel.BoardFollowOrUnFollow object = AppModelBuilder.buildBoardFollowOrUnFollow(String.valueOf(item.mId), LorvotraApplication.getInstance().getUserLoginResult().mToken);
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 21;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    /**
     * Works like follow, except that it uses action 22 and does not record the circle name.
     */
    public void unfollow(MoreCircleListItem item) {
        addAnimationView = (ImageView) mListView.findViewWithTag(item.mName).
                findViewById(R.id.tv_add_animation);
        mImageAddOrExitCircle = (ImageView) mListView.findViewWithTag(item.mId).
                findViewById(R.id.image_add_or_exit_circle);
        addAnimationView.setVisibility(View.VISIBLE);
        mImageAddOrExitCircle.setVisibility(View.GONE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        addAnimationView.startAnimation(mAnimation);
        AppModel.BoardFollowOrUnFollow object = AppModelBuilder.buildBoardFollowOrUnFollow(String.valueOf(item.mId), LorvotraApplication.getInstance().getUserLoginResult().mToken);
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 22;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each change to the trimmed text triggers its own request, so fast typing can send
        // several; the wrapper in startNetRequest drops all but those matching the final text.
        // Whitespace-only input counts as empty.
        String mKeyWord = mEtSeach.getText().toString().trim();
        if (mKeyWord.length() > 0) {
            isEmpty = false;
            // The back text takes the theme colour while a keyword is present and gray when the
            // field is empty.
            mTvBack.setTextColor(getResources().getColor(R.color.theme_color));
            switchToLoadView(mKeyWord);
        } else {
            // For empty text no request is sent: all panels hide and back is re-enabled, undoing
            // the disabled state from a search still loading.
            isEmpty = true;
            mTvBack.setEnabled(true);
            mTvBack.setTextColor(getResources().getColor(R.color.common_gray));
            mLoadView.setVisibility(View.GONE);
            mRlFailView.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Touch down on the list hides the keyboard and drops the field's focus. Returning false
        // leaves the event to the list for scrolling and item clicks.
        switch (arg1.getAction()) {
            case MotionEvent.ACTION_DOWN:
                InputUtil.HideKeyboard(mEtSeach);
                mEtSeach.clearFocus();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }


    /**
     * Retry from the fail panel: repeats the search for the current trimmed text, or shows a toast
     * asking for a keyword when the field is empty.
     */
    private void onRefreshing() {
        String keyword = mEtSeach.getText().toString().trim();

        if (keyword.length() > 0) {
            isEmpty = false;
            switchToLoadView(keyword);
        } else {
            Toast.makeText(mContext,"请输入您要搜索的关键词",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the results when a follow change is broadcast under the add-follow action
     * registered in init.
     */
    public class FollowChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lorvotra.actio.addfollow.Changed")) {
                BoardListItem serializableExtra = (BoardListItem) intent.getSerializableExtra("board");
                // Re-runs the search for the current trimmed field text. This path does not check
                // the length, so an empty field sends an empty keyword.
                startNetRequest(mEtSeach.getText().toString().trim());

            }
        }
    }

}
