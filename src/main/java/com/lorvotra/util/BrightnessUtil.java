/*
 * Reads and writes screen brightness at two levels: the system-wide mode and level stored in
 * Settings.System, and one activity's window brightness. Each settings call is wrapped so that a
 * failure is only logged, and the read methods then return their defaults.
 * recoverBrightnessSetting expects the mode and level that were read before any change. It writes
 * them back and then releases the window's own override.
 */
package com.lorvotra.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度工具类
 */
public class BrightnessUtil {
	private final String TAG = BrightnessUtil.class.getSimpleName();
	private Context mCtx;
	public final int MAX_BRIGHTNESS = 255;
	public static final int MIN_BRIGHTNESS = 5;

	public BrightnessUtil(Context context) {
		this.mCtx = context;
	}

	/**
	 * 获得当前屏幕的亮度模式
	 * 
	 * @return 1 自动亮度，0 手动亮度
	 *         <p>
	 */
	public int getBrightnessMode() {
		// Falls back to 0 (manual) when the setting cannot be read.
		int defaultMode = 0;
		try {
			defaultMode = Settings.System.getInt(mCtx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
			Log.e(TAG, "获得当前屏幕的亮度模式失败：", e);
		}
		return defaultMode;
	}

	/**
	 * 设置当前屏幕的亮度模式
	 * 
	 * @param mode
	 *            1 自动亮度，0 手动亮度
	 *            <p>
	 */
	public void setBrightnessMode(int mode) {
		try {
			// Writing system settings can throw without the write permission. The error is logged,
			// not rethrown.
			Settings.System.putInt(mCtx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					mode);
		} catch (Exception e) {
			Log.e(TAG, "设置当前屏幕的亮度模式失败：", e);
		}
	}

	/**
	 * 获得当前系统的亮度值
	 * 
	 * @return int 值为0--255
	 *         <p>
	 */
	public int getSysScreenBrightness() {
		// Falls back to full brightness, 255, if the value cannot be read.
		int defaultBrightness = 255;
		try {
			defaultBrightness = Settings.System.getInt(
					mCtx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			Log.e(TAG, "获得当前系统的亮度值失败：", e);
		}
		return defaultBrightness;
	}

	/**
	 * 设置当前系统的亮度值
	 * 
	 * @param brightness
	 *            值为0--255
	 *            <p>
	 */
	public void setSysScreenBrightness(int brightness) {
		try {
			ContentResolver resolver = mCtx.getContentResolver();
			Uri uri = Settings.System
					.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			Settings.System.putInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS,
					brightness);
			// Tells observers registered on the brightness URI that the value changed.
			resolver.notifyChange(uri, null);
		} catch (Exception e) {
			Log.e(TAG, "设置当前系统的亮度值失败：", e);
		}
	}

	/**
	 * 设置当前屏幕的亮度值
	 * 
	 * @param brightnessValue
	 *            亮度值,value<0采用系统默认值
	 */
	public void setActScreenBrightness(Activity act, int brightnessValue) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Maps the 0 to 255 range onto the window's 0 to 1 scale, for example 128 gives about
		// 0.502. A negative result makes the window follow the system brightness.
		lp.screenBrightness = brightnessValue / 255.0f;
		act.getWindow().setAttributes(lp);
	}

	/**
	 * activity finish 恢复亮度设置。
	 * 
	 * @param act
	 * @param mode
	 *            save before changing
	 * @param brightness
	 *            save before changing
	 */
	public void recoverBrightnessSetting(Activity act, int mode, int brightness) {
		setBrightnessMode(mode);
		setSysScreenBrightness(brightness);
		// -255 / 255.0f is -1.0, so the window stops overriding and shows the system level
		// restored just above.
		setActScreenBrightness(act, -255);
	}
}
