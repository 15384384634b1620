/*
 * Shows a list of nearby users. On creation it reads the app-wide latitude and longitude, shows a
 * spinning loading view, and sends an HTTP request through ClientEngine carrying the login token
 * and coordinates under action 293. The onSuccess callback parses the reply on the UI thread,
 * drops the logged-in user by name, installs a TopicAdapter and switches to the content view after
 * a short timer; request or parse errors show a retry view whose button runs the loading path
 * again. Tapping a row opens a RongIM private chat, and tapping an avatar opens PaitouActivity.
 * When the latitude is not positive, a dialog offers the system location settings or leaves the
 * screen.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.RoundedImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TabNotifyDistanceActivity extends BaseActivity implements AdapterView.OnItemClickListener, IRequestDataPacketCallback, HGAlertDlg.HGAlertDlgClickListener, View.OnClickListener {
    private static final String TAG = "TabNotifyDistanceActivity";
    private View mContentView;
    /**
     * Holds this activity, used both as the Context and as the key passed to
     * ClientEngine.cancelTask in onDestroy.
     */
    private TabNotifyDistanceActivity mContext;
    private ClientEngine mClientEngine;
    private ListView mListView;
    private double mLatitude;
    private double mLongitude;
    private ImageView mImageLeft;
    private TopicAdapter mAdapter;
    /**
     * Replaced wholesale by the parsed list on each successful response, and the adapter's getView
     * reads its rows from this field.
     */
    private List<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();
    private View mLoadView;
    private TextView mTvTitle;
    private ImageView mImageMore;
    private View mImageFailBut;
    private View mRlFailView;
    /**
     * Set only by showDialog; both back paths dismiss it, if present, before calling finish.
     */
    private HGAlertDlg dlg;
    private ImageView mAnimationView;
    private View mTitleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_support_user);

        mContext = this;

        // Order matters: initData and switchToLoadView use the view fields filled here, and
        // switchToLoadView needs the coordinates and mClientEngine set by initData before it sends
        // the request.
        findView();
        initData();
        switchToLoadView();
        Log.e(TAG, LorvotraApplication.getInstance().mLatitude + "---" + LorvotraApplication.getInstance().mProvince);
    }

    private void initData() {
        // Coordinates are copied once, so a retry through onRefreshing resends these same values
        // even if the application's copy has changed.
        mLatitude = LorvotraApplication.getInstance().mLatitude;
        mLongitude = LorvotraApplication.getInstance().mLongitude;
        mClientEngine = ClientEngine.getInstance(mContext);

        mListView.setOnItemClickListener(this);

        mTvTitle.setText("距离最近");
        mImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dlg) {
                    dlg.dismiss();
                }
                finish();
                UiUtils.rightIn(mContext);
            }
        });
    }

    private void findView() {
        mTitleBarView = findViewById(R.id.title_bar);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mContentView = findViewById(R.id.content_view);
        mListView = (ListView) findViewById(R.id.listview);
        mLoadView = findViewById(R.id.loading);
        mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
        mTvTitle = (TextView) findViewById(R.id.title_txt);
        mImageMore = (ImageView) findViewById(R.id.more);
        mImageMore.setVisibility(View.GONE);
        //fail view
        mRlFailView = findViewById(R.id.rl_fail);
        TextView mNotDisturb = (TextView) findViewById(R.id.tv_failtocontact);
        TextView mCheckNet = (TextView) findViewById(R.id.tv_check_net);
        //fail view click listener
        mImageFailBut = findViewById(R.id.image_fail);
        // The activity's own onClick matches this view's id and restarts loading.
        mImageFailBut.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Cancels requests issued through mClientEngine under this activity before the base
        // teardown runs.
        mClientEngine.cancelTask(mContext);
        super.onDestroy();
    }

    /**
     * Shows only the loading view with the repeating rotation, sends the request, and then checks
     * the location.
     */
    private void switchToLoadView() {
        mLoadView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mRlFailView.setVisibility(View.GONE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        // The request goes out whatever the coordinates are, so a stored latitude of 0.0 is still
        // sent as "0.0".
        startNetLink(mLatitude, mLongitude);
        // no usable location: ask the user to enable location services
        if (!(mLatitude > 0)) {
            // Example: latitude 0.0 fails the > 0 test, so after 400 ms the dialog opens and the
            // spinner gives way to the content view. The list then shows the empty text until a
            // response replaces it. A negative latitude takes this branch too.
            new CountDownTimer(400, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    showDialog();
                    switchToContentView();
                }
            }.start();
        }
    }

    public void showDialog() {
        dlg = HGAlertDlg.showDlg("无法获取地理位置", "请在系统服务中允许定位服务，用于用户附近漫游等功能 ", TabNotifyDistanceActivity.this, this);
        // tvCancel and tvConfirm are static fields of HGAlertDlg and are relabelled right after
        // showDlg builds the dialog. The button clicks come back to onAlertDlgClicked.
        HGAlertDlg.tvCancel.setText("舍弃");
        HGAlertDlg.tvConfirm.setText("确定");
    }

    /**
     * Registers the shared empty layout with the no-nearby-users text. ListView shows it whenever
     * the adapter is null or has no rows.
     */
    private void setEmptyContentView() {
        LinearLayout llempty = (LinearLayout) findViewById(R.id.ll_empty_view);
        TextView tvEmptyView = (TextView) findViewById(R.id.empty_view);
        TextView tvEmptyContent = (TextView) findViewById(R.id.empty_content);
        tvEmptyView.setText("您当前所在的位置周边暂时没有派代用户");
        tvEmptyContent.setText("快快推荐好友使用吧!");
        mListView.setEmptyView(llempty);
    }

    /**
     * Uses the same three views as setEmptyContentView, but shows the error text and hides the
     * second line.
     */
    private void setEmptyErrContentView() {
        LinearLayout llempty = (LinearLayout) findViewById(R.id.ll_empty_view);
        TextView tvEmptyView = (TextView) findViewById(R.id.empty_view);
        TextView tvEmptyContent = (TextView) findViewById(R.id.empty_content);
        tvEmptyContent.setVisibility(View.GONE);
        tvEmptyView.setText("出错啦！");
        mListView.setEmptyView(llempty);
    }

    /**
     * removeEmptyView runs first and setEmptyContentView last, so the empty view is registered
     * again and ListView recomputes its visibility against the current adapter.
     */
    private void switchToContentView() {
        removeEmptyView();
        mLoadView.setVisibility(View.GONE);
        mRlFailView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        setEmptyContentView();
    }

    /**
     * The empty view is detached here and not registered again, so its text cannot appear behind
     * the retry view.
     */
    private void switchToFailView() {
        removeEmptyView();
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mRlFailView.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the adapter's getItem value, and the instanceof check guards
        // the narrower cast. The chat target is the numeric user id as a string.
        AppListItem.Seach item = (AppListItem.Seach) parent.getItemAtPosition(position);
        if (item instanceof AppListItem.FollowUserListItem) {
            AppListItem.FollowUserListItem userItem = (AppListItem.FollowUserListItem) item;
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().startPrivateChat(mContext, String.valueOf(userItem.mId), userItem.mUserName);
            }
        }
    }

    /**
     * Hiding alone is not enough, because a registered empty view is shown again by ListView
     * whenever the adapter is empty. So it is also unregistered.
     */
    private void removeEmptyView() {
        View empty = mListView.getEmptyView();
        if (empty != null) {
            empty.setVisibility(View.GONE);
            mListView.setEmptyView(null);
        }
    }

    public void conttentViewGone() {
        mContentView.setVisibility(View.GONE);
    }

    private void startNetLink(double latitude, double longitude) {
        // Coordinates travel as decimal strings from String.valueOf, e.g. 31.2 becomes "31.2",
        // along with the token from the stored login result.
        AppModel.TabNotifyDistance object = AppModelBuilder.buildTabNotifyDistance(LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(latitude), String.valueOf(longitude));

        BaseRequestPacket packet = new BaseRequestPacket();
        // onSuccess and onRequestFailure match on this same number to recognise the reply.
        packet.action = 293;
        packet.object = object;

        mClientEngine.httpGetRequestEx(packet, this);
    }

    @Override
    public void onSuccess(final int requestAction, final ResponseDataPacket dataPacket, Object extra) {

        // Replies for any other action are ignored.
        if (requestAction == 293) {
            if (dataPacket.errCode == 0) {
                // The list and views are only touched on the UI thread, via runOnUiThread. A
                // nonzero errCode shows the failure view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // parseJson can throw JSONException, which the catch below turns into
                            // the retry view.
                            AppModel.GetTabNotifyDistanceASearchResult object = new AppModel.GetTabNotifyDistanceASearchResult();
                            object.parseJson(dataPacket.data, requestAction);
                            mContentData = object.mDataList;
                            // drop the logged-in user from the list
                            for (int i = 0; i < mContentData.size(); i++) {
                                AppListItem.FollowUserListItem item = mContentData.get(i);
                                if (item.mUserName.equals(LorvotraApplication.getInstance().getUserLoginResult().mName)) {
                                    mContentData.remove(i);
                                    break;
                                }
                            }
                            // A new adapter is created per response, so a retry also builds a
                            // fresh one.
                            mAdapter = new TopicAdapter(mContext, mContentData);
                            mListView.setAdapter(mAdapter);
                            // The adapter is already set, but the 600 ms timer keeps the spinner
                            // up a little longer before switchToContentView.
                            new CountDownTimer(600, 200) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    switchToContentView();
                                }
                            }.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            switchToFailView();
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchToFailView();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestFailure(final int requestAction, String content, Object extra) {
        if (requestAction == 293) {
            // Only action 293 shows the retry view; other actions are ignored.
            switchToFailView();
        }
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {
    }

    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        // Confirm opens the system location settings with request code 0. Cancel closes this
        // screen the same way the back button does.
        if (isConfirm) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
        } else {
            finish();
            UiUtils.rightIn(mContext);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key acts (repeat count 0). The method returns false
        // for every key, so none is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != dlg) {
                dlg.dismiss();
            }
            finish();
            UiUtils.rightIn(mContext);
        }
        return false;
    }


    /**
     * Binds user rows with the ViewHolder pattern, storing each holder in its row view's tag and
     * reusing it when ListView passes a recycled view.
     */
    class TopicAdapter extends BaseAdapter {
        private List<AppListItem.FollowUserListItem> data;
        private Context mContext;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions options;
        /**
         * A single field overwritten by every getView call, not kept per row.
         */
        ViewHolder holder = null;

        public TopicAdapter(Context context, List<AppListItem.FollowUserListItem> data) {
            this.mContext = context;
            this.data = data;

            // The default avatar covers empty URIs and failed loads. Reset before loading clears a
            // recycled row's old image, and bitmaps are cached on disc, decoded as RGB_565 and
            // faded in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar).resetViewBeforeLoading(true)
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }

        /**
         * Swaps in a new list and asks the attached ListView to redraw.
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
        public AppListItem.FollowUserListItem getItem(int pos) {
            return data.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            // Rows come from the activity's mContentData, which is the same list handed to the
            // constructor when the adapter was created.
            final AppListItem.FollowUserListItem userListItem = mContentData.get(pos);

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent, so the row's layout is not measured against the list
                // here.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_notify_distance_near_item, null);
                holder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);

                holder.llTradeJob = convertView.findViewById(R.id.ll_job_trade);
                holder.tvJob = (TextView) convertView.findViewById(R.id.tv_job);
                holder.tvTrade = (TextView) convertView.findViewById(R.id.tv_trade);

                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String avatar = userListItem.mAvatar;
            // The URL is kept as the avatar view's tag alongside the load request.
            holder.avatar.setTag(avatar);
            imageLoader.displayImage(avatar, holder.avatar, options);

            // A new listener is attached on every bind and captures this position's item, so a
            // recycled row opens the user it currently shows.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toPaiTou = new Intent();
                    toPaiTou.setClass(mContext, PaitouActivity.class);
                    toPaiTou.putExtra("uid", userListItem.mId);
                    startActivity(toPaiTou);
                }
            });

            holder.tvName.setText(userListItem.mUserName);
            // An empty trade hides the whole job and trade block; mJob alone does not decide
            // visibility.
            if (userListItem.mTrade.equals("")) {
                holder.llTradeJob.setVisibility(View.GONE);
            } else {
                holder.llTradeJob.setVisibility(View.VISIBLE);
                holder.tvJob.setText(userListItem.mJob);
                holder.tvTrade.setText(userListItem.mTrade);
            }


            // A positive distance is shown and zero or negative hides the label. Below 1 a fixed
            // label replaces the number; otherwise it is truncated to whole metres, e.g. 356.8
            // becomes "< 356m".
            if (userListItem.mDistance > 0.0 && !"".equals(userListItem.mDistance)) {
                holder.tvDistance.setVisibility(View.VISIBLE);
                if (userListItem.mDistance < 1) {
                    holder.tvDistance.setText("附近");
                } else {
                    holder.tvDistance.setText("< " + (int) userListItem.mDistance + "m");
                }
            } else {
                holder.tvDistance.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the row's child views so they are looked up once per inflated row.
         */
        class ViewHolder {
            public RoundedImageView avatar;
            public TextView tvName;
            public TextView tvNoTradeJob;

            public View llTradeJob;
            public TextView tvJob;
            public TextView tvTrade;

            public TextView tvDistance;
        }
    }

    /**
     * Runs the whole loading path again, resending the stored coordinates and, if the latitude is
     * still not positive, showing the location dialog again.
     */
    public void onRefreshing() {
        switchToLoadView();
    }

    @Override
    public void onClick(View v) {
        // Only the retry button's id has a case; other clicks do nothing.
        switch (v.getId()) {
            case R.id.image_fail:
                onRefreshing();
                break;
        }
    }

}
