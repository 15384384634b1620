/*
 * Lets a user search the members of one circle and, when the "isAdmin" extra is positive, add or
 * remove each found member through a button on the row. Typing non-blank text calls
 * switchToLoadView, which asks SearchResultRequestProxy for the first page. The proxy answers
 * through the boolean-flag callbacks, which wait on a short timer and then show either the content
 * view or the fail view. Scrolling to the list end asks for the next page. Row buttons store the
 * row position in the adapter and send action 309 or 310 through ClientEngine. The int-action
 * callbacks then flip that row's mIsAdmin, broadcast the username and show, then dismiss, the
 * progress dialog. mContentData is the one list that both the activity and the adapter read and
 * change.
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
import com.lorvotra.model.AppListItem.FollowUserListItem;
import com.lorvotra.model.AppModel.CircleMembersEditManager;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.SearchResultRequestProxy;
import com.lorvotra.network.proxy.SearchResultRequestProxy.IRequestResult;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements two callback sets: IRequestResult, keyed by isLoadMore, for search pages, and
 * IRequestDataPacketCallback, keyed by request action, for the add and remove calls.
 */
public class SearchCircleMemberActivity extends BaseActivity implements
		OnClickListener, IRequestResult, TextWatcher, OnLoadMoreListener,
		IRequestDataPacketCallback{
	private Context mContext;
	/**
	 * Rows on screen. The same object is handed to the adapter, and its getView reads this field
	 * directly. A fresh search replaces its contents and load-more appends to them.
	 */
	private List<FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();

	private View mContentView;
	private View mLoadView;
	private ImageView mAnimationView;

	private View mRlFailView;
	private View mImageFailBut;

	private View mLlSearch;
	private TextView mTvCancel;
	private ClearEditText mEtSearch;
	private RefreshListView mListView;
	private SearchResultAdapter mAdapter;
	private TextView mEmptyView;
	private SearchResultRequestProxy mSearchResultRequestProxy;
	private View mRlSearchNotice;
	private View mSearchResult;
	private boolean isFirst = true;

	private ClientEngine mClientEngine;
	/**
	 * A new dialog is created for each add or remove, so the response callbacks always act on the
	 * dialog of the latest request.
	 */
	private CustomDialog mPDialog;
	private int mBid;//圈子id
	/**
	 * Passed to the adapter; a value above 0 shows the add/remove button on every row. It is -1
	 * when the extra is absent, which hides the buttons.
	 */
	private int mIsAdmin;
	private boolean mIsFromMembersActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_notify_search_users);
        mContext=this;
        Intent intent=getIntent();
        // -1 when no "bid" extra was given; the value is sent unchanged in search, add and remove
        // requests.
        mBid = intent.getIntExtra("bid",-1);
		mIsAdmin=intent.getIntExtra("isAdmin", -1);
        // findView must run first, because initData uses the views it looks up.
        findView();
        initData();
    }

    private void findView() {
		mLlSearch = findViewById(R.id.ll_seach);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);

		mRlSearchNotice = findViewById(R.id.rl_search_notice);
		// The notice area stays hidden and the result area is shown from the start, so only
		// results are ever displayed.
		mRlSearchNotice.setVisibility(View.GONE);
		mSearchResult = findViewById(R.id.f_search_result);
		mSearchResult.setVisibility(View.VISIBLE);
		mTvCancel.setOnClickListener(this);
		mEtSearch = (ClearEditText) findViewById(R.id.filter_edit);
		mEtSearch.setHint("请输入您要搜索的用户名");
		TextView tvAllSearch=(TextView) findViewById(R.id.tv_all_search);

    	mContentView=findViewById(R.id.content_view);
		mListView = (RefreshListView)findViewById(R.id.listview);

		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		mEmptyView.setText("没有您搜索的用户！");

		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);

		mRlFailView = findViewById(R.id.rl_fail);
		TextView tvFailToContact = (TextView) findViewById(R.id.tv_failtocontact);
		TextView tvCheckNet = (TextView) findViewById(R.id.tv_check_net);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
    }

	private void initData(){
		mClientEngine=ClientEngine.getInstance(mContext);
		mPDialog = new CustomDialog(mContext);
		mEtSearch.requestFocus();
		// The adapter gets mContentData itself, not a copy, so later changes to the list show up
		// after refreshData.
		mAdapter = new SearchResultAdapter(mContext, mContentData,mIsAdmin);
		mListView.setAdapter(mAdapter);
    	// The text listener is added after the adapter exists, because onTextChanged calls
    	// mAdapter.refreshData.
    	mEtSearch.addTextChangedListener(this);
    	mListView.setOnLoadMoreListener(this);
		mSearchResultRequestProxy = new SearchResultRequestProxy(mContext,
				this);
		// Any touch on the list hides the keyboard. Returning false lets the list still scroll and
		// take clicks.
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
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
	 * Each edit with non-blank trimmed text starts a new first-page request, e.g. typing "a" then
	 * "b" sends one request for "a" and one for "ab". Blank text clears the rows and hides the
	 * empty view without sending anything.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyword = mEtSearch.getText().toString().trim();
		if (keyword.length() > 0) {
			switchToLoadView();
			mTvCancel.setTextColor(getResources().getColor(R.color.theme_color));
		} else {
			mContentData.clear();
			mTvCancel.setTextColor(getResources().getColor(R.color.common_gray));
			mAdapter.refreshData(mContentData);
            mEmptyView.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down event counts, so holding Back does not call finish
			// repeatedly.
			if (event.getRepeatCount() == 0) {
				InputUtil.HideKeyboard(mEtSearch);
				finish();
				UiUtils.rightIn(mContext);
			}
			break;
		}
		return false;
	}

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_cancel:
                InputUtil.HideKeyboard(mEtSearch);
                finish();
                UiUtils.rightIn(mContext);
                break;
			case R.id.image_fail:
				onRefreshing();
				break;
            default:
                break;
        }
    }
	/**
	 * Retry path for the fail view's image button. It re-runs the search for the current text, or
	 * shows a toast asking for a keyword when the box is blank.
	 */
	private void onRefreshing(){
		String keyword = mEtSearch.getText().toString().trim();
		if (keyword.length() > 0) {
			mSearchResult.setVisibility(View.VISIBLE);
			switchToLoadView();
		} else {
			Toast.makeText(mContext, "请输入您要搜索的关键词", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
    protected void onDestroy() {
		// Pending ClientEngine tasks for this context and the proxy's search request are cancelled
		// before the activity is torn down.
		mClientEngine.cancelTask(mContext);
    	mSearchResultRequestProxy.cancelRequest();
    	super.onDestroy();
    }

	// 显示讯息加载界面
	public void switchToLoadView() {
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);

		// 加载动画
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator interpolator = new LinearInterpolator();
		mAnimation.setInterpolator(interpolator);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);

		// Sends the raw box text, not the trimmed keyword checked by the callers, so leading and
		// trailing spaces reach the request.
		mSearchResultRequestProxy.requestRefreshInfo(mBid, mEtSearch.getText().toString());
	}

	// 显示讯息内容界面
	public void switchToContentView(boolean isLoadMore) {
		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);

		mAnimationView.clearAnimation();

		List<FollowUserListItem> listData = mSearchResultRequestProxy.getData();
		if (isLoadMore) {
			// Opens the guard in onLoadMore again now that this load-more result has been handled.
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
				if (mContentData.size() > 0) {
					mContentData.clear();
				}
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
				// A first page shorter than 20 rows means nothing more is expected: 13 rows calls
				// setLoadMoreAble(false, 13), while 20 rows keeps load-more on.
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
			} else {
				// No rows on a fresh search: the old rows are cleared and the list shows
				// mEmptyView instead.
				mContentData.clear();
				mAdapter.refreshData(mContentData);
				mListView.setEmptyView(mEmptyView);
			}

			// If the box was emptied while the request was in flight, the result is dropped so the
			// list matches the empty state set in onTextChanged.
			if (mEtSearch.getText().toString().length() == 0) {
				mEmptyView.setVisibility(View.GONE);
				mContentData.clear();
				mAdapter.refreshData(mContentData);
			}
		}
	}

	//显示失败页面
	public void switchToFailView(){
		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);

		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
	}
    @Override
    public void onSuccess(final boolean isLoadMore) {
		// Waits 400 ms, ticking every 200 ms, before swapping in the results. The failure path
		// below waits 1000 ms.
		new CountDownTimer(400, 200) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                switchToContentView(isLoadMore);
            }
        }.start();
    }

    @Override
    public void onRequestFailure(final boolean isLoadMore) {
        new CountDownTimer(1000, 200) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // A failed load-more keeps the shown rows, only closes the footer and reopens the
                // onLoadMore guard so the next scroll retries. A failed first page shows the fail
                // view.
                if (isLoadMore) {
                    isFirst = true;
                    mListView.onLoadMoreComplete();
                } else {
                    switchToFailView();
                }
            }
        }.start();
    }

    @Override
    public void onAnylizeFailure(boolean isLoadMore) {
        // A response that could not be parsed is handled exactly like a failed request.
        onRequestFailure(isLoadMore);

    }

    @Override
    public void onLoadMore() {
        // isFirst lets only one load-more request be in flight. It is set back to true in
        // switchToContentView(true), after a load-more result has been shown, or when a
        // load-more request fails.
        if (isFirst) {
            isFirst = false;
            mSearchResultRequestProxy.requestMoreInfo(mBid,
                    mEtSearch.getText().toString());
        }
    }

	/**
	 * Builds a request from the login token, the circle id and the member uid, and sends it as
	 * action 309. The reply arrives in onSuccess(int, ...), which finds the row through
	 * mAdapter.getP(), so setP must run before this call.
	 */
	public void startAddCircle(int uid){
		mPDialog=new CustomDialog(mContext,5).setTitleText("正在努力添加...");
		mPDialog.show();
		mPDialog.setCancelable(false);
		BaseRequestPacket packet=new BaseRequestPacket();
		CircleMembersEditManager object= AppModelBuilder.buildCircleMembersEditManager(LorvotraApplication.getInstance().getUserLoginResult().mToken,String.valueOf(mBid),String.valueOf(uid));
		packet.object=object;
		packet.action=309;
		mClientEngine.httpGetRequestEx(packet, this);
	}
	/**
	 * Same packet as startAddCircle but sent as action 310. Its reply sets the row's mIsAdmin to
	 * 0.
	 */
	private void startDelCircle(int uid){
		mPDialog=new CustomDialog(mContext,5).setTitleText("正在努力移除...");
		mPDialog.show();
		mPDialog.setCancelable(false);
		BaseRequestPacket packet=new BaseRequestPacket();
		CircleMembersEditManager object= AppModelBuilder.buildCircleMembersEditManager(LorvotraApplication.getInstance().getUserLoginResult().mToken,String.valueOf(mBid),String.valueOf(uid));
		packet.object=object;
		packet.action=310;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		// Any add/remove reply first hides the keyboard and drops focus, so the dialog is not
		// covered.
		InputUtil.HideKeyboard(mEtSearch);
		mEtSearch.clearFocus();
		if(requestAction==309){
			// errCode 0 is treated as success. Any other code shows the server's msg text in the
			// dialog instead, and the row is left unchanged.
			if(dataPacket.errCode==0){
				Log.e("lulutag", "添加成功");
				if(mPDialog!=null){
					mPDialog.setTitleText("添加成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					int position=mAdapter.getP();
					FollowUserListItem item=mContentData.get(position);
					// Marks the tapped row as added, so after refreshData its button switches to
					// the remove style.
					item.mIsAdmin=1;
					Intent intent=new Intent();
					intent.setAction("com.lorvotra.circle.add.managers.action");
					intent.putExtra("username", item.mUserName);
					// The username is broadcast under an add action so that other screens
					// listening for it can update. The remove branch uses a separate action.
					sendBroadcast(intent);
					// Two chained timers keep the dialog up for about 1000 + 600 = 1600 ms before
					// dismissing it, and only if it is still showing.
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							new CountDownTimer(600, 200) {
								public void onTick(long millisUntilFinished) {
								}

								public void onFinish() {
									if(mPDialog!=null&&mPDialog.isShowing()){
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();
				}
				// Redraws the rows so the flipped mIsAdmin changes the button's text, colour and
				// click action.
				mAdapter.refreshData(mContentData);
			}else{
				Log.e("lulutag", "添加失败");
				if(mPDialog!=null){
					mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							new CountDownTimer(600, 200) {
								public void onTick(long millisUntilFinished) {
								}

								public void onFinish() {
									if(mPDialog!=null&&mPDialog.isShowing()){
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();
				}
			}
		}else if(requestAction==310){
			if(dataPacket.errCode==0){
				Log.e("lulutag", "移除成功");
				if(mPDialog!=null){
					mPDialog.setTitleText("移除成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					int position=mAdapter.getP();
					// Same row lookup as the add branch: the position stored by setP when the
					// remove button was tapped.
					FollowUserListItem item=mContentData.get(position);
					item.mIsAdmin=0;
					Intent intent=new Intent();
					intent.setAction("com.lorvotra.circle.remove.managers.action");
					intent.putExtra("username", item.mUserName);
					sendBroadcast(intent);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							new CountDownTimer(600, 200) {
								public void onTick(long millisUntilFinished) {
								}

								public void onFinish() {
									if(mPDialog!=null&&mPDialog.isShowing()){
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();
				}
				mAdapter.refreshData(mContentData);
			}else{
				Log.e("lulutag", "移除失败");
				if(mPDialog!=null){
					mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(1000, 200) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							new CountDownTimer(600, 200) {
								public void onTick(long millisUntilFinished) {
								}

								public void onFinish() {
									if(mPDialog!=null&&mPDialog.isShowing()){
										mPDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();
				}
			}
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		InputUtil.HideKeyboard(mEtSearch);
		mEtSearch.clearFocus();
		if(requestAction==309){
			if(mPDialog!=null){
				// A network failure on add or remove shows a fixed message and dismisses it after
				// a single 1000 ms timer. This is shorter than the 1600 ms used when a reply
				// arrives.
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				new CountDownTimer(1000, 200) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if(mPDialog!=null&&mPDialog.isShowing()){
							mPDialog.dismiss();
						}
					}
				}.start();
			}
		}else if(requestAction==310){
			if(mPDialog!=null){
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				new CountDownTimer(1000, 200) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if(mPDialog!=null&&mPDialog.isShowing()){
							mPDialog.dismiss();
						}
					}
				}.start();
			}
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}

	/**
	 * Builds one row per member, with avatar, name, optional trade and job, and an add/remove
	 * button whose action depends on the member's mIsAdmin.
	 */
	class SearchResultAdapter extends BaseAdapter {

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Reassigned on every getView call; only the holder from the current call is used.
		 */
		ViewHolder holder = null;
		private List<FollowUserListItem> data;
		private Context mContext;
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		/**
		 * Position of the row whose button was tapped last. It is read back when the add or remove
		 * reply arrives.
		 */
		private int p;
		private int isAdmin;

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		public SearchResultAdapter(Context context, List<FollowUserListItem> data,int isAdmin) {
			mContext = context;
			inflater = LayoutInflater.from(context);
			this.data = data;
			this.isAdmin=isAdmin;
			// Falls back to the default avatar for an empty or failed URL and caches images on
			// disk. RGB_565 uses 2 bytes per pixel instead of 4, and images fade in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();

		}

		/**
		 * The activity always passes mContentData, so this mostly triggers a redraw of the same
		 * list.
		 */
		public void refreshData(List<FollowUserListItem> data) {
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

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			// Reads the activity's list rather than the data field; both point to mContentData
			// once refreshData has been called with it.
			final FollowUserListItem userListItem=mContentData.get(pos);
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.search_circle_member_item,
						null);
				holder.avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) view.findViewById(R.id.tv_name);
				holder.llTradeJob = view.findViewById(R.id.ll_job_trade);
				holder.tvJob = (TextView) view.findViewById(R.id.tv_job);
				holder.tvTrade = (TextView) view.findViewById(R.id.tv_trade);
				holder.tvAddManager =(TextView)view.findViewById(R.id.tv_add_manager);
				holder.rlAddManager = view.findViewById(R.id.rl_add_manager);
				holder.llContent = view.findViewById(R.id.ll_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The button's visibility is set on every call, because a recycled row may carry the
			// other state.
			if(isAdmin>0){
				holder.rlAddManager.setVisibility(View.VISIBLE);
			}else{
				holder.rlAddManager.setVisibility(View.GONE);
			}
			String avatar = userListItem.mAvatar;
			// Tags the image view with the avatar URL it is about to load.
			holder.avatar.setTag(avatar);
			imageLoader.displayImage(avatar, holder.avatar, options);
			final int id = userListItem.mId;
			holder.llContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent toPaiTou = new Intent();
                    toPaiTou.setClass(mContext, PaitouActivity.class);
                    toPaiTou.putExtra("uid", id);
                    startActivity(toPaiTou);
                    UiUtils.LeftIn(mContext);
                }
            });
			holder.tvName.setText(userListItem.mUserName);
			// An empty mTrade hides the whole trade/job block, so mJob is shown only when mTrade
			// is non-empty.
			if(userListItem.mTrade.equals("")){
				holder.llTradeJob.setVisibility(View.GONE);
			}else{
				holder.llTradeJob.setVisibility(View.VISIBLE);
				holder.tvJob.setText(userListItem.mJob);
				holder.tvTrade.setText(userListItem.mTrade);
			}
			final int position=pos;
			// Button by mIsAdmin: 0 shows add and sends 309, 1 shows remove and sends 310, 2 looks
			// like remove but only shows a toast. Any other value keeps whatever text, style and
			// listener the recycled row already had.
			if(userListItem.mIsAdmin==0){
				holder.tvAddManager.setText("添加");
				holder.tvAddManager.setTextColor(getResources().getColor(R.color.theme_color));
				holder.rlAddManager.setBackgroundResource(R.drawable.search_add_managers_bg);
				holder.rlAddManager.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Stores the row before sending, so the reply handler can find which row
                        // to flip.
                        setP(position);
                        startAddCircle(userListItem.mId);
                    }
                });
			}else if(userListItem.mIsAdmin==1){
				holder.tvAddManager.setText(" 移除");
				holder.tvAddManager.setTextColor(getResources().getColor(R.color.time_tv));
				holder.rlAddManager.setBackgroundResource(R.drawable.search_remove_managers_bg);
				holder.rlAddManager.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        setP(position);
                        startDelCircle(userListItem.mId);
                    }
                });
			}else if(userListItem.mIsAdmin==2){
				holder.tvAddManager.setTextColor(getResources().getColor(R.color.time_tv));
				holder.tvAddManager.setText(" 移除");
				holder.rlAddManager.setBackgroundResource(R.drawable.search_remove_managers_bg);
				holder.rlAddManager.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A row with mIsAdmin 2 never sends a request; tapping its button only
                        // shows this toast.
                        Toast.makeText(mContext, "圈主无法移除", Toast.LENGTH_SHORT).show();
                    }
                });
			}
			return view;
		}

		/**
		 * Caches a row's child views in the view's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			public RoundedImageView avatar;
			public TextView tvName;
			public View llContent;
			public ImageView imageCompany;
			public TextView tvCompany;
			public View rlCompany;
			public View llTradeJob;
			public TextView tvJob;
			public TextView tvTrade;
			public View rlAddManager;
			public TextView tvAddManager;
		}
	}

}
