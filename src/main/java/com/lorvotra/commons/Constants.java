package com.lorvotra.commons;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * App-wide values: the app directory and the screen size and density.
 */
public class Constants {
	/** App directory on the storage, without a trailing separator (set by the application). */
	public static String CACHEPATH;

	private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

	/** Screen width in pixels; screens that measure their display overwrite it. */
	public static int displayWidth = METRICS.widthPixels;

	/** Screen height in pixels; screens that measure their display overwrite it. */
	public static int displayHeight = METRICS.heightPixels;

	/** Screen density: pixels per dp (1.0 at 160 dpi). */
	public static float scale = METRICS.density;
}
