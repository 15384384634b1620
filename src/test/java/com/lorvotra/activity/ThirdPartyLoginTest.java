/*
 * Drives the login screen's Weibo and QQ buttons with identities supplied through the
 * lorvotra.stub.umeng.* system properties. A Weibo identity linked to tester logs in as tester. An
 * unknown QQ identity opens registration carrying its credentials. signOutOfPlatforms clears both
 * properties after every test, so an identity set in one test cannot sign in during the next.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in with a third-party identity, from the login entry. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@After
	public void signOutOfPlatforms() {
		System.clearProperty("lorvotra.stub.umeng.sina");
		System.clearProperty("lorvotra.stub.umeng.qzone");
	}

	/** Opens the login screen from the entry, logged out. */
	static LoginActivity loginScreen() {
		LorvotraApplication.getInstance().doUserLogout();
		LoginorRegisterActivity entry = Robolectric.buildActivity(LoginorRegisterActivity.class).setup().get();
		// The login screen is reached from the entry's login button, the same path the app takes.
		entry.findViewById(R.id.btn_go_login).performClick();
		return Screens.follow(LoginActivity.class);
	}

	@Test
	public void linkedWeiboIdentityLogsIn() {
		// Comma-separated fields; as the QQ test checks, the first two come back as openid and
		// access_token.
		System.setProperty("lorvotra.stub.umeng.sina", "wb-tester,wb-token,微博用户,");
		loginScreen().findViewById(R.id.login_sina).performClick();

		Screens.follow(MainActivity.class);
		assertEquals("tester", LorvotraApplication.getInstance().getUserLoginResult().mName);
	}

	@Test
	public void unknownQqIdentityOpensRegistrationWithItsCredentials() {
		System.setProperty("lorvotra.stub.umeng.qzone", "qq-stranger,qq-token,QQ用户,");
		loginScreen().findViewById(R.id.login_qq).performClick();

		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled; waitFor repeats until
		// some activity has been started.
		TestServer.waitFor(() -> (next[0] = Screens.nextStarted()) != null);
		assertEquals(RegisterInfoActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("com.lorvotra.other.login.Action", next[0].getAction());
		// requestAction 2 is what this QQ path must pass to RegisterInfoActivity, alongside the
		// other.login action.
		assertEquals(2, next[0].getIntExtra("requestAction", -1));
		assertEquals("qq-stranger", next[0].getStringExtra("openid"));
		assertEquals("qq-token", next[0].getStringExtra("access_token"));
	}
}
