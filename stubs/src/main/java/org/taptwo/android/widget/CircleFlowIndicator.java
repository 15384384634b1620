/*
 * Stand-in for CircleFlowIndicator of ViewFlow (org.taptwo.android.widget), a source-only library
 * project that was never published as an artifact. This is a small view of its own, written from
 * what TabCircleFragment and the ViewFlow stand-in need.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred; the current page's dot is filled white and the others
 * are pale. Its ViewFlow tells it the page and the page count.
 */
public class CircleFlowIndicator extends View {
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCurrent;
	private int mCount;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setColor(0x66FFFFFF);
	}

	void setPage(int current, int count) {
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		mCurrent = current;
		invalidate();
	}

	/** Distance between the centres of neighbouring dots. */
	private float step() {
		return 4 * mRadius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dots = mCount > 0 ? (mCount - 1) * step() + 2 * mRadius : 0;
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(dots);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount <= 0) {
			return;
		}
		float dots = (mCount - 1) * step() + 2 * mRadius;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dots) / 2 + mRadius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + i * step(), y, mRadius, i == mCurrent ? mActivePaint : mInactivePaint);
		}
	}
}
