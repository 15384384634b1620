package com.lorvotra.activity;

import android.widget.AdapterView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A circle's topic lists, opened from the circle tab. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicsTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static MainActivity circleTab() {
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "程序员圈");
		return main;
	}

	@Test
	public void circleRowOpensItsTopicLists() {
		MainActivity main = circleTab();
		Screens.clickRow((AdapterView<?>) main.findViewById(R.id.listview), "程序员圈");

		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "移动端性能优化清单");
		Screens.waitForText(topics.getWindow().getDecorView(), "接口联调");
	}
}
