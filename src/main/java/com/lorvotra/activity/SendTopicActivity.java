/*
 * Composes a post with text and up to nine photos for one board, restores a saved draft, then
 * hands the post to a background service. onCreate binds the views and calls initData, which reads
 * the board from the intent, wires the text and thumbnail listeners and, for two specific actions,
 * restores or creates mDraft. The photo picker is opened with startActivityForResult, and
 * onActivityResult refills mPhotos before setResultData rebuilds mDraft from the picked paths.
 * mPhotos is one list shared by the activity, ImagesSelectedAdapter and the scroll view; while
 * photos exist it ends with a "camera_default" placeholder when there are fewer than nine real
 * ones. sendTopic stamps mDraft, starts the publishing service, broadcasts the same draft and
 * closes the screen.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.PhotoModel;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.ImageHorizontalScrollView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 发帖
 */
public class SendTopicActivity extends BaseActivity implements View.OnClickListener, HGAlertDlg.HGAlertDlgClickListener {
	private static final String TAG = "SendTopicFragment";
	/**
	 * Request code matched in onActivityResult to recognise the result coming back from
	 * MorePhotoSelectActivity.
	 */
	private static final int REQUESTCODE = 1001;
	/**
	 * Upper limit on real photos; below it a "camera_default" tile is appended so the strip can
	 * show an add button, and at exactly nine the tile is left out.
	 */
	private static final int MAX_PHOTOS_SIZE = 9;
	private Context mContext;

	private TextView mSendText;
	private View mLine;
	/**
	 * Thumbnail list shared by reference with the adapter and the scroll view, so it is edited in
	 * place and then refreshed rather than swapped for a new list.
	 */
	private ArrayList<PhotoModel> mPhotos = new ArrayList<PhotoModel>();
	/**
	 * Static flag that is cleared on every creation and again when the user cancels the leave
	 * dialog.
	 */
	public static boolean back = false;
	private ImageView addImageView;
	private LinearLayout llAdd;
	private EditText mMessageContentView;
	private TitleBarView mTitleBarView;

	private ImageHorizontalScrollView mHorizontalscrollview;
	private ImagesSelectedAdapter mImagesSelectedAdapter;
	/*
	 * 看是否第一次点击投票
	 */
	public static final String IS_NOT_FIRST_CLICK_VOTE = "isNotFirstClickVote";
	public static final String ACTION_NEW_CREATE = "com.lorvotra.action_NEW_CREATE";
	public static final String ACTION_DRAFT_EDIT = "com.lorvotra.action_DRAFT_EDIT";// 点草稿编辑
	public static final String ACTION_DRAFT_FAILED = "com.lorvotra.action_DRAFT_FAILED";// 点草稿发送

	private View mRlSendVote;
	private ImageView mImageNewNotice;// 新功能投票的new请批件

