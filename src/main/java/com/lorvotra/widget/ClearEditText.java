/*
 * Keeps a clear icon in the right compound-drawable slot in step with focus and text. Text and
 * focus changes both rerun updateClearIcon, which swaps only that slot. onTouchEvent empties the
 * field when a release lands on the slot's area. The icon is drawn in code and sized to 18 dp in
 * the constructor.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点它清空内容。
 * The other compound drawables set in the layout (e.g. a search icon on the left) are kept.
 */
public class ClearEditText extends EditText {

	/**
	 * Created once and reused, because onTouchEvent compares the right slot to it by identity to
	 * tell that the icon is showing.
	 */
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
		mClearDrawable = new ClearDrawable();
		// Bounds must be set here because setCompoundDrawables, unlike its intrinsic-bounds
		// variant, draws with the bounds the drawable already has.
		mClearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
	}

	private void updateClearIcon() {
		if (mClearDrawable == null) {
			// onTextChanged runs from the super constructor, before the drawable exists.
			return;
		}
		boolean visible = isFocused() && getText() != null && getText().length() > 0;
		Drawable[] d = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// The drawables are reset only when the right slot really changes, so typing while the
		// icon is already shown does no extra layout work.
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	/**
	 * A tap released on the clear button empties the field instead of moving the cursor.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable) {
			float x = event.getX();
			// Accepts x between the width minus the total right padding (padding, drawable and its
			// gap) and the width minus the plain padding, which covers the icon plus its gap.
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Grey disc with a white cross.
	 */
	private static class ClearDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			// The radius is half the shorter side, so the disc fits its bounds. The cross arms
			// reach 40% of the radius, and the strokes are a quarter of the radius wide.
			float r = Math.min(b.width(), b.height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#C0C0C0"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4f);
			float a = r * 0.4f;
			canvas.drawLine(cx - a, cy - a, cx + a, cy + a, paint);
			canvas.drawLine(cx - a, cy + a, cx + a, cy - a, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

}
