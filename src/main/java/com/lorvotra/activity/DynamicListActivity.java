/*
 * Shows a pull-to-refresh, load-more list of dynamic items for the PaitouResult passed in the
 * intent extra "paitou". onCreate builds the views, creates the request proxy, which immediately
 * requests a refresh, and shows a spinning loading view. The proxy calls back onSuccess,
 * onRequestFailure or onAnylizeFailure with a flag telling whether the request was a load-more;
 * each callback waits 600 ms through a CountDownTimer before switching to the content or fail
 * state. Each fetched page is read from the proxy's getData and copied into mContentData, a list
 * shared by reference with DynamicAdapter. Clicking a row opens TopicActivity, and image rows
 * render their pictures through a nested grid backed by SendImageAdapter.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.PaitouDynamicListItem;
import com.lorvotra.model.AppModel.PaitouResult;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.network.proxy.PaitouDynamicListRequestProxy;
import com.lorvotra.network.proxy.PaitouDynamicListRequestProxy.IRequestResult;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.SquareImageView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own request callback, refresh listener, load-more listener and row click handler, so
 * the proxy and the list route all their events back into this instance.
 */
public class DynamicListActivity extends BaseActivity implements IRequestResult, OnRefreshListener, OnLoadMoreListener, OnItemClickListener {
  public static final String TAG = "dynamic";
  private TitleBarView mTitleBarView;
  private View mLoadView;
  private ImageView mAnimationView;
  private View mContentView;
  private RefreshListView mListView;

  private PaitouDynamicListRequestProxy mPaitouDynamicListRequestProxy;
  private DynamicAdapter mAdapter;
  private Context mContext;
  /**
   * Backing list handed to DynamicAdapter by reference; a refresh replaces its contents and a
   * load-more appends to it, and refreshData then shows those changes.
   */
  private List<PaitouDynamicListItem> mContentData = new ArrayList<PaitouDynamicListItem>();
  private PaitouResult paitouResult;