	private Intent mIntent;
	private AppListItem.BoardListItem mBoardListItem;
	private AppListItem.TopicsListItem mDraft;
	private String mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_topic);
		SendImageAppManager.getAppManager().addActivity(this);
		// Clears the static flag, which would otherwise keep its value from an earlier instance of
		// this screen.
		back = false;
		mContext = this;
		findView();
		initData();
	}

	@SuppressLint("RtlHardcoded")
	private void findView() {
		initTitle();
		mLine = findViewById(R.id.line);
		mHorizontalscrollview = (ImageHorizontalScrollView) findViewById(R.id.at_image_layout);
		addImageView = (ImageView) findViewById(R.id.add_btn);
		llAdd = (LinearLayout) findViewById(R.id.ll_add_btn);
		// 内容输入框
		mMessageContentView = (EditText) findViewById(R.id.message_content);
		llAdd.setOnClickListener(this);

		// 发送投票
		// 新功能的new请批件
		mImageNewNotice = (ImageView) findViewById(R.id.vote_new_notice);
		mRlSendVote = findViewById(R.id.rl_send_vote);
		mRlSendVote.setOnClickListener(this);

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
		mTitleBarView.setTitleText(R.string.send_topic_title);

		// The title bar's right-hand text works as the send button; afterTextChanged later
		// switches its colour and enabled state.
		mSendText = mTitleBarView.getTv_titleRight();
		mSendText.setTextColor(getResources().getColor(R.color.theme_color));
		mSendText.setText(getResources().getString(R.string.send_btn));
		mSendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendTopic();
			}
		});
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// The "new" badge on the vote entry stays visible until the vote entry has been clicked
		// once, which stores true under this key.
		boolean isNotFirstClickVote = SharedPreferencesUtil.getValue(mContext, IS_NOT_FIRST_CLICK_VOTE, false);
		if (isNotFirstClickVote) {
			mImageNewNotice.setVisibility(View.GONE);
		} else {
			mImageNewNotice.setVisibility(View.VISIBLE);
		}
		// The adapter keeps the same mPhotos reference, so later edits to mPhotos are picked up on
		// refreshData.
		mImagesSelectedAdapter = new ImagesSelectedAdapter(mContext, UiUtils.getWidthPixels(this), mPhotos);
		mIntent = getIntent();
		mBoardListItem = (AppListItem.BoardListItem) mIntent.getSerializableExtra("boardlistitem");

		mAction = mIntent.getAction();
		// 输入框监听事件
		mMessageContentView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sending is enabled when there is text or when mPhotos is non-empty; since the
				// placeholder only exists alongside real photos, an empty editor with one photo
				// still enables sending.
				if (s.length() > 0) {
					mSendText.setTextColor(getResources().getColor(R.color.red_text_select));
					mSendText.setEnabled(true);
				} else {
					if (mPhotos != null && !mPhotos.isEmpty()) {
						mSendText.setTextColor(getResources().getColor(R.color.red_text_select));
						mSendText.setEnabled(true);
					} else {
						mSendText.setTextColor(getResources().getColor(R.color.common_grays));
						mSendText.setEnabled(false);
					}
				}
			}
		});
		mHorizontalscrollview.setOnItemClickListener(new ImageHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Tapping the placeholder tile opens the picker, while tapping a real photo opens
				// the detail viewer at that index.
				if (mPhotos.get(position).getOriginalPath().equals("camera_default"))
					goPhotoSelector();
				else {
					goPhotoSelectedDetail(position);
				}
			}
		});

		// Since && binds tighter than ||, this reads as intent present and action equal to either
		// the topics action or the feedback action; other actions leave mDraft unassigned.
		if (mIntent != null && mAction.equals("com.lorvotra.topics.to.sendTopic.Action") || mIntent != null && mAction.equals("com.lorvotra.send.topic.FEEDBACK")) {

			boolean isFromFeedback = mIntent.getBooleanExtra("isFromFeedback", false);
			if (isFromFeedback) {
				// Feedback drafts are kept under a separate key, board id plus "isFromFeedback"
				// plus "other", so they never mix with ordinary drafts stored under board id plus
				// "other".
				mDraft = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "isFromFeedback" + "other");
			} else {
				mDraft = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "other");
			}

			// A stored draft is restored only when its type is 8, the same type this screen
			// assigns to every draft it builds.
			if (mDraft != null && mDraft.mType == 8) {

				mMessageContentView.setText(mDraft.mSummary);
				mMessageContentView.requestFocus();
				if (!mDraft.mPicS.equals("") && mDraft.mPicS.size() > 0) {
					for (int i = 0; i < mDraft.mPicS.size(); i++) {
						PhotoModel model = new PhotoModel(mDraft.mPicS.get(i));
						mPhotos.add(model);
					}
					// Example: a draft with 4 pictures gives 4 photo entries plus one placeholder,
					// 5 tiles in all; a draft with 9 gets no placeholder.
					if (mPhotos.size() < MAX_PHOTOS_SIZE) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath("camera_default");
						mPhotos.add(model);

					}
					mImagesSelectedAdapter.refreshData(mPhotos);
					mHorizontalscrollview.initDatas(mImagesSelectedAdapter, mPhotos);
					// With photos shown, the add button, divider and vote entry are hidden and
					// only the thumbnail strip remains.
					llAdd.setVisibility(View.GONE);
					mLine.setVisibility(View.GONE);
					mRlSendVote.setVisibility(View.GONE);
					addImageView.setVisibility(View.GONE);
					mHorizontalscrollview.setVisibility(View.VISIBLE);
				} else {
					mLine.setVisibility(View.VISIBLE);
					mHorizontalscrollview.setVisibility(View.GONE);
					addImageView.setVisibility(View.VISIBLE);
					mRlSendVote.setVisibility(View.VISIBLE);
					llAdd.setVisibility(View.VISIBLE);
				}
			} else {// 草稿箱为空
				// No usable draft: a fresh one is built for this board so sendTopic and the delete
				// listener have a draft to work on.
				mDraft = new AppListItem.TopicsListItem();
				mDraft.mBoardItem = mBoardListItem;
				mDraft.mBoardId = mBoardListItem.mId;
				// The cast keeps only the low 32 bits of the millisecond clock, so the id may come
				// out negative.
				mDraft.mTopicsId = (int) System.currentTimeMillis();
				mDraft.mType = 8;
			}
		}
	}

	/**
	 * 根据选图结果重建草稿
	 * 
	 * @param datas
	 */
	private void setResultData(ArrayList<PhotoModel> datas) {
		// Replaces the draft with a new one rather than editing it. The text is taken from the
		// editor as it stands, because the editor is refilled from mDraft.mSummary here.
		mDraft = new AppListItem.TopicsListItem();
		String content = mMessageContentView.getText().toString();
		mDraft.mSummary = content;
		mDraft.mType = 8;
		mMessageContentView.setText(mDraft.mSummary);
		mMessageContentView.requestFocus();
		mDraft.mBoardItem = mBoardListItem;
		mDraft.mBoardId = mBoardListItem.mId;
		// Draft pictures are plain path strings taken from the picked models, in the same order as
		// mPhotos, which the delete listener relies on when removing by index.
		ArrayList<String> pics = new ArrayList<String>();
		for (int i = 0; i < datas.size(); i++) {
			String path = datas.get(i).getOriginalPath();
			pics.add(path);
		}
		mDraft.mPicS = pics;
		mDraft.mTopicsId = (int) System.currentTimeMillis();
		// Chooses between the thumbnail strip and the add button plus vote entry, depending on
		// whether any picture was picked.
		if (datas != null && datas.size() > 0) {
			mRlSendVote.setVisibility(View.GONE);
			llAdd.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			addImageView.setVisibility(View.GONE);
			mHorizontalscrollview.setVisibility(View.VISIBLE);
		} else {
			mLine.setVisibility(View.VISIBLE);
			mHorizontalscrollview.setVisibility(View.GONE);
			addImageView.setVisibility(View.VISIBLE);
			mRlSendVote.setVisibility(View.VISIBLE);
			llAdd.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_add_btn:
			// The typed text is saved before leaving for the selector.
			String text = mMessageContentView.getText().toString();
			// The current text is stored under "sendtext" in shared preferences before the picker
			// opens.
			if (text != null) {
				SharedPreferencesUtil.putValue(mContext, "sendtext", text);
			}
			goPhotoSelector();
			break;
		case R.id.rl_send_vote:
			// Remembers the first vote click so initData hides the badge on later visits, and
			// hides it at once here.
			SharedPreferencesUtil.putValue(mContext, IS_NOT_FIRST_CLICK_VOTE, true);
			mImageNewNotice.setVisibility(View.GONE);
			Intent intent = new Intent(mContext, SendVoteActivity.class);
			// The vote screen gets the same action string and board extra that this screen uses
			// for restoring drafts.
			intent.setAction("com.lorvotra.topics.to.sendTopic.Action");
			intent.putExtra("boardlistitem", mBoardListItem);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
			break;
		default:
			break;
		}
	}

	private void goPhotoSelector() {
		Intent intent = new Intent(this, MorePhotoSelectActivity.class);
		// The picker receives the current selection minus the placeholder tile so it can show what
		// is already chosen; with no photos no extra is sent.
		if (mPhotos != null && mPhotos.size() > 0) {
			ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
			list.addAll(mPhotos);
			for (int i = 0; i < list.size(); i++) {
				PhotoModel model = list.get(i);
				if (model.getOriginalPath().contains("camera_default")) {
					list.remove(i);
				}
			}
			intent.putExtra("photos", list);
		}
		startActivityForResult(intent, REQUESTCODE);
	}

	private void goPhotoSelectedDetail(int position) {
		if (mPhotos != null) {
			Intent intent = new Intent(this, PhotoSelectedDetailActivity.class);
			// A copy is stripped of the placeholder; since the placeholder sits last, the position
			// of each real photo is unchanged in the copy.
			ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
			list.addAll(mPhotos);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					PhotoModel model = list.get(i);
					if (model.getOriginalPath().contains("camera_default")) {
						list.remove(i);
					}
				}
			}
			intent.putExtra("selectedphotots", list);
			intent.putExtra("selectedposition", position);
			startActivity(intent);
		}
	}

	/**
	 * Supplies tiles for the horizontal strip: real photos get an image with a delete button, and
	 * the placeholder gets the add-photo image.
	 */
	public class ImagesSelectedAdapter extends BaseAdapter {
		private static final int TYPE_PHOTO = 1;
		private static final int Default = 0;
		private ViewHolder holder;
		private int itemWidth;
		private LayoutInflater inflater;
		private Context mContext;
		private ArrayList<PhotoModel> datas = new ArrayList<PhotoModel>();
		private ViewGroup.LayoutParams itemLayoutParams;
		/**
		 * Number of tiles assumed per screen width when sizing each square tile.
		 */
		private int horizentalNum = 3;

		public ImagesSelectedAdapter(Context context, int screenWidth, ArrayList<PhotoModel> datas) {
			mContext = context;
			this.datas = datas;
			setItemWidth(screenWidth);
			inflater = getLayoutInflater();
		}

		public void refreshData(ArrayList<PhotoModel> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Paths containing "camera_default" give type Default (0) and anything else TYPE_PHOTO
		 * (1), which lets getView inflate and recycle the matching layout.
		 */
		@Override
		public int getItemViewType(int position) {
			String path = datas.get(position).getOriginalPath();
			if (path == null) {
				path = datas.get(position).getOriginalPath();
			}
			int type = path.contains("camera_default") ? Default : TYPE_PHOTO;
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values from getItemViewType, so recycled views are
			// only handed back for the same type.
			return 2;
		}

		/**
		 * 根据每列个数计算展示图宽高以及一些主要边距
		 */
		public void setItemWidth(int screenWidth) {
			int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
			// Splits the width into horizentalNum columns with horizentalNum + 1 gaps; for example
			// a 1080 px screen with 16 px margins gives (1080 - 64) / 3 = 338 px square tiles, the
			// remainder dropped by integer division.
			itemWidth = (screenWidth - (horizentalNum + 1) * horizentalSpace) / horizentalNum;
			itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made each call but is replaced by the stored tag whenever a view
			// is recycled.
			holder = new ViewHolder();
			int type = getItemViewType(position);

			if (convertView == null) {
				switch (type) {
				case Default:
					convertView = inflater.inflate(R.layout.add_photo_layout, null);
					holder.ivCamera = (ImageView) convertView.findViewById(R.id.iv_camera_vc);
					convertView.setLayoutParams(itemLayoutParams);

					break;
				case TYPE_PHOTO:
					convertView = inflater.inflate(R.layout.send_images_gride_item, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
					holder.delectImage = (ImageView) convertView.findViewById(R.id.item_grid_image_delect);
					convertView.setLayoutParams(itemLayoutParams);
					break;

				default:
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binding runs on every call, new or recycled, so each tile shows the data for its
			// current position.
			switch (type) {
			case Default:
				holder.ivCamera.setImageResource(R.drawable.select_images_button);
				break;
			case TYPE_PHOTO:
				holder.delectImage.setVisibility(View.VISIBLE);
				PhotoModel model = datas.get(position);
				// The delete listener captures the position at bind time; the list is refreshed
				// after each delete so the positions are rebuilt.
				holder.delectImage.setOnClickListener(new ImagesDelectLinstener(position, model.getOriginalPath()));
				imageLoader.displayImage("file://" + model.getOriginalPath(), holder.imageView, options);
				break;

			default:
				break;
			}
			return convertView;
		}

		// 初始化imageLoder
		private com.nostra13.universalimageloader.core.DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		/**
		 * Holds the views of one tile; only the fields for that tile's type are set.
		 */
		class ViewHolder {
			private ImageView ivCamera;
			private ImageView imageView;
			private ImageView delectImage;
		}
	}

	/**
	 * 发送帖子的时候delect按钮增加一个监听事件
	 * 
	 */
	private class ImagesDelectLinstener implements View.OnClickListener {

		private String photoModel;
		private int position;

		public ImagesDelectLinstener(int position, String imageUrls) {
			super();
			this.position = position;
			this.photoModel = imageUrls;
		}

		@Override
		public void onClick(View arg0) {
			Log.e(TAG, mDraft.mPicS.size() + "_-------before");
			// Removes the same index from the thumbnails and the draft's path list, which works
			// because both keep the same order and the placeholder sits after all real photos.
			mPhotos.remove(position);
			mDraft.mPicS.remove(position);
			// The shortened draft is saved right away.
			LorvotraApplication.saveDratf(getBaseContext(), mDraft);
			Log.e(TAG, mDraft.mPicS.size() + "_-------after");
			// Example: with 9 photos there was no placeholder; deleting one leaves 8 paths, so a
			// placeholder is appended and 9 tiles show again.
			if (mDraft.mPicS.size() == MAX_PHOTOS_SIZE - 1) {
				PhotoModel model = new PhotoModel();
				model.setOriginalPath("camera_default");
				mPhotos.add(model);
			}
			Log.e(TAG, mPhotos.size() + "_-------after");
			mImagesSelectedAdapter.refreshData(mPhotos);
			mHorizontalscrollview.initDatas(mImagesSelectedAdapter, mPhotos);
			// Only the placeholder remains, so the list is emptied and the screen returns to the
			// add button, divider and vote entry.
			if (mPhotos.size() == 1) {
				mPhotos.clear();
				addImageView.setVisibility(View.VISIBLE);
				llAdd.setVisibility(View.VISIBLE);
				mRlSendVote.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				mHorizontalscrollview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 发送帖子的时候判断是否发送图片
	 */
	private void sendTopic() {
		UmengAgent.onEvent(mContext, "post_topic");
		// The text is trimmed, so a message of only spaces counts as empty in the check below.
		mDraft.mSummary = mMessageContentView.getText().toString().trim();
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String postTime = CalendarUtil.YMDHMS_SDF.format(curDate);
		mDraft.mPostTime = postTime;
		// Every post from this screen is sent with vote type "other" and type 8.
		mDraft.mVote.mVoteType = "other";
		mDraft.mType = 8;
		for (int i = 0; i < mDraft.mPicS.size(); i++) {
			Log.e(TAG, mDraft.mPicS.get(i) + "-----");
		}
		showOrhideInputMethod();
		// A post needs trimmed text or at least one picture path; otherwise a toast is shown and
		// the screen stays open.
		if (mDraft != null && (mDraft.mSummary.length() > 0 || mDraft.mPicS.size() > 0)) {
			mDraft.mAction = "com.lorvotra.send.topic.ACTION_PUB_TOPIC";

			Intent mIntent = new Intent();
			mIntent.setAction("com.lorvotra.send.topic.ACTION_PUB_TOPIC");

			// The service is started through an explicit intent resolved from the implicit publish
			// action.
			Intent eintent = new Intent(UiUtils.getExplicitIntent(mContext, mIntent));// 创建一个Intent对象
			// Feedback posts also carry the app version name, "android" plus the OS release, and
			// the device model.
			if (mAction.equals("com.lorvotra.send.topic.FEEDBACK")) {
				mDraft.isFromFeedbak = true;
				mDraft.clientVersion = DevicesUtils.getVersionName(mContext) + "";
				mDraft.systemVersion = "android" + Build.VERSION.RELEASE;
				mDraft.phoneModel = Build.MODEL + "";
			}
			// The service receives the same draft object that is broadcast below, so listeners see
			// the post as it was handed off.
			eintent.putExtra("topic", mDraft);// 将第一个发送topic携带到服务中去进行呢发送
			startService(eintent);
			Intent broadcastIntent = new Intent();// 创建一个Intent对象
			broadcastIntent.putExtra("topic", mDraft);
			broadcastIntent.setAction("com.lorvotra.topic.send.begin.Action");
			sendBroadcast(broadcastIntent);
			finish();
		} else
			Toast.makeText(mContext, getResources().getString(R.string.emptyContent), Toast.LENGTH_SHORT).show();
	}

	// 键盘不显示和隐藏
	private void showOrhideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the view that currently has focus.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onAlertDlgClicked(boolean confirm) {
		// Confirming leaves the screen with the dialog's exit handling and a right-in transition;
		// both branches do the same thing.
		if (confirm) {
			if (!"".equals(mDraft.mPicS)) {
				HGAlertDlg.onBackPressed(this);
				UiUtils.rightIn(mContext);
				finish();
			} else {
				HGAlertDlg.onBackPressed(this);
				UiUtils.rightIn(mContext);
				finish();
			}
		} else {
			// Cancelling the dialog keeps the user on the screen and clears the static flag.
			back = false;
		}
	}

	/**
	 * 点击返回键：内容为空时直接退出，否则提示是否取消发表.
	 */
	@Override
	public void onBackPressed() {
		String topic = mMessageContentView.getText().toString().trim();
		InputUtil.HideKeyboard(mMessageContentView);
		// With no text and no pictures the screen exits at once; otherwise the user is asked
		// whether to discard the unsent post.
		if (TextUtils.isEmpty(topic) && ("".equals(mDraft.mPicS) || mDraft.mPicS.size() <= 0)) {
			HGAlertDlg.onBackPressed(this);
			UiUtils.rightIn(mContext);
			finish();
		} else {
			HGAlertDlg.showDlg("内容尚未发表，是否取消发表?", null, this, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result carrying data is handled; a cancelled picker leaves the current
		// selection unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUESTCODE:
				@SuppressWarnings("unchecked")
				ArrayList<PhotoModel> photosResult = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
				// An empty selection is ignored, so the earlier photos and draft stay as they
				// were.
				if (photosResult == null || photosResult.isEmpty()) {
					return;
				} else {
					// The selection fully replaces the old one rather than being appended to it.
					mPhotos.clear();
					mPhotos.addAll(photosResult);
					if (mPhotos.size() < MAX_PHOTOS_SIZE) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath("camera_default");
						mPhotos.add(model);

					}
					mImagesSelectedAdapter.refreshData(mPhotos);
					mHorizontalscrollview.setVisibility(View.VISIBLE);
					mHorizontalscrollview.initDatas(mImagesSelectedAdapter, mPhotos);
					// Receives the picker's list without the placeholder, so the rebuilt draft
					// holds only real photo paths.
					setResultData(photosResult);
				}
				break;
			}
		}
	}
}
