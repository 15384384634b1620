/*
 * A two-state switch drawn entirely in onDraw, with a pill-shaped track coloured by isOpen and a
 * white knob at the matching end. Touch handling decides the new state when the finger lifts, and
 * it notifies the listener only when the state actually changes.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点一下或向一侧滑动切换开/关，切换后通知 SlideListener。
 * setState only sets the shown state and does not notify.
 */
public class SlideSwitch extends View {

	private static final int COLOR_ON = Color.parseColor("#f54c4c");
	private static final int COLOR_OFF = Color.parseColor("#d0d0d0");

	private boolean isOpen = false;
	private SlideListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float downX;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
		// resolveSize uses the 50×28dp default unless the parent's spec requires something else.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, r, r, paint);
		// The knob is inset by a fourteenth of the height. At 84px tall, r is 42, the gap is 6 and
		// the knob radius is 36.
		float gap = h / 14f;
		float cx = isOpen ? w - r : r;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, r, r - gap, paint);
	}

	/**
	 * A slide longer than a quarter of the width sets the side it went to; a shorter one toggles.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Returning true on down is what makes the view receive the matching up event.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			boolean open;
			// With a 200px width, a slide must exceed 50px to count. dx = -80 closes, dx = +80
			// opens, and dx = 20 toggles.
			if (Math.abs(dx) > getWidth() / 4f) {
				open = dx > 0;
			} else {
				open = !isOpen;
			}
			// A slide toward the side already shown leaves the state unchanged and calls no
			// listener method.
			if (open != isOpen) {
				isOpen = open;
				invalidate();
				if (listener != null) {
					if (isOpen) {
						listener.open();
					} else {
						listener.close();
					}
				}
			}
			return true;
		default:
			return true;
		}
	}

	public interface SlideListener {
		void open();

		void close();
	}

}
