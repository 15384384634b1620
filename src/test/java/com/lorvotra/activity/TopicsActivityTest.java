/*
 * Drives the topic list screen under Robolectric against the local test server. Each test logs in,
 * reaches the list from the main screen, waits for seeded topics to load, then taps the right-hand
 * header button and checks which activity is started next. Entered from a main list row, that
 * button opens the followed-people screen; entered from the me tab's feedback item, it opens the
 * sender with the feedback action.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The single-list topic screen: the followed people's topics and the feedback board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TopicsActivityTest {

	/**
	 * Both tests log in and load topics over the network, so the server is started once before any
	 * of them runs.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void followedRowListsTheTopicsOfFollowedPeopleNewestFirst() {
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.tapText(main.findViewById(R.id.listview), "我所关注的大神", false);
		TopicsActivity topics = Screens.follow(TopicsActivity.class);
		View root = topics.getWindow().getDecorView();
		// bob's topic of half an hour ago, then alice's of an hour and a half ago
		Screens.waitForText(root, "需求评审会上最怕");
		Screens.waitForText(root, "移动端性能优化清单");
		topics.findViewById(R.id.ll_right).performClick();
		assertEquals(MyAttentionPersonActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void feedbackFromTheMeTabListsFeedbackAndOpensTheFeedbackSender() {
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_me).performClick();
		// The feedback item exists only once the me tab's content is built, so the test polls
		// until findViewById finds it before clicking.
		TestServer.waitFor(() -> main.findViewById(R.id.feedback_item) != null);
		main.findViewById(R.id.feedback_item).performClick();
		TopicsActivity topics = Screens.follow(TopicsActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "希望夜间模式能跟随系统");
		topics.findViewById(R.id.ll_right).performClick();
		Intent send = Screens.nextStarted();
		assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
		// Besides the target class, the intent must carry this exact action string.
		assertEquals("com.lorvotra.send.topic.FEEDBACK", send.getAction());
	}
}
