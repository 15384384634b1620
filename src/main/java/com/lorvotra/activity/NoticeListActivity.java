/*
 * Shows the signed-in user's notices (replies, mentions, likes and survey votes) in a
 * pull-to-refresh list, and lets the user reply to a notice, delete one notice or clear them all.
 * Paging goes through NoticeListRequestProxy, which calls back onSuccess(boolean) or
 * onRequestFailure(boolean); switchToContentView then merges the page into mContentData, which the
 * adapter reads by reference. Reply, delete and clear-all requests go through ClientEngine with
 * action codes 48, 325 and 38, and their results come back through onSuccess(int, ...) or
 * onRequestFailure(int, ...), where timed steps drive the shared progress dialog. Long-pressing a
 * row opens a popup that records the target row in the adapter's p or in mDelectPosition before
 * the request is sent.
 */
package com.lorvotra.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem.NoticeListItem;
import com.lorvotra.model.AppListItem.TheyAllSupportMeItem;
import com.lorvotra.model.AppListItem.TheyAllVoteToMe;
import com.lorvotra.model.AppModel.DelAllNotice;
import com.lorvotra.model.AppModel.NoticListDelectItem;
import com.lorvotra.model.AppModel.TopicCreateReply;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.NoticeListRequestProxy;
import com.lorvotra.network.proxy.NoticeListRequestProxy.IRequestResult;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements
		IRequestResult, IRequestDataPacketCallback, OnRefreshListener,
		OnLoadMoreListener, OnClickListener {

	public static final String TAG = "notice";
	// 回复Type
	private static final int REPLY_TYPE = 0;
	// AT
	private static final int AT_TYPE = 1;
	// 赞
	private static final int SUPPORT_TYPE = 2;
	/**
	 * View type 3. getItemViewType maps a notice whose mHasImage is 2 to this type, and the
	 * adapter draws it as the "look at older notices" row.
	 */
	private static final int LOOK_OLD_NOTICE = 3;
	private static final int SURVEY_TYPE = 4;
	private Context mContext;
	private RefreshListView mListView;
	private TitleBarView mTitleBarView;
	private NoticeListAdapter mAdapter;
	/**
	 * Full width of a survey result bar. It is measured once by setSurveyReplyProgress and then
	 * reused for every row; 0 means it has not been measured yet.
	 */
	private int maxProgressWidth = 0;
	private View mContentView, mLoadView, mRlFailView, mImageFailBut;
	private NoticeListRequestProxy mNoticeListRequestProxy;
	private ClientEngine mClientEngine;
	private LinearLayout rightBtn;
	/**
	 * The list that is shown. The adapter holds this same ArrayList, so it must be changed only on
	 * the main thread and followed by refreshData.
	 */
	private ArrayList<NoticeListItem> mContentData = new ArrayList<NoticeListItem>();
	private RelativeLayout mBottomReplyll;
	private EditText mReplyET;
	private View mReplyOk;
	private ImageView mAnimationView;
	/**
	 * Guard for load-more. onLoadMore sends a request only while this is true and then clears it,
	 * so one pull-up sends one request. Result handlers set it back to true, except when the page
	 * ends with a look-old row.
	 */
	private boolean isFrist = true;
	private TextView mSendText;
	private CustomDialog mPDialog = null;
	private Handler mHandler = new Handler();
	/**
	 * Found lazily by tag in onLoadMore. It stays null until the look-old row has been bound and a
	 * load-more has run, which is why the code checks for null before using it.
	 */
	private TextView mLookOldNotice;
	private LinearLayout mLookOldNoticeLoading;
	/**
	 * Set by the look-old button. After that, each load-more also swaps the look-old button for
	 * its loading indicator.
	 */
	private boolean isLookOldMsg = false;
	private VoteReceiver mVoteReceiver;
	public static final String KEY_TOPIC = "topic";
	public static final String KEY_SURVEY = "survey";
	private View mPopContent;
	private View mRlPopContent;
	private TextView mPopTvReply;
	private TextView mPopTvDelect;
	private LinearLayout mPopCancel;
	/**
	 * Notice whose author is named in the reply hint. getView overwrites it with the last row
	 * bound, and setTopic sets it to the row chosen for reply.
	 */
	private NoticeListItem mNotice;
	private PopupWindow popWindow;
	/**
	 * Index in mContentData captured when Delete is chosen. The 325 success handler removes the
	 * item at this index.
	 */
	private int mDelectPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findView must run before switchToLoadView, because that method uses rightBtn and the
		// state views found there. initData creates mPDialog, which the send and delete handlers
		// require.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_list);
		mContext = this;
		UmengAgent.onEvent(mContext, "home_xiaoxi");
		findView();
		initData();
		switchToLoadView();
	}

	/**
	 * Wires the list, the title bar, the reply box and the fail-retry view.
	 */
	private void findView() {
		mRlFailView = findViewById(R.id.rl_fail);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mAdapter = new NoticeListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setFooterLoadFullText("下面没有消息了");
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);

		// The fourth argument switches between 0, the value of View.VISIBLE, and View.GONE as the
		// screen moves through the load, fail and content states.
		mTitleBarView.setCommonTitle(0, 0, 0, 0);
		mTitleBarView.setTitleText(R.string.activity_notice);
		// The title bar's right-hand container. It is enabled only while mContentData is
		// non-empty, so clear-all cannot start while loading or when the list is empty.
		rightBtn = mTitleBarView.getllRight();
		mTitleBarView.setBtnRight(R.drawable.icon_delect);
		mTitleBarView.setBtnRightOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delAll();
			}
		});
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});

		mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
		mReplyET = (EditText) findViewById(R.id.reply_edit_text);
		mReplyET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Log.e("focus", "获取焦点");
				} else {
					Log.e("focus", "失去焦点");
				}

			}
		});
		mReplyOk = findViewById(R.id.ll_send);
		// The text watcher below enables the send view only while the box holds text.
		mReplyOk.setEnabled(false);
		mReplyOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The watcher checks the untrimmed length, so text made only of spaces enables the
				// button, but it trims to empty here and shows the empty-content toast instead of
				// sending.
				String replyContent = mReplyET.getText().toString().trim();
				if (replyContent.length() > 0) {
					if (mPDialog != null) {
						mPDialog.changeAlertType(5);
						mPDialog.setTitleText("正在发送...");
						mPDialog.show();
						mPDialog.setCancelable(false);
						// p is the row picked through the popup's Reply entry, and it defaults to
						// 0. The delete handler shifts it down when an earlier row is removed, so
						// it keeps pointing at the same notice.
						int pos = mAdapter.getP();
						NoticeListItem noticeListItem = mContentData.get(pos);
						TopicCreateReply object = AppModelBuilder
								.buildCreateReply(LorvotraApplication
										.getInstance().getUserLoginResult().mToken,
										noticeListItem.mId,
										noticeListItem.mTopicId,
										noticeListItem.mTopictype,
										noticeListItem.mPostId, replyContent);
						object.mIsSupportTopic = false;
						BaseRequestPacket packet = new BaseRequestPacket();
						// Action 48 is the reply request. Its result is handled in the
						// requestAction == 48 branches of onSuccess and onRequestFailure.
						packet.action = 48;
						packet.object = object;
						mClientEngine
								.httpGetRequestEx(packet, NoticeListActivity.this);
					}
				} else {
					showToast(getResources().getString(R.string.emptyContent));
				}
			}
		});
		mSendText = (TextView) findViewById(R.id.send_txt);
		mReplyET.requestFocus();
		mReplyET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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
		// Any touch on the list clears the draft, restores the default hint, hides the reply box
		// and closes the keyboard. Returning false lets the list still scroll and deliver clicks
		// to the rows.
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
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

	/**
	 * Makes the reply box focusable again and focuses it. The reply popup action calls this from a
	 * delayed runnable before toggling the soft keyboard.
	 */
	private void setFocus() {
		mReplyET.setFocusable(true);
		mReplyET.setFocusableInTouchMode(true);
		mReplyET.requestFocus();
	}

	/**
	 * The receiver registered here must be unregistered in onDestroy. The first refresh request
	 * also starts here, and its result arrives through the IRequestResult callbacks.
	 */
	private void initData() {
		mVoteReceiver = new VoteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.lorvotra.survey.detail.send.survey.sucess.action");
		registerReceiver(mVoteReceiver, intentFilter);

		mNoticeListRequestProxy = new NoticeListRequestProxy(mContext, this);
		mClientEngine = ClientEngine.getInstance(mContext);
		mNoticeListRequestProxy.requestRefreshInfo();
		mPDialog = new CustomDialog(mContext);
	}

	/**
	 * Asks for confirmation. Only the positive button sends action 38, whose result is handled in
	 * the requestAction == 38 branches.
	 */
	private void delAll() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否删除提醒")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mPDialog != null) {
							mPDialog.setTitleText("正在清除...").changeAlertType(5);
							mPDialog.show();
							mPDialog.setCancelable(false);
							DelAllNotice object = AppModelBuilder
									.buildDelAllNotice(LorvotraApplication
											.getInstance().getUserLoginResult().mToken);
							BaseRequestPacket packet = new BaseRequestPacket();
							packet.action = 38;
							packet.object = object;
							mClientEngine.httpGetRequestEx(packet,
									NoticeListActivity.this);
						}
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// Cancelling the engine tasks and the proxy requests keeps callbacks from reaching views
		// after destroy. Setting mPDialog to null makes pending timer callbacks, which all check
		// mPDialog != null, skip the dialog.
		super.onDestroy();
		mClientEngine.cancelTask(this);
		mNoticeListRequestProxy.cancelRequest();
		unregisterReceiver(mVoteReceiver);
		if (mPDialog != null) {
			mPDialog.dismiss();
			mPDialog = null;
		}
	}

	/**
	 * Retry path from the fail view. When a proxy already exists, it requests a refresh and shows
	 * the spinner again. When mNoticeListRequestProxy is null, it only creates the proxy.
	 */
	public void onRefreshing() {
		if(mNoticeListRequestProxy == null){
			mNoticeListRequestProxy = new NoticeListRequestProxy(mContext, this);
		}else{
			mNoticeListRequestProxy.requestRefreshInfo();
			switchToLoadView();
		}
		
	}

	/**
	 * Hides everything except the retry view, even after a failed load-more, so rows already
	 * loaded are hidden too.
	 */
	private void switchToFailView(boolean isLoadMore) {
		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mTitleBarView.setCommonTitle(0, 0, 0, View.GONE);
	}

	/**
	 * Disables clear-all, shows the spinning loader and hides the content and fail views until a
	 * result arrives.
	 */
	private void switchToLoadView() {

		rightBtn.setEnabled(false);
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		mTitleBarView.setCommonTitle(0, 0, 0, View.GONE);
	}

	/**
	 * Merges the latest page into mContentData. A load-more appends; a non-empty refresh replaces
	 * the list; an empty refresh keeps the old rows and calls onRefreshComplete(6). Paging then
	 * depends on the page: 20 or more ordinary items keep load-more on; fewer than 20 (say 7) call
	 * setLoadMoreAble(false, 7); a page of more than one item whose last item has mHasImage 2
	 * disables load-more and leaves isFrist false, so only the look-old button can fetch more. A
	 * one-item page goes to the size rule.
	 */
	private void switchToContentView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);

		mTitleBarView.setCommonTitle(0, 0, 0, 0);
		// The list the proxy holds after this response, read again each time this method runs.
		List<NoticeListItem> listData = mNoticeListRequestProxy.getData();
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		if (isLoadMore) {
			// Re-arms onLoadMore before the page is checked. The look-old branch below disarms it
			// again.
			isFrist = true;
			if (listData != null && listData.size() > 0) {
				mContentData.addAll(listData);
				if (listData.size() > 1
						&& listData.get(listData.size() - 1).mHasImage == 2) {
					isFrist = false;
					mListView.setLoadMoreAble(false);
					if (mLookOldNotice != null) {
						mLookOldNotice.setVisibility(View.VISIBLE);
						mLookOldNoticeLoading.setVisibility(View.GONE);
					}

				} else if (listData.size() < 20) {
					// 不到20条禁止上拉
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
		} else {
			// A refresh that returns no items does not clear mContentData, so rows already shown
			// stay on screen.
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);
				isFrist = true;
				if (listData.size() > 1
						&& listData.get(listData.size() - 1).mHasImage == 2) {
					isFrist = false;
					mListView.setLoadMoreAble(false);
					if (mLookOldNotice != null) {
						mLookOldNotice.setVisibility(View.VISIBLE);
						mLookOldNoticeLoading.setVisibility(View.GONE);
					}
				} else if (listData.size() < 20) {
					mListView.setLoadMoreAble(false, listData.size());
				} else {
					mListView.setLoadMoreAble(true);
				}
				mAdapter.refreshData(mContentData);
				mListView.onRefreshComplete();
			} else {
				mListView.onRefreshComplete(6);
			}

		}
		// This checks the list after this response is merged above. An empty list keeps
		// clear-all disabled.
		if (mContentData.size() > 0) {
			rightBtn.setEnabled(true);
		} else {
			rightBtn.setEnabled(false);
		}
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		// Hidden at once because the request has ended. The view switch itself waits for the timer
		// below.
		if (mLookOldNoticeLoading != null)
			mLookOldNoticeLoading.setVisibility(View.GONE);

		// Used as a one-shot 400 ms delay; the ticks do nothing. isLoadMore is final so the timer
		// callback can read it.
		new CountDownTimer(400, 200) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				Log.e("luluTag", "onsucess+onfihish");
				switchToContentView(isLoadMore);
			}
		}.start();

	}

	@Override
	public void onRequestFailure(final boolean isLoadMore) {
		if (mLookOldNoticeLoading != null)
			mLookOldNoticeLoading.setVisibility(View.GONE);
		new CountDownTimer(400, 200) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (isLoadMore) {
					isFrist = true;
					mListView.onLoadMoreComplete();
				}
				switchToFailView(isLoadMore);
			}
		}.start();
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);

	}

	@Override
	public void onLoadMore() {
		if (isLookOldMsg) {
			if (mListView.findViewWithTag("look_old_notice") != null) {
				mLookOldNotice = (TextView) mListView.findViewWithTag(
						"look_old_notice").findViewById(R.id.look_notice_btn);
				mLookOldNotice.setVisibility(View.GONE);
			}
			if (mListView.findViewWithTag("look_old_loading") != null) {
				mLookOldNoticeLoading = (LinearLayout) mListView.findViewWithTag(
						"look_old_loading").findViewById(R.id.loading);
				mLookOldNoticeLoading.setVisibility(View.VISIBLE);
			}

		}
		if (isFrist) {
			isFrist = false;
			mNoticeListRequestProxy.requestMoreInfo();
		}
	}

	@Override
	public void onRefresh() {
		mNoticeListRequestProxy.requestRefreshInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket,
			Object extra) {
		if (requestAction == 38) {
			// Waits 600 ms, shows the result, then waits 1400 ms and dismisses the dialog if it is
			// still showing.
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (dataPacket.errCode == 0) {
						if (mPDialog != null) {
							mPDialog.setTitleText("清除成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							// The list is emptied only on errCode 0 and only while the dialog
							// still exists, which is never after onDestroy.
							mContentData.clear();
							mAdapter.refreshData(mContentData);
						}

					} else {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
						}
					}

					new CountDownTimer(1400, 200) {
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
				}
			}.start();
		} else if (requestAction == 48) {
			// On success it waits 1000 ms and shows the success text. After 600 ms more it resets
			// the reply box and dismisses the dialog. The keyboard is hidden 200 ms after that.
			if (dataPacket.errCode == 0) {
				new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null) {
							mPDialog.setTitleText("发送成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							new CountDownTimer(600, 200) {
								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {

											new Handler()
													.postDelayed(
															new Runnable() {
																public void run() {
																	InputUtil
																			.HideKeyboard(mReplyET);
																}
															}, 200);
											if (mPDialog != null
													&& mPDialog.isShowing()) {
												mPDialog.dismiss();
											}
											// The draft and hint are reset, but the adapter's p
											// keeps the last reply target.
											mReplyET.setText("");
											mReplyOk.setEnabled(false);
											mReplyET.setHint(getResources()
													.getString(
															R.string.reply_hint));
											if (mBottomReplyll
													.getVisibility() == View.VISIBLE) {
												mBottomReplyll
														.setVisibility(View.GONE);
											}

										}
									});

								}
							}.start();
						}

					}
				}.start();
			} else {
				// On a server error it shows the returned message and keeps the draft. After 1000
				// ms it refocuses the box, re-enables send, reopens the keyboard 200 ms later and
				// dismisses the dialog.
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
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mReplyET.requestFocus();
											mReplyOk.setEnabled(true);
											new Handler().postDelayed(
													new Runnable() {
														public void run() {
															InputUtil
																	.ShowKeyboard(mReplyET);
														}
													}, 200);
											if (mPDialog != null
													&& mPDialog.isShowing()) {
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
		} else if (requestAction == 325) {
			// On success it removes the row at mDelectPosition. If that row came before the reply
			// target, p moves down by one: with p at 5, deleting row 2 makes p 4. Deleting row 5
			// itself leaves p at 5, which then names the next notice.
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if (dataPacket.errCode == 0) {
						int position = mDelectPosition;
						mContentData.remove(position);
						if (position < mAdapter.getP())
							mAdapter.setP(mAdapter.getP() - 1);
						mAdapter.refreshData(mContentData);
						if (mPDialog != null) {
							mPDialog.setTitleText("删除成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
						}
					} else {
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mPDialog.showCancelButton(false);
						}
					}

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

				}
			}.start();
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 38) {
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (mPDialog != null) {
						mPDialog.setTitleText("网络不给力").changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1400, 200) {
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

					}

				}
			}.start();
		} else if (requestAction == 325 || requestAction == 48) {
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {

					if (mPDialog != null) {
						mPDialog.setTitleText("网络不给力").changeAlertType(1);
						mPDialog.showCancelButton(false);
						new CountDownTimer(1400, 200) {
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
					}
				}
			}.start();
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK，同时没有重复
			if ((event.getRepeatCount() == 0)) {
				finish();
				UiUtils.rightIn(mContext);
			}
		}
		return false;
	}

	/**
	 * Builds the notice rows. data is the same list object as mContentData once refreshData has
	 * run. p records the row a reply is aimed at.
	 */
	class NoticeListAdapter extends BaseAdapter {

		private ArrayList<NoticeListItem> data = new ArrayList<NoticeListItem>();
		private int p;
		/**
		 * Reassigned on every getView call: it is either a new holder or the one stored in the
		 * recycled view's tag.
		 */
		private ViewHolder holder;

		public NoticeListAdapter() {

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
			return position;
		}

		/**
		 * Keeps the reference it is given rather than a copy, so later changes to that list show
		 * after the next notifyDataSetChanged.
		 */
		public void refreshData(ArrayList<NoticeListItem> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * Avatar loading: the default avatar is shown while loading, for an empty URI and on
		 * failure. Images are cached in memory and on disk and fade in over 300 ms.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		/**
		 * Same settings as the avatar options, with the notice placeholder picture for content
		 * images.
		 */
		private DisplayImageOptions optionsContent = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.notice_defalut_pic)
				.showImageForEmptyUri(R.drawable.notice_defalut_pic)
				.showImageOnFail(R.drawable.notice_defalut_pic)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		@Override
		public int getItemViewType(int position) {
			NoticeListItem topicItem = data.get(position);
			String typeRemind = topicItem.mRemindType;
			int type = topicItem.mHasImage;
			if (type == 2)
				type = 3;
			if (typeRemind != null) {
				if (typeRemind.equals("at"))
					type = AT_TYPE;
				else if (typeRemind.equals("reply"))
					type = REPLY_TYPE;
				else if (typeRemind.equals("support"))
					type = SUPPORT_TYPE;
				else if (typeRemind.equals("vote"))
					type = SURVEY_TYPE;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			final NoticeListItem notice = (NoticeListItem) getItem(position);
			// Records the last row bound. setTopic later replaces it with the row chosen for
			// reply.
			mNotice = notice;
			final int type = getItemViewType(position);
			// Because view types are reported, a recycled convertView always has the layout for
			// this type, so the holder in its tag has the matching fields filled.
			if (convertView == null) {
				switch (type) {
				case REPLY_TYPE:
				case AT_TYPE:
					convertView = getLayoutInflater().inflate(
							R.layout.notice_reply_list_item, null);
					holder.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.name = (TextView) convertView
							.findViewById(R.id.item_name);
					holder.time = (TextView) convertView
							.findViewById(R.id.item_time);
					holder.cententMe = (TextView) convertView
							.findViewById(R.id.contents_me);
					holder.ivPic = (ImageView) convertView
							.findViewById(R.id.contents_pic);
					holder.llContentMeOrIamge = convertView
							.findViewById(R.id.ll_contents_me_or_iamge);
					holder.itemContent = (TextView) convertView
							.findViewById(R.id.item_contens);
					holder.rlView = (RelativeLayout) convertView
							.findViewById(R.id.rl_view);
					break;
				case SUPPORT_TYPE:
				case SURVEY_TYPE:
					convertView = getLayoutInflater().inflate(
							R.layout.notice_support_list_item, null);
					holder.imageSupportTag = (ImageView) convertView
							.findViewById(R.id.image_support);
					holder.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					holder.name = (TextView) convertView
							.findViewById(R.id.item_name);
					holder.time = (TextView) convertView
							.findViewById(R.id.item_time);
					holder.cententMe = (TextView) convertView
							.findViewById(R.id.contents_me);
					holder.ivPic = (ImageView) convertView
							.findViewById(R.id.contents_pic);
					holder.llContentMeOrIamge = (LinearLayout) convertView
							.findViewById(R.id.ll_contents_me_or_iamge);
					holder.itemContent = (TextView) convertView
							.findViewById(R.id.item_support_user);
					holder.rlView = (RelativeLayout) convertView
							.findViewById(R.id.rl_view);
					holder.llSurvey = convertView.findViewById(R.id.ll_survey);
					holder.mProgressBar1 = convertView
							.findViewById(R.id.f_progressbar_1);
					holder.mProgressBar2 = convertView
							.findViewById(R.id.f_progressbar_2);
					break;
				case LOOK_OLD_NOTICE:
					convertView = getLayoutInflater().inflate(
							R.layout.notice_look_old_item, null);
					holder.lookOldNotice = (TextView) convertView
							.findViewById(R.id.look_notice_btn);
					holder.loading = (LinearLayout) convertView
							.findViewById(R.id.loading);
					break;
				default:
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case REPLY_TYPE:
			case AT_TYPE:
				// Tapping the row first copies the flat author fields into notice.mAuthor, which
				// changes the stored item, and then passes it inside a TopicResult. Topic type 9
				// opens the vote screen; every other type opens the post screen with the post id
				// and author name.
				holder.rlView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopicResult itemEx = new TopicResult();
						notice.mAuthor.mAvatar = notice.mAuhtorAvatar;
						notice.mAuthor.mJob = notice.mAuthorJob;
						notice.mAuthor.mName = notice.mAuthorName;
						notice.mAuthor.mTrade = notice.mAuthorTrade;
						notice.mAuthor.mId = notice.mAuthorId;
						itemEx.mId = notice.mTopicId;
						itemEx.mType = notice.mTopictype;
						itemEx.mAuthor = notice.mAuthor;
						itemEx.mVote = notice.mVote;
						Intent intent = new Intent();
						if (itemEx.mType == 9) {
							intent.setClass(mContext,
									TopicVoteActivity.class);
						} else {
							intent.setClass(mContext, TopicPostActivity.class);
							intent.putExtra("postid", notice.mPostId);
							intent.putExtra("name", notice.mAuthorName);
						}
						intent.putExtra(KEY_TOPIC, itemEx);
						startActivity(intent);
						UiUtils.LeftIn(mContext);
					}
				});
				
				// Type 0 is passed for both reply and mention rows, so the popup offers Reply for
				// both.
				holder.rlView.setOnLongClickListener(new ItemOnLongClickListener(position,0,notice));

				holder.avatar.setTag(notice.mAuhtorAvatar);
				imageLoader.displayImage(notice.mAuhtorAvatar, holder.avatar,
						options);
				holder.avatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", notice.mAuthorId);
						toPaiTou.putExtra("name", notice.mAuthorName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				holder.name.setText(notice.mAuthorName);
				holder.time.setText(CalendarUtil
						.getBrowsingHistoryTime(notice.mPostTime));
				holder.itemContent.setText(notice.mContents);
				// Only an exact empty string shows the quoted text; any other value, null
				// included, is passed to the image loader.
				if (!"".equals(notice.mContentsPic)) {
					holder.ivPic.setVisibility(View.VISIBLE);
					holder.cententMe.setVisibility(View.GONE);
					imageLoader.displayImage(notice.mContentsPic,
							holder.ivPic, optionsContent);
				} else {
					holder.ivPic.setVisibility(View.GONE);
					holder.cententMe.setVisibility(View.VISIBLE);
					holder.cententMe.setText(notice.mContentsMe);
				}
				// Tapping the quoted content routes by topic type: 9 opens the vote screen with
				// the post id, 8 or 11 open Topic8Activity, and all others open TopicActivity.
				holder.llContentMeOrIamge
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								TopicResult itemEx = new TopicResult();
								itemEx.mId = notice.mTopicId;
								itemEx.mType = notice.mTopictype;

								Intent intent = new Intent();
								if (itemEx.mType == 9) {
									intent.setClass(mContext,
											TopicVoteActivity.class);
									intent.putExtra("postid",notice.mPostId);
								} else if (itemEx.mType == 8
										|| itemEx.mType == 11) {
									intent.setClass(mContext,
											Topic8Activity.class);
								} else {
									intent.setClass(mContext,
											TopicActivity.class);
								}
								intent.putExtra(KEY_TOPIC, itemEx);
								startActivity(intent);
								UiUtils.LeftIn(mContext);
							}
						});
				break;
			// 2 and 4 are the values of SUPPORT_TYPE and SURVEY_TYPE.
			case 2:
			case 4:
				// The avatar tag here is a key built from the notice, author and topic ids rather
				// than the avatar URL that reply rows use.
				holder.avatar.setTag(new StringBuilder()
						.append(notice.mId)
						.append(notice.mRemindType)
						.append(notice.mTopicId)
						.append(notice.mAuthorId)
						.toString());
				imageLoader.displayImage(notice.mAuhtorAvatar,
						holder.avatar, options);
				holder.avatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", notice.mAuthorId);
						toPaiTou.putExtra("name", notice.mAuthorName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				holder.name.setText(notice.mAuthorName);
				holder.time.setText(CalendarUtil
						.getBrowsingHistoryTime(notice.mPostTime));
				if (type == SURVEY_TYPE) {
					holder.imageSupportTag
							.setImageResource(R.drawable.notice_icon_vote);
					holder.itemContent.setText("");
					holder.ivPic.setVisibility(View.GONE);
					holder.cententMe.setVisibility(View.GONE);

					// Joins the voters' names with "、" between them, so names A, B and C become
					// "A、B、C", followed by a fixed suffix that contains the count 3.
					StringBuffer sBuf = new StringBuffer();
					for (int i = 0; i < notice.mVoteContentData.size(); i++) {
						TheyAllVoteToMe item = notice.mVoteContentData.get(i);
						sBuf.append(item.mName);
						if (i < notice.mVoteContentData.size() - 1) {
							sBuf.append("、");
						}
					}
					sBuf.append("等"+notice.mVoteContentData.size()+"人都参与了调查");
					holder.itemContent.setText(sBuf.toString());

					holder.llSurvey.setVisibility(View.VISIBLE);
					// Sizes the two result bars from vote 1's share of all votes.
					// llContentMeOrIamge is measured to find the full bar width.
					setSurveyReplyProgress(notice.mVote.mVote1Total,
							notice.mVote.mVoteTotal, holder.mProgressBar1,
							holder.mProgressBar2, holder.llContentMeOrIamge);
					holder.rlView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									MoreSupportUserActivity.class);
							intent.putExtra("topicid",
									String.valueOf(notice.mTopicId));
							intent.putExtra("topictype",
									String.valueOf(notice.mTopictype));
							intent.putExtra("tag", KEY_SURVEY);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					// The listener set after the if/else replaces this one with SUPPORT_TYPE.
					// initPop treats both types the same, so survey rows get the same popup either
					// way.
					holder.rlView.setOnLongClickListener(new ItemOnLongClickListener(position,SURVEY_TYPE,notice));
				} else {
					holder.imageSupportTag
							.setImageResource(R.drawable.notice_icon_support);
					holder.itemContent.setText("");
					StringBuffer sBuf = new StringBuffer();
					for (int i = 0; i < notice.mContentData.size(); i++) {
						TheyAllSupportMeItem item = notice.mContentData.get(i);
						sBuf.append(item.mName);
						if (i < notice.mContentData.size() - 1) {
							sBuf.append("、");
						}
					}
					sBuf.append("等"+notice.mContentData.size()+"人都赞了我");
					holder.itemContent.setText(sBuf.toString());

					// Like reply rows, a non-empty picture URL shows the image; otherwise the
					// quoted text is shown. The survey block is always hidden for like rows.
					if (!"".equals(notice.mContentsPic)) {
						holder.ivPic.setVisibility(View.VISIBLE);
						holder.llSurvey.setVisibility(View.GONE);
						holder.cententMe.setVisibility(View.GONE);
						imageLoader.displayImage(notice.mContentsPic,
								holder.ivPic, optionsContent);
					} else {
						holder.ivPic.setVisibility(View.GONE);
						holder.cententMe.setVisibility(View.VISIBLE);
						holder.llSurvey.setVisibility(View.GONE);
						holder.cententMe.setText(notice.mContentsMe);
					}
					holder.rlView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									MoreSupportUserActivity.class);
							intent.putExtra("topicid",
									String.valueOf(notice.mTopicId));
							intent.putExtra("topictype",
									String.valueOf(notice.mTopictype));
							intent.putExtra("postid",
									String.valueOf(notice.mPostId));
							intent.putExtra("tag", KEY_TOPIC);
							startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
				}
				holder.rlView.setOnLongClickListener(new ItemOnLongClickListener(position,SUPPORT_TYPE,notice));
				holder.llContentMeOrIamge
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								TopicResult itemEx = new TopicResult();
								itemEx.mId = notice.mTopicId;
								itemEx.mType = notice.mTopictype;

								Intent intent = new Intent();
								if (itemEx.mType == 9) {
									intent.putExtra("postid", notice.mPostId);
									intent.setClass(mContext,
											TopicVoteActivity.class);
								} else if (itemEx.mType == 8
										|| itemEx.mType == 11) {
									intent.setClass(mContext,
											Topic8Activity.class);
								} else {
									intent.setClass(mContext,
											TopicActivity.class);
								}
								intent.putExtra(KEY_TOPIC, itemEx);
								startActivity(intent);
								UiUtils.LeftIn(mContext);
							}
						});
				break;
			case LOOK_OLD_NOTICE:
				// These tags let onLoadMore find this row's button and loading views through
				// findViewWithTag.
				holder.lookOldNotice.setTag("look_old_notice");
				holder.loading.setTag("look_old_loading");
				holder.lookOldNotice.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both flags are set before the call, so onLoadMore both swaps in the
						// loading indicator and sends the request.
						isLookOldMsg = true;
						isFrist = true;
						onLoadMore();
					}
				});
				break;
			default:
				break;
			}

			return convertView;
		}
	}

	/**
	 * 计算调查的比例
	 * 
	 * @param vote1Total
	 * @param totalCount
	 * @param mProgressBar1
	 * @param mProgressBar2
	 * @param mViewContent
	 */
	private void setSurveyReplyProgress(int vote1Total, int totalCount,
			View mProgressBar1, View mProgressBar2, View mViewContent) {
		double vote1p, vote2p;
		if (totalCount == 0) {
			vote1p = 0;
			vote2p = 0;

		} else {
			vote1p = (double) vote1Total / totalCount;
			vote2p = 1.0 - vote1p;

		}
		if (maxProgressWidth == 0) {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			mViewContent.measure(w, h);
			int width = mViewContent.getMeasuredWidth();
			maxProgressWidth = width * 9 / 10;
		}
		LayoutParams params1 = mProgressBar1.getLayoutParams();
		params1.width = (int) (maxProgressWidth * vote1p);

		LayoutParams params2 = mProgressBar2.getLayoutParams();
		params2.width = (int) (maxProgressWidth * vote2p);

	}

	/**
	 * Which fields are filled depends on the layout: reply and mention rows leave the survey,
	 * progress and tag-icon fields null; the look-old row fills only lookOldNotice and loading.
	 */
	static class ViewHolder {
		public RoundedImageView avatar;
		public View llContentMeOrIamge;
		public ImageView imageSupportTag;
		public ImageView ivPic;
		public TextView name;
		public TextView time;
		public TextView itemContent;
		public TextView content;
		public TextView cententMe;
		public TextView mTextViewURL;
		public RelativeLayout rlView;
		public TextView lookOldNotice;
		public LinearLayout loading;
		public View llSurvey;
		public View mProgressBar1;
		public View mProgressBar2;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_fail:
			onRefreshing();
			break;
		}
	}

	/**
	 * Builds a new full-screen focusable popup for each long press, centred in the window that
	 * holds parent.
	 */
	private void showPopupWindow(View parent,int type,int position,NoticeListItem item) {
		View view = RelativeLayout.inflate(this,
				R.layout.notice_list_item_longclick, null);
		popWindow = new PopupWindow(view,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, true);
		initPop(view,type,position,item);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0,
				0);
	}
	
	/**
	 * The Reply entry shows only for reply and mention rows. When it is hidden, the Delete entry
	 * takes a different background. The mPop* fields point at the newest popup's views, which
	 * hide() animates.
	 */
	private void initPop(View view,final int type,final int position, final NoticeListItem item) {
		mPopContent = view.findViewById(R.id.pop_content);
		mRlPopContent = view.findViewById(R.id.content);
		new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_show)
		.setLinearInterpolator().startAnimation(mRlPopContent);
		mRlPopContent.setVisibility(View.VISIBLE);
		new AnimationUtil(getApplicationContext(), R.anim.alpha_show).setLinearInterpolator().startAnimation(mPopContent);
		mPopContent.setVisibility(View.VISIBLE);

		mPopTvReply = (TextView) view.findViewById(
				R.id.tv_reply);
		mPopTvDelect = (TextView) view.findViewById(
				R.id.tv_delect);
		mPopCancel = (LinearLayout) view.findViewById(
				R.id.cancel);
		if(type == SURVEY_TYPE || type == SUPPORT_TYPE){
			if(mPopTvReply.getVisibility()== View.VISIBLE){
				mPopTvReply.setVisibility(View.GONE);
			}
			mPopTvDelect.setBackgroundResource(R.drawable.setting_one_selector);
		}else{
			if(mPopTvReply.getVisibility()== View.GONE){
				mPopTvReply.setVisibility(View.VISIBLE);
			}
			mPopTvDelect.setBackgroundResource(R.drawable.setting_down_selector);
		}
		mPopContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hide();
			}
		});
		mPopTvReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the reply box, puts the author's name in the hint and stores the row as
				// the adapter's p, which the send handler reads. After 200 ms it focuses the box,
				// toggles the soft keyboard and scrolls to the row.
				hide();
				if (mBottomReplyll.getVisibility() == View.GONE) {
					mBottomReplyll.setVisibility(View.VISIBLE);
				}
				NoticeListActivity.this.setTopic(item,position);
				mAdapter.setP(position);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setFocus();
						((InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
						mListView.setSelection(position);
					}
				}, 200);

			}
		});
		mPopTvDelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				// The position is saved before the request goes out so the 325 success handler
				// knows which row to remove.
				mDelectPosition = position;
				startDelectNotice(item);
			}
		});
		mPopCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
	/**
	 * Starts the exit animations and dismisses the popup at once. mRlPopContent is hidden 200 ms
	 * later through mHandler.
	 */
	private void hide(){
		new AnimationUtil(getApplicationContext(),
				R.anim.translate_bottom_hide).setLinearInterpolator()
				.startAnimation(mPopContent);
		mPopContent.setVisibility(View.GONE);
		new AnimationUtil(getApplicationContext(), R.anim.alpha_gone).setLinearInterpolator().startAnimation(mRlPopContent);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRlPopContent.setVisibility(View.GONE);

			}
		}, 200);
		popWindow.dismiss();
	}

	/**
	 * Points the reply hint at the chosen notice's author.
	 */
	private void setTopic(NoticeListItem notice,int pos) {
		mNotice = notice;
		mReplyET.setHint("给" + mNotice.mAuthorName	+ "的回复：");
		mReplyET.requestFocus();
	}

	/**
	 * Captures the row position, popup type and notice at bind time. getView creates a new one
	 * each time it binds a row.
	 */
	private class ItemOnLongClickListener implements OnLongClickListener {

		private int position;
		private int type;
		private NoticeListItem item;

		public ItemOnLongClickListener(int position, int type,NoticeListItem item) {
			super();
			this.position = position;
			this.type = type;
			this.item = item;
		}

		@Override
		public boolean onLongClick(View v) {

			// The title bar is used only to reach the window; the popup is centred with no offset.
			showPopupWindow(mTitleBarView,type,position,item);

			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}

	}

	/**
	 * Sends nothing if mPDialog is null. Otherwise it shows the dialog, which cannot be cancelled,
	 * and sends action 325 with the notice id as text.
	 */
	private void startDelectNotice(final NoticeListItem item) {
		if (mPDialog != null) {
			mPDialog.setTitleText("正在删除...").changeAlertType(5);
			mPDialog.show();
			mPDialog.setCancelable(false);

			NoticListDelectItem object = AppModelBuilder
					.buildNoticeListDelectItem(LorvotraApplication.getInstance()
							.getUserLoginResult().mToken, String.valueOf(item.mId));
			BaseRequestPacket packet = new BaseRequestPacket();
			// Action 325 is the single delete request. Its result removes the item at the
			// saved delete position.
			packet.action = 325;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
		}
	}

	/**
	 * Refreshes the list when a survey-sent broadcast arrives. It is registered in initData and
	 * unregistered in onDestroy.
	 */
	private class VoteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.lorvotra.survey.detail.send.survey.sucess.action"
					.equals(action)) {
				mNoticeListRequestProxy.requestRefreshInfo();
			}
		}
	}

	/**
	 * Blocking HTTP fetch and decode. It returns null on a bad URL, on any connection or read
	 * error, or when the stream does not decode. Android rejects network access on the main
	 * thread, so it must be called from a background thread. The stream is closed in finally
	 * whenever it was opened.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bm = null;
		InputStream is = null;
		try {
			URL iconUrl = new URL(url);
			URLConnection conn = iconUrl.openConnection();
			try {
				conn.connect();
				is = conn.getInputStream();
				bm = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		return bm;
	}

	/**
	 * Text span that draws in the time_tv colour with no underline and opens the profile screen
	 * for the given name with uid 0. The same onClick(View) serves both the span and the plain
	 * click listener.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private String name;

		public Clickable(String name) {
			this.name = name;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.time_tv)); // 设置文字颜色
			ds.setUnderlineText(false); // 不显示下划线
		}

		@Override
		public void onClick(View v) {
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);
			toPaiTou.putExtra("uid", 0);
			toPaiTou.putExtra("name", name);
			mContext.startActivity(toPaiTou);
		}

	}

}
