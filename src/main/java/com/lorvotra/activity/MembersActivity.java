/*
 * Shows the member list of one circle, identified by the "bid" intent extra, in a pull-to-refresh
 * list with load-more paging. Page data comes from CirlceMembersRequestProxy. Its onSuccess and
 * onRequestFailure callbacks wait 600 ms and then switch among the loading, content and failure
 * views. switchToContentView merges the proxy's rows into mContentData, which CircleMembersAdapter
 * draws by row type. Admins can turn on an edit mode, stored in shared preferences, in which a tap
 * sends a remove (action 310) or add (action 309) request through ClientEngine. A successful edit
 * moves the row locally, updates a counter and broadcasts an action that this activity's own
 * receiver also catches.
 */
package com.lorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lorvotra.network.proxy.CirlceMembersRequestProxy;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.TitleBarView;
import com.lorvotra.widget.ToFollowHGAlertDlg;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback target for two request paths. The paging proxy uses the overloads that
 * take a boolean. ClientEngine manager edits use the overloads that take a request action, a
 * response and an extra.
 */
public class MembersActivity extends BaseActivity implements View.OnClickListener,
		CirlceMembersRequestProxy.IRequestResult, OnRefreshListener,
		OnLoadMoreListener, IRequestDataPacketCallback,
		ToFollowHGAlertDlg.HGAlertDlgClickListener {
	private View mLoadView;
	private ImageView mAnimationView;
	private View mContentView;
	private View mRlFailView;
	private View mImageFailBut;
	private TitleBarView mTitleBar;
	private Context mContext;

	private RefreshListView mListView;

	/**
	 * Rows backing the list. The adapter keeps this same list object, so clear, addAll and remove
	 * on it are what the list shows after refreshData or notifyDataSetChanged.
	 */
	private ArrayList<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();
	/**
	 * Circle id from the launching intent, or -1 when absent. It is passed to the proxy, the
	 * search screen and every manager edit request.
	 */
	private int mBid;
	private CirlceMembersRequestProxy mCirlceMembersRequestProxy;
	private CircleMembersAdapter mAdapter;
	private AppModel.CircleMembersResult mRequestResult;
	private ClientEngine mClientEngine;

	private CustomDialog mPDialog;

	/**
	 * Load-more gate, see onLoadMore. Either switch method resets it to true when a load-more
	 * result arrives.
	 */
	private boolean isFirst = true;
	private static final String SHOW_CIRCLE_SETTING = "show_circle_setting";
	private static final String FIRST_SET_CIRCLE_MEMBER = "first_set_circle_member";
	/**
	 * Stays true until the user confirms the admin hint dialog. After that, showPop stops
	 * reopening the dialog for the life of this activity.
	 */
	private boolean isFirstShow = true;
	private UpListReceive mUpListReceive;
	@Override
	protected void onStart() {
		// The null check stops a second onStart from registering another receiver. onDestroy
		// unregisters this one instance.
		if (mUpListReceive == null) {
			mUpListReceive = new UpListReceive();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("com.lorvotra.circle.remove.managers.action");
			mFilter.addAction("com.lorvotra.circle.add.managers.action");
			registerReceiver(mUpListReceive, mFilter);
		}
		super.onStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_members);
		mBid = getIntent().getIntExtra("bid", -1);
		findViewById();
		intData();
		switchToLoadView();
	}

	/**
	 * Must run before switchToLoadView, because it sets mContext, which that method uses to load
	 * the spin animation. The first page request starts at the end, after the views and the
	 * adapter are in place for its callbacks.
	 */
	private void intData() {
		mContext = this;
		initTitleBar();

		mPDialog = new CustomDialog(mContext);
		mClientEngine = ClientEngine.getInstance(mContext);
		mAdapter = new CircleMembersAdapter(mContext,
				mContentData);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mCirlceMembersRequestProxy = new CirlceMembersRequestProxy(mContext,
				mBid, this);
		mCirlceMembersRequestProxy.requestRefreshInfo();
	}

	private void findViewById() {
		mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mRlFailView = findViewById(R.id.rl_fail);
		TextView mTvFail = (TextView) findViewById(R.id.tv_failtocontact);
		TextView mTvFial2 = (TextView) findViewById(R.id.tv_check_net);
		mImageFailBut = findViewById(R.id.image_fail);

		mImageFailBut.setOnClickListener(this);

	}

	private void initTitleBar() {

		mTitleBar.setTitleText(R.string.circle_members);
		mTitleBar.setBtnLeft(R.drawable.icon_back_all);
		mTitleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBar.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backPressed();
			}
		});

	}

	/**
	 * A failed load-more only resets the list footer and leaves the existing rows visible. A
	 * failed first load or refresh hides the content and shows the failure panel instead.
	 */
	private void switchToFailView(boolean isLoadMore) {
		if (isLoadMore) {
			isFirst = true;
			mListView.onLoadMoreComplete();
			return;
		}
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
	}

	/**
	 * Shows the loading panel with the repeating rotation from roraterepeat. The linear
	 * interpolator keeps the spin speed constant.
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

	private void switchToContentView(boolean isLoadMore) {
		mContentView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		// A positive admin value from the proxy calls showPop on every content switch. showPop
		// itself filters out repeats.
		int isMyAdamin = mCirlceMembersRequestProxy.getIsMyAdamin();
		if (isMyAdamin > 0) {
			showPop();
		}

		// Cached so that getView can read mAdmin.mIsAdmin for the search intent and for the
		// header's setting buttons.
		mRequestResult = mCirlceMembersRequestProxy.getRequestResult();
		List<AppListItem.FollowUserListItem> listData = mCirlceMembersRequestProxy.getData();
		// Load-more appends the new page to the existing rows and keeps paging open. An empty page
		// turns load-more off.
		if (isLoadMore) {
			isFirst = true;
			if (listData != null && listData.size() > 0) {
				mContentData.addAll(listData);
				mListView.setLoadMoreAble(true);
			} else {
				mListView.setLoadMoreAble(false, listData.size());
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
		} else {
			// A non-empty refresh replaces all rows. An empty or null refresh leaves the current
			// rows untouched and only ends the refresh indicator.
			if (listData != null &&listData.size()>0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
				if (listData.size() > 0) {
					mListView.setLoadMoreAble(true);
				} else {
					mListView.setLoadMoreAble(false, listData.size());
				}
				mListView.onRefreshComplete();
			} else {
				mListView.onRefreshComplete(7);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_fail:
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		// Delays the view switch with a 600 ms CountDownTimer whose 200 ms ticks do nothing, so
		// the loading view stays up at least 600 ms after the response. onRequestFailure uses the
		// same delay.
		CountDownTimer mTimerDown = new CountDownTimer(600, 200) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}
		};
		mTimerDown.start();
	}

	@Override
	public void onRequestFailure(final boolean isLoadMore) {
		CountDownTimer mTimerDown = new CountDownTimer(600, 200) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				switchToFailView(isLoadMore);
			}
		};
		mTimerDown.start();
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);

	}

	@Override
	public void onRefresh() {
		mCirlceMembersRequestProxy.requestRefreshInfo();
	}

	@Override
	public void onLoadMore() {
		// isFirst lets only one load-more request be in flight. It becomes true again only when a
		// load-more result reaches switchToContentView or switchToFailView.
		if (isFirst) {
			isFirst = false;
			mCirlceMembersRequestProxy.requestMoreInfo();
		}
	}

	@Override
	protected void onDestroy() {
		mCirlceMembersRequestProxy.cancelRequest();
		unregisterReceiver(mUpListReceive);
		super.onDestroy();
	}

	/**
	 * Draws mContentData with six row layouts chosen by each item's mType. Type 0 opens search, 1
	 * is a header with setting and finish buttons, 2 opens a profile, 3 has a remove control and 5
	 * an add control, and 4 is a header with a count. Rows of type 3 and 5 store their position in
	 * p before sending an edit, so onSuccess and refreshContentData can find the changed row.
	 */
	private class CircleMembersAdapter extends BaseAdapter {
		private List<AppListItem.FollowUserListItem> data = new ArrayList<AppListItem.FollowUserListItem>();
		private LayoutInflater inflater;
		private ViewHolder holder;
		private Context mContext;
		private AppListItem.FollowUserListItem item;
		private DisplayImageOptions options;
		// position of the item whose manager state is being changed
		private int p;

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		/**
		 * Keeps the activity's mContentData list itself, so changes made through mContentData and
		 * through the adapter's data are the same. imageLoader is configured here, before any row
		 * can ask for an avatar.
		 */
		private CircleMembersAdapter(Context mContext,
				List<AppListItem.FollowUserListItem> data) {
			this.data = data;
			this.inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;

			// The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes. The disc cache is
			// capped at 50 * 1024 * 1024 = 52,428,800 bytes or 100 files, with MD5-based file
			// names. LIFO order loads the most recently requested avatars first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext.getApplicationContext())
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
					.memoryCacheSize(2 * 1024 * 1024)
					.discCacheSize(50 * 1024 * 1024)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100).writeDebugLogs().build();

			imageLoader.init(config);
			// Empty or failing avatar URLs fall back to pic_default. Images decode as RGB_565 at
			// the exact view size, are cached in memory and on disc, and fade in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.pic_default)
					.showImageOnFail(R.drawable.pic_default)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		/**
		 * Swaps in the given list and redraws. Callers pass mContentData, so in practice this
		 * triggers notifyDataSetChanged.
		 */
		private void refreshData(List<AppListItem.FollowUserListItem> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public AppListItem.FollowUserListItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Side effect: stores data.get(position) in the field item, and getView uses that value
		 * for the rest of its work. mType values 0 to 5 map one-to-one to view types; any other
		 * value yields -1.
		 */
		@Override
		public int getItemViewType(int position) {
			item = data.get(position);
			int type = -1;
			switch (item.mType) {
			case 0:
				type = 0;
				break;
			case 1:
				type = 1;
				break;
			case 2:
				type = 2;
				break;
			case 3:
				type = 3;
				break;
			case 4:
				type = 4;
				break;
			case 5:
				type = 5;
				break;
			default:
				break;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A fresh holder is built first. For a recycled view it is replaced by the holder
			// stored in the view's tag, which matches because recycling is per view type.
			holder = new ViewHolder();
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = inflater.inflate(
							R.layout.circle_search_member_item, null);
					holder.rlSearch = convertView.findViewById(R.id.rl_search);
					holder.tvSearch = (TextView) convertView
							.findViewById(R.id.tv_search);
					break;
				case 1:
					convertView = inflater.inflate(
							R.layout.circle_manager_top_item, null);
					holder.tvManagerTop = (TextView) convertView
							.findViewById(R.id.manager_top_title);
					holder.imageSetting = (ImageView) convertView
							.findViewById(R.id.image_setting);
					holder.imageFinish = (ImageView) convertView
							.findViewById(R.id.image_finish);

					break;
				case 2:
					convertView = inflater.inflate(R.layout.circle_ower_item,
							null);
					holder.listItemContent = convertView
							.findViewById(R.id.list_item_content);
					holder.imageAvatar = (ImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.tvJob = (TextView) convertView
							.findViewById(R.id.tv_job);
					holder.tvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.llJobtrade = convertView
							.findViewById(R.id.ll_job_trade);

					break;
				case 3:
					convertView = inflater.inflate(R.layout.circle_manager_item, null);
					holder.listItemContent = convertView
							.findViewById(R.id.list_item_content);
					holder.imageAvatar = (ImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.tvJob = (TextView) convertView
							.findViewById(R.id.tv_job);
					holder.tvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.llJobtrade = convertView
							.findViewById(R.id.ll_job_trade);
					holder.rlRemoveOrAdd = convertView
							.findViewById(R.id.rl_remove);
					holder.removeOrAddContent = convertView.findViewById(R.id.remove_manager_content);
					holder.imageRemoveOrAdd = (ImageView) convertView
							.findViewById(R.id.image_remove_manager);

					break;
				case 4:
					convertView = inflater.inflate(
							R.layout.circle_member_top_item, null);
					holder.tvManagerTop = (TextView) convertView
							.findViewById(R.id.member_top_title);
					break;
				case 5:
					convertView = inflater.inflate(R.layout.circle_member_item, null);
					holder.listItemContent = convertView.findViewById(R.id.list_item_content);
					holder.imageAvatar = (ImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.llJobtrade = convertView
							.findViewById(R.id.ll_job_trade);
					holder.tvJob = (TextView) convertView
							.findViewById(R.id.tv_job);
					holder.tvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.rlRemoveOrAdd = convertView
							.findViewById(R.id.rl_add);
					holder.removeOrAddContent = convertView.findViewById(R.id.add_manager_content);
					holder.imageRemoveOrAdd = (ImageView) convertView
							.findViewById(R.id.image_add_manager);
					break;
				default:
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Edit-mode flag. SettingClick writes it and backPressed clears it. It is read once
			// per bind, so the listeners below act on the value from the time of binding.
			final boolean isShowSetting = SharedPreferencesUtil.getValue(mContext, SHOW_CIRCLE_SETTING, false);
			switch (type) {
			case 0:
				// Opens the search screen with the circle id and the admin flag. mRequestResult is
				// set in switchToContentView, which runs before any rows exist.
				holder.rlSearch.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MembersActivity.this,
								SearchCircleMemberActivity.class);
						intent.putExtra("bid", mBid);
						intent.putExtra("isAdmin",
								mRequestResult.mAdmin.mIsAdmin);
						startActivity(intent);
					}
				});
				break;
			case 1:
				// The header text ends with item.number. onSuccess raises or lowers number on the
				// item at index 1 after a manager edit.
				holder.tvManagerTop.setText("圈主、管理员 1/" + item.number);
				final ImageView setting = holder.imageSetting;
				final ImageView finish = holder.imageFinish;
				// Local value read from preferences, separate from the activity's paging field of
				// the same name. It stays true until either setting button is clicked.
				boolean isFirst = SharedPreferencesUtil.getValue(mContext, FIRST_SET_CIRCLE_MEMBER, true);
				// Non-admins see neither button. For admins on first use, setting is shown and
				// finish is hidden; otherwise both keep the visibility that SettingClick last gave
				// them.
				if (mRequestResult.mAdmin.mIsAdmin != 0) {
					if (isFirst) {
						setting.setVisibility(View.VISIBLE);
						finish.setVisibility(View.GONE);
					}
					// Both listeners work on the same pair of views: setting turns edit mode on,
					// finish turns it off.
					setting.setOnClickListener(new SettingClick(setting, finish,true));
					finish.setOnClickListener(new SettingClick(setting, finish,false));
					
				} else {
					setting.setVisibility(View.GONE);
					finish.setVisibility(View.GONE);
				}
				
				break;
			case 2:
				imageLoader.displayImage(item.mAvatar, holder.imageAvatar);
				holder.tvName.setText(item.mUserName);
				// An empty or null job hides the whole job/trade line, so trade is only shown
				// together with a job.
				if (item.mJob == null || "".equals(item.mJob)) {
					holder.llJobtrade.setVisibility(View.GONE);
				} else {
					holder.llJobtrade.setVisibility(View.VISIBLE);
					holder.tvJob.setText(item.mJob);
					holder.tvTrade.setText(item.mTrade);
				}
				final int owenrUid = item.mId;
				holder.listItemContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent  = new Intent(MembersActivity.this, PaitouActivity.class);
						intent.putExtra("uid", owenrUid);
						startActivity(intent);
					}
				});
				
				break;
			case 3:
				imageLoader.displayImage(item.mAvatar, holder.imageAvatar);
				holder.tvName.setText(item.mUserName);
				if (item.mJob == null || "".equals(item.mJob)) {
					holder.llJobtrade.setVisibility(View.GONE);
				} else {
					holder.llJobtrade.setVisibility(View.VISIBLE);
					holder.tvJob.setText(item.mJob);
					holder.tvTrade.setText(item.mTrade);
				}
				
				// The remove control is visible only in edit mode.
				if (isShowSetting) {
					holder.removeOrAddContent.setVisibility(View.VISIBLE);
				} else {
					holder.removeOrAddContent.setVisibility(View.GONE);
				}
				final int removeUid = item.mId;
				// Captured so that the edit result can find this row again through getP.
				final int removePosition = position;
				holder.imageRemoveOrAdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						setP(removePosition);
						startDelCircle(removeUid);
					}
				});
				holder.listItemContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// In edit mode, a tap anywhere on a manager row asks for removal instead
						// of opening the profile screen.
						if (isShowSetting) {
							setP(removePosition);
							startDelCircle(removeUid);
							return;
						}
						Intent intent  = new Intent(MembersActivity.this, PaitouActivity.class);
						intent.putExtra("uid", removeUid);
						startActivity(intent);
					}
				});
				break;
			case 4:
				holder.tvManagerTop.setText("成员 " + item.number);
				break;
			case 5:
				imageLoader.displayImage(item.mAvatar, holder.imageAvatar);
				holder.tvName.setText(item.mUserName);
				if (item.mJob == null || "".equals(item.mJob)) {
					holder.llJobtrade.setVisibility(View.GONE);
				} else {
					holder.llJobtrade.setVisibility(View.VISIBLE);
					holder.tvJob.setText(item.mJob);
					holder.tvTrade.setText(item.mTrade);
				}
				if (isShowSetting) {
					holder.removeOrAddContent.setVisibility(View.VISIBLE);
				} else {
					holder.removeOrAddContent.setVisibility(View.GONE);
				}
				final int addUid = item.mId;
				final int addPosition = position;
				holder.imageRemoveOrAdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						setP(addPosition);
						startAddCircle(addUid);
					}
				});
				holder.listItemContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Same switch for member rows, except that in edit mode they go to
						// startAddCircle.
						if (isShowSetting) {
							setP(addPosition);
							startAddCircle(addUid);
							return;
						}
						Intent intent  = new Intent(MembersActivity.this, PaitouActivity.class);
						intent.putExtra("uid", addUid);
						startActivity(intent);
					}
				});
				break;

			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			private View rlSearch;
			private TextView tvSearch;
			private TextView tvManagerTop;
			private ImageView imageSetting;
			private ImageView imageFinish;
			private View listItemContent;
			private ImageView imageAvatar;
			private TextView tvName;
			private View llJobtrade;
			private TextView tvJob;
			private TextView tvTrade;
			private View rlRemoveOrAdd;
			private ImageView imageRemoveOrAdd;
			private View removeOrAddContent;

		}
	}

	/**
	 * Click handler for the header's setting and finish buttons. Any click clears the first-use
	 * preference and swaps which button is visible. It then stores the new edit-mode value and
	 * redraws all rows so their add/remove controls follow it.
	 */
	class SettingClick implements View.OnClickListener {
		private ImageView setting;
		private ImageView finish;
		private boolean isSetting;
		public SettingClick(ImageView setting,ImageView finish,boolean isSetting) {
			this.setting = setting;
			this.finish = finish;
			this.isSetting = isSetting;
		}
		@Override
		public void onClick(View view) {
			SharedPreferencesUtil.putValue(mContext, FIRST_SET_CIRCLE_MEMBER,false);
			if (!isSetting) {
				finish.setVisibility(View.GONE);
				setting.setVisibility(View.VISIBLE);
				SharedPreferencesUtil.putValue(mContext, SHOW_CIRCLE_SETTING,false);
				mAdapter.notifyDataSetChanged();
				return;
			}
			SharedPreferencesUtil.putValue(mContext, SHOW_CIRCLE_SETTING,true);
			finish.setVisibility(View.VISIBLE);
			setting.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		
		}
	}
	
	/**
	 * Shows a non-cancelable progress dialog and sends action 309 with the login token, circle id
	 * and user id. The answer arrives in the onSuccess or onRequestFailure overloads that take an
	 * action. mPDialog is replaced on every call, so those callbacks update the dialog of the
	 * latest request.
	 */
	public void startAddCircle(int uid) {
		mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力添加...");
		mPDialog.show();
		mPDialog.setCancelable(false);
		BaseRequestPacket packet = new BaseRequestPacket();
		AppModel.CircleMembersEditManager object = AppModelBuilder
				.buildCircleMembersEditManager(LorvotraApplication.getInstance()
						.getUserLoginResult().mToken, String.valueOf(mBid),
						String.valueOf(uid));
		packet.object = object;
		packet.action = 309;
		mClientEngine.httpGetRequestEx(packet, this);
	}
	
	/**
	 * Same as startAddCircle but sends action 310, which the callbacks treat as a removal.
	 */
	private void startDelCircle(int uid) {
		mPDialog = new CustomDialog(mContext, 5).setTitleText("正在努力移除...");
		mPDialog.show();
		mPDialog.setCancelable(false);
		BaseRequestPacket packet = new BaseRequestPacket();
		AppModel.CircleMembersEditManager object = AppModelBuilder
				.buildCircleMembersEditManager(LorvotraApplication.getInstance()
						.getUserLoginResult().mToken, String.valueOf(mBid),
						String.valueOf(uid));
		packet.object = object;
		packet.action = 310;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * On errCode 0 this turns the dialog into a success alert, broadcasts the user's name and
	 * adjusts the header counter. It then dismisses the dialog about 1000 + 600 = 1600 ms later
	 * through two chained timers and moves the row locally. On any other code it shows the
	 * server's msg as an error alert, dismissed after the same delay, and leaves the rows
	 * unchanged.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		if (requestAction == 309) {
			if (dataPacket.errCode == 0) {
				Log.e("debugtag", "添加成功");
				if (mPDialog != null) {
					mPDialog.setTitleText("添加成功")
							.changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					// The username is read here, before refreshContentData moves the item to
					// another index.
					int position = mAdapter.getP();
					AppListItem.FollowUserListItem item = mContentData.get(position);
					Intent intent = new Intent();
					intent.setAction("com.lorvotra.circle.add.managers.action");
					intent.putExtra("username", item.mUserName);
					// The receiver registered in onStart matches this action too, so this activity
					// also reloads its list from the server after the local move.
					sendBroadcast(intent);
					// Counter on the item at index 1. For example, a value of 2 becomes 3 after an
					// add.
					AppListItem.FollowUserListItem userListItem = mContentData.get(1);
					userListItem.number++;
					CountDownTimer mTimerDown = new CountDownTimer(1000, 200) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							CountDownTimer mTimerDown = new CountDownTimer(600,
									200) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									if (mPDialog != null
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							};
							mTimerDown.start();
						}
					};
					mTimerDown.start();
				}
				// Runs even when mPDialog is null, because it sits outside that check. p still
				// points at the row the user tapped.
				refreshContentData();
			} else {
				Log.e("debugtag", "添加失败");
				if (mPDialog != null) {
					mPDialog.setTitleText(dataPacket.msg).changeAlertType(
							1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					CountDownTimer mTimerDown = new CountDownTimer(1000, 200) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							CountDownTimer mTimerDown = new CountDownTimer(600,
									200) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									if (mPDialog != null
											&& mPDialog.isShowing()) {
										mPDialog.dismiss();
									}
								}
							};
							mTimerDown.start();
						}
					};
					mTimerDown.start();
				}

			}
		} else if (requestAction == 310) {
			if (dataPacket.errCode == 0) {
				Log.e("debugtag", "移除成功");
				if (mPDialog != null) {
					mPDialog.setTitleText("移除成功")
							.changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					int position = mAdapter.getP();
					AppListItem.FollowUserListItem item = mContentData.get(position);
					Intent intent = new Intent();
					intent.setAction("com.lorvotra.circle.remove.managers.action");
					intent.putExtra("username", item.mUserName);
					sendBroadcast(intent);
					AppListItem.FollowUserListItem userListItem = mContentData.get(1);
					// The decrement stops at 0, so the counter never goes below zero.
					if (userListItem.number > 0) {
						userListItem.number--;
					}
					CountDownTimer mTimerDown = new CountDownTimer(1000, 200) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							
						}
						
						@Override
						public void onFinish() {
							CountDownTimer mTimerDown = new CountDownTimer(600,
									200) {
								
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
							mTimerDown.start();
						}
					};
					mTimerDown.start();
				}
				
				refreshContentData();
			} else {
				Log.e("debugtag", "移除失败");
				if (mPDialog != null) {
					mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					CountDownTimer mTimerDown = new CountDownTimer(1000, 200) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							
						}
						
						@Override
						public void onFinish() {
							CountDownTimer mTimerDown = new CountDownTimer(600,
									200) {
								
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
							mTimerDown.start();
						}
					};
					mTimerDown.start();
				}
				
			}
		} 

	}

	/**
	 * A transport failure on either edit shows a fixed error alert and dismisses it after 1000 ms
	 * with a single timer. Rows and counters are left as they were.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 309) {
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				CountDownTimer mTimerDown = new CountDownTimer(1000, 200) {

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
				mTimerDown.start();
			}
		} else if (requestAction == 310) {
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				CountDownTimer mTimerDown = new CountDownTimer(1000, 200) {
					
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
				mTimerDown.start();
			}
		} 

	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs backPressed and then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Resets both preferences, so the next visit starts with edit mode off and the setting button
	 * showing as on first use. It then closes the screen with the rightIn transition.
	 */
	private void backPressed() {
		SharedPreferencesUtil.putValue(mContext, FIRST_SET_CIRCLE_MEMBER,true);
		SharedPreferencesUtil.putValue(mContext, SHOW_CIRCLE_SETTING,false);
		finish();
		UiUtils.rightIn(mContext);
	}
	/**
	 * Shows the admin limit hint only when three things hold: no such dialog is already open, the
	 * stored circlr_member_hint value is 0, and the user has not confirmed the hint during this
	 * activity's life.
	 */
	private void showPop() {
		boolean hasDlg = ToFollowHGAlertDlg.hasDlg(MembersActivity.this);
		int isChecked = SharedPreferencesUtil.getValue(mContext,
				"circlr_member_hint", 0);
		if (!hasDlg) {
			if (isChecked == 0) {
				
				if (isFirstShow) {
					ToFollowHGAlertDlg.showDlg("温馨提示", "最多只能添加5个用户作为管理员。", MembersActivity.this, this, false, 3);
				}
			}
		}
	}
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			isFirstShow = false;
		}		
	}
	/**
	 * Either manager broadcast reloads the first page through the proxy, including the broadcasts
	 * this activity sends itself.
	 */
	private class UpListReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lorvotra.circle.add.managers.action")) {
				mCirlceMembersRequestProxy.requestRefreshInfo();
			} else if (action.equals("com.lorvotra.circle.remove.managers.action")) {
				mCirlceMembersRequestProxy.requestRefreshInfo();

			}
		}

	}
	/**
	 * Moves the edited row between sections, using p from the adapter. A type 3 row becomes type
	 * 5, leaves the getManagers list, joins getMembers and goes to the end of mContentData. Any
	 * other row becomes type 3, joins managers and is inserted at managers.size() - 1. For
	 * example, if managers held 2 items, it now holds 3 and the row lands at index 2. The row is
	 * removed before the insert because the removal shifts later indices.
	 */
	private void refreshContentData() {
		int position = mAdapter.getP();
		AppListItem.FollowUserListItem item = mContentData.get(position);
		List<AppListItem.FollowUserListItem> managers = mCirlceMembersRequestProxy.getManagers();
		List<AppListItem.FollowUserListItem> members = mCirlceMembersRequestProxy.getMembers();
		if (item.mType == 3) {
			item.mType = 5;
			mContentData.remove(position);
			managers.remove(item);
			members.add(item);
			mContentData.add(item);
		} else {
			item.mType = 3;
			mContentData.remove(position);
			members.remove(item);
			managers.add(item);
			mContentData.add(managers.size() - 1, item);
		}
		mAdapter.refreshData(mContentData);
	}
}
