/*
 * Shows a pull-to-refresh, load-more list of video courses and switches among a spinning loading
 * view, the list, and a retry view. A VideoListRequestProxy fetches pages and reports back through
 * onSuccess or onRequestFailure. Each waits 600 ms on a CountDownTimer, then switchToContentView
 * or switchToFailView moves the proxy's data into the shared mContentData list that CourseAdapter
 * draws. A successful first page is written to disk with SerializeUtil on a background thread, and
 * that copy is read back when a later first-page load fails. Tapping a row's support control
 * changes the item at once and then sends a request through ClientEngine; a broadcast can also
 * mark an item supported.
 */
package com.lorvotra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.VideoPlayActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.VideoListRequestProxy;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback for two request paths, told apart by parameter types: the list proxy's
 * IRequestResult methods take a boolean isLoadMore, and ClientEngine's IRequestDataPacketCallback
 * methods take an action code.
 */
public class FindVideoClassroomFragment extends BaseFragment implements VideoListRequestProxy.IRequestResult,
        OnRefreshListener, OnLoadMoreListener, IRequestDataPacketCallback, View.OnClickListener
{
    public static final String TAG = "videos";
    private View mBaseView;

    private TitleBarView mTitleBarView;

    private View mLoadView;
    private View mContentView;

    private RefreshListView mListView;

    private ImageView mAnimationView;

    /**
     * The one list the adapter holds by reference: refresh replaces its contents, load-more
     * appends to it, and the receiver and click handlers change its items in place.
     */
    private List<AppListItem.CourseListItem> mContentData = new ArrayList<AppListItem.CourseListItem>();
    private CourseAdapter mAdapter;
    private Context mContext;
    /**
     * switchToContentView treats getData() as the page just fetched, appending it on load-more and
     * replacing the list with it on refresh.
     */
    private VideoListRequestProxy mPaitouDynamicListRequestProxy;

    /**
     * Page size threshold: a first page shorter than this turns load-more off. For example, 7
     * items leads to setLoadMoreAble(false, 7), while 10 items leaves it on.
     */
    private int mPageDataCount = 10;

    private Handler mHandler = new Handler();
    private ClientEngine mClientEngine;

    private View mRlFailView;
    private View mImageFailBut;

    private FindVideoClassroomReceive mFindVideoClassroomReceive;

    /**
     * Suffix of the cache key "topic_list" + this value, which the write in switchToContentView
     * and the read in switchToFailView must share.
     */
    private static final String FIND_VIDEO_CLASSROOM = "find_video_classroom";

    /**
     * Gate that allows one load-more request at a time: onLoadMore clears it before requesting,
     * and both the success and failure paths of a load-more set it back to true.
     */
    private boolean isFirst = true;


    /**
     * findView must run before initData, which attaches listeners to the found views. initData
     * starts the first request, and its result is applied no sooner than 600 ms later, so the
     * loading view shown here appears first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.activity_listview, null);
        mContext = getActivity();
        // Reports an analytics event each time the view is created.
        UmengAgent.onEvent(mContext, "faxian_shipin");
        findView();
        initData();
        switchToLoadView();
        return mBaseView;
    }

    private void findView() {
        mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
        mLoadView = mBaseView.findViewById(R.id.loading);
        mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
        mContentView = mBaseView.findViewById(R.id.content_view);
        mListView = (RefreshListView) mBaseView.findViewById(R.id.listview);
        mRlFailView = mBaseView.findViewById(R.id.rl_fail);
        mImageFailBut = mBaseView.findViewById(R.id.image_fail);
        // The retry button is handled by the fragment's own onClick, which reloads the first page.
        mImageFailBut.setOnClickListener(this);

    }

    private void initData() {
        mClientEngine = ClientEngine.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorvotra.course.detail.support.sucess.action");
        mFindVideoClassroomReceive = new FindVideoClassroomReceive();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        mContext.registerReceiver(mFindVideoClassroomReceive, intentFilter);

        mAdapter = new CourseAdapter(mContext, mContentData);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Takes the item from the AdapterView's adapter and passes the whole item to
                // VideoPlayActivity under the "course" extra.
                AppListItem.CourseListItem courseListItem = (AppListItem.CourseListItem) ((Adapter) adapterView.getAdapter()).getItem(index);
                Intent playUrl = new Intent(mContext, VideoPlayActivity.class);
                // The log reads the first chapter's id, so a tapped item is expected to have at
                // least one chapter.
                Log.e("video", courseListItem.mChapters.get(0).mVid);
                playUrl.putExtra("course", courseListItem);
                mContext.startActivity(playUrl);
            }
        });
        // The title bar is set up in full but stays hidden.
        mTitleBarView.setVisibility(View.GONE);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,
                View.GONE, View.VISIBLE);
        mTitleBarView.setTitleText(R.string.video);
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes the host activity, then runs the UiUtils transition with the same
                // context.
                getActivity().finish();
                UiUtils.rightIn(mContext);

            }
        });
        mPaitouDynamicListRequestProxy = new VideoListRequestProxy(mContext, this);
        // Starts the first-page request right away; the result arrives through onSuccess or
        // onRequestFailure with isLoadMore false.
        mPaitouDynamicListRequestProxy.requestRefreshInfo();
    }

    /**
     * Cancels the proxy's request, asks ClientEngine to cancel tasks for mContext, then
     * unregisters the receiver added in initData.
     */
    @Override
    public void onDestroy() {
        mPaitouDynamicListRequestProxy.cancelRequest();
        mClientEngine.cancelTask(mContext);
        mContext.unregisterReceiver(mFindVideoClassroomReceive);
        super.onDestroy();
    }

    /**
     * Hides the spinner and shows the content area first. A failed load-more only resets the list
     * footer, while a failed first-page load falls back to the disk cache or, when no cache
     * exists, to the retry view.
     */
    private void switchToFailView(boolean isLoadMore) {
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mRlFailView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);

        //手滑动上拉加载
        if (isLoadMore) {

            // Re-opens the load-more gate so the next scroll to the bottom can retry.
            isFirst = true;

            mListView.setLoadMoreAble(true);
            mListView.onLoadMoreComplete(true);

        } else {   // 初始加载失败时使用本地缓存的数据
            // Reads back the snapshot that switchToContentView writes after a successful first
            // page.
            Object tmp = SerializeUtil.get(mContext, "topic_list" + FIND_VIDEO_CLASSROOM);
            if (tmp != null) {
                List<AppListItem.CourseListItem> listData = (ArrayList<AppListItem.CourseListItem>) tmp;
                if (listData != null && listData.size() > 0) {
                    mContentData.clear();
                    mContentData.addAll(listData);
                    mAdapter.refreshData(mContentData);
                    mListView.setSelection(0);
                    // Applies the same page-size rule as an online first page, so a cached list of
                    // 4 items disables load-more.
                    if (listData.size() < mPageDataCount) {
                        mListView.setLoadMoreAble(false, listData.size());
                    } else {
                        mListView.setLoadMoreAble(true);
                    }
                    mListView.onRefreshComplete(View.GONE, true);
                }


            }else{
                // If a cache exists but holds an empty list, neither branch runs, so the content
                // view set visible above stays shown with its current contents.
                mRlFailView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading view and spins the animation. The linear interpolator keeps the rotation
     * speed constant across repeats instead of easing at each cycle.
     */
    private void switchToLoadView() {
        mRlFailView.setVisibility(View.GONE);
        Animation mAnimation;
        mLoadView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a successful response. On load-more, a list of 10 with 10 new items becomes 20 and
     * load-more stays on, while an empty page calls setLoadMoreAble(false, 0). On refresh, a
     * non-empty page replaces the list, and a page of 7 turns load-more off.
     */
    private void switchToContentView(boolean isLoadMore) {
        List<AppListItem.CourseListItem> listData = mPaitouDynamicListRequestProxy.getData();
        Log.e("videos", "onSuccess isLoadMore = " + isLoadMore + ", isfrist = " + isFirst);
        mLoadView.setVisibility(View.GONE);
        mRlFailView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        if (isLoadMore) {
            // Re-opens the load-more gate that onLoadMore closed.
            isFirst = true;
            if (listData != null && listData.size() > 0) {
                mContentData.addAll(listData);
                mListView.setLoadMoreAble(true);
            } else {
                mListView.setLoadMoreAble(false, listData == null ? 0 : listData.size());
            }
            mAdapter.refreshData(mContentData);
            mListView.onLoadMoreComplete();
        } else {
            if (listData != null && listData.size() > 0) {
                mContentData.clear();// 先清除缓存数据在加载网络请求回的数据
                mContentData.addAll(listData);
                mAdapter.refreshData(mContentData);
                if (listData.size() < mPageDataCount) {
                    mListView.setLoadMoreAble(false, listData.size());
                } else {
                    mListView.setLoadMoreAble(true);
                }
                mListView.onRefreshComplete();
                // Copies the list so the background thread writes a fixed snapshot while later
                // loads keep changing mContentData on the UI thread.
                final List<AppListItem.CourseListItem> cacheData = new ArrayList<AppListItem.CourseListItem>(mContentData);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheData.size() > 0) {
                            SerializeUtil.put(mContext, cacheData, "topic_list" + FIND_VIDEO_CLASSROOM);
                        }
                    }
                }).start();
            } else {
                // An empty first page leaves the list and the disk cache as they were and only
                // ends the refresh.
                mListView.onRefreshComplete(View.GONE);
            }
        }
    }


    @Override
    public void onSuccess(final boolean isLoadMore) {
        // Delays the view switch by 600 ms; the 200 ms ticks do nothing.
        new CountDownTimer(600, 200) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                switchToContentView(isLoadMore);
            }
        }.start();
    }

    @Override
    public void onRequestFailure(final boolean isLoadMore) {
        new CountDownTimer(600, 200) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                switchToFailView(isLoadMore);
            }
        }.start();
    }

    /**
     * A parse failure is treated the same as a request failure, including the cache fallback for
     * the first page.
     */
    @Override
    public void onAnylizeFailure(boolean isLoadMore) {
        onRequestFailure(isLoadMore);

    }

    /**
     * Ignored while an earlier load-more is still pending, because isFirst stays false until that
     * request succeeds or fails.
     */
    @Override
    public void onLoadMore() {
        if (isFirst) {
            isFirst = false;
            mPaitouDynamicListRequestProxy.requestMoreInfo();
        }
    }

    /**
     * Has no guard; pull-to-refresh and the retry button both call it.
     */
    @Override
    public void onRefresh() {
        mPaitouDynamicListRequestProxy.requestRefreshInfo();
    }

    /**
     * Only logs the result of the support request sent by AgreeClick (288) and the cancel request
     * sent by CandelSupportClick (327). The item was already changed on tap and is left as is
     * whatever errCode says.
     */
    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
        if (requestAction == 288) {
            if (dataPacket.errCode == 0) {
                Log.e(TAG, "点赞成功");
            } else {
                Log.e(TAG, "点赞失败");
            }
        } else if (requestAction == 327) {
            if (dataPacket.errCode == 0) {
                Log.e(TAG, "取消赞成功");
            } else {
                Log.e(TAG, "取消点赞失败");
            }
        }
    }

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        // Shows a toast only when a support request fails; a failed cancel request is silent.
        if (requestAction == 288) {
            Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {

    }

    /**
     * Draws course rows from the list it was given, which is mContentData, so changes made
     * elsewhere show up after notifyDataSetChanged or refreshData.
     */
    class CourseAdapter extends BaseAdapter {
        private List<AppListItem.CourseListItem> data = new ArrayList<AppListItem.CourseListItem>();
        private Context mContext;
        private DisplayImageOptions options;
        /**
         * Shared across getView calls and reassigned on each one; the click listeners capture the
         * views from the holder as it stood at bind time.
         */
        private ViewHolder holder = null;

        public CourseAdapter(Context content, List<AppListItem.CourseListItem> Adapterdata) {
            this.mContext = content;
            this.data = Adapterdata;
            // Uses one placeholder for loading, empty URLs and failures, caches in memory and on
            // disk, decodes to RGB_565 and fades in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.class_pic_default)
                    .showImageForEmptyUri(R.drawable.class_pic_default)
                    .showImageOnFail(R.drawable.class_pic_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }

        /**
         * Swaps the list reference and redraws; callers here pass mContentData itself.
         */
        public void refreshData(List<AppListItem.CourseListItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView ivImageView1;
            private TextView tvTextView1;
            private TextView tvPlayCont;
            private RelativeLayout llCourse;
            private ImageView imageSupport;
            private TextView tvSupport;
            private View support;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AppListItem.CourseListItem getItem(int pos) {
            return data.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            return getView(pos, convertView);
        }

        /**
         * Inflates a row and caches its views in a ViewHolder tag only when no recycled view is
         * given; otherwise it reuses the tagged holder.
         */
        private View getView(int pos, View convertView) {
            final AppListItem.CourseListItem item = data.get(pos);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.video_classroom_item, null);
                holder.llCourse = (RelativeLayout) convertView.findViewById(R.id.ll_course_1);
                holder.ivImageView1 = (ImageView) convertView.findViewById(R.id.iv_content_1);
                holder.tvTextView1 = (TextView) convertView.findViewById(R.id.course_title_1);
                holder.tvPlayCont = (TextView) convertView.findViewById(R.id.video_paly_cont);
                holder.imageSupport = (ImageView) convertView.findViewById(R.id.image_support);
                holder.tvSupport = (TextView) convertView.findViewById(R.id.tv_support);
                holder.support = convertView.findViewById(R.id.support);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ivImageView1.setTag(item.mPic);
            imageLoader.displayImage(item.mPic, holder.ivImageView1, options);
            holder.tvTextView1.setText(item.mTitle);
            holder.tvPlayCont.setText("播放" + String.valueOf(item.mPlayCont));
            holder.tvSupport.setText(String.valueOf(item.mSupportCont));
            // mSupported 0 draws the unsupported state and attaches AgreeClick; any other value
            // draws the supported state and attaches CandelSupportClick. A new listener is
            // attached on each bind so the stored position matches the row even after recycling.
            if (item.mSupported == 0) {
                holder.imageSupport.setImageResource(R.drawable.icon_video_classroom_support);
                holder.tvSupport.setTextColor(getResources().getColor(R.color.video_classroom_tv_support));
                ImageUtils.setBackgroundOfVersion(holder.support, getResources().getDrawable(R.drawable.video_classroom_support_before));
                holder.support.setEnabled(true);
                holder.support.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSupport, pos));
            } else {
                holder.support.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSupport, pos));
                holder.tvSupport.setTextColor(getResources().getColor(R.color.theme_color));
                holder.imageSupport.setImageResource(R.drawable.icon_video_classroom_supported);
                ImageUtils.setBackgroundOfVersion(holder.support, getResources().getDrawable(R.drawable.video_classroom_support_after));
                holder.support.setEnabled(true);
            }
            return convertView;
        }
    }

    /**
     * Marks a row supported right away, then sends the support request, whose result comes back in
     * onSuccess or onRequestFailure with action 288.
     */
    class AgreeClick implements View.OnClickListener {

        private int position;
        private ImageView ivSupport;
        private TextView tvSupportCnt;

        public AgreeClick() {
        }

        public AgreeClick(ImageView ivSupport, TextView tvSupportCnt, int pos) {
            this.position = pos;
            this.ivSupport = ivSupport;
            this.tvSupportCnt = tvSupportCnt;
        }

        @Override
        public void onClick(View view) {
            AppListItem.CourseListItem item = mAdapter.getItem(position);
            // Changes the shared item, so a count of 5 becomes 6 and the state persists across
            // rebinds.
            item.mSupportCont++;
            item.mSupported = 1;
            ivSupport.setImageResource(R.drawable.icon_video_classroom_supported);
            Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.support_scale_anim_with_bg);
            ivSupport.startAnimation(mAnimation);
            tvSupportCnt.setText(String.valueOf(item.mSupportCont));
            tvSupportCnt.setTextColor(getResources().getColor(R.color.theme_color));
            // The rebind sees mSupported 1 and swaps this row's listener to CandelSupportClick.
            mAdapter.notifyDataSetChanged();
            // The login result is dereferenced directly, so it must exist when the row is tapped.
            String token = LorvotraApplication.getInstance().getUserLoginResult().mToken;
            AppModel.VideoSupport object = AppModelBuilder.buildVideoSupport(token, item.mId, 0);
            object.mIsSupportVideo = true;
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 288;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, FindVideoClassroomFragment.this);
        }
    }

    /**
     * Reverses AgreeClick: clears the supported flag, lowers the count, redraws, and sends the
     * cancel request with action 327.
     */
    class CandelSupportClick implements View.OnClickListener {
        private int position;
        private ImageView ivSupport;
        private TextView tvSupportCnt;

        public CandelSupportClick() {
        }

        public CandelSupportClick(ImageView ivSupport, TextView tvSupportCnt, int pos) {
            this.ivSupport = ivSupport;
            this.tvSupportCnt = tvSupportCnt;
            this.position = pos;
        }

        @Override
        public void onClick(View view) {

            AppListItem.CourseListItem itemt = mAdapter.getItem(position);
            ivSupport.setImageResource(R.drawable.icon_support);
            // The count never goes below zero: 6 becomes 5, and 0 stays 0.
            if (itemt.mSupportCont >= 1)
                itemt.mSupportCont--;
            itemt.mSupported = 0;
            tvSupportCnt.setText(String.valueOf(itemt.mSupportCont));
            tvSupportCnt.setTextColor(getResources().getColor(R.color.video_classroom_tv_support));
            ivSupport.setImageResource(R.drawable.icon_video_classroom_support);
            mAdapter.notifyDataSetChanged();
            AppModel.CancelSupported object = AppModelBuilder.buildCancelSupported(LorvotraApplication.getInstance().getUserLoginResult().mToken,
                    String.valueOf(itemt.mId), String.valueOf(itemt.mType));
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 327;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, FindVideoClassroomFragment.this);
        }
    }

    /**
     * Applies support confirmations broadcast from elsewhere to the matching row in the list.
     */
    private class FindVideoClassroomReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lorvotra.course.detail.support.sucess.action".equals(intent.getAction())) {
                AppListItem.CourseListItem tempItem;
                // A missing, unreadable or wrongly typed "topic" extra is ignored without effect.
                try {
                    Object extra = intent.getSerializableExtra("topic");
                    if (!(extra instanceof AppListItem.CourseListItem)) {
                        return;
                    }
                    tempItem = (AppListItem.CourseListItem) extra;
                } catch (RuntimeException e) {
                    return;
                }
                for (int i = 0; i < mContentData.size(); i++) {
                    AppListItem.CourseListItem temp = mContentData.get(i);
                    // Matches on both mId and a non-null equal title, and stops at the first
                    // match, so an incoming item with no title changes nothing.
                    if (temp.mId == tempItem.mId && tempItem.mTitle != null && tempItem.mTitle.equals(temp.mTitle)) {
                        temp.mSupported = 1;
                        temp.mSupportCont++;
                        // The item was changed in place, so setting it back is not needed for the
                        // change; refreshData is what redraws the row.
                        mContentData.set(i, temp);
                        mAdapter.refreshData(mContentData);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The retry button shows the loading view again and reloads the first page through onRefresh.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_fail:
                switchToLoadView();
                onRefresh();
                break;
        }
    }

}
