/*
 * One preview page that shows a progress spinner while ImageLoader loads a local photo into a
 * zoomable PhotoView, then swaps the spinner for the image.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvotra.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图预览的一页：加载时显示进度圈，加载完后显示可双指缩放的图片。
 */
public class PhotoPreview extends LinearLayout {

	private ProgressBar pbLoading;
	private PhotoView ivContent;

	public PhotoPreview(Context context) {
		super(context);
		// Centre gravity keeps the spinner in the middle of the page while the image is hidden.
		setGravity(Gravity.CENTER);
		pbLoading = new ProgressBar(context);
		addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ivContent = new PhotoView(context);
		ivContent.setVisibility(View.GONE);
		addView(ivContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void loadImage(PhotoModel photo) {
		// Each load resets the page to the spinner, so a page reused for another photo does not
		// show the old image in the meantime.
		pbLoading.setVisibility(View.VISIBLE);
		ivContent.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), ivContent,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						pbLoading.setVisibility(View.GONE);
						ivContent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Failure ends loading the same way as success: the spinner goes, and the
						// image view is shown with whatever the loader left in it.
						pbLoading.setVisibility(View.GONE);
						ivContent.setVisibility(View.VISIBLE);
					}
				});
	}

}
