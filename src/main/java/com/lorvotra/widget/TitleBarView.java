/*
 * Builds a title bar in code from three groups. On the left edge is a back button of an icon and
 * optional text, in the centre is a title with a small optional image, and on the right edge is a
 * right part holding an image button and a text button. The setCommon* methods choose which groups
 * show and which of the two right buttons is visible, while the other setters fill in icons, texts
 * and click listeners. The right part starts hidden until a setCommon* call makes it visible.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通用标题栏：左边返回按钮（图标+文字），中间标题，右边图片按钮或文字按钮。
 * The four flags of the setCommon* methods are View visibilities for (left button, title,
 * the small image beside the title, right part).
 */
public class TitleBarView extends RelativeLayout {

	private LinearLayout llLeft;
	private ImageView ivLeft;
	private TextView tvLeft;
	private TextView tvTitle;
	private ImageView ivCenter;
	private LinearLayout llRight;
	private ImageView btnRight;
	private TextView tvTitleRight;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinimumHeight(dp(48));

		llLeft = new LinearLayout(context);
		llLeft.setOrientation(LinearLayout.HORIZONTAL);
		llLeft.setGravity(Gravity.CENTER_VERTICAL);
		llLeft.setPadding(dp(10), 0, dp(10), 0);
		ivLeft = new ImageView(context);
		tvLeft = new TextView(context);
		tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvLeft.setTextColor(Color.parseColor("#333333"));
		tvLeft.setPadding(dp(4), 0, 0, 0);
		// The left text stays hidden until setBtnLeft is given a text resource.
		tvLeft.setVisibility(View.GONE);
		llLeft.addView(ivLeft);
		llLeft.addView(tvLeft);
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(llLeft, lpLeft);

		LinearLayout llCenter = new LinearLayout(context);
		llCenter.setOrientation(LinearLayout.HORIZONTAL);
		llCenter.setGravity(Gravity.CENTER);
		tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(android.text.TextUtils.TruncateAt.END);
		// The title can take at most three fifths of the screen width, which is 648px on a 1080px
		// screen, and longer text ends in an ellipsis.
		tvTitle.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 5);
		ivCenter = new ImageView(context);
		ivCenter.setPadding(dp(4), 0, 0, 0);
		ivCenter.setVisibility(View.GONE);
		llCenter.addView(tvTitle);
		llCenter.addView(ivCenter);
		RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Centring in the parent, rather than between the side groups, keeps the title in the
		// middle of the bar whichever sides are visible.
		lpCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(llCenter, lpCenter);

		llRight = new LinearLayout(context);
		llRight.setOrientation(LinearLayout.HORIZONTAL);
		llRight.setGravity(Gravity.CENTER_VERTICAL);
		llRight.setPadding(dp(10), 0, dp(10), 0);
		btnRight = new ImageView(context);
		tvTitleRight = new TextView(context);
		tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvTitleRight.setTextColor(Color.parseColor("#333333"));
		tvTitleRight.setGravity(Gravity.CENTER_VERTICAL);
		tvTitleRight.setVisibility(View.GONE);
		llRight.addView(btnRight);
		llRight.addView(tvTitleRight, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		llRight.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(llRight, lpRight);
	}

	/** The bar is 48dp tall unless its layout gives an exact height; its children fill it. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any height spec that is not exact, such as wrap_content, becomes exactly 48dp. This lets
		// the groups with MATCH_PARENT height resolve to the bar's height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void setCommon(int left, int center, int center1, int right) {
		// The flags go straight to setVisibility, so they must be View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		llLeft.setVisibility(left);
		tvTitle.setVisibility(center);
		ivCenter.setVisibility(center1);
		llRight.setVisibility(right);
	}

	/**
	 * The right part is the image button set by setBtnRight.
	 */
	public void setCommonTitle(int left, int center, int center1, int right) {
		setCommon(left, center, center1, right);
		// The image button still shows only if the right flag leaves the whole llRight group
		// visible.
		btnRight.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.GONE);
	}

	/**
	 * Same as setCommonTitle, with the title kept in the middle of the bar whatever the sides show.
	 */
	public void setCommonisCenterTitle(int left, int center, int center1, int right) {
		// The centre group is centred by its layout rule in every mode, so this call behaves
		// exactly like setCommonTitle.
		setCommonTitle(left, center, center1, right);
	}

	/**
	 * The right part is the text button set by setTitleRight / getTitleRight.
	 */
	public void setCommonisRightTextTitle(int left, int center, int center1, int right) {
		setCommon(left, center, center1, right);
		btnRight.setVisibility(View.GONE);
		tvTitleRight.setVisibility(View.VISIBLE);
	}

	// 只有图标的左按钮
	public void setBtnLeft(int icon) {
		ivLeft.setImageResource(icon);
		// Hides any text that an earlier two-argument call showed, leaving only the icon.
		tvLeft.setVisibility(View.GONE);
	}

	// 图标+文字的左按钮
	public void setBtnLeft(int icon, int txtRes) {
		ivLeft.setImageResource(icon);
		tvLeft.setText(txtRes);
		tvLeft.setVisibility(View.VISIBLE);
	}

	public void setBtnLeftOnclickListener(View.OnClickListener listener) {
		// The listener is set on the group, so taps on both the icon and the text trigger it.
		llLeft.setOnClickListener(listener);
	}

	public void setBtnRight(int icon) {
		btnRight.setImageResource(icon);
	}

	/**
	 * The listener sits on the whole right part, so getllRight().setEnabled(false) blocks it.
	 */
	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		llRight.setOnClickListener(listener);
	}

	public void setTitleText(int txtRes) {
		tvTitle.setText(txtRes);
	}

	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	public void setTitleRight(int txtRes) {
		tvTitleRight.setText(txtRes);
	}

	public void setRightTextOnclickListener(View.OnClickListener listener) {
		// This listener sits on the text view itself, which then takes taps on the text before
		// they reach a listener on llRight.
		tvTitleRight.setOnClickListener(listener);
	}

	public TextView getTitleRight() {
		return tvTitleRight;
	}

	/**
	 * Returns the same view as getTitleRight.
	 */
	public TextView getTv_titleRight() {
		return tvTitleRight;
	}

	public LinearLayout getllRight() {
		return llRight;
	}

}
