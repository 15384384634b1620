/*
 * Draws the image clipped to a rounded rectangle the size of the view, with 5dp corners. The clip
 * path is rebuilt on every draw, so it follows size changes.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片：图片按控件边框裁剪出圆角。
 */
public class RoundAngleImageView extends ImageView {

	private final Path mClip = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClip.reset();
		mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting anything drawn after the image. The
		// background is drawn before onDraw, so it is not clipped.
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}

}
