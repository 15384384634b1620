/*
 * A numeric EditText that paints its own frame of four equal cells and draws each typed digit
 * centred in its cell. A length filter caps input at LENGTH characters, and the cursor and long
 * press are turned off.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 短信验证码输入框：画成 4 个格子，每格显示一位输入的数字；最多输入 4 位。
 */
public class PasswordInputView extends EditText {

	private static final int LENGTH = 4;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setCursorVisible(false);
		setLongClickable(false);
		float density = getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.parseColor("#d0d0d0"));
		// The digit colour is read once, from the text colour in effect at construction.
		textPaint.setColor(getCurrentTextColor());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
	}

	/**
	 * Draws the boxes and digits instead of the plain text and cursor.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The frame is inset by half the stroke so the whole line stays inside the view. With a
		// width of 400px and a stroke of 3, the box is 397px wide and each cell is 99.25px.
		float stroke = borderPaint.getStrokeWidth();
		float width = getWidth() - stroke;
		float height = getHeight() - stroke;
		rect.set(stroke / 2, stroke / 2, stroke / 2 + width, stroke / 2 + height);
		float radius = 4 * getResources().getDisplayMetrics().density;
		canvas.drawRoundRect(rect, radius, radius, borderPaint);
		float cell = width / LENGTH;
		// Three inner lines separate the four cells, at x = 1.5 + 99.25 * i in that example.
		for (int i = 1; i < LENGTH; i++) {
			float x = stroke / 2 + cell * i;
			canvas.drawLine(x, rect.top, x, rect.bottom, borderPaint);
		}
		CharSequence text = getText();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting the midpoint of ascent and descent centres the glyphs vertically. A height
		// of 120, ascent of -50 and descent of 14 give a baseline of 60 + 18 = 78.
		float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < text.length() && i < LENGTH; i++) {
			float cx = stroke / 2 + cell * i + cell / 2;
			canvas.drawText(String.valueOf(text.charAt(i)), cx, baseline, textPaint);
		}
	}

}
