/*
 * Walks the app from its launcher the way a person would and records every screen it reaches.
 * run() brings up the welcome activity, then keeps taking the next intent the app started from
 * Screens.nextStarted(), builds that activity, lets it settle and shoots it. It stops when no
 * activity was started, or after visiting every tab of MainActivity. shoot() shares the mShot
 * counter across calls, so the numbered files sort in the order the screens were visited.
 */
package com.lorvotra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.activity.LoginActivity;
import com.lorvotra.activity.LoginorRegisterActivity;
import com.lorvotra.activity.MainActivity;
import com.lorvotra.activity.MainWelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, for a person to look at: starts the stand-in server, runs the launcher
 * and follows the screens it opens (logging in through the login entry when lorvotra.name and
 * lorvotra.password are given), and writes a screenshot and the visible texts of each screen it
 * reaches to target/screens/. Run it as the README says;
 * it is no part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
	/**
	 * Relative to the working directory. It is emptied at the start of each run, so every file in
	 * it comes from the latest run.
	 */
	private final File mOut = new File("target/screens");
	/**
	 * Incremented before each use, so the first shot gets the prefix 01.
	 */
	private int mShot;

	@BeforeClass
	public static void server() {
		// TestServer.start() sets the system properties that carry the server address, so it has
		// to run before any activity is built.
		TestServer.start();
	}

	@Test
	public void run() throws Exception {
		mOut.mkdirs();
		for (File old : mOut.listFiles()) {
			old.delete();
		}
		String name = System.getProperty("lorvotra.name");
		String password = System.getProperty("lorvotra.password");
		Activity activity = Robolectric.buildActivity(MainWelcomeActivity.class).setup().get();
		shoot(activity, "welcome");
		Intent next;
		// Each pass takes one started intent off the queue. A null result means the last screen
		// started nothing, and that ends the walk.
		while ((next = Screens.nextStarted()) != null) {
			// The activity class comes from the intent's component name. asSubclass throws if that
			// class is not an Activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
			settle();
			shoot(activity, cls.getSimpleName());
			// If either property is missing, the login screens are only shot. The walk then goes
			// on only through activities they start by themselves.
			if (activity instanceof LoginorRegisterActivity && name != null && password != null) {
				// This button starts LoginActivity, and the next pass of the loop picks up its
				// intent.
				activity.findViewById(R.id.btn_go_login).performClick();
			} else if (activity instanceof LoginActivity && name != null && password != null) {
				((EditText) activity.findViewById(R.id.login_username_edittext)).setText(name);
				((EditText) activity.findViewById(R.id.login_password_edittext)).setText(password);
				activity.findViewById(R.id.login_button).performClick();
				settle();
			} else if (activity instanceof MainActivity) {
				// The tabs are clicked in this order. Each shot is named after the tab's own text,
				// for example 05-<tab text>.
				int[] tabs = { R.id.tab_find, R.id.tab_notify, R.id.tab_me };
				for (int tab : tabs) {
					activity.findViewById(tab).performClick();
					settle();
					shoot(activity, ((TextView) activity.findViewById(tab)).getText().toString());
				}
				// MainActivity is the last screen visited.
				break;
			}
		}
		System.out.println("Screens written to " + mOut.getAbsolutePath());
	}

	/** Lets the requests of the screen come back. */
	private void settle() {
		// Runs the main looper for about three seconds of real time. That is well inside the
		// 20-second limit of waitFor, because the condition turns true after three seconds.
		long end = System.currentTimeMillis() + 3000;
		TestServer.waitFor(() -> System.currentTimeMillis() > end);
	}

	private void shoot(Activity activity, String label) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = 720;
		int height = 1280;
		// 720x1280 px is the 360x640 dp of the @Config qualifiers at the xhdpi factor of 2.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, the third shot of LoginActivity is written as 03-LoginActivity.png and
		// 03-LoginActivity.txt.
		String base = String.format("%02d-%s", ++mShot, label);
		try (FileOutputStream png = new FileOutputStream(new File(mOut, base + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		// One visible text per line, in UTF-8, in the order Screens.texts walks the decor view.
		try (PrintWriter txt = new PrintWriter(new File(mOut, base + ".txt"), "UTF-8")) {
			for (String text : Screens.texts(root)) {
				txt.println(text);
			}
		}
	}
}
