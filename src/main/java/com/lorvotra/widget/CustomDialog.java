/*
 * Builds a status dialog entirely in code: a white card holding a frame that stacks a spinner over
 * a glyph icon, then a title, then a row with cancel and confirm buttons. changeAlertType decides
 * which of these parts show. It reads the mShowCancel flag that showCancelButton sets, so the
 * caller's choice survives later type switches. Both buttons route through onClick, which tells
 * them apart by identity.
 */
package com.lorvotra.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 状态对话框：一个状态图标、一行标题和确定/取消按钮。
 * Types: 0 normal (no icon), 1 error, 2 success, 3 warning, 5 progress (spinner, no buttons).
 * A request usually opens it as type 5 and switches it to 1 or 2 in its callback.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	private static final int NORMAL_TYPE = 0;
	private static final int ERROR_TYPE = 1;
	private static final int SUCCESS_TYPE = 2;
	private static final int WARNING_TYPE = 3;
	private static final int PROGRESS_TYPE = 5;

	/**
	 * Remembered because changeAlertType resets the cancel button's visibility on every call.
	 */
	private boolean mShowCancel = false;
	private FrameLayout mIconFrame;
	private ProgressBar mProgress;
	private TextView mIcon;
	private TextView mTitle;
	private LinearLayout mButtons;
	private TextView mCancel;
	private TextView mConfirm;

	public CustomDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public CustomDialog(Context context, int alertType) {
		super(context);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded corners of the card's GradientDrawable
		// show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		// The card is at least 240 dp wide, so a short title does not shrink it below that.
		root.setMinimumWidth(dp(240));
		root.setPadding(dp(20), dp(20), dp(20), dp(16));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);

		mIconFrame = new FrameLayout(context);
		mProgress = new ProgressBar(context);
		mIcon = new TextView(context);
		mIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		mIcon.setGravity(Gravity.CENTER);
		// The spinner and the icon are both centred in the same frame; the alert type makes one of
		// them visible at a time.
		mIconFrame.addView(mProgress, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));
		mIconFrame.addView(mIcon, new FrameLayout.LayoutParams(dp(60), dp(60), Gravity.CENTER));
		root.addView(mIconFrame, new LinearLayout.LayoutParams(dp(60), dp(60)));

		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitle.setTextColor(Color.parseColor("#575757"));
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(0, dp(12), 0, 0);
		root.addView(mTitle);

		mButtons = new LinearLayout(context);
		mButtons.setOrientation(LinearLayout.HORIZONTAL);
		mButtons.setGravity(Gravity.CENTER);
		mButtons.setPadding(0, dp(16), 0, 0);
		// Cancel sits left of confirm because it is added to the row first; makeButton gives both
		// the dialog itself as click listener.
		mCancel = makeButton(context, "取消", Color.parseColor("#D0D0D0"));
		mConfirm = makeButton(context, "确定", Color.parseColor("#f54c4c"));
		mButtons.addView(mCancel);
		mButtons.addView(mConfirm);
		root.addView(mButtons);

		setContentView(root);
		// Called last, once every view exists, because it touches the icon, spinner, title row and
		// buttons.
		changeAlertType(alertType);
	}

	private TextView makeButton(Context context, String text, int color) {
		TextView bn = new TextView(context);
		bn.setText(text);
		bn.setTextColor(Color.WHITE);
		bn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		bn.setGravity(Gravity.CENTER);
		bn.setPadding(dp(20), dp(8), dp(20), dp(8));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(dp(4));
		bn.setBackgroundDrawable(bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Equal side margins of 6 dp leave a 12 dp gap between the two buttons in the centred row.
		lp.setMargins(dp(6), 0, dp(6), 0);
		bn.setLayoutParams(lp);
		bn.setOnClickListener(this);
		return bn;
	}

	/**
	 * Converts density-independent pixels to pixels with the context's display metrics; at density
	 * 2.0, dp(20) is 40, with fractions truncated toward zero.
	 */
	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
	}

	/**
	 * A null or empty title hides the title line.
	 */
	public CustomDialog setTitleText(String text) {
		mTitle.setText(text);
		mTitle.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public CustomDialog showCancelButton(boolean show) {
		mShowCancel = show;
		mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * Swaps the icon for the type. The progress type shows a spinner and no buttons; the others
	 * show the confirm button (and cancel when showCancelButton(true) was called).
	 */
	public void changeAlertType(int alertType) {
		// Starts from the all-visible state, so switching from progress to another type brings the
		// icon and the buttons back.
		mProgress.setVisibility(View.GONE);
		mIcon.setVisibility(View.VISIBLE);
		mIconFrame.setVisibility(View.VISIBLE);
		mButtons.setVisibility(View.VISIBLE);
		mCancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		switch (alertType) {
		case ERROR_TYPE:
			mIcon.setText("\u2715");
			mIcon.setTextColor(Color.parseColor("#F27474"));
			break;
		case SUCCESS_TYPE:
			mIcon.setText("\u2713");
			mIcon.setTextColor(Color.parseColor("#A5DC86"));
			break;
		case WARNING_TYPE:
			mIcon.setText("!");
			mIcon.setTextColor(Color.parseColor("#F8BB86"));
			mIcon.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		case PROGRESS_TYPE:
			mIcon.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mButtons.setVisibility(View.GONE);
			break;
		// Any unlisted value, including 4 and the normal type 0, hides the whole icon frame.
		default:
			mIcon.setText("");
			mIconFrame.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Confirm dismisses; cancel cancels (so an OnCancelListener hears it).
	 */
	@Override
	public void onClick(View v) {
		if (v == mCancel) {
			cancel();
		} else {
			dismiss();
		}
	}

}
