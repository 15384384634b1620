package com.lorvotra.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's fragments: the shared image loader, and key and back events that a page may
 * take before its host does.
 */
public class BaseFragment extends Fragment {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** Returns true when the page consumed the key. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** Returns true when the page consumed Back. */
	public boolean onBackPressed() {
		return false;
	}
}
