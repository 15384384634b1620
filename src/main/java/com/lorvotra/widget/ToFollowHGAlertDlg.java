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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.util.SharedPreferencesUtil;

/**
 * 覆盖在 Activity 根布局（R.id.rootView）上的“温馨提示”对话框，带“不再提示”勾选框。
 * The type picks the preference that "不再提示" sets to 1 when the user confirms with the box
 * ticked; the callers read the same keys before showing the dialog:
 * 1 "nonotfiy" (active users need the location), 2 "ifhavhometown" (hometown notice),
 * 3 "circlr_member_hint" (circle manager hint).
 */
public class ToFollowHGAlertDlg extends FrameLayout implements View.OnClickListener {

	private boolean cancelAble;
	private int type;
	private FrameLayout rootView;
	private TextView confirm;
	private CheckBox noMore;
	private HGAlertDlgClickListener listener;

	private ToFollowHGAlertDlg(String title, String message, Activity activity, HGAlertDlgClickListener listener, boolean cancelAble, int type) {
		super(activity);
		this.listener = listener;
		this.cancelAble = cancelAble;
		this.type = type;
		setBackgroundColor(Color.parseColor("#80000000"));

		LinearLayout box = new LinearLayout(activity);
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

		TextView msg = new TextView(activity);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		msg.setTextColor(Color.parseColor("#666666"));
		msg.setPadding(dp(20), 0, dp(20), dp(8));
		if (TextUtils.isEmpty(message)) {
			msg.setVisibility(View.GONE);
		} else {
			msg.setText(message);
		}
		box.addView(msg);

		noMore = new CheckBox(activity);
		noMore.setText("不再提示");
		noMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		noMore.setTextColor(Color.parseColor("#999999"));
		LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cbLp.setMargins(dp(16), 0, dp(16), dp(8));
		box.addView(noMore, cbLp);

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
	 * cancelAble lets a tap on the dimmed backdrop close the dialog without an answer.
	 */
	public static ToFollowHGAlertDlg showDlg(String title, String message, Activity activity, HGAlertDlgClickListener listener, boolean cancelAble, int type) {
		ToFollowHGAlertDlg tmp = new ToFollowHGAlertDlg(title, message, activity, listener, cancelAble, type);
		tmp.show();
		return tmp;
	}

	/**
	 * True while such a dialog is attached to the activity, so callers do not stack a second one.
	 */
	public static boolean hasDlg(Activity activity) {
		ViewGroup root = getRootView(activity);
		if (root == null) {
			return false;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof ToFollowHGAlertDlg) {
				return true;
			}
		}
		return false;
	}

	private static FrameLayout getRootView(Activity activity) {
		View root = activity.findViewById(R.id.rootView);
		if (!(root instanceof FrameLayout)) {
			root = activity.findViewById(android.R.id.content);
		}
		return (FrameLayout) root;
	}

	private void show() {
		if (getParent() == null && rootView != null) {
			rootView.addView(this);
			setVisibility(View.VISIBLE);
		}
	}

	private void dismiss() {
		if (getParent() != null) {
			setVisibility(View.GONE);
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cancelAble && event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return true;
	}

	private static String prefKey(int type) {
		switch (type) {
		case 1:
			return "nonotfiy";
		case 2:
			return "ifhavhometown";
		case 3:
			return "circlr_member_hint";
		default:
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		boolean isConfirm = v == confirm;
		dismiss();
		String key = prefKey(type);
		if (isConfirm && noMore.isChecked() && key != null) {
			SharedPreferencesUtil.putValue(getContext(), key, 1);
		}
		if (listener != null) {
			listener.onAlertDlgClicked(isConfirm);
		}
	}

	public interface HGAlertDlgClickListener {
		void onAlertDlgClicked(boolean isConfirm);
	}

}
