package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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

/** Jobs 22 and 25: a topic read from a list, with its replies, and a reply to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class TopicReadingTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Opens the Find tab's hot topics as name and taps the row of topic id. */
	static <T extends android.app.Activity> T openHot(String name, String password, int id, Class<T> screen) {
		Screens.logIn(name, password);
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_find).performClick();
		View root = main.getWindow().getDecorView();
		TopicPages.tapRow(root, o -> o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == id);
		return Screens.follow(screen);
	}

	@Test
	public void aHotTopicShowsWithItsRepliesAndTakesAReply() throws Exception {
		String bob = TopicPages.token("bob", "bob12345");
		String dave = TopicPages.token("dave", "dave1234");
		int bobBefore = TopicPages.unread(bob), daveBefore = TopicPages.unread(dave);

		Topic8Activity topic = openHot("carol", "carol123", 4, Topic8Activity.class);
		assertEquals("file:///android_asset/topicTpl.html", TopicPages.calls(topic).get(0));
		TopicPages.waitForCall(topic, "javascript:formatTopic(", "需求评审会上最怕听到的一句话");
		TopicPages.waitForCall(topic, "javascript:formatPosts(", "这个很简单，明天能上线吗");

		((EditText) topic.findViewById(R.id.reply_edit_text)).setText("同意 @dave");
		topic.findViewById(R.id.ll_send).performClick();
		String call = TopicPages.waitForCall(topic, "javascript:replyTopicCallback(", "同意 @dave");
		String postId = call.replaceAll(".*,\"(\\d+)\"\\)$", "$1");

		// The reply is stored: the topic's reply list shows it, and bob (the author) and dave
		// (named) each have one more notice.
		assertTrue(TopicPages.ask("/pdss/posts", "token", bob, "topicid", "4", "page", "1").toString()
				.contains("\"id\":" + postId + ","));
		assertEquals(bobBefore + 1, TopicPages.unread(bob));
		assertEquals(daveBefore + 1, TopicPages.unread(dave));
	}
}
