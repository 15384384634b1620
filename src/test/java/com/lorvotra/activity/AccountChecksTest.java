/*
 * One test puts four account screens in front of a missing or too-short field and checks that each
 * one refuses with a tip. The login screen shows its tip as a toast. The other three show it as a
 * text below R.id.rootView. At the end, no activity may have been started by any of the clicks.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks the account screens make before they send anything. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void missingOrShortFieldsAreRefusedWithATip() {
		// Starts with no logged-in user.
		LorvotraApplication.getInstance().doUserLogout();
		// The empty password must be refused with the toast before anything is sent.
		Screens.logIn("tester", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// This intent is reused for RegisterJobAndTrade, keeping its action and token extra;
		// setClass changes only its target.
		Intent phoneReg = new Intent(RuntimeEnvironment.getApplication(), RegisterInfoActivity.class)
				.setAction("com.lorvotra.phone.reg.Action").putExtra("token", "t");
		RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, phoneReg).setup().get();
		((EditText) info.findViewById(R.id.et_username)).setText("ab");
		((EditText) info.findViewById(R.id.et_pwd)).setText("password1");
		// "ab" has 2 characters, below the 4-16 range the tip names.
		info.findViewById(R.id.register_complete).performClick();
		assertTip(info, "请输入长度4-16位的用户名");

		RegisterJobAndTrade jobAndTrade = Robolectric.buildActivity(RegisterJobAndTrade.class,
				phoneReg.setClass(RuntimeEnvironment.getApplication(), RegisterJobAndTrade.class)).setup().get();
		// Completing with no trade chosen is refused.
		jobAndTrade.findViewById(R.id.register_complete).performClick();
		assertTip(jobAndTrade, "请填写行业");

		UserCheackTradeOrJobActivity check = Robolectric.buildActivity(UserCheackTradeOrJobActivity.class).setup().get();
		check.findViewById(R.id.register_complete).performClick();
		assertTip(check, "请填写行业");
		// A null here means the queue of started activities is empty, so none of the refused
		// clicks opened a screen.
		assertNull(Screens.nextStarted());
	}

	/** The screen shows the tip over its content. */
	private static void assertTip(Activity screen, String tip) {
		// contains on the list matches a whole shown text, not a part of one.
		assertTrue(Screens.texts(screen.findViewById(R.id.rootView)).contains(tip));
	}
}
