package com.lorvotra.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: the shared image loader, the app's typeface and a short toast.
 */
public class BaseActivity extends FragmentActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tf = Typeface.createFromAsset(getAssets(), "fonts/Hiragino_Sans_GB_W3.ttf");
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
