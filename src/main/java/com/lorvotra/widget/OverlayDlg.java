/*
 * Builds a modal overlay in code: this view is a full-size dimmed frame, and a white rounded box
 * inside it holds a title, a message and whatever views subclasses add. The constructor creates
 * the title and message, but the box is attached to the frame only when addButtons runs. Views
 * added to box before that call sit between the message and the buttons. show adds the overlay to
 * the Activity's root frame, dismiss hides and detaches it, and button clicks go to the onClick
 * that the subclass supplies.
 */
package com.lorvotra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;

/**
 * Base of the HG* dialogs built in code: a dimmed backdrop over the Activity's root frame with a
 * white box holding a title, an optional message, whatever the subclass adds, and the "取消"
 * "确定" buttons, whose clicks go to onClick.
 */
abstract class OverlayDlg extends FrameLayout implements View.OnClickListener {

	protected final LinearLayout box;
	protected final TextView message;
	/**
	 * cancel and confirm stay null until addButtons creates them.
	 */
	protected TextView cancel;
	protected TextView confirm;
	private final FrameLayout rootView;

	OverlayDlg(Activity activity, String title, String text, int messageGravity, int messagePaddingBottom) {
		super(activity);
		setBackgroundColor(Color.parseColor("#80000000"));

		box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		box.setBackgroundDrawable(bg);
		// Touches on the box itself must not reach the backdrop.
		box.setClickable(true);

		TextView tvTitle = new TextView(activity);
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setPadding(dp(20), dp(22), dp(20), dp(10));
		box.addView(tvTitle);

		message = new TextView(activity);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		message.setTextColor(Color.parseColor("#666666"));
		message.setGravity(messageGravity);
		// The bottom padding arrives in dp and is converted here, so 10 gives 30px on a density-3
		// screen.
		message.setPadding(dp(20), 0, dp(20), dp(messagePaddingBottom));
		// A null or empty text hides the message row entirely, because GONE takes no space in the
		// box.
		if (TextUtils.isEmpty(text)) {
			message.setVisibility(View.GONE);
		} else {
			message.setText(text);
		}
		box.addView(message);

		// The overlay starts hidden and detached. The root frame is looked up now, but the overlay
		// joins it only in show.
		setVisibility(View.GONE);
		rootView = getRootView(activity);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** Adds the separator and the two buttons under what the box holds, and the box to the backdrop. */
	protected void addButtons() {
		Context context = getContext();
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		box.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancel = makeButton(context, "取消", Color.parseColor("#666666"));
		confirm = makeButton(context, "确定", Color.parseColor("#f54c4c"));
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#dddddd"));
		buttons.addView(cancel);
		// Both buttons have zero width and weight 1, so they split the row equally on either side
		// of the 1px divider.
		buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		buttons.addView(confirm);
		box.addView(buttons);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The 40dp side margins keep the box inset from the screen edges, while it is centred
		// vertically and sized to its content.
		lp.setMargins(dp(40), 0, dp(40), 0);
		addView(box, lp);
	}

	private TextView makeButton(Context context, String text, int color) {
		TextView bn = new TextView(context);
		bn.setText(text);
		bn.setTextColor(color);
		bn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bn.setGravity(Gravity.CENTER);
		bn.setPadding(0, dp(12), 0, dp(12));
		bn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Both buttons report to this view's onClick, which the subclass implements.
		bn.setOnClickListener(this);
		return bn;
	}

	protected int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/**
	 * The Activity's FrameLayout R.id.rootView, or its content frame when it has none.
	 */
	static FrameLayout getRootView(Activity activity) {
		View root = activity.findViewById(R.id.rootView);
		// instanceof is also false for null, so an Activity without that id falls back to its
		// content frame.
		if (!(root instanceof FrameLayout)) {
			root = activity.findViewById(android.R.id.content);
		}
		return (FrameLayout) root;
	}

	boolean isShowing() {
		// An overlay that is attached but GONE, or visible but detached, counts as not showing.
		return getParent() != null && getVisibility() == View.VISIBLE;
	}

	void show() {
		// Checking getParent makes a second show call do nothing rather than add a view that
		// already has a parent. When no root frame was found, nothing is shown.
		if (getParent() == null && rootView != null) {
			rootView.addView(this);
			setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		if (getParent() != null) {
			setVisibility(View.GONE);
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
