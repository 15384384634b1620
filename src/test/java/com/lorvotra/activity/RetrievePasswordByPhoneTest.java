/*
 * Registers an account that has a phone number, straight against the test server, once for the
 * class. The test then drives the login screen's forgotten-password path through RetrieveActivity
 * and RetrieveReSetActivity to set a new password. It checks that the old password is refused and
 * the new one logs in. The class setup must run before the test, because the reset needs an
 * account tied to PHONE. All setup requests go through call, which fails on any reply whose err is
 * not 0.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password set anew by phone and SMS code, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordByPhoneTest {
	/**
	 * Used both by the setup registration and by the phone field on the retrieve screen, so the
	 * reset finds the account registered here; 4321, its last four digits, is the code both paths
	 * send.
	 */
	private static final String PHONE = "13787654321";

	/** An account with a phone of its own, registered on the server the way the app does. */
	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
		// The three setup requests run in order. The first asks for a code for the phone and
		// returns the token. The second checks code 4321 with that token. The third registers with
		// the same token.
		String token = call("/pdss/account/register/sms?model=request&phone=" + PHONE).getString("token");
		call("/pdss/account/register/sms?model=check&code=4321&token=" + token);
		// The job and trade values are non-ASCII, so they are URL-encoded as UTF-8 to keep the
		// query valid.
		call("/pdss/account/register?username=forgetful&passwd=oldpass1&sex=2&tradeid=211&job="
				+ URLEncoder.encode("摄影师", "UTF-8") + "&trade=" + URLEncoder.encode("商业摄影", "UTF-8") + "&token=" + token);
	}

	@Test
	public void codeAndNewPasswordLogInAndReplaceTheOldOne() {
		// Logging out first makes the login screen start signed out, whatever earlier tests in the
		// same JVM left behind.
		LorvotraApplication.getInstance().doUserLogout();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();

		// The stand-in's code is the phone's last four digits.
		RetrieveActivity retrieve = Screens.follow(RetrieveActivity.class);
		((EditText) retrieve.findViewById(R.id.et_phoneNumber)).setText(PHONE);
		Button send = (Button) retrieve.findViewById(R.id.get_mms_code);
		send.performClick();
		// The code is typed only once the button label starts with 已发送, which shows the code
		// request got its answer.
		TestServer.waitFor(() -> send.getText().toString().startsWith("已发送"));
		((EditText) retrieve.findViewById(R.id.input_code)).setText("4321");

		// Entering the code is what leads on to the reset screen.
		RetrieveReSetActivity reset = Screens.follow(RetrieveReSetActivity.class);
		((EditText) reset.findViewById(R.id.new_pwd)).setText("newpass2");
		reset.findViewById(R.id.summit).performClick();
		Screens.follow(MainActivity.class);
		// Submitting the new password lands on MainActivity already logged in as forgetful, so no
		// separate login is needed here.
		assertEquals("forgetful", LorvotraApplication.getInstance().getUserLoginResult().mName);

		// The old password is refused, the new one logs in.
		LorvotraApplication.getInstance().doUserLogout();
		LoginActivity old = Screens.logIn("forgetful", "oldpass1");
		// The refusal shows up as the text 密码错误 on the login screen, not as an exception.
		Screens.waitForText(old.getWindow().getDecorView(), "密码错误");
		Screens.logIn("forgetful", "newpass2");
		Screens.follow(MainActivity.class);
		assertEquals("forgetful", LorvotraApplication.getInstance().getUserLoginResult().mName);
	}

	/**
	 * Takes its base URL from the lorvotra.server system property and parses the UTF-8 body as
	 * JSON. It fails with the whole reply as the message unless err is 0: a reply of {"err":1}
	 * stops the setup at once.
	 */
	private static JSONObject call(String path) throws Exception {
		// try-with-resources closes the stream even when parsing or the assertion throws.
		try (InputStream in = new URL(System.getProperty("lorvotra.server") + path).openStream()) {
			JSONObject out = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(out.toString(), 0, out.getInt("err"));
			return out;
		}
	}
}
