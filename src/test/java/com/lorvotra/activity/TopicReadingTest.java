package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A topic read by its type, with its replies; a daily article; one reply; replying. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class TopicReadingTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Logs in as name and opens the main screen's Find tab; returns its root view. */
	static View find(String name, String password) {
		Screens.logIn(name, password);
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_find).performClick();
		return main.getWindow().getDecorView();
	}

	/** Taps the row of topic id in a list below root and brings up the screen it opens. */
	static <T extends Activity> T tapTopic(View root, int id, Class<T> screen) {
		TopicPages.tapRow(root, o -> o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == id);
		return Screens.follow(screen);
	}

	/** Logs in and opens a detail screen with the intent the lists and notices build: id and type. */
	static <T extends Activity> T open(String name, String password, Class<T> screen, int id, int type, Intent intent) {
		Screens.logIn(name, password);
		Screens.follow(MainActivity.class);
		AppModel.TopicResult topic = new AppModel.TopicResult();
		topic.mId = id;
		topic.mType = type;
		intent.setClass(RuntimeEnvironment.getApplication(), screen).putExtra("topic", topic);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Types text into the screen's reply box and sends it. */
	static void reply(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.reply_edit_text)).setText(text);
		screen.findViewById(R.id.ll_send).performClick();
	}

	@Test
	public void aHotTopicShowsWithItsRepliesAndTakesAReply() throws Exception {
		String bob = TopicPages.token("bob", "bob12345");
		String dave = TopicPages.token("dave", "dave1234");
		int bobBefore = TopicPages.unread(bob), daveBefore = TopicPages.unread(dave);

		Topic8Activity topic = tapTopic(find("carol", "carol123"), 4, Topic8Activity.class);
		assertEquals("file:///android_asset/topicTpl.html", TopicPages.calls(topic).get(0));
		TopicPages.waitForCall(topic, "javascript:formatTopic(", "需求评审会上最怕听到的一句话");
		// The post's text shows on the screen, above its picture.
		Screens.waitForText(topic.getWindow().getDecorView(), "需求评审会上最怕听到的一句话是什么？");
		TopicPages.waitForCall(topic, "javascript:formatPosts(", "这个很简单，明天能上线吗");

		reply(topic, "同意 @dave");
		String call = TopicPages.waitForCall(topic, "javascript:replyTopicCallback(", "同意 @dave");
		String postId = call.replaceAll(".*,\"(\\d+)\"\\)$", "$1");

		// The reply is stored: the topic's reply list shows it, and bob (the author) and dave
		// (named) each have one more notice.
		assertTrue(TopicPages.ask("/pdss/posts", "token", bob, "topicid", "4", "page", "1").toString()
				.contains("\"id\":" + postId + ","));
		assertEquals(bobBefore + 1, TopicPages.unread(bob));
		assertEquals(daveBefore + 1, TopicPages.unread(dave));
	}

	@Test
	public void eachTopicTypeOpensItsOwnScreen() {
		View hot = find("alice", "alice123");
		// A link topic (11) opens the post screen, a vote (9) the vote screen.
		Topic8Activity link = tapTopic(hot, 5, Topic8Activity.class);
		TopicPages.waitForCall(link, "javascript:formatTopic(", "分享一篇讲用户访谈方法的文章");
		// At night the page is the night template.
		LorvotraApplication.getInstance().isNightMode = true;
		TopicVoteActivity vote = tapTopic(hot, 8, TopicVoteActivity.class);
		assertEquals("file:///android_asset/topicTpl_night.html", TopicPages.calls(vote).get(0));
		Screens.waitForText(vote.getWindow().getDecorView(), "人参与投票");
	}

	@Test
	public void repliesComeInPagesAndInTheOrderAsked() throws Exception {
		String bob = TopicPages.token("bob", "bob12345");
		for (int i = 1; i <= 21; i++) {
			TopicPages.ask("/pdss/post/create", "token", bob, "topicid", "103", "contents", "第" + i + "条");
		}
		TopicActivity article = open("alice", "alice123", TopicActivity.class, 103, 1, new Intent());
		TopicPages.pageLoaded(article);
		TopicPages.waitForCall(article, "javascript:formatTopic(", "从晨会到评审");
		// The first page: the 20 newest, more to come.
		JSONObject first = new JSONObject(TopicPages.waitForCall(article, "javascript:formatPosts(", "第21条")
				.replaceAll("^javascript:formatPosts\\((.*)\\)$", "$1"));
		assertEquals(20, first.getJSONArray("posts").length());
		assertEquals(1, first.getInt("next"));
		// Scrolled to the bottom: the last one, and no more.
		TopicPages.scrolledToBottom(article);
		JSONObject second = new JSONObject(TopicPages.waitForCall(article, "javascript:formatPosts(", "\"第1条\"")
				.replaceAll("^javascript:formatPosts\\((.*)\\)$", "$1"));
		assertEquals(0, second.getInt("next"));
		// The page asks for the oldest first.
		TopicPages.calls(article).clear();
		TopicPages.bridge(article).getClass().getMethod("reloadPosts", String.class).invoke(TopicPages.bridge(article), "timeasc");
		String asc = TopicPages.waitForCall(article, "javascript:formatPosts(", "\"第1条\"");
		assertTrue(asc.indexOf("\"第1条\"") < asc.indexOf("第2条"));
		assertFalse(asc.contains("第21条"));
	}

	@Test
	public void anUnsentReplyIsKeptUnderTheAuthorWhenThePageIsTouched() {
		TopicActivity article = open("bob", "bob12345", TopicActivity.class, 101, 1, new Intent());
		TopicPages.pageLoaded(article);
		TopicPages.waitForCall(article, "javascript:formatTopic(", "先认识人");
		EditText box = (EditText) article.findViewById(R.id.reply_edit_text);
		box.setText("还没写完");
		long now = SystemClock.uptimeMillis();
		TopicPages.web(article).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// 小编 (uid 6) wrote the article.
		assertEquals("还没写完", SharedPreferencesUtil.getValue(article, "6", ""));
		assertEquals("还没写完", box.getText().toString());
	}

	@Test
	public void aReplyToAReplyHangsUnderIt() throws Exception {
		String alice = TopicPages.token("alice", "alice123");
		int before = TopicPages.unread(alice);
		// Reply 6 on topic 7 is alice's.
		Topic8Activity topic = open("carol", "carol123", Topic8Activity.class, 7, 8, new Intent());
		TopicPages.waitForCall(topic, "javascript:formatPosts(", "我也在读");
		Object page = TopicPages.bridge(topic);
		page.getClass().getMethod("replyPost", int.class, String.class, int.class).invoke(page, 6, "alice", 0);
		reply(topic, "读完了吗");
		String call = TopicPages.waitForCall(topic, "javascript:replyPostCallback(\"6\"", "读完了吗");
		String postId = call.replaceAll(".*,\"(\\d+)\"\\)$", "$1");
		JSONObject first = TopicPages.ask("/pdss/posts", "token", alice, "topicid", "7", "page", "1")
				.getJSONArray("posts").getJSONObject(0);
		assertEquals(6, first.getInt("id"));
		assertTrue(first.getJSONArray("sub_reply").toString().contains("\"id\":" + postId + ","));
		assertEquals(before + 1, TopicPages.unread(alice));
	}

	@Test
	public void aDailyArticleOpensFromTheFindTab() throws Exception {
		TopicDayRecommandActivity day = tapTopic(find("dave", "dave1234"), 102, TopicDayRecommandActivity.class);
		TopicPages.pageLoaded(day);
		TopicPages.waitForCall(day, "javascript:formatTopic3(", "把大块时间留给需要专注的工作");
		TopicPages.waitForCall(day, "javascript:formatPosts(", "\"next\":0");
		// Its support button supports the article.
		day.findViewById(R.id.rl_image_support).performClick();
		TopicSupportTest.waitForBroadcast("com.lorvotra.day.recommand.detail.support.sucess.action");
		assertTrue(TopicSupportTest.people("/pdss/topic/supports", "topicid", "102", "topictype", "1").contains("\"dave\""));
		// Its reply box replies to it.
		reply(day, "收藏了");
		TopicPages.waitForCall(day, "javascript:replyTopicCallback(", "收藏了");
	}

	@Test
	public void aReplyNoticeOpensThatReplyInItsTopicWhereItIsAnswered() throws Exception {
		// dave replies to carol's topic 6; carol follows the notice from the circle tab.
		String dave = TopicPages.token("dave", "dave1234");
		String postId = TopicPages.ask("/pdss/post/create", "token", dave, "topicid", "6", "contents", "晚霞拍得真好").getString("postid");
		int before = TopicPages.unread(dave);
		Screens.logIn("carol", "carol123");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.tapText(main.getWindow().getDecorView(), "条新消息", false);
		NoticeListActivity notices = Screens.follow(NoticeListActivity.class);
		Screens.tapText(notices.getWindow().getDecorView(), "晚霞拍得真好", false);
		TopicPostActivity post = Screens.follow(TopicPostActivity.class);
		Screens.waitForText(post.getWindow().getDecorView(), "carol");
		TopicPages.pageLoaded(post);
		TopicPages.waitForCall(post, "javascript:formatPost(", "晚霞拍得真好");

		reply(post, "谢谢");
		TopicPages.waitForCall(post, "javascript:replyPostCallback(\"" + postId + "\"", "谢谢");
		assertTrue(TopicPages.ask("/pdss/posts", "token", dave, "topicid", "6", "page", "1").toString().contains("谢谢"));
		assertEquals(before + 1, TopicPages.unread(dave));
	}
}
