package com.lorvotra.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorvotra.util.SharedPreferencesUtil;

/**
 * 覆盖在 Activity 根布局（R.id.rootView）上的“温馨提示”对话框，带“不再提示”勾选框。
 * The type picks the preference that "不再提示" sets to 1 when the user confirms with the box
 * ticked; the callers read the same keys before showing the dialog:
 * 1 "nonotfiy" (active users need the location), 2 "ifhavhometown" (hometown notice),
 * 3 "circlr_member_hint" (circle manager hint).
 */
public class ToFollowHGAlertDlg extends OverlayDlg {

	private boolean cancelAble;
	private int type;
	private CheckBox noMore;
	private HGAlertDlgClickListener listener;

	private ToFollowHGAlertDlg(String title, String message, Activity activity, HGAlertDlgClickListener listener, boolean cancelAble, int type) {
		super(activity, title, message, Gravity.NO_GRAVITY, 8);
		this.listener = listener;
		this.cancelAble = cancelAble;
		this.type = type;

		noMore = new CheckBox(activity);
		noMore.setText("不再提示");
		noMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		noMore.setTextColor(Color.parseColor("#999999"));
		LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cbLp.setMargins(dp(16), 0, dp(16), dp(8));
		box.addView(noMore, cbLp);
		addButtons();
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
