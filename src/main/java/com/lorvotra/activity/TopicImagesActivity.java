/*
 * Shows a swipeable full-screen gallery of the image paths or http URLs passed in the launching
 * intent, and lets the user save or share the current image from a long-press dialog. initData
 * reads the intent, the pager adapter inflates a zoomable page per position and loads its bitmap
 * asynchronously, and page changes refresh the "n/" and total counters. Confirming save copies the
 * image into a folder on external storage on a background thread and reports back through
 * mHandler. Sharing does the same copy on the UI thread, then watermarks the copy and opens a
 * share popup. mDlg records an open dialog so back, the back view and onDestroy close it first.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvotra.AppManager;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomShareImagePopupWindow;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TopicImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, HGSaveDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgShareClickListener {

	/**
	 * Message codes posted from the save thread to mHandler; they only need to differ from each
	 * other.
	 */
	private static final int MSG_DL_IMAGE_SUCCESS = 4343;
	private static final int MSG_DL_IMAGE_FAILED = 4344;

	private ArrayList<String> mImgs;

	private View mLlBack;

	private HackyViewPager mPager;

	/**
	 * Zero-based index of the shown page, seeded from the "position" extra and then kept current
	 * by onPageSelected.
	 */
	private int mPosition;

	private TextView mPositionTv;

	private TextView mTotalTv;

	private HGSaveDlg mDlg;

	/**
	 * Supplies the author name for watermarks and the data for the share popup; it is only read
	 * from the intent outside conversation mode and otherwise stays null.
	 */
	AppModel.TopicResult mTopicResult;

	/**
	 * Set when launched with the conversation action; in that mode pages get no long-press dialog
	 * and the watermark branches are skipped.
	 */
	private boolean isFromConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images);
		AppManager.getAppManager().addActivity(this);
		findView();
		initData();
	}

	private void findView() {
		mLlBack = findViewById(R.id.ll_back);
		mLlBack.setOnClickListener(this);
		mPager = (HackyViewPager) findViewById(R.id.images_view_pager);
		mPositionTv = (TextView) findViewById(R.id.postion_tv);
		mTotalTv = (TextView) findViewById(R.id.total_tv);

	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		String action = intent.getAction();

		if (action != null && action.equals("com.lorvotra.from.conversation.to.image.detail.Action")) {
			isFromConversation = true;
		} else {
			isFromConversation = false;
			mTopicResult = (AppModel.TopicResult) intent.getSerializableExtra("topic");
		}

		// Entries are either local filesystem paths or http URLs; the adapter and both dialog
		// callbacks index this list by page position.
		mImgs = (ArrayList<String>) intent.getSerializableExtra("articleimages");
		mPosition = intent.getIntExtra("position", 0);
		// The counters are only filled when there is more than one image, so a single image leaves
		// the counter views as the layout defines them.
		if (mImgs != null && mImgs.size() > 1)
			updatePositonTv();
		ImagesAdapter adapter = new ImagesAdapter();
		// The adapter must be set before setCurrentItem so the requested page exists to jump to.
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(mPosition);
	}

	private void updatePositonTv() {
		// Converts to the one-based number shown: with mPosition 2 and five images the views read
		// "3/" and "5".
		int realPosition = mPosition + 1;
		mTotalTv.setText(String.valueOf(mImgs.size()));
		mPositionTv.setText(new StringBuilder(String.valueOf(realPosition)).append("/").toString());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		mPosition = position;
		updatePositonTv();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// The dialog is closed before finishing so it is not left attached to the finishing
			// activity.
			if (mDlg != null) {
				HGSaveDlg.onBackPressed(this);
				mDlg = null;
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Pages are created on demand per position; each holds a PhotoView plus a loading spinner that
	 * is hidden once loading ends either way.
	 */
	private class ImagesAdapter extends PagerAdapter {


		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// attachToRoot is false because the page is added to the pager explicitly just before
			// it is returned.
			View imageLayout = LayoutInflater.from(TopicImagesActivity.this).inflate(R.layout.image_view, container, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			imageView.setOnPhotoTapListener(new PhotoTapListener());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Only topic images get the long-press save/share dialog.
			if (!isFromConversation) {
				imageView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The hasDlg check keeps repeated long presses from stacking dialogs; the
						// page position travels with the dialog so its callbacks know which image
						// to act on.
						if (!HGSaveDlg.hasDlg(TopicImagesActivity.this)) {
							mDlg = HGSaveDlg.showDlg("保存到手机", TopicImagesActivity.this, position, TopicImagesActivity.this, TopicImagesActivity.this);
						}
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
			}

			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			spinner.setVisibility(View.VISIBLE);

			// Local paths are loaded through a file:// URI
			String filePath;
			if (!mImgs.get(position).startsWith("http://")) {
				filePath = "file://" + mImgs.get(position);
			} else {
				filePath = mImgs.get(position);
			}
			// loadImage is used with a listener instead of binding the view, so the bitmap or the
			// failure drawable is set by hand in the callbacks.
			ImageLoader.getInstance().loadImage(filePath, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageView.setImageBitmap(loadedImage);
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));
					spinner.setVisibility(View.GONE);
				}

			});

			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImgs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own root view, which is what instantiateItem returns and
			// destroyItem removes, so identity comparison is enough.
			return arg0 == arg1;
		}

		private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap on the photo closes the gallery.
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Created during construction on the main thread, so the save thread's messages become Toasts
	 * on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DL_IMAGE_SUCCESS:
				Toast.makeText(TopicImagesActivity.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
				break;
			case MSG_DL_IMAGE_FAILED:
				Toast.makeText(TopicImagesActivity.this, getResources().getString(R.string.saved_faild), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * On confirm the copy runs off the UI thread; mDlg is cleared in every case because the dialog
	 * has closed once this callback fires.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm, final int pos) {

		if (isConfirm) {
			UmengAgent.onEvent(this, "share_pic");
			new Thread() {
				public void run() {

					File destFile;
					String url = mImgs.get(pos);
					String srcPath = null;
					boolean res = false;
					// The destination is named after the file name part of the URL, inside a fixed
					// folder on external storage, and is created before the source is checked.
					File dest = FileUtil.createFile(Environment.getExternalStorageDirectory() + "/派代随身/", FileUtil.getFileName(url));

					if (url.startsWith("http://")) {
						srcPath = url;
						// For http URLs the bytes come from the image loader's disc cache, so the
						// save only succeeds if the image was cached while loading; otherwise res
						// stays false and the failure toast is posted.
						destFile = imageLoader.getDiscCache().get(srcPath);
						if (destFile != null && destFile.exists()) {
							res = FileHelper.copyFile(destFile, dest.getAbsolutePath());
						}

					} else {
						destFile = new File(url);
						if (destFile.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(url);
							if (!isFromConversation) {
								// The local image is copied and the copy is rewritten with the
								// author's watermark, so the local original stays as it was.
								res = FileHelper.copyFile(destFile, dest.getAbsolutePath());
								// This overwrites the copied file with a quality-100 JPEG of the
								// watermarked bitmap; res reflects only the earlier copy.
								saveDrawableToCache(
										ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap), mTopicResult.mAuthor.mName, TopicImagesActivity.this, new BitmapFactory.Options()), dest.getAbsolutePath());
							}
						}
					}

					if (res) {
						Message msg = Message.obtain();
						String str = Environment.getExternalStorageDirectory() + "/派代随身/" + "文件夹";
						msg.obj = str;
						msg.what = MSG_DL_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);
						// Asking the media scanner to index the new file makes it visible to
						// gallery apps.
						new MediaScannerNotifier(TopicImagesActivity.this, dest);
					} else {
						mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
					}
				}
			}.start();
		}
		mDlg = null;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to the given path, replacing any existing content;
	 * an IOException is only printed, so callers are not told of a failed write.
	 */
	private void saveDrawableToCache(Bitmap bitmap, String filePath) {
		try {
			File file = new File(filePath);
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDlg != null) {
			HGSaveDlg.onBackPressed(this);
			mDlg = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the first event of a held back key is handled: an open dialog is closed and the
		// event consumed, otherwise the normal back behaviour runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mDlg != null) {
				HGSaveDlg.onBackPressed(this);
				mDlg = null;
				res = true;
			} else {
				onBackPressed();
			}
		}
		return res;
	}

	@Override
	public void onAlertDlgShareClicked(boolean isShare, int pos) {

		// Unlike saving, sharing runs on the UI thread, because the popup is shown right after the
		// copy completes.
		if (isShare) {
			// A topic with exactly one picture gets mPic set to it first; mPic is replaced by the
			// copied file's path below if the copy succeeds.
			if (mTopicResult.mPics.size() == 1) {
				mTopicResult.mPic = mTopicResult.mPics.get(0);
			}
			File destFile;
			String url = mImgs.get(pos);
			String srcPath = null;
			boolean res = false;
			File dest = FileUtil.createFile(Environment.getExternalStorageDirectory() + "/派代随身/", FileUtil.getFileName(url));

			if (url.startsWith("http://")) {
				srcPath = url;
				destFile = imageLoader.getDiscCache().get(srcPath);
				if (destFile != null && destFile.exists()) {
					res = FileHelper.copyFile(destFile, dest.getAbsolutePath());
				}

			} else {
				destFile = new File(url);
				if (destFile.exists()) {
					res = FileHelper.copyFile(destFile, dest.getAbsolutePath());
				}
			}
			// The popup opens only after a successful copy of a topic image, with mPic pointing at
			// the watermarked copy.
			if (res && !isFromConversation) {

				new MediaScannerNotifier(this, dest);
				mTopicResult.mPic = dest.getAbsolutePath();
				Bitmap bitmap = BitmapFactory.decodeFile(mTopicResult.mPic);
				saveDrawableToCache(
						ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap), mTopicResult.mAuthor.mName, this, new BitmapFactory.Options()), mTopicResult.mPic);
				CustomShareImagePopupWindow popupWindow = new CustomShareImagePopupWindow(this, mTopicResult);
				popupWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	/**
	 * Connects to the media scanner when constructed, scans the single file once connected and
	 * disconnects when that scan completes.
	 */
	private static class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection mConnection;
		private File mFile;

		public MediaScannerNotifier(Context context, File file) {
			mFile = file;
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner infer the type from the file extension.
			mConnection.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();

		}
	}

}
