package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hot topics page of the find tab, its rows' support and vote, and its paging. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class HotTopicsTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Logs in as tester and opens the find tab's hot topics page; returns the row of topic id. */
	private static View hotRow(int id) {
		View root = TopicReadingTest.find("tester", "secret123");
		Screens.tapText(root, "热门话题", false);
		return TopicPages.row(root, o -> o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == id);
	}

	@Test
	public void aHotRowSupportsItsTopicAndVotesOnAnother() throws Exception {
		// carol's topic 6, not yet supported by tester.
		hotRow(6).findViewById(R.id.rl_support).performClick();
		TestServer.waitFor(() -> TopicListActionsTest.supporter("tester", 6));
		// dave's picture vote 8, on which tester has not voted.
		View vote = hotRow(8);
		vote.findViewById(R.id.image_but_content_1).performClick();
		String token = TopicPages.token("tester", "secret123");
		TestServer.waitFor(() -> {
			try {
				return TopicPages.ask("/pdss/votes", "token", token, "topicid", "8").toString().contains("\"tester\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void aShortPageEndsThePaging() {
		// The hot topics fit on one page of the server's page size: the list offers no more.
		ListView list = (ListView) hotRow(1).getParent();
		TestServer.waitFor(() -> list.getFooterViewsCount() == 0);
	}

	@Test
	public void aSupportOnTheTopicPageShowsTheAvatarOnTheHotRow() {
		// carol's topic 4 has a reply and no supporter: its row shows no avatars.
		View root = hotRow(4).getRootView();
		assertEquals(View.GONE, avatars(root, 4));
		Topic8Activity topic = TopicReadingTest.tapTopic(root, 4, Topic8Activity.class);
		TopicPages.waitForCall(topic, "javascript:formatTopic(", "需求评审会上");
		topic.findViewById(R.id.rl_image_support).performClick();
		TopicSupportTest.waitForBroadcast("com.lorvotra.topic.detail.sucpport.sucess.action");
		TestServer.waitFor(() -> avatars(root, 4) == View.VISIBLE);
		// Taken back on the page, the avatar leaves the row again.
		topic.findViewById(R.id.rl_image_support).performClick();
		TopicSupportTest.waitForBroadcast("com.lorvotra.topic.detail.cancel.sucpport.sucess.action");
		TestServer.waitFor(() -> avatars(root, 4) == View.GONE);
	}

	/** The visibility of the supporters' avatars on the hot row of topic id. */
	private static int avatars(View root, int id) {
		return TopicPages.row(root, o -> o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == id)
				.findViewById(R.id.content_image_parent).getVisibility();
	}
}
