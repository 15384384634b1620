/*
 * Shows a pull-to-refresh list of boards (followed boards, recommended boards, a slide banner, a
 * footer) from one list, mContentData, which the inner CircleAdapter shares and renders by each
 * item's mtag. onCreateView runs findView, then initData, which builds the adapter, fires the
 * first CircleListRequestProxy fetch and registers MsgCntReceiver. Proxy results come back through
 * onSuccess(boolean) or onRequestFailure(boolean) and, after a 400 ms timer, fill the list from
 * the network or from SerializeUtil caches. Tapping a row's add button runs follow(), which moves
 * the row locally and sends request action 21 through ClientEngine. The packet callbacks then
 * refetch, or roll the move back with undoFollow.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.AddMoreCirlceActivity;
import com.lorvotra.activity.NoticeListActivity;
import com.lorvotra.activity.SeachActivity;
import com.lorvotra.activity.TopicsActivity;
import com.lorvotra.activity.TopicsFragmentActivity;
import com.lorvotra.adapter.ImageAdapter;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.CircleListRequestProxy;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.ImageLoader;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.PullToRefreshListView;
import com.lorvotra.widget.RoundAngleImageView;
import com.lorvotra.widget.TitleBarView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Implements four callbacks: list results from CircleListRequestProxy, raw packet results for
 * follow requests sent through ClientEngine, row clicks, and the list's pull-to-refresh.
 */
