/*
 * Tests of joining and leaving circles from the circle tab, of the circles of each category in
 * more circles, of a join the server cannot take, and of searching circles by name. circleTab()
 * logs tester in and waits for the first followed circle. It is package-private because
 * CircleTopicsTest starts from it too. Tests that need the server down stop it and restart it in
 * finally.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Joining and leaving circles, more circles by category, and searching circles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CirclesTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** tester's circle tab, once it shows the circles. */
	static MainActivity circleTab() {
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "程序员圈");
		return main;
	}

	@Test
	public void joinFromTheCircleTabThenLeaveFromTheCirclesTopics() {
		MainActivity main = circleTab();
		View list = main.findViewById(R.id.listview);
		// A followed circle shows its newest topic; a recommended one only its readme.
		assertFalse(Screens.shows(list, "唐代物流"));
		// The join button is tagged with the Integer 4; findViewWithTag compares with equals, so
		// the String "4" would not find it.
		TestServer.waitFor(() -> list.findViewWithTag(4) != null);
		list.findViewWithTag(4).performClick();
		// Once the circle is joined, its newest topic shows in its row.
		Screens.waitForText(list, "唐代物流");

		Screens.tapText(list, "唐代物流", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		View page = topics.getWindow().getDecorView();
		// The leave button on the topics page is tagged with the String "88888".
		TestServer.waitFor(() -> page.findViewWithTag("88888") != null);
		page.findViewWithTag("88888").performClick();
		// The circle tab follows the change.
		TestServer.waitFor(() -> !Screens.shows(list, "唐代物流"));
	}

	@Test
	public void moreCirclesListsTheCirclesOfEachCategory() {
		MainActivity main = circleTab();
		main.findViewById(R.id.footer).performClick();
		AddMoreCirlceActivity more = Screens.follow(AddMoreCirlceActivity.class);
		View root = more.getWindow().getDecorView();
		Screens.tapText(root, "兴趣", false);
		Screens.tapText(root, "跑步圈", false);

		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "两双跑鞋");
	}

	@Test
	public void aJoinTheServerRefusesLeavesTheCircleToJoinInMoreCircles() {
		MainActivity main = circleTab();
		main.findViewById(R.id.footer).performClick();
		AddMoreCirlceActivity more = Screens.follow(AddMoreCirlceActivity.class);
		Screens.tapText(more.getWindow().getDecorView(), "兴趣", false);
		ListView list = more.findViewById(R.id.right_listview);
		Screens.waitForText(list, "摄影圈");
		// Stopping the server makes the join request fail; finally restarts it so later tests have
		// a server.
		TestServer.stop();
		try {
			list.findViewWithTag(3).performClick();
			TestServer.waitFor(() -> "添加圈子失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestServer.start();
		}
		// The button offers to join again, not to leave.
		TestServer.waitFor(() -> !list.isLayoutRequested());
		ImageView button = list.findViewWithTag(3);
		// The button must show the add drawable again, so a failed join leaves the circle to join.
		assertEquals(R.drawable.circle_elite_add_but, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchFindsCirclesByNameAndSaysWhenNoneMatch() {
		MainActivity main = circleTab();
		main.findViewById(R.id.footer).performClick();
		AddMoreCirlceActivity more = Screens.follow(AddMoreCirlceActivity.class);
		Screens.waitForText(more.getWindow().getDecorView(), "程序员圈");
		more.findViewById(R.id.rl_search).performClick();
		SearchCircleActivity search = Screens.follow(SearchCircleActivity.class);
		View root = search.getWindow().getDecorView();

		((EditText) search.findViewById(R.id.filter_edit)).setText("没有这个圈");
		// A name that matches nothing gets the no-result message instead of an empty list.
		Screens.waitForText(root, "没有您搜索的圈子!");

		((EditText) search.findViewById(R.id.filter_edit)).setText("安卓");
		ListView list = search.findViewById(R.id.listview);
		Screens.waitForText(list, "安卓开发圈");
		// Waits for layout so that the tap lands on a laid-out row.
		TestServer.waitFor(() -> !list.isLayoutRequested());
		Screens.tapText(list, "安卓开发圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "安卓笔记");
	}
}
