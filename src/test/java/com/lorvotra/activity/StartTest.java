/*
 * Checks where the launch screen MainWelcomeActivity leads. Logged out, it goes to the login
 * entry; with a stored login, it goes straight to MainActivity; on a topic push click, it goes to
 * the topic screen for that topic's type. The logged-in test then walks all four tabs and waits on
 * text that only the server's data would show. Each test sets up its own login state first.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.model.AppModel;
import com.lorvotra.xm.push.CustomMessageReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void loggedOutStartShowsTheLoginEntry() {
		// Logging out first makes the start independent of whatever tests ran before.
		LorvotraApplication.getInstance().doUserLogout();
		Robolectric.buildActivity(MainWelcomeActivity.class).setup();
		// Only the started intent is checked; the login entry itself is never built.
		Intent next = Screens.nextStarted();
		assertEquals(LoginorRegisterActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggedInStartFillsTheFourTabsFromTheServer() {
		Screens.logIn("tester", "secret123");
		Screens.follow(MainActivity.class);
		// The login must be stored before the second start, since that start decides where to go
		// from it.
		assertTrue(LorvotraApplication.getInstance().isLogged());

		// The next start goes straight to the main screen.
		Robolectric.buildActivity(MainWelcomeActivity.class).setup();
		MainActivity main = Screens.follow(MainActivity.class);
		// Circle tab: the followed circles.
		Screens.waitForText(main.getWindow().getDecorView(), "程序员圈");
		// The unread notices counted by the server reach the circle tab.
		Screens.waitForText(main.getWindow().getDecorView(), "2条新消息");
		// Find tab: the daily recommendations.
		main.findViewById(com.lorvotra.R.id.tab_find).performClick();
		Screens.waitForText(main.getWindow().getDecorView(), "程序员的时间管理");
		// Notify tab: the conversations.
		main.findViewById(com.lorvotra.R.id.tab_notify).performClick();
		Screens.waitForText(main.getWindow().getDecorView(), "下午两点，别迟到");
		// Me tab: the profile.
		main.findViewById(com.lorvotra.R.id.tab_me).performClick();
		Screens.waitForText(main.getWindow().getDecorView(), "移动开发");
	}

	@Test
	public void topicPushClickOpensTheTopicByItsType() {
		Screens.logIn("tester", "secret123");
		Screens.follow(MainActivity.class);

		Bundle extra = new Bundle();
		extra.putString("type", "topic");
		extra.putString("topic_id", "5");
		extra.putString("topic_type", "9");
		Intent click = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		click.putExtra("mipush_type", "clicked");
		click.putExtra("extra", extra);
		// The receiver is called directly rather than through a broadcast, so no looper idle is
		// needed before reading the started intent.
		new CustomMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), click);

		Intent welcome = Screens.nextStarted();
		assertEquals(MainWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// The welcome screen is built with the very intent the receiver started, so it routes by
		// the click's topic_type.
		Robolectric.buildActivity(MainWelcomeActivity.class, welcome).setup();
		Intent topic = Screens.nextStarted();
		// Type 9 is a vote; Back from it leads to the main screen.
		assertEquals(TopicVoteActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("com.lorvotra.from.mipush.back.to.main.action", topic.getAction());
		// topic_id is given as the string "5" in the bundle and arrives as the int mId 5.
		assertEquals(5, ((AppModel.TopicResult) topic.getSerializableExtra("topic")).mId);
	}
}
