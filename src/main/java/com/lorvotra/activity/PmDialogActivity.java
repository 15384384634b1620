/*
 * Shows one private-message conversation with a single counterpart, lets the user send replies,
 * and keeps an unsent reply as a per-conversation draft. The counterpart comes from the launching
 * intent, and the history is loaded through a list request proxy that calls back into onSuccess or
 * onRequestFailure. Those callbacks swap a spinning loading view for the list. Pull-to-refresh
 * prepends older pages at the top of the same list. Sending posts a request through the client
 * engine, steps a dialog through timed states, and appends a local copy of the sent message when
 * the server returns data. Drafts for all conversations live in one JSON array in shared
 * preferences, written on back or title-bar back.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem.Author;
import com.lorvotra.model.AppListItem.PMDialogListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.PmDialogListRequestProxy;
import com.lorvotra.network.proxy.PmDialogListRequestProxy.IRequestResult;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信会话界面
 * 
 */
public class PmDialogActivity extends BaseActivity implements IRequestResult,
		OnRefreshListener, OnLoadMoreListener, OnItemClickListener,
		OnClickListener, OnTouchListener, Serializable {
	public static final String TAG = "PmDialogActivity";
	/**
	 * Shared-preferences key holding a JSON array of drafts for every conversation, at most one
	 * entry per counterpart id, as written by saveToDraft.
	 */
	public static final String DRAFT_TAG = "draft1";
	private TitleBarView mTitleBarView;
	private View mLoadView;
	private ImageView mAnimationView;
	private RefreshListView mListView;
	private RelativeLayout mBottomReplyll;
	private LinearLayout mReplyOk;
	private EditText mReplyET;
	private TextView mSendText;
	private PmDialogListRequestProxy mTopicsListRequestProxy;
	private ClientEngine mClientEngine;
	private Context mContext;
	private ReplyMeDialogAdatper mAdapter;

	/**
	 * Pixel bounds used by countThumbSize when sizing image thumbnails; both are set in initData
	 * from the screen density.
	 */
	private int maxWidth;
	private int maxHeight;

	private View mInvalidView;
	/**
	 * Messages in display order, oldest first. After refreshData the adapter holds this same list
	 * object, so an add here shows up on the next notifyDataSetChanged.
	 */
	private ArrayList<PMDialogListItem> mContentData = new ArrayList<PMDialogListItem>();
	private boolean isEmpty = false;
	/**
	 * Logged-in user's profile as returned by the proxy. It stays null until the first successful
	 * load, which is why right-side rows may see null.
	 */
	private Author mSelf = null;
	private Author mCounterpart = new Author();
	CustomDialog mPDialog;
	String jsonString = null;
	/**
	 * Scratch list rebuilt from preferences on every saveToDraft call.
	 */
	private ArrayList<DraftData> draftDatas;
	/**
	 * Counterpart's user id. It keys the stored draft, both history requests and the send request.
	 */
	private int mUid;
	/**
	 * Chooses what the next pull does: true requests an older page, false reloads from scratch. It
	 * is set only when a non-empty page arrives.
	 */
	private boolean isFirst = false;

	/**
	 * Order matters: findView must come before initData, which uses the views. switchToLoadView
	 * must come after initData, because it loads its animation with mContext, which initData sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		findView();
		initData();
		switchToLoadView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = (View) findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mBottomReplyll = (RelativeLayout) findViewById(R.id.reply_box);
		mReplyET = (EditText) findViewById(R.id.reply_edit_text);
		mReplyOk = (LinearLayout) findViewById(R.id.ll_pm_send);
	}

	/**
	 * Back without key repeat saves the draft, finishes and plays the exit transition. The method
	 * returns false for every key, so no key is marked as consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			saveToDraft();
			finish();
			UiUtils.rightIn(mContext);
		}
		return false;
	}

	/**
	 * Wires up the screen and starts the first history request. The dialog and the animation in
	 * switchToLoadView both depend on mContext being assigned at the top.
	 */
	private void initData() {
		draftDatas = new ArrayList<PmDialogActivity.DraftData>();
		mClientEngine = ClientEngine.getInstance(this);
		mContext = this;
		mPDialog = new CustomDialog(mContext);
		// Converts a fixed dp value to pixels. For example, at density 3.0 this gives (int)(133.33
		// × 3.0) = 400 px for both bounds.
		maxWidth = (int) (133.33333333333334 * getResources()
				.getDisplayMetrics().density);
		maxHeight = (int) (133.33333333333334 * getResources()
				.getDisplayMetrics().density);

		// Precondition: the launching intent must carry a serializable Author under "pmAuthor",
		// because its id is read on the next line.
		mCounterpart = (Author) getIntent()
				.getSerializableExtra("pmAuthor");
		// mUid has to be set before getDraft, which matches stored drafts against it and fills the
		// input box.
		mUid = mCounterpart.mId;
		// 找草稿
		getDraft();

		mAdapter = new ReplyMeDialogAdatper();

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.tab_circle);
		mTitleBarView.setTitleText(mCounterpart.mName);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {
			public void onClick(View v) {
				saveToDraft();
				finish();
				UiUtils.rightIn(mContext);
			}
		});
		// Any touch on the list hides the keyboard. Returning false lets the list still scroll and
		// handle the touch.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputUtil.HideKeyboard(mReplyET);
				return false;
			}
		});

		// The proxy reports back through this activity's IRequestResult methods. requestRefresh
		// fetches the newest page for this counterpart.
		mTopicsListRequestProxy = new PmDialogListRequestProxy(mContext, this);
		mTopicsListRequestProxy
				.requestRefresh(String.valueOf(mUid));

		mReplyOk.setOnClickListener(this);
		mReplyOk.setEnabled(false);
		mReplyET.requestFocus();
		mSendText = (TextView) findViewById(R.id.send_txt);

		mReplyET.requestFocus();
		// getDraft has already run, so a restored draft enables the send button and colours it at
		// once. Empty input leaves it disabled and grey.
		String recommContent = mReplyET.getText().toString();
		if (recommContent == null || recommContent.equals("")) {
			mReplyOk.setEnabled(false);
			mSendText.setTextColor(mContext.getResources().getColor(
					R.color.gray));
		} else {
			mReplyOk.setEnabled(true);
			mSendText.setTextColor(mContext.getResources().getColor(
					R.color.theme_color));
		}
		// Keeps the button state in step with the raw text length. Whitespace-only text enables
		// the button, and onClick rejects it after trimming.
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
	}

	/**
	 * 去除两边的空格，并保存到草稿
	 * 
	 * 将草稿组装成json格式
	 * 
	 * 组装成格式 [{"id":“id”,"content":"content"},{"id":“id”,"content":"content"}]
	 * 
	 * id 草稿来源ID content 草稿内容
	 * 
	 * 其中添加的都要保存这个ID，查找时也会对应这个ID
	 */
	public void saveToDraft() {
		// The trimmed text is what gets stored. For example, "  ok " is saved as "ok", and
		// whitespace-only text counts as empty.
		String replyContent = (mReplyET.getText().toString()).trim();
		Intent intent = new Intent();
		// Cleared first because the list is rebuilt from preferences each time, so entries never
		// pile up across calls.
		draftDatas.clear();
		String jsonString = SharedPreferencesUtil.getValue(mContext, DRAFT_TAG, "");
		Log.e(TAG, jsonString);
		// An absent value reads as the empty default and skips parsing. A malformed array is
		// caught, and any entries parsed before the error stay in the list.
		if (jsonString != null && !jsonString.equals("")) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(jsonString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjects = jsonArray.getJSONObject(i);
					int id = jsonObjects.getInt("id");
					String cont = jsonObjects.getString("content");
					DraftData tmpDraftData = new DraftData(id, cont);
					draftDatas.add(tmpDraftData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DraftData draftData = new DraftData(mUid, replyContent);
		// Drops every existing entry for this counterpart. The i-- steps back after a removal so
		// that the element shifted into slot i is still checked.
		for (int i = 0; i < draftDatas.size(); i++) {
			int id = draftDatas.get(i).getId();
			if (mUid == id) {
				draftDatas.remove(i);
				i--;
			}
		}
		// Only non-empty text is appended, so an empty reply deletes this conversation's draft.
		// Example: stored [{id 5,"hi"},{id 7,"yo"}], mUid 5, reply "ok" gives [{id 7,"yo"},{id
		// 5,"ok"}]; an empty reply gives [{id 7,"yo"}].
		if (replyContent != null && !replyContent.equals("")) {
			draftDatas.add(draftData);
			jsonString = JSON.toJSONString(draftDatas);
			isEmpty = false;
		} else {
			jsonString = JSON.toJSONString(draftDatas);
			isEmpty = true;
		}
		// The whole array goes both to the caller, as the "json" extra with result code 10, and
		// back to preferences under DRAFT_TAG.
		intent.putExtra("json", jsonString);
		setResult(10, intent);
		SharedPreferencesUtil.putValue(mContext, DRAFT_TAG, jsonString);
	}

	/**
	 * 从SharedPrefernces里 获取草稿 将json格式的内容 解析
	 */
	public void getDraft() {
		// Fills the input with this counterpart's stored draft, if any. An empty stored value
		// fails to parse as an array, and that exception is caught and printed like any parse
		// error.
		String jsonString = SharedPreferencesUtil.getValue(mContext, DRAFT_TAG, "");
		try {
			if (jsonString != null) {
				JSONArray jsonArray = new JSONArray(jsonString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjects = jsonArray.getJSONObject(i);
					int id = jsonObjects.getInt("id");
					// When several entries share the id, each one is set in turn and the last one
					// wins. saveToDraft writes at most one per id.
					if (mUid == id) {
						String cont = jsonObjects.getString("content");
						if (!cont.equals("") && cont != null) {
							mReplyET.setText(cont);
						}
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Cancels the proxy request and this activity's engine tasks before teardown. The dialog is
	 * dismissed and nulled only if it is showing; later timer callbacks check it for null.
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "PmRequestProxy onDestroy");
		mTopicsListRequestProxy.cancelRequest();
		mClientEngine.cancelTask(this);
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
			mPDialog = null;
		}

		super.onDestroy();
	}

	@SuppressWarnings("unused")
	private void switchToFailView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);

		mListView.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.GONE) {
			mBottomReplyll.setVisibility(View.VISIBLE);
		}
		mListView.setLoadMoreAble(true);
		mListView.onRefreshComplete(1, true);
	}

	/**
	 * Hides the list and reply box and spins the loading image. It is only undone by
	 * switchToContentView or switchToFailView.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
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
	 * Runs after a successful proxy load. It reads the page and the self profile from the proxy,
	 * then hides the loading view and shows the list and reply box.
	 */
	private void switchToContentView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		if (mBottomReplyll.getVisibility() == View.GONE) {
			mBottomReplyll.setVisibility(View.VISIBLE);
		}
		List<PMDialogListItem> listData = mTopicsListRequestProxy.getData();
		mSelf = mTopicsListRequestProxy.getSelf();
		Log.e(TAG, "onSuccess isLoadMore = " + isLoadMore + ", isfrist = "
				+ isFirst);
		mListView.setLoadMoreAble(false);
		// A load-more page holds older messages, so it goes in at index 0 above the current ones.
		// An empty page turns off pull-to-refresh and leaves isFirst false.
		if (isLoadMore) {
			if (listData != null) {
				if (listData.size() > 0) {
					isFirst = true;
					mContentData.addAll(0, listData);
					mListView.setLoadRefreshAble(true);
				} else {
					mListView.setLoadRefreshAble(false);
				}
				mAdapter.refreshData(mContentData);
			}
			mListView.onRefreshComplete();
		} else {

			// A refresh replaces the list only when the page is non-empty, so an empty reply keeps
			// what is shown. Stacking from the bottom keeps the newest message in view.
			if (listData != null && listData.size() > 0) {
				isFirst = true;
				mContentData.clear();
				mContentData.addAll(listData);
				mAdapter.refreshData(mContentData);
			}
			mListView.onRefreshComplete(1, false);
			mListView.setStackFromBottom(true);
		}
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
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
	public void onRequestFailure(final boolean isLoadMore) {
		new CountDownTimer(400, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				switchToFailView(isLoadMore);
			}
		}.start();

	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		onRequestFailure(isLoadMore);

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		if (isFirst) {
			isFirst = false;
			mTopicsListRequestProxy
					.requestMore(String.valueOf(mUid));
		} else {
			mTopicsListRequestProxy
					.requestRefresh(String.valueOf(mUid));
		}
	}

	/**
	 * One draft entry. Through its getters fastjson writes it as an object with "id" and
	 * "content", the two keys saveToDraft and getDraft read back.
	 */
	public class DraftData implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String content;

		public DraftData() {
			super();
		}

		public DraftData(int id, String content) {
			super();
			this.id = id;
			this.content = content;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * Chat adapter with six row layouts: the logged-in user's messages on the right, everyone
	 * else's on the left, each as text, image or forwarded article.
	 */
	class ReplyMeDialogAdatper extends BaseAdapter {
		/**
		 * TYPE_LEFT_ITEM 对话左边item TYPE_RIGHT_ITEM 对话右边item
		 */
		private static final int TYPE_LEFT_ITEM = 0;
		private static final int TYPE_RIGHT_ITEM = 1;
		private static final int TYPE_LEFT_IMAGE_ITEM = 2;
		private static final int TYPE_RIGHT_IMAGE_ITEM = 3;
		private static final int TYPE_LEFT_ARTICLE_ITEM = 4;
		private static final int TYPE_RIGHT_ARTICLE_ITEM = 5;

		private ArrayList<PMDialogListItem> list = new ArrayList<PMDialogListItem>();

		/**
		 * Keeps the caller's list object itself rather than a copy, so it shares state with
		 * mContentData.
		 */
		public void refreshData(ArrayList<PMDialogListItem> data) {
			list = data;
			notifyDataSetChanged();
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			PMDialogListItem data = (PMDialogListItem) getItem(position);
			int type = -1;
			if (data.mAuthor.mId == LorvotraApplication.getInstance()
					.getUserLoginResult().mUid) {
				if ("".equals(data.mPmType)) {
					type = TYPE_RIGHT_ITEM;
				} else if ("pic".equals(data.mPmType)) {
					type = TYPE_RIGHT_IMAGE_ITEM;
				} else if ("forward".equals(data.mPmType)) {
					type = TYPE_RIGHT_ARTICLE_ITEM;
				}
			} else {
				if ("".equals(data.mPmType)) {
					type = TYPE_LEFT_ITEM;
				} else if ("pic".equals(data.mPmType)) {
					type = TYPE_LEFT_IMAGE_ITEM;
				} else if ("forward".equals(data.mPmType)) {
					type = TYPE_LEFT_ARTICLE_ITEM;
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PMDialogListItem data = (PMDialogListItem) getItem(position);
			ViewHolderLeft left = null;
			ViewHolderRight right = null;
			ViewHolderImageLeft vImageLeft = null;
			ViewHolderImageRight vImageRight = null;
			ViewHolderArticleLeft vArticleLeft = null;
			ViewHolderArticleRight vArticleRight = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_LEFT_ITEM:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.msg_dialog_left_item, parent, false);
					left = new ViewHolderLeft();
					left.time = (TextView) convertView
							.findViewById(R.id.item_time);
					left.time.setTypeface(tf);
					left.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					left.msg = (TextView) convertView.findViewById(R.id.item_msg);
					left.msg.setBackgroundResource(R.drawable.msg_dialog_left_bg);
					convertView.setTag(left);
					break;
				case TYPE_RIGHT_ITEM:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.msg_dialog_right_item, parent, false);
					right = new ViewHolderRight();
					right.time = (TextView) convertView
							.findViewById(R.id.item_time);
					right.time.setTypeface(tf);
					right.msg = (TextView) convertView.findViewById(R.id.item_msg);
					right.msg.setBackgroundResource(R.drawable.msg_dialog_right_bg);
					right.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					convertView.setTag(right);
					break;
				case TYPE_LEFT_IMAGE_ITEM:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.msg_dialog_left_image_item, parent, false);
					vImageLeft = new ViewHolderImageLeft();
					vImageLeft.time = (TextView) convertView
							.findViewById(R.id.item_time);
					vImageLeft.time.setTypeface(tf);
					vImageLeft.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					vImageLeft.msg = (ImageView) convertView
							.findViewById(R.id.item_msg);
					convertView.setTag(vImageLeft);
					break;
				case TYPE_RIGHT_IMAGE_ITEM:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.msg_dialog_right_image_item, parent, false);
					vImageRight = new ViewHolderImageRight();
					vImageRight.time = (TextView) convertView
							.findViewById(R.id.item_time);
					vImageRight.time.setTypeface(tf);
					vImageRight.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					vImageRight.msg = (ImageView) convertView
							.findViewById(R.id.item_msg);
					convertView.setTag(vImageRight);
					break;
				case TYPE_LEFT_ARTICLE_ITEM:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.msg_dialog_left_article_item, parent,
							false);
					vArticleLeft = new ViewHolderArticleLeft();
					vArticleLeft.time = (TextView) convertView
							.findViewById(R.id.item_time);
					vArticleLeft.time.setTypeface(tf);
					vArticleLeft.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					vArticleLeft.msg = convertView.findViewById(R.id.item_msg);
					vArticleLeft.title = (TextView) convertView
							.findViewById(R.id.item_msg_title);
					vArticleLeft.content = (TextView) convertView
							.findViewById(R.id.item_msg_content);
					convertView.setTag(vArticleLeft);
					break;
				case TYPE_RIGHT_ARTICLE_ITEM:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.msg_dialog_right_article_item, parent,
							false);
					vArticleRight = new ViewHolderArticleRight();
					vArticleRight.time = (TextView) convertView
							.findViewById(R.id.item_time);
					vArticleRight.time.setTypeface(tf);
					vArticleRight.avatar = (RoundedImageView) convertView
							.findViewById(R.id.iv_avatar);
					vArticleRight.msg = convertView
							.findViewById(R.id.item_msg);
					vArticleRight.title = (TextView) convertView
							.findViewById(R.id.item_msg_title);
					vArticleRight.content = (TextView) convertView
							.findViewById(R.id.item_msg_content);
					convertView.setTag(vArticleRight);
					break;
				}

			} else {
				// A recycled convertView comes from the pool of the same view type, so casting its
				// tag to that type's holder matches what was set on inflate.
				switch (type) {
				case TYPE_LEFT_ITEM:
					left = (ViewHolderLeft) convertView.getTag();
					break;
				case TYPE_RIGHT_ITEM:
					right = (ViewHolderRight) convertView.getTag();
					break;
				case TYPE_LEFT_IMAGE_ITEM:
					vImageLeft = (ViewHolderImageLeft) convertView.getTag();
					break;
				case TYPE_RIGHT_IMAGE_ITEM:
					vImageRight = (ViewHolderImageRight) convertView.getTag();
					break;
				case TYPE_LEFT_ARTICLE_ITEM:
					vArticleLeft = (ViewHolderArticleLeft) convertView.getTag();
					break;
				case TYPE_RIGHT_ARTICLE_ITEM:
					vArticleRight = (ViewHolderArticleRight) convertView
							.getTag();
					break;
				}
			}
			// Binds the item's data into the holder for this type. Each branch also resets the
			// avatar and message click listeners, because recycled views keep old ones.
			switch (type) {
			case TYPE_LEFT_ITEM:
				left = (ViewHolderLeft) convertView.getTag();
				left.time.setText(data.mPostTimeStr);
				left.msg.setText(data.mContents);
				Linkify.addLinks(left.msg, Linkify.ALL);
				CharSequence text = left.msg.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) left.msg.getText();
					URLSpan[] urls = sp
							.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					style.clearSpans(); // should clear old spans
					left.msg.setText(style);
				}
				// Left rows always show the counterpart's avatar from the intent, not the item's
				// own author field.
				String avatarLeft = mCounterpart.mAvatar;
				left.avatar.setTag(avatarLeft);
				imageLoader.displayImage(avatarLeft, left.avatar);
				left.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", mCounterpart.mId);
						toPaiTou.putExtra("name", mCounterpart.mName);
						startActivity(toPaiTou);
					}
				});
				break;
			case TYPE_RIGHT_ITEM:
				right.time.setText(data.mPostTimeStr);
				right.msg.setText(data.mContents);
				Linkify.addLinks(right.msg, Linkify.ALL);
				CharSequence text_right = right.msg.getText();
				if (text_right instanceof Spannable) {
					int end = text_right.length();
					Spannable sp = (Spannable) right.msg.getText();
					URLSpan[] urls = sp.getSpans(0, end,
							URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text_right);
					style.clearSpans(); // should clear old spans
					right.msg.setText(style);
				}
				// mSelf can still be null here, so the avatar URL falls back to null and the click
				// handler returns early.
				String avatarRight = mSelf != null ? mSelf.mAvatar : null;
				right.avatar.setTag(avatarRight);
				imageLoader.displayImage(avatarRight, right.avatar);
				right.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mSelf == null) {
							return;
						}
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", mSelf.mId);
						toPaiTou.putExtra("name", mSelf.mName);
						startActivity(toPaiTou);
					}
				});
				break;
			case TYPE_LEFT_IMAGE_ITEM:
				vImageLeft.time.setText(data.mPostTimeStr);
				String avatarImageLeft = mCounterpart.mAvatar;
				vImageLeft.avatar.setTag(avatarImageLeft);
				imageLoader.displayImage(avatarImageLeft, vImageLeft.avatar);
				vImageLeft.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", mCounterpart.mId);
						toPaiTou.putExtra("name", mCounterpart.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				// The thumbnail is shown at a size scaled by countThumbSize, and the layout params
				// are written back so the view takes that size.
				imageLoader.displayImage(data.mThumb.url, vImageLeft.msg);
				int thumb_width_left = data.mThumb.width;
				int thumb_height_left = data.mThumb.height;
				int[] thumb_sizes_left = countThumbSize(new int[] {
						thumb_width_left, thumb_height_left });
				int width_left = thumb_sizes_left[0];
				int height_left = thumb_sizes_left[1];
				LayoutParams lp_left = vImageLeft.msg.getLayoutParams();
				lp_left.width = width_left;
				lp_left.height = height_left;
				vImageLeft.msg.setLayoutParams(lp_left);
				vImageLeft.msg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap decodes the full-size source URL and only logs it.
						String url = URLDecoder.decode(data.mSource.url);
						Log.v(TAG, "big image url : " + url);
					}
				});
				break;
			case TYPE_RIGHT_IMAGE_ITEM:
				// Same sizing as the left image row, with the avatar and listener taken from
				// mSelf.
				imageLoader.displayImage(data.mThumb.url, vImageRight.msg);
				int width = data.mThumb.width;
				int height = data.mThumb.height;
				int[] thumb_sizes_right = countThumbSize(new int[] { width,
						height });
				int width_right = thumb_sizes_right[0];
				int height_right = thumb_sizes_right[1];
				LayoutParams lp = vImageRight.msg.getLayoutParams();
				lp.width = width_right;
				lp.height = height_right;
				vImageRight.msg.setLayoutParams(lp);
				vImageRight.time.setText(data.mPostTimeStr);
				String avatarImageRight = mSelf.mAvatar;
				vImageRight.avatar.setTag(avatarImageRight);
				imageLoader.displayImage(avatarImageRight, vImageRight.avatar);
				vImageRight.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", mSelf.mId);
						toPaiTou.putExtra("name", mSelf.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				vImageRight.msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case TYPE_LEFT_ARTICLE_ITEM:
				vArticleLeft.time.setText(data.mPostTimeStr);
				// Article rows show the forwarded item's title and summary. The left avatar is the
				// counterpart's, and the right one is mSelf's.
				imageLoader.displayImage(mCounterpart.mAvatar, vArticleLeft.avatar);
				vArticleLeft.msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				vArticleLeft.title.setText(data.mTitle);
				vArticleLeft.content.setText(data.mSummary);
				vArticleLeft.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", mCounterpart.mId);
						toPaiTou.putExtra("name", mCounterpart.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				break;
			case TYPE_RIGHT_ARTICLE_ITEM:
				vArticleRight.time.setText(data.mPostTimeStr);
				imageLoader.displayImage(mSelf.mAvatar, vArticleRight.avatar);
				vArticleRight.msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				vArticleRight.title.setText(data.mTitle);
				vArticleRight.content.setText(data.mSummary);
				vArticleRight.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", mSelf.mId);
						toPaiTou.putExtra("name", mSelf.mName);
						startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				break;
			}
			return convertView;
		}
	}

	static class ViewHolderLeft {
		private TextView time;
		private RoundedImageView avatar;
		private TextView msg;
	}

	static class ViewHolderRight {
		private TextView time;
		private TextView msg;
		private RoundedImageView avatar;
	}

	static class ViewHolderImageRight {
		private TextView time;
		private View progress;
		private TextView progressText;
		private ImageView isSuccess;
		private ImageView msg;
		private ProgressBar progressBar;
		private RoundedImageView avatar;
	}

	static class ViewHolderImageLeft {
		private TextView time;
		private ImageView msg;
		private ImageView avatar;
	}

	static class ViewHolderArticleLeft {
		private TextView time;
		private RoundedImageView avatar;
		private TextView title;
		private TextView content;
		private View msg;
	}

	static class ViewHolderArticleRight {
		private TextView time;
		private RoundedImageView avatar;
		private TextView title;
		private TextView content;
		private View msg;
	}

	/**
	 * Scales the longer side to its bound and keeps the aspect ratio; a square image takes the
	 * else branch. With 400 px bounds: 800×600 gives aspect 1.333, so 400×300; 300×600 gives
	 * aspect 0.5, so 200×400.
	 */
	private int[] countThumbSize(int[] wh) {
		int thumb_width = wh[0];
		int thumb_height = wh[1];
		float sourceAspect = thumb_width / (float) thumb_height;
		if (thumb_width > thumb_height) {
			thumb_width = maxWidth;
			thumb_height = (int) (thumb_width / sourceAspect);
		} else {
			thumb_height = maxHeight;
			thumb_width = (int) (thumb_height * sourceAspect);
		}
		return new int[] { thumb_width, thumb_height };
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pm_send:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard before anything else, so it changes state even when the
			// text then turns out to be empty.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// Rejects text that is empty after trimming. A whitespace-only reply shows a toast
			// instead of sending.
			if ((mReplyET.getText().toString().trim()).length() > 0) {
				if (mPDialog != null) {
					// The dialog is made non-cancelable so it stays up until one of the timed
					// branches below dismisses it.
					mPDialog.setTitleText("正在发送...").changeAlertType(5);
					mPDialog.show();
					mPDialog.setCancelable(false);
					// 发送请求 进行提交
					AppModel.CreatePMDialog buildCreatePMDialog = AppModelBuilder
							.buildCreatePMDialog(LorvotraApplication
									.getInstance().getUserLoginResult().mToken,
									String.valueOf(mUid),
									(mReplyET.getText().toString()).trim());
					BaseRequestPacket packet = new BaseRequestPacket();
					// Action 32 tags the send request. onSuccess checks the same number before
					// acting, so responses for other actions are ignored.
					packet.action = 32;
					packet.object = buildCreatePMDialog;
					mClientEngine.httpGetRequestEx(packet,
							new IRequestDataPacketCallback() {

								@Override
								public void onSuccess(int requestAction,
										final ResponseDataPacket dataPacket,
										Object extra) {
									if (requestAction == 32) {
										// errCode 0 means accepted. The dialog shows success after
										// 400 ms and closes after another 400 ms, and only then is
										// the message appended.
										if (dataPacket.errCode == 0) {

											new CountDownTimer(400, 200) {

												@Override
												public void onTick(
														long millisUntilFinished) {

												}

												@Override
												public void onFinish() {
													// Each timer re-checks mPDialog, because onDestroy
													// can null it while a timer is still pending.
													if (mPDialog != null) {
														mPDialog.setTitleText(
																"发送成功!")
																.changeAlertType(2);
														mPDialog.showCancelButton(false);
														new CountDownTimer(400,
																200) {

															@Override
															public void onTick(
																	long millisUntilFinished) {

															}

															@Override
															public void onFinish() {
																if (mPDialog != null
																		&& mPDialog
																				.isShowing()) {
																	// With data present, a local message is built and
																	// appended without refetching. With null data, the
																	// server's msg is shown as an error instead.
																	mPDialog.dismiss();
																	// 请求阶段结束
																	if (dataPacket.data != null) {
																		PMDialogListItem msg = new PMDialogListItem();
																		try {
																			// pmid is read from the response. If it is missing,
																			// the JSONException skips the append, leaving the
																			// input text and button as they were.
																			msg.mPmId = dataPacket.data
																					.getInt("pmid");
																			// The text is read again from the input at this
																			// point, about 800 ms after sending, and not from
																			// the value placed in the request.
																			msg.mContents = mReplyET
																					.getText()
																					.toString()
																					.trim();
																			msg.mPostTimeStr = getString(R.string.timeJust);
																			msg.mAuthor.mId = LorvotraApplication
																					.getInstance()
																					.getUserLoginResult().mUid;

																			// Appending to the shared list and calling
																			// refreshData shows the new row. Selecting position
																			// size scrolls to the end, and clearing the input
																			// also disables send.
																			mContentData
																					.add(msg);
																			mAdapter.refreshData(mContentData);

																			mListView.onRefreshComplete(
																					1,
																					false);
																			mListView
																					.setSelection(mContentData
																							.size());
																			mReplyET.setText("");
																			mReplyOk.setEnabled(false);
																			mListView
																					.setStackFromBottom(true);
																		} catch (JSONException e) {

																		}
																	} else {
																		new CountDownTimer(
																				400,
																				200) {

																			@Override
																			public void onTick(
																					long millisUntilFinished) {

																			}

																			@Override
																			public void onFinish() {
																				if (mPDialog != null) {
																					mPDialog.setTitleText(
																							dataPacket.msg)
																							.changeAlertType(1);
																					mPDialog.showCancelButton(false);
																					// Re-enables send so the user can retry after this
																					// error.
																					mReplyOk.setEnabled(true);
																					new CountDownTimer(
																							400,
																							200) {

																						@Override
																						public void onTick(
																								long millisUntilFinished) {

																						}

																						@Override
																						public void onFinish() {
																							if (mPDialog != null
																									&& mPDialog
																											.isShowing()) {
																								mPDialog.dismiss();
																							}
																						}
																					}
																							.start();
																				}

																			}
																		}
																				.start();

																	}
																}
															}
														}.start();
													}
												}
											}.start();

										} else {
											// A non-zero errCode shows the server's msg and
											// re-enables send. This dialog stays for 1000 ms,
											// longer than the 400 ms used elsewhere.
											new CountDownTimer(400, 200) {

												@Override
												public void onTick(
														long millisUntilFinished) {

												}

												@Override
												public void onFinish() {
													if (mPDialog != null) {
														mPDialog.setTitleText(
																dataPacket.msg)
																.changeAlertType(1);
														mPDialog.showCancelButton(false);
														mReplyOk.setEnabled(true);
														new CountDownTimer(
																1000,
																200) {

															@Override
															public void onTick(
																	long millisUntilFinished) {

															}

															@Override
															public void onFinish() {
																/**
																 * dissmiss
																 * period
																 */
																if (mPDialog != null
																		&& mPDialog
																				.isShowing()) {
																	mPDialog.dismiss();
																}
															}
														}.start();
													}

												}
											}.start();
										}
									}
								}

								@Override
								public void onRequestFailure(int requestAction,
										String content, Object extra) {
									// Transport failure: after 400 ms the dialog shows the network
									// error string, send is re-enabled, and the dialog closes 400
									// ms later.
									new CountDownTimer(400, 200) {

										@Override
										public void onTick(
												long millisUntilFinished) {

										}

										@Override
										public void onFinish() {
											if (mPDialog != null) {
												mPDialog.setTitleText(
														getResources()
																.getString(
																		R.string.e_network))
														.changeAlertType(1);
												mPDialog.showCancelButton(false);
												mReplyOk.setEnabled(true);
												new CountDownTimer(400, 200) {

													@Override
													public void onTick(
															long millisUntilFinished) {

													}

													@Override
													public void onFinish() {
														/**
														 * dissmiss period
														 */
														if (mPDialog != null
																&& mPDialog
																		.isShowing()) {
															mPDialog.dismiss();
														}

													}
												}.start();
											}
										}
									}.start();
								}

								@Override
								public void onAnylizeFailure(int requestAction,
										String content, Object extra) {

								}
							});
				}
			} else {
				// Reached when the trimmed text is empty. Nothing is sent, and the dialog is not
				// shown.
				showToast(getResources().getString(R.string.emptyContent));
			}
			break;
		}
	}

}
