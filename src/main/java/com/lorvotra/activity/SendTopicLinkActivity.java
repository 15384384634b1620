/*
 * Builds a link post for a board: on start it reads the clipboard, strips Chinese characters, and
 * if what remains passes HtmlUtil.isUri it downloads the page on a background thread. Back on the
 * UI thread it takes the first image source and, for HTML responses, the page title, then either
 * shows a confirm dialog or fills the title and link fields directly. The send button is enabled
 * only while summary, title and link all hold text; sending copies the fields into mDraft, starts
 * TopicSendService, broadcasts the start and finishes. HGALERTDLG_TAG records which dialog is open
 * so onAlertDlgClicked knows what a confirm means.
 */
package com.lorvotra.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.service.TopicSendService;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.HtmlUtil;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.TitleBarView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 发表分享分类--分享链接
 * 
 */
public class SendTopicLinkActivity extends BaseActivity implements
		OnClickListener, HGAlertDlg.HGAlertDlgClickListener {
	private static final String TAG = "SendTopicLinkActivity";
	/** 返回提示框 */
	private static final String BACK_NOTICE = "back_notice";
	/** 识别链接提示框 */
	private static final String LINK_NOTICE = "link_notice";
	/** 当前提示框的标记 */
	private static String HGALERTDLG_TAG = "hgalertdlg_tag";

	/** titleBar */
	private TitleBarView mTitleBarView;
	private Context mContext;

	private EditText mEtPointContent;

	private Intent mIntent;
	private String mAction;

	private View mRlCopyLink;

	private AppListItem.BoardListItem mBoardListItem;
	private TopicsListItem mDraft;
	private TextView mTvCopyTitle;
	private TextView mTvCopyLink;
	private TextView mSendText;

	private ClipboardManager mClipboard;
	/**
	 * Written on the UI thread from the fetched page and read by showLickResult.
	 */
	private String mLinkTitle = "";
	
	/**
	 * Clipboard text gathered by pasteToResult; the background fetch and the later UI callbacks
	 * read it as the link.
	 */
	private String pasteResultString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_topic_link);
		SendImageAppManager.getAppManager().addActivity(this);
		mContext = this;
		findView();
		initData();
		
		// Runs after initData because the fetch callbacks write into mDraft, which initData
		// restores or creates.
		pasteToResult();
	}

	private void findView() {
		initTitle();
		mTvCopyTitle = (TextView) findViewById(R.id.text_copy_title);
		mTvCopyLink = (TextView) findViewById(R.id.tv_copy_link);
		mEtPointContent = (EditText) findViewById(R.id.et_point_content);
		mRlCopyLink = findViewById(R.id.rl_copy_link);
		// Sending stays off until all three fields have text.
		canNotSend();
	}

	@SuppressWarnings("deprecation")
	private void initTitle() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
		mTitleBarView.setTitleText(R.string.send_topic_link_title);
		mSendText = mTitleBarView.getTv_titleRight();
		mSendText.setTextColor(getResources()
				.getColor(R.color.theme_color));
		mSendText.setText(getResources().getString(
				R.string.send_btn));
		mSendText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTopicLink();
			}
		});
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all,
				R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initData() {
		mIntent = getIntent();
		mBoardListItem = (BoardListItem) mIntent
				.getSerializableExtra("boardlistitem");
		mAction = mIntent.getAction();

		mEtPointContent.addTextChangedListener(new TextWatcher() {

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
				// Title and link are only set by code, so this check runs again only when the
				// summary is edited. Example: typing "a" while the link is still empty keeps
				// sending disabled.
				if (s.length() > 0
						&& mTvCopyTitle.getText().toString().trim().length() > 0
						&& mTvCopyLink.getText().toString().trim().length() > 0) {
					canSend();
				} else {
					canNotSend();
				}
			}
		});
		// && binds tighter than ||, so this is true when the intent exists and the action is
		// either of the two strings; mDraft is set only on this path.
		if (mIntent != null
				&& mAction.equals("com.lorvotra.topics.to.sendTopic.Action")
				|| (mIntent != null && mAction
						.equals("com.lorvotra.send.topic.FEEDBACK"))) {
			// Feedback drafts use their own key. For board id 5 the keys are "5isFromFeedbacklink"
			// and "5link".
			boolean isFromFeedback = mIntent.getBooleanExtra("isFromFeedback", false);
			if(isFromFeedback){
				mDraft = LorvotraApplication.getSendTopicDratf(
						mContext,
						mBoardListItem.mId + "isFromFeedback" + "link");
			}else {
				mDraft = LorvotraApplication.getSendTopicDratf(
						mContext,
						mBoardListItem.mId + "link");
			}
			
			// Type 11 marks a link topic. A restored draft enables sending directly, without
			// waiting for the text watcher.
			if (mDraft != null && mDraft.mType == 11) {
				mTvCopyTitle.setText(mDraft.mLink.mTitle.trim());
				mTvCopyLink.setText(mDraft.mLink.mLink.trim());
				mEtPointContent.setText(mDraft.mSummary.trim());
				canSend();
			} else {
				mDraft = new TopicsListItem();
				mDraft.mBoardItem = mBoardListItem;
				mDraft.mBoardId = mBoardListItem.mId;
				// The current time in milliseconds is cast to int to form the draft's topic id.
				mDraft.mTopicsId = (int) System.currentTimeMillis();
				mDraft.mType = 11;
			}
		}
	}

	private void canSend() {
		mSendText.setTextColor(getResources().getColor(
				R.color.red_text_select));
		mSendText.setEnabled(true);
	}

	private void canNotSend() {
		mSendText.setTextColor(getResources().getColor(
				R.color.common_grays));
		mSendText.setEnabled(false);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Hides the keyboard using the window token of the view that currently has focus.
	 */
	private void showOrhideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// A non-empty link means unsent content, so the user is asked first; the tag tells the
		// confirm handler to close the screen.
		String topic = mTvCopyLink.getText().toString().trim();
		InputUtil.HideKeyboard(mEtPointContent);
		if (!TextUtils.isEmpty(topic)) {
			HGALERTDLG_TAG = BACK_NOTICE;
			HGAlertDlg.showDlg("内容尚未发表，是否取消发表?", null, this, this);
		} else {
			HGAlertDlg.onBackPressed(this);
			UiUtils.rightIn(mContext);
			finish();
		}
	}
	
	/**
	 * 读取剪贴板内容，若是链接则抓取网页标题和图片
	 */
	private void pasteToResult() {
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		if (mClipboard.hasPrimaryClip()) {// 判断是否有内容
			ClipData clipData = mClipboard.getPrimaryClip();
			int count = clipData.getItemCount();

			// Each item's text is appended with no separator, so several items join into one
			// string.
			for (int i = 0; i < count; i++) { // 每个数据项都可能有数据
				ClipData.Item item = clipData.getItemAt(i);

				CharSequence str = item.coerceToText(this);
				Log.i(TAG, "item : " + i + ": " + str);
				pasteResultString = pasteResultString + str;
			}
		}
		Log.i(TAG, "剪贴板内容: " + pasteResultString);
		// 剔除剪贴板中的中文
		String reg = "[\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(reg);
		pasteResultString = pat.matcher(pasteResultString).replaceAll("");
		Log.i(TAG, "剪贴板内容: " + pasteResultString);
		// 是否是符合format的uri
		if (HtmlUtil.isUri(pasteResultString)) {
			// 开启新线程来抓取网页
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 用于保存URLConnection中的内容字符串
					StringBuffer sb = new StringBuffer();
					// 用于保存将要读取的每一行内容的字符串
					String temp = null;
					try {
						// 根据给定的URL地址建立一个URL连接
						URL url = new URL(pasteResultString);
						URLConnection urlConnection = url.openConnection();
						final String contentType = urlConnection.getContentType();
						// A missing content type becomes "", so the later "text/html" test fails
						// and no title is taken.
						final String type = contentType == null ? "" : contentType;
						Log.e(TAG, type + "----type" + "-----" + type.indexOf("text/html"));
						// 建立网页数据流
						InputStream inputStream = url.openStream();
						// 建立字符转流
						InputStreamReader inputStreamReader = new InputStreamReader(
								inputStream, "UTF-8");
						// 以字符串的方式读取网页
						BufferedReader in = new BufferedReader(
								inputStreamReader);
						// 一次读一行
						try {
							// readLine drops line breaks, so the page is kept as one joined
							// string.
							while ((temp = in.readLine()) != null) {
								sb.append(temp);
							}
						} finally {
							in.close();
						}

						final String htmlSource = sb.toString();

						// The cached draft is loaded on this worker thread, before control passes
						// to the UI thread.
						final TopicsListItem cachedDraft = (TopicsListItem) SerializeUtil.get(mContext,
								"send_link_title_and_link");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (htmlSource != null && !"".equals(htmlSource)) {
									List<String> imageSrc = HtmlUtil.getImageSrc(htmlSource);
									if (imageSrc != null && imageSrc.size() > 0) {
										// The first image source becomes the draft picture, even
										// when the response is not HTML.
										mDraft.mLink.mPic = imageSrc.get(0);
									}
									
									if (type.indexOf("text/html") > -1) {
										mLinkTitle = HtmlUtil.getTitle(htmlSource);
										// Links that match the excluded prefixes in isConformLink
										// get no dialog and no filled fields.
										if (isConformLink(pasteResultString)) {
											// A stored earlier link leads to a confirm dialog;
											// with none stored, the fields are filled at once.
											if (cachedDraft != null) {
												showNotice();
											} else {
												showLickResult();
											}
										}
									}
									
								}
							}
						});
					} catch (MalformedURLException e) {
						// Failures are only logged, so the title and link fields stay as they
						// were.
						Log.e(TAG, "你输入的URL格式有问题！请仔细输入");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void sendTopicLink() {
		showOrhideInputMethod();
		UmengAgent.onEvent(mContext,
				"post_topic");
		mDraft.mSummary = mEtPointContent.getText().toString().trim();
		mDraft.mLink.mLink = mTvCopyLink.getText().toString().trim();
		mDraft.mLink.mTitle = mTvCopyTitle.getText().toString().trim();
		Date curDate = new Date(System.currentTimeMillis());
		String postTime = CalendarUtil.YMDHMS_SDF.format(curDate);
		mDraft.mPostTime = postTime;
		mDraft.mVote.mVoteType = "link";
		mDraft.mType = 11;
		// Only link and title are required here; an empty summary still sends.
		if (mDraft != null
				&& mDraft.mLink.mLink.trim().length() > 0
				&& mDraft.mLink.mTitle.trim().length() > 0) {
			mDraft.mAction = "com.lorvotra.send.topic.ACTION_PUB_TOPIC_LINk";
			
			// Feedback posts also carry the app version, the OS release and the device model.
			if (mAction.equals("com.lorvotra.send.topic.FEEDBACK")) {
				mDraft.isFromFeedbak = true;
				mDraft.clientVersion = DevicesUtils.getVersionName(mContext) + "";
				mDraft.systemVersion = "android" + Build.VERSION.RELEASE;
				mDraft.phoneModel = Build.MODEL + "";
			}
			
			// TopicSendService does the publishing; the broadcast tells listeners that sending has
			// begun, and the screen closes without waiting.
			Intent mIntent = new Intent(this, TopicSendService.class);
			mIntent.setAction("com.lorvotra.send.topic.ACTION_PUB_TOPIC_LINk");
			mIntent.putExtra("topic", mDraft);
			startService(mIntent);

			Intent broadcastIntent = new Intent();
			broadcastIntent.putExtra("topic", mDraft);
			broadcastIntent.setAction("com.lorvotra.topic.send.begin.Action");
			sendBroadcast(broadcastIntent);

			finish();
		} else {
			Toast.makeText(mContext,
					getResources().getString(R.string.emptyContent),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Cancel does nothing beyond closing the dialog. Confirm under any tag other than BACK_NOTICE
	 * means the link dialog, so the fetched link is applied.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			if (HGALERTDLG_TAG.equals(BACK_NOTICE)) {
				HGAlertDlg.onBackPressed(this);
				UiUtils.rightIn(mContext);
				finish();
			} else {
				showLickResult();
			}
		}
	}

	/**
	 * Fills the views and the draft, then stores the draft on a background thread under the key
	 * that pasteToResult later reads as cachedDraft.
	 */
	private void showLickResult() {
		mTvCopyLink.setText(pasteResultString);
		mTvCopyTitle.setText(mLinkTitle);
		mDraft.mLink.mLink = pasteResultString;
		mDraft.mLink.mTitle = mLinkTitle;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SerializeUtil.put(mContext, mDraft, "send_link_title_and_link");
			}
		}).start();
	}

	/**
	 * Shows the clipboard link as the message, limited to two lines, with confirm and ignore
	 * buttons.
	 */
	private void showNotice() {
		HGALERTDLG_TAG = LINK_NOTICE;
		HGAlertDlg.showDlg("检测到已复制的链接", pasteResultString, this,
				this);
		HGAlertDlg.setMessageLine(2);
		HGAlertDlg.setPositiveBnText("确定");
		HGAlertDlg.setNegativeBnText("忽略");
	}
	
	private boolean isConformLink(String path) {
		return (path.indexOf("http://www.taobao.com") == -1 && path.indexOf("http://www.tmall.com") == -1
				&& path.indexOf("http://www.jd.com") == -1 && path.indexOf("http://www.1688.com") == -1
				&& path.indexOf("http://www.alibaba.com") == -1 && path.indexOf("http://www.dangdang.com") == -1
				&& path.indexOf("http://cn.made-in-china.com") == -1
				&& path.indexOf("http://www.ebay.com") == -1 && path.indexOf("http://www.eachnet.com") == -1
				&& path.indexOf("http://www.yhd.com") == -1 && path.indexOf("http://www.vip.com") == -1);
	}

}
