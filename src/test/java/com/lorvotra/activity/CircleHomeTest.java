/*
 * Tests of uma's circle tab, which show followed circles with new-topic badges, recommended
 * circles with a change button, a banner, and board 3 opening as a single topic list. circleList()
 * logs uma in and waits for the recommended header before any test reads the list. badge() and
 * shownElite() read state back from the rows. Topics by other users are created straight on the
 * server through TopicPages.ask, and a tap on the circle tab makes the list refetch them.
 */
package com.lorvotra.activity;

import android.view.View;
import android.view.ViewGroup;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The circle home: new-topic badges, the recommended circles and their rotation, the banner, board 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = TopicPages.RecordingWebView.class)
public class CircleHomeTest {
	/**
	 * The four recommended circles whose presence shownElite() checks.
	 */
	private static final List<String> ELITE = Arrays.asList("摄影圈", "读书圈", "跑步圈", "金融圈");

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** uma follows only her own circle, so all four elite circles are recommended. */
	private static View circleList() {
		Screens.logIn("uma", "uma12345");
		MainActivity main = Screens.follow(MainActivity.class);
		View list = main.findViewById(R.id.listview);
		Screens.waitForText(list, "推荐圈子");
		return list;
	}

	@Test
	public void aNewTopicInAFollowedCircleShowsABadgeOnRefresh() throws Exception {
		View list = circleList();
		Screens.waitForText(list, "读诗圈");
		// ivy posts to board 141 directly on the server, so uma's screen learns of it only by
		// refreshing.
		TopicPages.ask("/pdss/topic/create", "token", TopicPages.token("ivy", "ivy12345"), "boardid", "141",
				"contents", "静夜思");
		// Tapping the circle tab again refreshes it; the board table still holds the count seen before.
		list.getRootView().findViewById(R.id.tab_circle).performClick();
		TestServer.waitFor(() -> badge(list, "读诗圈", "1"));
		// A second post updates the badge that is already showing.
		TopicPages.ask("/pdss/topic/create", "token", TopicPages.token("ivy", "ivy12345"), "boardid", "141",
				"contents", "春晓");
		list.getRootView().findViewById(R.id.tab_circle).performClick();
		TestServer.waitFor(() -> badge(list, "读诗圈", "2"));
	}

	/** Whether the row of circle shows count on its new-topic badge. */
	private static boolean badge(View list, String circle, String count) {
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View row = ((ViewGroup) list).getChildAt(i);
			// Name and count must sit in the same row, and the count is compared as a whole text,
			// so a badge reading 12 does not satisfy count 1.
			if (Screens.shows(row, circle) && Screens.texts(row.findViewById(R.id.tv_new_topic_cnt)).contains(count)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> shownElite(View list) {
		List<String> shown = new ArrayList<>();
		for (String name : ELITE) {
			// Keeps ELITE's order, so two calls can be compared as lists of names.
			if (Screens.shows(list, name)) {
				shown.add(name);
			}
		}
		return shown;
	}

	@Test
	public void changeShowsOtherRecommendedCircles() {
		View list = circleList();
		List<String> before = shownElite(list);
		Screens.tapText(list, "换一批", false);
		// Passes once at least one shown name was not shown before, e.g. before [摄影圈, 读书圈] and
		// after [跑步圈, 金融圈]; a batch that only repeats earlier names keeps the wait going.
		TestServer.waitFor(() -> !before.containsAll(shownElite(list)));
	}

	@Test
	public void bannerOpensItsTopic() {
		View list = circleList();
		View flow = list.getRootView().findViewById(R.id.viewflow);
		// The banner's view may not exist yet, so null is checked inside the wait, which then runs
		// until the banner shows some text.
		TestServer.waitFor(() -> flow != null && Screens.texts(flow).size() > 0);
		// The first banner text is taken as the title the opened topic page must be formatted
		// with.
		String title = Screens.texts(flow).get(0);
		Screens.tapText(flow, title, false);
		TopicActivity topic = Screens.follow(TopicActivity.class);
		TopicPages.pageLoaded(topic);
		TopicPages.waitForCall(topic, "javascript:formatTopic(", title);
	}

	@Test
	public void boardThreeOpensTheSingleTopicList() {
		View list = circleList();
		Screens.tapText(list, "摄影圈", false);
		// Board 3 (摄影圈) opens TopicsActivity, not the tabbed TopicsFragmentActivity that other
		// circles open.
		TopicsActivity topics = Screens.follow(TopicsActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "今天的晚霞");
	}
}