public class TabCircleFragment extends BaseFragment implements CircleListRequestProxy.IRequestResult,
		IRequestDataPacketCallback, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

	private static final String TAG = "TabCircleFragment";
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 基本视图
	 */
	private View mBaseView;

	private TitleBarView mTitleBarView;
	private View mLoadView;
	private ImageView mAnimationView;
	private View mContentView;
	private PullToRefreshListView mListView;
	private CircleAdapter mAdapter;
	/**
	 * The one list that backs the adapter: the same object is handed to CircleAdapter and passed
	 * back in every refreshData call. follow, undoFollow, updateNextCircle and onItemClick edit it
	 * in place, and refreshData itself removes tag-0 rows from it when there is no follow data.
	 */
	private List<AppListItem.BoardListItem> mContentData = new ArrayList<AppListItem.BoardListItem>();
	private CircleListRequestProxy mCircleListRequestProxy;
	private ClientEngine mClientEngine;
	/**
	 * Empty map handed to the adapter at creation; every later refreshData call replaces the
	 * adapter's map with LorvotraApplication.getBoards, which maps board id to the stored count
	 * used for new-topic badges.
	 */
	private HashMap<Integer, Integer> todayNumList = new HashMap<Integer, Integer>();
	/**
	 * Recommended boards from the proxy, set in switchToContentView; updateNextCircle reads rows
	 * from it by index.
	 */
	private ArrayList<AppListItem.BoardListItem> mEliteList;
	/**
	 * Running count of recommended boards: seeded from mEliteList, minus one on follow, plus one
	 * on rollback or a follow broadcast. Above 4 it sets the static isHaveChange flag that shows
	 * the rotate button on the tag-1 header.
	 */
	private int mEliteListsize;
	/**
	 * Names of boards followed through this screen's add button; onItemClick checks the tapped
	 * board's name against them to decide whether to pass the guide extra.
	 */
	private ArrayList<String> mFirstAddCircleBoardNames;

	private IntentFilter mFilter;
	private MsgCntReceiver mMsgCntReceiver;

	/**
	 * mContext set here is replaced with getActivity() in onCreateView, and later code casts it to
	 * Activity.
	 */
	public TabCircleFragment(Context context) {
		mContext = context;
	}

	public TabCircleFragment() {

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment container attaches the returned view.
		mBaseView = inflater.inflate(R.layout.activity_tab_circle_listview, null);
		mContext = getActivity();
		UmengAgent.onEvent(mContext, "home");
		// findView must run before init, because initData uses mTitleBarView and mListView right
		// away.
		findView();
		init();
		return mBaseView;
	}

	private void findView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mListView = (PullToRefreshListView) mBaseView.findViewById(R.id.listview);
	}

	/**
	 * The first request is sent in initData before the loading view is shown, which is harmless
	 * because both result callbacks wait 400 ms before touching views.
	 */
	private void init() {
		initData();
		setupViews();
	}

	private void setupViews() {
		switchToLoadView();
	}

	private void initData() {
		mContext = getActivity();
		mFirstAddCircleBoardNames = new ArrayList<String>();
		mClientEngine = ClientEngine.getInstance(mContext);
		initTitle();
		// The adapter gets the same mContentData instance, so later edits to that list show up
		// after notifyDataSetChanged without copying.
		mAdapter = new CircleAdapter(this,mContext, mContentData, mListView, todayNumList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(this);
		mCircleListRequestProxy = new CircleListRequestProxy(mContext, this);
		// First fetch; its result comes back through onSuccess(boolean) or
		// onRequestFailure(boolean)/onAnylizeFailure(boolean).
		mCircleListRequestProxy.requestRefreshInfo();
		// 注册广播
		mFilter = new IntentFilter();
		// Four actions go to one filter, and MsgCntReceiver.onReceive dispatches on the action
		// string: the notice count, plus three follow changes made from other screens.
		mFilter.addAction("com.lorvotra.action.NOTIFY_CNT_CHANGED");
		// 加入圈子
		mFilter.addAction("com.lorvotra.actio.addfollow.Changed");

		// 加入圈子（更多圈子）
		mFilter.addAction("com.lorvotra.more.circle.follow.Changed");

		// 加入圈子（搜索）
		mFilter.addAction("com.lorvotra.search.circle.follow.Changed");
		 
		// onCreateView can run again on the same fragment instance, so any receiver from an
		// earlier run is unregistered first; that keeps one registration, and onDestroy removes
		// it.
		if (mMsgCntReceiver != null) {
			mContext.unregisterReceiver(mMsgCntReceiver);
		}
		mMsgCntReceiver = new MsgCntReceiver();
		mContext.registerReceiver(mMsgCntReceiver, mFilter);

	}

	private void initTitle() {
		mTitleBarView.setCommonisCenterTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.home_search_press);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, SeachActivity.class);
				startActivity(intent);
				UiUtils.LeftIn(mContext);
			}
		});
		mTitleBarView.setTitleText(R.string.app_name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the outstanding list request before the context-bound receiver and dialog are
		// torn down.
		mCircleListRequestProxy.cancelRequest();
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
		// Pairs with the registerReceiver in initData; both use mContext.
		mContext.unregisterReceiver(mMsgCntReceiver);
	}

	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		// The repeating rotation is given a LinearInterpolator so the spinner turns at constant
		// speed instead of easing on each cycle.
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		// The timer only acts as a 400 ms delay: onTick is empty and only onFinish does any work.
		// runOnUiThread ensures the view switch happens on the main thread.
		CountDownTimer mCountDownTimer = new CountDownTimer(400, 200) {

			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switchToContentView(isLoadMore);
					}
				});
			}
		};
		mCountDownTimer.start();

	}

	@Override
	public void onRequestFailure(final boolean isLoadMore) {
		// Same 400 ms delay as onSuccess(boolean), ending in switchToFailView instead.
		CountDownTimer mCountDownTimer = new CountDownTimer(400, 200) {

			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				Log.e(TAG, "getActivity" + getActivity());
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switchToFailView(isLoadMore);
					}
				});
			}
		};
		mCountDownTimer.start();
	}

	@Override
	public void onAnylizeFailure(boolean isfirst) {
		// A parse failure is handled exactly like a request failure; the flag is passed through as
		// isLoadMore.
		onRequestFailure(isfirst);
	}

	/**
	 * 页面切换到正文
	 */
	private void switchToContentView(boolean isLoadMore) {
		// false marks the shown rows as network data, so onItemClick reads the follow count from
		// the proxy, not from the cached list.
		isLoadCache = false;
		// The recommended list is kept for updateNextCircle, and its size seeds the mEliteListsize
		// counter.
		mEliteList = (ArrayList<AppListItem.BoardListItem>) mCircleListRequestProxy.getEliteListData();
		mEliteListsize = mEliteList.size();
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		List<AppListItem.BoardListItem> listData = mCircleListRequestProxy.getData();
		final List<AppListItem.BoardListItem> fllowlistData = mCircleListRequestProxy.getFollowListData();

		Log.e(TAG, "fllowlistData.size():" + fllowlistData.size());
		// The follow list is serialized off the main thread, and only when it is non-empty, so an
		// empty result never overwrites the cached copy that switchToFailView reads.
		new Thread(new Runnable() {
			public void run() {
				if (fllowlistData.size() > 0) {
					SerializeUtil.put(mContext, fllowlistData, "tab_follow_circle_list");
				}
			}
		}).start();

		// Each followed board is also stored in the application-wide map keyed by board id; a
		// later item with the same id replaces the earlier one.
		for (int i = 0; i < fllowlistData.size(); i++) {
			LorvotraApplication.getInstance().getMyFollowList().put(fllowlistData.get(i).mId, fllowlistData.get(i));
		}
		// Rows are replaced only for a non-empty result; a null or empty list keeps whatever is
		// shown.
		if (listData != null && listData.size() > 0) {
			mContentData.clear();
			mContentData.addAll(listData);
			// The follow flag is true only when the follow list has more than one item. For
			// example, a size of 1 gives false, so refreshData strips the tag-0 header rows.
			mAdapter.refreshData(mContentData, fllowlistData.size() > 1, LorvotraApplication.getBoards(mContext),
					mCircleListRequestProxy.getTodaynum());
			mListView.onRefreshComplete();
			// Snapshot copy, so the background write does not see later in-place edits to
			// mContentData.
			final ArrayList<AppListItem.BoardListItem> cacheData = new ArrayList<AppListItem.BoardListItem>(mContentData);
			new Thread(new Runnable() {
				public void run() {
					if (cacheData.size() > 0) {
						SerializeUtil.put(mContext, cacheData, "tab_circle_list");
					}
				}
			}).start();

		}
		// Keyed on the "last" preference: the first time (value 0) the whole list goes through
		// saveBoards and the value becomes 1; every later success stores each board through
		// saveNoBoard.
		if (SharedPreferencesUtil.getValue(mContext, "last", 0) == 0) {
			SharedPreferencesUtil.putValue(mContext, "last", 1);
			LorvotraApplication.saveBoards(mContext, mContentData);
		} else {
			for (int i = 0; i < mContentData.size(); i++) {
				LorvotraApplication.saveNoBoard(mContext, mContentData.get(i));
			}
		}
	}

	/**
	 * true while the list shows cached data after a failed fetch; onItemClick uses it to choose
	 * where the follow count comes from.
	 */
	private boolean isLoadCache = false;

	/**
	 * 页面切换到异常
	 */
	private void switchToFailView(boolean isloadMore) {
		// Shows the content area and fills it from the two SerializeUtil caches written by
		// switchToContentView.
		isLoadCache = true;
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		Object tmp = SerializeUtil.get(mContext, "tab_circle_list");
		List<AppListItem.BoardListItem> fllowlistData = (List<AppListItem.BoardListItem>) SerializeUtil.get(mContext,
				"tab_follow_circle_list");
		// Both caches must exist; if either is missing, the rows already in mContentData stay as
		// they are.
		if (tmp != null && fllowlistData != null) {
			List<AppListItem.BoardListItem> listData = (ArrayList<AppListItem.BoardListItem>) tmp;

			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				// Same more-than-one rule for the follow flag as switchToContentView, applied to
				// the cached follow list.
				mAdapter.refreshData(mContentData, fllowlistData.size() > 1, LorvotraApplication.getBoards(mContext),
						mCircleListRequestProxy.getTodaynum());
				mListView.onRefreshComplete();
			}
		} else if (mContentData.size() > 0) {

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Page timing for this screen starts here and is closed in onPause under the same name.
		UmengAgent.onResume("TabCircleFragment");
	}

	@Override
	public void onPause() {

		super.onPause();
		UmengAgent.onPause("TabCircleFragment");
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Resolves the position through the list view's own adapter, which accounts for any header
		// views the list adds before the adapter's rows.
		AppListItem.BoardListItem item = (AppListItem.BoardListItem) adapter.getItemAtPosition(position);

		onItemClick(item);
	}

	private void onItemClick(final AppListItem.BoardListItem item) {
		// The board and a TopicsListItem wrapper are stored in the CircleListSeek singleton before
		// the activity starts, so they are set by the time it reads them.
		AppListItem.TopicsListItem itemEx = new AppListItem.TopicsListItem(item);
		CircleListSeek.getInstance().setmTypeItem(item);
		CircleListSeek.getInstance().setmInfoItem(itemEx);

		Intent intent = new Intent();
		// Tag-5 rows and the board with id 3 open TopicsActivity and are saved with saveBoard
		// first; every other board opens TopicsFragmentActivity with draft and best-post extras.
		if (item.mtag == 5 || item.mId == 3) {
			LorvotraApplication.saveBoard(mContext, item);
			intent.setClass((Activity) mContext, TopicsActivity.class);

		} else {
			intent.setClass((Activity) mContext, TopicsFragmentActivity.class);
			// The draft text is the one CircleAdapter recorded for this board id in getView; it is
			// null when the row showed no draft.
			String stringDraft = mAdapter.getStringDraft(item.mId);
			intent.putExtra("stringDraft", stringDraft);
			intent.putExtra("ShowBest", item.mShowBest);
			
			// The guide extra is added only when the board's name is among those followed through
			// this screen's add button, and it carries isNeedShowAddCircleGuide, which a
			// successful follow sets to true.
			if (mFirstAddCircleBoardNames != null) {
				for (int i = 0; i < mFirstAddCircleBoardNames.size(); i++)
				{
					String string = mFirstAddCircleBoardNames.get(i);
					if (string.equals(item.mName))
					{
						intent.putExtra("isNeedShowAddCircleGuide", isNeedShowAddCircleGuide);
					}	
				}
			}

		}

		startActivity(intent);
		// For tags 2, 3 and 5, the row is re-saved 400 ms after the activity starts, and the item
		// is swapped back into the same index. For example, id 7 at index 4 is removed and added
		// again at 4. The adapter is then redrawn with the follow flag taken from the cache or
		// from the proxy, depending on isLoadCache.
		if (item.mtag == 2 || item.mtag == 3 || item.mtag == 5) {
			CountDownTimer mCountDownTimer = new CountDownTimer(400, 200) {

				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < mContentData.size(); i++) {
								if (mContentData.get(i).mId == item.mId) {
									LorvotraApplication.saveBoard(mContext, item);
									mContentData.remove(i);
									mContentData.add(i, item);
								}
							}

							if (isLoadCache) {
								final List<AppListItem.BoardListItem> fllowlistData = (List<AppListItem.BoardListItem>) SerializeUtil
										.get(mContext, "tab_follow_circle_list");
								mAdapter.refreshData(mContentData, fllowlistData != null && fllowlistData.size() > 1,
										LorvotraApplication.getBoards(mContext),
										mCircleListRequestProxy.getTodaynum());
							} else {
								mAdapter.refreshData(mContentData, mCircleListRequestProxy.getFollowListData().size() > 1 ? true : false, LorvotraApplication.getBoards(mContext),
										mCircleListRequestProxy.getTodaynum());
							}

						}
					});
				}
			};
			mCountDownTimer.start();
		}
		UiUtils.LeftIn(mContext);

	}





	/**
	 * Non-static inner adapter: it calls the fragment's startActivity, getResources, onItemClick,
	 * follow and goNotice, and shares its onclick and mFirstAddCircleBoardNames fields.
	 */
	class CircleAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		/**
		 * Board id to draft summary, rebuilt for each tag-2 row every time getView binds it; the
		 * fragment reads it in onItemClick.
		 */
		private HashMap<Integer, String> stringDrafts = new HashMap<Integer, String>();
		int p;
		private ImageLoader mImageLoader;

		private TabCircleFragment mFragment;

		WeakReference<Activity> weak;
		private List<AppListItem.BoardListItem> data = new ArrayList<AppListItem.BoardListItem>();
		/**
		 * Count of new notices shown on the tag-0 header; 0 or less hides the badge.
		 */
		private int isHasNotice = 0;
		private PullToRefreshListView refreshListView;
		private HashMap<Integer, Integer> todayNumList = new HashMap<Integer, Integer>();

		public CircleAdapter(TabCircleFragment fragement,Context context, List<AppListItem.BoardListItem> data, PullToRefreshListView refreshListView, HashMap<Integer, Integer> todayNumList) {
			Log.e(TAG, "refreshData" + "  todayNumList" + todayNumList);
			this.todayNumList = todayNumList;
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mImageLoader = new ImageLoader(context);
			// Images are scaled against the shorter screen side, so the size is the same in
			// portrait and landscape.
			int size = Math.min(DevicesUtils.getScreenWidth(context), DevicesUtils.getScreenHeight(context));
			mImageLoader.setScaleParam(size);
			mImageLoader.setDefaultBitmap(context.getResources().getDrawable(R.drawable.icon_circle_default));
			mImageLoader.setLoadLocalBitmapQuick(true);
			
			new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.icon_circle_default)
					.showImageForEmptyUri(R.drawable.icon_circle_default)
					.showImageOnFail(R.drawable.icon_circle_default)
					.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();
			mFragment = fragement;
			weak = new WeakReference<Activity>((Activity) context);
			this.data = data;
			this.refreshListView = refreshListView;
		}

		public String getStringDraft(int boardId) {
			return stringDrafts.get(boardId);
		}

		public void setStringDraft(int boardId, String stringDraft) {
			stringDrafts.put(boardId, stringDraft);
		}

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		/**
		 * Stores the notice count and redraws, so the tag-0 header picks up the new badge on its
		 * next bind.
		 */
		public void setHasNoitce(int isHasNotice, boolean isHasFollow) {
			Log.e(TAG, "isHasNotice" + isHasNotice);
			this.isHasNotice = isHasNotice;
			notifyDataSetChanged();
		}

		/**
		 * When isHasFollow is false, every tag-0 row is removed from the passed list itself, which
		 * is the fragment's mContentData. For example, tags [0,4,1,3] become [4,1,3], and the
		 * header stays gone until a refetch brings it back.
		 */
		public void refreshData(List<AppListItem.BoardListItem> data, boolean isHasFollow,
				HashMap<Integer, Integer> todayNumList,int tadynum) {
			this.todayNumList = todayNumList;
			Log.e(TAG, "refreshData" + "  todayNumList" + todayNumList);
			if (isHasFollow) {
				this.data = data;
			} else {
				// 没有关注圈子时去掉"我的圈子"标题项
				Iterator<AppListItem.BoardListItem> stuIter = data.iterator();
				while (stuIter.hasNext())
				{
					AppListItem.BoardListItem next = stuIter.next();
					if (next.mtag == 0)
					{
						stuIter.remove();
					}
				}

			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Tag 0 and tag 1 are section headers and cannot be clicked; a null item counts as
		 * enabled.
		 */
		@Override
		public boolean isEnabled(int position) {
			AppListItem.BoardListItem item = (AppListItem.BoardListItem) getItem(position);
			if (item != null && (item.mtag == 0 || item.mtag == 1)) {
				return false;
			}
			return true;
		}

		/**
		 * Seven view types match tags 0 to 6, so ListView recycles each row only into rows of the
		 * same layout.
		 */
		@Override
		public int getViewTypeCount() {
			return 7;
		}

		@Override
		public int getItemViewType(int position) {
			AppListItem.BoardListItem item = (AppListItem.BoardListItem) getItem(position);
			int type = item.mtag;
			// Tags 0 to 6 map to themselves; any other tag yields -1, the value AdapterView
			// reserves for views that are not recycled.
			int vtype = -1;
			if (type == 0) {
				vtype = 0;
			} else if (type == 1) {
				vtype = 1;
			} else if (type == 3) {
				vtype = 3;
			} else if (type == 2)
				vtype = 2;
			else if (type == 4) {
				vtype = 4;
			} else if (type == 5) {
				vtype = 5;
			} else if (type == 6) {
				vtype = 6;
			}
			return vtype;
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		/**
		 * The click opens the notice list through the fragment.
		 */
		class btnListener implements View.OnClickListener {
			private int position;
			private TextView Btn;

			public btnListener(int position, TextView currentBtn) {
				this.position = position;
				this.Btn = currentBtn;

			}

			@Override
			public void onClick(View v) {
				mFragment.goNotice(v);

			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared by all getView calls; each call assigns it, from a new holder or from the
		 * recycled view's tag, before using it.
		 */
		private ViewHolder holder;

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final AppListItem.BoardListItem item = (AppListItem.BoardListItem) getItem(pos);
			int type = getItemViewType(pos);
			// A new row is inflated for its type and its views are cached in a ViewHolder stored
			// as the row's tag; a recycled row reuses that tag.
			if (convertView == null) {
				switch (type) {
				case 0:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.circle_item_tag, null);
					holder.ivNoticebtn = (ImageView) convertView.findViewById(R.id.icon_message_btn);
					holder.tvTag = (TextView) convertView.findViewById(R.id.tag);
					holder.tvNotice = (TextView) convertView.findViewById(R.id.tv_notice);
					holder.ivNewNotice = (ImageView) convertView.findViewById(R.id.new_notice);
					holder.tvUpdate = (TextView) convertView.findViewById(R.id.update_text);
					break;
				case 1:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.circle_eliet_item_tag, null);
					holder.tvTag = (TextView) convertView.findViewById(R.id.tag);
					holder.tvUpdate = (TextView) convertView.findViewById(R.id.update_text);
					break;
				case 2:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.circle_followed_item, null);
					holder.roundImage = (RoundAngleImageView) convertView.findViewById(R.id.image);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					holder.tvNewTopicCnt = (TextView) convertView.findViewById(R.id.tv_new_topic_cnt);
					holder.separator = convertView.findViewById(R.id.separator);
					holder.separatorLast = convertView.findViewById(R.id.separator_last);
					break;
				case 3:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.circle_unfollowed_item, null);
					holder.roundImage = (RoundAngleImageView) convertView.findViewById(R.id.image);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.llItem = convertView.findViewById(R.id.ll_item);
					holder.tvReadMe = (TextView) convertView.findViewById(R.id.tv_readme);
					holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					holder.mImageAddOrExitCircle = (ImageView) convertView.findViewById(R.id.image_add_or_exit_circle);
					holder.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_add);
					break;
				case 4:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.viewflow, null, false);
					holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.framelayout);
					holder.viewFlow = (ViewFlow) convertView.findViewById(R.id.viewflow);
					// The banner frame is full screen width and 102 dp high.
					holder.frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
							DevicesUtils.getScreenWidth(mContext), DevicesUtils.dip2px(mContext, 102)));

					Log.e(TAG, "height:" + DevicesUtils.dip2px(mContext, 144));
					break;

				case 5:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.circle_my_followed_item, null);
					holder.imageTopLeft = (RoundAngleImageView) convertView.findViewById(R.id.iv_top_left);
					holder.imageTopRight = (RoundAngleImageView) convertView.findViewById(R.id.iv_top_right);
					holder.imageBottomLeft = (RoundAngleImageView) convertView.findViewById(R.id.iv_bottom_left);
					holder.imageBottomRight = (RoundAngleImageView) convertView.findViewById(R.id.iv_bottom_right);

					holder.imageDefult = (RoundAngleImageView) convertView.findViewById(R.id.iv_image);

					holder.bottomCircularContent = convertView.findViewById(R.id.bottom_circular_content);
					holder.topCircularContent = convertView.findViewById(R.id.top_circular_content);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					holder.tvNewTopicCnt = (TextView) convertView.findViewById(R.id.tv_new_topic_cnt);
					break;
				case 6:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.home_footer, null);
					holder.tvTag = (TextView) convertView.findViewById(R.id.load_more_text);
					holder.llAdd = (LinearLayout) convertView.findViewById(R.id.footer);
					// The footer click opens the more-circles screen.
					holder.llAdd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, AddMoreCirlceActivity.class);
							startActivity(intent);// 启动更多页面
							UiUtils.LeftIn(mContext);
						}
					});
					break;

				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			switch (type) {
			case 0:
				holder.tvTag.setText("我的圈子");
				holder.ivNoticebtn.setTag(item);
				holder.ivNoticebtn.setVisibility(View.VISIBLE);

				// Tapping the notice text hides it, resets the application-wide notice count to 0,
				// and opens the notice list.
				holder.tvNotice.setTag("notice");
				holder.tvUpdate.setVisibility(View.GONE);
				holder.tvNotice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
						LorvotraApplication.getInstance().setNoticeCnt(0);
						mFragment.goNotice(v);
					}
				});
				// A count of, for example, 3 shows the text with that number, the red dot and the
				// highlighted bell; 0 hides both and restores the plain bell.
				if (isHasNotice > 0) {
					holder.tvNotice.setText(isHasNotice + "条新消息");
					holder.tvNotice.setVisibility(View.VISIBLE);
					holder.ivNewNotice.setVisibility(View.VISIBLE);
					holder.ivNoticebtn.setImageResource(R.drawable.icon_message_bg);
				} else {
					holder.tvNotice.setVisibility(View.GONE);
					holder.ivNewNotice.setVisibility(View.GONE);
					holder.ivNoticebtn.setImageResource(R.drawable.icon_message_normal);
				}

				// This string tag replaces the item tag set on the same view above.
				holder.ivNoticebtn.setTag("tongzhi");
			
				holder.ivNoticebtn.setOnClickListener(new btnListener(type, holder.tvNotice));
				break;
			case 1:
				holder.tvTag.setText("推荐圈子");
				// The rotate text shows only while the static flag is 1, which the fragment sets
				// when its recommended counter is above 4.
				if (AppListItem.BoardListItem.isHaveChange == 1) {
					holder.tvUpdate.setVisibility(View.VISIBLE);
				} else {
					holder.tvUpdate.setVisibility(View.GONE);
				}
				holder.tvUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Passes the header's position; updateNextCircle overwrites the three rows
						// right after it.
						updateNextCircle(pos);
					}
				});
				break;
			case 2:
				holder.roundImage.setTag(item.mIcon);
				mImageLoader.DisplayImage(item.mIcon, holder.roundImage, false);
				holder.tvTitle.setText(item.mName);


				// The old draft entry is cleared first so that a draft removed since the last bind
				// does not reach onItemClick.
				stringDrafts.remove(item.mId);
				// Drafts are looked up under the board id plus a suffix and checked in a fixed
				// order (other, picture vote, text vote, link); the first one found fills the
				// content line and the draft map.
				AppListItem.TopicsListItem draftOther = LorvotraApplication
						.getSendTopicDratf(mContext, item.mId + "other");
				AppListItem.TopicsListItem draftVotePic = LorvotraApplication
						.getSendTopicDratf(mContext, item.mId + "pic");
				AppListItem.TopicsListItem draftVoteText = LorvotraApplication
						.getSendTopicDratf(mContext, item.mId + "text");
				AppListItem.TopicsListItem draftLink = LorvotraApplication
						.getSendTopicDratf(mContext, item.mId + "link");
				if (draftOther != null) {
					if (!draftOther.mSummary.equals("")) {
						holder.tvContent
								.setText(Html
										.fromHtml("<font color=\"#f54c4c\">[</font>&nbsp;<font color=\"#f54c4c\">草稿</font>&nbsp;<font color=\"#f54c4c\">]</font>&nbsp;&nbsp;<font color=\"#9c9c9c\">"
												+ draftOther.mSummary + "</font>"));
						// The adapter keeps each row's draft text by board id, and onItemClick
						// passes the tapped row's on as the "stringDraft" extra.
						setStringDraft(item.mId, draftOther.mSummary);
					}
					else if (!draftOther.mPicS.isEmpty())
					{
						
							holder.tvContent.setText(Html.fromHtml("<font color=\"#f54c4c\">[</font>&nbsp;<font color=\"#f54c4c\">草稿</font>&nbsp;<font color=\"#f54c4c\">]</font>&nbsp;&nbsp;<font color=\"#9c9c9c\">图片</font>"));
							setStringDraft(item.mId, "图片");

					}
				
				} else if (draftVotePic != null) {
					holder.tvContent
							.setText(Html
									.fromHtml("<font color=\"#f54c4c\">[</font>&nbsp;&nbsp;<font color=\"#f54c4c\">草稿</font>&nbsp;&nbsp;<font color=\"#f54c4c\">]</font>&nbsp;&nbsp;<font color=\"#9c9c9c\">"
											+ draftVotePic.mSummary + "</font>"));
					setStringDraft(item.mId, draftVotePic.mSummary);
				} else if (draftVoteText != null) {
					holder.tvContent
							.setText(Html
									.fromHtml("<font color=\"#f54c4c\">[</font>&nbsp;&nbsp;<font color=\"#f54c4c\">草稿</font>&nbsp;&nbsp;<font color=\"#f54c4c\">]</font>&nbsp;&nbsp;<font color=\"#9c9c9c\">"
											+ draftVoteText.mSummary + "</font>"));
					setStringDraft(item.mId, draftVoteText.mSummary);
				} else if (draftLink != null) {
					holder.tvContent
							.setText(Html
									.fromHtml("<font color=\"#f54c4c\">[</font>&nbsp;&nbsp;<font color=\"#f54c4c\">草稿</font>&nbsp;&nbsp;<font color=\"#f54c4c\">]</font>&nbsp;&nbsp;<font color=\"#9c9c9c\">"
											+ draftLink.mLink.mLink + "</font>"));
					setStringDraft(item.mId, draftLink.mLink.mLink);
				} else {
					holder.tvContent.setText(item.mLastTopic);
				}if (todayNumList.get(item.mId) != null) {
					int num = todayNumList.get(item.mId);
					if (item.mTodayNum > num) {
						{
							holder.tvNewTopicCnt.setVisibility(View.VISIBLE);
							int mnun = item.mTodayNum - num;
							Log.e("todaynum", "mnun:" + mnun);
							if(mnun>9)
							{
								ImageUtils.setBackgroundOfVersion(holder.tvNewTopicCnt,getResources().getDrawable( R.drawable.new_topic_more_num_bg));
								if (mnun>99)
								{
									holder.tvNewTopicCnt.setText("99+");
								}else{
									holder.tvNewTopicCnt.setText(String.valueOf(mnun));
								}
								
							}
							else
							{
								holder.tvNewTopicCnt.setText(String.valueOf(mnun));
								ImageUtils.setBackgroundOfVersion(holder.tvNewTopicCnt, getResources().getDrawable(R.drawable.new_topic_num_bg));

							}
						}
					} else {
						if (holder.tvNewTopicCnt.getVisibility() == View.VISIBLE) {
							holder.tvNewTopicCnt.setVisibility(View.GONE);
						}
					}
				} else {
					if (holder.tvNewTopicCnt.getVisibility() == View.VISIBLE) {
						holder.tvNewTopicCnt.setVisibility(View.GONE);
					}
				}
				// An mItemList of 0 shows the normal separator; any other value shows the last-row
				// separator.
				if (item.mItemList == 0 ) {

					holder.separator.setVisibility(View.VISIBLE);
					holder.separatorLast.setVisibility(View.GONE);
				} else {
					holder.separator.setVisibility(View.GONE);
					holder.separatorLast.setVisibility(View.VISIBLE);

				}
				break;
			case 3:
				// The inner row area has its own click handler that calls the same onItemClick as
				// the list.
				holder.llItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onItemClick(item);
					}

				});
				holder.tvTitle.setText(item.mName);
				if (todayNumList.get(item.mId) != null) {
					int num = todayNumList.get(item.mId);
					Log.e("todaynum", "title" + item.mName + "/nnum" + num + "/nmTodayNum" + item.mTodayNum);
				}
				// The content line shows the follower count and the topic count in fixed colours.
				holder.tvContent.setText(Html.fromHtml("<font color=\"#212121\">" + item.mFollower
						+ "</font><font color=\"#9c9c9c\">&nbsp;人</font>&nbsp;&nbsp;<font color=\"#d4d4d4\">|</font>&nbsp;&nbsp;<font color=\"#212121\">" + item.mTopicNum
						+ "</font><font color=\"#9c9c9c\">&nbsp;主题 </font>"));

				holder.tvReadMe.setText(item.mReadMe);
				holder.mImageAddOrExitCircle.setVisibility(View.VISIBLE);
				// The add image is tagged with the board id so follow() can find this row again
				// with findViewWithTag(item.mId).
				holder.mImageAddOrExitCircle.setTag(item.mId);
				holder.mImageAddOrExitCircle.setImageResource(R.drawable.circle_elite_add_but);

				holder.mImageAddOrExitCircle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// onclick lets one follow request run at a time: the first tap sets it
						// false, and the action-21 callbacks set it back to true.
						if (onclick)
						{
							onclick = false;
							mFirstAddCircleBoardNames.add(item.mName);
							mFragment.follow(item, pos);
						}
					}
				});
				holder.roundImage.setTag(item.mIcon);
				mImageLoader.DisplayImage(item.mIcon, holder.roundImage, false);
				break;
			
			case 4:
				// The banner gets a fresh ImageAdapter over the item's slides, a side buffer of
				// that many slides, a 30000 ms auto-advance interval, and a reference to the list
				// view.
				holder.viewFlow.setAdapter(new ImageAdapter(mContext, item.mSlides));
				holder.viewFlow.setmSideBuffer(item.mSlides.size());
				CircleFlowIndicator indic = (CircleFlowIndicator) convertView.findViewById(R.id.viewflowindic);

				holder.viewFlow.setFlowIndicator(indic);
				holder.viewFlow.setTimeSpan(30000);
				holder.viewFlow.setSelection(3000);
				holder.viewFlow.startAutoFlowTimer();
				holder.viewFlow.setListView(refreshListView);
				break;

			case 5:
				// Same badge rule as tag-2 rows but without the "99+" cap; for example, 150 − 0
				// shows "150". When the count rises, the content line switches from the fixed text
				// to mReadMe.
				holder.tvTitle.setText(item.mName);

				if (todayNumList.get(item.mId) != null) {
					int num = todayNumList.get(item.mId);
					Log.e("todaynum", "title" + item.mName + "/nnum" + num + "/nmTodayNum" + item.mTodayNum);
					if (item.mTodayNum > num) {
						holder.tvContent.setText(item.mReadMe);
						{
							holder.tvNewTopicCnt.setVisibility(View.VISIBLE);
							int mnun = item.mTodayNum - num;
							Log.e("todaynum", "mnun:" + mnun);
							holder.tvNewTopicCnt.setText(String.valueOf(mnun));
							if(mnun>9)
							{
								ImageUtils.setBackgroundOfVersion(holder.tvNewTopicCnt,getResources().getDrawable( R.drawable.new_topic_more_num_bg));
							}
							else
							{
								
								ImageUtils.setBackgroundOfVersion(holder.tvNewTopicCnt,getResources().getDrawable( R.drawable.new_topic_num_bg));
							}
						
						}
					} else {
						if (holder.tvNewTopicCnt.getVisibility() == View.VISIBLE) {
							holder.tvNewTopicCnt.setVisibility(View.GONE);
						}
						holder.tvContent.setText("我所关注的大神和小伙伴的动态");
						
					}
				} else {
					holder.tvContent.setText("我所关注的大神和小伙伴的动态");
					if (holder.tvNewTopicCnt.getVisibility() == View.VISIBLE) {
						holder.tvNewTopicCnt.setVisibility(View.GONE);
					}
				}

				// The avatar grid depends on the count: null or 0 uses the single default image, 1
				// fills it from a URL, 2 fills the top row, 3 fills top-left and both bottom
				// cells, and 4 or more show the first four.
				ArrayList<String> mAvatarPath = item.mAvatarPath;
				if (mAvatarPath == null) {
					holder.topCircularContent.setVisibility(View.GONE);
					holder.bottomCircularContent.setVisibility(View.GONE);
					holder.imageDefult.setVisibility(View.VISIBLE);
				} else {
					int avatarSize = mAvatarPath.size();
					switch (avatarSize) {
					case 0:
						holder.topCircularContent.setVisibility(View.GONE);
						holder.bottomCircularContent.setVisibility(View.GONE);
						holder.imageDefult.setVisibility(View.VISIBLE);
						holder.imageDefult.setImageResource(R.drawable.my_follow_icon);
						break;
					case 1:
						holder.topCircularContent.setVisibility(View.GONE);
						holder.bottomCircularContent.setVisibility(View.GONE);
						holder.imageDefult.setVisibility(View.VISIBLE);
						// Avatars go through imageLoader.displayImage, which is a different loader
						// from the mImageLoader used for board icons.
						imageLoader.displayImage(mAvatarPath.get(0), holder.imageDefult);
						break;
					case 2:
						holder.topCircularContent.setVisibility(View.VISIBLE);
						holder.bottomCircularContent.setVisibility(View.GONE);
						holder.imageDefult.setVisibility(View.GONE);
						holder.imageTopLeft.setVisibility(View.VISIBLE);
						holder.imageTopRight.setVisibility(View.VISIBLE);

						imageLoader.displayImage(mAvatarPath.get(0), holder.imageTopLeft);
						imageLoader.displayImage(mAvatarPath.get(1), holder.imageTopRight);
						break;
					case 3:
						holder.topCircularContent.setVisibility(View.VISIBLE);
						holder.bottomCircularContent.setVisibility(View.VISIBLE);
						holder.imageDefult.setVisibility(View.GONE);
						holder.imageTopLeft.setVisibility(View.VISIBLE);
						holder.imageTopRight.setVisibility(View.GONE);
						holder.imageBottomLeft.setVisibility(View.VISIBLE);
						holder.imageBottomRight.setVisibility(View.VISIBLE);

						imageLoader.displayImage(mAvatarPath.get(0), holder.imageTopLeft);
						imageLoader.displayImage(mAvatarPath.get(1), holder.imageBottomLeft);
						imageLoader.displayImage(mAvatarPath.get(2), holder.imageBottomRight);
						break;
					default:
						holder.topCircularContent.setVisibility(View.VISIBLE);
						holder.bottomCircularContent.setVisibility(View.VISIBLE);
						holder.imageDefult.setVisibility(View.GONE);
						holder.imageTopLeft.setVisibility(View.VISIBLE);
						holder.imageTopRight.setVisibility(View.VISIBLE);
						holder.imageBottomLeft.setVisibility(View.VISIBLE);
						holder.imageBottomRight.setVisibility(View.VISIBLE);

						imageLoader.displayImage(mAvatarPath.get(0), holder.imageTopLeft);
						imageLoader.displayImage(mAvatarPath.get(1), holder.imageTopRight);
						imageLoader.displayImage(mAvatarPath.get(2), holder.imageBottomLeft);
						imageLoader.displayImage(mAvatarPath.get(3), holder.imageBottomRight);
						break;
					}
				}

				break;

			default:
				break;
			}

			return convertView;
		}

	}
	


	/**
	 * One holder type for all seven layouts; only the fields looked up for a row's type are set,
	 * and the others stay null.
	 */
	static class ViewHolder {
		public ImageView ivImage;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvReadMe;
		public TextView tvNotice;
		public ImageView ivNewNotice;
		public TextView tvTag;
		public ImageView ivNoticebtn;
		public ImageView mImageAddOrExitCircle;
		public RoundAngleImageView roundImage;
		public View llItem;
		public LinearLayout llAdd;
		public ViewFlow viewFlow;
		public FrameLayout frameLayout;

		public View separator, separatorLast;
		public TextView tvUpdate;
		public View line1, line2, line3;

		public RoundAngleImageView imageTopLeft;
		public RoundAngleImageView imageTopRight;
		public RoundAngleImageView imageBottomLeft;
		public RoundAngleImageView imageBottomRight;
		public RoundAngleImageView imageDefult;
		public View bottomCircularContent;
		public View topCircularContent;
		public TextView tvNewTopicCnt;
	}

	/**
	 * Pull-to-refresh refetches the list; the result comes back through onSuccess(boolean) like
	 * the first load.
	 */
	@Override
	public void onRefresh() {
		Log.e("refresh_debug", "refresh");
		if (mCircleListRequestProxy != null) {
			mCircleListRequestProxy.requestRefreshInfo();
		}
	}

	int noticeCont;


	class MsgCntReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Both branches pass the raw count to the adapter; only the application-wide count is
			// clamped, so for example −1 is stored as 0 and the header badge stays hidden.
			if ("com.lorvotra.action.NOTIFY_CNT_CHANGED".equals(action)) {
				noticeCont = intent.getIntExtra("notice_cnt", 0);
				if (noticeCont > 0) {
					mAdapter.setHasNoitce(noticeCont, mCircleListRequestProxy.getFollowListData().size() > 1 ? true : false);
					LorvotraApplication.getInstance().setNoticeCnt(noticeCont);
				} else {
					mAdapter.setHasNoitce(noticeCont, mCircleListRequestProxy.getFollowListData().size() > 1 ? true : false);
					LorvotraApplication.getInstance().setNoticeCnt(0);
				}
			} else if ("com.lorvotra.actio.addfollow.Changed".equals(action)) {
				// A follow made on another screen refetches the list, resets the counter to the
				// recommended size plus one, recomputes the rotate flag, and restarts rotation at
				// index 4. For example, a size of 4 becomes 5, so the flag is set to 1.
				onRefresh();
				mEliteListsize = mEliteList == null ? 0 : mEliteList.size();
				mEliteListsize++;
				if (mEliteListsize > 4) {
					AppListItem.BoardListItem.isHaveChange = 1;
				} else {
					AppListItem.BoardListItem.isHaveChange = 0;
				}
				mIndex = 4;
				mAdapter.refreshData(mContentData, mCircleListRequestProxy.getFollowListData().size() > 0 ? true : false, LorvotraApplication.getBoards(mContext),
						mCircleListRequestProxy.getTodaynum());
				mAdapter.notifyDataSetChanged();
			}else if (action.equals("com.lorvotra.more.circle.follow.Changed")) {
				onRefresh();
				mEliteListsize = mEliteList == null ? 0 : mEliteList.size();
				mEliteListsize++;
				if (mEliteListsize > 4) {
					AppListItem.BoardListItem.isHaveChange = 1;
				} else {
					AppListItem.BoardListItem.isHaveChange = 0;
				}
				mIndex = 4;
				mAdapter.refreshData(mContentData, mCircleListRequestProxy.getFollowListData().size() > 0 ? true : false, LorvotraApplication.getBoards(mContext),
						mCircleListRequestProxy.getTodaynum());
				mAdapter.notifyDataSetChanged();
			}else if (action.equals("com.lorvotra.search.circle.follow.Changed")) {
				onRefresh();
				mEliteListsize = mEliteList == null ? 0 : mEliteList.size();
				mEliteListsize++;
				if (mEliteListsize > 4) {
					AppListItem.BoardListItem.isHaveChange = 1;
				} else {
					AppListItem.BoardListItem.isHaveChange = 0;
				}
				mIndex = 4;
				mAdapter.refreshData(mContentData, mCircleListRequestProxy.getFollowListData().size() > 0 ? true : false, LorvotraApplication.getBoards(mContext),
						mCircleListRequestProxy.getTodaynum());
				mAdapter.notifyDataSetChanged();
			}

		}

	}

	CustomDialog mPDialog;

	/**
	 * Only request action 21, sent by follow(), is handled. errCode 0 refetches the list,
	 * re-enables the add buttons and turns on the guide flag; any other code rolls the local move
	 * back and re-enables the buttons.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		// 21: 关注/取消关注圈子
		if (requestAction == 21 && dataPacket.errCode == 0) {
			mCircleListRequestProxy.requestRefreshInfo();
			onclick = true;
			isNeedShowAddCircleGuide = true;

		} else if (requestAction == 21) {
			undoFollow();
			onclick = true;
		}
	}

	/**
	 * Guard for follow taps, read in CircleAdapter.getView; true means no follow request is
	 * pending.
	 */
	private boolean onclick = true;
	private boolean isNeedShowAddCircleGuide;

	@Override
	public void onRequestFailure(int requestAction, String msg, Object extra) {

		// A network failure on action 21 shows the hidden add button again, rolls the row back,
		// and shows a non-cancelable dialog that a 1000 ms timer dismisses.
		if (requestAction == 21) {
			add.setVisibility(View.VISIBLE);
			undoFollow();
			mPDialog = new CustomDialog(mContext, 1).setTitleText("网络不给力");
			mPDialog.show();
			mPDialog.setCancelable(false);

			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			}.start();
			onclick = true;
		}
	}

	/**
	 * Parse failures on raw packet requests get no handling here.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String msg, Object extra) {
	}

	/**
	 * Blocking HTTP download decoded into a Bitmap; it returns null if the URL is malformed, any
	 * I/O fails, or the stream cannot be decoded. Android forbids running it on the main thread.
	 */
	public static final Bitmap getBitmap(String iconPath) {
		URL url;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			url = new URL(iconPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Scrolls back to the top first if the list is scrolled; both branches then request a refresh.
	 */
	public void onRefreshing(int firstVisibleItem) {
		if (firstVisibleItem > 0 && mListView != null) {
			mListView.setSelection(0);
			if (mCircleListRequestProxy != null) {
				mCircleListRequestProxy.requestRefreshInfo();
			}
		} else {
			if (mCircleListRequestProxy != null) {
				mCircleListRequestProxy.requestRefreshInfo();
			}
		}

	}

	public void goNotice(View view) {

		Intent intent = new Intent();
		intent.setClass((Activity) mContext, NoticeListActivity.class);
		startActivity(intent);
	}

	/**
	 * Add button of the row being followed, kept so a failed request can show it again.
	 */
	private ImageView add;
	private AppListItem.BoardListItem mFollowItem;
	private int mFollowPos;

	/**
	 * Undoes follow(): if the item is still in the list, it is set back to tag 3, reinserted at
	 * its old position, and the counter goes up by one. For example, pos 8 goes back to index 8.
	 * mFollowItem is always cleared, so a second call changes nothing.
	 */
	private void undoFollow() {
		if (mFollowItem != null && mContentData.remove(mFollowItem)) {
			mFollowItem.mtag = 3;
			mContentData.add(mFollowPos, mFollowItem);
			mEliteListsize++;
			AppListItem.BoardListItem.isHaveChange = mEliteListsize > 4 ? 1 : 0;
			mAdapter.refreshData(mContentData, mCircleListRequestProxy.getFollowListData().size() > 0,
					LorvotraApplication.getBoards(mContext), mCircleListRequestProxy.getTodaynum());
		}
		mFollowItem = null;
	}

	/**
	 * Moves the tapped recommended board into the followed section before the server answers. For
	 * example, with a follow list of size 3 and the item at pos 8, the item is removed from 8 and
	 * inserted at index 3 as a tag-2 row. The counter drops by one, rotation restarts at 4, and
	 * action 21 is sent with the user's token.
	 */
	public void follow(AppListItem.BoardListItem item, int pos) {
		add = (ImageView) mListView.findViewWithTag(item.mId).findViewById(R.id.image_add_or_exit_circle);
		add.setVisibility(View.GONE);
		mFollowItem = item;
		mFollowPos = pos;

		mContentData.remove(pos);
		mEliteListsize--;
		if (mEliteListsize > 4) {
			AppListItem.BoardListItem.isHaveChange = 1;
		} else {
			AppListItem.BoardListItem.isHaveChange = 0;
		}

		mIndex = 4;
		item.mtag = 2;
		mContentData.add(mCircleListRequestProxy.getFollowListData().size(), item);
		mAdapter.refreshData(mContentData, mCircleListRequestProxy.getFollowListData().size() > 0 ? true : false, LorvotraApplication.getBoards(mContext),
				mCircleListRequestProxy.getTodaynum());
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(pos - 1);
		AppModel.BoardFollowOrUnFollow object = AppModelBuilder.buildBoardFollowOrUnFollow(item.mId + "",
				LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 21;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);

	}

	/**
	 * Next index into mEliteList for the rotate button; it starts at 4 and is reset to 4 whenever
	 * the follow set changes.
	 */
	private int mIndex = 4;

	public void updateNextCircle(int pos) {
		//umeng后台Dimension
		UmengAgent.onEvent(mContext, "home_huanhuan");
		
		// 从推荐列表中依次取下三个圈子替换当前显示的推荐圈子，到末尾后从1重新开始
		int max = mEliteList.size();
		int sun = 0;
		boolean fg = false;
		int s = 0;
		// Example with 8 recommended boards and mIndex 7: m=7 fills pos+1; m=8 equals max, so it
		// wraps to 1 and fills pos+2; m=2 fills pos+3. Then mIndex = 1 + 2 = 3. Without a wrap,
		// mIndex simply grows by 3, for example from 4 to 7.
		for (int m = mIndex; m <= max; m++) {
			if (m == max) {
				m = 1;
				mIndex = 1;
				fg = true;
			}
			if (fg) {
				s++;
			}
			sun++;
			AppListItem.BoardListItem item = mEliteList.get(m);
			mContentData.set(pos + sun, item);
			if (sun == 3) {
				break;
			}
		}
		if (fg) {
			mIndex = mIndex + s;
		} else {
			mIndex = mIndex + 3;
		}
		mAdapter.refreshData(mContentData, mCircleListRequestProxy.getFollowListData().size() > 0 ? true : false, LorvotraApplication.getBoards(mContext),
				mCircleListRequestProxy.getTodaynum());
		mAdapter.notifyDataSetChanged();
		// Scrolls to the end of the list after the three rows are replaced.
		mListView.setSelection(mContentData.size());

	}


}
