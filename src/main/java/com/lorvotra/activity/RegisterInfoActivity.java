/*
 * Collects a new account's user name, password and optional avatar, then passes them to
 * RegisterJobAndTrade. The intent action picks one of two flows: third-party login, which brings
 * an access token, openid, name and image URL, or phone registration, which brings a token. For
 * the avatar, a popup offers the camera or a document picker, and either result is sent to
 * ClipActivity. ClipActivity returns the cropped file path under IMAGE_COMPLETE. Text watchers
 * filter and cap the name and toggle the finish button, and intentToFinishTrade validates the
 * fields before forwarding them.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.util.ImageCommon;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.HGPaitouDlg;
import com.lorvotra.widget.TitleBarView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegisterInfoActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	private static final String TAG = "RegisterInfoActivity";
	private Context mContext;
	private ClearEditText userName;
	private ClearEditText pwd;
	private Button next;
	private HGPaitouDlg tipsDlg;
	private ImageView mRoundedImageView;
	private LayoutInflater layoutInflater;
	private PopupWindow popWindow;
	/**
	 * The camera and gallery results both lead to ClipActivity, and the crop result comes back
	 * under IMAGE_COMPLETE.
	 */
	public static final int IMAGE_COMPLETE = 399;
	public static final int PHOTOZOOM = 199; // 相册
	public static final int PHOTOTAKE = 299; // 拍照
	public static final int CROPREQCODE = 499; // 裁剪
	/**
	 * Ends with a slash, so photoSavePath + photoSaveName is a complete file path.
	 */
	private String photoSavePath;// 保存路径
	/**
	 * Saved in onSaveInstanceState, so a recreated activity can still find the file the camera
	 * wrote.
	 */
	private String photoSaveName;// 图pian名
	private TextView photograph, albums;
	private LinearLayout cancel;
	// 可见性切换
	private ToggleButton isShowPassword;
	private String mAction;
	private int mRequestAction;
	private String access_token;
	private String openId;
	private TitleBarView mTitleBarView;
	/**
	 * Path of the uncropped image: the camera file, the resolved gallery path, or the downloaded
	 * third-party avatar.
	 */
	private String mOriginalPath;
	/**
	 * Set only when ClipActivity returns. It stays null if no picture was cropped and is forwarded
	 * as it is.
	 */
	private String mCropPath;
	private String mToken;
	private String mUserName;
	private String mUserImageUrl;
	private ImageView mImageViewUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_reg_info);

		SendImageAppManager.getAppManager().addActivity(this);
		Intent mIntent = getIntent();
		mAction = mIntent.getAction();
		// Any other action leaves access_token, openId and mToken null. The same action string is
		// checked again in initData and intentToFinishTrade to choose which extras to use.
		if (mAction.equals("com.lorvotra.other.login.Action")) {
			access_token = mIntent.getStringExtra("access_token");
			openId = mIntent.getStringExtra("openid");
			// Defaults to -1 when the extra is absent.
			mRequestAction = mIntent.getIntExtra("requestAction", -1);
			mToken = "";
			mUserName = mIntent.getStringExtra("userName");
			mUserImageUrl = mIntent.getStringExtra("userImageUrl");
		} else if (mAction.equals("com.lorvotra.phone.reg.Action")) {
			access_token = "";
			openId = "";
			mToken = mIntent.getStringExtra("token");
		}

		// findView must run first, because initData attaches listeners to those views and
		// initTitle uses mTitleBarView.
		findView();
		initData();
		// Restoring after initData replaces the fresh timestamp name, so the PHOTOTAKE result
		// points at the file the camera wrote before recreation.
		if (savedInstanceState != null
				&& savedInstanceState.getString("photoSaveName") != null) {
			photoSaveName = savedInstanceState.getString("photoSaveName");
		}
		initTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoSaveName", photoSaveName);
	}

	private void initTitle() {
		mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
		mTitleBarView.setTitleText(R.string.register_info);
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
		mContext = this;
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 存储剪辑图片的目录
		File file = new File(Environment.getExternalStorageDirectory(),
				"ClipHeadPhoto/cache");

		if (!file.exists()) {
			file.mkdirs();
		}
		// Both paths are built from the external storage root, so the directory checked above and
		// the save path agree.
		photoSavePath = Environment.getExternalStorageDirectory()
				+ "/ClipHeadPhoto/cache/";
		// A name such as 123456789.png built from the current milliseconds. It is replaced before
		// each camera capture.
		photoSaveName = System.currentTimeMillis() + ".png";

		mRoundedImageView.setOnClickListener(this);

		// 可见性设置开关变化监听
		isShowPassword.setOnCheckedChangeListener(this);
		// 名字长度限制，以及完成按钮的可用状态
		userName.addTextChangedListener(new MaxLengthWatcher(16, userName));
		// next follows whichever field changed last: clearing the password disables it even when a
		// name is filled in.
		pwd.addTextChangedListener(new TextWatcherListener());
		// 完成
		next.setOnClickListener(this);

		if (mAction.equals("com.lorvotra.other.login.Action")) {
			if (mUserImageUrl != null && !"".equals(mUserImageUrl)) {
				// 缓存设计
				mOriginalPath = photoSavePath + photoSaveName;
				imageLoader.displayImage(mUserImageUrl, mRoundedImageView,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ImageUtils.savePhotoToSDCard(loadedImage,
										mOriginalPath);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				mImageViewUser.setVisibility(View.GONE);
			}
			if (mUserName != null && !"".equals(mUserName)) {
				// setText runs through MaxLengthWatcher, so a third-party name is filtered and cut
				// to 16 characters.
				userName.setText(mUserName);
			}
		}
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		userName = (ClearEditText) findViewById(R.id.et_username);
		pwd = (ClearEditText) findViewById(R.id.et_pwd);
		// Combining the variation with TYPE_CLASS_TEXT makes the field mask its characters.
		pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		next = (Button) findViewById(R.id.register_complete);
		// 可见性切换
		isShowPassword = (ToggleButton) findViewById(R.id.isShowPassword);
		// 圆角矩形用户头像
		mRoundedImageView = (ImageView) findViewById(R.id.userface);
		mImageViewUser = (ImageView) findViewById(R.id.image_userface);
	}

	/**
	 * 字符过滤操作
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[^a-zA-Z0-9一-龥]";

		// Removes every character outside ASCII letters, digits and the CJK range in the pattern,
		// then trims. For example, "ab_c 1!" loses '_', ' ' and '!' to give "abc1". The pattern is
		// compiled on each call.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.register_complete:
			// 判断文本框内容，并且界面跳转
			intentToFinishTrade();
			break;

		case R.id.userface:
			showPopupWindow(mRoundedImageView);
			break;

		default:
			break;
		}

	}

	/** 展示PopupWindow */
	private void showPopupWindow(View parent) {
		// The popup is inflated once and reused, so initPop binds its listeners only on first
		// creation. The -1 values make it fill the width and height, and true makes it focusable.
		if (popWindow == null) {
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view, -1, -1, true);
			initPop(view);
		}
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is set so touches outside the popup can dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void initPop(View view) {
		photograph = ((TextView) view.findViewById(R.id.photograph));
		albums = ((TextView) view.findViewById(R.id.albums));
		cancel = ((LinearLayout) view.findViewById(R.id.cancel));
		photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();

				// A new name for each capture keeps an earlier photo from being overwritten.
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";
				// 用户点击了从照相机获取
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(photoSavePath, photoSaveName);
				Uri imageUri = Uri.fromFile(file);
				intentFromCapture.putExtra("orientation", 0);
				// The camera writes the full image to this file, so the PHOTOTAKE handler rebuilds
				// the path from the fields instead of reading the returned data.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intentFromCapture, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// 用户点击了从图库中选择

				Intent intentFromGallery = null;

				// API 19 adds ACTION_OPEN_DOCUMENT, and older versions use ACTION_GET_CONTENT.
				// Either returned URI is resolved to a file path by ImageCommon.getPath.
				if (Build.VERSION.SDK_INT >= 19) {
					intentFromGallery = new Intent(
							Intent.ACTION_OPEN_DOCUMENT);
				} else {
					intentFromGallery = new Intent(
							Intent.ACTION_GET_CONTENT);
				}

				// 设置文件类型
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intentFromGallery, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the avatar fields and image unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case IMAGE_COMPLETE:
				Log.e("weicl0423", "onActivityResult  IMAGE_COMPLETE");
				// Reads data without a null check, relying on ClipActivity to return the path
				// extra.
				mCropPath = data.getStringExtra("path");// 这个路径即是裁剪压缩之后的路径
				mRoundedImageView.setImageBitmap(ImageUtils
						.getLoacalBitmap(mCropPath));
				mImageViewUser.setVisibility(View.GONE);
				break;

			case PHOTOZOOM:

				if (data != null) {
					Uri originalUri = data.getData();
					mOriginalPath = ImageCommon.getPath(
							RegisterInfoActivity.this, originalUri);
					Log.e(TAG, "onActivityResult  PHOTOZOOM");
					Intent intent = new Intent(RegisterInfoActivity.this,
							ClipActivity.class);
					intent.putExtra("path", mOriginalPath);
					startActivityForResult(intent, IMAGE_COMPLETE);
				}

				break;

			case PHOTOTAKE:
				Log.e(TAG, "onActivityResult  PHOTOTAKE");
				// Works because photoSaveName still holds the name chosen when the capture
				// started, restored if the activity was recreated.
				mOriginalPath = photoSavePath + photoSaveName;
				Uri originalUri = Uri.fromFile(new File(mOriginalPath));
				Intent intent1 = new Intent(RegisterInfoActivity.this,
						ClipActivity.class);
				intent1.putExtra("path", mOriginalPath);
				startActivityForResult(intent1, IMAGE_COMPLETE);

				break;

			default:
				break;
			}
		}
	}

	private int getWordCount(String s) {
		// Each character above \xff is counted as two. For example, two ASCII letters plus two CJK
		// characters become six characters, so the count is 6.
		s = s.replaceAll("[^\\x00-\\xff]", "**");// 正则匹配，不是ASCII 码的用**代替
		int length = s.length();
		return length;
	}

	/**
	 * Checks run in a fixed order: empty name, name length, empty password, short password. Only
	 * the first failing one shows a tip, and HGPaitouDlg.hasDlg keeps a second dialog from stacking
	 * on one already open.
	 */
	private void intentToFinishTrade() {

		Intent intent;
		// 输入框内容影响判断
		if (userName.getText().toString().equals("")) {
			if (!HGPaitouDlg.hasDlg(this)) {
				tipsDlg = HGPaitouDlg.showDlg("请填写用户名", this);
			}
		} else {
			// The watcher caps the name at 16 characters, but this count can still exceed 16: nine
			// CJK characters count as 18 and fail. "ab" counts as 2 and also fails.
			int userNameLength = getWordCount(userName.getText().toString());
			Log.e(TAG, userNameLength + "-------length");
			if (userNameLength < 4 || userNameLength > 16) {
				if (!HGPaitouDlg.hasDlg(this)) {
					tipsDlg = HGPaitouDlg.showDlg("请输入长度4-16位的用户名", this);
				}
				return;
			} else if (pwd.getText().toString().length() <= 0) {

				if (!HGPaitouDlg.hasDlg(this)) {
					tipsDlg = HGPaitouDlg.showDlg("请填写密码", this);
				}

			} else if (pwd.getText().toString().trim().length() < 6) {
				if (!HGPaitouDlg.hasDlg(this)) {
					tipsDlg = HGPaitouDlg.showDlg("请输入大于6位的密码", this);
				}
				return;
			} else {
				// All checks passed. The name and password are forwarded trimmed.
				intent = new Intent(this, RegisterJobAndTrade.class);
				intent.putExtra("registerName", userName.getText().toString()
						.trim());
				intent.putExtra("registerPwd", pwd.getText().toString().trim());
				// 传递原图和裁剪完成后的图片路径
				intent.putExtra("registerOriginalAvater", mOriginalPath);
				intent.putExtra("registerCropAvater", mCropPath);
				// The forwarded action matches the incoming one. Only the third-party flow passes
				// requestAction, access_token and openid.
				if (mAction.equals("com.lorvotra.other.login.Action")) {
					intent.putExtra("requestAction", mRequestAction);
					intent.putExtra("access_token", access_token);
					intent.putExtra("openid", openId);
					intent.setAction("com.lorvotra.other.login.Action");
				} else if (mAction.equals("com.lorvotra.phone.reg.Action")) {
					intent.setAction("com.lorvotra.phone.reg.Action");
					intent.putExtra("token", mToken);
				}
				startActivity(intent);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 长度限制类
	public class MaxLengthWatcher implements TextWatcher {

		/**
		 * Maximum number of characters kept in editText. Characters are counted, not the weighted
		 * count from getWordCount.
		 */
		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Enables next based on the name alone, whatever the password holds.
			if (arg0.length() == 0) {
				next.setEnabled(false);
			} else {
				next.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads from editText rather than s. The setText calls below fire this watcher again,
			// but the second pass finds nothing to filter or cut, so the recursion stops after one
			// extra call.
			Editable editable = editText.getText();

			// 特殊字符过滤
			String str = editable.toString();
			String ss = stringFilter(str.toString());
			if (!str.equals(ss)) {
				// Moves the cursor to the end, because setText otherwise leaves it at the start.
				editText.setText(ss);
				editable = editText.getText();
				editText.setSelection(editable.length());

			}

			// 长度限制
			int len = editable.length();
			// For example, with maxLen 16, pasting 20 characters keeps the first 16. A cursor end
			// at 20 is clamped to 16.
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String sss = editable.toString();
				// 截取新字符串
				String newStr = sss.substring(0, maxLen);
				editText.setText(newStr);
				editable = editText.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			}
		}
	}

	// 监听内容变化
	private class TextWatcherListener implements TextWatcher {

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
			// Enables next from the password alone. MaxLengthWatcher does the same for the name.
			if (s.length() == 0) {
				next.setEnabled(false);
			} else {
				next.setEnabled(true);
			}

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("login", "开关按钮状态=" + isChecked);

		if (isChecked) {
			pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 设置为可见状态，要添加在此

			// setInputType can move the cursor, so it is put back at the end. The trimmed length
			// is used, which leaves trailing spaces after the cursor.
			pwd.setSelection(pwd.getText().toString().trim().length());

		} else {
			pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT); // 设置为不可见状态，要添加在此

			pwd.setSelection(pwd.getText().toString().trim().length());

		}
		Log.i("togglebutton", String.valueOf(isChecked));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press finishes and plays the rightIn transition.
		// super.onKeyDown still runs for every key, including back.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 实现返回时的动画
			this.finish();
			UiUtils.rightIn(mContext);
		}
		return super.onKeyDown(keyCode, event);
	}

}
