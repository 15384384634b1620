package com.lorvotra.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 覆盖在 Activity 根布局（R.id.rootView）上的确认对话框：标题、可选的说明和“取消”“确定”两个按钮。
 * The static tvCancel/tvConfirm and setters act on the dialog shown last, so callers set the
 * button texts right after showDlg.
 */
public class HGAlertDlg extends OverlayDlg {

	public static TextView tvCancel;
	public static TextView tvConfirm;
	private static TextView tvMessage;

	private HGAlertDlgClickListener listener;

	private HGAlertDlg(String title, String message, Activity activity, HGAlertDlgClickListener listener) {
		super(activity, title, message, Gravity.CENTER, 12);
		this.listener = listener;
		addButtons();
		tvCancel = cancel;
		tvConfirm = confirm;
		tvMessage = this.message;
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
