package com.lorvotra.activity;

import android.view.View;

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

/** The circle home: the banner, the recommended circles and their rotation, board 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = TopicPages.RecordingWebView.class)
public class CircleHomeTest {
	private static final List<String> ELITE = Arrays.asList("摄影圈", "读书圈", "跑步圈", "金融圈");

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** uma follows no circle, so all four elite circles are recommended. */
	private static View circleList() {
		Screens.logIn("uma", "uma12345");
		MainActivity main = Screens.follow(MainActivity.class);
		View list = main.findViewById(R.id.listview);
		Screens.waitForText(list, "推荐圈子");
		return list;
	}

	private static List<String> shownElite(View list) {
		List<String> shown = new ArrayList<>();
		for (String name : ELITE) {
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
		TestServer.waitFor(() -> !before.containsAll(shownElite(list)));
	}

	@Test
	public void bannerOpensItsTopic() {
		View list = circleList();
		View flow = list.getRootView().findViewById(R.id.viewflow);
		TestServer.waitFor(() -> flow != null && Screens.texts(flow).size() > 0);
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
		TopicsActivity topics = Screens.follow(TopicsActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "今天的晚霞");
	}
}
