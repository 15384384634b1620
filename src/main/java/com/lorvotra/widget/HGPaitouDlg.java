/*
 * Shows a full-screen prompt inside the Activity's R.id.rootView FrameLayout instead of a separate
 * window. The constructors inflate view_tips_dlg and set the title, plus the text of the one
 * bnConfirm button. show attaches the prompt and dismiss detaches it, and the static helpers find
 * an attached one again through its fixed id. Clicking the button dismisses it, then reports to an
 * optional listener.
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
 * 覆盖在 Activity 根布局（R.id.rootView）上的提示对话框
 */
public class HGPaitouDlg extends FrameLayout implements OnClickListener {

	/**
	 * onBackPressed reads this, and false keeps the dialog up on back while still reporting the
	 * press as handled.
	 */
	private boolean cancelAble = true;
	private int pos = 0;
	private TextView title;
	private TextView cancel;
	private FrameLayout rootView;
	private HGAlertDlgClickListener listener;

	/**
	 * This constructor inflates no layout and sets no root view; only the other constructors
	 * prepare a dialog that show can attach.
	 */
	public HGPaitouDlg(Context context) {
		super(context);
		
	}
	// 只有一个取消的对话框
	public HGPaitouDlg(String title, Activity activity, boolean cancelAble) {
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

		// The dialog starts hidden and detached; show makes it visible when it attaches it to
		// rootView.
		setVisibility(View.GONE);
		rootView = getRootView(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		// getDlgView finds the dialog by this fixed id; with several attached, it returns
		// whichever one findViewById reaches first.
		setId(R.id.view_tips_dlg);
		
	}
	
	// 带确定按钮和回调的对话框
	public HGPaitouDlg(String title, Activity activity, boolean cancelAble, HGAlertDlgClickListener listener) {
		super(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.view_tips_dlg, this, true);

		this.title = (TextView) findViewById(R.id.title);
		cancel = (TextView) findViewById(R.id.bnConfirm);
		cancel.setTextColor(Color.parseColor("#000000"));
		cancel.setText("确定");
		cancel.setOnClickListener(this);
		this.cancelAble = cancelAble;
		this.title.setText(title);
		this.cancel.setOnClickListener(this);
		this.cancelAble = cancelAble;
		this.title.setText(title);

		setVisibility(View.GONE);
		rootView = getRootView(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		setId(R.id.view_tips_dlg);
		this.listener = listener;
		
	}
	
	public HGPaitouDlg(String title, String summary, Activity activity, boolean cancelAble, HGAlertDlgClickListener listener) {
		super(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.view_tips_dlg, this, true);

		this.title = (TextView) findViewById(R.id.title);
		cancel = (TextView) findViewById(R.id.bnConfirm);
		// The button shows the summary text in the theme_color resource instead of black.
		cancel.setTextColor(activity.getResources().getColor(R.color.theme_color));
		cancel.setText(summary);
		cancel.setOnClickListener(this);
		this.cancelAble = cancelAble;
		this.title.setText(title);
		this.cancel.setOnClickListener(this);
		this.cancelAble = cancelAble;
		this.title.setText(title);

		setVisibility(View.GONE);
		rootView = getRootView(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		setId(R.id.view_tips_dlg);
		this.listener = listener;
		
	}
	
	// 只有取消的对话框
	public static HGPaitouDlg showDlg(String title, Activity activity, boolean cancelAble) {
		HGPaitouDlg tmp = new HGPaitouDlg(title, activity, cancelAble);
		tmp.show();
		return tmp;
	}

	public static HGPaitouDlg showDlg(String title, Activity activity) {
		return showDlg(title, activity, true);
	}
	
	// 带确定按钮的对话框
	public static HGPaitouDlg showDlg(String title, Activity activity, HGAlertDlgClickListener listener) {
		HGPaitouDlg tmp = new HGPaitouDlg(title, activity, true, listener);
		tmp.show();
		return tmp;
	}

	// 按钮文字由 summary 指定的对话框
	public static HGPaitouDlg showDlg(String title, String summary, Activity activity, HGAlertDlgClickListener listener) {
		HGPaitouDlg tmp = new HGPaitouDlg(title, summary, activity, true, listener);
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

	/**
	 * This colors the alertDlgRoot view inside the layout, not the overlay itself.
	 */
	public void setBackgroundColor(int color) {
		View root = findViewById(R.id.alertDlgRoot);
		root.setBackgroundColor(color);
	}

	/**
	 * Returns true whenever a dialog is showing, even a non-cancelable one that stays up, so the
	 * caller should treat back as consumed.
	 */
	public static boolean onBackPressed(Activity activity) {

		HGPaitouDlg normalDlg = getDlgView(activity);

		if (normalDlg != null && normalDlg.isShowing()) {
			if (normalDlg.cancelAble) {
				normalDlg.dismiss();
			}
			return true;
		} else
			return false;
	}

	public static boolean hasDlg(Activity activity) {
		HGPaitouDlg normalDlg = getDlgView(activity);
		return normalDlg != null;
	}

	public static boolean isShowing(Activity activity) {
		HGPaitouDlg normalDlg = getDlgView(activity);
		return normalDlg != null && normalDlg.isShowing();
	}

	public static HGPaitouDlg getDlgView(Activity activity) {
		FrameLayout rootView = getRootView(activity);
		HGPaitouDlg normalDlg = (HGPaitouDlg) rootView.findViewById(R.id.view_tips_dlg);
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
	 * Attaches only when the dialog has no parent, so a second show call does nothing.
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

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return true;
	}

	public interface HGAlertDlgClickListener {
		void onAlertDlgClicked(boolean ok);
	}
	
	public interface OnClickSaveLIstener {
		void onClickListener();
	}
	
	public interface OnClickConfirmListener {
		void onClickListener();
	}

	/**
	 * Dismisses before notifying; bnConfirm is the only view wired to this handler, so a button
	 * click reports ok as true.
	 */
	public void onClick(View v) {
		dismiss();
		
		if (listener != null) {
			listener.onAlertDlgClicked((v.getId() == R.id.bnConfirm));
		}
		
	}

}
