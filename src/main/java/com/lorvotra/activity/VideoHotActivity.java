/*
 * Shows a pull-to-refresh, pageable list of topics and lets the user support a topic, reply to it,
 * or vote on a two-option survey from inside its row. TopicsListRequestProxy fetches the pages and
 * reports back through onSuccess(boolean) and onRequestFailure(boolean), which switch between the
 * loading, content and failure views. Support, reply and vote requests go through ClientEngine as
 * actions 40, 48 and 272, and their results come back to onSuccess(int, ...) and
 * onRequestFailure(int, ...). Those handlers find their row through the adapter's selected
 * position (getP/setP) and the mSurvey* views that startSurvey looked up by tag. Long-pressing a
 * topic image writes a snapshot of it to a JPEG, then the save dialog either copies a watermarked
 * version into the album folder or opens a share popup.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lorvotra.adapter.SupportUsersAdapter;
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppListItem.UserListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModel.TopicCreateReply;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModel.TopicSupport;
import com.lorvotra.model.AppModel.UpdataSurvey;
import com.lorvotra.model.AppModel.UserLoginResult;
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
import com.lorvotra.util.ImageManager2;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.CustomListViewShareImagePopupWindow;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.HGSaveDlg.HGAlertDlgClickListener;
import com.lorvotra.widget.HGSaveDlg.HGAlertDlgShareClickListener;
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
 * 话题列表
 */
