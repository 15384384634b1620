/*
 * Lets the user search other users by name and add a chosen one to a board's blacklist. Each edit
 * that leaves non-blank text calls switchToLoadView, which shows a spinner and sends search action
 * 320 through the shared ClientEngine. onSuccess parses the reply on the UI thread into
 * mContentData, puts a SearchResultAdapter over it and reveals the list after a delay, or shows
 * the failure view. Tapping a row's add button records its position with setP and sends action 313
 * through addBlack while a dialog shows progress. When that add succeeds, the recorded row is
 * broadcast, removed from mContentData and the list redrawn. Each switchTo method shows one of the
 * loading, content and failure views and hides the other two.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.FollowUserListItem;
import com.lorvotra.model.AppModel.AddOrDelBalck;
import com.lorvotra.model.AppModel.GetTabNotifyDistanceASearchResult;
import com.lorvotra.model.AppModel.TabNotifySearchAllUsers;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Registers itself as the ClientEngine callback for both request kinds, so onSuccess and
 * onRequestFailure branch on the action code to tell search replies from add replies.
 */
public class AddBlackUserActivity extends BaseActivity implements OnItemClickListener,
        TextWatcher, OnClickListener, IRequestDataPacketCallback {
    private ClientEngine mClientEngine;
    private View mContentView;
    private View mLoadView;
    private View mRlFailView;
    private TextView mTvLastSearchBut;
    private View mLlSearch;
    private TextView mEmptyView;
    private ClearEditText mEtSearch;
    private RefreshListView mListView;
    private TextView mTvCancel;
    private View mImageFailBut;
    private ImageView mAnimationView;
    /**
     * Rows of the latest search. It starts empty and is replaced by each parsed reply. The
     * adapter's getView and the add-success handler both index into it by position.
     */
    private List<FollowUserListItem> mContentData = new ArrayList<FollowUserListItem>();
    private SearchResultAdapter mSearchResultAdapter;
    private View mSearchResult;
    /**
     * Built anew by each addBlack call and null until the first add starts, which is why the
     * search-failure path checks it before use.
     */
    private CustomDialog mPDialog;
    public static final String KEY_MODEL = "model";
    public static final String KEY_MODEL_USERNAME = "username";
    public static final String KEY_KEYWORD = "keyword";
    public static final String SEARCH_KEYWORD = "searchKeyword";
    public static final String IS_FROM_NOTIFY_SEARCH = "isFromNotifySearch";
    private Context mContext;
    /**
     * Board whose blacklist is edited; its mId is sent with every add request.
     */
    private BoardListItem mBoardListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_add_black_users);
        mContext = this;
        // findView must run before initData, because initData attaches listeners to mEtSearch and
        // mListView.
        findView();
        initData();
    }

    /**
     * The loading and failure labels are only looked up into locals. Only the cancel button and
     * the retry image get this activity as click listener.
     */
    private void findView() {
        mLlSearch = findViewById(R.id.ll_seach);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mSearchResult = findViewById(R.id.f_search_result);
        mTvCancel.setOnClickListener(AddBlackUserActivity.this);
        mEtSearch = (ClearEditText) findViewById(R.id.filter_edit);
        mContentView = findViewById(R.id.content_view);
        mListView = (RefreshListView) findViewById(R.id.listview);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mLoadView = findViewById(R.id.loading);
        TextView tvLoading = (TextView) findViewById(R.id.tv_loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mRlFailView = findViewById(R.id.rl_fail);
        TextView tvFailToContact = (TextView) findViewById(R.id.tv_failtocontact);
        TextView tvCheckNet = (TextView) findViewById(R.id.tv_check_net);
        mImageFailBut = findViewById(R.id.image_fail);
        mImageFailBut.setOnClickListener(AddBlackUserActivity.this);

    }

    private void initData() {
        mClientEngine = ClientEngine.getInstance(mContext);

        // The launching intent must carry a BoardListItem under "boardlistitem"; without it the
        // field stays null and reading its mId in addBlack throws.
        mBoardListItem = (BoardListItem) getIntent().getSerializableExtra(
                "boardlistitem");

        mEtSearch.addTextChangedListener(AddBlackUserActivity.this);
        mEtSearch.requestFocus();
        InputUtil.ShowKeyboard(mEtSearch);
        // Touching the list hides the keyboard and drops focus from the box. Returning false lets
        // the list still handle the touch for scrolling and row clicks.
        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputUtil.HideKeyboard(mEtSearch);
                mEtSearch.clearFocus();
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Runs on every edit, so each keystroke that leaves non-blank text starts a new search. Input
     * is trimmed, so a box holding only spaces counts as empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.length() > 0) {
            mSearchResult.setVisibility(View.VISIBLE);
            switchToLoadView(keyword, KEY_MODEL_USERNAME);
        } else {
            // Clearing the box hides the result panel and any spinner or error left from the last
            // search.
            mSearchResult.setVisibility(View.GONE);
            if (mRlFailView.getVisibility() == View.VISIBLE) {
                mRlFailView.setVisibility(View.GONE);
            }
            if (mLoadView.getVisibility() == View.VISIBLE) {
                mLoadView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first event of a back press (repeat count 0), so holding the key does
        // not finish twice. The exit matches the cancel button: hide the keyboard, finish, play
        // the transition.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            InputUtil.HideKeyboard(mEtSearch);
            finish();
            UiUtils.rightIn(mContext);
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_job:
                mEtSearch.setText(mTvLastSearchBut.getText());
                mEtSearch.setSelection(mTvLastSearchBut.getText().length());
                break;
            case R.id.tv_cancel:
                InputUtil.HideKeyboard(mEtSearch);
                finish();
                UiUtils.rightIn(mContext);
                break;
            // Retry from the failure view reruns the search with the box's current text.
            case R.id.image_fail:
                onRefreshing();
                break;
            default:
                break;
        }

    }

    /**
     * Same check as onTextChanged, but with an empty box it shows a toast asking for a search
     * keyword instead of sending a request.
     */
    private void onRefreshing() {
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.length() > 0) {
            mSearchResult.setVisibility(View.VISIBLE);
            switchToLoadView(keyword, KEY_MODEL_USERNAME);
        } else {
            Toast.makeText(mContext, "请输入您要搜索的关键词", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        mClientEngine.cancelTask(this.mContext);
        super.onDestroy();
    }

    /**
     * The spinner keeps turning until switchToContentView or switchToFailView clears its
     * animation.
     */
    public void switchToLoadView(String keyword, String model) {

        mRlFailView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.roraterepeat); // 旋转图片
        // A linear interpolator keeps the rotation at constant speed. The default interpolator
        // eases in and out, so each repeated turn would slow at its ends.
        LinearInterpolator lin = new LinearInterpolator(); // 速率控制器
        mAnimation.setInterpolator(lin); // 绑定速率控制器
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        startNetRequest(keyword, model);
    }

    /**
     * Needs a logged-in user, since the token comes from the stored login result. Both callers
     * pass KEY_MODEL_USERNAME as model.
     */
    public void startNetRequest(String keyword, String model) {
        TabNotifySearchAllUsers object = AppModelBuilder.buildTabNotifySearch(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,
                keyword, model);
        BaseRequestPacket packet = new BaseRequestPacket();
        // Action 320 is the code that onSuccess and onRequestFailure test to recognise search
        // replies.
        packet.action = 320;

        packet.object = object;
        // The reply to an earlier keyword is dropped, so it cannot replace the current results.
        mClientEngine.cancelTask(mContext);
        mClientEngine.httpGetRequestEx(packet, this);// 发起网络请求
    }

    public void switchToContentView() {
        mRlFailView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mAnimationView.clearAnimation();
    }

    /**
     * Installs a new adapter over data after each successful search. The list shows mEmptyView
     * when data has no rows.
     */
    private void getData(List<FollowUserListItem> data) {

        mSearchResultAdapter = new SearchResultAdapter(AddBlackUserActivity.this, data);
        mListView.setAdapter(mSearchResultAdapter);
        mListView.setEmptyView(mEmptyView);
        // Rows open PaitouActivity with the row user's mId under "uid". The item is read back from
        // the adapter by position.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                InputUtil.HideKeyboard(mEtSearch);
                FollowUserListItem item = (FollowUserListItem) ((Adapter) parent
                        .getAdapter()).getItem(position);
                Intent intent = new Intent();
                intent.setClass(mContext, PaitouActivity.class);
                intent.putExtra("uid", item.mId);
                startActivity(intent);
                UiUtils.LeftIn(mContext);
            }
        });
    }

    /**
     * Unlike switchToContentView, this also hides the spinner image.
     */
    public void switchToFailView() {
        mRlFailView.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
    }

    /**
     * Declared as an inner class so getView and the add button can reach mContentData and addBlack
     * of the activity.
     */
    class SearchResultAdapter extends BaseAdapter {
        private Context mContext;
        private List<FollowUserListItem> data;
        private DisplayImageOptions options;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Position of the row whose add button was last pressed. onSuccess reads it after an add
         * succeeds to find the row to remove.
         */
        private int p;

        public int getP() {
            return p;
        }

        public void setP(int p) {
            this.p = p;
        }

        public SearchResultAdapter(Context context, List<FollowUserListItem> data) {
            mContext = context;
            this.data = data;
            // Empty or failed avatar URLs show the default avatar. Resetting before loading clears
            // a recycled row's old picture. RGB_565 uses 2 bytes per pixel instead of 4, so a
            // 100×100 avatar takes 20,000 bytes rather than 40,000. Loaded images fade in over 300
            // ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar)
                    .resetViewBeforeLoading(true).cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }

        /**
         * Called after a successful add with the shortened list.
         */
        public void refreshData(List<AppListItem.FollowUserListItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public FollowUserListItem getItem(int pos) {
            return data.get(pos);

        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        class ViewHolder {
            public RoundedImageView avatar;
            public TextView tvName;
            public TextView tvCompany;
            public ImageView imageCompany;
            public TextView tvTrade, tvJob;
            public View addBlack;
            public View llTradeJob;
        }

        /**
         * Shared holder field, reassigned on every getView call and used only within that call.
         */
        ViewHolder holder = null;

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Rows come from mContentData while getCount uses the adapter's own list. getData and
            // refreshData always pass mContentData, so both name the same list and count and rows
            // agree.
            final FollowUserListItem userListItem = mContentData
                    .get(pos);
            // Inflating with a null parent ignores the layout params of the row's root. A reused
            // row keeps its holder in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.search_un_black_list_item, null);
                holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
                holder.tvJob = (TextView) convertView.findViewById(R.id.tv_job);
                holder.llTradeJob = convertView.findViewById(R.id.ll_job_trade);
                holder.tvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
                holder.addBlack = convertView.findViewById(R.id.rl_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String avatar = userListItem.mAvatar;
            holder.avatar.setTag(avatar);
            imageLoader.displayImage(avatar, holder.avatar, options);
            holder.tvName.setText(userListItem.mUserName);
            // mTrade must be non-null here. When it is empty the whole trade-and-job row is
            // hidden, so the job never shows alone.
            if (userListItem.mTrade.equals("")) {
                holder.llTradeJob.setVisibility(View.GONE);
            } else {
                holder.llTradeJob.setVisibility(View.VISIBLE);
                holder.tvJob.setText(userListItem.mJob);
                holder.tvTrade.setText(userListItem.mTrade);

            }
            // Copied to a final local for the listener. The listener is set again on each bind, so
            // a recycled view acts on the row it now shows.
            final int position = pos;
            // 添加黑名单
            holder.addBlack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setP(position);
                    addBlack(userListItem);
                }
            });
            return convertView;
        }

    }

    @Override
    public void onSuccess(final int requestAction,
                          final ResponseDataPacket dataPacket, Object extra) {
        if (requestAction == 320) {
            // On a non-zero errCode the failure view is shown.
            if (dataPacket.errCode == 0) {
                // Parsing and adapter setup are posted to the UI thread because they touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GetTabNotifyDistanceASearchResult object = new GetTabNotifyDistanceASearchResult();
                        try {
                            object.parseJson(dataPacket.data, requestAction);
                            // The parsed list becomes both the shared mContentData and the new
                            // adapter's data.
                            mContentData = object.mDataList;
                            getData(mContentData);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            switchToFailView();
                        }
                    }
                });

                // Content is shown 1000 ms after success, independent of the posted parse. If
                // parsing throws, the failure view is shown and stays in place of the content.
                CountDownTimer downTimer = new CountDownTimer(1 * 1000, 200) {
                    // onTick is empty in every timer here. Each timer serves only as a one-shot
                    // delay ending in onFinish.
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (mRlFailView.getVisibility() != View.VISIBLE) {
                            switchToContentView();
                        }
                    }
                };
                downTimer.start();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchToFailView();
                    }
                });
            }
        } else if (requestAction == 313) {
            // Add reply. Both outcomes wait 600 ms, retitle the dialog, then close it 100 ms
            // later, so the result shows for about 100 ms.
            if (dataPacket.errCode == 0) {
                // 成功
                CountDownTimer timer = new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // The "added successfully" title replaces "adding...", and the cancel
                        // button is hidden.
                        mPDialog.setTitleText("添加成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);

                        CountDownTimer downTimer = new CountDownTimer(100, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                // Uses the position recorded by setP when the add button was
                                // tapped. Example: tapping row 2 of 5 sets p to 2, so item 2 is
                                // broadcast and removed here and the list redraws with 4 rows.
                                int position = mSearchResultAdapter.getP();
                                FollowUserListItem item = mContentData.get(position);
                                Intent intent = new Intent();
                                // Announces the added user to broadcast receivers, with the item
                                // carried under "FollowUserListItem".
                                intent.setAction("com.lorvotra.circle.add.blacklist.action");
                                intent.putExtra("FollowUserListItem", item);
                                sendBroadcast(intent);
                                // Removes by object rather than index. The item was fetched first,
                                // so the row that was broadcast is the row removed.
                                mContentData.remove(item);
                                mSearchResultAdapter.refreshData(mContentData);
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                }
                            }
                        };
                        downTimer.start();
                    }
                };
                timer.start();
            } else {
                // 失败亦或是不成功
                CountDownTimer timer = new CountDownTimer(600, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // On a server-side failure, the server's msg text is shown in the dialog
                        // before it closes.
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        CountDownTimer downTimer = new CountDownTimer(100, 100) {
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
                        downTimer.start();
                    }
                };
                timer.start();
            }
        }
    }

    @Override
    public void onRequestFailure(int requestAction, String content,
                                 Object extra) {
        // Search failures and add failures are handled here.
        if (requestAction == 313) {
            // An add that fails at the network level only shows a toast and closes the dialog at
            // once, without the delayed retitle used for server-side failures.
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
            if (mPDialog != null && mPDialog.isShowing()) {
                mPDialog.dismiss();
            }
        }
        if (requestAction == 320) {
            // Search network failure: after 600 ms a dialog left by an earlier add is retitled as
            // a network error. After another 1000 ms the failure view appears, about 1.6 s in all.
            CountDownTimer timer = new CountDownTimer(600, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // the dialog only exists once a user has been added
                    if (mPDialog != null) {
                        mPDialog.setTitleText("网络错误").changeAlertType(1);
                        mPDialog.showCancelButton(false);
                    }
                    CountDownTimer downTimer = new CountDownTimer(1000, 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            switchToFailView();
                            // Dismisses only if the dialog is still showing, so a dialog already
                            // closed by an add reply is left alone.
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                            }
                        }
                    };
                    downTimer.start();
                }
            };
            timer.start();
        }
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content,
                                 Object extra) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Called from a row's add button after setP has recorded its position. Each call builds a
     * fresh dialog and replaces the reference to any earlier one.
     */
    private void addBlack(FollowUserListItem userListItem) {
        // The dialog cannot be cancelled by the user. onSuccess or onRequestFailure dismiss it.
        mPDialog = new CustomDialog(mContext,
                5).setTitleText("正在添加...");
        mPDialog.show();
        mPDialog.setCancelable(false);
        // Sends the login token, the board's id and the chosen user's id, both ids converted to
        // strings.
        AddOrDelBalck object = AppModelBuilder.buildAddOrDelBalck(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(((BoardListItem) mBoardListItem).mId), String.valueOf(userListItem.mId));
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 313;
        packet.object = object;
        // Unlike startNetRequest, no cancelTask call precedes this send. The reply comes back as
        // action 313.
        mClientEngine.httpGetRequestEx(packet, this);// 发起网络请求
    }

}
