/*
 * Searches the signed-in user's followed people by nickname as the user types, and lists the
 * matches. Each non-blank edit calls startSearchNetLink, which sends request action 260 with the
 * login token and the trimmed keyword. The reply comes back to onSuccess or onRequestFailure,
 * which pick one of three panels (loading, content, failure) through the switchTo methods. The
 * mIsEmpty flag is shared by the text watcher and the delayed result handler, so a reply that
 * arrives after the field was cleared leaves every panel hidden. A receiver registered in initData
 * and unregistered in onDestroy drops unfollowed people from the shown list.
 */
package com.lorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

/**
 * Acts as its own text watcher, network callback, list item listener and retry-click listener, so
 * all these events are routed into the methods below.
 */
public class SearchMyAttentionActivity
  extends BaseActivity
  implements TextWatcher, IRequestDataPacketCallback, AdapterView.OnItemClickListener, View.OnClickListener
{
  private static final String TAG = "MyAttention";
  private AllAttentionAdapter mAllAttentionAdapter;
  /**
   * Rows of the latest parsed result, set in showAllAttentionView and null before that.
   * UnFollowReceive edits this same list in place.
   */
  private ArrayList<AppListItem.AllMyAttentionItem> mAllAttentionList;
  private AppModel.GetAllMyAttentionPerson mAllAttentionResult;
  private ClientEngine mClientEngine;
  private View mContentView;
  private Context mContext;
  private CustomDialog mDialog;
  private TextView mEmpty;
  private ClearEditText mEtSearch;
  private View mImageFailBut;
  /**
   * True while the search field is blank. It is checked when a delayed success result arrives, so
   * rows for an older keyword are not shown under an empty field.
   */
  private boolean mIsEmpty;
  private ImageView mIvAnimation;
  /**
   * Keyword of the last request sent, captured in startSearchNetLink.
   */
  private String mKeyword;
  private RefreshListView mListView;
  private View mLoadView;
  private View mRlFailView;
  private TextView mTvCancel;
  private SearchMyAttentionActivity.UnFollowReceive unFollowReceive;
  
  private void findView()
  {
    this.mEtSearch = ((ClearEditText)findViewById(R.id.filter_edit));
    this.mContentView = findViewById(R.id.rl_listview);
    this.mListView = ((RefreshListView)findViewById(R.id.listview));
    this.mEmpty = ((TextView)findViewById(R.id.empty));
    this.mLoadView = findViewById(R.id.loading);
    this.mIvAnimation = ((ImageView)findViewById(R.id.animation));
    this.mTvCancel = ((TextView)findViewById(R.id.tv_cancel));
    this.mRlFailView = findViewById(R.id.rl_fail);
    // The two failure texts are looked up but not kept; only the image acts as the retry button.
    TextView failText = (TextView)findViewById(R.id.tv_failtocontact);
    TextView checkNetText = (TextView)findViewById(R.id.tv_check_net);
    this.mImageFailBut = findViewById(R.id.image_fail);
    this.mImageFailBut.setOnClickListener(this);
  }
  
  private void initData()
  {
    this.mContext = this;
    // The receiver listens only for the unfollow action. It is registered on this activity here
    // and must be unregistered in onDestroy.
    this.unFollowReceive = new SearchMyAttentionActivity.UnFollowReceive();
    IntentFilter filterUnFollow = new IntentFilter();
    filterUnFollow.addAction("com.lorvotra.topic.action.unfollow");
    this.mContext.registerReceiver(this.unFollowReceive, filterUnFollow);
    this.mClientEngine = ClientEngine.getInstance(this.mContext);
    this.mDialog = new CustomDialog(this.mContext);
    // The search field gets focus and the keyboard on entry, so the user can type at once.
    this.mEtSearch.requestFocus();
    InputUtil.ShowKeyboard(this.mEtSearch);
    this.mEtSearch.addTextChangedListener(this);
    this.mTvCancel.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        InputUtil.HideKeyboard(SearchMyAttentionActivity.this.mEtSearch);
        SearchMyAttentionActivity.this.finish();
        UiUtils.rightIn(SearchMyAttentionActivity.this.mContext);
      }
    });
    // Touching the list hides the keyboard and drops focus. Returning false lets the list still
    // handle the touch for scrolling and item clicks.
    this.mListView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        InputUtil.HideKeyboard(SearchMyAttentionActivity.this.mEtSearch);
        SearchMyAttentionActivity.this.mEtSearch.clearFocus();
        return false;
      }
    });
  }
  
  /**
   * Retry path from the failure image. A blank trimmed keyword only shows a short toast asking for
   * a keyword and sends nothing. Otherwise the request is sent, the field is marked non-empty and
   * the loading panel is shown.
   */
  private void onRefreshing()
  {
    String keyword = this.mEtSearch.getText().toString().trim();
    if (keyword.length() <= 0)
    {
      Toast.makeText(this.mContext, "请输入您要搜索的关键词", 0).show();
      return;
    }
    startSearchNetLink();
    this.mIsEmpty = false;
    switchToLoadView();
  }
  
  /**
   * A new adapter is built for each result instead of refreshing the old one, so the list shows
   * exactly the newest parsed rows. The empty view is hidden first and then handed to the list,
   * which shows it itself when the result has no rows.
   */
  private void showAllAttentionView()
  {
    this.mAllAttentionList = this.mAllAttentionResult.mDataList;
    Log.e("MyAttention", new StringBuilder(String.valueOf(this.mAllAttentionList.size())).append("------size").toString());
    this.mAllAttentionAdapter = new AllAttentionAdapter(this.mAllAttentionList);
    this.mListView.setAdapter(this.mAllAttentionAdapter);
    this.mEmpty.setVisibility(8);
    // The message says no followed nickname matches the search.
    this.mEmpty.setText("没有您搜索的关注人昵称！");
    this.mListView.setEmptyView(this.mEmpty);
    this.mListView.setOnItemClickListener(this);
  }
  
  /**
   * Must run only after parsing has finished, because showAllAttentionView reads
   * mAllAttentionResult.mDataList.
   */
  private void switchToContentView()
  {
    this.mContentView.setVisibility(0);
    this.mRlFailView.setVisibility(8);
    this.mLoadView.setVisibility(8);
    this.mIvAnimation.setVisibility(8);
    this.mEmpty.setVisibility(8);
    this.mIvAnimation.clearAnimation();
    showAllAttentionView();
    this.mTvCancel.setEnabled(true);
  }
  
  private void switchToFailView()
  {
    this.mRlFailView.setVisibility(0);
    this.mContentView.setVisibility(8);
    this.mLoadView.setVisibility(8);
    this.mIvAnimation.setVisibility(8);
    this.mIvAnimation.clearAnimation();
    this.mTvCancel.setEnabled(true);
  }
  
  /**
   * Hides the other panels and spins the loading image, using a linear interpolator so the
   * rotation runs at a steady speed. Cancel stays disabled until a result or failure enables it
   * again.
   */
  private void switchToLoadView()
  {
    this.mRlFailView.setVisibility(8);
    this.mContentView.setVisibility(8);
    this.mLoadView.setVisibility(0);
    Animation loadAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.roraterepeat);
    LinearInterpolator interpolator = new LinearInterpolator();
    loadAnimation.setInterpolator(interpolator);
    this.mIvAnimation.startAnimation(loadAnimation);
    this.mIvAnimation.setVisibility(0);
    this.mTvCancel.setEnabled(false);
  }
  
  public void afterTextChanged(Editable s) {}
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public void onAnylizeFailure(int requestAction, String content, Object extra) {}
  
  /**
   * Uses the same exit sequence as the Cancel button, but does not hide the keyboard.
   */
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
    UiUtils.rightIn(this.mContext);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.image_fail:
      onRefreshing();
      break;
    default: 
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_my_attention);
    findView();
    initData();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.unFollowReceive);
  }
  
  /**
   * Key code 4 is the Back key. Only the first press (repeat count 0) closes the screen, so
   * holding Back does not call finish again and again.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((keyCode == 4) && (event.getRepeatCount() == 0))
    {
      InputUtil.HideKeyboard(this.mEtSearch);
      finish();
      UiUtils.rightIn(this.mContext);
    }
    return false;
  }
  
  /**
   * Opens PaitouActivity for the tapped person, passing its id as uid and its user name as name.
   * For example, position 1 maps to adapter index 0.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    InputUtil.HideKeyboard(this.mEtSearch);
    // the list has a header row, so positions are shifted by one
    AppListItem.AllMyAttentionItem item = (AppListItem.AllMyAttentionItem)this.mAllAttentionAdapter.getItem(position - 1);
    Intent toPaiTou = new Intent();
    toPaiTou.setClass(this.mContext, PaitouActivity.class);
    toPaiTou.putExtra("uid", item.mId);
    toPaiTou.putExtra("name", item.mUserName);
    startActivity(toPaiTou);
    UiUtils.LeftIn(this.mContext);
  }
  
  /**
   * Both action 338 and the search action 260 switch to the failure panel; every other action is
   * ignored.
   */
  public void onRequestFailure(int requestAction, String content, Object extra)
  {
    if (requestAction == 338) {
      switchToFailView();
    }
    while (requestAction != 260) {
      return;
    }
    switchToFailView();
  }
  
  /**
   * Only replies to search action 260 are handled. On errCode 0, the JSON is parsed on the UI
   * thread into a fresh GetAllMyAttentionPerson, and a 600 ms timer then picks the panel.
   */
  public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra)
  {
    if (requestAction != 260) {
      return;
    }
    if (dataPacket.errCode == 0)
    {
      this.mAllAttentionResult = new AppModel.GetAllMyAttentionPerson();
      Log.e("MyAttention", dataPacket.data + "----keyword");
      // Parse errors are only printed, so the new result object stays as parseJson left it.
      runOnUiThread(new Runnable()
      {
        public void run()
        {
          try
          {
            SearchMyAttentionActivity.this.mAllAttentionResult.parseJson(dataPacket.data);
            return;
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
        }
      });
      // The 600 ms delay keeps the spinner on screen briefly and gives the queued parse time to
      // run; the 200 ms ticks are ignored. If the field was cleared in the meantime (mIsEmpty),
      // every panel is hidden and Cancel is enabled again instead of showing old rows.
      new CountDownTimer(600L, 200L)
      {
        public void onFinish()
        {
          if (SearchMyAttentionActivity.this.mIsEmpty)
          {
            SearchMyAttentionActivity.this.mIvAnimation.clearAnimation();
            SearchMyAttentionActivity.this.mIvAnimation.setVisibility(8);
            SearchMyAttentionActivity.this.mLoadView.setVisibility(8);
            SearchMyAttentionActivity.this.mRlFailView.setVisibility(8);
            SearchMyAttentionActivity.this.mContentView.setVisibility(8);
            SearchMyAttentionActivity.this.mTvCancel.setEnabled(true);
            return;
          }
          SearchMyAttentionActivity.this.switchToContentView();
        }
        
        public void onTick(long millisUntilFinished) {}
      }.start();
      return;
    }
    // Non-zero errCode: after the same 600 ms delay, the server's msg is shown in an alert dialog
    // without a cancel button and the failure panel replaces the spinner. A nested 1000 ms timer
    // then closes the dialog if it is still showing, so the message stays up for about one second.
    new CountDownTimer(600L, 200L)
    {
      public void onFinish()
      {
        SearchMyAttentionActivity.this.mDialog.setTitleText(dataPacket.msg).changeAlertType(1);
        SearchMyAttentionActivity.this.mDialog.showCancelButton(false);
        SearchMyAttentionActivity.this.mDialog.show();
        SearchMyAttentionActivity.this.switchToFailView();
        new CountDownTimer(1000L, 200L)
        {
          public void onFinish()
          {
            if ((SearchMyAttentionActivity.this.mDialog != null) && (SearchMyAttentionActivity.this.mDialog.isShowing())) {
              SearchMyAttentionActivity.this.mDialog.dismiss();
            }
          }
          
          public void onTick(long millisUntilFinished) {}
        }.start();
      }
      
      public void onTick(long millisUntilFinished) {}
    }.start();
  }
  
  /**
   * Search-as-you-type: every edit whose trimmed text is non-blank sends a new request. Typing
   * "abc" sends three requests, for "a", "ab" and "abc", and each successful reply rebuilds the
   * list. A blank field turns Cancel gray, sets mIsEmpty and hides the content, loading and
   * failure panels.
   */
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (this.mEtSearch.getText().toString().trim().length() > 0)
    {
      this.mTvCancel.setTextColor(getResources().getColor(R.color.theme_color));
      switchToLoadView();
      startSearchNetLink();
      this.mIsEmpty = false;
      return;
    }
    this.mTvCancel.setTextColor(getResources().getColor(R.color.common_gray));
    this.mIsEmpty = true;
    this.mContentView.setVisibility(8);
    this.mLoadView.setVisibility(8);
    this.mRlFailView.setVisibility(8);
  }
  
  /**
   * Reads the keyword from the field itself and the token from the application's login result. The
   * reply comes back to this activity's callback methods tagged with action 260.
   */
  public void startSearchNetLink()
  {
    this.mKeyword = this.mEtSearch.getText().toString().trim();
    String token = LorvotraApplication.getInstance().getUserLoginResult().mToken;
    AppModel.SearchMyAttentionPerson object = AppModelBuilder.buildSearchAttention(token, this.mKeyword);
    BaseRequestPacket packet = new BaseRequestPacket();
    packet.action = 260;
    packet.object = object;
    this.mClientEngine.httpGetRequestEx(packet, this);
  }
  
  /**
   * Binds AllMyAttentionItem rows to list_item_my_attention views, each showing an avatar, a user
   * name and a job/trade line.
   */
  private class AllAttentionAdapter
    extends BaseAdapter
  {
    private ArrayList<AppListItem.AllMyAttentionItem> mAllAttentionList;
    private SearchMyAttentionActivity.AllAttentionAdapter.ViewHolder holder;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    
    public AllAttentionAdapter(ArrayList<AppListItem.AllMyAttentionItem> allAttentionList)
    {
      this.mAllAttentionList = allAttentionList;
      this.inflater = LayoutInflater.from(SearchMyAttentionActivity.this.mContext);
      // Sets up the activity's image loader every time an adapter is built. It uses a 2 MB
      // (2097152-byte) LRU memory cache and a 50 MB (52428800-byte) disk cache capped at 100 files
      // with MD5-based file names. LIFO order means the most recently requested avatars load
      // first.
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SearchMyAttentionActivity.this.mContext.getApplicationContext()).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2097152)).memoryCacheSize(2097152).discCacheSize(52428800).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100).writeDebugLogs().build();
      SearchMyAttentionActivity.this.imageLoader.init(config);
      // pic_default is shown for a missing or failed avatar. The view is cleared before each load,
      // so a recycled row never shows the previous person's picture. Images are cached in memory
      // and on disk, decoded as RGB_565 and faded in over 300 ms.
      this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default).resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }
    
    public int getCount()
    {
      return this.mAllAttentionList.size();
    }
    
    public Object getItem(int position)
    {
      return this.mAllAttentionList.get(position);
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    /**
     * Child views are inflated and stored in a ViewHolder tag only when no recycled view is passed
     * in; a recycled view reuses the holder in its tag.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      this.holder = new ViewHolder();
      if (convertView == null)
      {
        convertView = this.inflater.inflate(R.layout.list_item_my_attention, null);
        this.holder.avatar = ((RoundedImageView)convertView.findViewById(R.id.avatar));
        this.holder.username = ((TextView)convertView.findViewById(R.id.tv_username));
        this.holder.trade = ((TextView)convertView.findViewById(R.id.tv_trade));
        this.holder.job = ((TextView)convertView.findViewById(R.id.tv_job));
        this.holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
        convertView.setTag(this.holder);
      }
      else
      {
        this.holder = ((ViewHolder)convertView.getTag());
      }
      AppListItem.AllMyAttentionItem item = (AppListItem.AllMyAttentionItem)getItem(position);
      SearchMyAttentionActivity.this.imageLoader.displayImage(item.mAvatar, this.holder.avatar);
      this.holder.avatar.setTag(item.mAvatar);
      this.holder.username.setText(item.mUserName);
      // The job/trade line is hidden when either value is exactly the empty string, so it shows
      // only when both have text. A null value does not match this test, and the line stays
      // visible.
      if (("".equals(item.mJob)) || ("".equals(item.mTrade)))
      {
        this.holder.mLlTradeAndJob.setVisibility(8);
        return convertView;
      }
      this.holder.mLlTradeAndJob.setVisibility(0);
      this.holder.job.setText(item.mJob);
      this.holder.trade.setText(item.mTrade);
      return convertView;
    }
    
    /**
     * Swaps in a list and redraws. UnFollowReceive passes back the same list it has just edited.
     */
    public void refreshData(ArrayList<AppListItem.AllMyAttentionItem> allAttentionList)
    {
      this.mAllAttentionList = allAttentionList;
      notifyDataSetChanged();
    }
    
    class ViewHolder
    {
      private RoundedImageView avatar;
      private TextView job;
      private View mLlTradeAndJob;
      private TextView trade;
      private TextView username;
      
      ViewHolder() {}
    }
  }
  
  /**
   * Removes every row whose user name equals the followname extra, then redraws the list. For
   * example, two rows with that name would both be removed.
   */
  public class UnFollowReceive
    extends BroadcastReceiver
  {
    public UnFollowReceive() {}
    
    public void onReceive(Context context, Intent intent)
    {
      String followName = intent.getStringExtra("followname");
      // Rows are removed through the iterator, so the list can be edited inside the loop without a
      // ConcurrentModificationException.
      Iterator<AppListItem.AllMyAttentionItem> stuIter = SearchMyAttentionActivity.this.mAllAttentionList.iterator();
      while (stuIter.hasNext())
      {
        AppListItem.AllMyAttentionItem next = stuIter.next();
        if (next.mUserName.equals(followName)) {
          stuIter.remove();
        }
      }
      SearchMyAttentionActivity.this.mAllAttentionAdapter.refreshData(SearchMyAttentionActivity.this.mAllAttentionList);
    }
  }
}
