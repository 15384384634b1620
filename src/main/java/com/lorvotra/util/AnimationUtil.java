package com.lorvotra.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

/**
 * One animation resource, loaded once and played on a view.
 */
public class AnimationUtil {
	private Animation mAnimation;

	public AnimationUtil(Context context, int animResId) {
		mAnimation = AnimationUtils.loadAnimation(context, animResId);
	}

	/** Plays the animation at constant speed. */
	public AnimationUtil setLinearInterpolator() {
		mAnimation.setInterpolator(new LinearInterpolator());
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(mAnimation);
	}
}
