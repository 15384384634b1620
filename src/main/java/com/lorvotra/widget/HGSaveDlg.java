/*
 * Shows a save/share prompt over the Activity's R.id.rootView FrameLayout, attached by show and
 * removed by dismiss. The static helpers look it up by the same fixed id used by HGPaitouDlg. In
 * the listener variant, tapping the title or the share text dismisses it and calls both listeners
 * with pos. A touch that reaches the overlay itself dismisses it with no callback.
 */
package com.lorvotra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvotra.R;

/**
 * 覆盖在 Activity 根布局（R.id.rootView）上的保存/分享对话框
 */
public class HGSaveDlg extends FrameLayout implements OnClickListener {

	private boolean cancelAble = true;
	private int pos = 0;
	private TextView title;
	private TextView share;
	private TextView cancel;
	private FrameLayout rootView;
	private HGAlertDlgClickListener saveListener;
	private HGAlertDlgShareClickListener shareListener;

	public HGSaveDlg(Context context) {
		super(context);
	}

	/**
	 * This variant has only the cancel button and no listeners, so a click just dismisses it.
	 */
	public HGSaveDlg(String title, Activity activity, boolean cancelAble) {
		super(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.view_tips_dlg, this, true);

		this.title = (TextView) findViewById(R.id.title);
		cancel = (TextView) findViewById(R.id.bnConfirm);
		cancel.setTextColor(Color.parseColor("#000000"));
		cancel.setText("取消");
		cancel.setOnClickListener(this);
		this.cancelAble = cancelAble;
		this.title.setText(title);

		setVisibility(View.GONE);
		rootView = getRootView(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		setId(R.id.view_tips_dlg);

	}
	
	public HGSaveDlg(String title, Activity activity, boolean cancelAble, int pos, HGAlertDlgClickListener saveListener, HGAlertDlgShareClickListener shareListener) {
		super(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		// In this layout the title and share texts act as the two actions, and the cancel button
		// and bottom divider are hidden.
		inflater.inflate(R.layout.tag_view_tips_dlg, this, true);

		this.title = (TextView) findViewById(R.id.title);
		this.share = (TextView) findViewById(R.id.share);
		View line = (View) findViewById(R.id.dividerLine_bottom);
		this.share.setOnClickListener(this);
		cancel = (TextView) findViewById(R.id.bnConfirm);
		cancel.setTextColor(Color.parseColor("#000000"));
		cancel.setText("取消");
		cancel.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		cancel.setOnClickListener(this);
		this.cancelAble = cancelAble;
		this.title.setText(title);
		this.title.setOnClickListener(this);
		this.cancel.setOnClickListener(this);
		// pos is handed back unchanged to both listeners so they can tell which item the dialog
		// was for.
		this.pos = pos;
		this.cancelAble = cancelAble;
		this.title.setText(title);

		setVisibility(View.GONE);
		rootView = getRootView(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		setId(R.id.view_tips_dlg);
		this.saveListener = saveListener;
		this.shareListener = shareListener;

	}

	public static HGSaveDlg showDlg(String title, Activity activity, boolean cancelAble) {
		HGSaveDlg tmp = new HGSaveDlg(title, activity, cancelAble);
		tmp.show();
		return tmp;
	}

	public static HGSaveDlg showDlg(String title, Activity activity) {
		return showDlg(title, activity, true);
	}
	
	public static HGSaveDlg showDlg(String title, Activity activity, int pos, HGAlertDlgClickListener saveListener, HGAlertDlgShareClickListener shareListener) {
		HGSaveDlg tmp = new HGSaveDlg(title, activity, true, pos, saveListener, shareListener);
		tmp.show();
		return tmp;
	}

	public void setPositiveBnText(String text) {
		TextView bn = (TextView) findViewById(R.id.bnConfirm);
		bn.setText(text);
	}

	public void setNegativeBnText(String text) {
		TextView bn = (TextView) findViewById(R.id.bnCancel);
		bn.setText(text);
	}

	public void setBackgroundColor(int color) {
		View root = findViewById(R.id.alertDlgRoot);
		root.setBackgroundColor(color);
	}

	/**
	 * Returns true whenever a dialog is showing, even a non-cancelable one that stays up, so the
	 * caller should treat back as consumed.
	 */
	public static boolean onBackPressed(Activity activity) {

		HGSaveDlg normalDlg = getDlgView(activity);

		if (normalDlg != null && normalDlg.isShowing()) {
			if (normalDlg.cancelAble) {
				normalDlg.dismiss();
			}
			return true;
		} else
			return false;
	}

	public static boolean hasDlg(Activity activity) {
		HGSaveDlg normalDlg = getDlgView(activity);
		return normalDlg != null;
	}

	public static boolean isShowing(Activity activity) {
		HGSaveDlg normalDlg = getDlgView(activity);
		return normalDlg != null && normalDlg.isShowing();
	}

	public static HGSaveDlg getDlgView(Activity activity) {
		FrameLayout rootView = getRootView(activity);
		HGSaveDlg normalDlg = (HGSaveDlg) rootView.findViewById(R.id.view_tips_dlg);
		return normalDlg;
	}

	private static FrameLayout getRootView(Activity activity) {
		FrameLayout rootView = (FrameLayout) activity.findViewById(R.id.rootView);
		return rootView;
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Attaches only when the dialog has no parent, so repeated show calls add a single overlay.
	 */
	public void show() {
		if (this.getParent() == null) {
			rootView.addView(this);
			setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		if (this.getParent() != null) {
			setVisibility(View.GONE);
			rootView.removeView(this);
		}
	}

	/**
	 * A touch that the overlay itself handles dismisses it without calling either listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		dismiss();
		return true;
	}

	public interface HGAlertDlgClickListener {
		void onAlertDlgClicked(boolean ok, int pos);
	}
	
	public interface HGAlertDlgShareClickListener {
		void onAlertDlgShareClicked(boolean ok, int pos);
	}
	
	public interface OnClickSaveLIstener {
		void onClickListener();
	}
	
	public interface OnClickConfirmListener {
		void onClickListener();
	}

	/**
	 * Both listeners fire on every click, each with a flag for its own view; tapping share gives
	 * save (false, pos) and then share (true, pos).
	 */
	public void onClick(View v) {
		
		dismiss();
		
		if (saveListener != null) {
			saveListener.onAlertDlgClicked((v.getId() == R.id.title), pos);
		}
		if (shareListener != null) {
			shareListener.onAlertDlgShareClicked((v.getId() == R.id.share), pos);
		}
		
	}

}