public class VideoHotActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener, OnLoadMoreListener,
		TopicsListRequestProxy.IRequestResult, IRequestDataPacketCallback,
		HGAlertDlgClickListener, HGAlertDlgShareClickListener, OnClickListener {

	public static final String TAG = "VideoHotActivity";
	/**
	 * The list the adapter shows; the same object is handed to TopicAdapter and later to
	 * refreshData, so changes made here appear once the adapter is notified. Positions from getP
	 * index into this list.
	 */
	private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>();
	private TitleBarView mTitleBarView;
	private ImageView mAnimationView;
	private RefreshListView mListView;
	private TopicAdapter mAdapter;
	private Context mContext;
	private View mLoadView, mImageFailBut;
	private TextView mTvEmpty;
	private View mContentView, mRlFailView;
	private TopicsListRequestProxy mTopicsListRequestProxy;
	private TweetReceiver tweetReceiver;
	/**
	 * Gate for onLoadMore: true means no load-more request is pending, so a new one may start.
	 */
	private boolean isFirst = true;
	private ClientEngine mClientEngine;
	private RelativeLayout mBottomReplyll;
	private EditText mReplyET;
	private TextView mSendText;
	/**
	 * Topic the reply box or the save dialog acts on; set by setTopic on a reply click and by a
	 * long-press on an image. Its id and type go into the reply request, and its author name is
	 * used as the watermark.
	 */
	private TopicsListItem mTopicsListItem;
	private View mReplyOk;
	/**
	 * Progress and result dialog shared by the reply and vote flows; onDestroy sets it to null
	 * only when it is still showing.
	 */
	CustomDialog mPDialog;
	/**
	 * Set by the vote click listeners before startNetLink; it picks the picture or text branch in
	 * startSurvey and in the action 272 success handler.
	 */
	public boolean isSurveyPic;
	/**
	 * Views of the row being voted on, found by tag in startSurvey and kept so the response
	 * handlers can reveal them after the request returns.
	 */
	private View mSurveyProgressBar1;
	private View mSurveyProgressBar2;
	private View mSurveyLlPicProgress1;
	private View mSurveyLlPicProgress2;
	private TextView mSurveyProportion1;
	private TextView mSurveyProportion2;
	private ImageView mVoteImageBut1;
	private ImageView mVoteImageBut2;
	private TextView mSurvevySupport;
	private TextView mSurveyReplyCnt;
	/**
	 * Suffixes appended to a topic id to tag a vote row's views in getView, so that
	 * findViewWithTag can find them again; for topic id 42 the support counter is tagged
	 * "42survey_support".
	 */
	private static final String SURVEY_IMAGE_BUT_1 = "survey_image_but_1";
	private static final String SURVEY_IMAGE_BUT_2 = "survey_image_but_2";
	private static final String SURVEY_PROGRESSBAR_1 = "survey_progressbar_1";
	private static final String SURVEY_PROGRESSBAR_2 = "survey_progressbar_2";
	private static final String SURVEY_PROPORTION_1 = "survey_proportion_1";
	private static final String SURVEY_PROPORTION_2 = "survey_proportion_2";
	private static final String SURVEY_RL_PIC_PROGRESS_1 = "survey_rl_pic_progress_1";
	private static final String SURVEY_RL_PIC_PROGRESS_2 = "survey_rl_pic_progress_2";
	private static final String SURVEY_REPLY_CNT = "survey_reply_cnt";
	private static final String SURVEY_SUPPORT = "survey_support";
	/**
	 * Message codes that the background save thread sends to mHandler to choose the toast.
	 */
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	private static final int MSG_DL_IMAGE_FAILED = 4344;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Screen size is saved into shared Constants fields because addTagView places and clamps
		// tags against Constants.displayWidth.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_hot);
		mContext = this;
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Constants.displayWidth = display.getWidth();
        Constants.displayHeight = display.getHeight();
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver throws.
		tweetReceiver = new TweetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvotra.topic.action.DELETE_TOPIC");
		registerReceiver(tweetReceiver, filter);
		// Order matters: initData uses the views found by findView, and switchToLoadView reads
		// mBottomReplyll, which initData assigns.
		findView();
		initData();
		switchToLoadView();

	}

	/**
	 * 视图
	 * 
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mRlFailView = findViewById(R.id.rl_fail);
		mTvEmpty = (TextView) findViewById(R.id.empty_view);
		TextView tvFailToContact = (TextView) findViewById(R.id.tv_failtocontact);
		TextView tvCheckNet = (TextView) findViewById(R.id.tv_check_net);
		mImageFailBut = findViewById(R.id.image_fail);
		// The retry button on the failure view is handled in onClick, which calls onRefreshing(5).
		mImageFailBut.setOnClickListener(this);
	}

	/**
	 * 初始化title
	 */
	private void initTitle() {
		// The four arguments set the visibility of the title bar parts: the first two are shown
		// and the last two are hidden.
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.video_hot);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all,R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes the screen and then runs the right-in transition, the same pair
				// onKeyDown uses for the back key.
				finish();
				UiUtils.rightIn(mContext);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initTitle();
		mClientEngine = ClientEngine.getInstance(mContext);
		// The adapter keeps a reference to mContentData itself, not a copy.
		mAdapter = new TopicAdapter(mContext, mContentData);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Window width in pixels; it sizes the square picture-vote area and the vote progress
		// bars.
		mWindowWidth = dm.widthPixels;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mPDialog = new CustomDialog(mContext);
		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext, this);
		// The first page request; its outcome arrives in onSuccess(boolean) or
		// onRequestFailure(boolean) while the loading view is shown.
		mTopicsListRequestProxy
				.requestRefreshInfo(5);
		mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
		mReplyET = (EditText) findViewById(R.id.reply_edit_text);
		mReplyOk = findViewById(R.id.ll_send);
		// Sending stays disabled until the text watcher below sees at least one character.
		mReplyOk.setEnabled(false);
		mReplyOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so a reply made only of spaces gets the
				// empty-content toast even though the watcher enabled the button.
				final String replyContent = mReplyET.getText().toString().trim();
				if (replyContent.length() > 0) {
					if (mPDialog != null) {
						mPDialog.changeAlertType(5);
						mPDialog.setTitleText("正在发送...");
						mPDialog.show();
						mPDialog.setCancelable(false);
						// The row index comes from the adapter's getP, which the reply counter
						// click set together with setTopic.
						int pos = mAdapter.getP();
						final TopicsListItem topicsListItem = mContentData
								.get(pos);
						// The reply count is raised before the request is sent; both failure paths
						// for action 48 lower it by one again. Integer.parseInt throws if
						// mReplyCnt is not a decimal number, so "5" becomes "6".
						topicsListItem.mReplyCnt = String.valueOf(Integer.parseInt(topicsListItem.mReplyCnt)+1);
						// Vote rows tag their reply counter, so this lookup finds a view only for
						// those rows, and only while the row is on screen.
						mSurveyReplyCnt =(TextView)mListView.findViewWithTag(topicsListItem.mTopicsId + SURVEY_REPLY_CNT);
						// The board id comes from the item at the selected position, while the
						// topic id and type come from mTopicsListItem; the reply click sets both
						// to the same topic.
						TopicCreateReply object = AppModelBuilder
								.buildCreateReply(LorvotraApplication
										.getInstance().getUserLoginResult().mToken,
										topicsListItem.mBoardId,
										mTopicsListItem.mTopicsId, mTopicsListItem.mType,
										0, replyContent);
						object.mIsSupportTopic = true;
						BaseRequestPacket packet = new BaseRequestPacket();
						// Action 48 routes the server reply to the requestAction == 48 branches of
						// the callbacks below.
						packet.action = 48;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet, VideoHotActivity.this);
					}
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.emptyContent),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSendText = (TextView) findViewById(R.id.send_txt);

		mReplyET.requestFocus();
		// Switches the send button between enabled with the theme color and disabled with gray,
		// based on whether the field has any text.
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
				// Only an empty field disables the button; whitespace still counts as text here.
				if (s.length() == 0) {
					mReplyOk.setEnabled(false);
					mSendText.setTextColor(mContext.getResources().getColor(
							R.color.gray));
				} else {
					mReplyOk.setEnabled(true);
					mSendText
							.setTextColor(mContext
									.getResources()
									.getColor(R.color.theme_color));
				}
			}

		});
		// A touch on the list clears the draft, restores the hint, hides the reply box and the
		// keyboard. Returning false lets the list still scroll and handle item clicks.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mReplyET.setText("");
					mReplyET.setHint(getResources().getString(
							R.string.reply_hint));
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

	private void setTopic(TopicsListItem topicsListItem, int pos) {
		// Records the topic the reply box targets and focuses the input so the keyboard toggled
		// later types into it.
		mTopicsListItem = topicsListItem;
		mReplyET.requestFocus();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the window goes away; when it is not showing, the field
		// keeps its value.
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
			mPDialog = null;
		}
		// Cancels the list request so that no page callback arrives after the screen is destroyed.
		mTopicsListRequestProxy.cancelRequest();
		mContext.unregisterReceiver(tweetReceiver);
		super.onDestroy();
	}

	/**
	 * 显示请求失败view
	 */
	private void switchToFailView(boolean isLoadMore) {
		// Hides the spinner and the list and shows the failure view with its retry button; this
		// happens for failed load-more pages as well as refreshes.
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mBottomReplyll.setVisibility(View.GONE);
	}

	/**
	 * 显示load view
	 */
	private void switchToLoadView() {
		// Shows the spinner over a hidden list; the rotation is reloaded on each call, and the
		// linear interpolator keeps its speed constant.
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		final Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示请求成功view
	 */
	private void switchToContentView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// The empty text view replaces the list whenever the adapter reports no rows.
		mListView.setEmptyView(mTvEmpty);
		if (mBottomReplyll.getVisibility() == View.VISIBLE) {
			mBottomReplyll.setVisibility(View.GONE);
		}
		// The page the proxy received last; each of its items is written to the log below.
		List<TopicsListItem> listData = mTopicsListRequestProxy.getData();
		for (int i = 0; i < listData.size(); i++) {
			Log.e("topic", "" + listData.get(i).toString());
		}
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Load-more appends the new page. A page smaller than 20 items is taken as the last one,
		// so 13 items call setLoadMoreAble(false, 13), while 20 items keep load-more available.
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData);
				// Reopens the load-more gate that onLoadMore closed.
				isFirst = true;
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mAdapter.refreshData(mContentData);
				mListView.onLoadMoreComplete();
			}
		} else {
			// A refresh with items replaces the whole list; an empty or missing page keeps the old
			// rows and ends the refresh with onRefreshComplete(7).
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
				if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mListView.onRefreshComplete();
				// A copy of the list is written on a separate thread under the key hot_topic_list,
				// so the UI thread may still change mContentData.
				final ArrayList<TopicsListItem> snapshot = new ArrayList<TopicsListItem>(mContentData);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (snapshot.size() > 0) {
							SerializeUtil.put(mContext, snapshot,
									"hot_topic_list");
						}
					}
				}).start();
			} else {
				mListView.onRefreshComplete(7);
			}
		}

	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		// The list appears 400 ms after the page arrives, through the timer's onFinish, so the
		// spinner stays visible for at least that long.
		new CountDownTimer(400, 200) {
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
	public void onRequestFailure(boolean isLoadMore) {
		if (isLoadMore) {
			isFirst = true;
		}
		switchToFailView(isLoadMore);
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		// A response that could not be parsed is handled exactly like a failed request.
		onRequestFailure(isLoadMore);
	}

	/**
	 * Row types follow hasImage 0..7 one to one, and a link topic (hasImage 8) shows as a row
	 * without image, so getViewTypeCount covers all of them. Only types 0, 1, 5 and 6 have layouts
	 * in getView; the hot list (action 278) brings no other hasImage.
	 */
	class TopicAdapter extends BaseAdapter {
		/**
		 * Each row type equals the hasImage value it is used for, so getItemViewType can return
		 * these numbers directly.
		 */
		private static final int NO_IMAGE_TYPE = 0;
		private static final int ONE_IMAGE_TYPE = 1;
		private static final int UNFOLLOW_TYPE = 2;
		private static final int FOLLOW_TYPE = 3;
		private static final int TOP_TYPE = 4;
		private static final int VOTE_TEXT = 5;
		private static final int VOTE_PIC = 6;
		private static final int DRAFT_TYPE = 7;
		/**
		 * Tag label text size, scaled by Constants.scale when getTagViewWidth measures a label.
		 */
		private static final int TEXTSIZE = 12;
		private List<TopicsListItem> data = new ArrayList<TopicsListItem>();
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private Context mContext;

		/**
		 * Every TagView this adapter has added to a row, so that addTagView can take them off a
		 * recycled row before adding the new item's tags.
		 */
		private List<TagView> tagViews = new ArrayList<TagView>();

		/**
		 * Row index of the last reply or vote click; the send button, startNetLink and the
		 * response handlers read it to find their item in mContentData.
		 */
		private int selectedPosition;

		public int getP() {
			return selectedPosition;
		}

		public void setP(int p) {
			selectedPosition = p;
		}

		/**
		 * Caches the views of one inflated row. Each row type fills only the fields its layout
		 * has, and the others stay null.
		 */
		class ViewHolder {
			public ImageView ivavatar;
			public RoundedImageView mAvatar;
			public TextView follownum, topicNum, mBoardTxt, tvNoLinkTitle, tvName,
					tvTag, tvPostTime, tvReplyCnt, mTvProportion1, mTvProportion2,
					mTvText1, mTvText2, mTvJob, mTvTrade,tvSuportCnt;
			public TextViewFixTouchConsume tvTitle, tvSummary;
			public ImageView ivContent, imageSupport,mImageBut1,mImageBut2,mImageAddOrExitCircle,mImageShow1,mImageShow2;
			public ImageView ivAddAnim;
			public View rlSupport, mLine, mProgressBar1, mProgressBar2,mRlPicProgressContent1,mRlPicProgressContent2,mRlTextContent1,mRlTextContent2,mFlText1,mLlText1,mLlText2,mFlText2,mLlPicSurveyContent,mSurveyTextContent,mRlImageButContent1,mRlImageButContent2;
			public TextView mTvCountText1,mTvCountText2,mTvCountTextA1,mTvCountTextA2;
			public RelativeLayout rlImageRoot;
			public View mLlTradeAndJob;
			public LinearLayout mImageLoadView, llAdd;
			public CustomGridView gvContent;
			public ImageView mAnimImage;
			public View contentImgParent;
			public SupportUsersAdapter mGridImageAdapter;
		}

		public TopicAdapter(Context context, List<TopicsListItem> data) {
			super();
			this.mContext = context;
			this.inflater = LayoutInflater.from(mContext);
			this.data = data;
			// Avatars and thumbnails show pic_default while loading, for an empty URI and on
			// failure; they are cached in memory and on disk and fade in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.pic_default)
					.showImageForEmptyUri(R.drawable.pic_default)
					.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
					.build();
		}

		public void refreshData(List<TopicsListItem> data) {
			// Callers pass mContentData, so the adapter keeps pointing at the same list and only
			// re-binds its rows.
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position, not from this id.
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps hasImage 0 to 7 onto themselves and 8 onto NO_IMAGE_TYPE, so hasImage 8 is
			// drawn with the no-image layout. A value outside 0 to 8 is returned unchanged.
			TopicsListItem topicItem = data.get(position);
			int type = topicItem.hasImage;
			switch (type) {
			case 0:
				type = NO_IMAGE_TYPE;
				break;
			case 1:
				type = ONE_IMAGE_TYPE;
				break;
			case 2:
				type = UNFOLLOW_TYPE;
				break;
			case 3:
				type = FOLLOW_TYPE;
				break;
			case 4:
				type = TOP_TYPE;
				break;
			case 5:
				type = VOTE_TEXT;
				break;
			case 6:
				type = VOTE_PIC;
				break;
			case 7:
				type = DRAFT_TYPE;
				break;
			case 8:
				type = NO_IMAGE_TYPE;
				break;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Must be greater than the largest value getItemViewType returns, which is 7.
			return 8;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			return getView(pos, view);
		}

		/**
		 * Inflates a layout for the row type the first time and stores the holder in the view's
		 * tag; later calls reuse it. ListView hands back only a view of the same type, so the
		 * cached holder matches.
		 */
		private View getView(final int pos, View convertView) {
			final TopicsListItem item = (TopicsListItem) getItem(pos);
			ViewHolder holder = null;
			int type = getItemViewType(pos);

			if (convertView == null) {
				switch (type) {
				case NO_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.topic_no_listitem, null);
					holder.tvSuportCnt = (TextView)convertView.findViewById(R.id.tv_suppored_cnt);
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
					holder.gvContent = (CustomGridView) convertView
							.findViewById(R.id.gv_content);
					holder.contentImgParent =  convertView.findViewById(R.id.content_image_parent);
					break;

				case ONE_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.topic_one_listitem, null,true);
					holder.tvSuportCnt = (TextView)convertView.findViewById(R.id.tv_suppored_cnt);
					holder.imageSupport = (ImageView) convertView
							.findViewById(R.id.iv_support);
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
					holder.ivContent = (ImageView) convertView
							.findViewById(R.id.iv_content);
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
					holder.gvContent = (CustomGridView) convertView
							.findViewById(R.id.gv_content);
					holder.contentImgParent =  convertView.findViewById(R.id.content_image_parent);
					break;
				case VOTE_TEXT:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.topic_vote_text_item, null);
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
					// In the vote layouts the summary is shown in the view with id tv_title, so
					// tvSummary holds that view.
					holder.tvSummary = (TextViewFixTouchConsume) convertView
							.findViewById(R.id.tv_title);
					holder.mSurveyTextContent = convertView.findViewById(R.id.ll_text_survey);
					holder.mRlTextContent1 = convertView.findViewById(R.id.rl_options_1);
					holder.mRlTextContent2 = convertView.findViewById(R.id.rl_options_2);
					holder.mImageBut1 = (ImageView)convertView.findViewById(R.id.image_but_1);
					holder.mImageBut2 = (ImageView)convertView.findViewById(R.id.image_but_2);
					holder.mTvText1 = (TextView) convertView
							.findViewById(R.id.tv_text_1);
					holder.mTvText2 = (TextView) convertView
							.findViewById(R.id.tv_text_2);
					holder.mProgressBar1 = convertView.findViewById(R.id.progressbar_1);
					holder.mProgressBar2 = convertView.findViewById(R.id.progressbar_2);
					holder.mTvProportion1 = (TextView)convertView.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView)convertView.findViewById(R.id.tv_proportion_2);
					// In vote rows tvSuportCnt is the survey participant counter, not a support
					// counter.
					holder.tvSuportCnt = (TextView) convertView
							.findViewById(R.id.tv_survey_cnt);
					holder.tvReplyCnt = (TextView) convertView
							.findViewById(R.id.tv_reply_cnt);
					break;
				case VOTE_PIC:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.topic_vote_pic_item, null);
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
					holder.mLlPicSurveyContent = convertView.findViewById(R.id.ll_pic_survey);
					holder.mImageShow1 = (ImageView)convertView.findViewById(R.id.image_show_1);
					holder.mImageShow2= (ImageView)convertView.findViewById(R.id.image_show_2);
					holder.mRlImageButContent1= convertView.findViewById(R.id.image_but_content_1);
					holder.mRlImageButContent2= convertView.findViewById(R.id.image_but_content_2);
					holder.mImageBut1 = (ImageView)convertView.findViewById(R.id.image_but_1);
					holder.mImageBut2 = (ImageView)convertView.findViewById(R.id.image_but_2);
					holder.mRlPicProgressContent1 = convertView.findViewById(R.id.rl_progress_bar_1);
					holder.mRlPicProgressContent2 = convertView.findViewById(R.id.rl_progress_bar_2);
					holder.mProgressBar1 = convertView.findViewById(R.id.progress_bar_1);
					holder.mProgressBar2 = convertView.findViewById(R.id.progress_bar_2);
					holder.mTvProportion1 = (TextView)convertView.findViewById(R.id.tv_proportion_1);
					holder.mTvProportion2 = (TextView)convertView.findViewById(R.id.tv_proportion_2);
					holder.tvSuportCnt = (TextView) convertView
							.findViewById(R.id.tv_survey_cnt);
					holder.tvReplyCnt = (TextView) convertView
							.findViewById(R.id.tv_reply_cnt);
					break;

				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Bind phase: fills the holder's views from the item for this position, whether the
			// row was just inflated or recycled.
			switch (type) {
			case NO_IMAGE_TYPE:
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				// A non-empty title is shown; without one, the summary may take up to six lines.
				if (item.mTitle != null
						&& item.mTitle.length() > 0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle.toString().trim());
				} else {
					holder.tvSummary.setMaxLines(6);
					holder.tvTitle.setVisibility(View.GONE);
				}
				// Link topics (mType 8) get clickable @mentions in their summary; other types show
				// the summary as plain text.
				if (item.mType == 8) {
					if (item.mSummary != null
							&& item.mSummary.length() > 0) {
						if(holder.tvSummary.getVisibility() == View.GONE){
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString()
								.trim());
						CharSequence text = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						// Matches '@' followed by one or more CJK ideographs, Latin letters,
						// digits or underscores. In "hi @Ann_2 ok" it matches "@Ann_2" from index
						// 3 to 9.
						Pattern pattern = Pattern
								.compile(
										"@[\u4e00-\u9fa5a-zA-Z0-9_]+",
										Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(text);
						int start = 0;
						// find(start) resets the matcher and searches from start, and start moves
						// to the end of each match, so each mention gets exactly one span.
						while (m.find(start)) {
							int end = m.end();
							final String hit = m.group();
							NoLineClickableSpan clickSpan = new NoLineClickableSpan(
									mContext, hit);
							// end minus the match length is the match start, so the span covers
							// the whole mention including '@'.
							style.setSpan(clickSpan, end - hit.length(), end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							start = end;
						}
						holder.tvSummary.setText(style);
						// A link movement method is needed for the clickable spans to receive
						// taps.
						holder.tvSummary
								.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
										.getInstance_2());
					}else{
						if(holder.tvSummary.getVisibility() == View.VISIBLE){
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
				} else {
					if (item.mSummary != null
							&& item.mSummary.length() > 0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString()
								.trim());
					}else{
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				// Tapping the author name opens PaitouActivity with the author's uid and name
				// extras.
				holder.tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				// The job and trade line appears only when neither value equals ""; the check
				// compares with "" only, so a null value passes it.
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				imageLoader.displayImage(item.mAuthor.mAvatar,
						holder.mAvatar, options);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				// A supported topic shows the filled icon and a disabled button. Otherwise the
				// button gets an AgreeClick bound to this row's views and position.
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(false);
				} else {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport
							.setOnClickListener(new AgreeClick(
									holder.rlSupport,
									holder.imageSupport,
									holder.tvSuportCnt, pos));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				// Tapping the reply count targets this topic and position, shows the reply box,
				// and toggles the soft keyboard 200 ms later, after the box has been made visible.
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setTopic(item, pos);
						setP(pos);
						if (mBottomReplyll.getVisibility() == View.GONE) {
							mBottomReplyll.setVisibility(View.VISIBLE);
						}
						android.os.Handler handler = new android.os.Handler();
				        handler.postDelayed(new Runnable() {
				            @Override
				            public void run() {
				            	InputMethodManager imm = (InputMethodManager) mContext
				    					.getSystemService(Context.INPUT_METHOD_SERVICE);
				    			// toggleSoftInput shows the keyboard when it is hidden and hides
				    			// it when it is shown.
				    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				            }
				        }, 200);
						
					}
				});

				// The grid of supporter avatars gets a new SupportUsersAdapter on each bind and is
				// hidden when the item has no supporters.
				if (item.mUsers.size() > 0) {
					holder.contentImgParent.setVisibility(View.VISIBLE);
					holder.mGridImageAdapter = new SupportUsersAdapter(
							mContext, item);
					holder.gvContent.setAdapter(holder.mGridImageAdapter);
					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
					holder.gvContent.setVisibility(View.VISIBLE);
					holder.mGridImageAdapter.notifyDataSetChanged();
				} else {
					holder.contentImgParent.setVisibility(View.GONE);
				}
				break;
			case ONE_IMAGE_TYPE:
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				// In the one-image layout the summary is shown in tvTitle; an empty summary hides
				// that view.
				if (item.mSummary != null
						&& item.mSummary.length() > 0) {
					if (item.mType == 8) {
						if (item.mSummary != null
								&& item.mSummary.length() > 0) {
							if(holder.tvTitle.getVisibility() == View.GONE){
								holder.tvTitle.setVisibility(View.VISIBLE);
							}
							holder.tvTitle.setText(item.mSummary.toString());
							CharSequence text = holder.tvTitle.getText();
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							Pattern pattern = Pattern
									.compile(
											"@[\u4e00-\u9fa5a-zA-Z0-9_]+",
											Pattern.CASE_INSENSITIVE);
							// The text set just above is untrimmed, so offsets found in mSummary
							// line up with the text copied into style.
							Matcher m = pattern.matcher(item.mSummary
									.toString());
							int start = 0;
							while (m.find(start)) {
								int end = m.end();
								final String hit = m.group();
								NoLineClickableSpan clickSpan = new NoLineClickableSpan(
										mContext, hit);
								style.setSpan(clickSpan, end - hit.length(),
										end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								start = end;
							}
							holder.tvTitle.setText(style);
							holder.tvTitle
									.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
											.getInstance_2());
						}
					} else {
						if (holder.tvTitle.getVisibility() == View.GONE) {
							holder.tvTitle.setVisibility(View.VISIBLE);
						}
						holder.tvTitle.setText(item.mSummary.toString()
								.trim());
					}
				} else {
					if (holder.tvTitle.getVisibility() == View.VISIBLE) {
						holder.tvTitle.setVisibility(View.GONE);
					}
				}

				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				imageLoader.displayImage(item.mAuthor.mAvatar,
						holder.mAvatar, options);
				// The thumbnail size comes from DevicesUtils on each bind and does not depend on
				// the picture.
				ViewGroup.LayoutParams params = holder.ivContent
						.getLayoutParams();
				params.width = DevicesUtils
						.getListImageThumbnailWdith((Activity) mContext);
				params.height = DevicesUtils
						.getListThumbnailHeight((Activity) mContext);
				holder.ivContent.setLayoutParams(params);
				// An http URL goes through Universal Image Loader with TopicImageLoadingListener,
				// which adds the click and long-press handlers. Other values are shown by
				// ImageManager2, using the thumbnail height for both sizes.
				if (item.mPic.startsWith("http")) {
					imageLoader.displayImage(item.mPic, holder.ivContent,
							options, new TopicImageLoadingListener(
									holder.ivContent, holder.rlImageRoot, item));
				} else {
					Log.e("dratf", "imageManager2");
					ImageManager2
							.from(mContext)
							.displayImage(
									holder.ivContent,
									item.mPic,
									DevicesUtils
											.getListImageThumbnailHeight((Activity) mContext),
									DevicesUtils
											.getListImageThumbnailHeight((Activity) mContext));
				}

				// Lays the item's tags over the image layout after old ones are removed; see
				// addTagView.
				addTagView(holder.rlImageRoot, item);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(false);
				} else {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport
							.setOnClickListener(new AgreeClick(
									holder.rlSupport,
									holder.imageSupport,
									holder.tvSuportCnt, pos));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mBottomReplyll.getVisibility() == View.GONE) {
							mBottomReplyll.setVisibility(View.VISIBLE);
						}
						setTopic(item, pos);
						setP(pos);
						android.os.Handler handler = new android.os.Handler();
				        handler.postDelayed(new Runnable() {
				            @Override
				            public void run() {
				            	InputMethodManager imm = (InputMethodManager) mContext
				    					.getSystemService(Context.INPUT_METHOD_SERVICE);
				    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				            }
				        }, 200);
						
					}
				});
				if (item.mUsers.size() > 0) {
					holder.contentImgParent.setVisibility(View.VISIBLE);
					holder.mGridImageAdapter = new SupportUsersAdapter(
							mContext, item);
					holder.gvContent.setAdapter(holder.mGridImageAdapter);
					holder.gvContent.setClickable(false);
					holder.gvContent.setPressed(false);
					holder.gvContent.setVisibility(View.VISIBLE);
					holder.mGridImageAdapter.notifyDataSetChanged();
				} else {
					holder.contentImgParent.setVisibility(View.GONE);
				}
				break;
			case VOTE_TEXT:
				// A local vote still being sent shows the placeholder time text as-is and disabled
				// options, with no click listeners and no view tags, so startSurvey cannot target
				// it.
				if(item.mPostTime.equals("发送中...") && item.mIsLocal){
					holder.tvPostTime
					.setText(item.mPostTime);
						if (item.mSummary != null
								&& item.mSummary.length() > 0) {
							if(holder.tvSummary.getVisibility() == View.GONE){
								holder.tvSummary.setVisibility(View.VISIBLE);
							}
							holder.tvSummary.setText(item.mSummary.toString()
									.trim());
						}else{
							if(holder.tvSummary.getVisibility() == View.VISIBLE){
								holder.tvSummary.setVisibility(View.GONE);
							}
						}
					holder.tvName.setText(item.mAuthor.mName);
					
					if(!"".equals(item.mAuthor.mJob)&&!"".equals(item.mAuthor.mTrade)){
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					}else{
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					
					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.mTvText1.setText(item.mVote.mVote1);
					holder.mTvText2.setText(item.mVote.mVote2);
					// Java adds the two ints before joining the text, so totals 3 and 4 show
					// "7人参与投票".
					holder.tvSuportCnt.setText(item.mVote.mVote1Total +item.mVote.mVote2Total+"人参与投票");
					holder.mRlTextContent1.setEnabled(false);
					holder.mRlTextContent2.setEnabled(false);
					holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
					holder.tvReplyCnt.setText(item.mReplyCnt);
				}else{
					holder.tvPostTime
					.setText(CalendarUtil
							.getBrowsingHistoryTime(item.mPostTime));
					if (item.mSummary != null
							&& item.mSummary.length() > 0) {
						
							if(holder.tvSummary.getVisibility() == View.GONE){
								holder.tvSummary.setVisibility(View.VISIBLE);
							}
							holder.tvSummary.setText(item.mSummary.toString()
									.trim());
							CharSequence text = holder.tvSummary.getText();
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							Pattern pattern = Pattern
									.compile(
											"@[\u4e00-\u9fa5a-zA-Z0-9_]+",
											Pattern.CASE_INSENSITIVE);
							Matcher m = pattern.matcher(text);
							int start = 0;
							while (m.find(start)) {
								int end = m.end();
								final String hit = m.group();
								NoLineClickableSpan clickSpan = new NoLineClickableSpan(
										mContext, hit);
								style.setSpan(clickSpan, end - hit.length(), end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								start = end;
							}
							holder.tvSummary.setText(style);
							holder.tvSummary
									.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
											.getInstance_2());
						}else{
							if(holder.tvSummary.getVisibility() == View.VISIBLE){
								holder.tvSummary.setVisibility(View.GONE);
							}
						}
					holder.tvName.setText(item.mAuthor.mName);
					holder.tvName.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent toPaiTou = new Intent();
							toPaiTou.setClass(mContext, PaitouActivity.class);
							toPaiTou.putExtra("uid", item.mAuthor.mId);
							toPaiTou.putExtra("name", item.mAuthor.mName);
							startActivity(toPaiTou);
							UiUtils.LeftIn(mContext);
						}
					});
					if(!"".equals(item.mAuthor.mJob)&&!"".equals(item.mAuthor.mTrade)){
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					}else{
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					
					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.mTvText1.setText(item.mVote.mVote1);
					holder.mTvText2.setText(item.mVote.mVote2);
					holder.tvReplyCnt.setText(item.mReplyCnt);
					holder.tvSuportCnt.setText(item.mVote.mVote1Total +item.mVote.mVote2Total+"人参与投票");
					// Tags built from the topic id let startSurvey find this row's views with
					// findViewWithTag once an option is tapped.
					holder.mImageBut1.setTag(item.mTopicsId+SURVEY_IMAGE_BUT_1);
					holder.mImageBut2.setTag(item.mTopicsId+SURVEY_IMAGE_BUT_2);
					holder.mProgressBar1.setTag(item.mTopicsId+SURVEY_PROGRESSBAR_1);
					holder.mProgressBar2.setTag(item.mTopicsId+SURVEY_PROGRESSBAR_2);
					holder.mTvProportion1.setTag(item.mTopicsId+SURVEY_PROPORTION_1);
					holder.mTvProportion2.setTag(item.mTopicsId+SURVEY_PROPORTION_2);
					holder.tvReplyCnt.setTag(item.mTopicsId+SURVEY_REPLY_CNT);
					holder.tvSuportCnt.setTag(item.mTopicsId+SURVEY_SUPPORT);
					// Progress width is the window width minus twice the container's left padding,
					// for example 1080 - 2 × 30 = 1020. The shared field is then read by
					// setTextProgressBar.
					int paddingLeft = holder.mSurveyTextContent.getPaddingLeft();
					mMaxTextProgressWidth  = mWindowWidth - paddingLeft*2;
					// mVoted 0 means no vote yet: both options are enabled, results are hidden,
					// and a tap casts the vote.
					if(item.mVote.mVoted == 0){
						holder.mRlTextContent1.setEnabled(true);
						holder.mRlTextContent2.setEnabled(true);
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
						holder.mProgressBar1.setVisibility(View.GONE);
						holder.mProgressBar2.setVisibility(View.GONE);
						holder.mTvProportion1.setVisibility(View.GONE);
						holder.mTvProportion2.setVisibility(View.GONE);
						holder.mRlTextContent1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// isSurveyPic and the position must be set before startNetLink,
								// because it reads getP and startSurvey reads isSurveyPic.
								isSurveyPic = false;
								setP(pos);
								item.mVote.mVoted = 1;
								item.mVote.mVoteType = "text";
								startNetLink(item.mTopicsId+"", 1+"");
							}
						});
						holder.mRlTextContent2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								isSurveyPic = false;
								setP(pos);
								item.mVote.mVoted = 2;
								item.mVote.mVoteType = "text";
								startNetLink(item.mTopicsId+"", 2+"");
							}
						});
					}else{
						// Once voted, tapping either option opens TopicVoteActivity with a
						// TopicResult built from the item.
						holder.mRlTextContent1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								TopicResult itemEx = new TopicResult(item);
								Intent intent = new Intent();
								intent.setClass(mContext, TopicVoteActivity.class);
								intent.putExtra("topic", itemEx);
								startActivity(intent);
								UiUtils.LeftIn(mContext);
							}
						});
						holder.mRlTextContent2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								TopicResult itemEx = new TopicResult(item);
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
						// mVoted 1 highlights the first option; any other non-zero value
						// highlights the second.
						if(item.mVote.mVoted == 1){
							holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_1);
							holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
						}else{
							holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
							holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_2);
						}
						int vote1Total = item.mVote.mVote1Total;
						int vote2Total = item.mVote.mVote2Total;
						int totalCount = vote1Total
								+ vote2Total;
						// Sets the percentage labels and bar widths from the first option's total
						// and the sum of both totals.
						setTextProgressBar(vote1Total,totalCount, holder.mTvProportion1, holder.mTvProportion2, holder.mProgressBar1, holder.mProgressBar2);
					}
					holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mBottomReplyll.getVisibility() == View.GONE){
								mBottomReplyll.setVisibility(View.VISIBLE);
							}
							setTopic(item, pos);
							setP(pos);
							android.os.Handler handler = new android.os.Handler();
					        handler.postDelayed(new Runnable() {
					            @Override
					            public void run() {
					            	InputMethodManager imm = (InputMethodManager) mContext
					    			.getSystemService(Context.INPUT_METHOD_SERVICE);
					    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					            }
					        }, 200);
						}
					});
				}
			break;
			
			case VOTE_PIC:
				if(item.mPostTime.equals("发送中...") && item.mIsLocal){
					holder.tvPostTime
					.setText(item.mPostTime);
						if (item.mSummary != null
								&& item.mSummary.length() > 0) {
							if(holder.tvSummary.getVisibility() == View.GONE){
								holder.tvSummary.setVisibility(View.VISIBLE);
							}
							holder.tvSummary.setText(item.mSummary.toString()
									.trim());
						}else{
							if(holder.tvSummary.getVisibility() == View.VISIBLE){
								holder.tvSummary.setVisibility(View.GONE);
							}
						}
					holder.tvName.setText(item.mAuthor.mName);
					if(!"".equals(item.mAuthor.mJob)&&!"".equals(item.mAuthor.mTrade)){
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					}else{
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.mImageShow1.setTag(item.mVote.mVote1);
					imageLoader.displayImage("file://" + item.mVote.mVote1, holder.mImageShow1);
					holder.mImageShow2.setTag(item.mVote.mVote2);
					imageLoader.displayImage("file://" + item.mVote.mVote2, holder.mImageShow2);
					// The picture survey area is a square whose side is the window width.
					LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsLl.height = mWindowWidth;
					paramsLl.width = mWindowWidth;
					holder.mLlPicSurveyContent.setLayoutParams(paramsLl);
					holder.tvSuportCnt.setText(item.mVote.mVote1Total +item.mVote.mVote2Total+"人参与投票");
					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();
					holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mRlImageButContent1.setEnabled(false);
					holder.mRlImageButContent2.setEnabled(false);
					holder.mRlPicProgressContent1.setVisibility(View.GONE);
					holder.mRlPicProgressContent2.setVisibility(View.GONE);
					holder.tvReplyCnt.setText(item.mReplyCnt);
				
				}else{
					holder.tvPostTime
							.setText(CalendarUtil
									.getBrowsingHistoryTime(item.mPostTime));
						if (item.mSummary != null
								&& item.mSummary.length() > 0) {
							if(holder.tvSummary.getVisibility() == View.GONE){
								holder.tvSummary.setVisibility(View.VISIBLE);
							}
							holder.tvSummary.setText(item.mSummary.toString()
									.trim());
							CharSequence text = holder.tvSummary.getText();
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							Pattern pattern = Pattern
									.compile(
											"@[\u4e00-\u9fa5a-zA-Z0-9_]+",
											Pattern.CASE_INSENSITIVE);
							Matcher m = pattern.matcher(text);
							int start = 0;
							while (m.find(start)) {
								int end = m.end();
								final String hit = m.group();
								NoLineClickableSpan clickSpan = new NoLineClickableSpan(
										mContext, hit);
								style.setSpan(clickSpan, end - hit.length(), end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								start = end;
							}
							holder.tvSummary.setText(style);
							holder.tvSummary
									.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
											.getInstance_2());
						}else{
							if(holder.tvSummary.getVisibility() == View.VISIBLE){
								holder.tvSummary.setVisibility(View.GONE);
							}
						}
					holder.tvName.setText(item.mAuthor.mName);
					holder.tvName.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toPaiTou = new Intent();
							toPaiTou.setClass(mContext, PaitouActivity.class);
							toPaiTou.putExtra("uid", item.mAuthor.mId);
							toPaiTou.putExtra("name", item.mAuthor.mName);
							startActivity(toPaiTou);
							UiUtils.LeftIn(mContext);
						}
					});
					if(!"".equals(item.mAuthor.mJob)&&!"".equals(item.mAuthor.mTrade)){
						holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
						holder.mTvJob.setText(item.mAuthor.mJob);
						holder.mTvTrade.setText(item.mAuthor.mTrade);
					}else{
						holder.mLlTradeAndJob.setVisibility(View.GONE);
					}
					holder.mAvatar.setTag(item.mAuthor.mAvatar);
					imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
					holder.mImageShow1.setTag(item.mVote.mVote1);
					// For a posted picture vote, mVote1 and mVote2 are passed to the loader
					// unchanged.
					imageLoader.displayImage(item.mVote.mVote1, holder.mImageShow1);
					holder.mImageShow2.setTag(item.mVote.mVote2);
					imageLoader.displayImage(item.mVote.mVote2, holder.mImageShow2);
					LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsLl.height = mWindowWidth;
					paramsLl.width = mWindowWidth;
					holder.mLlPicSurveyContent.setLayoutParams(paramsLl);
					holder.tvSuportCnt.setText(item.mVote.mVote1Total +item.mVote.mVote2Total+"人参与投票");
					holder.tvSuportCnt.setTag(item.mTopicsId+SURVEY_SUPPORT);
					holder.tvReplyCnt.setTag(item.mTopicsId+SURVEY_REPLY_CNT);
					holder.mProgressBar1.setTag(item.mTopicsId+SURVEY_PROGRESSBAR_1);
					holder.mProgressBar2.setTag(item.mTopicsId+SURVEY_PROGRESSBAR_2);
					holder.mTvProportion1.setTag(item.mTopicsId+SURVEY_PROPORTION_1);
					holder.mTvProportion2.setTag(item.mTopicsId+SURVEY_PROPORTION_2);
					holder.mRlPicProgressContent1.setTag(item.mTopicsId+SURVEY_RL_PIC_PROGRESS_1);
					holder.mRlPicProgressContent2.setTag(item.mTopicsId+SURVEY_RL_PIC_PROGRESS_2);
					holder.mImageBut1.setTag(item.mTopicsId+SURVEY_IMAGE_BUT_1);
					holder.mImageBut2.setTag(item.mTopicsId+SURVEY_IMAGE_BUT_2);
					// Not voted: both picture buttons are live, result bars are hidden, and color
					// filters left by a recycled row are cleared.
					if(item.mVote.mVoted == 0){
						holder.mRlImageButContent1.setEnabled(true);
						holder.mRlImageButContent2.setEnabled(true);
						holder.mRlPicProgressContent1.setVisibility(View.GONE);
						holder.mRlPicProgressContent2.setVisibility(View.GONE);
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
						holder.mRlImageButContent1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								setP(pos);
								isSurveyPic = true;
								item.mVote.mVoteType = "pic";
								item.mVote.mVoted = 1;
								startNetLink(item.mTopicsId+"", 1+"");
							}
						});
						holder.mRlImageButContent2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								isSurveyPic = true;
								setP(pos);
								item.mVote.mVoteType = "pic";
								item.mVote.mVoted = 2;
								startNetLink(item.mTopicsId+"", 2+"");
							}
						});
						holder.mImageShow1.clearColorFilter();
						holder.mImageShow2.clearColorFilter();
					}else{
						holder.mRlImageButContent1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								TopicResult itemEx = new TopicResult(item);
								Intent intent = new Intent();
								intent.setClass(mContext, TopicVoteActivity.class);
								intent.putExtra("topic", itemEx);
								startActivity(intent);
								UiUtils.LeftIn(mContext);
							}
						});
						holder.mRlImageButContent2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								TopicResult itemEx = new TopicResult(item);
								Intent intent = new Intent();
								intent.setClass(mContext, TopicVoteActivity.class);
								intent.putExtra("topic", itemEx);
								startActivity(intent);
								UiUtils.LeftIn(mContext);
							}
						});
						holder.mRlPicProgressContent1.setVisibility(View.VISIBLE);
						holder.mRlPicProgressContent2.setVisibility(View.VISIBLE);
						if(item.mVote.mVoted == 1){
							holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
							holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_normal);
						}else{
							holder.mImageBut1.setImageResource(R.drawable.topic_survey_pic_normal);
							holder.mImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
						}
						int vote1Total = item.mVote.mVote1Total;
						int vote2Total = item.mVote.mVote2Total;
						int totalCount = vote1Total
								+ vote2Total;
						setPicProgressBar(vote1Total,totalCount, holder.mTvProportion1, holder.mTvProportion2, holder.mProgressBar1, holder.mProgressBar2);
						// After voting, both pictures are darkened by multiplying them with the
						// after_vote_bg color; the not-voted branch clears this again.
						holder.mImageShow1.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
						holder.mImageShow2.setColorFilter(getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
					}
					holder.tvReplyCnt.setText(item.mReplyCnt);
					holder.tvReplyCnt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mBottomReplyll.getVisibility() == View.GONE){
								mBottomReplyll.setVisibility(View.VISIBLE);
							}
							setTopic(item, pos);
							setP(pos);
							android.os.Handler handler = new android.os.Handler();
					        handler.postDelayed(new Runnable() {
					            public void run() {
					            	InputMethodManager imm = (InputMethodManager) mContext
					    					.getSystemService(Context.INPUT_METHOD_SERVICE);
					    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					            }
					        }, 200);
						}
					});
				}
				
				break;
			
			}

			return convertView;
		}

		/**
		 * Support button handler bound to one row's views and list position, so a tap updates that
		 * row at once and then sends the request.
		 */
		class AgreeClick implements OnClickListener {
			private View rlSupport;
			private ImageView ivSupport;
			private TextView tvSupportCnt;
			private int pos;

			public AgreeClick() {
				super();
			}

			public AgreeClick(View rlSupport, ImageView ivSupport,
					TextView tvSupportCnt, int pos) {
				super();
				this.rlSupport = rlSupport;
				this.ivSupport = ivSupport;
				this.tvSupportCnt = tvSupportCnt;
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				// The item is read from mContentData by the position captured when the row was
				// bound.
				TopicsListItem itemt = mContentData.get(pos);
				boolean isSelf = false;
				// A user cannot support their own topic; that case only shows a toast.
				if (LorvotraApplication.getInstance().getUserLoginResult().mUid == itemt.mAuthor.mId) {
					isSelf = true;
				} else {
					isSelf = false;
				}
				if (!isSelf) {
					// The row is updated before the request: the button is disabled, the count
					// goes up and the icon is filled. The action 40 response is only logged.
					rlSupport.setEnabled(false);
					itemt.mSupportCnt++;
					itemt.mSupported = 1;
					ivSupport.setImageResource(R.drawable.icon_support_ed);
					mContentData.set(pos, itemt);
					tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
					// The current user is put at the head of the supporter list, with fields taken
					// from the login result.
					ArrayList<UserListItem> dataList = itemt.mUsers;
					UserListItem userListItem = new UserListItem();
					userListItem.mAvatar = UserLoginResult.get(mContext).mAvatar;
					userListItem.mId = LorvotraApplication.getInstance()
							.getUserLoginResult().mId;
					userListItem.mUserName = LorvotraApplication.getInstance()
							.getUserLoginResult().mName;
					userListItem.mSex = LorvotraApplication.getInstance()
							.getUserLoginResult().mSex;
					userListItem.mJob = LorvotraApplication.getInstance()
							.getUserLoginResult().mJobName;
					userListItem.mTrade = LorvotraApplication.getInstance()
							.getUserLoginResult().mTradeName;
					userListItem.type = 0;
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String strTime = formatter.format(curDate);
					userListItem.mSupportTime = strTime;
					// Type 1 entries mark the end of the shown supporters. With 8 users and no
					// marker, adding makes 9; index 8 is removed and a marker is added, leaving 8
					// users plus the marker. With a marker already at index 8, adding pushes it to
					// index 9, and removing index 8 drops the oldest user.
					boolean isHasOne = false;
					for (int i = 0; i < dataList.size(); i++) {
						UserListItem item = dataList.get(i);
						if (item.type == 1) {
							isHasOne = true;
						}
					}
					dataList.add(0, userListItem);
					if (isHasOne) {
						if (dataList.size() > 8) {
							dataList.remove(8);
						}
					} else {
						if (dataList.size() > 8) {
							dataList.remove(8);
							UserListItem item = new UserListItem();
							item.type = 1;
							dataList.add(8, item);
						}
					}
					itemt.mUsers = dataList;
					// Re-binding the rows rebuilds the supporter grid from the updated mUsers.
					mAdapter.notifyDataSetChanged();
					// The request carries the login token, the topic id and type, and 0; action 40
					// sends its result to the requestAction == 40 branch.
					TopicSupport object = AppModelBuilder.buildTopicSupport(
							LorvotraApplication.getInstance().getUserLoginResult().mToken,
							itemt.mTopicsId, itemt.mType, 0);
					object.mIsSupportTopic = true;
					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 40;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet, VideoHotActivity.this);
				} else {
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
				}

			}

		}

		private void addTagView(RelativeLayout mImageRootLayout,
				TopicsListItem item) {
			// Local items carry tags only as a JSON string. While mTags is empty, each entry is
			// parsed and appended to mTags; a malformed string is logged, and tags parsed before
			// the error are kept.
			if (item.mIsLocal && item.mTags.isEmpty()) {
				try {
					JSONArray jsonArray = new JSONArray(item.mTagsStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject infoObject = jsonArray.getJSONObject(i);
						TagInfo tagInfo = new TagInfo().getInstance(infoObject);
						item.mTags.add(tagInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Removes from this row's image layout any TagView the adapter added earlier, so a
			// recycled row does not keep the previous item's tags.
			for (TagView tagView : tagViews) {
				mImageRootLayout.removeView(tagView);
			}
			for (TagInfo _tagView : item.mTags) {
				TagView ltv = null;
				// Both coordinates are scaled by the display width, because the tag area is a
				// square of that width. On a 1080-pixel screen, pic_x 0.5 and pic_y 0.25 give the
				// point (540, 270).
				double pointX = _tagView.pic_x * Constants.displayWidth;
				double pointY = _tagView.pic_y * Constants.displayWidth;
				switch (_tagView.direct) {
				// A right tag ends at the point: its left edge is the point minus the tag width
				// plus 15 × scale. At scale 3, with a width of 200 and x 540, it is 540 - 200 + 45
				// = 385.
				case Right:
					ltv = new TagViewRight(mContext, null);
					_tagView.leftMargin = (int) (pointX
							- getTagViewWidth(_tagView.bname) + 15 * Constants.scale);
					Log.e("tagDebug", "tagInfo.bname:" + _tagView.bname + "   tagInfo.leftMargin:"
							+ _tagView.leftMargin + "pointX" + pointX);
					_tagView.topMargin = (int) (pointY - 15 * Constants.scale);
					_tagView.rightMargin = 0;
					_tagView.bottomMargin = 0;
					break;
				// A left tag starts 15 × scale to the left of the point and 15 × scale above it.
				case Left:
					ltv = new TagViewLeft(mContext, null);
					_tagView.leftMargin = (int) (pointX - 15 * Constants.scale);
					_tagView.topMargin = (int) (pointY - 15 * Constants.scale);
					_tagView.rightMargin = 0;
					_tagView.bottomMargin = 0;
					break;
				}
				Log.e(TAG, "11 tagInfo.pic_x:" + _tagView.pic_x);
				Log.e(TAG, "tagInfo.pic_y:" + _tagView.pic_y);
				// Keeps the tag inside the square: a left margin of 950 with a 200-pixel tag on a
				// 1080-pixel screen is reduced to 880, and a negative margin becomes 0.
				if (_tagView.leftMargin < 0) {
					_tagView.leftMargin = 0;
				} else if (_tagView.leftMargin + getTagViewWidth(_tagView.bname) > Constants.displayWidth) {
					_tagView.leftMargin = (int) (Constants.displayWidth - getTagViewWidth(_tagView.bname));
				}

				// The same vertical clamp, with get16To9 (the display width) as the bottom edge.
				if (_tagView.topMargin < 0) {
					_tagView.topMargin = 0;
				} else if (_tagView.topMargin + getTagViewHeight(_tagView.bname) > get16To9()) {
					_tagView.topMargin = (int) (get16To9() - getTagViewHeight(_tagView.bname));
				}

				ltv.setData(_tagView);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(_tagView.leftMargin, _tagView.topMargin,
						_tagView.rightMargin, _tagView.bottomMargin);
				mImageRootLayout.addView(ltv, param);
				// Recorded so that the next addTagView call can take the tag off its row again.
				tagViews.add(ltv);
			}
		}

		private int get16To9() {
			// Returns the display width; addTagView uses it as the height of the tag area.
			int height = Constants.displayWidth;
			return height;
		}

		private float getTagViewHeight(String text) {
			// Every tag counts as 30 × scale high, whatever its text.
			float viewHeight = 30 * Constants.scale;
			Log.e(TAG, "viewHeight:" + viewHeight);
			return viewHeight;
		}

		private float getTagViewWidth(String text) {
			// The width is the text width at 12 × scale plus 46 × scale of padding; 60 pixels of
			// text at scale 2 give 60 + 92 = 152.
			float viewSize = NormalUtils.GetTextWidth(text, TEXTSIZE
					* Constants.scale);
			Log.e(TAG, "getDirection viewSize:" + viewSize);
			float viewWidth = viewSize + 46 * Constants.scale;
			Log.e(TAG, "viewWidth:" + viewWidth);
			return viewWidth;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Reads the item through the adapter view, so any header rows the list adds do not shift
		// the position.
		final TopicsListItem item = (TopicsListItem) adapter
				.getItemAtPosition(position);
		// hasImage 2 or 3 and local unsent items do not open. mType 8 opens Topic8Activity, mType
		// 9 opens TopicVoteActivity, and other types open TopicActivity.
		if (item.hasImage != 2 && item.hasImage != 3 && !item.mIsLocal) {
			TopicResult itemEx = new TopicResult(item);
			Intent intent = new Intent();
			if (itemEx.mType == 8) {
				intent.setClass(mContext, Topic8Activity.class);
			} else if(itemEx.mType == 9){
				intent.setClass(mContext, TopicVoteActivity.class);
			}else{
				intent.setClass(mContext, TopicActivity.class);
			}
			intent.putExtra("topic", itemEx);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		// isFirst lets only one load-more run at a time. switchToContentView sets it again after a
		// load-more page arrives; it is also set again when no request is made or it fails.
		if (isFirst) {
			isFirst = false;
			// A page is requested only when some data already exists, in the proxy or in the list;
			// otherwise the gate reopens at once.
			if (mTopicsListRequestProxy.getData().size() > 0
					|| mContentData.size() > 0) {
				mTopicsListRequestProxy
						.requestMoreInfo(5);
			} else {
				isFirst = true;
			}
		}

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh asks for the first page again; the answer goes through
		// onSuccess(boolean) with isLoadMore false.
		mTopicsListRequestProxy
				.requestRefreshInfo(5);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from a started screen triggers a refresh with the list's refreshing header
		// and scrolls back to the top.
		if (resultCode == 2) {
			mListView.onRefreshing(7);
			mListView.setSelection(0);
			onRefresh();
		}
	}

	/**
	 * Removes a topic that was deleted elsewhere, matched with equals against the broadcast topic,
	 * and re-binds the list.
	 */
	public class TweetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.lorvotra.topic.action.DELETE_TOPIC".equals(action)) {
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				// Removing through the iterator avoids a ConcurrentModificationException and
				// removes every equal entry, not just the first.
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove();
					}
				}
				mAdapter.refreshData(mContentData);
				return;
			}

		}

	}

	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket,
			Object extra) {

		// Vote response. On success the result views found by startSurvey are revealed; for a
		// picture vote that is the two progress containers, otherwise the bars and percentage
		// labels.
		if (requestAction == 272) {
			if (dataPacket.errCode == 0) {
				int pos = mAdapter.getP();
				if(isSurveyPic){
					mSurveyLlPicProgress1.setVisibility(View.VISIBLE);
					mSurveyLlPicProgress2.setVisibility(View.VISIBLE);
				}else{
					mSurveyProgressBar1.setVisibility(View.VISIBLE);
					mSurveyProgressBar2.setVisibility(View.VISIBLE);
					mSurveyProportion1.setVisibility(View.VISIBLE);
					mSurveyProportion2.setVisibility(View.VISIBLE);
				}
				Log.e("support", "投票成功");
			} else {
				Log.e("support", "投票失败");
				// A refused vote shows a failure alert, and the rollback runs from the timer
				// below.
				if (mPDialog != null) {
					mPDialog.setTitleText("投票失败")
							.changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							// After a refused vote, the totals and the voted mark are rolled back,
							// one second after the alert appears.
							int pos = mAdapter.getP();
							TopicsListItem item = mContentData.get(pos);
							item.mVote.undoVote();
							mAdapter.refreshData(mContentData);
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
			}
			// Rows are re-bound after both outcomes, so they show the item's current vote state.
			mAdapter.refreshData(mContentData);
		} else if(requestAction == 40){
			if (dataPacket.errCode == 0) {
				Log.e("support", "赞成功");
			} else {
				Log.e("support", "赞失败");
			}
		} else if (requestAction == 48) {
			// Reply accepted: after 1 s the dialog shows success, and 0.6 s later the input is
			// cleared, the box is hidden and the keyboard is closed 200 ms after that, about 1.8 s
			// in total.
			if (dataPacket.errCode == 0) {
				new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText("发送成功!").changeAlertType(
									2);
							mPDialog.showCancelButton(false);
							
							new CountDownTimer(600, 200) {
								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {
									// runOnUiThread ensures the view changes run on the main
									// thread.
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											android.os.Handler handler = new android.os.Handler();
									        handler.postDelayed(new Runnable() {
									            public void run() {
									            	InputUtil.HideKeyboard(mReplyET);
									            }
									        }, 200);
											if (mPDialog != null
													&& mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
											mReplyET.clearFocus();
											mReplyET.setText("");
											mReplyOk.setEnabled(false);
											mReplyET.setHint(getResources()
													.getString(
															R.string.reply_hint));
											if(mBottomReplyll.getVisibility() == View.VISIBLE){
												mBottomReplyll.setVisibility(View.GONE);
											}								
										}
									});
								}
							}.start();
						}
					}
				}.start();
			} else {
				// Reply rejected: after 0.6 s the dialog shows the server message; 1 s later the
				// count goes back down, and the send button and keyboard return with the text kept
				// so the user can send again.
				new CountDownTimer(600, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
							new CountDownTimer(1000, 200) {

								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											int pos = mAdapter.getP();
											TopicsListItem item = mContentData.get(pos);
											int replyCount = Integer.parseInt(item.mReplyCnt);
											item.mReplyCnt = String.valueOf(replyCount-1);
											// only vote items tag their reply counter, so the lookup may find nothing
											if (mSurveyReplyCnt != null) {
												mSurveyReplyCnt.setText(item.mReplyCnt);
											}
											mReplyET.requestFocus();
											mReplyOk.setEnabled(true);
											android.os.Handler handler = new android.os.Handler();
									        handler.postDelayed(new Runnable() {
									            public void run() {
									            	InputUtil.ShowKeyboard(mReplyET);
									            }
									        }, 200);
											if(mPDialog != null&&mPDialog.isShowing()){
												mPDialog.dismiss();
											}
										}
									});
								}
							}.start();
						}
					}
				}.start();
			}
		}

	}

	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extraStatus) {
		// Vote failures get feedback here and a failed reply is rolled back; other failed
		// requests are silent.
		if(requestAction == 272 && mPDialog!=null){
			// A failed vote request shows an alert that closes after 1 s.
			mPDialog.setTitleText("网络不给力-----")
			.changeAlertType(1);
			mPDialog.show();
			mPDialog.setCancelable(false);
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}
				@Override
				public void onFinish() {
					if(mPDialog!=null&&mPDialog.isShowing()){
						mPDialog.dismiss();
					}
					
				}
			}.start();
		} else if (requestAction == 48) {
			// A failed reply request lowers the count raised by the send button and closes the
			// progress dialog, on the main thread.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					int pos = mAdapter.getP();
					TopicsListItem item = mContentData.get(pos);
					item.mReplyCnt = String.valueOf(Integer.parseInt(item.mReplyCnt)-1);
					if (mSurveyReplyCnt != null) {
						mSurveyReplyCnt.setText(item.mReplyCnt);
					}
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Parse failures of support, reply and vote responses are ignored.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extraStatus) {
		
	}
	
	/**
	 * Listener for a row thumbnail: it keeps the image invisible while loading, and on completion
	 * shows it and adds click and long-press handlers that use the row's item and image layout.
	 */
	private class TopicImageLoadingListener extends SimpleImageLoadingListener {
		private ImageView imageView;
		private RelativeLayout root;
		private TopicsListItem item;

		public TopicImageLoadingListener() {
			super();
		}

		public TopicImageLoadingListener(ImageView imageView,
				RelativeLayout root, TopicsListItem item) {
			super();
			this.imageView = imageView;
			this.root = root;
			this.item = item;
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
			// INVISIBLE keeps the image's space while loading; it becomes visible again here.
			if (view.getVisibility() == View.INVISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a loaded image opens the topic unless hasImage is 2 or 3; mType 8
					// goes to Topic8Activity and everything else to TopicActivity.
					if (item.hasImage != 2
							&& item.hasImage != 3) {
						TopicResult itemEx = new TopicResult(item);
						Intent intent = new Intent();
						if (itemEx.mType == 8) {
							intent.setClass(mContext, Topic8Activity.class);
						} else {
							intent.setClass(mContext, TopicActivity.class);
						}
						intent.putExtra("topic", itemEx);
						startActivity(intent);
						UiUtils.LeftIn(mContext);
					}
				}
			});

			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// Long-press snapshots the whole image layout, tags included, to a JPEG, then
					// offers the save dialog unless one is already open. Returning true consumes
					// the press, so no click follows.
					if(item.hasImage != 2 && item.hasImage != 3 && !"".equals(item.mPic)){
						saveImageAndFinish(root);
						if(!HGSaveDlg.hasDlg((Activity)mContext))
					     {
					   	    mTopicsListItem = item;
							// This activity handles both dialog buttons, through onAlertDlgClicked
							// and onAlertDlgShareClicked.
							mDlg = HGSaveDlg.showDlg("保存到手机",(Activity)mContext,0,VideoHotActivity.this,VideoHotActivity.this);
					     }
					}
					return true;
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
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Path of the last image snapshot, written by saveImageAndFinish and read by both dialog
	 * handlers; mHandler resets it after a save result.
	 */
	private String tmpPath = "";
	private HGSaveDlg mDlg;

	/**
	 * Created on the main thread, so messages from the save thread show their toasts on the UI.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DL_IMAGE_SUCCESS:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_DL_IMAGE_FAILED:
				Toast.makeText(mContext,
						getResources().getString(R.string.saved_faild),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			tmpPath = "";
		}
	};

	/**
	 * Asks the media scanner to index one saved file: it connects when built, scans once connected
	 * and disconnects when the scan is done. Being static, it keeps no implicit reference to the
	 * activity.
	 */
	private static class MediaScannerNotifier implements
			MediaScannerConnectionClient {
		private MediaScannerConnection mConnection;

		private File mFile;

		public MediaScannerNotifier(Context context, File f) {
			mFile = f;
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
	 * The save button works off the UI thread: it watermarks the snapshot with the author name,
	 * writes it back over tmpPath, and copies it into the album folder under the same file name.
	 * On success it posts MSG_DL_IMAGE_SUCCESS and starts a media scan; otherwise it posts
	 * MSG_DL_IMAGE_FAILED.
	 */
	@Override
	public void onAlertDlgClicked(boolean btnLeftPressed, int btnFlag) {
		if (btnLeftPressed) {
			new Thread() {
				public void run() {
					File file = FileUtil.createFile(Constants.CACHEPATH
							+ "/示例相册/", FileUtil.getFileName(tmpPath));
					boolean res = false;
					File aFile = new File(tmpPath);
					if (aFile.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						Bitmap bmp = BitmapFactory.decodeFile(tmpPath);
						bmp = ImageUtils.recycleBitmap(bmp);
						bmp = ImageUtils.watermarkBitmap(bmp,
								mTopicsListItem.mAuthor.mName, mContext, opts);
						saveDrawableToCache(bmp, tmpPath);
						res = FileHelper.copyFile(aFile, file.getAbsolutePath());
					}
					if (res) {
						Message msg = Message.obtain();
						String folderPath = Constants.CACHEPATH + "/示例相册/文件夹";
						msg.obj = folderPath;
						msg.what = MSG_DL_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);
						new MediaScannerNotifier(mContext, file);
					} else
						mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
				}
			}.start();
		}
		// The dialog reference is dropped whichever button was pressed.
		mDlg = null;
	}

	@Override
	public void onAlertDlgShareClicked(boolean btnLeftPressed, int btnFlag) {
		// Share watermarks the snapshot on the UI thread, overwrites the file at tmpPath, and
		// opens the share popup at the bottom of rootView with a TopicResult pointing at that
		// file.
		if (btnLeftPressed) {
			AppModel.TopicResult mTopic = new AppModel.TopicResult();
			mTopic.mPic = tmpPath;
			BitmapFactory.Options opts =  new BitmapFactory.Options();
			Bitmap bmp = BitmapFactory.decodeFile(mTopic.mPic);
		    bmp = ImageUtils.recycleBitmap(bmp);
		    bmp = ImageUtils.watermarkBitmap(bmp,mTopicsListItem.mAuthor.mName,mContext,opts);
			saveDrawableToCache(bmp,mTopic.mPic);
			CustomListViewShareImagePopupWindow popupWindow = new CustomListViewShareImagePopupWindow((Activity) mContext, mTopic);
		    popupWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void saveImageAndFinish(RelativeLayout mRelativeLayout) {
		// The bitmap is captured now, but the file is written in a posted Runnable, and tmpPath is
		// set only after the write, so the path never names a file that does not exist yet.
		final Bitmap croppedImage = getLayoutBitmap(mRelativeLayout);
		// The file name is the current time in milliseconds followed by "topic.jpg", so repeated
		// long-presses produce new files.
		final String cropPath = getFilePath(Constants.CACHEPATH + "/示例相册/",
				System.currentTimeMillis() + "topic.jpg").getAbsolutePath();
		Log.e("save", "cropPath:" + cropPath);
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				saveDrawableToCache(croppedImage, cropPath);
				tmpPath = cropPath;
				
			}
		});
	}

	public File getFilePath(String dirPath, String fileName) {

		File file = null;
		// The directory is created first; dirPath must end with a separator, because the name is
		// joined by plain string concatenation.
		makeRootDirectory(dirPath);
		try {
			file = new File(dirPath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last folder level, and any failure is ignored.
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	public Bitmap getLayoutBitmap(View v) {
		// Measures the view with no size limits and lays it out at (0, 0) at that size before
		// building the drawing cache. The returned bitmap is the view's own cache, not a copy.
		v.invalidate();
		v.setDrawingCacheEnabled(true);
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		final Bitmap bitmap = v.getDrawingCache();
		return bitmap;
	}

	private void saveDrawableToCache(Bitmap bitmap, String filename) {
		try {
			File file = new File(filename);
			file.createNewFile();
			OutputStream outStream = null;
			outStream = new FileOutputStream(file);
			// Writes JPEG at quality 100 over any existing file; an IOException is only logged.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set in initData from the display metrics and read by the vote layouts and setPicProgressBar.
	 */
	public int mWindowWidth;
	/**
	 * 设置进度条
	 * @param vote1Total
	 * @param totalCount
	 * @param mTvProportion1
	 * @param mTvProportion2
	 * @param passedProgressBar1
	 * @param passedProgressBar2
	 */
	private void setPicProgressBar(int vote1Total,int totalCount,TextView mTvProportion1,TextView mTvProportion2,View passedProgressBar1,View passedProgressBar2){
		double vote1p,vote2p;
		int vote1Porprocent,vote2Porprocent;
		// With no votes, both labels read 0% and both bars get zero height.
		if(totalCount == 0){
			vote1p = vote2p = vote1Porprocent = vote2Porprocent = 0;
		}else{
			vote1p = (double) (vote1Total) / (double) (totalCount);
			vote2p = 1 - vote1p;
			vote1Porprocent =(int)(vote1p*100);
			// The second share is 100 minus the first, so the two add up to 100 after truncation:
			// 1 of 3 gives 33% and 67%.
			vote2Porprocent =100- vote1Porprocent;
		}
		mTvProportion1.setText(vote1Porprocent+"%");
		mTvProportion2.setText(vote2Porprocent+"%");
		// Vertical bars grow from the bottom up to three quarters of the window width. With 3 of 4
		// votes on a 1080-pixel screen, the maximum is 810, and the bars are 607 and 202 pixels
		// high.
		int maxProgressH = mWindowWidth*3/4;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.width = 12;
		params1.height =(int) (maxProgressH * vote1p);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		passedProgressBar1.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.width = 12;
		params2.height =(int) (maxProgressH * vote2p);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		passedProgressBar2.setLayoutParams(params2);
		RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Each label is pushed above its bar by the bar height plus 8 pixels of bottom padding.
		mTvProportion1.setPadding(10, 0, 0, (int) (maxProgressH * vote1p)+8);
		mTvProportion1.setLayoutParams(paramsTv1);
		RelativeLayout.LayoutParams paramsTv2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTvProportion2.setPadding(10, 0, 0, (int) (maxProgressH * vote2p)+8);
		mTvProportion2.setLayoutParams(paramsTv2);
	}
	/**
	 * Set while binding a text vote row from the window width and container padding, then used as
	 * the full bar length.
	 */
	public int mMaxTextProgressWidth;
	
	private void setTextProgressBar(int vote1Total,int totalCount, TextView mTvCount1,
			TextView mTvCount2, View pb1, View pb2) {
		Log.e("surveyTag", vote1Total+"-------"+totalCount+"--");
		double vote1p,vote2p;
		int vote1Porprocent,vote2Porprocent;
		if(totalCount == 0){
			vote1p = vote2p = vote1Porprocent = vote2Porprocent = 0;
		}else{
			vote1p = (double) (vote1Total) / (double) (totalCount);
			vote2p = 1 - vote1p;
			vote1Porprocent = (int)(vote1p*100);
			vote2Porprocent =100-vote1Porprocent;
		}
		mTvCount1.setText(vote1Porprocent + "%");
		mTvCount2.setText(vote2Porprocent + "%");
		// Horizontal bars fill the parent's height, and their width is the full length times the
		// share: 1 of 4 votes with a length of 1020 gives 255 and 765 pixels.
		int maxProgressH = mMaxTextProgressWidth;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.width = (int) (maxProgressH * vote1p);
		pb1.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT); 
		params2.width = (int) (maxProgressH * vote2p);
		pb2.setLayoutParams(params2);
	}
	/**
	 * 投票：更新界面并发送请求
	 * @param topicNum
	 * @param voteId
	 */
	private void startNetLink(String topicNum, String voteId){
		// Uses the position the click stored with setP, updates the row at once through
		// startSurvey, and then sends action 272 with the topic id and option "1" or "2".
		int pos = mAdapter.getP();
		Log.e("surveyTag", pos+"-----position");
		TopicsListItem item = mContentData.get(pos);
		startSurvey(topicNum,item,voteId);
		BaseRequestPacket packet = new BaseRequestPacket();
		UpdataSurvey object = AppModelBuilder.buildUpdataSurvey(LorvotraApplication.getInstance().getUserLoginResult().mToken, topicNum,voteId);
		packet.object =object;
		packet.action = 272;
		mClientEngine.httpGetRequestEx(packet,this);
	}
	/**
	 * 等待网络连接过程中的配置
	 * @param topicNum
	 * @param passedItem
	 * @param voteId
	 */
	private void startSurvey(String topicNum,TopicsListItem passedItem,String voteId){
		// findViewWithTag searches only rows attached to the list, so the voted row must be on
		// screen when the click arrives.
		mSurvevySupport =(TextView)mListView.findViewWithTag(topicNum+SURVEY_SUPPORT);
		mSurveyProportion1 =(TextView)mListView.findViewWithTag(topicNum+SURVEY_PROPORTION_1);
		mSurveyProportion2 =(TextView)mListView.findViewWithTag(topicNum+SURVEY_PROPORTION_2);
		mSurveyProgressBar1 =(View)mListView.findViewWithTag(topicNum+SURVEY_PROGRESSBAR_1);
		mSurveyProgressBar2 =(View)mListView.findViewWithTag(topicNum+SURVEY_PROGRESSBAR_2);
		mVoteImageBut1 =(ImageView)mListView.findViewWithTag(topicNum+SURVEY_IMAGE_BUT_1);
		mVoteImageBut2 =(ImageView)mListView.findViewWithTag(topicNum+SURVEY_IMAGE_BUT_2);
		// The vote total goes up by one right away, and the counter shows it before the server
		// answers.
		passedItem.mVote.mVoteTotal = passedItem.mVote.mVoteTotal+1;
		mSurvevySupport.setText(passedItem.mVote.mVoteTotal+"人参与投票");
		if(isSurveyPic){
			mSurveyLlPicProgress1 = (View)mListView.findViewWithTag(topicNum+SURVEY_RL_PIC_PROGRESS_1);
			mSurveyLlPicProgress2 = (View)mListView.findViewWithTag(topicNum+SURVEY_RL_PIC_PROGRESS_2);
			// The option arrives as the string "1" or "2"; that option's total goes up, and the
			// bars are recomputed from the first option's total and mVoteTotal.
			if(voteId.equals(1+"")){
				passedItem.mVote.mVoted = 1;
				passedItem.mVote.mVote1Total = passedItem.mVote.mVote1Total +1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_pic_1);
				setPicProgressBar(passedItem.mVote.mVote1Total,passedItem.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);
			}else if(voteId.equals(2+"")){
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_pic_2);
				passedItem.mVote.mVoted = 2;
				passedItem.mVote.mVote2Total = passedItem.mVote.mVote2Total +1;
				setPicProgressBar(passedItem.mVote.mVote1Total,passedItem.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);
			}
		}else{
			if(voteId.equals(1+"")){
				passedItem.mVote.mVoted = 1;
				passedItem.mVote.mVote1Total = passedItem.mVote.mVote1Total +1;
				mVoteImageBut1.setImageResource(R.drawable.topic_survey_text_1);
				setTextProgressBar(passedItem.mVote.mVote1Total,passedItem.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);
			}else if(voteId.equals(2+"")){
				passedItem.mVote.mVoted = 2;
				passedItem.mVote.mVote2Total = passedItem.mVote.mVote2Total +1;
				mVoteImageBut2.setImageResource(R.drawable.topic_survey_text_2);
				setTextProgressBar(passedItem.mVote.mVote1Total,passedItem.mVote.mVoteTotal, mSurveyProportion1, mSurveyProportion2, mSurveyProgressBar1, mSurveyProgressBar2);
			}
		}
		// Re-binding the rows afterwards makes them reflect the updated mVoted and totals.
		mAdapter.refreshData(mContentData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press, not an auto-repeat, closes the screen with the right-in
		// transition.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0){
			finish();
			UiUtils.rightIn(mContext);
		}
		return false;
	}
	
	public void onRefreshing(int dialogType) {
		// Does nothing before initData has created the proxy; otherwise it requests a refresh of
		// the given type and shows the spinner.
		if (mTopicsListRequestProxy != null) {
			mTopicsListRequestProxy.requestRefreshInfo(dialogType);
			switchToLoadView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The failure view's retry button reloads the first page with the loading view.
		case R.id.image_fail:
			onRefreshing(5);
			break;
		default:
			break;
		}

	}

}
