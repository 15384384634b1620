/*
 * Shows a fixed about page: the title bar gets only a back button, and the version line is filled
 * from the installed package's version name, prefixed with "v" and placed into the about_version
 * string. The title-bar back button and the hardware back key both finish the screen and then run
 * UiUtils.rightIn, so either way out plays the same transition.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.TitleBarView;

/**
 * About page opened from the settings: the app's name and the version name of the installed
 * package.
 */
public class AboutActivity extends BaseActivity {

	private Context mContext;
	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mContext = this;
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.about_title);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});
		TextView version = (TextView) findViewById(R.id.tv_version);
		// With versionName "2.1" the argument becomes "v2.1"; if the lookup fails it is only "v".
		version.setText(getString(R.string.about_version, "v" + getVersionName()));
	}

	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The running package is always installed; this cannot happen.
			return "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, so key repeats from a held button fall through to the
		// default handling; returning true stops the default back handling from also running for
		// this press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			UiUtils.rightIn(mContext);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
