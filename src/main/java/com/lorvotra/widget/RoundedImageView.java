/*
 * Clips the image to the largest circle centred in the view and can lay a colour over that circle.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按控件内切圆裁剪。setRoundColorFilter 在圆内叠加一层颜色（夜间模式变暗），
 * a fully transparent colour draws the image unchanged.
 */
public class RoundedImageView extends ImageView {

	private final Path mClip = new Path();
	private int mRoundColor = Color.TRANSPARENT;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRoundColorFilter(int color) {
		mRoundColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		mClip.reset();
		// The radius is half the shorter side, so a 100×80 view gives a circle of radius 40 at
		// (50, 40).
		mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		if (Color.alpha(mRoundColor) != 0) {
			// drawColor fills only the clipped circle, so the colour tints the image without
			// touching the corners.
			canvas.drawColor(mRoundColor);
		}
		canvas.restoreToCount(save);
	}

}
