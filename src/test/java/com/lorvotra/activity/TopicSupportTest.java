/*
 * Robolectric tests that support and unsupport topics and replies through the app's buttons and
 * its web page bridge, then check each result against the test server started once for the class.
 * waitForBroadcast polls the shadow application's recorded broadcasts and then clears them. people
 * logs in as dave and returns the server's user list for a path as JSON text. call invokes a
 * two-int method on the page bridge by reflection. Tests that toggle a support take it back before
 * they end.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Supporting a topic or a reply and taking it back; who supported or voted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class TopicSupportTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Waits for the app to send a broadcast of action. */
	static void waitForBroadcast(String action) {
		TestServer.waitFor(() -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (action.equals(i.getAction())) {
					return true;
				}
			}
			return false;
		});
		// Clearing is what keeps a later wait honest: the article's support at the end of the
		// first test waits for the same action as the topic's support before it, and without this
		// it would match the old broadcast at once.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
	}

	/** The names the server lists for path (supporters or voters) of the topic. */
	static String people(String path, String... kv) throws Exception {
		// The four fixed strings go first, then kv; for example kv of topicid, 4, topictype, 8
		// gives an eight-element array: token, dave's token, page, 1, topicid, 4, topictype, 8.
		String[] all = new String[kv.length + 4];
		System.arraycopy(new String[] {"token", TopicPages.token("dave", "dave1234"), "page", "1"}, 0, all, 0, 4);
		System.arraycopy(kv, 0, all, 4, kv.length);
		// Callers look for a name wrapped in quotes, such as "alice" with its quote marks, so one
		// name cannot match inside a longer one.
		return TopicPages.ask(path, all).getJSONArray("users").toString();
	}

	static void call(Object page, String method, int a, int b) throws Exception {
		// The bridge is only known as Object here, so the method is looked up by name with two int
		// parameters.
		page.getClass().getMethod(method, int.class, int.class).invoke(page, a, b);
	}

	@Test
	public void aTopicIsSupportedAndTheSecondTapTakesItBack() throws Exception {
		String bob = TopicPages.token("bob", "bob12345");
		int before = TopicPages.unread(bob);
		// Topic 4 is bob's.
		Topic8Activity topic = TopicReadingTest.open("alice", "alice123", Topic8Activity.class, 4, 8, new Intent());
		TopicPages.waitForCall(topic, "javascript:formatTopic(", "需求评审会上");
		View support = topic.findViewById(R.id.rl_image_support);

		support.performClick();
		waitForBroadcast("com.lorvotra.topic.detail.sucpport.sucess.action");
		assertTrue(people("/pdss/topic/supports", "topicid", "4", "topictype", "8").contains("\"alice\""));
		// Supporting bob's topic gives bob, its author, one more unread notice.
		assertEquals(before + 1, TopicPages.unread(bob));
		// The empty text is found in any call, so this only waits for the callback to reach the
		// page.
		TopicPages.waitForCall(topic, "javascript:supportTopicCallback(", "");

		support.performClick();
		waitForBroadcast("com.lorvotra.topic.detail.cancel.sucpport.sucess.action");
		assertFalse(people("/pdss/topic/supports", "topicid", "4", "topictype", "8").contains("\"alice\""));
		TopicPages.waitForCall(topic, "javascript:cancelSupportTopicCallback(", "");

		// An article's page tapped on its own 赞: the button turns to 已赞, and the next tap takes it back.
		TopicActivity article = TopicReadingTest.open("alice", "alice123", TopicActivity.class, 104, 1, new Intent());
		TopicPages.pageLoaded(article);
		// The screen asks for the article on create and again once its page has loaded; both reach the page.
		TestServer.waitFor(() -> TopicPages.calls(article).stream().filter(c -> c.startsWith("javascript:formatTopic(")).count() >= 2);
		// run executes script in the article's page and returns its result as text; the checks
		// below read the page's own actions markup.
		TopicPages.Page page = new TopicPages.Page(article);
		page.run("supportTopic()");
		waitForBroadcast("com.lorvotra.topic.detail.sucpport.sucess.action");
		assertTrue(people("/pdss/topic/supports", "topicid", "104", "topictype", "1").contains("\"alice\""));
		assertTrue(page.run("$('actions').innerHTML").contains(">已赞 "));
		page.run("supportTopic()");
		waitForBroadcast("com.lorvotra.topic.detail.cancel.sucpport.sucess.action");
		assertTrue(page.run("$('actions').innerHTML").contains(">赞 "));
	}

	@Test
	public void aReplyIsSupportedFromThePageAndTakenBack() throws Exception {
		// Reply 5 on topic 4 is carol's (uid 4).
		Topic8Activity topic = TopicReadingTest.open("bob", "bob12345", Topic8Activity.class, 4, 8, new Intent());
		TopicPages.waitForCall(topic, "javascript:formatPosts(", "这个很简单");
		Object page = TopicPages.bridge(topic);

		// The arguments are reply 5 and 4, the uid of carol, who wrote it.
		call(page, "supportPost", 5, 4);
		// A reply's support sends no broadcast that this test waits for, so the server's supporter
		// list for the reply is polled until bob shows up.
		TestServer.waitFor(() -> {
			try {
				return people("/pdss/supports", "topicid", "4", "topictype", "8", "postid", "5").contains("\"bob\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// A support notice names the supporters of that reply.
		Intent notice = new Intent(topic, MoreSupportUserActivity.class).putExtra("topicid", "4")
				.putExtra("topictype", "8").putExtra("postid", "5").putExtra("tag", "topic");
		MoreSupportUserActivity who = Robolectric.buildActivity(MoreSupportUserActivity.class, notice).setup().get();
		Screens.waitForText(who.getWindow().getDecorView(), "bob");

		call(page, "cancelSupportPost", 5, 4);
		TestServer.waitFor(() -> {
			try {
				return !people("/pdss/supports", "topicid", "4", "topictype", "8", "postid", "5").contains("\"bob\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void theDailyListSupportsAnArticleAndTakesItBack() {
		View row = TopicPages.row(TopicReadingTest.find("carol", "carol123"),
				o -> o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == 103);
		row.findViewById(R.id.support).performClick();
		TestServer.waitFor(() -> TopicListActionsTest.supporter("carol", 103));
		// The row is looked up again from the root view before the second tap, which should take
		// carol's support back.
		TopicPages.row(row.getRootView(), o -> o instanceof AppListItem.TopicsListItem
				&& ((AppListItem.TopicsListItem) o).mTopicsId == 103).findViewById(R.id.support).performClick();
		TestServer.waitFor(() -> !TopicListActionsTest.supporter("carol", 103));
	}

	@Test
	public void thePageOpensTheSupportersOfTheTopic() throws Exception {
		// Topic 1 (alice's) is supported by tester, bob and dave.
		Topic8Activity topic = TopicReadingTest.open("carol", "carol123", Topic8Activity.class, 1, 8, new Intent());
		TopicPages.waitForCall(topic, "javascript:formatTopic(", "性能优化清单");
		// openSupportList gets topic 1 and type 8 and should bring up the supporter screen
		// followed next.
		call(TopicPages.bridge(topic), "openSupportList", 1, 8);
		MoreSupportUserActivity who = Screens.follow(MoreSupportUserActivity.class);
		Screens.waitForText(who.getWindow().getDecorView(), "bob");
		Screens.waitForText(who.getWindow().getDecorView(), "dave");
	}

	@Test
	public void aVoteNoticeNamesTheVoters() {
		// bob logs in and reaches the main screen before the voter screen is built straight from
		// an intent.
		Screens.logIn("bob", "bob12345");
		Screens.follow(MainActivity.class);
		// Topic 3 (bob's vote) has votes of tester, alice and carol.
		Intent notice = new Intent(RuntimeEnvironment.getApplication(), MoreSupportUserActivity.class)
				.putExtra("topicid", "3").putExtra("topictype", "9").putExtra("tag", "survey");
		MoreSupportUserActivity who = Robolectric.buildActivity(MoreSupportUserActivity.class, notice).setup().get();
		Screens.waitForText(who.getWindow().getDecorView(), "alice");
		Screens.waitForText(who.getWindow().getDecorView(), "carol");
	}
}
