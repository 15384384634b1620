/*
 * Loads the picture at a file path through the shared image loader into the zoom view of
 * ClipImageLayout, and the confirm text in the title bar does nothing until that load succeeds.
 * Confirming asks the layout for the cropped bitmap, writes it to the file
 * FileManager.getCropPhotoPath returns and hands that path back to the caller. A missing path or a
 * failed load finishes the screen without setting a result.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvotra.R;
import com.lorvotra.crop.view.ClipImageLayout;
import com.lorvotra.util.FileManager;
import com.lorvotra.util.Log;
import com.lorvotra.widget.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture at the "path" extra in the square frame of ClipImageLayout. Confirming saves
 * the cropped bitmap as a JPEG file and returns its path as "path" with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ClipActivity";
	private ClipImageLayout mClipImageLayout;
	private TitleBarView mTitleBarView;
	/**
	 * Set by the loader callback; until then onClick ignores taps, since the zoom view holds no
	 * bitmap to clip.
	 */
	private boolean isLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mTitleBarView.setCommonisRightTextTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setTitleText(R.string.crop_text);
		mTitleBarView.getTitleRight().setTextColor(Color.parseColor("#333333"));
		mTitleBarView.setTitleRight(R.string.clip_confirm);
		mTitleBarView.setRightTextOnclickListener(this);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipActivity.this.onBackPressed();
			}
		});
		String path = getIntent().getStringExtra("path");
		// Without a path there is nothing to load, so the screen closes at once and the caller
		// gets RESULT_CANCELED.
		if (path == null || path.length() == 0) {
			finish();
			return;
		}
		loadImage(path);
	}

	private void loadImage(String path) {
		imageLoader.loadImage("file://" + path, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mClipImageLayout.mZoomImageView.setImageBitmap(loadedImage);
				isLoaded = true;
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(ClipActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!isLoaded) {
			return;
		}
		Bitmap bitmap = mClipImageLayout.clip();
		if (bitmap == null) {
			return;
		}
		File file = FileManager.getCropPhotoPath();
		if (saveBitmap(bitmap, file)) {
			Intent intent = new Intent();
			intent.putExtra("path", file.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
		// The bitmap is recycled on both branches, after compress has already written it; the
		// caller gets the saved file, not this bitmap.
		bitmap.recycle();
	}

	/** Writes the bitmap as a JPEG of quality 100; false when the file cannot be written. */
	private boolean saveBitmap(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "save crop failed: " + file, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close failed: " + file, e);
				}
			}
		}
	}
}
