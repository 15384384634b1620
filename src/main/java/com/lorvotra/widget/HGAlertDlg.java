package com.lorvotra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;

/**
 * 覆盖在 Activity 根布局（R.id.rootView）上的确认对话框：标题、可选的说明和“取消”“确定”两个按钮。
 * The static tvCancel/tvConfirm and setters act on the dialog shown last, so callers set the
 * button texts right after showDlg.
 */
public class HGAlertDlg extends FrameLayout implements View.OnClickListener {

	public static TextView tvCancel;
	public static TextView tvConfirm;
	private static TextView tvMessage;

	private FrameLayout rootView;
	private TextView confirm;
	private HGAlertDlgClickListener listener;

	private HGAlertDlg(String title, String message, Activity activity, HGAlertDlgClickListener listener) {
		super(activity);
		this.listener = listener;
		setBackgroundColor(Color.parseColor("#80000000"));

		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		box.setBackgroundDrawable(bg);

		TextView tvTitle = new TextView(activity);
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setPadding(dp(20), dp(22), dp(20), dp(10));
		box.addView(tvTitle);

		TextView msg = new TextView(activity);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		msg.setTextColor(Color.parseColor("#666666"));
		msg.setGravity(Gravity.CENTER);
		msg.setPadding(dp(20), 0, dp(20), dp(12));
		if (TextUtils.isEmpty(message)) {
			msg.setVisibility(View.GONE);
		} else {
			msg.setText(message);
		}
		box.addView(msg);

		View line = new View(activity);
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		box.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = makeButton(activity, "取消", Color.parseColor("#666666"));
		confirm = makeButton(activity, "确定", Color.parseColor("#f54c4c"));
		View divider = new View(activity);
		divider.setBackgroundColor(Color.parseColor("#dddddd"));
		buttons.addView(cancel);
		buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		buttons.addView(confirm);
		box.addView(buttons);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(dp(40), 0, dp(40), 0);
		addView(box, lp);

		tvCancel = cancel;
		tvConfirm = confirm;
		tvMessage = msg;

		setVisibility(View.GONE);
		rootView = getRootView(activity);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private TextView makeButton(Context context, String text, int color) {
		TextView bn = new TextView(context);
		bn.setText(text);
		bn.setTextColor(color);
		bn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bn.setGravity(Gravity.CENTER);
		bn.setPadding(0, dp(12), 0, dp(12));
		bn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bn.setOnClickListener(this);
		return bn;
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/**
	 * message may be null, which leaves only the title.
	 */
	public static HGAlertDlg showDlg(String title, String message, Activity activity, HGAlertDlgClickListener listener) {
		HGAlertDlg tmp = new HGAlertDlg(title, message, activity, listener);
		tmp.show();
		return tmp;
	}

	public static void setMessageLine(int lines) {
		if (tvMessage != null) {
			tvMessage.setMaxLines(lines);
			tvMessage.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	public static void setPositiveBnText(String text) {
		if (tvConfirm != null) {
			tvConfirm.setText(text);
		}
	}

	public static void setNegativeBnText(String text) {
		if (tvCancel != null) {
			tvCancel.setText(text);
		}
	}

	/**
	 * Returns true when a dialog was showing; it is then dismissed without calling its listener.
	 */
	public static boolean onBackPressed(Activity activity) {
		HGAlertDlg dlg = getDlgView(activity);
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
			return true;
		}
		return false;
	}

	public static boolean isShowing(Activity activity) {
		HGAlertDlg dlg = getDlgView(activity);
		return dlg != null && dlg.isShowing();
	}

	/**
	 * Looks the dialog up by class, the top one first, so it never collides with the
	 * view_tips_dlg id of the other HG* dialogs.
	 */
	private static HGAlertDlg getDlgView(Activity activity) {
		ViewGroup root = getRootView(activity);
		if (root == null) {
			return null;
		}
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			if (root.getChildAt(i) instanceof HGAlertDlg) {
				return (HGAlertDlg) root.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The Activity's FrameLayout R.id.rootView, or its content frame when it has none.
	 */
	private static FrameLayout getRootView(Activity activity) {
		View root = activity.findViewById(R.id.rootView);
		if (!(root instanceof FrameLayout)) {
			root = activity.findViewById(android.R.id.content);
		}
		return (FrameLayout) root;
	}

	private boolean isShowing() {
		return getParent() != null && getVisibility() == View.VISIBLE;
	}

	private void show() {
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

	/**
	 * Swallows touches so the screen below gets none; only the buttons close the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Dismisses first, so a listener that shows another dialog is not hidden behind this one.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onAlertDlgClicked(v == confirm);
		}
	}

	public interface HGAlertDlgClickListener {
		void onAlertDlgClicked(boolean isConfirm);
	}

}
