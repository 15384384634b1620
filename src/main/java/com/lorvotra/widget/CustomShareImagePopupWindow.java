/*
 * Builds a bottom share panel in code: a title, a row of equal-width target buttons, a divider and
 * a cancel button. Each target carries its index as a tag. onClick uses that index in the parallel
 * NAMES and PACKAGES arrays to send the topic's picture file in an ACTION_SEND intent. The intent
 * goes either to one app package or through the system chooser.
 */
package com.lorvotra.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.model.AppModel;

import java.io.File;

/**
 * 底部弹出的“分享图片”面板：把 topic.mPic 指向的本地图片（已加水印）发给微信、新浪微博、QQ，
 * 或交给系统的分享选择器。Show it with showAtLocation(root, BOTTOM | CENTER_HORIZONTAL, 0, 0).
 */
public class CustomShareImagePopupWindow extends PopupWindow implements View.OnClickListener {

	private static final String[] NAMES = { "微信", "新浪微博", "QQ", "更多" };
	/**
	 * Indexed together with NAMES; a null entry means no fixed app, so the system chooser is shown
	 * instead.
	 */
	private static final String[] PACKAGES = { "com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq", null };

	private Activity mActivity;
	private AppModel.TopicResult mTopic;

	public CustomShareImagePopupWindow(Activity activity, AppModel.TopicResult topic) {
		super(activity);
		mActivity = activity;
		mTopic = topic;

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(activity);
		title.setText("分享图片到");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		title.setTextColor(Color.parseColor("#666666"));
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, dp(14), 0, dp(6));
		content.addView(title);

		LinearLayout targets = new LinearLayout(activity);
		targets.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < NAMES.length; i++) {
			TextView target = new TextView(activity);
			target.setText(NAMES[i]);
			// The index tag is what separates the targets from the untagged cancel button in
			// onClick.
			target.setTag(i);
			target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			target.setTextColor(Color.parseColor("#333333"));
			target.setGravity(Gravity.CENTER);
			target.setPadding(0, dp(16), 0, dp(16));
			target.setOnClickListener(this);
			// Zero width with weight 1 gives each of the four targets a quarter of the row.
			targets.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(targets);

		View line = new View(activity);
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		TextView cancel = new TextView(activity);
		cancel.setText("取消");
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cancel.setTextColor(Color.parseColor("#333333"));
		cancel.setGravity(Gravity.CENTER);
		cancel.setPadding(0, dp(14), 0, dp(14));
		cancel.setOnClickListener(this);
		content.addView(cancel);

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, with a background drawable set, lets a tap
		// outside the panel or the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mActivity.getResources().getDisplayMetrics());
	}

	/**
	 * Every button closes the panel; a target also sends the image. A missing image or app is
	 * reported with a toast.
	 */
	@Override
	public void onClick(View v) {
		// Dismissed before any check, so the panel closes even when sharing then fails with a
		// toast.
		dismiss();
		if (!(v.getTag() instanceof Integer)) {
			return;
		}
		int i = (Integer) v.getTag();
		if (TextUtils.isEmpty(mTopic.mPic) || !new File(mTopic.mPic).exists()) {
			Toast.makeText(mActivity, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mTopic.mPic)));
		if (!TextUtils.isEmpty(mTopic.mTitle)) {
			// The link is added only when there is a title: the text is the title, a blank line,
			// then the link.
			intent.putExtra(Intent.EXTRA_TEXT, mTopic.mTitle + "\r\n\r\n" + mTopic.mMLink);
		}
		if (PACKAGES[i] == null) {
			mActivity.startActivity(Intent.createChooser(intent, "分享图片到"));
			return;
		}
		intent.setPackage(PACKAGES[i]);
		// Checks that the named app can take the intent before starting it, since startActivity
		// with no matching activity throws.
		if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
			Toast.makeText(mActivity, "未安装" + NAMES[i], Toast.LENGTH_SHORT).show();
			return;
		}
		mActivity.startActivity(intent);
	}

}
