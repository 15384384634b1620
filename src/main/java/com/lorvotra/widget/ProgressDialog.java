/*
 * Vertically centered dialog with a message line, built in two styles. The one-argument
 * constructor uses login_dialog with a spinning image; the two-argument one uses progress_dialog
 * with a fixed message. The status methods change the text and start or stop the spin. They rely
 * on mContext and mAnimationView, which only the one-argument constructor sets.
 */
package com.lorvotra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvotra.R;

public class ProgressDialog extends Dialog {
	private TextView mTextView;
	private ProgressBar mProgressBar;
	private ImageView mAnimationView;
	private Context mContext;
	public ProgressDialog(Context context) {
		super(context, R.style.custom_progress_dialog);

		this.mContext = context;
		setContentView(R.layout.login_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER_VERTICAL;
		// Back presses cannot cancel it, so the caller has to dismiss it.
		setCancelable(false);

		mTextView = (TextView) findViewById(R.id.loadingmsg);
		mAnimationView = (ImageView) findViewById(R.id.animation);
	}

	public ProgressDialog(Context context, String message) {
		super(context, R.style.custom_progress_dialog);
		
		setContentView(R.layout.progress_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER_VERTICAL;
		setCancelable(false);

		mTextView = (TextView) findViewById(R.id.loadingmsg);
		mTextView.setText(message);
	}

	// 开始时
	public void setStartStatus(String start) {
		// Looks the image up again before animating; the linear interpolator keeps the
		// roraterepeat rotation at a steady speed instead of easing each cycle.
		mAnimationView = (ImageView) findViewById(R.id.animation);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		mTextView.setText(start);
	}

	// 加载成功
	public void setSuccessStatus(String success) {
		// Stops the rotation and hides the image so only the result text remains; setFailedStatus
		// does the same with a failure text.
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mTextView.setText(success);
	}

	// 加载失败
	public void setFailedStatus(String failed) {
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mTextView.setText(failed);
	}
}
