/*
 * A user search screen driven by one edit box: any non-empty text hides the keyword-suggestion
 * panel, shows a spinning loading panel and sends a request through the shared ClientEngine, while
 * clearing the text brings the suggestion panel back. The preset keyword grid and the tv_job
 * button only fill the edit box, and that change then runs the same text-change path. Replies come
 * back through the IRequestDataPacketCallback methods. These switch among the loading, content and
 * fail panels and bind a result list, where tapping a row opens a private chat and tapping an
 * avatar opens a profile screen. Pending requests for this Context are cancelled before each new
 * request and again in onDestroy.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomTradesGridView;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity itself handles grid clicks, text changes, button clicks and network callbacks, so
 * it registers `this` for each of these roles instead of creating separate listener objects.
 */
public class TabNotifySearchUserActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher,
        View.OnClickListener, IRequestDataPacketCallback {

    private Context mContext;
    private ClearEditText mEtSearch;
    private CustomTradesGridView mGridView;
    private SearchContentAdapter mAdapter;
    private View mLlSearch;
    private TextView mTvCancel;
    private View mRlSearchNotice;
    private View mSearchResult;
    /**
     * Filled from searchName in initData. The same list instance is handed to
     * SearchContentAdapter, so grid positions index straight into it.
     */
    private ArrayList<NotifySearchContent> mContent;
    /**
     * Despite its name, this is the tv_job view; clicking it copies its current text into the
     * search box.
     */
    private TextView mTvLastSearchBut;

    /**
     * 是否是通知搜索
     */
    public static final String IS_FROM_NOTIFY_SEARCH = "isFromNotifySearch";
    public static final String SEARCH_KEYWORD = "searchKeyword";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_MODEL = "model";
    public static final String KEY_MODEL_USERNAME = "username";
    public static final String KEY_MODEL_COMPANY = "company";
    public static final String KEY_MODEL_JOB = "job";
    public static final String KEY_MODEL_ALL = "all";
    /**
     * Eight preset keywords, shown in the grid in this order. Grid position i maps to
     * searchName[i] through mContent.
     */
    private String[] searchName = { "运营", "设计", "产品", "市场", "外贸", "金融", "销售", "咨询" };

    private ClientEngine mClientEngine;

    // 搜索结果展示
    private View mContentView;
    private RefreshListView mListView;
    private TextView mEmptyView;
    private View mLoadView;
    private ImageView mAnimationView;
    private View mRlFailView;
    /**
     * Starts as an empty list, so it is never null before the first reply. Each successful parse
     * replaces it with the parsed list.
     */
    private List<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();
    private SearchResultAdapter mSearchResultAdapter;
    private View mImageFailBut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_notify_search_users);
        UmengAgent.onEvent(this, "tab_notify_seach");
        mContext = this;
        // findView must run before initData, because initData attaches adapters and listeners to
        // the views that findView looks up.
        findView();
        initData();
    }

    private void findView() {
        mLlSearch = findViewById(R.id.ll_seach);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRlSearchNotice = findViewById(R.id.rl_search_notice);
        mSearchResult = findViewById(R.id.f_search_result);
        mTvLastSearchBut = (TextView) findViewById(R.id.tv_job);
        mTvLastSearchBut.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mEtSearch = (ClearEditText) findViewById(R.id.filter_edit);
        @SuppressWarnings("unused")
        TextView mTvSeach = (TextView) findViewById(R.id.tv_all_search);
        mGridView = (CustomTradesGridView) findViewById(R.id.gv_content);
        mContentView = findViewById(R.id.content_view);
        mListView = (RefreshListView) findViewById(R.id.listview);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mLoadView = findViewById(R.id.loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mRlFailView = findViewById(R.id.rl_fail);
        @SuppressWarnings("unused")
        TextView mFailtoContact = (TextView) findViewById(R.id.tv_failtocontact);
        @SuppressWarnings("unused")
        TextView mTvCheckNet = (TextView) findViewById(R.id.tv_check_net);
        mImageFailBut = findViewById(R.id.image_fail);
        mImageFailBut.setOnClickListener(this);
    }

    private void setSearchContent() {
        for (int i = 0; i < searchName.length; i++) {
            NotifySearchContent content = new NotifySearchContent(searchName[i]);
            mContent.add(content);
        }
    }

    private void initData() {
        // The same mContext is later passed to cancelTask in startNetRequest and onDestroy.
        mClientEngine = ClientEngine.getInstance(mContext);
        mContent = new ArrayList<NotifySearchContent>();
        // mContent has to exist before this call, because setSearchContent adds to it; otherwise a
        // NullPointerException is thrown.
        setSearchContent();
        mAdapter = new SearchContentAdapter(mContext, mContent);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mEtSearch.addTextChangedListener(this);
        // Touching the result list hides the keyboard and drops focus from the edit box. Returning
        // false leaves the touch event to the list, so scrolling and row clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputUtil.HideKeyboard(mEtSearch);
                mEtSearch.clearFocus();
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotifySearchContent item = mAdapter.getItem(position);
        // Only the text is set here; the onTextChanged call it triggers is what starts the search.
        // setSelection then moves the cursor to the end, so a two-character keyword leaves the
        // cursor at index 2.
        mEtSearch.setText(item.getSearchKeyword());
        mEtSearch.setSelection(item.getSearchKeyword().length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field and trims it rather than using s, so input of only spaces counts
        // as empty. For example, "  " trims to "" and restores the suggestion panel without
        // sending a request. Every non-empty change, such as each keystroke, starts a new request.
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.length() > 0) {
            mTvCancel.setTextColor(getResources().getColor(R.color.theme_color));
            mSearchResult.setVisibility(View.VISIBLE);
            mRlSearchNotice.setVisibility(View.GONE);
            switchToLoadView(keyword, KEY_MODEL_ALL);

        } else {
            // The empty branch hides the whole mSearchResult container, along with any fail or
            // loading panel, so the content list needs no separate handling here.
            mTvCancel.setTextColor(getResources().getColor(R.color.common_gray));
            mSearchResult.setVisibility(View.GONE);
            if (mRlFailView.getVisibility() == View.VISIBLE) {
                mRlFailView.setVisibility(View.GONE);
            }
            if (mLoadView.getVisibility() == View.VISIBLE) {
                mLoadView.setVisibility(View.GONE);
            }
            mRlSearchNotice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0), so key repeats from a held key do
        // nothing. The transition runs right after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            InputUtil.HideKeyboard(mEtSearch);
            finish();
            UiUtils.rightIn(mContext);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_job:
                // Copies the button's text into the field and puts the cursor after its last
                // character; the text change then starts the search.
                mEtSearch.setText(mTvLastSearchBut.getText());
                mEtSearch.setSelection(mTvLastSearchBut.getText().length());
                break;
            case R.id.tv_cancel:
                InputUtil.HideKeyboard(mEtSearch);
                finish();
                UiUtils.rightIn(mContext);
                break;
            case R.id.image_fail:
                // The retry image on the fail panel reruns the search for the current text.
                onRefreshing();
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the non-empty branch of onTextChanged but leaves the cancel text colour unchanged.
     * With an empty field it shows a short toast instead of sending a request.
     */
    private void onRefreshing() {
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.length() > 0) {
            mSearchResult.setVisibility(View.VISIBLE);
            mRlSearchNotice.setVisibility(View.GONE);
            switchToLoadView(keyword, KEY_MODEL_ALL);
        } else {
            Toast.makeText(mContext, "请输入您要搜索的关键词", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Outstanding requests for mContext are cancelled before the activity is torn down.
        mClientEngine.cancelTask(mContext);
        super.onDestroy();
    }

    /**
     * Binds the preset keyword grid. It reads the list it was given, which is the activity's
     * mContent, and never copies it.
     */
    class SearchContentAdapter extends BaseAdapter {

        private ArrayList<NotifySearchContent> mContent;
        /**
         * Holds whichever holder was bound most recently; it is only meaningful inside a single
         * getView call.
         */
        private ViewHoler holer;
        private LayoutInflater inflater;
        @SuppressWarnings("unused")
        private Context mContext;

        public SearchContentAdapter(Context mContext, ArrayList<NotifySearchContent> mContent) {
            this.mContent = mContent;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mContent.size();
        }

        @Override
        public NotifySearchContent getItem(int position) {
            return mContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            NotifySearchContent item = getItem(position);
            // A null converView means no recycled row is available, so a new one is inflated and
            // its holder is stored as the tag. Recycled rows reuse that tag.
            if (converView == null) {
                holer = new ViewHoler();
                converView = inflater.inflate(R.layout.search_user_item, null);
                holer.keyword = (TextView) converView.findViewById(R.id.text_search_user);
                converView.setTag(holer);
            } else {
                holer = (ViewHoler) converView.getTag();
            }
            holer.keyword.setText(item.getSearchKeyword());
            return converView;
        }

        class ViewHoler {
            private TextView keyword;
        }
    }

    /**
     * Holds one preset keyword for the grid.
     */
    class NotifySearchContent {

        public NotifySearchContent(String searchName) {
            this.keyword = searchName;
        }

        public String getSearchKeyword() {
            return keyword;
        }

        public void setSearchKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String keyword;

    }

    /**
     * Sets the panels to the loading state and starts the repeating rotation, and only then sends
     * the request. The animation is loaded fresh and restarted on every call.
     */
    public void switchToLoadView(String keyword, String model) {
        mRlFailView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        startNetRequest(keyword, model);
    }

    public void startNetRequest(String keyword, String model) {
        // Builds the request from the logged-in user's token, so a login result must be present
        // before any search; otherwise reading mToken throws. The model argument is passed
        // straight through; in the code shown it is always KEY_MODEL_ALL.
        AppModel.TabNotifySearchAllUsers searchAllUsers = AppModelBuilder.buildTabNotifySearch(
                LorvotraApplication.getInstance().getUserLoginResult().mToken, keyword, model);
        BaseRequestPacket bodyP = new BaseRequestPacket();
        bodyP.action = 294;
        bodyP.object = searchAllUsers;
        // Any earlier request for this Context is cancelled before the new one is sent.
        mClientEngine.cancelTask(mContext);
        mClientEngine.httpGetRequestEx(bodyP, this);
    }

    public void switchToContentView() {
        mRlFailView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        // clearAnimation stops the rotation started in switchToLoadView.
        mAnimationView.clearAnimation();
    }

    private void getData(List<AppListItem.FollowUserListItem> data) {
        // Each successful reply creates a new adapter and a new click listener; refreshData is not
        // used for this. setEmptyView makes mEmptyView show in place of the list when the parsed
        // list has zero items.
        mSearchResultAdapter = new SearchResultAdapter(mContext, data);
        mListView.setAdapter(mSearchResultAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputUtil.HideKeyboard(mEtSearch);
                // The row is taken from the list's own adapter. Its numeric mId becomes the chat
                // target id as a string, with mUserName as the title, and a chat is only started
                // when RongIM.getInstance() is non-null.
                AppListItem.FollowUserListItem item = (AppListItem.FollowUserListItem) parent.getAdapter().getItem(position);
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance()
                            .startPrivateChat(mContext, String.valueOf(item.mId), item.mUserName);
                }
            }
        });
    }

    /**
     * Unlike switchToContentView, this also hides the animation view after stopping the rotation.
     */
    public void switchToFailView() {
        mRlFailView.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(final int requestAction, final ResponseDataPacket dataPacket, Object extra) {
        // The network layer may call back off the UI thread, so parsing and adapter setup are
        // posted with runOnUiThread. Action 294 with errCode 0 is parsed; action 294 with any other
        // error code shows the fail view. Other actions are ignored.
        if (requestAction == 294 && dataPacket.errCode == 0) {
            TabNotifySearchUserActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // parseJson fills mDataList from the raw response data and throws
                    // JSONException on malformed input.
                    AppModel.GetTabNotifyDistanceASearchResult object = new AppModel.GetTabNotifyDistanceASearchResult();
                    try {
                        object.parseJson(dataPacket.data, requestAction);
                        mContentData = object.mDataList;
                        getData(mContentData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        switchToFailView();
                    }
                }
            });
            // The content view is revealed after a fixed 1000 ms delay, independent of the posted
            // parsing. If parsing throws, the fail view is shown and the content view stays hidden.
            CountDownTimer timer = new CountDownTimer(1000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // If parsing failed during the one-second wait, the fail view is already
                    // showing, and this check keeps it in place.
                    if (mRlFailView.getVisibility() != View.VISIBLE) {
                        switchToContentView();
                    }
                }
            };
            timer.start();
        } else if (requestAction == 294) {
            TabNotifySearchUserActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchToFailView();
                }
            });
        }
    }

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        // Only action 294 is handled. The fail view appears after a 600 ms countdown, so the
        // spinner stays visible for at least that long; onTick does nothing, and only onFinish
        // matters.
        if (requestAction == 294) {
            CountDownTimer timer = new CountDownTimer(600, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    switchToFailView();
                }
            };
            timer.start();
        }
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {
    }

    /**
     * Binds one row per found user: avatar, name, an optional job/trade line and an optional
     * company line.
     */
    class SearchResultAdapter extends BaseAdapter {
        private Context mContext;
        ViewHolder holder = null;
        private DisplayImageOptions options;
        private List<AppListItem.FollowUserListItem> data;
        protected ImageLoader imageLoader = ImageLoader.getInstance();

        public SearchResultAdapter(Context context, List<AppListItem.FollowUserListItem> data) {
            this.mContext = context;
            this.data = data;
            // Avatars with an empty or failing URL fall back to default_avatar.
            // resetViewBeforeLoading clears a recycled row's old image first, RGB_565 uses two
            // bytes per pixel, and each image fades in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar).resetViewBeforeLoading(true).cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }

        public void refreshData(List<AppListItem.FollowUserListItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AppListItem.FollowUserListItem getItem(int pos) {
            return data.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            final AppListItem.FollowUserListItem userListItem = mContentData.get(pos);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_notify_distance_item,
                        null);
                holder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.llTradeJob = convertView.findViewById(R.id.ll_job_trade);
                holder.tvJob = (TextView) convertView.findViewById(R.id.tv_job);
                holder.tvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
                holder.imageCompany = (ImageView) convertView.findViewById(R.id.image_company);
                holder.rlCompany = convertView.findViewById(R.id.rl_company);
                holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String avatar = userListItem.mAvatar;
            // The avatar URL is stored as the image view's tag before loading starts.
            holder.avatar.setTag(avatar);
            imageLoader.displayImage(avatar, holder.avatar, options);
            // A new listener is attached on every bind and captures this row's userListItem, so a
            // recycled view opens the profile of the user it is showing now. The user id goes in
            // the "uid" extra.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toPaiTou = new Intent();
                    toPaiTou.setClass(mContext, PaitouActivity.class);
                    toPaiTou.putExtra("uid", userListItem.mId);
                    startActivity(toPaiTou);
                    UiUtils.LeftIn(mContext);
                }
            });
            holder.tvName.setText(userListItem.mUserName);
            // When mTrade is empty, the whole job/trade block is hidden and neither text is set.
            // Otherwise both mJob and mTrade are written.
            if (userListItem.mTrade.equals("")) {
                holder.llTradeJob.setVisibility(View.GONE);
            } else {
                holder.llTradeJob.setVisibility(View.VISIBLE);
                holder.tvJob.setText(userListItem.mJob);
                holder.tvTrade.setText(userListItem.mTrade);
            }
            // The company line is shown only when mCompany is neither empty nor null.
            // "".equals(null) returns false, so the empty check cannot throw before the null check
            // runs.
            if (!"".equals(userListItem.mCompany) && userListItem.mCompany != null) {
                holder.rlCompany.setVisibility(View.VISIBLE);
                holder.tvCompany.setText(userListItem.mCompany);
            } else {
                holder.rlCompany.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         * imageCompany is looked up but never set in getView.
         */
        class ViewHolder {
            public RoundedImageView avatar;
            public TextView tvName;
            public View llTradeJob;
            public TextView tvJob;
            public TextView tvTrade;
            public ImageView imageCompany;
            public View rlCompany;
            public TextView tvCompany;
        }

    }
}
