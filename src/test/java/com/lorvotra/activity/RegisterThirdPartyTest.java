/*
 * Drives third-party registration end to end under Robolectric, against the local test server
 * started once for the class. Each test either presses the login screen's button with an identity
 * set through a system property, or builds RegisterJobAndTrade straight from an Intent with the
 * extras that path carries. From there it walks the trade, job, phone-binding and circle screens
 * with Screens.follow. Two private helpers share trade-and-job picking and the code request, and
 * reuse tapFirst and giveResult from RegisterByPhoneTest.
 */
package com.lorvotra.activity;

import static com.lorvotra.activity.RegisterByPhoneTest.giveResult;
import static com.lorvotra.activity.RegisterByPhoneTest.tapFirst;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.model.AppModel;
import com.lorvotra.widget.TitleBarView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registering with a third-party identity, from the login entry to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterThirdPartyTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@After
	public void signOutOfPlatforms() {
		// Runs after every test, pass or fail, so a later press of the same button does not
		// inherit an identity set by an earlier test.
		System.clearProperty("lorvotra.stub.umeng.weixin");
	}

	@Test
	public void weixinIdentityRegistersBindsAPhoneAndThenLogsIn() {
		// Set before the button is pressed, so that press sees this identity; its fields are
		// separated by commas and the last one is left empty.
		System.setProperty("lorvotra.stub.umeng.weixin", "wx-newcomer,wx-token,微信用户,");
		ThirdPartyLoginTest.loginScreen().findViewById(R.id.rl_login_weixin).performClick();

		// Not yet registered: name and password, then trade and job.
		RegisterInfoActivity info = Screens.follow(RegisterInfoActivity.class);
		((EditText) info.findViewById(R.id.et_username)).setText("wxnewcomer");
		((EditText) info.findViewById(R.id.et_pwd)).setText("wxpass88");
		info.findViewById(R.id.register_complete).performClick();
		RegisterJobAndTrade jobAndTrade = Screens.follow(RegisterJobAndTrade.class);
		// Pressing finish here registers the account, which is why the next screen already finds a
		// logged-in user.
		chooseFirstTradeAndJobAndFinish(jobAndTrade);

		// Registered and logged in; the phone is bound with the stand-in's code, its last four digits.
		RegiserBandPhoneActivity bind = Screens.follow(RegiserBandPhoneActivity.class);
		assertEquals("wxnewcomer", LorvotraApplication.getInstance().getUserLoginResult().mName);
		// Only the code is typed next; no confirm button is pressed, so typing the matching code
		// is what moves on to the circle screen.
		requestCode(bind, "13712340001");
		((EditText) bind.findViewById(R.id.input_code)).setText("0001");

		RegisterAddCircle circles = Screens.follow(RegisterAddCircle.class);
		// Waits for the circle content to show, then presses the title bar's right button, which
		// leads to the main screen.
		TestServer.waitFor(() -> circles.findViewById(R.id.content_view).isShown());
		((TitleBarView) circles.findViewById(R.id.title_bar)).getTitleRight().performClick();
		Screens.follow(MainActivity.class);

		// The identity now logs in, and so does the bound phone with the password.
		ThirdPartyLoginTest.loginScreen().findViewById(R.id.rl_login_weixin).performClick();
		Screens.follow(MainActivity.class);
		assertEquals("wxnewcomer", LorvotraApplication.getInstance().getUserLoginResult().mName);
		LorvotraApplication.getInstance().doUserLogout();
		// The bound phone number now works as a login name, with the password chosen at
		// registration.
		Screens.logIn("13712340001", "wxpass88");
		Screens.follow(MainActivity.class);
		assertEquals("wxnewcomer", LorvotraApplication.getInstance().getUserLoginResult().mName);
	}

	@Test
	public void wrongBindCodeStaysThenTheRightOneGoesOn() {
		// Logging out first keeps a session left by an earlier test from replacing the account
		// logged in below.
		LorvotraApplication.getInstance().doUserLogout();
		Screens.logIn("bob", "bob12345");
		Screens.follow(MainActivity.class);
		// Builds the bind screen directly for an existing logged-in account, without going through
		// registration.
		RegiserBandPhoneActivity bind = Robolectric.buildActivity(RegiserBandPhoneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegiserBandPhoneActivity.class)).setup().get();
		requestCode(bind, "15812340002");

		((EditText) bind.findViewById(R.id.input_code)).setText("9999");
		// A wrong code raises a dialog, and the next line checks that no screen was started.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertNull(Screens.nextStarted());

		((EditText) bind.findViewById(R.id.input_code)).setText("0002");
		// Replacing the text with the matching code advances with no button press.
		Screens.follow(RegisterAddCircle.class);
	}

	@Test
	public void anAvatarGoesUpWithTheRegistration() throws Exception {
		File avatar = File.createTempFile("avatar", ".png");
		// The file only begins with the PNG signature; the check at the end compares raw bytes and
		// never decodes it.
		Files.write(avatar.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		// Starts at the trade-and-job screen with name, password, openid, token and avatar path as
		// extras, skipping the earlier screens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterJobAndTrade.class)
				.setAction("com.lorvotra.other.login.Action").putExtra("requestAction", 2)
				.putExtra("openid", "qq-pictured").putExtra("access_token", "qq-token")
				.putExtra("registerName", "qqpictured").putExtra("registerPwd", "qqpass88")
				.putExtra("registerOriginalAvater", avatar.getPath());
		RegisterJobAndTrade jobAndTrade = Robolectric.buildActivity(RegisterJobAndTrade.class, intent).setup().get();
		chooseFirstTradeAndJobAndFinish(jobAndTrade);

		Screens.follow(RegiserBandPhoneActivity.class);
		AppModel.UserLoginResult user = LorvotraApplication.getInstance().getUserLoginResult();
		assertEquals("qqpictured", user.mName);
		// The avatar URL in the login result is fetched and must return exactly the bytes written
		// above.
		try (InputStream in = new URL(user.mAvatar).openStream()) {
			assertArrayEquals(Files.readAllBytes(avatar.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void theCroppedAvatarGoesUpWithTheRegistration() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterJobAndTrade.class)
				.setAction("com.lorvotra.other.login.Action").putExtra("requestAction", 2)
				.putExtra("openid", "qq-cropped").putExtra("access_token", "qq-token")
				.putExtra("registerName", "qqcropped").putExtra("registerPwd", "qqpass88");
		RegisterJobAndTrade jobAndTrade = Robolectric.buildActivity(RegisterJobAndTrade.class, intent).setup().get();
		// Tapping the face opens a popup; its albums entry starts the picker Intent captured next.
		jobAndTrade.findViewById(R.id.userface).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.albums).performClick();
		Intent pick = Screens.nextStarted();
		File picture = File.createTempFile("avatar", ".png");
		// A real 64 by 96 image is written here, since this picture goes through the clip screen.
		ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Returning the picture as the picker's result makes the screen start the clip screen,
		// captured next.
		shadowOf(jobAndTrade).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent toClip = Screens.nextStarted();
		ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, toClip).setup().get();
		// The press is repeated inside waitFor until the clip screen finishes, covering the time
		// before a press takes effect.
		TestServer.waitFor(() -> {
			((TitleBarView) clip.findViewById(R.id.title_bar)).getTitleRight().performClick();
			return clip.isFinishing();
		});
		// Delivers the clip result to the trade-and-job screen by hand, as giveResult does for the
		// pickers.
		shadowOf(jobAndTrade).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		chooseFirstTradeAndJobAndFinish(jobAndTrade);

		Screens.follow(RegiserBandPhoneActivity.class);
		// The clip result names the cropped file in its path extra; the uploaded avatar must match
		// that file, not the picture picked.
		File cropped = new File(shadowOf(clip).getResultIntent().getStringExtra("path"));
		try (InputStream in = new URL(LorvotraApplication.getInstance().getUserLoginResult().mAvatar).openStream()) {
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
		}
	}

	/** The first sub-trade of the first trade, the first job of that trade, then 完成. */
	private static void chooseFirstTradeAndJobAndFinish(RegisterJobAndTrade jobAndTrade) {
		jobAndTrade.findViewById(R.id.rl_trade).performClick();
		EditTradeActivity trades = Screens.follow(EditTradeActivity.class);
		ListView tradeList = (ListView) trades.findViewById(R.id.listview);
		// The trade list fills from the server, so the test waits for a row before reaching into
		// the first row's grid.
		TestServer.waitFor(() -> tradeList.getChildCount() > 0);
		tapFirst((AdapterView<?>) tradeList.getChildAt(0).findViewById(R.id.gv_jobs_ar));
		// giveResult asserts the picker has already finished before handing its result back.
		giveResult(jobAndTrade, trades);
		jobAndTrade.findViewById(R.id.rl_job).performClick();
		EditJobsActivity jobs = Screens.follow(EditJobsActivity.class);
		tapFirst((AdapterView<?>) jobs.findViewById(R.id.gv_jobs_ar));
		giveResult(jobAndTrade, jobs);
		jobAndTrade.findViewById(R.id.register_complete).performClick();
	}

	/** Types the phone and asks for its code, until the countdown shows the code was sent. */
	private static void requestCode(RegiserBandPhoneActivity bind, String phone) {
		((EditText) bind.findViewById(R.id.et_phoneNumber)).setText(phone);
		Button send = (Button) bind.findViewById(R.id.get_mms_code);
		send.performClick();
		// Waits until the button text ends with the countdown unit, the sign that the request went
		// through.
		TestServer.waitFor(() -> send.getText().toString().endsWith("秒"));
	}
}
