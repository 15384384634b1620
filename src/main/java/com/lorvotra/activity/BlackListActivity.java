/*
 * Shows the blacklist of one circle, whose board item arrives in the launching intent, and lets
 * the user remove entries or open a screen to add them. Pages of entries come through
 * BlackListRequestProxy, which calls back onSuccess, onRequestFailure or onAnylizeFailure with an
 * isLoadMore flag; after a 400 ms timer the screen switches to the content or failure view. The
 * single list mContentData is shared with the adapter: it is replaced on a refresh and appended to
 * on a load-more. Removal goes through ClientEngine with action 312, shows a progress dialog, and
 * on success broadcasts the removed user name and reloads the first page. A receiver registered in
 * onStart reloads the list when another screen broadcasts an addition.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.lorvotra.network.proxy.BlackListRequestProxy;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the result callback for two request paths: the proxy paths (boolean isLoadMore) for
 * list pages and the engine paths (int action) for the removal request.
 */
public class BlackListActivity extends BaseActivity implements
		BlackListRequestProxy.IRequestResult,AdapterView.OnItemClickListener,OnRefreshListener,
		OnLoadMoreListener,  View.OnClickListener, AbsListView.OnScrollListener,IRequestDataPacketCallback {
	private Context mContext;
	private ClientEngine mClientEngine;
	private View mLoadView;
	private ImageView mAnimationView;
	private View mContentView;
	private TitleBarView mTitleBarView;
	private BlackListRequestProxy mBlackListRequestProxy;
	/**
	 * The adapter is built with this same list object and refreshData is passed it again, so
	 * clearing or adding here changes what the rows show once notifyDataSetChanged runs.
	 */
	private List<AppListItem.Blacklist> mContentData = new ArrayList<AppListItem.Blacklist>();
	private ListView mListView;
	private View mFooterView;
	private View mRlFailView;
	private View mImageFailBut;
	private TopicAdapter mAdapter;
	private String mTopicId="";
	private  UpListReceive  mUpListReceive;
	private AppListItem.BoardListItem  mBoardListItem;
	private TextView mTvTitle;
	private ImageView mImageMore;
	private View	mAddBlackItem;
	private ImageView mImageLeft;
	private ImageView       mImageRemoveBut;
	private View    mRlFirstNotice;
	/**
	 * Preference key for the first-use notice: it reads true by default, so the notice shows until
	 * remove_btn is tapped and false is stored.
	 */
	private static final String IS_CLICK_REMOVE= "isClickRemove";
    private String     mTopicType;
    private String     mPostId;
    private Typeface	tf;
    private  String     mTag="";
    private CustomDialog mPDialog;
    /**
     * True when every adapter position fits on screen at once; onScrollStateChanged skips
     * load-more in that case.
     */
    private   boolean   mVisibleFlag;
    /**
     * 是否第一次滑动到底部
     */
    private boolean     isFirst=true;
    String providedMsg="把对方添加到这里后，他将无法在此圈内无法发表动态";
    @Override
    protected void onStart() {
        // One receiver is registered on the first start and unregistered in onDestroy. It listens
        // for the add-blacklist broadcast so the list reloads after another screen
        // adds a user.
        if(mUpListReceive==null){
            mUpListReceive=new UpListReceive();
            IntentFilter filter=new IntentFilter();
            filter.addAction("com.lorvotra.circle.add.blacklist.action");
            this.registerReceiver(mUpListReceive,filter);
        }
        super.onStart();
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist_user);
        findView();
		initData();
        onRefreshing();
	}

	private void initData() {
        /**
         * APP列表项类型
         */
       mBoardListItem = (AppListItem.BoardListItem) getIntent().getSerializableExtra("boardlistitem");
       mTitleBarView.setCommonTitle(0,0, View.GONE, View.GONE);
       mTitleBarView.setTitleText(R.string.black_list);
       mTitleBarView.setBtnLeft(R.drawable.icon_back_all,R.string.back);
       mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               BlackListActivity.this.finish();
               UiUtils.rightIn(mContext);
           }
       });
    }

	/**
	 * Besides looking up views, sets mContext, adds the hidden footer, and creates the adapter and
	 * the proxy, so it must run before any request is made.
	 */
	private void findView() {
		mContext = this;
        mRlFirstNotice=findViewById(R.id.rl_first_notice);
        mImageRemoveBut= (ImageView) findViewById(R.id.remove_btn);
        TextView view= (TextView) findViewById(R.id.message);
        view.setTypeface(tf);
        mTitleBarView= (TitleBarView) findViewById(R.id.title_bar);
        mRlFailView = findViewById(R.id.rl_fail);
        mAddBlackItem=findViewById(R.id.rl_add_black_item);
        mAddBlackItem.setOnClickListener(this);
        TextView tv_failtocontact = (TextView) findViewById(R.id.tv_failtocontact);
        mImageFailBut =  findViewById(R.id.image_fail);
        mImageFailBut.setOnClickListener(this);
		mAnimationView = (ImageView) this.findViewById(R.id.animation);
		mContentView = this.findViewById(R.id.content_view);
		mListView = (ListView) this.findViewById(R.id.listview);
		mClientEngine = ClientEngine.getInstance(mContext);
		mLoadView = this.findViewById(R.id.loading);
		mAnimationView = (ImageView) this.findViewById(R.id.animation);
		mContentView = this.findViewById(R.id.content_view);
		mListView = (ListView) this.findViewById(R.id.listview);
		// 上拉显示项
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.seach_footer, null,false);
		mFooterView.setOnClickListener(this);
		mListView.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);

		// The adapter receives mContentData itself, not a copy.
		mAdapter = new  TopicAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		// The proxy reports results back to this activity through the IRequestResult methods.
		mBlackListRequestProxy = new BlackListRequestProxy(mContext, this);
        mListView.setOnItemClickListener(this);
        mImageRemoveBut.setOnClickListener(this);
	}

    /**
     * Builds the removal model from the login token, the board id and the entry's user id, and
     * sends it as action 312; the dialog kept in mPDialog cannot be cancelled, and is updated and
     * dismissed by the action-312 callbacks.
     */
    private void delBlack(AppListItem.Blacklist  userListItem){
        mPDialog = new CustomDialog(mContext, 5)
                .setTitleText("正在移除...");
        mPDialog.show();
        mPDialog.setCancelable(false);
        AppModel.AddOrDelBalck  addOrDelBalck= AppModelBuilder.buildAddOrDelBalck(
                LorvotraApplication.getInstance().getUserLoginResult().mToken,String.valueOf(mBoardListItem.mId),
                String.valueOf(userListItem.mId));
        BaseRequestPacket requestDataPacket = new BaseRequestPacket();
        requestDataPacket.action = 312;
        requestDataPacket.object = addOrDelBalck;
        mClientEngine.httpGetRequestEx(requestDataPacket,this);
    }

	@Override
	public void onDestroy() {
        // Cancels pending engine tasks and the proxy request so no callback touches views after
        // destroy, then unregisters the receiver that onStart registered.
        mClientEngine.cancelTask(mContext);
        mBlackListRequestProxy.cancelRequest();
        unregisterReceiver(mUpListReceive);
		super.onDestroy();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the add screen for the same board; entries added there come back through the
            // add broadcast, which triggers a reload.
            case  R.id.rl_add_black_item:
                Intent  intent=new Intent(mContext,AddBlackUserActivity.class);
                intent.putExtra("boardlistitem",mBoardListItem);
                startActivity(intent);
                break;
            case  R.id.remove_btn:
                /**
                 * 第一次删除通告
                 */
                SharedPreferencesUtil.putValue(mContext,IS_CLICK_REMOVE,false);
                mRlFirstNotice.setVisibility(View.GONE);
                break;
            case R.id.image_fail:
                this.onRefreshing();
                break;
            default:
                break;
        }
    }
	/**
	 * 切换至加载核心页面
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);

		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}

    /**
     *没有获取数据的转换数据
     */
    private void setEmptyContentView() {
        mAddBlackItem.setVisibility(View.GONE);;
        mRlFirstNotice.setVisibility(View.GONE);
        View emptyView = findViewById(R.id.empty_content);
        View   emptyContent=  findViewById(R.id.add_black_list);
        TextView  tv_sumary_1 = (TextView) findViewById(R.id.tv_sumary_1);
        tv_sumary_1.setTypeface(tf);
        TextView  tv_sumary_2 = (TextView) findViewById(R.id.tv_sumary_2);
        tv_sumary_2.setTypeface(tf);
        emptyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent=new Intent(mContext,AddBlackUserActivity.class);
                intent.putExtra("boardlistitem",mBoardListItem);
                startActivity(intent);
            }
        });
        mListView.setEmptyView(emptyView);
    }
    @Override
	public void onSuccess(final boolean isLoadMore ) {
        mListView.setVisibility(View.VISIBLE);
        CountDownTimer  timer = new CountDownTimer(400,200) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                switchToContentView(isLoadMore);
            }
        };
        timer.start();
	}

	/**
	 * 切换至失败重试页面
	 */
	private void switchToFailView() {
		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
	}

	/**
	 * 切换至内容加载页面
	 */
	private void switchToContentView(boolean isLoadMore) {
        removeEmptyView();
		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
        // This is the page from the last request only, not the accumulated list.
        List<AppListItem.Blacklist> listData=mBlackListRequestProxy.getData();
        mLoadView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
		if (isLoadMore) {
			if (listData!= null) {
				int count = listData.size();
                mContentData.addAll(listData);
                /**
                 * 允许第二次加载更多
                 */
                isFirst=true;
                // An empty page ends paging here; the count check below reaches the same result
                // for it.
                if(listData.size()==0){
                    mListView.removeFooterView(mFooterView);
                    mListView.setOnScrollListener(null);
                }
				if (count < 20) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				} else {
					mFooterView.setVisibility(View.VISIBLE);
					mListView.setOnScrollListener(this);
				}
				mAdapter.refreshData(mContentData);
			}
		} else {
			isFirst=true;
			// A refresh with entries shows the add row and, unless it was dismissed, the first-use
			// notice.
			if (listData != null && listData.size()>0) {
                mAddBlackItem.setVisibility(View.VISIBLE);
                boolean isClickRemove=SharedPreferencesUtil.getValue(mContext,IS_CLICK_REMOVE,true);
                if(isClickRemove){
                    mRlFirstNotice.setVisibility(View.VISIBLE);
                }else{
                    mRlFirstNotice.setVisibility(View.GONE);
                }
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
				int count = listData.size();
				if (count < 20) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				} else {
					mFooterView.setVisibility(View.VISIBLE);
					mListView.setOnScrollListener(this);
				}
			} else {
                // Clearing makes the adapter count zero so the empty view set next is shown; for
                // example, after the last user is removed the reload returns nothing and the old
                // row disappears.
                if(mContentData.size()>0){
                    mContentData.clear();
                }
                setEmptyContentView();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestFailure(final boolean isLoadMore) {
        CountDownTimer  timer = new CountDownTimer(400,200) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                switchToFailView();
            }
        };
        timer.start();
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);
	}

	@Override
	public void onLoadMore() {
        // isFirst allows one load-more request at a time. It is cleared here and set again
        // when a load-more or refresh result is shown.
        if(isFirst){
            Log.e("weicl0423","onLoadMore");
            isFirst=false;
            if( mBlackListRequestProxy.getData().size()>0){
                Log.e("weicl0423","onLoadMore blackboard");
                mBlackListRequestProxy.requestMoreInfo(1,String.valueOf(mBoardListItem.mId));
            }
        }
	}

	@Override
	public void onRefresh() {
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppListItem.Seach item = (AppListItem.Seach) parent
                .getItemAtPosition(position);
        /** 判断话题跳转 */
        if (item instanceof AppListItem.SeachTopicListItem) {
            AppListItem.SeachTopicListItem topicitem = (AppListItem.SeachTopicListItem) parent
                    .getItemAtPosition(position);
            AppModel.TopicResult itemEx = new AppModel.TopicResult(topicitem);
            Intent intent = new Intent();
            intent.setClass(mContext, TopicActivity.class);
            intent.putExtra("topic", itemEx);
            startActivity(intent);
            UiUtils.LeftIn(mContext);
        }
        /**
         * 判断用户跳转
         */
        if (item instanceof AppListItem.UserListItem) {
            AppListItem.UserListItem userItem = (AppListItem.UserListItem) item;
            Intent toPaiTou = new Intent();
            toPaiTou.setClass(mContext, PaitouActivity.class);
            toPaiTou.putExtra("uid", userItem.mId);
            startActivity(toPaiTou);
            UiUtils.LeftIn(mContext);
        }
    }
    /**
     * 删除空布局
     */
    private void removeEmptyView() {
        View  empty = mListView.getEmptyView();
        if(empty!=null){
            empty.setVisibility(View.GONE);
            mListView.setEmptyView(null);
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// 是否显示底部刷新
		mVisibleFlag = (visibleItemCount == totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
									 int scrollState) {
		// 加载更多
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// 列表底部，发出刷新数据
			if (mVisibleFlag == false) {
				onLoadMore();
			}
		}
	}
	/**
	 * Hides only the content container and leaves the load and failure views unchanged.
	 */
	public void conttentViewGone() {
		mContentView.setVisibility(View.GONE);
	}
	/**
	 * 正在刷新时
	 */
	public void onRefreshing() {
		if (mBlackListRequestProxy != null) {
			mBlackListRequestProxy.requestRefreshInfo(0,String.valueOf(mBoardListItem.mId));
			switchToLoadView();
		}
	}
	/**
	 * Binds Blacklist entries to rows through a view holder; p records which row's delete button
	 * was tapped, and the removal success callback reads it to find that entry in mContentData.
	 */
	class TopicAdapter extends BaseAdapter {
		private int   p;
		private List<AppListItem.Blacklist> data = new ArrayList<AppListItem.Blacklist>();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private Context mContext;
		/**
		 * Lets the delete listener reach the activity to call delBlack without the adapter holding
		 * it strongly.
		 */
		public WeakReference<Activity> weak;
		private DisplayImageOptions options;

		public TopicAdapter(Context context, List<AppListItem.Blacklist> list) {
			this.mContext = context;
			weak = new WeakReference<Activity>((Activity) context);
			this.data = list;
			// 显示默认图片相关信息
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		/**
		 * Normally called with mContentData itself, so the field keeps pointing at the same shared
		 * list.
		 */
		public void refreshData(List<AppListItem.Blacklist> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int pos) {
			return this.data.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for every row; item clicks use the position, not the id.
			return 0;
		}
		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			return this.getView(pos, view);
		}

		/**
		 * Inflates a row and caches its child views in a holder stored as the view tag only when
		 * no recycled view is given; recycled rows reuse the holder and are rebound below.
		 */
		private View getView(final int pos, View convertView) {
			AppListItem.Seach item = data.get(pos);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.black_list_item, null);
				// 头像
				holder.avatar = (RoundedImageView) convertView
						.findViewById(R.id.avatar);
				// 姓名
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_username);
                holder.tvName.setTypeface(tf);
				holder.llJobtTrade = (View) convertView
						.findViewById(R.id.ll_job_trade);
				holder.tvJob = (TextView) convertView
						.findViewById(R.id.tv_job);
                holder.tvJob.setTypeface(tf);
				holder.tvTrade= (TextView) convertView
						.findViewById(R.id.tv_trade);
                holder.tvTrade.setTypeface(tf);
				holder.mDel =  (View) convertView
						.findViewById(R.id.rl_del);
                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AppListItem.Blacklist userListItem=(AppListItem.Blacklist) item;
			/**
			 * 增加头像
			 */
			String avatar = userListItem.mAvatar;
			holder.avatar.setTag(avatar);
			imageLoader.displayImage(avatar, holder.avatar );
            // Set on every bind so a recycled row opens the user it currently shows, not the one
            // it was first built for.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toPaiTou = new Intent();
                    toPaiTou.setClass(mContext,PaitouActivity.class);
                    toPaiTou.putExtra("uid", userListItem.mId);
                    startActivity(toPaiTou);
                }
            });
			/**
			 * 名称
			 */
            holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(userListItem.mUserName);
			/**
			 * business信息
			 */
            if(userListItem.mTrade.equals("")){
                holder.llJobtTrade.setVisibility(View.GONE);
            }else{
                holder.llJobtTrade.setVisibility(View.VISIBLE);
                holder.tvTrade.setText(userListItem.mTrade);
                holder.tvJob.setText(userListItem.mJob);
            }
            final int position=pos;
            // Records the row position with setP before delBlack runs, so the action-312 success
            // callback can read the same entry from mContentData.
            holder.mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setP(position);
                    Activity aty = weak.get();
                    ((BlackListActivity) aty).delBlack(userListItem);
                }
            });
			 return convertView;
		}
		class ViewHolder {
			// 头像
			public RoundedImageView avatar;
			// 昵称
			public TextView tvName;
			public TextView tvJob;
			public TextView tvTrade;
			public View llJobtTrade;
			public View mDel;
		}
	}
    @Override
    public void onSuccess(int action, ResponseDataPacket data,final Object extra) {
        if (action == 312) {
            /**
             * 删除成功
             */
            if (data.errCode == 0) {
                CountDownTimer countDownTimer=new CountDownTimer(600,200){
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("移除成功!")
                                .changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        int position=(int)mAdapter.getP();
                        // The entry must be read before the reload below replaces mContentData, or
                        // the stored position could point at a different user.
                        final AppListItem.Blacklist  userListItem= mContentData.get(position);
                        Intent i=new Intent();
                        i.setAction("com.lorvotra.circle.remove.blacklist.action");
                        i.putExtra("username",userListItem.mUserName);
                        // Receivers of the remove action get the user name in the username extra.
                        sendBroadcast(i);
                        CountDownTimer  timer=new CountDownTimer(100,100){
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }
                            @Override
                            public void onFinish() {
                                if (mBlackListRequestProxy != null) {
                                    // Reloading without switchToLoadView keeps the list on screen;
                                    // the result arrives through onSuccess(false) and drops the
                                    // removed row.
                                    mBlackListRequestProxy.requestRefreshInfo(0,String.valueOf(mBoardListItem.mId));
                                    if(mPDialog!=null&&mPDialog.isShowing()){
                                        mPDialog.dismiss();
                                    }
                                }
                            }
                        } ;
                        timer.start();
                    }
                };
                countDownTimer.start();
            } else {
                CountDownTimer countDownTimer=new CountDownTimer(600,200){
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText(data.msg)
                                .changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        CountDownTimer  timer=new CountDownTimer(100,100){
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }
                            @Override
                            public void onFinish() {
                                if(mPDialog!=null&&mPDialog.isShowing()){
                                    mPDialog.dismiss();
                                }
                            }
                        } ;
                        timer.start();
                    }
                };
                countDownTimer.start();
            }

        }
    }
    /**
     * 请求失败
     */
    @Override
    public void onRequestFailure(int action, String errMsg,Object extra) {
        if (action == 312) {
            CountDownTimer countDownTimer=new CountDownTimer(600,200){
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mPDialog.setTitleText("网络错误").changeAlertType(1);
                    mPDialog.showCancelButton(false);
                    CountDownTimer  countDownTimer=new CountDownTimer(1000,200){
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            if(mPDialog!=null&&mPDialog.isShowing()){
                                mPDialog.dismiss();
                            }
                        }
                    } ;
                    countDownTimer.start();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onAnylizeFailure(int action, String errMsg,Object extra) {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();
            UiUtils.rightIn(mContext);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On the add broadcast, reloads the first page without showing the spinner; the new list
     * arrives through onSuccess(false).
     */
    private class UpListReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i.getAction().equals("com.lorvotra.circle.add.blacklist.action")) {
                mBlackListRequestProxy.requestRefreshInfo(0,String.valueOf(mBoardListItem.mId));
            }
        }
    }
}
