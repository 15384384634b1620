/*
 * Shows the users linked to a board item passed in the launching intent, filtered by one of three
 * modes (all, hometown, location) chosen from a drop-down panel. The chosen mode's index lives in
 * shared preferences, is reset to 0 in onCreate, and is read again when the panel opens and when
 * the retry image is tapped. Each load asks SeachTopicsAndUserListRequestProxy for the board id
 * plus a mode string and shows a spinner. The proxy answers through onSuccess or onRequestFailure,
 * which wait 400 ms and then show either the list or the failure layout. TopicAdapter draws each
 * row from the proxy's page, kept in a list it shares with the activity.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.FollowUserListItem;
import com.lorvotra.model.AppListItem.Seach;
import com.lorvotra.model.AppModel;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.proxy.SeachTopicsAndUserListRequestProxy;
import com.lorvotra.network.proxy.SeachTopicsAndUserListRequestProxy.IRequestResult;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.ToFollowHGAlertDlg;
import com.lorvotra.widget.ToFollowHGAlertDlg.HGAlertDlgClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the proxy's result callback, the list's item-click and scroll listener, the retry
 * click listener and the hometown dialog's listener.
 */
public class FollowBoardUserActivity extends BaseActivity implements
		IRequestResult, OnItemClickListener, OnRefreshListener,
		OnLoadMoreListener, OnClickListener, OnScrollListener,
		HGAlertDlgClickListener {
	/**
	 * Preference key for the selected mode index: 0 means all, 1 hometown, 2 location;
	 * onRefreshing and the panel highlight both dispatch on it.
	 */
	private static final String POP_WINDOW_SELECT_ITEM = "popWindowSelectItem";
	private static final String TAG = "FollowBoardUserActivity";
	private ImageView mImageLeft;
	private TextView mTvTitle;
	private Context mContext;
	private TopicAdapter mAdapter;
	private ListView mListView;
	private View mContentView;
	private SeachTopicsAndUserListRequestProxy mTopicsListRequestProxy;
	private ClientEngine mClientEngine;
	private View mLoadView;
	private ImageView mAnimationView;
	private View mFooterView;
	/**
	 * Set by onScroll and true when every row, footer included, fits on screen;
	 * onScrollStateChanged then skips paging.
	 */
	private boolean mVisibleFlag;
	/**
	 * The same list object is handed to TopicAdapter, so clearing or appending here changes what
	 * the adapter counts.
	 */
	private List<Seach> mContentData = new ArrayList<Seach>();
	private View mRlFailView;
	private Handler mHandler = new Handler();
	private View mPopContent;

	/**
	 * These three strings are sent as the mode argument of requestRefreshBoardUsers by loadAll,
	 * loadFolks and loadCity.
	 */
	private String allMode = "all";
	private String folksMode = "hometown";
	private String cityMode = "location";
	/**
	 * Chooses between the two titles used for the "all" mode, both here and when that option is
	 * picked again.
	 */
	private boolean isFromFind;
	private ImageView mImageMore;
	private TextView mTvAll;
	private TextView mTvFolks;
	private TextView mTvCity;
	private View mAll;
	private ImageView mImageAll;
	private View mFolks;
	private ImageView mImageFolks;
	private View mCity;
	private ImageView mImageCity;
	private AppListItem.BoardListItem mBoardListItem;
	private View mImageFailBut;
	private ToFollowHGAlertDlg mToFollowHGAlertDlg;
	/**
	 * Lets the hometown dialog show; only a confirming answer in onAlertDlgClicked clears it.
	 */
	private boolean isFrist = true;
	private View mLLPopContent;
	private Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before loadAll, because loadAll uses the proxy and the loading views
		// that findView creates.
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_more_support_user);

		Intent intent = getIntent();
		mBoardListItem = (BoardListItem) intent
				.getSerializableExtra("boardlistitem");
		isFromFind = intent.getBooleanExtra("isFromFind", false);
		findView();
		// Resetting the index to 0 makes the panel highlight and the retry button start on "all"
		// each time the screen is created, matching the loadAll call below.
		SharedPreferencesUtil.putValue(mContext, POP_WINDOW_SELECT_ITEM, 0);
		loadAll();
		Log.e(TAG,
				LorvotraApplication.getInstance().mLatitude
						+ "---"
						+ LorvotraApplication.getInstance().mProvince);
	}

	/**
	 * Binds the views, adds the hidden footer, builds the adapter over mContentData and creates
	 * the proxy with this activity as its callback.
	 */
	private void findView() {
		mPopContent = this.findViewById(R.id.pop_content);
		mLLPopContent = this.findViewById(R.id.ll_pop_content);
		mRlFailView = findViewById(R.id.rl_fail);
		TextView failToContactView = (TextView) findViewById(R.id.tv_failtocontact);
		TextView checkNetView = (TextView) findViewById(R.id.tv_check_net);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (ListView) findViewById(R.id.listview);
		mClientEngine = ClientEngine.getInstance(mContext);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (ListView) findViewById(R.id.listview);

		mFooterView = LayoutInflater.from(mContext).inflate(
				R.layout.seach_footer, null, false);
		mFooterView.setOnClickListener(this);
		// The footer is added before setAdapter, which older ListView versions require; it starts
		// hidden until a full load-more page arrives.
		mListView.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
		mAdapter = new TopicAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		mTopicsListRequestProxy = new SeachTopicsAndUserListRequestProxy(
				mContext, this);
		mListView.setOnItemClickListener(FollowBoardUserActivity.this);
		mImageLeft = (ImageView) findViewById(R.id.title_btn_left);
		mTvTitle = (TextView) findViewById(R.id.title_txt);
		mImageMore = (ImageView) findViewById(R.id.more);
		if (isFromFind) {
			mTvTitle.setText("推荐用户");
		} else {
			mTvTitle.setText("活跃用户");
		}
		mImageLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiUtils.LeftIn(mContext);
			}
		});
		// Each tap toggles the panel and then looks up the option views and sets their listeners
		// again, so the select methods and mode fields work only after the panel button has been
		// pressed once.
		mImageMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopContent.getVisibility() == View.GONE) {
					show();
				} else {
					hind();
				}
				mLLPopContent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hind();
					}
				});

				mAll = findViewById(R.id.all);
				mCity = findViewById(R.id.city);
				mFolks = findViewById(R.id.folks);
				mTvAll = (TextView) findViewById(R.id.tv_all);
				mTvFolks = (TextView) findViewById(R.id.tv_folks);
				mTvCity = (TextView) findViewById(R.id.tv_city);
				mImageAll = (ImageView) findViewById(R.id.image_all);
				mImageCity = (ImageView) findViewById(R.id.image_city);
				mImageFolks = (ImageView) findViewById(R.id.image_folks);

				// An index outside 0 to 2 matches no branch and leaves the highlight as it was.
				int value = SharedPreferencesUtil.getValue(mContext,
						POP_WINDOW_SELECT_ITEM, 0);
				if (value == 0) {
					selectAll(mTvAll);
				} else if (value == 1) {
					selectFolks(mTvFolks);
				} else if (value == 2) {
					selectCity(mTvCity);
				}

				// Every option hides the panel, stores its index, sets the title, moves the
				// highlight and starts a fresh load for that mode.
				mAll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hind();
						SharedPreferencesUtil.putValue(mContext,
								POP_WINDOW_SELECT_ITEM, 0);
						if (isFromFind) {
							mTvTitle.setText("推荐用户");
						} else {
							mTvTitle.setText("活跃用户");
						}
						selectAll(mTvAll);
						loadAll();
					}
				});
				mFolks.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hind();
						SharedPreferencesUtil.putValue(mContext,
								POP_WINDOW_SELECT_ITEM, 1);
						mTvTitle.setText("老乡");
						selectFolks(mTvFolks);
						loadFolks();
					}
				});

				mCity.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hind();
						SharedPreferencesUtil.putValue(mContext,
								POP_WINDOW_SELECT_ITEM, 2);
						mTvTitle.setText("同城");
						selectCity(mTvCity);
						loadCity();
					}
				});
			}
		});
	}

	/**
	 * Both views are made visible first so the slide-down and fade-in animations have something to
	 * draw.
	 */
	protected void show() {
		mLLPopContent.setVisibility(View.VISIBLE);
		mPopContent.setVisibility(View.VISIBLE);
		new AnimationUtil(getApplicationContext(), R.anim.translate_top_down)
				.setLinearInterpolator().startAnimation(mPopContent);

		new AnimationUtil(getApplicationContext(), R.anim.alpha_show)
				.setLinearInterpolator().startAnimation(mLLPopContent);
	}

	/**
	 * The panel is hidden at once while its slide-up runs, but the backdrop stays visible for 200
	 * ms so the alpha_gone fade can be seen.
	 */
	protected void hind() {
		new AnimationUtil(getApplicationContext(), R.anim.translate_top_up)
				.setLinearInterpolator().startAnimation(mPopContent);
		mPopContent.setVisibility(View.GONE);
		new AnimationUtil(getApplicationContext(), R.anim.alpha_gone)
				.setLinearInterpolator().startAnimation(mLLPopContent);
		// hide the dimmed backdrop once its fade-out has run
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mLLPopContent.setVisibility(View.GONE);
			}
		}, 200);
	}

	/**
	 * Colours the given text red and shows the active "all" icon, and turns the other two options
	 * grey with inactive icons; the icons come from fields, so the argument should be mTvAll.
	 */
	private void selectAll(TextView textView) {

		textView.setTextColor(getResources().getColor(R.color.red_tv));
		mImageAll.setImageResource(R.drawable.all_bg);

		mTvFolks.setTextColor(getResources().getColor(R.color.common_gray));
		mImageFolks.setImageResource(R.drawable.folks_bg_un);

		mTvCity.setTextColor(getResources().getColor(R.color.common_gray));
		mImageCity.setImageResource(R.drawable.city_bg_un);
	}

	/**
	 * Same pattern with hometown active; the argument should be mTvFolks, since the icon swapped
	 * is always mImageFolks.
	 */
	private void selectFolks(TextView textView) {

		mTvAll.setTextColor(getResources().getColor(R.color.common_gray));
		mImageAll.setImageResource(R.drawable.all_bg_un);

		textView.setTextColor(getResources().getColor(R.color.red_tv));
		mImageFolks.setImageResource(R.drawable.folks_bg);

		mTvCity.setTextColor(getResources().getColor(R.color.common_gray));
		mImageCity.setImageResource(R.drawable.city_bg_un);
	}

	/**
	 * Same pattern with location active; the argument should be mTvCity.
	 */
	private void selectCity(TextView textView) {

		mTvAll.setTextColor(getResources().getColor(R.color.common_gray));
		mImageAll.setImageResource(R.drawable.all_bg_un);

		mTvFolks.setTextColor(getResources().getColor(R.color.common_gray));
		mImageFolks.setImageResource(R.drawable.folks_bg_un);

		textView.setTextColor(getResources().getColor(R.color.red_tv));
		mImageCity.setImageResource(R.drawable.city_bg);
	}

	/**
	 * Gives the popup a plain ColorDrawable background and enables focus and outside touch, then
	 * update applies those flags to the window already shown at the bottom of the anchor.
	 */
	@SuppressLint("NewApi")
	public void setPopWindow(PopupWindow mPopWindow, View titleBaarView) {
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAtLocation(titleBaarView, Gravity.BOTTOM, 0, 0);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.update();
	}

	@Override
	public void onDestroy() {
		// Pending engine tasks for this context and the proxy's request are cancelled before the
		// base class tears down.
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the retry image is handled; the footer also uses this listener but falls into
		// default and does nothing.
		switch (v.getId()) {
		case R.id.image_fail:
			onRefreshing();
			break;
		default:
			break;
		}
	}

	/**
	 * The request is sent first and the spinner shown next; the outcome arrives later through
	 * onSuccess or onRequestFailure.
	 */
	private void loadAll() {
		mTopicsListRequestProxy.requestRefreshBoardUsers(
				((BoardListItem) mBoardListItem).mId, allMode);
		switchToLoadView();
	}

	private void loadFolks() {
		mTopicsListRequestProxy.requestRefreshBoardUsers(
				((BoardListItem) mBoardListItem).mId, folksMode);
		switchToLoadView();
	}

	private void loadCity() {
		mTopicsListRequestProxy.requestRefreshBoardUsers(
				((BoardListItem) mBoardListItem).mId, cityMode);
		switchToLoadView();
	}

	/**
	 * Hides the panel button and the content and failure views, then starts the repeating rotation
	 * with a linear interpolator so it turns at a steady speed.
	 */
	private void switchToLoadView() {

		mImageMore.setVisibility(View.GONE);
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
	 * ListView shows ll_empty_view only while the adapter count is zero; removeEmptyView detaches
	 * it again on the next success.
	 */
	private void setEmptyContentView() {
		LinearLayout llempty = (LinearLayout) findViewById(R.id.ll_empty_view);
		mListView.setEmptyView(llempty);

	}

	private void setEmptyErrContentView() {
		LinearLayout llempty = (LinearLayout) findViewById(R.id.ll_empty_view);
		mListView.setEmptyView(llempty);
	}

	/**
	 * The list is made visible at once, but the switch waits for the 400 ms timer (its 200 ms
	 * ticks do nothing), so the spinner stays up for at least 400 ms after a response.
	 */
	@Override
	public void onSuccess(final boolean isLoadMore) {
		mListView.setVisibility(View.VISIBLE);
		new CountDownTimer(400, 200) {
			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}
		}.start();
	}

	/**
	 * Clears any empty view, restores the panel button, stops the spinner and then merges the
	 * proxy's latest page into mContentData.
	 */
	private void switchToContentView(boolean isLoadMore) {
		removeEmptyView();
		mImageMore.setVisibility(View.VISIBLE);
		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);

		List<Seach> listData = mTopicsListRequestProxy.getData();
		// Load-more pages are appended; for example a page of 25 shows the footer and registers
		// this activity as scroll listener again, while a page of 12 removes both.
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData);
				if (listData.size() == 0) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				}
				// a page shorter than 20 items means there is nothing more to load
				if (listData.size() < 20) {
					mListView.removeFooterView(mFooterView);
					mListView.setOnScrollListener(null);
				} else {
					mFooterView.setVisibility(View.VISIBLE);
					mListView.setOnScrollListener(FollowBoardUserActivity.this);
				}
				mAdapter.refreshData(mContentData);
			}
		} else {
			// A non-empty refresh replaces the whole list and removes the footer and scroll
			// listener, so paging stays off after a refresh; an empty one clears the list and
			// shows the empty view.
			if (listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
				mListView.removeFooterView(mFooterView);
				mListView.setOnScrollListener(null);
			} else {
				mContentData.clear();
				setEmptyContentView();
			}
		}
		// Also needed for the empty-refresh branch, where refreshData is not called.
		mAdapter.notifyDataSetChanged();
		// The prompt shows only while the signed-in user's hometown is empty (a null one does not
		// pass, since "".equals(null) is false), no such dialog is already up, the "ifhavhometown"
		// preference is still 0 and isFrist is set. Only confirming clears isFrist, so declining
		// lets the dialog return on the next successful load.
		if ("".equals(AppModel.UserLoginResult.get(mContext).mHomeTown)
				&& isFrist
				&& !ToFollowHGAlertDlg.hasDlg((Activity) mContext)
				&& SharedPreferencesUtil.getValue(mContext, "ifhavhometown", 0) == 0) {
			// This activity is passed as the dialog's listener, so the answer comes back through
			// onAlertDlgClicked.
			mToFollowHGAlertDlg = ToFollowHGAlertDlg
					.showDlg(
							"温馨提示",
							"当您将故乡、所在地资料完善后，即可活跃用户的相关位置信息. ",
							(Activity) mContext, this, false, 2);
		}
	}

	/**
	 * Uses the same 400 ms delay as onSuccess, then shows the failure layout whether or not this
	 * was a load-more request.
	 */
	@Override
	public void onRequestFailure(boolean isLoadMore) {
		new CountDownTimer(400, 200) {
			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				switchToFailView();
			}
		}.start();
	}

	/**
	 * Only a failed refresh sets the empty view; no other visibility is changed here.
	 */
	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		if (!isLoadMore) {
			setEmptyErrContentView();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Holds a reference to the activity's list, so refreshData(mContentData) passes the same
	 * object back and mostly serves to call notifyDataSetChanged.
	 */
	class TopicAdapter extends BaseAdapter {

		private Context mContext;
		private List<AppListItem.Seach> data = new ArrayList<AppListItem.Seach>();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		public TopicAdapter(Context context, List<AppListItem.Seach> data) {
			this.mContext = context;
			this.data = data;
			// Falls back to the default avatar for an empty URI or a failed load, caches on disk
			// and decodes in RGB_565, which uses 2 bytes per pixel.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		public void refreshData(List<AppListItem.Seach> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return this.data.get(pos);
		}

		/**
		 * Every row reports id 0; onItemClick works from the position instead.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			return getView(pos, view);
		}

		/**
		 * Reuses convertView and its ViewHolder when given one. Each item is cast to
		 * FollowUserListItem, so the list may hold only that subtype. Inflating with a null parent
		 * is why the lint warning is suppressed.
		 */
		@SuppressLint("InflateParams")
		private View getView(int pos, View convertView) {
			AppListItem.Seach item = this.data.get(pos);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.board_follow_user_item, null);
				holder.avatar = (RoundedImageView) convertView
						.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_posttime);
				holder.llTradeJob = convertView.findViewById(R.id.ll_job_trade);
				holder.tvJob = (TextView) convertView.findViewById(R.id.tv_job);
				holder.tvTrade = (TextView) convertView
						.findViewById(R.id.tv_trade);
				holder.tvHometown = (TextView) convertView
						.findViewById(R.id.tv_hometown);
				holder.tvlocation = (TextView) convertView
						.findViewById(R.id.tv_location);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FollowUserListItem userListItem = (FollowUserListItem) item;
			String avatar = userListItem.mAvatar;
			holder.avatar.setTag(avatar);
			imageLoader.displayImage(avatar, holder.avatar);
			// A new listener is set on every bind, so a recycled row opens the profile of the user
			// it now shows rather than an earlier one.
			holder.avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent toPaiTou = new Intent();
					toPaiTou.setClass(mContext, PaitouActivity.class);
					toPaiTou.putExtra("uid", userListItem.mId);
					startActivity(toPaiTou);
				}
			});
			holder.tvName.setText(userListItem.mUserName);
			// The job and trade row depends only on the trade being empty; a non-empty trade shows
			// the job text even when the job is empty.
			if (userListItem.mTrade.equals("")) {
				holder.llTradeJob.setVisibility(View.GONE);
			} else {
				holder.llTradeJob.setVisibility(View.VISIBLE);
				holder.tvJob.setText(userListItem.mJob);
				holder.tvTrade.setText(userListItem.mTrade);
			}
			// A row's hometown is shown only when both that user's hometown and the signed-in
			// user's hometown are non-empty.
			if ("".equals(userListItem.mHometown)) {
				holder.tvHometown.setVisibility(View.GONE);
			} else {
				if ("".equals(AppModel.UserLoginResult.get(mContext).mHomeTown)) {
					holder.tvHometown.setVisibility(View.GONE);
				} else {
					holder.tvHometown.setVisibility(View.VISIBLE);
					holder.tvHometown.setText("老家： " + userListItem.mHometown);
				}
			}
			// An empty location hides both the location and the distance; the distance is computed
			// only when the app's latitude and longitude are both nonzero.
			if ("".equals(userListItem.mLocation)) {
				holder.tvlocation.setVisibility(View.GONE);
				holder.tvDistance.setVisibility(View.GONE);
			} else {
				holder.tvlocation.setVisibility(View.VISIBLE);
				holder.tvlocation.setText(userListItem.mLocation);

				if (LorvotraApplication.getInstance().mLatitude != 0
						&& LorvotraApplication.getInstance().mLongitude != 0) {
					holder.tvDistance.setVisibility(View.VISIBLE);
					String ditance = UiUtils.GetDistance(
							LorvotraApplication.getInstance().mLatitude,
							LorvotraApplication.getInstance().mLongitude,
							userListItem.mLatitude, userListItem.mLongitude);
					holder.tvDistance.setText(ditance);
				} else {
					holder.tvDistance.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			public RoundedImageView avatar;
			public TextView tvName;
			public TextView tvTime;
			public TextView tvJob;
			public TextView tvTrade;
			public View llTradeJob;
			public TextView tvHometown;
			public TextView tvlocation;
			public TextView tvDistance;
		}
	}

	/**
	 * A tap on the footer gives the footer's item data, which is null after addFooterView(View),
	 * so the instanceof check ignores it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Seach item = (Seach) parent.getItemAtPosition(position);
		if (item instanceof FollowUserListItem) {
			FollowUserListItem userItem = (FollowUserListItem) item;
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);
			toPaiTou.putExtra("uid", userItem.mId);
			startActivity(toPaiTou);
			UiUtils.LeftIn(mContext);
		}
	}

	/**
	 * Hides the empty view and detaches it, so a later empty adapter count does not bring it back
	 * until setEmptyContentView runs again.
	 */
	private void removeEmptyView() {
		View empty = mListView.getEmptyView();
		if (empty != null) {
			empty.setVisibility(View.GONE);
			mListView.setEmptyView(null);
		}
	}

	/**
	 * For example, 5 visible rows out of 5 total sets the flag true, so a short list never
	 * triggers paging.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mVisibleFlag = (visibleItemCount == totalItemCount);
	}

	/**
	 * Pages only when scrolling stops on the last row of a list taller than the screen: with 20
	 * rows plus the footer, a last visible position of 20 equals count minus 1 and onLoadMore is
	 * called.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& mVisibleFlag == false) {
				onLoadMore();
			}
		}
	}

	public void conttentViewGone() {
		mContentView.setVisibility(View.GONE);
	}

	/**
	 * Declining leaves isFrist set, so the dialog can show again after the next successful load.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			isFrist = false;
		}
	}

	/**
	 * Repeats the load for the stored mode index; an index outside 0 to 2 starts nothing.
	 */
	public void onRefreshing() {
		if (mTopicsListRequestProxy != null) {
			int value = SharedPreferencesUtil.getValue(mContext,
					POP_WINDOW_SELECT_ITEM, 0);
			switch (value) {
			case 0:
				loadAll();
				break;
			case 1:
				loadFolks();
				break;
			case 2:
				loadCity();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the failure layout with its retry image and stops the spinner; the panel button stays
	 * hidden, as switchToLoadView left it.
	 */
	private void switchToFailView() {
		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
	}

}
