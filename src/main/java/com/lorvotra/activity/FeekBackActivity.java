/*
 * Opens the feedback screen by showing the activity_feekback layout and adds no other behavior.
 */
package com.lorvotra.activity;

import android.os.Bundle;

import com.lorvotra.R;

/**
 * 意见反馈Activity
 */
public class FeekBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feekback);
	}
}
