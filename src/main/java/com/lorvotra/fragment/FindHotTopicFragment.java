/*
 * Shows a pull-to-refresh, pageable list of hot topics and lets the user support, vote on and
 * reply to topics directly from the list. Pages arrive through TopicsListRequestProxy into
 * mContentData, which the inner TopicAdapter renders in one of five row layouts; a refresh that
 * fails falls back to a list serialized by the last successful refresh. Support, cancel, vote and
 * reply actions first change the item and its row views, then send a packet through ClientEngine
 * whose action code (40, 326, 272 or 48) picks the branch of the three-argument onSuccess or
 * onRequestFailure that handles the reply. Several paths share state: the adapter's p marks the
 * row last acted on, and vote and reply views are found by tags made from topic id plus a suffix,
 * so getView must have tagged a row before startSurvey or the reply sender can find its views.
 * TweetReceiver applies broadcasts from detail screens to the same list so counts and supporter
 * avatars stay in step.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.activity.Topic8Activity;
import com.lorvotra.activity.TopicActivity;
import com.lorvotra.activity.TopicImagesActivity;
import com.lorvotra.activity.TopicVoteActivity;
import com.lorvotra.adapter.SupportUsersAdapter;
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.CancelSupported;
import com.lorvotra.model.AppModel.TopicCreateReply;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModel.TopicSupport;
import com.lorvotra.model.AppModel.UpdataSurvey;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.TopicsListRequestProxy;
import com.lorvotra.tag.NormalUtils;
import com.lorvotra.tag.TagInfo;
import com.lorvotra.tag.TagView;
import com.lorvotra.tag.TagViewLeft;
import com.lorvotra.tag.TagViewRight;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.CustomListViewShareImagePopupWindow;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.NoLineClickableSpan;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TextViewFixTouchConsume;
import com.lorvotra.widget.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for list pages (the isLoadMore overloads), for single request packets
 * (the overloads taking an action code), for the save and share choices of the image dialog, and
 * as the click listener of the retry image.
 */
