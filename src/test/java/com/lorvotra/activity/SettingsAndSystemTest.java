/*
 * Covers settings (night mode, update check, about, logout), push notification clicks, and the
 * work the application does on start: binding the push id, uploading the location and connecting
 * the chat. Tests steer behaviour through the system properties listed in SETTINGS, which
 * clearSettings removes after every test. freshDatabase resets DataHelper's static helper before
 * every test. The background work is observed by polling with TestServer.waitFor, by reading
 * stored preferences and started services, and by asking the server through ServerProbe.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.db.DataHelper;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.xm.push.DeviceRelationsService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.ServerProbe;

/** Settings, push clicks and the start's background work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class SettingsAndSystemTest {
	/**
	 * Every property a test here may set; clearing them all after each test keeps one test's
	 * update offer, location or ids from reaching the next.
	 */
	private static final String[] SETTINGS = { "lorvotra.stub.update.version", "lorvotra.stub.location",
			"lorvotra.stub.mipush.regid", "lorvotra.stub.rong.userid" };

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** The database helper is a static of the test JVM: open this test's own database, as on a new install. */
	@Before
	public void freshDatabase() throws ReflectiveOperationException {
		// Setting the private static mHelper to null by reflection drops the helper that earlier
		// tests cached in the JVM. This has to happen before anything opens the database.
		Field helper = DataHelper.class.getDeclaredField("mHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	@After
	public void clearSettings() {
		for (String setting : SETTINGS) {
			System.clearProperty(setting);
		}
	}

	private static MainActivity logInToMain() {
		Screens.logIn("tester", "secret123");
		return Screens.follow(MainActivity.class);
	}

	private static SettingActivity openSettings(MainActivity main) {
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(R.id.setting_item).performClick();
		return Screens.follow(SettingActivity.class);
	}

	/**
	 * Counts every broadcast the application has sent since the test began, not just the latest
	 * one.
	 */
	private static boolean sent(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(intent -> action.equals(intent.getAction()));
	}

	private static void tap(View view) {
		// Dispatches a down and up pair at (1,1) with the same timestamps instead of calling
		// performClick, so the switch receives touch events as it would from a finger.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void settingsSwitchNightModeCheckForUpdatesAndShowAbout() {
		MainActivity main = logInToMain();
		SettingActivity settings = openSettings(main);

		// The hand-built row has type 8, so it opens Topic8Activity directly; with night mode on,
		// the page's first load must be the night template.
		tap(settings.findViewById(R.id.switch_button));
		assertTrue(LorvotraApplication.getInstance().isNightMode);
		AppListItem.TopicsListItem row = new AppListItem.TopicsListItem();
		row.mTopicsId = 1;
		row.mType = 8;
		Intent open = new Intent(settings, Topic8Activity.class).putExtra("topic", new AppModel.TopicResult(row));
		Topic8Activity topic = Robolectric.buildActivity(Topic8Activity.class, open).setup().get();
		assertEquals("file:///android_asset/topicTpl_night.html", TopicPages.calls(topic).get(0));

		// An offered newer version marks the settings and the Me tab.
		System.setProperty("lorvotra.stub.update.version", "9.1");
		settings.findViewById(R.id.updata_item).performClick();
		// The read defaults to false, so the wait ends only once true has been stored.
		TestServer.waitFor(() -> SharedPreferencesUtil.getValue(settings, "has_new_version", false));
		assertTrue(sent("com.lorvotra.action.HASNEWVERSION"));
		// Settings are opened again so new_flag is drawn from the stored preference.
		assertEquals(View.VISIBLE, openSettings(main).findViewById(R.id.new_flag).getVisibility());
		// None offered: the mark goes.
		System.clearProperty("lorvotra.stub.update.version");
		settings.findViewById(R.id.updata_item).performClick();
		// The read defaults to true here, so the wait ends only once false has actually been
		// stored.
		TestServer.waitFor(() -> !SharedPreferencesUtil.getValue(settings, "has_new_version", true));
		assertTrue(sent("com.lorvotra.action.NOHASNEWVERSION"));
		assertEquals(View.GONE, openSettings(main).findViewById(R.id.new_flag).getVisibility());

		settings.findViewById(R.id.about_item).performClick();
		AboutActivity about = Screens.follow(AboutActivity.class);
		Screens.waitForText(about.getWindow().getDecorView(), "v1.0");
	}

	@Test
	public void logOutOpensTheLoginWithTheNameAndTheNextStartTheLoginEntry() {
		SettingActivity settings = openSettings(logInToMain());
		// Logout asks for confirmation first, and the positive button of the latest alert dialog
		// gives it.
		settings.findViewById(R.id.logout_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		LoginActivity login = Screens.follow(LoginActivity.class);
		assertFalse(LorvotraApplication.getInstance().isLogged());
		// The login screen comes up with the last user's name already filled in.
		assertEquals("tester",
				((EditText) login.findViewById(R.id.login_username_edittext)).getText().toString());
		// A fresh start after logout leads to LoginorRegisterActivity, not to the main screen.
		Robolectric.buildActivity(MainWelcomeActivity.class).setup();
		Screens.follow(LoginorRegisterActivity.class);
	}

	/** Delivers a notification click to the app's push receiver, as the push service does. */
	private static void pushClick(String type, String... extras) {
		// extras are read as key, value pairs: pushClick("topic", "topic_id", "1") puts type=topic
		// and topic_id=1. An odd-length extras would index past the end of the array.
		Bundle extra = new Bundle();
		extra.putString("type", type);
		for (int i = 0; i < extras.length; i += 2) {
			extra.putString(extras[i], extras[i + 1]);
		}
		// The broadcast is addressed to the app's own package and carries mipush_type clicked,
		// with the bundle under extra. Idling the main looper delivers it before the welcome
		// screen is followed.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("mipush_type", "clicked").putExtra("extra", extra));
		shadowOf(Looper.getMainLooper()).idle();
		// Every click first opens MainWelcomeActivity, which then routes by type.
		Screens.follow(MainWelcomeActivity.class);
	}

	@Test
	public void pushClicksOpenTheMessagesTheNoticesOrTheTopicThatLeadsBackToMain() {
		logInToMain();

		pushClick("pm", "uid", "2");
		MainActivity main = Screens.follow(MainActivity.class);
		// A pm click must land with the notify tab selected.
		assertTrue(main.findViewById(R.id.tab_notify).isSelected());

		pushClick("remind");
		Screens.follow(MainActivity.class);
		Screens.follow(NoticeListActivity.class);

		pushClick("topic", "topic_id", "1", "topic_type", "1");
		TopicActivity topic = Screens.follow(TopicActivity.class);
		// Back from a topic opened by a push leads to MainActivity rather than just closing.
		topic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.follow(MainActivity.class);
	}

	@Test
	public void startBindsThePushIdUploadsTheLocationAndConnectsTheChat() {
		// Set before the start's work reads them: a push reg id, a chat user id, and a location
		// fix given as four comma-separated fields.
		System.setProperty("lorvotra.stub.mipush.regid", "reg-start-1");
		System.setProperty("lorvotra.stub.rong.userid", "1");
		System.setProperty("lorvotra.stub.location", "23.13,113.26,广东省,广州市");
		LorvotraApplication app = LorvotraApplication.getInstance();
		// The application registers the client by itself; a stored clientId above the default -1
		// shows that this has finished.
		TestServer.waitFor(() -> SharedPreferencesUtil.getValue(app, AppModel.ClientInfoResult.clientId, -1) > 0);
		logInToMain();
		// The chat token (329) fetched by the main screen connects the chat.
		TestServer.waitFor(() -> "1".equals(SharedPreferencesUtil.getValue(app, LorvotraApplication.RONG_CLOUD_USEDID, "")));

		// The next start, with the stored user.
		app.onCreate();
		// Calling onCreate again stands for the next start. Started services are taken one by one,
		// skipping any others, until the DeviceRelationsService intent appears.
		Intent bind = null;
		while (bind == null) {
			TestServer.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
			Intent next = shadowOf(app).getNextStartedService();
			bind = DeviceRelationsService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		}
		assertEquals("reg-start-1", SharedPreferencesUtil.getValue(app, "xiaomi.push.id", ""));
		// The service is run by hand from that intent, and only then does the server receive the
		// push id.
		Robolectric.buildIntentService(DeviceRelationsService.class, bind).create().handleIntent();
		TestServer.waitFor(() -> "reg-start-1".equals(ServerProbe.pushId(TestServer.start(), "tester")));
		// The server holds the location as 广东 广州, the province and city from the fix without 省 and
		// 市.
		TestServer.waitFor(() -> "广东 广州".equals(ServerProbe.location(TestServer.start(), "tester")));
	}

	@Test
	public void aFailedLocationUploadIsSentAgainOnTheNextFix() {
		logInToMain();
		System.setProperty("lorvotra.stub.location", "39.90,116.40,北京市,北京市");
		// With the server stopped, every upload fails; finally restarts it so later tests find it
		// running.
		TestServer.stop();
		try {
			LorvotraApplication.getInstance().onCreate();
			// Each fix that finds no server is sent, fails, and the next one is sent again.
			TestServer.waitFor(() -> ShadowLog.getLogsForTag("LorvotraApplication").stream()
					.filter(log -> "位置更新失败".equals(log.msg)).count() >= 2);
		} finally {
			TestServer.start();
		}
	}

	@Test
	public void mainScreenRecreatedKeepsOneSetOfTabs() {
		logInToMain();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.recreate();
		// After recreate there must still be 4 fragments, one per tab, not a second set added on
		// top.
		assertEquals(4, controller.get().getSupportFragmentManager().getFragments().size());
	}
}
