package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.widget.HGAlertDlg;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A vote, and the bars drawn from the counts the server computed; its author deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class TopicVoteTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** The vote of a topic as the server counts it now. */
	static JSONObject vote(int topic) throws Exception {
		return TopicPages.ask("/pdss/topic", "token", TopicPages.token("alice", "alice123"), "topicid", String.valueOf(topic),
				"topictype", "9").getJSONObject("topic").getJSONObject("vote");
	}

	static String text(TopicVoteActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aVoteFromTheHotTopicsIsCountedAndShownInBars() throws Exception {
		JSONObject before = vote(3);
		TopicVoteActivity screen = TopicReadingTest.tapTopic(TopicReadingTest.find("dave", "dave1234"), 3, TopicVoteActivity.class);
		Screens.waitForText(screen.getWindow().getDecorView(), before.getInt("vote_total") + "人参与投票");
		screen.findViewById(R.id.rl_options_2).performClick();
		TopicSupportTest.waitForBroadcast("com.lorvotra.survey.detail.send.survey.sucess.action");

		JSONObject after = vote(3);
		assertEquals(before.getInt("vote2_total") + 1, after.getInt("vote2_total"));
		assertEquals(before.getInt("vote_total") + 1, after.getInt("vote_total"));
		int share1 = 100 * after.getInt("vote1_total") / after.getInt("vote_total");
		assertEquals(share1 + "%", text(screen, R.id.tv_proportion_1));
		assertEquals(100 - share1 + "%", text(screen, R.id.tv_proportion_2));
	}

	@Test
	public void aTopicAlreadyVotedShowsTheServersCountsAndTakesNoOtherVote() throws Exception {
		// carol voted on the picture vote of topic 8 in the seed.
		TopicVoteActivity screen = TopicReadingTest.open("carol", "carol123", TopicVoteActivity.class, 8, 9, new Intent());
		JSONObject vote = vote(8);
		Screens.waitForText(screen.getWindow().getDecorView(), vote.getInt("vote_total") + "人参与投票");
		int share1 = 100 * vote.getInt("vote1_total") / vote.getInt("vote_total");
		assertEquals(share1 + "%", text(screen, R.id.pic_tv_proportion_1));
		assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_progress_bar_1).getVisibility());
		// A tap on either picture sends no vote.
		assertFalse(screen.findViewById(R.id.image_but_content_1).performClick());
		assertFalse(screen.findViewById(R.id.image_but_content_2).performClick());
		// The vote's page lists the replies and takes one.
		TopicReadingTest.reply(screen, "第一双好看");
		TopicPages.waitForCall(screen, "javascript:replyTopicCallback(", "第一双好看");
	}

	@Test
	public void theAuthorDeletesHisVoteFromHisMenuAfterTheConfirm() throws Exception {
		// dave wrote the picture vote of topic 8 in the seed.
		TopicVoteActivity screen = TopicReadingTest.open("dave", "dave1234", TopicVoteActivity.class, 8, 9, new Intent());
		Screens.waitForText(screen.getWindow().getDecorView(), "人参与投票");
		try {
			screen.findViewById(R.id.iv_chat).performClick();
			ChatDialogActivity menu = Screens.follow(ChatDialogActivity.class);
			menu.findViewById(R.id.tv_del).performClick();
			TopicActionsTest.answer(screen, menu);
			HGAlertDlg.tvConfirm.performClick();
			TestServer.waitFor(screen::isFinishing);
			assertFalse(TopicPages.ask("/pdss/topic", "token", TopicPages.token("alice", "alice123"), "topicid", "8",
					"topictype", "9").has("topic"));
		} finally {
			// The server lives on across tests, which vote on topic 8: a fresh one brings it back.
			TestServer.stop();
			TestServer.start();
		}
	}
}
