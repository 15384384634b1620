/*
 * Shows the signed-in user's favorites as a pull-to-refresh, load-more list. The user can vote
 * inline on two-option text or picture surveys, and can remove a favorite after a long press and a
 * confirmation. FavListRequestProxy fetches pages and reports through onSuccess or
 * onRequestFailure, which wait 1.4 seconds on a tracked timer before switching among the loading,
 * content and failure views; a successful refresh is also cached per user id for later failures.
 * FavAdapter draws five row layouts from mContentData, the same list the activity edits, and
 * stores the tapped row with setP so vote callbacks find it with getP. Vote and unfavorite
 * requests go through ClientEngine as actions 272 and 51, and a broadcast receiver keeps the list
 * in step with favorites changed on other screens.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import com.lorvotra.network.proxy.FavListRequestProxy;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏Activity
 */
public class FavoriteActivity extends BaseActivity implements
		FavListRequestProxy.IRequestResult, OnRefreshListener, OnLoadMoreListener,
		AdapterView.OnItemClickListener, View.OnClickListener, IRequestDataPacketCallback,
		AdapterView.OnItemLongClickListener, HGAlertDlg.HGAlertDlgClickListener {

	private Context mContext;

	private View mContentView;

	private View mLoadView;

	private ImageView mAnimationView;

	private View mFailView;

	private View mImageFailBut;

	private TitleBarView mTitleBarView;

	/**
	 * Rows shown by the list. FavAdapter holds this same list object, because refreshData is
	 * always passed mContentData, so the screen changes by editing this list and then calling
	 * refreshData.
	 */
	private List<AppListItem.FavListItem> mContentData = new ArrayList<AppListItem.FavListItem>();

	private FavAdapter mAdapter;

	private RefreshListView mListView;

	private FavListRequestProxy mfavListRequestProxy;

	/**
	 * Gate for load-more. onLoadMore sends a request only while this is true and clears it. Only a
	 * finished load-more result, in switchToContentView or switchToFailView with isLoadMore, sets
	 * it back. Repeated scrolling to the bottom therefore cannot queue a second page request.
	 */
	private boolean isFirst = true;

	private FavOrUnFavReceiver mFavOrUnFavReceiver;

	private ClientEngine mClientEngine;

	CustomDialog mPDialog;

	/**
	 * Index into mContentData of the row chosen for unfavoriting. It is set on long press and read
	 * twice: when the dialog is confirmed, and when a successful unfavorite response removes that
	 * row.
	 */
	private int mCancelFavId;

	/**
	 * Suffixes joined to a favorite's id to tag the views of its vote row. getView sets these tags
	 * and startSurvey finds the same views again with findViewWithTag, so both sides must build
	 * identical strings.
	 */
	private static final String SURVEY_PROPORTION_1 = "survey_proportion_1";

	private static final String SURVEY_PROPORTION_2 = "survey_proportion_2";

	private static final String SURVEY_PROGRESSBAR_1 = "survey_progressbar_1";

	private static final String SURVEY_PROGRESSBAR_2 = "survey_progressbar_2";

	private static final String SURVEY_IMAGE_BUT_1 = "survey_image_but_1";

	private static final String SURVEY_IMAGE_BUT_2 = "survey_image_but_2";

	private static final String SURVEY_RL_PIC_PROGRESS_1 = "survey_rl_pic_progress_1";

	private static final String SURVEY_RL_PIC_PROGRESS_2 = "survey_rl_pic_progress_2";

	/**
	 * Views of the row being voted on. startSurvey finds them by tag, and the vote response
	 * (action 272) makes them visible when it succeeds.
	 */
	private TextView mSurveyProportion1;

	private TextView mSurveyProportion2;

	private View mSurveyProgressBar1;

	private View mSurveyProgressBar2;

	private ImageView mVoteImageBut1;

	private ImageView mVoteImageBut2;

	/**
	 * Whether the current vote is on a picture survey. The option click handlers set it before
	 * startNetLink; startSurvey and the vote response read it to choose between picture and text
	 * views.
	 */
	private boolean isSurveyPic;

	private View mSurveyLlPicProgress1;

	private View mSurveyLlPicProgress2;

	/**
	 * Width available to a text-survey bar. getView sets it to the window width minus twice the
	 * survey container's left padding, and setTextProgressBar scales both bars against it.
	 */
	private int mMaxTextProgressWidth;

	/**
	 * Screen width in pixels, read once in onCreate. It sizes the square picture-survey block, the
	 * picture bar heights and the text bar maximum.
	 */
	private int mWindowWidth;

	public static final String TAG = "fav";

	private HGAlertDlg dlg;

	/**
	 * Delay timers started by the list result callbacks. Each timer removes itself when it
	 * finishes, and onDestroy cancels the rest so no view switch runs after the activity is gone.
	 */
	private List<CountDownTimer> mResultTimers = new ArrayList<CountDownTimer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		// The width is read before any rows can be laid out, because the adapter uses mWindowWidth
		// when it sizes vote rows.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWindowWidth = outMetrics.widthPixels;

		findView();
		initData();
		// This runs after initData because switchToLoadView loads its animation with mContext,
		// which initData sets.
		switchToLoadView();
	}

	/**
	 * Only the retry image in the failure view gets a click listener here. Its taps reach onClick,
	 * which starts a new request.
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (RefreshListView) findViewById(R.id.listview);

		mFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);

	}

	/**
	 * Shows only the title and the left back button. The back button finishes with the same
	 * rightIn transition that the hardware back key uses in onKeyDown.
	 */
	private void initTitle() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.my_fav);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoriteActivity.this.finish();
				UiUtils.rightIn(mContext);
			}
		});
	}

	/**
	 * mContext is set first because the dialog, adapter and request proxy below are all built with
	 * it. The receiver registered here is unregistered in onDestroy. The first refresh is sent
	 * last, after the list and its listeners exist, so the result has somewhere to go.
	 */
	private void initData() {
		mContext = this;
		mClientEngine = ClientEngine.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvotra.topic.or.survey.fav.sucess.action");
		intentFilter.addAction("com.lorvotra.topic.or.survey.un.fav.sucess.action");
		mFavOrUnFavReceiver = new FavOrUnFavReceiver();
		registerReceiver(mFavOrUnFavReceiver, intentFilter);
		mPDialog = new CustomDialog(mContext);
		initTitle();
		mAdapter = new FavAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// 收藏列表请求
		mfavListRequestProxy = new FavListRequestProxy(mContext, this);
		mfavListRequestProxy.requestRefresh();
	}

	@Override
	public void onDestroy() {
		// Cancels the pending list request and every delay timer before unregistering the
		// receiver. This keeps callbacks from switching views or editing mContentData on a
		// destroyed screen.
		mfavListRequestProxy.cancelRequest();
		for (CountDownTimer timer : mResultTimers) {
			timer.cancel();
		}
		mResultTimers.clear();
		unregisterReceiver(mFavOrUnFavReceiver);
		super.onDestroy();
	}

	/**
	 * Handles a failed list request by falling back to the list cached under "fav_list" plus the
	 * user id. With a cache, a failed load-more keeps the current rows and turns loading back on.
	 * A failed refresh shows the cached rows, and an empty cached list ends the refresh with
	 * onRefreshComplete(4, true). With no cache at all, the failure view and its retry image
	 * appear instead.
	 */
	@SuppressWarnings("unchecked")
	private void switchToFailView(final boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);

		Object tmp = SerializeUtil.get(this, "fav_list"
				+ LorvotraApplication.getInstance().getUserLoginResult().mUid);
		if (tmp != null) {
			List<AppListItem.FavListItem> listData = (ArrayList<AppListItem.FavListItem>) tmp;
			mFailView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			if (isLoadMore) {
				isFirst = true;
				mListView.onLoadMoreComplete(true);
				mListView.setLoadMoreAble(true);
			} else if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);

				// Pages hold 20 rows here. A page of fewer rows, say 7, means no more pages, so
				// load-more is turned off and given the count 7; a full page of 20 leaves it on.
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);

				}
				mListView.onRefreshComplete();
			} else {
				mListView.onRefreshComplete(4, true);
			}
		} else {
			mFailView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides the content and failure views and spins the loading image. The linear interpolator
	 * keeps the rotation at constant speed instead of easing at each repeat.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);

		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the page the proxy has just delivered. A load-more page is appended to the existing
	 * rows, and load-more stays on only if that page had rows. A refresh replaces all rows and,
	 * when it is not empty, is cached for switchToFailView. An empty refresh ends with
	 * onRefreshComplete(4).
	 */
	private void switchToContentView(final boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		List<AppListItem.FavListItem> listData = mfavListRequestProxy.getData();
		if (isLoadMore) {
			isFirst = true;
			if (listData != null && listData.size() > 0) {
				mContentData.addAll(listData);
				mListView.setLoadMoreAble(true);
			} else {
				mListView.setLoadMoreAble(false, listData == null ? 0 : listData.size());
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
		} else if (listData != null && listData.size() > 0) {
			mContentData.clear();
			mContentData.addAll(listData);
			mAdapter.refreshData(mContentData);
			if (listData.size() < 20) {
				mListView.setLoadMoreAble(false, listData.size());
			} else {
				mListView.setLoadMoreAble(true);
			}
			mListView.onRefreshComplete();
			// The copy is taken on the UI thread, so the background thread serializes this
			// snapshot and not a list the UI may change while it runs, through removals or
			// appended pages.
			final List<AppListItem.FavListItem> cacheData = new ArrayList<AppListItem.FavListItem>(
					mContentData);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (cacheData.size() > 0) {
						SerializeUtil.put(mContext, cacheData, "fav_list"
								+ LorvotraApplication.getInstance()
										.getUserLoginResult().mUid);
					}
				}

			}).start();
		} else {
			mListView.onRefreshComplete(4);
		}
	}

	/**
	 * Delays showing the result by 1400 ms; the 200 ms tick does nothing. The timer is kept in
	 * mResultTimers so onDestroy can cancel it, and it removes itself before switching views.
	 */
	@Override
	public void onSuccess(final boolean isLoadMore) {
		mResultTimers.add(new CountDownTimer(1400, 200) {
			@Override
			public void onTick(long millUntilFinished) {

			}

			public void onFinish() {
				mResultTimers.remove(this);
				switchToContentView(isLoadMore);
			}
		}.start());

	}

	@Override
	public void onRequestFailure(final boolean isLoadMore) {
		// Uses the same 1400 ms tracked delay as onSuccess, but ends in switchToFailView.
		mResultTimers.add(new CountDownTimer(1400, 200) {
			@Override
			public void onTick(long millUntilFinished) {

			}

			public void onFinish() {
				mResultTimers.remove(this);
				switchToFailView(isLoadMore);
			}
		}.start());

	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		// A response that could not be parsed is handled exactly like a failed request.
		onRequestFailure(isLoadMore);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Opens the favorite's detail screen. getItemAtPosition applies the list's own position
		// mapping. Items with board id 0 go to TopicDayRecommandActivity with a
		// TopicDayRecommandResult. Other items choose a screen by type: 9 opens TopicVoteActivity,
		// 8 or 11 opens Topic8Activity, and any other type opens TopicActivity, each with a
		// TopicResult. Both extras carry only the id and the type.
		AppListItem.FavListItem item = (AppListItem.FavListItem) adapter.getItemAtPosition(position);
		AppModel.TopicResult itemEx = new AppModel.TopicResult();
		Intent intent = new Intent();
		itemEx.mId = item.mFavId;
		itemEx.mType = item.mFavType;
		AppModel.TopicDayRecommandResult itemDayEx = new AppModel.TopicDayRecommandResult();
		itemDayEx.mId = item.mFavId;
		itemDayEx.mType = item.mFavType;
		if (item.mBoardId == 0) {
			intent.setClass(mContext, TopicDayRecommandActivity.class);
			intent.putExtra("topic", itemDayEx);
		} else {
			if (itemEx.mType == 9) {
				intent.setClass(mContext, TopicVoteActivity.class);
			} else if (itemEx.mType == 8 || itemEx.mType == 11) {
				intent.setClass(mContext, Topic8Activity.class);
			} else {
				intent.setClass(mContext, TopicActivity.class);
			}
			intent.putExtra("topic", itemEx);
		}
		startActivity(intent);
		UiUtils.LeftIn(mContext);
	}

	@Override
	public void onLoadMore() {
		// Pull-to-refresh in onRefresh has no gate, but a load-more request is sent only when
		// isFirst allows it.
		if (isFirst) {
			isFirst = false;
			mfavListRequestProxy.requestMore();
		}
	}

	@Override
	public void onRefresh() {
		mfavListRequestProxy.requestRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat finishes with the rightIn transition. The method returns false
		// for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			UiUtils.rightIn(mContext);
		}
		return false;
	}

	/**
	 * Called from the retry image. If a proxy exists, it requests the first page again and shows
	 * the loading view. If none exists, it only creates the proxy and sends nothing.
	 */
	public void onRefreshing() {
		if (mfavListRequestProxy == null) {
			mfavListRequestProxy = new FavListRequestProxy(mContext, this);
		} else {
			mfavListRequestProxy.requestRefresh();
			switchToLoadView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fail:
			onRefreshing();
			break;

		default:
			break;
		}
	}

	/**
	 * Draws the two vertical bars of a picture survey. Option 1's percentage is truncated and
	 * option 2 gets the rest, so the labels add to 100 whenever there are votes; both labels show
	 * 0% when totalCount is 0. Bars are 12 px wide, grow up from the bottom to at most three
	 * quarters of the window width, and each label sits 8 px above its bar. Example: 3 of 4 votes
	 * on a 1080 px window gives 75% and 25%, bar heights 607 and 202, and label paddings 615 and
	 * 210.
	 */
	private void setPicProgressBar(int vote1Total, int totalCount,
			TextView mTvProportion1, TextView mTvProportion2,
			View mProgressBar1, View mProgressBar2) {
		int vote1Porprocent = 0;
		int vote2Porprocent = 0;
		double vote1p = 0;
		double vote2p = 0;
		if (totalCount == 0) {
			vote1p = 0;
			vote2p = 0;
		} else {
			vote1p = (double) vote1Total / (double) totalCount;
			vote2p = 1 - vote1p;

			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}

		mTvProportion1.setText(vote1Porprocent + "%");
		mTvProportion2.setText(vote2Porprocent + "%");
		int maxProgressH = mWindowWidth * 3 / 4;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params1.width = 12;
		params1.height = (int) (maxProgressH * vote1p);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar1.setLayoutParams(params1);

		params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.width = 12;
		params1.height = (int) (maxProgressH * vote2p);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar2.setLayoutParams(params1);

		params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion1.setPadding(10, 0, 0, (int) (maxProgressH * vote1p) + 8);
		mTvProportion1.setLayoutParams(params1);

		params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion2.setPadding(10, 0, 0, (int) (maxProgressH * vote2p) + 8);
		mTvProportion2.setLayoutParams(params1);
	}

	/**
	 * Splits the votes the same way as setPicProgressBar, but the bars are horizontal and fill the
	 * row height, with widths scaled against mMaxTextProgressWidth. Example: 1 of 3 votes with a
	 * 1000 px maximum gives labels 33% and 67% and bar widths 333 and 666. mMaxTextProgressWidth
	 * is set in getView, so the bar widths depend on a text row having been drawn first.
	 */
	private void setTextProgressBar(int vote1Total, int totalCount,

	TextView mTvCount1, TextView mTvCount2, View mProgressBar1,
			View mProgressBar2) {

		Log.e("luluTag", vote1Total + "-------" + totalCount + "--");
		int vote1Porprocent = 0;
		int vote2Porprocent = 0;
		double vote1p = 0;
		double vote2p = 0;
		if (totalCount == 0) {
			vote1p = 0;
			vote2p = 0;
		} else {
			vote1p = (double) vote1Total / (double) totalCount;
			vote2p = 1 - vote1p;

			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = 100 - vote1Porprocent;
		}

		mTvCount1.setText(vote1Porprocent + "%");
		mTvCount2.setText(vote2Porprocent + "%");
		int maxProgressH = mMaxTextProgressWidth;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		params1.width = (int) (maxProgressH * vote1p);
		mProgressBar1.setLayoutParams(params1);

		params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.width = (int) (maxProgressH * vote2p);
		mProgressBar2.setLayoutParams(params1);

	}

	// 投票网络请求
	private void startNetLink(String topicId, String voteId) {

		// The row comes from the position stored by the click handler. startSurvey updates the
		// counts and views first, then the request is sent; its answer arrives in onSuccess or
		// onRequestFailure as action 272.
		int position = mAdapter.getP();
		AppListItem.FavListItem favListItem = mContentData.get(position);
		startSurvey(topicId, favListItem, voteId);

		// The packet carries the login token, the favorite id and the option id, "1" or "2".
		// Action 272 is the value the response handlers branch on for votes.
		BaseRequestPacket packet = new BaseRequestPacket();
		AppModel.UpdataSurvey object = AppModelBuilder.buildUpdataSurvey(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				topicId, voteId);
		packet.object = object;
		packet.action = 272;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Handles both requests this screen sends through ClientEngine: action 51 from
	 * onAlertDlgClicked and action 272 from startNetLink. A non-zero errCode in the response means
	 * the server refused the request.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		if (requestAction == 51) {
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "取消收藏成功");
				if (mPDialog != null) {
					mPDialog.setTitleText("取消收藏成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					// The row at mCancelFavId is removed only when this 600 ms timer ends, so the
					// confirmation dialog is visible before the list changes.
					new CountDownTimer(600, 200) {

						@Override
						public void onFinish() {
							mContentData.remove(mCancelFavId);
							mAdapter.refreshData(mContentData);

							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {

						}

					}.start();
				}
			} else {
				// A refused unfavorite shows its dialog for 600 ms and leaves the list as it was.
				Log.e(TAG, "取消收藏失败");
				if (mPDialog != null) {
					mPDialog.setTitleText("取消收藏失败").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(600, 200) {

						@Override
						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}

						}

						@Override
						public void onTick(long millisUntilFinished) {

						}

					}.start();
				}
			}
		} else if (requestAction == 272) {
			// startSurvey has already updated the counts and bar sizes before the request was
			// sent. Success only reveals the bar and label views it found.
			if (dataPacket.errCode == 0) {
				int position = mAdapter.getP();
				if (isSurveyPic) {
					mSurveyLlPicProgress1.setVisibility(View.VISIBLE);
					mSurveyLlPicProgress2.setVisibility(View.VISIBLE);

				} else {
					mSurveyProgressBar1.setVisibility(View.VISIBLE);
					mSurveyProgressBar2.setVisibility(View.VISIBLE);
					mSurveyProportion1.setVisibility(View.VISIBLE);
					mSurveyProportion2.setVisibility(View.VISIBLE);
				}
				Log.e("support", "投票成功");
			} else {
				// A refused vote shows its dialog for 1000 ms, and when the timer ends the row at
				// the stored adapter position is rolled back.
				Log.e("support", "投票失败");
				if (mPDialog != null) {
					mPDialog.setTitleText("投票失败").changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(1000, 200) {

						@Override
						public void onFinish() {
							int position = mAdapter.getP();
							AppListItem.FavListItem favListItem = mContentData
									.get(position);
							revertVote(favListItem);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}

						}

						@Override
						public void onTick(long millisUntilFinished) {

						}

					}.start();
				}
			}
			// This refresh runs straight away for both vote outcomes. A failed vote is rolled back
			// and redrawn when its dialog closes.
			mAdapter.refreshData(mContentData);

		}

	}

	/**
	 * A network failure closes any dialog that is showing. A failed vote is rolled back at once
	 * with no delay, and a failed unfavorite leaves the list unchanged.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
		if (requestAction == 272) {
			revertVote(mContentData.get(mAdapter.getP()));
		}
	}

	/**
	 * The redraw after undoVote makes getView rebuild the row from the restored model, not from
	 * the views startSurvey resized.
	 */
	private void revertVote(AppListItem.FavListItem favListItem) {
		favListItem.mVote.undoVote();
		mAdapter.refreshData(mContentData);
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
	}

	/**
	 * Finds the row's vote views by the tags getView gave them, built from the same favorite id
	 * text. It then records the vote in the model and redraws the bars at once.
	 */
	private void startSurvey(String topicId, AppListItem.FavListItem item, String voteId) {

		mSurveyProportion1 = (TextView) mListView.findViewWithTag(topicId
				+ SURVEY_PROPORTION_1);
		mSurveyProportion2 = (TextView) mListView.findViewWithTag(topicId
				+ SURVEY_PROPORTION_2);

		mSurveyProgressBar1 = mListView.findViewWithTag(topicId
				+ SURVEY_PROGRESSBAR_1);
		mSurveyProgressBar2 = mListView.findViewWithTag(topicId
				+ SURVEY_PROGRESSBAR_2);

		mVoteImageBut1 = (ImageView) mListView.findViewWithTag(topicId
				+ SURVEY_IMAGE_BUT_1);
		mVoteImageBut2 = (ImageView) mListView.findViewWithTag(topicId
				+ SURVEY_IMAGE_BUT_2);

		// The vote is shown before the server answers. The total goes up here, and one of the two
		// option counts goes up below. If the request fails, revertVote undoes both counts and
		// the voted state.
		item.mVote.mVoteTotal = item.mVote.mVoteTotal + 1;

		// For a picture survey, the bar containers are also looked up so the vote response can
		// show them. The split is always passed as option 1 against the total, so option 2's bar
		// gets the rest. Example: with 2 and 1 votes and a total of 3, choosing option 2 gives 2
		// of 4, so both options show 50%.
		if (isSurveyPic) {
			mSurveyLlPicProgress1 = mListView.findViewWithTag(topicId
					+ SURVEY_RL_PIC_PROGRESS_1);
			mSurveyLlPicProgress2 = mListView.findViewWithTag(topicId
					+ SURVEY_RL_PIC_PROGRESS_2);

			if (voteId.equals("1")) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
				setPicProgressBar(item.mVote.mVote1Total,
						item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			} else if (voteId.equals("2")) {
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				setPicProgressBar(item.mVote.mVote1Total,
						item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			}
		} else {
			if (voteId.equals("1")) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1
						.setImageResource(R.drawable.topic_survey_text_1);

				setTextProgressBar(item.mVote.mVote1Total,
						item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			} else if (voteId.equals("2")) {
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				mVoteImageBut2
						.setImageResource(R.drawable.topic_survey_text_2);
				setTextProgressBar(item.mVote.mVote1Total,
						item.mVote.mVoteTotal, mSurveyProportion1,
						mSurveyProportion2, mSurveyProgressBar1,
						mSurveyProgressBar2);
			}
		}

		// This redraw lets getView rebind the row. Because mVoted is now non-zero, it turns the
		// option taps into opening TopicVoteActivity, so a second tap cannot vote again.
		mAdapter.refreshData(mContentData);
	}

	/**
	 * Binds mContentData rows to one of five layouts chosen by each item's mHasImage value. The
	 * row most recently tapped to vote is kept in p, which the activity reads through getP, and
	 * holder is reassigned on every getView call.
	 */
	class FavAdapter extends BaseAdapter {
		private ViewHolder holder;

		private static final int NO_IMAGE_TYPE = 0;

		private static final int ONE_IMAGE_TYPE = 1;

		private static final int LINK_TYPE = 2;

		private static final int VOTE_TEXT_TYPE = 3;

		private static final int VOTE_PIC_TYPE = 4;

		private int p;

		private List<AppListItem.FavListItem> data = new ArrayList<AppListItem.FavListItem>();

		private Context mContext;

		private LayoutInflater inflater;

		private DisplayImageOptions options;

		private DisplayImageOptions optionsLink;

		private DisplayImageOptions optionsImage;

		private DisplayImageOptions optionsVote;

		public FavAdapter(Context context, List<AppListItem.FavListItem> data) {
			mContext = context;
			this.data = data;

			// The four option sets differ only in the placeholder shown as stub, for an empty URI
			// and on failure. Every set scales exactly, uses RGB_565 bitmaps, caches in memory and
			// on disc, clears the view before loading and fades in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.icon_circle_default)
					.showImageForEmptyUri(R.drawable.icon_circle_default)
					.showImageOnFail(R.drawable.icon_circle_default)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			optionsLink = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.link_defalut_pic)
					.showImageForEmptyUri(R.drawable.link_defalut_pic)
					.showImageOnFail(R.drawable.link_defalut_pic)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			optionsImage = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.list_pic_default)
					.showImageOnFail(R.drawable.list_pic_default)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			optionsVote = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.vote_pic_defalut)
					.showImageForEmptyUri(R.drawable.vote_pic_defalut)
					.showImageOnFail(R.drawable.vote_pic_defalut)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			inflater = LayoutInflater.from(mContext);
		}

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		/**
		 * Replaces the list reference and redraws. The activity always passes mContentData, the
		 * same list it already holds.
		 */
		public void refreshData(List<AppListItem.FavListItem> data) {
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
		public long getItemId(int position) {
			// Every row reports id 0, and the click handlers in this class work from positions
			// instead.
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// mHasImage values 0 to 4 map onto the five type constants with the same values.
			// getViewTypeCount returns 5, so the list recycles each layout only into rows of the
			// same type.
			AppListItem.FavListItem topicItem = data.get(position);
			int type = topicItem.mHasImage;
			switch (type) {
			case 0:
				type = NO_IMAGE_TYPE;
				break;
			case 1:
				type = ONE_IMAGE_TYPE;
				break;
			case 2:
				type = LINK_TYPE;
				break;
			case 3:
				type = VOTE_TEXT_TYPE;
				break;
			case 4:
				type = VOTE_PIC_TYPE;
				break;
			default:
				break;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			return getView(pos, view);
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		private View getView(final int pos, View convertView) {
			final AppListItem.FavListItem item = data.get(pos);

			int type = getItemViewType(pos);
			holder = new ViewHolder();
			if (convertView == null) {
				switch (type) {
				case NO_IMAGE_TYPE:
					convertView = inflater.inflate(
							R.layout.fav_no_image_item, null);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					break;
				case ONE_IMAGE_TYPE:
					convertView = inflater.inflate(
							R.layout.fav_has_image_item, null);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_content);
					holder.picsGridView = (CustomGridView) convertView
							.findViewById(R.id.gv_image_content);
					holder.contentImgParent = convertView
							.findViewById(R.id.rl_image_layout);
					break;
				case LINK_TYPE:
					convertView = inflater.inflate(R.layout.fav_link_litem,
							null);
					holder.linkLayout = convertView
							.findViewById((R.id.link_layout));
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.image_link);
					holder.linkTitle = (TextView) convertView
							.findViewById(R.id.tv_link_title);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					break;
				case VOTE_TEXT_TYPE:
					convertView = inflater.inflate(R.layout.fav_vote_text,
							null);
					holder.mSurveyTextContent = (View) convertView
							.findViewById(R.id.ll_text_survey);
					holder.mRlTextContent1 = (View) convertView
							.findViewById(R.id.rl_options_1);
					holder.mRlTextContent2 = (View) convertView
							.findViewById(R.id.rl_options_2);
					holder.mImageBut1 = (ImageView) convertView
							.findViewById(R.id.image_but_1);
					holder.mImageBut2 = (ImageView) convertView
							.findViewById(R.id.image_but_2);
					holder.mTvText1 = (TextView) convertView
							.findViewById(R.id.tv_text_1);
					holder.mTvText2 = (TextView) convertView
							.findViewById(R.id.tv_text_2);
					holder.mProgressBar1 = (View) convertView
							.findViewById(R.id.progressbar_1);
					holder.mProgressBar2 = (View) convertView
							.findViewById(R.id.progressbar_2);
					holder.mTvProportion1 = (TextView) convertView
							.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView) convertView
							.findViewById(R.id.tv_proportion_2);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					break;
				case VOTE_PIC_TYPE:
					convertView = inflater.inflate(R.layout.fav_vote_pic,
							null);
					holder.mLlPicSurveyContent = (View) convertView
							.findViewById(R.id.ll_pic_survey);
					holder.mImageShow1 = (ImageView) convertView
							.findViewById(R.id.image_show_1);
					holder.mImageShow2 = (ImageView) convertView
							.findViewById(R.id.image_show_2);
					holder.mRlImageButContent1 = (View) convertView
							.findViewById(R.id.image_but_content_1);
					holder.mRlImageButContent2 = (View) convertView
							.findViewById(R.id.image_but_content_2);
					holder.mImageBut1 = (ImageView) convertView
							.findViewById(R.id.image_but_1);
					holder.mImageBut2 = (ImageView) convertView
							.findViewById(R.id.image_but_2);
					holder.mRlPicProgressContent1 = (View) convertView
							.findViewById(R.id.rl_progress_bar_1);
					holder.mRlPicProgressContent2 = (View) convertView
							.findViewById(R.id.rl_progress_bar_2);
					holder.mProgressBar1 = (View) convertView
							.findViewById(R.id.progress_bar_1);
					holder.mProgressBar2 = (View) convertView
							.findViewById(R.id.progress_bar_2);
					holder.mTvProportion1 = (TextView) convertView
							.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView) convertView
							.findViewById(R.id.tv_proportion_2);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_post_time);
					holder.tvCircleName = (TextView) convertView
							.findViewById(R.id.tv_cricle_name);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every layout has a post time view and a board name view, so both are filled before
			// the per-type switch; the board name is prefixed with a full-width # sign.
			holder.tvPostTime.setText(CalendarUtil
					.getBrowsingHistoryTime(item.mFavTime));
			holder.tvCircleName.setText("＃" + item.mBoardName);
			switch (type) {
			case NO_IMAGE_TYPE:
				holder.tvTitle.setText(item.mTitle);
				break;
			case ONE_IMAGE_TYPE:
				// An empty title hides the title view rather than leaving a blank line.
				if (!"".equals(item.mTitle)) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle);
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				// Picture sizes come from the thumbnail width. One cell is a third of what is left
				// after two grid gaps and two margins; two cells add one gap; three cells add the
				// two margins back. Example: width 1000, gap 10 and margin 20 give 313, 636 and
				// 979.
				int screenWidth = DevicesUtils
						.getListImageThumbnailWdith((Activity) mContext);

				int horizentalSpace = (int) mContext.getResources()
						.getDimensionPixelSize(
								R.dimen.topic_images_grid_padding);

				int horizentalPadding = mContext.getResources()
						.getDimensionPixelSize(R.dimen.margins);

				int onePicWidth = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;
				int twoPicWidth = onePicWidth * 2 + horizentalSpace;
				int threePicWidth = onePicWidth * 3 + horizentalPadding * 2;

				if (item.mPics.size() == 1) {
					holder.picsGridView.setVisibility(View.GONE);
					holder.ivContent.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params1 = (ViewGroup.LayoutParams) holder.ivContent
							.getLayoutParams();
					// p is the picture's width divided by its height, taken as 1 when either size
					// is unknown (0).
					double p = 1d;
					if (item.mPicWidth == 0 || item.mPicHeight == 0) {
						p = 1d;
					} else {
						p = (double) item.mPicWidth / item.mPicHeight;
					}
					int width;
					int height;
					// Tall pictures (p below 0.5) are two cells high, with the width kept at least
					// one cell. Very wide pictures (above 2.6) are three cells wide, with the
					// height kept at least one cell. Square pictures are two by two, and the rest
					// keep their ratio within two cells. With the sizes above, p 0.4 gives 313
					// wide by 636 high, p 3 gives 979 by 326, and p 1.5 gives 636 by 424.
					if (p < 0.5) {
						params1.height = twoPicWidth;
						width = (int) (twoPicWidth * p);
						if(width<onePicWidth){
							width=onePicWidth;
						}
						params1.width =width;
					} else if (p > 2.6) {
						params1.width = threePicWidth;
						height = (int) (threePicWidth / p);
						if(height<onePicWidth){
							height=onePicWidth;
						}
						params1.height = height;
					} else if (p == 1) {
						params1.width = twoPicWidth;
						params1.height = twoPicWidth;
					} else if (p > 1) {
						params1.width = twoPicWidth;
						params1.height = (int) (twoPicWidth / p);
					} else {
						params1.height = twoPicWidth;
						params1.width = (int) (twoPicWidth * p);
					}
					Log.e(TAG, p+"------宽高比");
					Log.e(TAG, params1.height+"------高");
					Log.e(TAG, params1.width+"------宽");

					holder.ivContent.setLayoutParams(params1);
					imageLoader.displayImage(item.mPics.get(0),
							holder.ivContent, optionsImage);
				} else if (item.mPics.size() == 4) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.width = twoPicWidth;
					holder.picsGridView.setLayoutParams(params);
					holder.picsGridView.setNumColumns(2);
					holder.ivContent.setVisibility(View.GONE);
					holder.picsGridView.setVisibility(View.VISIBLE);
					holder.picsAdapter = new ImagesAdapter(mContext,
							item.mPics, item.mAuthor);
					holder.picsGridView.setAdapter(holder.picsAdapter);
				} else {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.width = threePicWidth;
					holder.picsGridView.setLayoutParams(params);
					holder.picsGridView.setNumColumns(3);
					holder.ivContent.setVisibility(View.GONE);
					holder.picsGridView.setVisibility(View.VISIBLE);

					holder.picsAdapter = new ImagesAdapter(mContext,
							item.mPics, item.mAuthor);
					holder.picsGridView.setAdapter(holder.picsAdapter);
				}

				// After either grid branch, the grid itself is made unclickable, unpressed and
				// disabled. Each cell's own listener in ImagesAdapter opens the image viewer.
				holder.picsGridView.setClickable(false);
				holder.picsGridView.setPressed(false);
				holder.picsGridView.setEnabled(false);
				break;
			case LINK_TYPE:
				holder.tvTitle.setText(item.mTitle);
				holder.linkTitle.setText(item.mLink.mTitle);
				imageLoader.displayImage(item.mLink.mPic, holder.ivContent,
						optionsLink);
				// Tapping the link area wraps a VIEW intent for the link URL in a chooser, so the
				// user picks the app that opens it.
				holder.linkLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent("android.intent.action.VIEW");
						Uri content_url = Uri.parse(item.mLink.mLink);
						intent.setData(content_url);
						intent = Intent.createChooser(intent, null);
						mContext.startActivity(intent);
					}
				});
				break;
			case VOTE_TEXT_TYPE: {
				holder.mTvText1.setText(item.mVote.mVote1);
				holder.mTvText2.setText(item.mVote.mVote2);

				// These tags join the favorite id to the suffixes so startSurvey can find this
				// row's views again after a tap. A recycled view is retagged here for its new row.
				holder.mImageBut1.setTag(item.mFavId + SURVEY_IMAGE_BUT_1);
				holder.mImageBut2.setTag(item.mFavId + SURVEY_IMAGE_BUT_2);

				holder.mProgressBar1.setTag(item.mFavId + SURVEY_PROGRESSBAR_1);
				holder.mProgressBar2.setTag(item.mFavId + SURVEY_PROGRESSBAR_2);

				holder.mTvProportion1.setTag(item.mFavId + SURVEY_PROPORTION_1);
				holder.mTvProportion2.setTag(item.mFavId + SURVEY_PROPORTION_2);

				// mMaxTextProgressWidth is a single activity field, so the text row drawn last
				// sets it for every bar.
				int paddingLeft = holder.mSurveyTextContent.getPaddingLeft();
				mMaxTextProgressWidth = mWindowWidth - paddingLeft * 2;

				// An unvoted row hides its bars and labels and makes each option tap a vote. The
				// handler stores the position, sets mVoted and the vote type, and then calls
				// startNetLink, so the redraw in startSurvey shows the voted layout.
				if (item.mVote.mVoted == 0) {
					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);
					holder.mImageBut1
							.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mImageBut2
							.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mProgressBar1.setVisibility(View.GONE);
					holder.mProgressBar2.setVisibility(View.GONE);
					holder.mTvProportion1.setVisibility(View.GONE);
					holder.mTvProportion2.setVisibility(View.GONE);

					holder.mRlTextContent1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isSurveyPic = false;
							setP(pos);

							item.mVote.mVoted = 1;
							item.mVote.mVoteType = "text";
							startNetLink(String.valueOf(item.mFavId),
									String.valueOf(1));

						}
					});

					holder.mRlTextContent2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isSurveyPic = false;
							setP(pos);
							item.mVote.mVoted = 2;
							item.mVote.mVoteType = "text";
							startNetLink(String.valueOf(item.mFavId),
									String.valueOf(2));
						}

					});
				} else {
					// A voted row shows its bars and labels, and option taps open
					// TopicVoteActivity with the vote model attached. The chosen option gets its
					// highlighted image and the other option the normal one.
					holder.mRlTextContent1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult();
							itemEx.mId = item.mFavId;
							itemEx.mType = item.mFavType;
							itemEx.mAuthor = item.mAuthor;
							itemEx.mVote = item.mVote;
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);

						}
					});
					holder.mRlTextContent2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult();
							itemEx.mId = item.mFavId;
							itemEx.mType = item.mFavType;
							itemEx.mAuthor = item.mAuthor;
							itemEx.mVote = item.mVote;
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);

					holder.mProgressBar1.setVisibility(View.VISIBLE);
					holder.mProgressBar2.setVisibility(View.VISIBLE);
					holder.mTvProportion1.setVisibility(View.VISIBLE);
					holder.mTvProportion2.setVisibility(View.VISIBLE);

					if (item.mVote.mVoted == 1) {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_text_1);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_text_normal);
					} else {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_text_normal);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_text_2);
					}

					// The total here is recomputed as the sum of both option counts.
					int vote1Total = item.mVote.mVote1Total;
					int totalCount = vote1Total + item.mVote.mVote2Total;

					setTextProgressBar(vote1Total, totalCount,
							holder.mTvProportion1, holder.mTvProportion2,
							holder.mProgressBar1, holder.mProgressBar2);

				}

			}

				break;
			case VOTE_PIC_TYPE:
				LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The picture-survey block is a square as wide as the window.
				paramsLl.height = mWindowWidth;
				paramsLl.width = mWindowWidth;
				holder.mLlPicSurveyContent.setLayoutParams(paramsLl);

				holder.mImageShow1.setTag(item.mVote.mVote1);
				imageLoader.displayImage(item.mVote.mVote1,
						holder.mImageShow1, optionsVote);

				holder.mImageShow2.setTag(item.mVote.mVote2);
				imageLoader.displayImage(item.mVote.mVote2,
						holder.mImageShow2, optionsVote);

				// These tags follow the same id-plus-suffix rule as text rows. The two progress
				// containers are tagged as well, so the vote response can show them.
				holder.mProgressBar1.setTag(item.mFavId + SURVEY_PROGRESSBAR_1);
				holder.mProgressBar2.setTag(item.mFavId + SURVEY_PROGRESSBAR_2);

				holder.mTvProportion1.setTag(item.mFavId + SURVEY_PROPORTION_1);
				holder.mTvProportion2.setTag(item.mFavId + SURVEY_PROPORTION_2);

				holder.mRlPicProgressContent1.setTag(item.mFavId
						+ SURVEY_RL_PIC_PROGRESS_1);
				holder.mRlPicProgressContent2.setTag(item.mFavId
						+ SURVEY_RL_PIC_PROGRESS_2);

				holder.mImageBut1.setTag(item.mFavId + SURVEY_IMAGE_BUT_1);
				holder.mImageBut2.setTag(item.mFavId + SURVEY_IMAGE_BUT_2);

				if (item.mVote.mVoted == 0) { // 未投票

					// An unvoted picture row hides the progress containers and clears any tint
					// left on a recycled image view. Option taps vote as in text rows, but set
					// isSurveyPic to true.
					holder.mRlImageButContent1.setEnabled(true);
					holder.mRlImageButContent2.setEnabled(true);
					holder.mRlPicProgressContent1.setVisibility(View.GONE);
					holder.mRlPicProgressContent2.setVisibility(View.GONE);
					holder.mImageBut1
							.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mImageBut2
							.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();

					holder.mRlImageButContent1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isSurveyPic = true;
							setP(pos);
							item.mVote.mVoteType = "pic";
							item.mVote.mVoted = 1;
							startNetLink(String.valueOf(item.mFavId),
									String.valueOf(1));

						}
					});
					holder.mRlImageButContent2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isSurveyPic = true;
							setP(pos);
							item.mVote.mVoteType = "pic";
							item.mVote.mVoted = 2;
							startNetLink(String.valueOf(item.mFavId),
									String.valueOf(2));
						}

					});

					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();
				} else {
					holder.mRlImageButContent1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult();
							itemEx.mId = item.mFavId;
							itemEx.mType = item.mFavType;
							itemEx.mAuthor = item.mAuthor;
							itemEx.mVote = item.mVote;
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);

						}
					});
					holder.mRlImageButContent2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult();
							itemEx.mId = item.mFavId;
							itemEx.mType = item.mFavType;
							itemEx.mAuthor = item.mAuthor;
							itemEx.mVote = item.mVote;
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});

					holder.mRlPicProgressContent1.setVisibility(View.VISIBLE);
					holder.mRlPicProgressContent2.setVisibility(View.VISIBLE);

					if (item.mVote.mVoted == 1) {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_pic_1);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_pic_normal);
					} else {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_pic_normal);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_pic_2);
					}

					int vote1Total = item.mVote.mVote1Total;
					int vote2Total = item.mVote.mVote2Total;
					int totalCount = vote1Total + vote2Total;

					setPicProgressBar(vote1Total, totalCount,
							holder.mTvProportion1, holder.mTvProportion2,
							holder.mProgressBar1, holder.mProgressBar2);

					// After a vote, both pictures are tinted by multiplying with the after_vote_bg
					// color. The unvoted branch removes that tint with clearColorFilter.
					holder.mImageShow1.setColorFilter(getResources().getColor(
							R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
					holder.mImageShow2.setColorFilter(getResources().getColor(
							R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);

				}

				break;

			}
			return convertView;
		}

		/**
		 * Holds the views of all five layouts together. Each layout fills only the fields it
		 * finds, and the rest stay null.
		 */
		class ViewHolder {
			public View linkLayout;
			public TextView tvAuthor;
			public TextView tvPostTime;
			public ImageView ivContent;
			public TextView tvCircleName;
			public TextView tvTitle;
			public RoundedImageView ivAvatar;
			public TextView linkTitle;
			public ImagesAdapter picsAdapter;
			public CustomGridView picsGridView;
			public View contentImgParent;

			public TextView mTvCountTextA1;
			public TextView mTvCountTextA2;
			public ImageView mImageBut1;
			public ImageView mImageBut2;
			public View mRlTextContent1;
			public View mRlTextContent2;
			public View mSurveyTextContent;
			public View mProgressBar1;
			public View mProgressBar2;
			public TextView mTvProportion1;
			public TextView mTvProportion2;
			public TextView mTvText1;
			public TextView mTvText2;

			public View mLlPicSurveyContent;
			public View mRlImageButContent1;
			public View mRlImageButContent2;
			public ImageView mImageShow1;
			public ImageView mImageShow2;
			public View mRlPicProgressContent1;
			public View mRlPicProgressContent2;

		}
	}

	/**
	 * Keeps the list in step with favorite changes broadcast by other screens. A new favorite
	 * triggers a full refresh request. An unfavorite removes the first row whose type and id both
	 * match the topic extra, and removes nothing when no row matches.
	 */
	private class FavOrUnFavReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			AppModel.TopicResult topic = (AppModel.TopicResult) intent
					.getSerializableExtra("topic");
			if (action.equals("com.lorvotra.topic.or.survey.fav.sucess.action")) {
				mfavListRequestProxy.requestRefresh();
			} else if (action
					.equals("com.lorvotra.topic.or.survey.un.fav.sucess.action")) {
				for (int i = 0; i < mContentData.size(); i++) {
					AppListItem.FavListItem item = mContentData.get(i);
					if ((topic.mType == item.mFavType)
							&& (topic.mId == item.mFavId)) {
						mContentData.remove(i);
						break;
					}
				}
				mAdapter.refreshData(mContentData);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The data index is taken as the list position minus one, so position 3 becomes index 2.
		// Returning true consumes the long press, so onItemClick does not also fire.
		mCancelFavId = position - 1;
		Log.e(TAG, mCancelFavId + "----mCancelFavId");
		showDialog();
		return true;
	}

	public void showDialog() {
		// Shows a yes/no confirmation whose answer goes to onAlertDlgClicked. The button captions
		// are set through static views on HGAlertDlg after showDlg returns.
		dlg = HGAlertDlg.showDlg("是否取消收藏", null, this, this);
		HGAlertDlg.tvCancel.setText("否");
		HGAlertDlg.tvConfirm.setText("是");

	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {

		// On confirm, a progress dialog appears and an unfavorite request (action 51) is sent with
		// the token, the favorite id and its type. The row is removed only if the response reports
		// success.
		if (isConfirm) { // 取消收藏
			AppListItem.FavListItem favListItem = (AppListItem.FavListItem) mAdapter
					.getItem(mCancelFavId);

			mPDialog.changeAlertType(5);
			mPDialog.setTitleText("取消收藏");
			mPDialog.show();
			mPDialog.setCancelable(false);

			AppModel.TopicFavOrUnFav object = AppModelBuilder.buildFavOrUnFav(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					favListItem.mFavId, favListItem.mFavType);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 51;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);

		}

	}

	/**
	 * Fills a favorite's picture grid with square thumbnails. Tapping a thumbnail opens
	 * TopicImagesActivity at that position with the full picture list and the author.
	 */
	public class ImagesAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private Context mContext;
		private AppListItem.Author mAuthor;

		private ArrayList<String> dataList;

		public ImagesAdapter(Context mContext, ArrayList<String> dataList,
				AppListItem.Author mAuthor) {
			super();
			this.mContext = mContext;
			this.mAuthor = mAuthor;
			this.inflater = LayoutInflater.from(mContext);
			this.dataList = dataList;
			// Unlike FavAdapter's option sets, these options set neither the scale type nor the
			// bitmap config.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.list_pic_default)
					.showImageOnFail(R.drawable.list_pic_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		DisplayImageOptions options;

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public void refreshView(ArrayList<String> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String string = dataList.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.topic_image_grid_item,
						null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell size is recomputed on every call with the same formula as FavAdapter's
			// onePicWidth, so the cells line up with the grid width set there.
			int screenWidth = DevicesUtils
					.getListImageThumbnailWdith((Activity) mContext);

			int horizentalSpace = (int) mContext.getResources()
					.getDimensionPixelSize(R.dimen.topic_images_grid_padding);

			int horizentalPadding = mContext.getResources()
					.getDimensionPixelSize(R.dimen.margins);

			int width = (screenWidth - horizentalSpace * 2 - horizentalPadding * 2) / 3;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			params.width = width;
			params.height = width;
			holder.image.setLayoutParams(params);
			holder.image.setTag(string);

			imageLoader.displayImage(string, holder.image, options);
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picture list is passed twice: inside the TopicResult and again as
					// "articleimages".
					Intent intent = new Intent(mContext,
							TopicImagesActivity.class);
					intent.putExtra("position", position);
					AppModel.TopicResult result = new AppModel.TopicResult();
					result.mPics = dataList;
					result.mAuthor = mAuthor;
					intent.putExtra("topic", result);
					intent.putExtra("articleimages", dataList);
					mContext.startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public ImageView image;
		}
	}

}
