/*
 * One square grid tile that loads a local photo by its path and darkens it when the photo is
 * checked. The listener passed in is only stored.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvotra.listener.OnPhotoItemCheckedListener;
import com.lorvotra.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 选图网格里的一格：正方形显示本地图片，已选中的图片蒙一层暗色。
 * Clicks are left to the grid's item click listener.
 */
public class PhotoItem extends LinearLayout {

	private ImageView ivPhoto;
	private OnPhotoItemCheckedListener listener;

	public PhotoItem(Context context, OnPhotoItemCheckedListener listener) {
		super(context);
		this.listener = listener;
		ivPhoto = new SquareImageView(context);
		ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Full width on a SquareImageView makes the tile as tall as it is wide.
		addView(ivPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setImageDrawable(final PhotoModel photo) {
		ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), ivPhoto);
		if (photo.isChecked()) {
			ivPhoto.setColorFilter(Color.parseColor("#77000000"), PorterDuff.Mode.SRC_ATOP);
		} else {
			// Clearing the filter matters when the same item is bound again to an unchecked photo,
			// or an overlay from an earlier bind would stay.
			ivPhoto.clearColorFilter();
		}
	}

}