public class FindHotTopicFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener,
		TopicsListRequestProxy.IRequestResult, IRequestDataPacketCallback,
		HGSaveDlg.HGAlertDlgClickListener,
		HGSaveDlg.HGAlertDlgShareClickListener, View.OnClickListener {
	private ImageView mAnimationView;
	/**
	 * The loading, failure and content views form three screen states; the switchTo methods set
	 * their visibility together, so a new state should be added there rather than toggled
	 * elsewhere.
	 */
	private View mLoadView, mRlFailView, mImageFailBut;
	private View mContentView;
	private TextView mTvEmpty;
	private TitleBarView mTitleBarView; // 标题栏
	private RefreshListView mListView;// ListView
	private TopicAdapter mAdapter;// 话题适配器对象
	private Context mContext;// 上下文对象
	private View mBaseView;// 基本类型视图
	/**
	 * Backs the adapter: refreshData hands the adapter this same list object, so an index here
	 * equals a row position, which getP(), the click listeners and the reply handlers all rely on.
	 */
	private List<AppListItem.TopicsListItem> mContentData = new ArrayList<AppListItem.TopicsListItem>();
	public static final String TAG = "VideoHotActivity";

	/**
	 * Starts at 5 and is replaced by the proxy's page size when a page arrives; any page shorter
	 * than this turns load-more off, e.g. 3 rows against 5 means no more pages are requested.
	 */
	private int mPageSize = 5; // 刷新数量

	private ClientEngine mClientEngine;

	private TopicsListRequestProxy mTopicsListRequestProxy; // 话题列表Http请求代理

	private RelativeLayout mBottomReplyll;// 回复输入框

	private EditText mReplyET;

	private View mReplyOk;
	private String mReplyContent;

	private TextView mSendText;

	/**
	 * Topic that the reply sender and the image save and share paths read; it is set by setTopic,
	 * and the save path takes the watermark text from its author name.
	 */
	private TopicsListItem mTopicsListItem;

	private HGSaveDlg mDlg;

	/**
	 * One dialog reused for sending, vote failure and reply results. onDestroy dismisses it and
	 * sets it to null, which is why every delayed callback checks it for null first.
	 */
	CustomDialog mPDialog; // 装载刷新动画 dialog

	/**
	 * Views of the row last voted on, found by tag in startSurvey and made visible by the
	 * vote-success branch of onSuccess; they belong to whichever row startSurvey located last.
	 */
	private View mSurveyProgressBar1, mSurveyProgressBar2, mSurveyLlPicProgress1,
			mSurveyLlPicProgress2;

	private ImageView mVoteImageBut1, mVoteImageBut2;

	/**
	 * mSurveyReplyCnt is looked up when a reply is sent and rewritten if the server rejects it.
	 */
	private TextView mSurvevySupport, mSurveyProportion1, mSurveyProportion2,
			mSurveyReplyCnt;

	/**
	 * Suffix of the cache key; read and write both use "hot_topic_list" followed by this value, so
	 * changing it orphans any list already cached.
	 */
	private static final String FIND_HOT_TOPIC = "find_hot_topic";

	/**
	 * Suffixes appended to a topic id to tag row views, e.g. topic 57 tags its vote-count text
	 * "57survey_support". getView sets these tags and startSurvey and the reply sender find the
	 * views with findViewWithTag, so both sides must use the same constants.
	 */
	private static final String SURVEY_SUPPORT = "survey_support";
	private static final String SURVEY_IMAGE_BUT_1 = "survey_image_but_1";
	private static final String SURVEY_IMAGE_BUT_2 = "survey_image_but_2";
	private static final String SURVEY_PROGRESSBAR_1 = "survey_progressbar_1";
	private static final String SURVEY_PROGRESSBAR_2 = "survey_progressbar_2";
	private static final String SURVEY_PROPORTION_1 = "survey_proportion_1";
	private static final String SURVEY_PROPORTION_2 = "survey_proportion_2";
	private static final String SURVEY_REPLY_CNT = "survey_reply_cnt";
	private static final String SURVEY_RL_PIC_PROGRESS_1 = "survey_rl_pic_progress_1";
	private static final String SURVEY_RL_PIC_PROGRESS_2 = "survey_rl_pic_progress_2";

	/**
	 * Set by each vote click listener just before startNetLink; true selects the picture-vote
	 * layout updates in startSurvey and in the vote-success branch, false the text-vote ones.
	 */
	public boolean isSurveyPic;
	/**
	 * Full width of a text-vote bar, written by getView each time a text-vote row is bound and
	 * read by setTextProgressBar; it stays 0 until such a row has been bound, which gives
	 * zero-width bars.
	 */
	public int mMaxTextProgressWidth;
	/**
	 * Screen width in pixels from the display metrics in initData; square picture-vote areas and
	 * both bar maxima are derived from it.
	 */
	private int mWindowWidth;

	/**
	 * 删除当前用户头像并重建显示列表
	 * 
	 * @param itemt
	 */
	private void removeSupportAvater(TopicsListItem itemt) {
		// The current user's id is taken as the token text before its first '@' and matched
		// against each supporter id in string form.
		String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken
				.split("@")[0];
		for (int i = 0; i < itemt.mAllUsers.size(); i++) {
			AppListItem.UserListItem item = itemt.mAllUsers.get(i);
			if (String.valueOf(item.mId).equals(userId)) {
				itemt.mAllUsers.remove(i);
			}
		}
		// Rebuilds the visible avatars from the full list: indices 0 to 7 go in with type 0, and
		// at index 8 a single type 1 entry is added and the loop stops. With 12 supporters the row
		// gets 8 avatars plus one type 1 entry, 9 in all.
		if (itemt.mAllUsers.size() != 0) {
			itemt.mUsers.clear();
			for (int i = 0; i < itemt.mAllUsers.size(); i++) {
				AppListItem.UserListItem item = itemt.mAllUsers.get(i);
				if (i > 7) {
					AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
					moreitem.type = 1;
					itemt.mUsers.add(moreitem);
					break;
				} else {
					item.type = 0;
					itemt.mUsers.add(item);
				}
			}
		} else {
			// When no supporter remains, mUsers becomes the same empty list object as mAllUsers.
			itemt.mUsers = itemt.mAllUsers;
		}

	}

	/**
	 * 添加用户头像
	 * 
	 * @param itemt
	 */
	private void addSupportAvater(TopicsListItem itemt) {
		// Builds an entry for the logged-in user from the login result, stamped with the current
		// time, and puts it at the head of mUsers only; mAllUsers is not changed by this method.
		ArrayList<AppListItem.UserListItem> dataList = itemt.mUsers;
		AppListItem.UserListItem userListItem = new AppListItem.UserListItem();
		userListItem.mAvatar = AppModel.UserLoginResult.get(mContext).mAvatar;
		userListItem.mId = LorvotraApplication.getInstance().getUserLoginResult().mId;
		userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
		userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
		userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
		userListItem.mTrade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
		userListItem.type = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strTime = formatter.format(curDate);
		userListItem.mSupportTime = strTime;

		// A type 1 entry means the visible list is already capped and ends with the overflow
		// marker.
		boolean isHasOne = false;
		for (int i = 0; i < dataList.size(); i++) {
			AppListItem.UserListItem item = dataList.get(i);
			if (item.type == 1) {
				isHasOne = true;
			}
		}
		// Capped case: [u0..u7, marker] becomes [me, u0..u7, marker], and removing index 8 drops
		// u7, so 8 avatars and the marker remain. Uncapped case with 8 avatars: adding gives 9, u7
		// is removed and a marker is put at index 8. Below 8 avatars the user is simply prepended.
		dataList.add(0, userListItem);
		if (isHasOne) {
			if (dataList.size() > 8) {
				dataList.remove(8);
			}
		} else {
			if (dataList.size() > 8) {
				dataList.remove(8);
				AppListItem.UserListItem item = new AppListItem.UserListItem();
				item.type = 1;
				dataList.add(8, item);
			}
		}
		itemt.mUsers = dataList;
	}

	/**
	 * Registers the receiver, builds the views and starts the first request. Order matters:
	 * initData reads views that findView looks up, and switchToLoadView reads the reply box that
	 * initData looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.activity_video_hot, null);
		mContext = getActivity();
		UmengAgent.onEvent(mContext, "faxian_hot");

		// 获取手机的分辨率
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Stored in static Constants fields so addTagView can place tags relative to the screen
		// width without a context.
		Constants.displayWidth = display.getWidth();
		Constants.displayHeight = display.getHeight();

		IntentFilter filter;
		// 接收状态改变广播
		tweetReceiver = new TweetReceiver();
		filter = new IntentFilter();
		filter.addAction("com.lorvotra.topic.action.DELETE_TOPIC");
		filter.addAction("com.lorvotra.topic.detail.sucpport.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.cancel.sucpport.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.delect.reply.sucess.action");
		filter.addAction("com.lorvotra.topic.detail.add.reply.sucess.action");
		mContext.registerReceiver(tweetReceiver, filter);
		findView();
		initData();
		switchToLoadView();
		return mBaseView;
	}

	/**
	 * Looks up the state views and wires the retry image to onClick, which reloads the first page.
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mListView = (RefreshListView) mBaseView.findViewById(R.id.listview);
		mRlFailView = mBaseView.findViewById(R.id.rl_fail);
		mTvEmpty = (TextView) mBaseView.findViewById(R.id.empty_view);
		TextView view = (TextView) mBaseView
				.findViewById(R.id.tv_failtocontact);
		TextView view1 = (TextView) mBaseView.findViewById(R.id.tv_check_net);
		mImageFailBut = mBaseView.findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
	}

	/**
	 * The title bar is configured but kept hidden; the back button finishes the host activity with
	 * the right-in transition.
	 */
	private void initTitle() {
		mTitleBarView.setVisibility(View.GONE);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.video_hot);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
				UiUtils.rightIn(mContext);
			}
		});
	}

	/**
	 * Wires the list, its listeners and the first page request, then the reply box: the send
	 * button posts a reply as action 48, a text watcher enables the button, and any touch on the
	 * list hides the box and the keyboard.
	 */
	private void initData() {
		initTitle();
		mClientEngine = ClientEngine.getInstance(mContext);
		mAdapter = new TopicAdapter(mContext, mContentData);
		// 获取手机可视宽度
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		mWindowWidth = metrics.widthPixels;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		// The list uses the page size when loading more; it starts at 5, the same count passed to
		// every request below.
		mListView.setPageSize(mPageSize);
		mPDialog = new CustomDialog(mContext);

		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext, this);
		// The result arrives later through the isLoadMore overloads of onSuccess or
		// onRequestFailure with isLoadMore false.
		mTopicsListRequestProxy.requestRefreshInfo(5);

		// 评论
		mBottomReplyll = (RelativeLayout) mBaseView.findViewById(R.id.reply_box);

		mReplyET = (EditText) mBaseView.findViewById(R.id.reply_edit_text);

		mReplyOk = mBaseView.findViewById(R.id.ll_send);

		// Kept disabled until the text watcher sees at least one character.
		mReplyOk.setEnabled(false);

		mReplyOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content is trimmed here while the watcher tests the untrimmed length, so
				// text of only spaces enables the button but shows the empty-content toast.
				String replyContent = mReplyET.getText().toString().trim();
				if (replyContent.length() > 0) {
					if (mPDialog != null) {
						mPDialog.changeAlertType(5);
						mPDialog.setTitleText("正在发送...");
						mPDialog.show();
						mPDialog.setCancelable(false);
						// The reply count of the row at getP() is raised by one before the server
						// answers; the failure branch of action 48 lowers it again.
						// Integer.parseInt throws NumberFormatException if mReplyCnt is not a
						// number.
						int pos = mAdapter.getP();
						TopicsListItem topicsListItem = mContentData.get(pos);
						int replyCnt = Integer
								.parseInt(topicsListItem.mReplyCnt);
						replyCnt = replyCnt + 1;
						topicsListItem.mReplyCnt = String.valueOf(replyCnt);
						// Kept so the failure branch can write the restored count back into the
						// row without rebinding it.
						mSurveyReplyCnt = (TextView) mListView
								.findViewWithTag(topicsListItem.mTopicsId
										+ SURVEY_REPLY_CNT);
						// The board id comes from the row at getP(), while the topic id and type
						// come from mTopicsListItem, so both must refer to the same topic for the
						// reply to be filed correctly.
						TopicCreateReply object = AppModelBuilder
								.buildCreateReply(LorvotraApplication
										.getInstance().getUserLoginResult().mToken,
										topicsListItem.mBoardId,
										mTopicsListItem.mTopicsId,
										mTopicsListItem.mType, 0, replyContent);

						object.mIsSupportTopic = true;

						BaseRequestPacket packet = new BaseRequestPacket();
						// Action 48 sends the reply result to the matching branch of the
						// three-argument onSuccess.
						packet.action = 48;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet,
								FindHotTopicFragment.this);
					}
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.emptyContent),Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

		mSendText = (TextView) mBaseView.findViewById(R.id.send_txt);

		mReplyET.requestFocus();

		mReplyET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the send button state and its text colour follow the field; gray means
				// disabled, the theme colour means enabled.
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.gray));
				} else {
					mReplyOk.setEnabled(true);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.theme_color));
				}
			}
		});

		// A touch on the list clears and hides the reply box and closes the keyboard; returning
		// false leaves scrolling and item clicks to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mReplyET.setText("");
					mReplyET.setHint(getResources().getString(R.string.reply_hint));
					if (mBottomReplyll.getVisibility() == View.VISIBLE) {
						mBottomReplyll.setVisibility(View.GONE);
					}
					InputUtil.HideKeyboard(mReplyET);
					break;
				}
				return false;
			}

		});
	}

	/**
	 * Records the topic the next reply and image save or share act on, and focuses the reply
	 * field.
	 */
	private void setTopic(TopicsListItem topicsListItem, int pos) {
		mTopicsListItem = topicsListItem;
		mReplyET.requestFocus();
	}

	@Override
	public void onDestroy() {
		// The dialog is set to null so timers that finish after destruction skip it.
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
			mPDialog = null;
		}
		// Outstanding engine tasks and the list request are cancelled before the receiver
		// registered in onCreateView is removed; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		mClientEngine.cancelTask(mContext);
		mTopicsListRequestProxy.cancelRequest();
		// 注销广播
		mContext.unregisterReceiver(tweetReceiver);
		super.onDestroy();
	}

	/**
	 * 切换到加载失败的界面
	 * 
	 */
	private void switchToFailView(boolean isLoadMore) {
		// Leaves the content view shown and handles the two failure kinds apart: a failed page
		// re-arms load-more, a failed refresh restores the cached list or, with no cache, shows
		// the failure view.
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE); // 关闭加载失败视图
		mContentView.setVisibility(View.VISIBLE);
		mBottomReplyll.setVisibility(View.GONE);

		if (isLoadMore) {
			// Resetting the gate lets the next scroll to the end issue a new page request.
			isFirst = true;
			mListView.setLoadMoreAble(true);
			mListView.onLoadMoreComplete(true);
		} else {// 刷新
				// 从缓存中读取历史数据

			Object tmp = SerializeUtil.get(mContext, "hot_topic_list"
					+ FIND_HOT_TOPIC);
			if (tmp != null) {
				@SuppressWarnings("unchecked")
				List<TopicsListItem> listData = (ArrayList<TopicsListItem>) tmp;
				// The cached list replaces the rows and the same page-size rule applies; a cached
				// list that is empty changes nothing further.
				if (listData != null && listData.size() > 0) {
					mContentData.clear();
					mContentData.addAll(listData);
					mAdapter.refreshData(mContentData);
					mListView.setSelection(0);
					if (listData.size() < mPageSize) {
						mListView.setLoadMoreAble(false);
					} else {
						mListView.setLoadMoreAble(true);
					}
					mListView.onRefreshComplete();
				}
			} else {
				// 没有缓存，则显示加载失败视图

				mRlFailView.setVisibility(View.VISIBLE);
				mContentView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 切换到加载中的界面
	 * 
	 */
	private void switchToLoadView() {
		// Shows the loading view with a repeating rotation; the linear interpolator keeps the spin
		// at constant speed.
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);

		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);// 加载旋转动画
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);// 匀速转动;
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);

		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换到加载后的界面
	 * 
	 */
	private void switchToContentView(boolean isLoadMore) {
		// Moves to the content state and merges the proxy's latest page: a page for load-more is
		// appended, a refresh replaces the rows and is cached, and an empty refresh leaves the
		// rows as they are.
		mLoadView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mTvEmpty);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		// The page size is read from the proxy before the short-page checks below compare against
		// it.
		mPageSize = mTopicsListRequestProxy.getPageSize();
		List<TopicsListItem> listData = mTopicsListRequestProxy.getData();
		for (int i = 0; i < listData.size(); i++) {
			Log.e("topic", listData.get(i).toString());
		}
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Appended page: with mPageSize 5, a page of 2 turns load-more off and a page of 5 keeps
		// it on; isFirst is re-armed for the next scroll to the end.
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData);
				isFirst = true;
				if (listData.size() < mPageSize) {
					mListView.setLoadMoreAble(false);
				} else {
					mListView.setLoadMoreAble(true);
				}
				mAdapter.refreshData(mContentData);
				mListView.onLoadMoreComplete();
			}

		} else {

			// A refresh discards the old rows completely, so any local change not yet confirmed by
			// the server is replaced by the server's data.
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);

				mAdapter.refreshData(mContentData);

				if (listData.size() < mPageSize) {
					mListView.setLoadMoreAble(false);
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();

				// 后台缓存刷新结果
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mContentData.size() > 0) {
							SerializeUtil
									.put(mContext, mContentData,
											"hot_topic_list"
													+ FIND_HOT_TOPIC);
						}
					}

				}).start();
			} else {
				// An empty refresh keeps the rows on screen and ends the refresh with code 7.
				mListView.onRefreshComplete(7);
			}
		}
	}

	/**
	 * The switch to the content state is delayed by 400 ms; onTick is empty, so only onFinish does
	 * work.
	 */
	@Override
	public void onSuccess(final boolean isLoadMore) {
		CountDownTimer timer = new CountDownTimer(400, 200) {
			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}

		};
		timer.start();
	}

	/**
	 * Network failures and, through onAnylizeFailure below, parse failures of the list take the
	 * same path.
	 */
	@Override
	public void onRequestFailure(boolean isLoadMore) {
		switchToFailView(isLoadMore);
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);
	}

	/**
	 * Opens the detail screen of a tapped row unless its hasImage is 2 or 3 or it is a local,
	 * unsent item. Type 8 or 11 opens Topic8Activity, type 9 TopicVoteActivity, anything else
	 * TopicActivity; the reply-count click in getView sends only type 8 to Topic8Activity.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		AppListItem.TopicsListItem item = (TopicsListItem) adapter
				.getItemAtPosition(position);
		if (item.hasImage != 2 && item.hasImage != 3 && !item.mIsLocal) {

			AppModel.TopicResult itemEx = new AppModel.TopicResult(item);

			Intent intent = new Intent();
			if (itemEx.mType == 8
					|| itemEx.mType == 11) {
				intent.setClass(mContext, Topic8Activity.class);
			} else if (itemEx.mType == 9) {
				intent.setClass(mContext, TopicVoteActivity.class);
			} else {
				intent.setClass(mContext, TopicActivity.class);
			}
			intent.putExtra("topic", itemEx);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		}
	}

	/**
	 * Gate that allows one load-more request at a time; onLoadMore clears it and a page result or
	 * page failure sets it again.
	 */
	private boolean isFirst = true;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		if (isFirst) {
			isFirst = false;
			// A further page is requested only when some data has already been loaded, either in
			// the proxy or on screen.
			if (mTopicsListRequestProxy.getData().size() > 0
					|| mContentData.size() > 0) {
				mTopicsListRequestProxy.requestMoreInfo(5);
			}
		}
	}

	@Override
	public void onRefresh() {
		mTopicsListRequestProxy.requestRefreshInfo(5);
	}

	/**
	 * Dispatches single-packet replies by action code: 272 vote, 40 support, 326 cancel support,
	 * 48 reply. Local state was changed before each request, so only the vote and reply failures
	 * roll anything back.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		if (requestAction == 272) {
			if (dataPacket.errCode == 0) {
				mAdapter.getP();

				// The counts and bars were already updated by startSurvey; success only reveals
				// the progress views it found for the voted row.
				if (isSurveyPic) {// 图片动作

					mSurveyLlPicProgress1.setVisibility(View.VISIBLE);
					mSurveyLlPicProgress2.setVisibility(View.VISIBLE);

				} else {// 词条动作

					mSurveyProgressBar1.setVisibility(View.VISIBLE);
					mSurveyProgressBar2.setVisibility(View.VISIBLE);
					mSurveyProportion1.setVisibility(View.VISIBLE);
					mSurveyProportion2.setVisibility(View.VISIBLE);

				}
				Log.e("support", "投票成功");
			} else {
				Log.e("support", "投票失败");
				// The failure dialog stays up for one second; the rollback in the timer then
				// restores the row at getP() and closes the dialog.
				if (mPDialog != null) {
					mPDialog.setTitleText("投票失败")
							.changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					CountDownTimer countDownTimer = new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							// After the failure dialog closes, this undoes the local vote that
							// startSurvey recorded, for the row at getP().
							int position = mAdapter.getP();
							AppListItem.TopicsListItem item = mContentData
									.get(position);
							item.mVote.undoVote();
							mAdapter.refreshData(mContentData);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}

						}
					};
					countDownTimer.start();
				}
			}
			// Runs at once for both outcomes, so on failure the list is redrawn before the delayed
			// undo and again after it.
			mAdapter.refreshData(mContentData);
		} else if (requestAction == 40) {

			if (dataPacket.errCode == 0) {
				Log.e("support", "赞成功");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UmengAgent.onEvent(mContext, "support");
					}
				});
			} else {
				Log.e("support", "赞失败");
			}
		} else if (requestAction == 326) {
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "取消赞成功");
			} else {
				Log.e(TAG, "取消赞失败");
			}
		} else if (requestAction == 48) {
			if (dataPacket.errCode == 0) {
				CountDownTimer timer = new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long arg0) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText("发送成功!")
									.changeAlertType(2);
							mPDialog.showCancelButton(false);
							CountDownTimer timer = new CountDownTimer(600, 200) {
								@Override
								public void onTick(long arg0) {
								}

								@Override
								public void onFinish() {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													new Handler()
															.postDelayed(
																	new Runnable() {
																		@Override
																		public void run() {
																			InputUtil
																					.HideKeyboard(mReplyET);
																		}
																	},
																	200);

													if (mPDialog != null
															&& mPDialog
																	.isShowing()) {
														mPDialog.dismiss();
													}
													mReplyET.clearFocus();
													mReplyET.setText("");

													mReplyOk.setEnabled(false);

													mReplyET.setHint(getResources().getString(R.string.reply_hint));

													if (mBottomReplyll
															.getVisibility() == View.VISIBLE) {
														mBottomReplyll
																.setVisibility(View.GONE);
													}
												}
											});
								}
							};
							timer.start();
						}
					}
				};
				timer.start();
			} else {
				CountDownTimer timer = new CountDownTimer(600, 200) {
					@Override
					public void onTick(long arg0) {
					}
					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
							CountDownTimer timer = new CountDownTimer(1000, 200) {
								@Override
								public void onTick(long arg0) {
								}
								@Override
								public void onFinish() {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													// Undoes the optimistic +1 from the send button on
													// the row at getP() and writes the number into the
													// count view found at send time.
													int position = mAdapter
															.getP();
													TopicsListItem item = mContentData.get(position);
													int replyCount = Integer
															.parseInt(item.mReplyCnt);
													replyCount = replyCount - 1;
													item.mReplyCnt = String
															.valueOf(replyCount);
													mSurveyReplyCnt
															.setText(item.mReplyCnt);
													mReplyET.requestFocus();
													mReplyOk.setEnabled(true);
													new Handler()
															.postDelayed(
																	new Runnable() {
																		@Override
																		public void run() {
																			InputUtil
																					.ShowKeyboard(mReplyET);
																		}
																	},
																	200);
													if (mPDialog != null
															&& mPDialog
																	.isShowing()) {
														mPDialog.dismiss();
													}
												}
											});
								}
							};
							timer.start();
						}
					}
				};
				timer.start();
			}
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {
		// Only vote requests report network failure to the user: the dialog shows for one second.
		// The vote recorded locally by startSurvey is not undone on this path.
		if (requestAction == 272) {
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力-----")
						.changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				CountDownTimer countDownTimer = new CountDownTimer(1000, 200) {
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
				countDownTimer.start();
			}
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {
	}

	/**
	 * Message codes the save thread sends to mHandler to report its outcome on the main thread.
	 */
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	private static final int MSG_DL_IMAGE_FAILED = 4344;

	/**
	 * Created with the thread that builds the fragment, so the toasts run there; tmpPath is reset
	 * after either outcome so a later save or share needs a fresh path.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DL_IMAGE_SUCCESS:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved),Toast.LENGTH_SHORT).show();
				break;
			case MSG_DL_IMAGE_FAILED:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved_faild),Toast.LENGTH_SHORT).show();
				break;
			}
			tmpPath = "";
		}
	};

	/**
	 * Confirm saves the image named by tmpPath on a background thread: it is decoded, watermarked
	 * with the author name of mTopicsListItem, written back over tmpPath, copied into the cache
	 * folder and handed to the media scanner. The handler then reports success or failure.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm, int pos) {

		if (isConfirm) {
			new Thread() {
				@Override
				public void run() {
					File file = FileUtil.createFile(Constants.CACHEPATH
							+ "/派代随身/",
							FileUtil.getFileName(tmpPath));
					boolean res = false;
					File localFile = new File(tmpPath);
					// A missing source file leaves res false, which reports failure; the copy
					// result decides success otherwise.
					if (localFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(tmpPath);
						saveDrawableToCache(
								ImageUtils.watermarkBitmap(
										ImageUtils.recycleBitmap(bitmap),
										mTopicsListItem.mAuthor.mName,mContext,new BitmapFactory.Options()),
								tmpPath);
						res = FileHelper.copyFile(localFile,
								file.getAbsolutePath());
					}
					if (res) {
						Message msg = Message.obtain();
						String folderPath = Constants.CACHEPATH
								+ "/派代随身/文件夹";
						msg.obj = folderPath;
						msg.what = MSG_DL_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);

						// The copy is announced to the media scanner so it shows up in galleries.
						new MediaScannerNotifier(mContext, file);

					} else {
						mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
					}
				}
			}.start();
		}
		// The dialog reference is dropped whatever was chosen.
		mDlg = null;
	}

	/**
	 * Share watermarks the image at tmpPath on the calling thread, overwriting the file, and then
	 * opens the share popup at the bottom of the root view with that path as the picture.
	 */
	@Override
	public void onAlertDlgShareClicked(boolean isShare, int pos) {

		if (isShare) {
			TopicResult mTopic = new TopicResult();
			mTopic.mPic = tmpPath;
			Bitmap bitmap = BitmapFactory.decodeFile(mTopic.mPic);
			saveDrawableToCache(
					ImageUtils.watermarkBitmap(
							ImageUtils.recycleBitmap(bitmap),
							mTopicsListItem.mAuthor.mName, mContext, new BitmapFactory.Options()),
					mTopic.mPic);
			CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow(
					(Activity) mContext, mTopic);
			popupWindow.showAtLocation(
					(View) mBaseView.findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
		}
	}

	/**
	 * Connects to the media scanner, asks it to scan the one file once connected and disconnects
	 * when the scan completes; the connection callbacks keep the object reachable until then.
	 */
	private static class MediaScannerNotifier implements
			MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection mConnection;
		private File mFile;

		public MediaScannerNotifier(Context context, File file) {
			mFile = file;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mConnection.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();
		}
	}

	/**
	 * Path of the image the dialogs save or share; saveImageAndFinish sets it and mHandler resets
	 * it to "".
	 */
	private String tmpPath = "";

	/**
	 * Writes the adapter's current bitmap to a new file named after the current time in the cache
	 * folder; the write is posted to a Handler on the current looper and tmpPath is set only after
	 * the write has run.
	 */
	private void saveImageAndFinish() {
		Bitmap croppedImage = mAdapter.getBitmap();
		final String cropPath = getFilePath(Constants.CACHEPATH + "/派代随身/",
				System.currentTimeMillis() + "topic.jpg").getAbsolutePath();
		Handler h = new Handler();

		h.post(new Runnable() {
			@Override
			public void run() {
				saveDrawableToCache(croppedImage, cropPath);
				tmpPath = cropPath;
			}
		});
	}

	/**
	 * The name is appended to the folder path by plain concatenation, so filePath must end with a
	 * separator; the folder is created first.
	 */
	public File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * File.mkdir creates only the last path segment, so the parent folder must already exist;
	 * exceptions are ignored.
	 */
	public void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取视图的绘图缓存
	 */
	public Bitmap getLayoutBitmap(View view) {

		// Measures with UNSPECIFIED so the view takes its content size, lays it out at the origin
		// and returns its drawing cache; that bitmap belongs to the view's cache and is replaced
		// when the cache is rebuilt.
		view.invalidate();
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * Creates or overwrites the file and writes the bitmap as JPEG at quality 100; an IOException
	 * is only printed, leaving the file as far as it got.
	 */
	private void saveDrawableToCache(Bitmap bitmap, String filePath) {
		File file;
		try {
			file = new File(filePath);
			file.createNewFile();
			OutputStream outStream = null;
			outStream = new FileOutputStream(file);

			// 压缩文件

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图片投票进度条
	 * 
	 * @param vote1Total
	 * @param totalCount
	 * @param mTvProportion1
	 * @param mTvProportion2
	 * @param mProgressBar1
	 * @param mProgressBar2
	 */
	private void setPicProgressBar(int vote1Total, int totalCount,
			TextView mTvProportion1, TextView mTvProportion2,
			View mProgressBar1, View mProgressBar2) {
		// Option 1's percentage is truncated and option 2 takes the rest, so the labels always add
		// up to 100 unless there are no votes, where both read 0%. Example: 2 of 3 votes gives
		// 0.666, so 66% and 34%.
		int vote1Porprocent = 0;
		int vote2Porprocent = 0;
		double vote1p = 0;
		double vote2p = 0;
		if (totalCount == 0) {
			vote1p = 0;
			vote2p = 0;
			vote1Porprocent = 0;
			vote2Porprocent = 0;
		} else {
			vote1p = (double) vote1Total / (double) totalCount;
			vote2p = (double) 1 - vote1p;
			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = (int) (100 - vote1Porprocent);
		}
		mTvProportion1.setText(vote1Porprocent + "%");
		mTvProportion2.setText(vote2Porprocent + "%");

		// Vertical bars top out at three quarters of the window width; on a 1080-pixel screen that
		// is 810, so shares of 2/3 and 1/3 give heights of 540 and 270.
		int maxProgressH = (int) (mWindowWidth * 3)/4;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Bars are 12 pixels wide and aligned to the parent bottom so they grow upward.
		params1.width = 12;
		params1.height = (int) (maxProgressH * vote1p);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar1.setLayoutParams(params1);

		// 选项2进度条
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.width = 12;
		params2.height = (int) (maxProgressH * vote2p);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mProgressBar2.setLayoutParams(params2);

		RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Bottom padding equal to the bar height plus 8 puts each percentage label just above its
		// bar.
		mTvProportion1.setPadding(10, 0, 0, (int) (maxProgressH * vote1p) + 8);
		mTvProportion1.setLayoutParams(paramsTv1);

		RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion2.setPadding(10, 0, 0, (int) (maxProgressH * vote2p) + 8);
		mTvProportion2.setLayoutParams(paramsTv2);

	}

	/**
	 * 文字投票变百分比
	 * 
	 * @param vote1Total
	 * @param totalCount
	 * @param mTvCount1
	 * @param mTvCount2
	 * @param mProgressBar1
	 * @param mProgressBar2
	 */
	private void setTextProgressBar(int vote1Total, int totalCount,
			TextView mTvCount1, TextView mTvCount2, View mProgressBar1,
			View mProgressBar2) {

		// Same split as the picture bars, but the bars are horizontal: each width is
		// mMaxTextProgressWidth times its share. Example: maximum 1000 with 1 of 4 votes gives 25%
		// and 75% and widths 250 and 750.
		int vote1Porprocent = 0;
		int vote2Porprocent = 0;
		double vote1p = 0;
		double vote2p = 0;
		Log.e("luluTag", vote1Total + "-------" + totalCount + "--");
		if (totalCount == 0) {
			vote1p = 0;
			vote2p = 0;
			vote1Porprocent = 0;
			vote2Porprocent = 0;
		} else {
			vote1p = (double) vote1Total / (double) totalCount;
			vote2p = (double) 1 - vote1p;

			vote1Porprocent = (int) (vote1p * 100);
			vote2Porprocent = (int) (100 - vote1Porprocent);
		}
		mTvCount1.setText(vote1Porprocent + "%");
		mTvCount2.setText(vote2Porprocent + "%");

		int maxProgressH = mMaxTextProgressWidth;

		// 词条1进度条
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.width = (int) (maxProgressH * vote1p);
		mProgressBar1.setLayoutParams(params1);

		// 词条2进度条
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.width = (int) (maxProgressH * vote2p);
		mProgressBar2.setLayoutParams(params2);
	}

	/**
	 * Callers set the adapter's p to the tapped row first; the vote is applied to that row
	 * locally, then sent as action 272 with the token, the topic id and the option as "1" or "2".
	 */
	private void startNetLink(String topicId, String voteId) {
		int position = mAdapter.getP();
		Log.e("luluTag", position + "-----position");
		TopicsListItem item = mContentData.get(position);
		startSurvey(topicId, item, voteId);

		BaseRequestPacket packet = new BaseRequestPacket();
		UpdataSurvey object = AppModelBuilder.buildUpdataSurvey(
				LorvotraApplication.getInstance().getUserLoginResult().mToken, topicId,
				voteId);
		packet.object = object;
		packet.action = 272;
		mClientEngine.httpGetRequestEx(packet, FindHotTopicFragment.this);

	}

	/**
	 * Finds the row's vote views by tag, so the row must be on screen and tagged by getView. It
	 * raises mVoteTotal, records the chosen option and its count, marks the chosen button and
	 * redraws the bars against mVoteTotal. Example: 3 and 2 votes with mVoteTotal 5, choosing
	 * option 1, gives 4 and 2 out of 6, so 66% and 34%. getView later totals mVote1Total plus
	 * mVote2Total, so the two agree only while mVoteTotal equals that sum.
	 */
	private void startSurvey(String topicId, TopicsListItem item, String voteId) {

		mSurvevySupport = (TextView) mListView.findViewWithTag(topicId
				+ SURVEY_SUPPORT);
		mSurveyProportion1 = (TextView) mListView.findViewWithTag(topicId
				+ SURVEY_PROPORTION_1);
		mSurveyProportion2 = (TextView) mListView.findViewWithTag(topicId
				+ SURVEY_PROPORTION_2);

		mSurveyProgressBar1 = (View) mListView.findViewWithTag(topicId
				+ SURVEY_PROGRESSBAR_1);
		mSurveyProgressBar2 = (View) mListView.findViewWithTag(topicId
				+ SURVEY_PROGRESSBAR_2);

		mVoteImageBut1 = (ImageView) mListView.findViewWithTag(topicId
				+ SURVEY_IMAGE_BUT_1);
		mVoteImageBut2 = (ImageView) mListView.findViewWithTag(topicId
				+ SURVEY_IMAGE_BUT_2);
		// 让参与投票数加 1
		item.mVote.mVoteTotal = item.mVote.mVoteTotal + 1;
		mSurvevySupport.setText(item.mVote.mVoteTotal + "人参与投票");

		// The picture layout has separate progress containers, which the vote-success branch makes
		// visible once the server accepts.
		if (isSurveyPic) {

			mSurveyLlPicProgress1 = (View) mListView.findViewWithTag(topicId
					+ SURVEY_RL_PIC_PROGRESS_1);
			mSurveyLlPicProgress2 = (View) mListView.findViewWithTag(topicId
					+ SURVEY_RL_PIC_PROGRESS_2);

			if (voteId.equals("1")) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1
						.setImageResource(R.drawable.topic_survey_pic_1);
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal,
						mSurveyProportion1, mSurveyProportion2,
						mSurveyProgressBar1, mSurveyProgressBar2);
			} else if (voteId.equals("2")) {
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				setPicProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal,
						mSurveyProportion1, mSurveyProportion2,
						mSurveyProgressBar1, mSurveyProgressBar2);
			}

		} else {
			if (voteId.equals("1")) {
				item.mVote.mVoted = 1;
				item.mVote.mVote1Total = item.mVote.mVote1Total + 1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_text_1);
				setTextProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal,
						mSurveyProportion1, mSurveyProportion2,
						mSurveyProgressBar1, mSurveyProgressBar2);
			} else if (voteId.equals("2")) {
				item.mVote.mVoted = 2;
				item.mVote.mVote2Total = item.mVote.mVote2Total + 1;
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_text_2);
				setTextProgressBar(item.mVote.mVote1Total, item.mVote.mVoteTotal,
						mSurveyProportion1, mSurveyProportion2,
						mSurveyProgressBar1, mSurveyProgressBar2);
			}

		}
		// Rebinding the rows redraws them from the updated model, replacing the direct view
		// changes made above.
		mAdapter.refreshData(mContentData); // 刷新数据适配器
	}

	/**
	 * 话题图片适配器
	 */
	public class ImagesAdapter extends BaseAdapter {

		/**
		 * Grid adapter for the pictures of one topic; each cell is a square thumbnail that opens
		 * the image viewer at its own index.
		 */
		private Context mContext;
		private LayoutInflater inflater;

		private ArrayList<String> dataList;

		private AppListItem.Author mAuthor;

		DisplayImageOptions options;

		public ImagesAdapter(Context mContext, ArrayList<String> dataList,
				AppListItem.Author mAuthor) {
			this.mContext = mContext;
			this.mAuthor = mAuthor;
			inflater = LayoutInflater.from(mContext);
			this.dataList = dataList;
			// Every failure mode shows the same default picture, results are kept in memory and
			// disk caches, and images fade in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.list_pic_default)
					.showImageOnFail(R.drawable.list_pic_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Replaces the list reference and redraws; the grid then shows the new list as passed in.
		 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			final String string = dataList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.topic_image_grid_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Three cells share the thumbnail width after spacing and margins, e.g. 1000 wide with
			// 10 spacing and 20 margin gives (1000 - 20 - 40) / 3 = 313 per side.
			int screenWidth = DevicesUtils
					.getListImageThumbnailWdith((Activity) mContext);
			int horizentalSpace = mContext.getResources()
					.getDimensionPixelSize(
							R.dimen.topic_images_grid_padding);
			int horizentalPadding = mContext.getResources()
					.getDimensionPixelSize(R.dimen.margins);

			int width = (screenWidth - 2 * horizentalSpace - 2 * horizentalPadding) / 3;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = width;
			params.height = width;

			holder.image.setLayoutParams(params);
			holder.image.setTag(string);

			FindHotTopicFragment.this.imageLoader.displayImage(string, holder.image,
					options);
			// Opens the viewer at the tapped index with the full picture list and author, passed
			// both inside a TopicResult and as a separate list extra.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							TopicImagesActivity.class);
					intent.putExtra("position", pos);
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

	/**
	 * Attached only when a single remote picture is shown; the picture becomes clickable after
	 * loading completes, opening the viewer at index 0 with all of the item's pictures.
	 */
	private class LoadingListener extends SimpleImageLoadingListener {
		private AppListItem.TopicsListItem item;
		private ArrayList<String> paths;

		public LoadingListener(ArrayList<String> paths, AppListItem.TopicsListItem item) {
			this.item = item;
			this.paths = paths;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			Log.e("load", "onLoadingCancelled");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			Log.e("load", "onLoadingComplete");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							TopicImagesActivity.class);
					AppModel.TopicResult result = new AppModel.TopicResult();
					result.mPics = paths;
					result.mAuthor = item.mAuthor;
					intent.putExtra("topic", result);
					intent.putExtra("position", 0);
					intent.putExtra("articleimages",paths);
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			Log.e("load", "onLoadingFailed");
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			Log.e("load", "onLoadingStarted");
		}

	}

	/**
	 * Applies changes made on detail screens to the matching rows, matching a row whose mTopicsId
	 * equals the broadcast topic's mId; only the first match is changed except for deletes.
	 */
	public class TweetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Removing through the iterator lets every matching row be deleted in one pass without
			// a ConcurrentModificationException; matching uses TopicsListItem.equals.
			if ("com.lorvotra.topic.action.DELETE_TOPIC".equals(action)) {
				AppListItem.TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				Iterator<AppListItem.TopicsListItem> stuIter = mContentData
						.iterator();
				while (stuIter.hasNext()) {
					AppListItem.TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove();
					}
				}
				mAdapter.refreshData(mContentData);
			} else if ("com.lorvotra.topic.detail.sucpport.sucess.action".equals(action)) {
				AppModel.TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");

				for (int i = 0; i < mContentData.size(); i++) {
					AppListItem.TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 1;
						item.mSupportCnt++;
						addSupportAvater(item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}

			} else if ("com.lorvotra.topic.detail.cancel.sucpport.sucess.action".equals(action)) {
				AppModel.TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");

				for (int i = 0; i < mContentData.size(); i++) {
					AppListItem.TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						item.mSupported = 0;
						item.mSupportCnt--;
						removeSupportAvater(item);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			} else if ("com.lorvotra.topic.detail.delect.reply.sucess.action"
					.equals(action)) {
				AppModel.TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");

				for (int i = 0; i < mContentData.size(); i++) {
					AppListItem.TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						int replyCount = Integer.parseInt(item.mReplyCnt);
						replyCount = replyCount - 1;
						item.mReplyCnt = String.valueOf(replyCount);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}

			} else if ("com.lorvotra.topic.detail.add.reply.sucess.action".equals(action)) {
				AppModel.TopicResult topicResult = (TopicResult) intent
						.getSerializableExtra("topic");

				for (int i = 0; i < mContentData.size(); i++) {
					AppListItem.TopicsListItem item = mContentData.get(i);
					if (item.mTopicsId == topicResult.mId) {
						int replyCount = Integer.parseInt(item.mReplyCnt);
						replyCount = replyCount + 1;
						item.mReplyCnt = String.valueOf(replyCount);
						mContentData.set(i, item);
						mAdapter.refreshData(mContentData);
						break;
					}
				}
			}
		}
	}

	private TweetReceiver tweetReceiver;

	/**
	 * @ClassName: TopicAdapter
	 * @Description: 话题bean的通用Adapter
	 */
	class TopicAdapter extends BaseAdapter {

		/**
		 * Normally the same list object as mContentData, since the fragment always passes that
		 * list to refreshData.
		 */
		private List<AppListItem.TopicsListItem> data = new ArrayList<AppListItem.TopicsListItem>();
		private Context mContext;
		private LayoutInflater inflater;
		/**
		 * Row position of the last vote or reply action, set by the vote listeners and read by
		 * startNetLink, the reply sender and the 272 and 48 handlers; if rows are added or removed
		 * in between, it points at a different topic.
		 */
		private int p;

		/**
		 * Read by saveImageAndFinish; setBitmap is its only writer here.
		 */
		private Bitmap bitmap;
		// 无图片
		private static final int NO_IMAGE_TYPE = 0;
		// 有图片
		private static final int ONE_IMAGE_TYPE = 1;
		// 文字投票
		private static final int VOTE_TEXT = 2;
		// 图片投票
		private static final int VOTE_PIC = 3;
		// 链接
		private static final int LINK_TYPE = 4;

		/**
		 * Tag label text size, multiplied by Constants.scale before measuring tag widths.
		 */
		private static final int TEXTSIZE = 12;
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		/**
		 * Tag views added by the last addTagView call, removed from the layout at the start of the
		 * next call.
		 */
		private List<TagView> tagViews = new ArrayList<TagView>();

		private DisplayImageOptions options;

		private DisplayImageOptions optionsImage;

		private DisplayImageOptions optionsVote;

		private DisplayImageOptions optionsLink;

		public TopicAdapter(Context context, List<AppListItem.TopicsListItem> data) {
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
			this.data = data;

			// Avatars use the generic default; content pictures show a list placeholder while
			// loading and the default avatar on failure; vote and link images have their own
			// placeholders. resetViewBeforeLoading clears a recycled view so it never shows the
			// previous row's image.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.pic_default)
					.showImageForEmptyUri(R.drawable.pic_default)
					.showImageOnFail(R.drawable.pic_default)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
					.build();

			optionsImage = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
					.build();

			optionsVote = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.vote_pic_defalut)
					.showImageForEmptyUri(R.drawable.vote_pic_defalut)
					.showImageOnFail(R.drawable.vote_pic_defalut)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
					.build();

			optionsLink = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.link_defalut_pic)
					.showImageForEmptyUri(R.drawable.link_defalut_pic)
					.showImageOnFail(R.drawable.link_defalut_pic)
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
					.build();
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		/**
		 * @Title: refreshData
		 * @Description: 刷新数据
		 * @param: @param data
		 * @return: void
		 */
		public void refreshData(List<AppListItem.TopicsListItem> data) {
			// Takes the list by reference and redraws all visible rows.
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public int getItemViewType(int position) {

			// hasImage must be 0, 1, 5, 6 or 8 for rows shown here: other values would give a type
			// outside 0 to 4, which ListView rejects, and getView creates a holder only for the
			// five mapped types.
			AppListItem.TopicsListItem topicItem = data.get(position);
			int type = topicItem.hasImage;
			// 按内容类型映射视图类型，未知类型保持原值
			switch (topicItem.hasImage) {
			case 0:
				type = NO_IMAGE_TYPE;
				break;
			case 1:
				type = ONE_IMAGE_TYPE;
				break;
			case 5:
				type = VOTE_TEXT;
				break;
			case 6:
				type = VOTE_PIC;
				break;
			case 8:
				type = LINK_TYPE;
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
			// Binds through the private two-argument overload; the parent is not needed.
			return getView(pos, view);
		}

		/**
		 * One holder type serves all five layouts; each layout fills only the fields it has and
		 * leaves the rest null, e.g. vote rows have no support button and link rows no title view.
		 */
		class ViewHolder {
			public ImageView ivavatar, ivContent, imageSupport, ivAddAnim,
					mImageBut1, mImageBut2, mAnimImage, mImageAddOrExitCircle,
					mImageShow1, mImageShow2;
			public TextView topicNum, follownum, mBoardTxt, tvName, tvNoLinkTitle,
					tvSuportCnt, tvReplyCnt, tvPostTime, mTvText1, mTvText2,
					mTvCountTextA1, mTvCountTextA2, mTvCountText1, mTvCountText2,
					mTvProportion1, mTvProportion2, mTvJob, mTvTrade,
					tvTag;
			public TextViewFixTouchConsume tvTitle,
					tvSummary;
			public View rlSupport, mLine, mLlText1, mLlText2, mFlText1, mFlText2,
					mProgressBar1, mProgressBar2, mSurveyTextContent,
					mRlTextContent1, mRlTextContent2, mRlImageButContent1, mRlImageButContent2,
					mRlPicProgressContent1, mRlPicProgressContent2, mLlPicSurveyContent;
			public LinearLayout llAdd, mImageLoadView;
			public RelativeLayout rlImageRoot;
			public CustomGridView gvContent,picsGridView;
			public View contentImgParent, mLlTradeAndJob;

			public SupportUsersAdapter mGridImageAdapter;
			
			public ImagesAdapter picsAdapter;

			public RoundedImageView mAvatar;
			private View linkLayout;
			private TextView linkTitle;
		}

		/**
		 * Inflates and caches views per type only when no view is recycled; ListView recycles a
		 * view only into a row of the same type, so a cached holder always fits its layout.
		 * Binding then runs for every call.
		 */
		private View getView(final int pos, View convertView) {

			final AppListItem.TopicsListItem item = (TopicsListItem) getItem(pos);
			final int type = getItemViewType(pos);
			ViewHolder holder = null;
			if (convertView == null) {
				switch (type) {
				case NO_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.topic_no_listitem, null);
					holder.tvSuportCnt = (TextView) convertView
							.findViewById(R.id.tv_suppored_cnt);

					holder.imageSupport = (ImageView) convertView
							.findViewById(R.id.iv_support);
					holder.rlSupport = convertView.findViewById(R.id.rl_support);

					holder.tvReplyCnt = (TextView) convertView
							.findViewById(R.id.tv_reply_cnt);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_posttime);
					holder.tvTitle = (TextViewFixTouchConsume) convertView
							.findViewById(R.id.tv_title);
					holder.tvSummary = (TextViewFixTouchConsume) convertView
							.findViewById(R.id.tv_summary);

					holder.mAvatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);

					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);

					holder.mLlTradeAndJob = convertView
							.findViewById(R.id.ll_job_trade);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.mTvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView
							.findViewById(R.id.tv_job);

					holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
					holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
					break;
				case ONE_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.topic_one_listitem, null, true);
					holder.tvSuportCnt = (TextView) convertView
							.findViewById(R.id.tv_suppored_cnt);
					holder.imageSupport = (ImageView) convertView
							.findViewById(R.id.iv_support);
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_content);
					holder.picsGridView = ((CustomGridView) convertView.findViewById(R.id.gv_image_content));
					holder.rlImageRoot = (RelativeLayout) convertView
							.findViewById(R.id.rl_image_layout);
					holder.mImageLoadView = (LinearLayout) convertView
							.findViewById(R.id.at_load_view);
					holder.mAnimImage = (ImageView) convertView
							.findViewById(R.id.at_animation);
					holder.rlSupport = convertView.findViewById(R.id.rl_support);
					holder.tvReplyCnt = (TextView) convertView
							.findViewById(R.id.tv_reply_cnt);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_posttime);
					holder.tvTitle = (TextViewFixTouchConsume) convertView
							.findViewById(R.id.tv_title);

					holder.mAvatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);

					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);

					holder.mLlTradeAndJob = convertView
							.findViewById(R.id.ll_job_trade);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.mTvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView
							.findViewById(R.id.tv_job);
					
					holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
					holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
					
					break;
				case VOTE_TEXT:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.topic_vote_text_item, null);
					holder.mAvatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView
							.findViewById(R.id.ll_job_trade);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.mTvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView
							.findViewById(R.id.tv_job);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_posttime);
					holder.tvSummary = (TextViewFixTouchConsume) convertView
							.findViewById(R.id.tv_title);

					holder.mSurveyTextContent = convertView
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
					holder.mProgressBar1 = convertView
							.findViewById(R.id.progressbar_1);
					holder.mProgressBar2 = convertView
							.findViewById(R.id.progressbar_2);

					holder.mTvProportion1 = (TextView) convertView
							.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView) convertView
							.findViewById(R.id.tv_proportion_2);

					holder.tvSuportCnt = (TextView) convertView
							.findViewById(R.id.tv_survey_cnt);

					holder.tvReplyCnt = (TextView) convertView
							.findViewById(R.id.tv_reply_cnt);
					break;
				case VOTE_PIC:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.topic_vote_pic_item, null);
					holder.mAvatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView
							.findViewById(R.id.ll_job_trade);
					holder.mLine = convertView.findViewById(R.id.line);
					holder.mTvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView
							.findViewById(R.id.tv_job);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_posttime);
					holder.tvSummary = (TextViewFixTouchConsume) convertView
							.findViewById(R.id.tv_title);

					holder.mLlPicSurveyContent = convertView
							.findViewById(R.id.ll_pic_survey);
					holder.mImageShow1 = (ImageView) convertView
							.findViewById(R.id.image_show_1);
					holder.mImageShow2 = (ImageView) convertView
							.findViewById(R.id.image_show_2);

					holder.mRlImageButContent1 = convertView
							.findViewById(R.id.image_but_content_1);
					holder.mRlImageButContent2 = convertView
							.findViewById(R.id.image_but_content_2);

					holder.mImageBut1 = (ImageView) convertView
							.findViewById(R.id.image_but_1);
					holder.mImageBut2 = (ImageView) convertView
							.findViewById(R.id.image_but_2);

					holder.mRlPicProgressContent1 = (View) convertView
							.findViewById(R.id.rl_progress_bar_1);
					holder.mRlPicProgressContent2 = (View) convertView
							.findViewById(R.id.rl_progress_bar_2);

					holder.mProgressBar1 = convertView
							.findViewById(R.id.progress_bar_1);
					holder.mProgressBar2 = convertView
							.findViewById(R.id.progress_bar_2);

					holder.mTvProportion1 = (TextView) convertView
							.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView) convertView
							.findViewById(R.id.tv_proportion_2);

					holder.tvSuportCnt = (TextView) convertView
							.findViewById(R.id.tv_survey_cnt);

					holder.tvReplyCnt = (TextView) convertView
							.findViewById(R.id.tv_reply_cnt);
					break;
				case LINK_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.topic_link_listitem, null);
					holder.tvReplyCnt = (TextView) convertView
							.findViewById(R.id.tv_reply_cnt);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_posttime);
					holder.linkLayout = (View) convertView
							.findViewById(R.id.link_layout);
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.image_link);
					holder.linkTitle = (TextView) convertView
							.findViewById(R.id.tv_link_title);
					holder.tvSummary = (TextViewFixTouchConsume) convertView
							.findViewById(R.id.tv_summary);
					holder.mAvatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.mLlTradeAndJob = convertView
							.findViewById(R.id.ll_job_trade);
					holder.mTvTrade = (TextView) convertView
							.findViewById(R.id.tv_trade);
					holder.mTvJob = (TextView) convertView
							.findViewById(R.id.tv_job);
					holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
					holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
					holder.tvSuportCnt = (TextView) convertView
							.findViewById(R.id.tv_suppored_cnt);

					holder.imageSupport = (ImageView) convertView
							.findViewById(R.id.iv_support);
					holder.rlSupport = convertView.findViewById(R.id.rl_support);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// All five layouts have a reply-count view, so this listener is set on every row; it
			// opens the same detail screens as onItemClick except that only type 8 goes to
			// Topic8Activity.
			holder.tvReplyCnt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.hasImage != 2 && item.hasImage != 3&&!item.mIsLocal) {

						AppModel.TopicResult itemEx = new AppModel.TopicResult(item);

						Intent intent = new Intent();
						if (itemEx.mType == 8) {
							intent.setClass(mContext, Topic8Activity.class);
						} else if (itemEx.mType == 9) {
							intent.setClass(mContext, TopicVoteActivity.class);
						} else {
							intent.setClass(mContext, TopicActivity.class);
						}
						intent.putExtra("topic", itemEx);
						FindHotTopicFragment.this.startActivity(intent);
						UiUtils.LeftIn(mContext);
					}
				}
			});

			switch (type) {
			case NO_IMAGE_TYPE:
				// Plain rows: the title is shown when present; when absent the summary is limited
				// to 6 lines.
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				if (item.mTitle != null && item.mTitle.length() > 0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle.toString().trim());
				} else {
					holder.tvSummary.setMaxLines(6);
					holder.tvTitle.setVisibility(View.GONE);
				}

				// 摘要
				if (item.mType == 8) {

					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
						CharSequence text = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+",
								Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(text);
						
						int i =0;
						while (m.find(i)) {
							String username = m.group();
							int end = m.end();
							NoLineClickableSpan clickSpan = new NoLineClickableSpan(
									mContext, username);
							style.setSpan(clickSpan, end-username.length(), end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							i = end;
						}
						holder.tvSummary.setText(style);
						// Without this movement method the spans would not receive clicks.
						holder.tvSummary
								.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
										.getInstance_2());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
				} else {
					if (item.mSummary != null && item.mSummary.length() > 0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}

				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid",
								item.mAuthor.mId);
						toPaiTou.putExtra("name",
								item.mAuthor.mName);
						FindHotTopicFragment.this.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});

				// The job and trade line is hidden when either is the empty string; a null value
				// does not count as empty here.
				if ("".equals(item.mAuthor.mJob)
						|| "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);

				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				
				// A fresh supporter-avatar adapter is made on every bind so the grid always
				// reflects this item.
				holder.mGridImageAdapter = new SupportUsersAdapter(mContext,item);
				holder.gvContent.setAdapter(holder.mGridImageAdapter);
				
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				// Supported rows get a cancel listener and unsupported rows a support listener;
				// both are created with this row's position and views.
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport,holder.tvSuportCnt, pos,holder.mGridImageAdapter, holder.contentImgParent));
				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport,holder.tvSuportCnt, pos,holder.mGridImageAdapter, holder.contentImgParent));
				}
				
				holder.tvReplyCnt.setText(item.mReplyCnt); // 回复数目
				
				// The supporter grid is shown only when there are visible avatars.
				if(item.mUsers.size()>0){
					holder.contentImgParent.setVisibility(View.VISIBLE);
					holder.mGridImageAdapter.refreshView(item);
					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
				}else{
					holder.contentImgParent.setVisibility(View.GONE);
				}
				
				break;
			case ONE_IMAGE_TYPE:
				// Picture sizes come from the thumbnail width: e.g. 1000 with spacing 10 and
				// margin 20 gives one cell 313, two cells 636 and the full three-cell width 313 *
				// 3 + 40 = 979.
				int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity)mContext);
				int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
				int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
				
				int onePicWidth = (screenWidth - 2 * horizentalSpace - 2 * horizentalPadding) / 3;
				int twoPicWidth = onePicWidth * 2 + horizentalSpace;
				int threePicWidth = onePicWidth * 3 + horizentalPadding* 2;

				
				// One picture is sized from its width-to-height ratio p, taken as 1 when a
				// dimension is 0. Tall (p < 0.5): height two cells, width scaled but at least one
				// cell, e.g. p 0.4 gives 254 raised to 313. Wide (p > 2.6): width three cells,
				// height scaled with the same minimum, e.g. p 3 gives 326. Otherwise the longer
				// side gets two cells.
				if(item.mPicS.size()==1){	//只有一张
					holder.ivContent.setVisibility(View.VISIBLE);
					holder.picsGridView.setVisibility(View.GONE);
					
					ViewGroup.LayoutParams params = holder.ivContent
							.getLayoutParams();

					
					double p = 1;
					if(item.mPicWidth!=0&&item.mPicHeight!=0){
						p = item.mPicWidth / item.mPicHeight;
					}else{
						p = 1;
					}
					if (p < 0.5) {
						params.height = twoPicWidth;
						int width = (int) (twoPicWidth * p);
						if (width < onePicWidth) {
							width = onePicWidth;
						}
						params.width = width;
					} else if (p > 2.6) {
						params.width = threePicWidth;
						int height = (int) (threePicWidth / p);
						if (height < onePicWidth) {
							height = onePicWidth;
						}
						params.height = height;
					} else {
						if (p == 1) {
							params.width = twoPicWidth;
							params.height = twoPicWidth;
						} else if (p > 1) {
							params.width = twoPicWidth;
							params.height = (int) (twoPicWidth / p);
						} else {
							params.height = twoPicWidth;
							params.width = (int) (twoPicWidth * p);
						}
					}
					Log.e(TAG,p+"------宽高比");
					Log.e(TAG,params.height+"------高");
					Log.e(TAG,params.width+"------宽");
					holder.ivContent.setLayoutParams(params);

					if (item.mPic.startsWith("http")) {
						imageLoader.displayImage(item.mPicS.get(0),
								holder.ivContent, optionsImage, new LoadingListener(item.mPicS, item));
					} else {
						holder.ivContent.setOnClickListener(null);
						imageLoader.displayImage("file://" + item.mPicS.get(0),
								holder.ivContent, optionsImage);
					}
				
				}else if(item.mPicS.size()==4){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.width = twoPicWidth;
					holder.picsGridView.setLayoutParams(params);
					holder.picsGridView.setNumColumns(2);
					holder.ivContent.setVisibility(View.GONE);
					holder.picsGridView.setVisibility(View.VISIBLE);
					holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS, item.mAuthor);
					holder.picsGridView.setAdapter(holder.picsAdapter);
				}else{							//其余数量按三列显示
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.width = threePicWidth;
					holder.picsGridView.setLayoutParams(params);
					holder.picsGridView.setNumColumns(3);
					holder.ivContent.setVisibility(View.GONE);
					holder.picsGridView.setVisibility(View.VISIBLE);
					holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS, item.mAuthor);
					holder.picsGridView.setAdapter(holder.picsAdapter);
				}
				// The grid itself does not take clicks; each cell has its own listener from
				// ImagesAdapter.
				holder.picsGridView.setClickable(false);
				holder.picsGridView.setPressed(false);
				holder.picsGridView.setEnabled(false);
				
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
					
				

				// 摘要
				if (item.mSummary != null && item.mSummary.length() > 0) {
					// 判断 摘要文本类型
					if (item.mType == 8) {

						if (item.mSummary != null
								&& item.mSummary.length() > 0) {
							if (holder.tvTitle.getVisibility() == View.GONE) {
								holder.tvTitle.setVisibility(View.VISIBLE);
							}
							holder.tvTitle.setText(item.mSummary.toString());
							CharSequence text = holder.tvTitle.getText();
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);

							Pattern pattern = Pattern.compile(
									"@[\u4e00-\u9fa5a-zA-Z0-9_]+",
									Pattern.CASE_INSENSITIVE);
							Matcher m = pattern
									.matcher(item.mSummary.toString());
							int i = 0;
							while (m.find(i)) {
								String hit = m.group();
								int end = m.end();
								NoLineClickableSpan clickSpan = new NoLineClickableSpan(
										mContext, hit);
								style.setSpan(clickSpan, end-hit.length(), end,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								i = end;
							}
							holder.tvTitle.setText(style);
							holder.tvTitle
									.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
											.getInstance_2());
						}
					} else {
						if (holder.tvTitle.getVisibility() == View.GONE) {
							holder.tvTitle.setVisibility(View.VISIBLE);
							holder.tvTitle.setText(item.mSummary.toString()
									.trim());
						}
					}
				} else {
					if (holder.tvTitle.getVisibility() == View.VISIBLE) {
						holder.tvTitle.setVisibility(View.GONE);
					}
				}

				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid",
								item.mAuthor.mId);
						toPaiTou.putExtra("name",
								item.mAuthor.mName);
						FindHotTopicFragment.this.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});

				if ("".equals(item.mAuthor.mJob)
						|| "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);

				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				holder.mGridImageAdapter = new SupportUsersAdapter(mContext,item);
				holder.gvContent.setAdapter(holder.mGridImageAdapter);
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport,holder.tvSuportCnt, pos,holder.mGridImageAdapter, holder.contentImgParent));
				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport,holder.tvSuportCnt, pos,holder.mGridImageAdapter, holder.contentImgParent));
				}
				
				holder.tvReplyCnt.setText(item.mReplyCnt); // 回复数目

				if(item.mUsers.size()>0){
					holder.contentImgParent.setVisibility(View.VISIBLE);
					holder.mGridImageAdapter.refreshView(item);
					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
					holder.gvContent.setVisibility(View.VISIBLE);
				}else{
					holder.contentImgParent.setVisibility(View.GONE);
				}
				break;
			case VOTE_TEXT:
				// A local vote still being sent is shown read-only: neutral option images,
				// disabled options, no tags and no vote listeners.
				if(item.mPostTime.equals("发送中...")&&item.mIsLocal){

					holder.tvPostTime.setText(item.mPostTime);
					// 摘要
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}

					holder.tvName.setText(item.mAuthor.mName);
				
					if ("".equals(item.mAuthor.mJob)
							|| "".equals(item.mAuthor.mTrade)) {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);

					}

					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar,
							holder.mAvatar, options);

					holder.mTvText1.setText(item.mVote.mVote1);
					holder.mTvText2.setText(item.mVote.mVote2);

					// The participant count is the sum of both option totals, written before the
					// suffix text.
					holder.tvSuportCnt.setText(item.mVote.mVote1Total
							+ item.mVote.mVote2Total + "人参与投票");

					holder.mRlTextContent1.setEnabled(false);
					holder.mRlTextContent2.setEnabled(false);
					holder.mImageBut1
							.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mImageBut2
							.setImageResource(R.drawable.topic_survey_text_normal);
					holder.tvReplyCnt.setText(item.mReplyCnt); // 回复数目
				}else{
					
					holder.tvPostTime.setText(CalendarUtil
							.getBrowsingHistoryTime(item.mPostTime));
					// 摘要
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
						CharSequence text = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+",
								Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(text);
						
						int i =0;
						while (m.find(i)) {
							String username = m.group();
							int end = m.end();
							NoLineClickableSpan clickSpan = new NoLineClickableSpan(
									mContext, username);
							style.setSpan(clickSpan, end-username.length(), end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							i = end;
						}
						holder.tvSummary.setText(style);
						holder.tvSummary
								.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
										.getInstance_2());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}

					holder.tvName.setText(item.mAuthor.mName);
					holder.tvName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toPaiTou = new Intent();
							toPaiTou.setClass(mContext, PaitouActivity.class);
							toPaiTou.putExtra("uid",
									item.mAuthor.mId);
							toPaiTou.putExtra("name",
									item.mAuthor.mName);
							FindHotTopicFragment.this.startActivity(toPaiTou);
							UiUtils.LeftIn(mContext);
						}
					});

					if ("".equals(item.mAuthor.mJob)
							|| "".equals(item.mAuthor.mTrade)) {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);

					}

					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar,
							holder.mAvatar, options);

					holder.mTvText1.setText(item.mVote.mVote1);
					holder.mTvText2.setText(item.mVote.mVote2);
					holder.tvReplyCnt.setText(item.mReplyCnt); // 回复数目
					holder.tvSuportCnt.setText(item.mVote.mVote1Total
							+ item.mVote.mVote2Total + "人参与投票");
					
					// Tagged with topic id plus suffix so startSurvey and the reply sender can
					// find this row's views.
					holder.mImageBut1.setTag(item.mTopicsId
							+ SURVEY_IMAGE_BUT_1);
					holder.mImageBut2.setTag(item.mTopicsId
							+ SURVEY_IMAGE_BUT_2);

					holder.mProgressBar1.setTag(item.mTopicsId
							+ SURVEY_PROGRESSBAR_1);
					holder.mProgressBar2.setTag(item.mTopicsId
							+ SURVEY_PROGRESSBAR_2);
					holder.mTvProportion1.setTag(item.mTopicsId
							+ SURVEY_PROPORTION_1);
					holder.mTvProportion2.setTag(item.mTopicsId
							+ SURVEY_PROPORTION_2);

					holder.tvReplyCnt.setTag(item.mTopicsId + SURVEY_REPLY_CNT);

					holder.tvSuportCnt.setTag(item.mTopicsId + SURVEY_SUPPORT);

					int paddingLeft = holder.mSurveyTextContent.getPaddingLeft();
					// Text bars may span the window width minus the left padding on both sides,
					// e.g. 1080 with 30 padding gives 1020.
					mMaxTextProgressWidth = mWindowWidth - 2 * paddingLeft;
					
					// Not yet voted: bars and percentages are hidden, and tapping an option
					// records the row with setP before voting.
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

						holder.mRlTextContent1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										isSurveyPic = false;
										setP(pos);
										item.mVote.mVoted = 1;
										item.mVote.mVoteType = "text";
										startNetLink(String.valueOf(item.mTopicsId),String.valueOf(1));
									}
								});

						holder.mRlTextContent2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										isSurveyPic = false;
										setP(pos);
										item.mVote.mVoted = 2;
										item.mVote.mVoteType = "text";
										startNetLink(String.valueOf(item.mTopicsId),String.valueOf(2));
									}
								});
					} else {

						holder.mRlTextContent1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppModel.TopicResult itemEx = new AppModel.TopicResult(item);

										Intent intent = new Intent();
										intent.setClass(mContext, TopicVoteActivity.class);
										intent.putExtra("topic", itemEx);
										FindHotTopicFragment.this.startActivity(intent);
										UiUtils.LeftIn(mContext);
									}
								});

						holder.mRlTextContent2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppModel.TopicResult itemEx = new AppModel.TopicResult(item);

										Intent intent = new Intent();
										intent.setClass(mContext, TopicVoteActivity.class);
										intent.putExtra("topic", itemEx);
										FindHotTopicFragment.this.startActivity(intent);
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

						int vote1Total = item.mVote.mVote1Total;
						int vote2Total = item.mVote.mVote2Total;
						int totalCount = vote1Total + vote2Total;

						setTextProgressBar(vote1Total, totalCount,
								holder.mTvProportion1, holder.mTvProportion2,
								holder.mProgressBar1, holder.mProgressBar2);
					
					}
			
				
				}
				break;

			case VOTE_PIC:
				if(item.mPostTime.equals("发送中...")&&item.mIsLocal){

					holder.tvPostTime.setText(item.mPostTime);
					// 摘要
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}

					holder.tvName.setText(item.mAuthor.mName);
				
					if ("".equals(item.mAuthor.mJob)
							|| "".equals(item.mAuthor.mTrade)) {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					}

					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar,
							holder.mAvatar, options);

					holder.mImageShow1.setTag(item.mVote.mVote1);
					imageLoader.displayImage("file://" + item.mVote.mVote1,
							holder.mImageShow1, optionsVote);

					holder.mImageShow2.setTag(item.mVote.mVote2);
					imageLoader.displayImage("file://" + item.mVote.mVote2,
							holder.mImageShow2, optionsVote);

					LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The picture-vote area is made square with the window width as its side.
					paramsLl.height = mWindowWidth;
					paramsLl.width = mWindowWidth;
					holder.mLlPicSurveyContent.setLayoutParams(paramsLl);

					holder.tvSuportCnt.setText(item.mVote.mVote1Total
							+ item.mVote.mVote2Total + "人参与投票");

					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();
					holder.mImageBut1
							.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mImageBut2
							.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mRlImageButContent1.setEnabled(false);
					holder.mRlImageButContent2.setEnabled(false);
					holder.mRlPicProgressContent1.setVisibility(View.GONE);
					holder.mRlPicProgressContent2.setVisibility(View.GONE);
					
					holder.tvReplyCnt.setText(item.mReplyCnt); // 回复数目
				}else{
					
					holder.tvPostTime.setText(CalendarUtil
							.getBrowsingHistoryTime(item.mPostTime));
					// 摘要
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
						CharSequence text = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+",
								Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(text);
						
						int i =0;
						while (m.find(i)) {
							String username = m.group();
							int end = m.end();
							NoLineClickableSpan clickSpan = new NoLineClickableSpan(
									mContext, username);
							style.setSpan(clickSpan, end-username.length(), end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							i = end;
						}
						holder.tvSummary.setText(style);
						holder.tvSummary
								.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
										.getInstance_2());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}

					holder.tvName.setText(item.mAuthor.mName);
					holder.tvName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toPaiTou = new Intent();
							toPaiTou.setClass(mContext, PaitouActivity.class);
							toPaiTou.putExtra("uid",
									item.mAuthor.mId);
							toPaiTou.putExtra("name",
									item.mAuthor.mName);
							FindHotTopicFragment.this.startActivity(toPaiTou);
							UiUtils.LeftIn(mContext);
						}
					});

					if ("".equals(item.mAuthor.mJob)
							|| "".equals(item.mAuthor.mTrade)) {
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					} else {
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					}

					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar,
							holder.mAvatar, options);

					holder.mImageShow1.setTag(item.mVote.mVote1);
					// Remote vote images use the loader's default options, without the vote
					// placeholder.
					imageLoader.displayImage(item.mVote.mVote1,
							holder.mImageShow1);

					holder.mImageShow2.setTag(item.mVote.mVote2);
					imageLoader.displayImage(item.mVote.mVote2,
							holder.mImageShow2);

					LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					paramsLl.height = mWindowWidth;
					paramsLl.width = mWindowWidth;
					holder.mLlPicSurveyContent.setLayoutParams(paramsLl);

					holder.tvSuportCnt.setText(item.mVote.mVote1Total
							+ item.mVote.mVote2Total + "人参与投票");

					holder.tvSuportCnt.setTag(item.mTopicsId + SURVEY_SUPPORT);

					holder.tvReplyCnt.setTag(item.mTopicsId + SURVEY_REPLY_CNT);

					holder.mProgressBar1.setTag(item.mTopicsId
							+ SURVEY_PROGRESSBAR_1);
					holder.mProgressBar2.setTag(item.mTopicsId
							+ SURVEY_PROGRESSBAR_2);
					holder.mTvProportion1.setTag(item.mTopicsId
							+ SURVEY_PROPORTION_1);
					holder.mTvProportion2.setTag(item.mTopicsId
							+ SURVEY_PROPORTION_2);
					holder.mRlPicProgressContent1.setTag(item.mTopicsId
							+ SURVEY_RL_PIC_PROGRESS_1);
					holder.mRlPicProgressContent2.setTag(item.mTopicsId
							+ SURVEY_RL_PIC_PROGRESS_2);

					holder.mImageBut1.setTag(item.mTopicsId
							+ SURVEY_IMAGE_BUT_1);

					holder.mImageBut2.setTag(item.mTopicsId
							+ SURVEY_IMAGE_BUT_2);

					// Not yet voted: progress hidden, both pictures selectable; the colour filters
					// are cleared because a recycled view may still carry them from a voted row.
					if (item.mVote.mVoted == 0) {

						holder.mRlImageButContent1.setEnabled(true);
						holder.mRlImageButContent2.setEnabled(true);

						holder.mRlPicProgressContent1.setVisibility(View.GONE);
						holder.mRlPicProgressContent2.setVisibility(View.GONE);

						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_pic_normal);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_pic_normal);

						holder.mRlImageButContent1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setP(pos);
										isSurveyPic = true;
										item.mVote.mVoteType = "pic";
										item.mVote.mVoted = 1;
										startNetLink(String.valueOf(item.mTopicsId),String.valueOf(1));
									}
								});

						holder.mRlImageButContent2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										isSurveyPic = true;
										setP(pos);
										item.mVote.mVoteType = "pic";
										item.mVote.mVoted = 2;
										startNetLink(String.valueOf(item.mTopicsId),String.valueOf(2));
									}
								});

						holder.mImageShow1.clearColorFilter();
						holder.mImageShow2.clearColorFilter();
					} else {
						
						holder.mRlImageButContent1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppModel.TopicResult itemEx = new AppModel.TopicResult(item);

										Intent intent = new Intent();
										intent.setClass(mContext, TopicVoteActivity.class);
										intent.putExtra("topic", itemEx);
										FindHotTopicFragment.this.startActivity(intent);
										UiUtils.LeftIn(mContext);
									}
								});

						holder.mRlImageButContent2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppModel.TopicResult itemEx = new AppModel.TopicResult(item);

										Intent intent = new Intent();
										intent.setClass(mContext, TopicVoteActivity.class);
										intent.putExtra("topic", itemEx);
										FindHotTopicFragment.this.startActivity(intent);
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
						// After voting both pictures are darkened with a MULTIPLY filter in the
						// after-vote colour.
						holder.mImageShow1
								.setColorFilter(getResources().getColor(
										R.color.after_vote_bg),
										PorterDuff.Mode.MULTIPLY);
						holder.mImageShow2
								.setColorFilter(getResources().getColor(
										R.color.after_vote_bg),
										PorterDuff.Mode.MULTIPLY);
					}
					
					holder.tvReplyCnt.setText(item.mReplyCnt); // 回复数目

				}
				break;

			// Link rows bind like plain rows and also show the link's title and picture; tapping
			// the link area opens its URL through a chooser.
			case LINK_TYPE:
				holder.mGridImageAdapter = new SupportUsersAdapter(mContext,item);
				holder.gvContent.setAdapter(holder.mGridImageAdapter);
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));

				// 摘要
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					
					holder.tvSummary.setText(item.mSummary.toString());
					CharSequence text = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					Pattern pattern = Pattern.compile("@[\u4e00-\u9fa5a-zA-Z0-9_]+",
							Pattern.CASE_INSENSITIVE);
					Matcher m = pattern.matcher(item.mSummary.toString());
					
					int i =0;
					while (m.find(i)) {
						String hit = m.group();
						int end = m.end();
						NoLineClickableSpan clickSpan = new NoLineClickableSpan(
								mContext, hit);
						style.setSpan(clickSpan, end-hit.length(), end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						i = end;
					}
					holder.tvSummary.setText(style);
					holder.tvSummary
							.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
									.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}

				holder.linkLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(
								"android.intent.action.VIEW");
						intent.setData(Uri.parse(item.mLink.mLink));
						// A chooser lets the user pick the app that opens the link every time.
						intent = Intent.createChooser(intent, null);
						mContext.startActivity(intent);
					}
				});

				holder.linkTitle.setText(item.mLink.mTitle);
				imageLoader.displayImage(item.mLink.mPic, holder.ivContent,
						optionsLink);
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid",
								item.mAuthor.mId);
						toPaiTou.putExtra("name",
								item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if ("".equals(item.mAuthor.mJob)
						|| "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport,holder.tvSuportCnt, pos,holder.mGridImageAdapter, holder.contentImgParent));
				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport,holder.tvSuportCnt, pos,holder.mGridImageAdapter, holder.contentImgParent));
				}
				
				holder.tvReplyCnt.setText(item.mReplyCnt); // 回复数目
				
				if(item.mUsers.size()>0){
					holder.contentImgParent.setVisibility(View.VISIBLE);
					holder.mGridImageAdapter.refreshView(item);
					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
				}else{
					holder.contentImgParent.setVisibility(View.GONE);
				}

				break;
			}
			return convertView;
		}

		/**
		 * 添加直达标签View
		 * 
		 * @param mImageRootLayout
		 * @param item
		 */
		private void addTagView(RelativeLayout mImageRootLayout,
				TopicsListItem item) {
			// For local items the tags are parsed from the JSON string and appended to mTags. Each
			// tag is placed at its fractional x and y times the screen width, moved by 15 * scale,
			// then clamped so it fits inside a square of screen width. Example: width 1080, scale
			// 3, left tag at x 0.5 gives 540 - 45 = 495.
			if (item.mIsLocal) {
				try {
					JSONArray jsonArray = new JSONArray(item.mTagsStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject infoObject = jsonArray.getJSONObject(i);
						TagInfo tagInfo = new TagInfo()
								.getInstance(infoObject);
						item.mTags.add(tagInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Views from the previous call are removed first so tags are not drawn twice.
			for (TagView view : tagViews) {
				mImageRootLayout.removeView(view);
			}
			for (TagInfo tagInfo : item.mTags) {
				TagView tagView = null;
				double pointX = tagInfo.pic_x * Constants.displayWidth;
				double pointY = tagInfo.pic_y * Constants.displayWidth;

				switch (tagInfo.direct) {
				case Left:
					tagView = new TagViewLeft(mContext, null);
					tagInfo.leftMargin = (int) (pointX - 15 * Constants.scale);
					tagInfo.topMargin = (int) (pointY - 15 * Constants.scale);
					tagInfo.rightMargin = 0;
					tagInfo.bottomMargin = 0;
					break;
				// Right tags end at the point instead of starting there, so the left margin is the
				// point minus the tag width plus 15 * scale.
				case Right:
					tagView = new TagViewRight(mContext, null);
					tagInfo.leftMargin = (int) (pointX
							- getTagViewWidth(tagInfo.bname) + 15
							* Constants.scale);
					Log.e("weicl0423", "tagInfo.bname:" + tagInfo.bname
							+ "   tagInfo.leftMargin:" + tagInfo.leftMargin
							+ "pointX" + pointX);
					tagInfo.topMargin = (int) (pointY - 15 * Constants.scale);
					tagInfo.rightMargin = 0;
					tagInfo.bottomMargin = 0;
					break;
				}
				Log.e(TAG, "11 tagInfo.pic_x:" + tagInfo.pic_x);
				Log.e(TAG, "tagInfo.pic_y:" + tagInfo.pic_y);
				// Clamping keeps the whole tag inside the square: left margin between 0 and width
				// minus tag width, top margin between 0 and get16To9() minus tag height.
				if (tagInfo.leftMargin < 0) {
					tagInfo.leftMargin = 0;
				} else if (tagInfo.leftMargin + getTagViewWidth(tagInfo.bname) > Constants.displayWidth) {
					tagInfo.leftMargin = (int) (Constants.displayWidth - getTagViewWidth(tagInfo.bname));
				}
				if (tagInfo.topMargin < 0) {
					tagInfo.topMargin = 0;
				} else if (tagInfo.topMargin + getTagViewHeight(tagInfo.bname) > get16To9()) {
					tagInfo.topMargin = (int) (get16To9() - getTagViewHeight(tagInfo.bname));
				}
				tagView.setData(tagInfo);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
						tagInfo.rightMargin, tagInfo.bottomMargin);
				mImageRootLayout.addView(tagView, params);

				tagViews.add(tagView);
			}

		}

		/**
		 * Returns Constants.displayWidth, the bottom limit used when clamping tags.
		 */
		private int get16To9() {
			int height = Constants.displayWidth;
			return height;
		}

		/**
		 * Every tag counts as 30 * scale high, whatever its text.
		 */
		private float getTagViewHeight(String bname) {
			float viewHeight = 30 * Constants.scale;
			Log.e(TAG, "viewHeight:" + viewHeight);
			return viewHeight;
		}

		/**
		 * Tag width is the label's text width at TEXTSIZE * scale plus 46 * scale for the rest of
		 * the tag.
		 */
		private float getTagViewWidth(String bname) {
			float viewWidth = NormalUtils.GetTextWidth(bname, TEXTSIZE
					* Constants.scale);
			Log.e(TAG, "getDirection" + " viewSize:" + viewWidth);
			viewWidth += 46 * Constants.scale;
			Log.e(TAG, "viewWidth:" + viewWidth);
			return viewWidth;
		}
		
		/**
		 * Withdraws the current user's support unless the user wrote the topic, which only shows a
		 * toast. The count stays at 0 or above, the user is removed from the full supporter list
		 * and the visible list is rebuilt, then action 326 is sent.
		 */
		class CandelSupportClick implements View.OnClickListener {
			private ImageView ivSupport;
			private TextView tvSupportCnt;
			private int pos;
			private View contentImgParent;
			private SupportUsersAdapter gridImageAdapter;

			public CandelSupportClick() {
			}

			public CandelSupportClick(ImageView ivSupport,
					TextView tvSupportCnt, int pos,
					SupportUsersAdapter gridImageAdapter, View contentImgParent) {
				this.ivSupport = ivSupport;
				this.tvSupportCnt = tvSupportCnt;
				this.pos = pos;
				this.contentImgParent = contentImgParent;
				this.gridImageAdapter = gridImageAdapter;
			}

			@Override
			public void onClick(View v) {
				TopicsListItem itemt = (TopicsListItem) mAdapter.getItem(pos);
				boolean isSelf = false;
				if(LorvotraApplication.getInstance().getUserLoginResult().mUid == itemt.mAuthor.mId){
					isSelf = true;
				}else{
					isSelf = false;
				}
				
				if(!isSelf){
					
					ivSupport.setImageResource(R.drawable.icon_support);
					if (itemt.mSupportCnt >= 1) {
						itemt.mSupportCnt--;
					}
					itemt.mSupported = 0;

					tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));

					String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken
							.split("@")[0];
					for (int i = 0; i < itemt.mAllUsers.size(); i++) {
						AppListItem.UserListItem item = itemt.mAllUsers.get(i);
						if (String.valueOf(item.mId).equals(userId)) {
							itemt.mAllUsers.remove(i);
						}
					}
					// Here the visible list keeps indices 0 to 10 before the marker, so 15
					// remaining supporters give 11 avatars and one marker; removeSupportAvater
					// caps at 8 instead.
					if (itemt.mAllUsers.size() != 0) {
						itemt.mUsers.clear();
						for (int i = 0; i < itemt.mAllUsers.size(); i++) {
							AppListItem.UserListItem item = itemt.mAllUsers
									.get(i);
							if (i > 10) {
								AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
								moreitem.type = 1;
								itemt.mUsers.add(moreitem);
								break;
							}
							item.type = 0;
							itemt.mUsers.add(item);
						}
					} else {
						// With no supporters left, the avatar area is hidden and the visible list
						// becomes the empty full list.
						if (contentImgParent.getVisibility() == View.VISIBLE) {
							contentImgParent.setVisibility(View.GONE);
						}
						itemt.mUsers = itemt.mAllUsers;
					}
					gridImageAdapter.refreshView(itemt);
					
					data.set(pos, itemt);
					
					mAdapter.refreshData(mContentData);

					CancelSupported object = AppModelBuilder
							.buildCancelSupported(LorvotraApplication.getInstance()
									.getUserLoginResult().mToken, String
									.valueOf(itemt.mTopicsId), String
									.valueOf(itemt.mType));

					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 326;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet,
							FindHotTopicFragment.this);
				}else{
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Adds the current user's support unless the user wrote the topic: the icon animates, the
		 * count goes up, the user is put first in the full supporter list, the visible list is
		 * rebuilt and action 40 is sent.
		 */
		class AgreeClick implements View.OnClickListener {
			private ImageView ivSupport;
			private TextView tvSupportCnt;
			private int pos;
			private View contentImgParent;
			private SupportUsersAdapter gridImageAdapter;

			public AgreeClick() {
			}

			public AgreeClick(ImageView ivSupport, TextView tvSupportCnt,
					int pos, SupportUsersAdapter gridImageAdapter,
					View contentImgParent) {
				this.ivSupport = ivSupport;
				this.tvSupportCnt = tvSupportCnt;
				this.pos = pos;
				this.gridImageAdapter = gridImageAdapter;
				this.contentImgParent = contentImgParent;
			}

			@Override
			public void onClick(View v) {
				TopicsListItem itemt = mContentData.get(pos);
				boolean isSelf = false;
				if(LorvotraApplication.getInstance().getUserLoginResult().mUid == itemt.mAuthor.mId){
					isSelf = true;
				}else{
					isSelf = false;
				}
				
				if(!isSelf){
					Animation mAnimation = AnimationUtils.loadAnimation(mContext,R.anim.support_scale_anim);
					ivSupport.setImageResource(R.drawable.icon_support_ed);
					ivSupport.startAnimation(mAnimation);
					itemt.mSupportCnt++;
					itemt.mSupported = 1;
					mContentData.set(pos, itemt);
					tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));

					UserListItem userListItem = new UserListItem();
					userListItem.mAvatar = AppModel.UserLoginResult.get(mContext).mAvatar;
					// The id is the token text before '@' parsed as a number; a non-numeric prefix
					// throws NumberFormatException.
					userListItem.mId = Integer.parseInt((LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0]));
					userListItem.mUserName = LorvotraApplication.getInstance().getUserLoginResult().mName;
					userListItem.mSex = LorvotraApplication.getInstance().getUserLoginResult().mSex;
					userListItem.mJob = LorvotraApplication.getInstance().getUserLoginResult().mJobName;
					userListItem.mTrade = LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
					userListItem.type = 0;
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String strTime = formatter.format(curDate);
					userListItem.mSupportTime = strTime;
					int size = itemt.mAllUsers.size();
					itemt.mAllUsers.add(0, userListItem);
					itemt.mUsers.clear();
					// With earlier supporters the visible list keeps indices 0 to 10 plus a
					// marker, e.g. 14 supporters after adding give 11 avatars and one marker; with
					// none it holds only the new entry.
					if(size!=0){
						for (int i = 0; i < itemt.mAllUsers.size(); i++) {
							UserListItem item = itemt.mAllUsers.get(i);
							if (i > 10) {
								UserListItem moreitem = new UserListItem();
								moreitem.type = 1;
								itemt.mUsers.add(moreitem);
								break;
							} else {
								item.type = 0;
								itemt.mUsers.add(item);
							}
						}
					}else {
						itemt.mUsers.add(userListItem);
					}
					
					// The avatar area may have been hidden for an empty list, so it is shown again
					// now that it has an entry.
					if(contentImgParent.getVisibility()==View.GONE){
						contentImgParent.setVisibility(View.VISIBLE);
					}
					
					data.set(pos, itemt);
					gridImageAdapter.refreshView(itemt);
					mAdapter.refreshData(mContentData);
					TopicSupport object = AppModelBuilder.buildTopicSupport(LorvotraApplication.getInstance().getUserLoginResult().mToken,
							itemt.mTopicsId, itemt.mType, 0);

					object.mIsSupportTopic = true;
					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 40;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet, FindHotTopicFragment.this);
				}else{
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The first back press, not a repeat, finishes the host activity with the right-in transition;
	 * false is returned whatever the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			getActivity().finish();
			UiUtils.rightIn(mContext);
		}
		return false;
	}
	
	/**
	 * @Description: 重新加载列表
	 * @param requestCode
	 */
	public void onRefreshing(int requestCode) {
		// Nothing happens before initData has made the proxy; otherwise the first page is
		// requested again and the loading screen shown until a result arrives.
		if (mTopicsListRequestProxy != null) {
			mTopicsListRequestProxy.requestRefreshInfo(requestCode);
			switchToLoadView();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the retry image is handled; it reloads with the same count of 5 as the first
		// request.
		switch (view.getId()) {
		case R.id.image_fail:
			onRefreshing(5);
			break;

		default:
			break;
		}
	}

}