  /**
   * Guard for load-more: true means no load-more request is waiting. onLoadMore clears it before
   * asking for more, and both the success and failure paths of a load-more set it back, so
   * repeated scroll triggers while waiting fire only one request.
   */
  private boolean isFirst = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_listview);
    // Null if the intent has no "paitou" extra; it is passed on to the proxy as it is.
    paitouResult = (PaitouResult) this.getIntent().getSerializableExtra("paitou");
    findView();
    initData();
    // The refresh request was already started in initData; the loading view stays until a delayed
    // callback switches to the content or fail view.
    switchToLoadView();

  }

  private void findView() {
    mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
    mLoadView = findViewById(R.id.loading);
    mAnimationView = (ImageView) findViewById(R.id.animation);
    mContentView = findViewById(R.id.content_view);
    mListView = (RefreshListView) findViewById(R.id.listview);
  }

  private void initData() {
    // mContext must be set before the adapter and the proxy are created, and switchToLoadView also
    // uses it to load the animation, which is why onCreate calls initData before switchToLoadView.
    mContext = this;

    mAdapter = new DynamicAdapter(mContext, mContentData);
    mListView.setAdapter(mAdapter);
    mListView.setOnRefreshListener(this);
    mListView.setOnLoadMoreListener(this);
    mListView.setOnItemClickListener(this);
    mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
    mTitleBarView.setTitleText(R.string.tab_dynamic);
    mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
    mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        DynamicListActivity.this.finish();
        // Plays the same exit transition after finish as the back key does in onKeyDown.
        UiUtils.rightIn(mContext);
      }
    });
    mPaitouDynamicListRequestProxy = new PaitouDynamicListRequestProxy(mContext, paitouResult, this);
    mPaitouDynamicListRequestProxy.requestRefreshInfo();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A repeat count of 0 means only the first key-down of a held back key is acted on.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      this.finish();
      UiUtils.rightIn(this);
    }
    return false;
  }

  @Override
  public void onDestroy() {
    mPaitouDynamicListRequestProxy.cancelRequest();
    super.onDestroy();
  }

  /**
   * Keeps the list visible with whatever rows it already held and re-enables load-more, so
   * scrolling can retry. For a failed load-more it also resets the in-flight guard.
   */
  private void switchToFailView(boolean isLoadMore) {
    mLoadView.setVisibility(View.GONE);
    mAnimationView.clearAnimation();
    mAnimationView.setVisibility(View.GONE);
    mContentView.setVisibility(View.VISIBLE);
    mListView.setLoadMoreAble(true);
    if (isLoadMore) {
      isFirst = true;
      mListView.onLoadMoreComplete(true);
    } else {
      mListView.onRefreshComplete(View.GONE, true);
    }
  }

  private void switchToLoadView() {
    mLoadView.setVisibility(View.VISIBLE);
    mContentView.setVisibility(View.GONE);
    // The spinner repeats with a linear interpolator, so its rotation speed stays constant across
    // cycles.
    Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
    LinearInterpolator lin = new LinearInterpolator();
    mAnimation.setInterpolator(lin);
    mAnimationView.startAnimation(mAnimation);
    mAnimationView.setVisibility(View.VISIBLE);

  }

  private void switchToContentView(boolean isLoadMore) {
    // This is treated as the page just returned: load-more appends it to mContentData and refresh
    // replaces mContentData with it.
    final List<PaitouDynamicListItem> listData = mPaitouDynamicListRequestProxy.getData();
    Log.e(TAG, "onSuccess isLoadMore = " + isLoadMore + ", isfrist = " + isFirst);
    mLoadView.setVisibility(View.GONE);
    mAnimationView.clearAnimation();
    mAnimationView.setVisibility(View.GONE);
    mContentView.setVisibility(View.VISIBLE);
    // A non-empty page is appended and keeps load-more on. A null or empty page turns load-more
    // off, treating it as the end of the list.
    if (isLoadMore) {
      isFirst = true;
      if (listData != null && listData.size() > 0) {
        mContentData.addAll(listData);
        mListView.setLoadMoreAble(true);
      } else {
        mListView.setLoadMoreAble(false);
      }
      mAdapter.refreshData(mContentData);
      mListView.onLoadMoreComplete();
    } else {
      // A non-empty refresh replaces the whole list. With fewer than 20 items, for example 12,
      // load-more is turned off; with 20 or more it stays on. An empty refresh keeps the old rows
      // and only closes the refresh header.
      if (listData != null && listData.size() > 0) {
        mContentData.clear();
        mContentData.addAll(listData);
        mAdapter.refreshData(mContentData);
        if (listData.size() < 20) {
          mListView.setLoadMoreAble(false);
        } else {
          mListView.setLoadMoreAble(true);
        }
        mListView.onRefreshComplete();
      } else {
        mListView.onRefreshComplete(View.GONE);
      }
    }

  }

  @Override
  public void onSuccess(final boolean isLoadMore) {
    // Delays the view switch by 600 ms after the response. The 200 ms ticks are ignored, so only
    // onFinish matters.
    new CountDownTimer(600, 200) {
      @Override
      public void onTick(long millisUntilFinished) {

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
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        switchToFailView(isLoadMore);
      }
    }.start();
  }

  @Override
  public void onAnylizeFailure(final boolean isLoadMore) {
    onRequestFailure(isLoadMore);

  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    // Only the topic id and type are copied into a new TopicResult, which TopicActivity receives
    // as the "topic" extra.
    PaitouDynamicListItem item = (PaitouDynamicListItem) adapter.getItemAtPosition(position);
    TopicResult itemEx = new TopicResult();
    Intent intent = new Intent();
    itemEx.mId = item.mTopicId;
    itemEx.mType = item.mTopicType;
    intent.setClass(mContext, TopicActivity.class);
    intent.putExtra("topic", itemEx);
    this.startActivity(intent);
  }

  @Override
  public void onLoadMore() {
    // Ignores load-more triggers while an earlier load-more is still waiting for its callback.
    if (isFirst) {
      isFirst = false;
      mPaitouDynamicListRequestProxy.requestMoreInfo();
    }

  }

  @Override
  public void onRefresh() {
    mPaitouDynamicListRequestProxy.requestRefreshInfo();

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Uses two row layouts: a text row with post time and title, and an image row with post time and
   * a grid of pictures. It holds a reference to the activity's list, not a copy.
   */
  class DynamicAdapter extends BaseAdapter {
    private List<PaitouDynamicListItem> data = new ArrayList<PaitouDynamicListItem>();
    private Context mContext;
    private DisplayImageOptions options;
    private final static int NO_IMAGE_TYPE = 0;
    private final static int ONE_IMAGE_TYPE = 1;

    public DynamicAdapter(Context context, List<PaitouDynamicListItem> data) {
      this.mContext = context;
      // Stores the caller's list itself, so later changes to mContentData reach this adapter.
      this.data = data;
      options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(
        R.drawable.pic_default).resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    public void refreshData(List<PaitouDynamicListItem> data) {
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
      // Every row reports id 0; onItemClick looks up items by position instead.
      return 0;
    }

    @Override
    public int getItemViewType(int position) {
      // Maps hasImage 0 to NO_IMAGE_TYPE and 1 to ONE_IMAGE_TYPE, the two types counted by
      // getViewTypeCount.
      AppListItem.PaitouDynamicListItem topicItem = data.get(position);
      int type = topicItem.hasImage;
      switch (type) {
        case 0:
          type = NO_IMAGE_TYPE;
          break;
        case 1:
          type = ONE_IMAGE_TYPE;
          break;
      }
      return type;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
      return getView(pos, view);
    }

    class ViewHolder {
      public TextView tvTitle;
      public TextView tvAuthor;
      public TextView tvPostTime;
      public RoundedImageView ivAvatar;
      public ImageView ivContent;
      public TextView tvContent;
      public CustomGridView gvContent;
      public View contentImgParent;
      public SendImageAdapter mGridImageAdapter;
    }

    private View getView(int pos, View convertView) {
      PaitouDynamicListItem item = data.get(pos);
      int type = getItemViewType(pos);
      ViewHolder holder = null;
      // ListView only hands back a recycled view from a row of the same view type. Its tag
      // therefore holds a ViewHolder filled for that same layout.
      if (convertView == null) {
        switch (type) {
          case NO_IMAGE_TYPE:
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_content_listitem, null);
            holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            break;
          case ONE_IMAGE_TYPE:
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_image_listitem, null);
            holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
            holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
            holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
            break;

        }
        // Storing the holder on the view lets later recycles reuse the child views already looked
        // up, with no further findViewById calls.
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      switch (type) {
        case NO_IMAGE_TYPE:
          holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
          holder.tvTitle.setText(item.mTitle);
          break;

        case ONE_IMAGE_TYPE:
          holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
          // A new SendImageAdapter is built on every bind, because a recycled row may have been
          // showing another item's pictures.
          holder.mGridImageAdapter = new SendImageAdapter(mContext, item.mPics);
          holder.gvContent.setAdapter(holder.mGridImageAdapter);
          // The grid is made non-clickable, unpressed and disabled, and SendImageAdapter reports
          // every cell as disabled, so the pictures do not react to taps on their own.
          holder.gvContent.setClickable(false);
          holder.gvContent.setPressed(false);
          holder.gvContent.setEnabled(false);
          holder.gvContent.setVisibility(View.VISIBLE);
          holder.mGridImageAdapter.notifyDataSetChanged();
          break;
      }
      return convertView;
    }

  }

  /**
   * Supplies one image cell per path string in dataList to the grid inside an image row.
   */
  public class SendImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> dataList;
    private DisplayMetrics dm;

    DisplayImageOptions options;

    public SendImageAdapter(Context c, ArrayList<String> dataList) {
      mContext = c;
      this.dataList = dataList;
      // The display metrics are filled from the default display, which needs the context to be an
      // Activity; any other Context fails the cast with a ClassCastException.
      dm = new DisplayMetrics();
      options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_default).showImageForEmptyUri(
        R.drawable.pic_default).showImageOnFail(R.drawable.pic_default).resetViewBeforeLoading(false)
        .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300)).build();
      ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return dataList.size();
    }

    public Object getItem(int position) {
      return dataList.get(position);
    }

    public boolean isEnabled(int position) {
      // Every cell is disabled, so grid cells never take clicks themselves.
      return false;
    }

    public long getItemId(int position) {
      return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView;
      // New cells are SquareImageView instances with MATCH_PARENT layout params and FIT_XY
      // scaling. A recycled cell keeps those settings and only gets a new image.
      if (convertView == null) {
        imageView = new SquareImageView(mContext);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

      } else {
        imageView = (ImageView) convertView;
      }

      String path = dataList.get(position);
      // With these options, pic_default shows while loading, for an empty path and on failure, and
      // loaded images fade in over 300 ms.
      imageLoader.displayImage(path, imageView, options);
      return imageView;
    }

    public int dipToPx(int dip) {
      // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dip at density
      // 1.5 gives 4.5 + 0.5 = 5.0, so 5 rather than 4.
      return (int) (dip * dm.density + 0.5f);
    }
  }

}
