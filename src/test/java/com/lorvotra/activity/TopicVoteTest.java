package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 28: a vote, and the bars drawn from the counts the server computed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class TopicVoteTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** The vote of topic 3 as the server counts it now. */
	static JSONObject vote() throws Exception {
		return TopicPages.ask("/pdss/topic", "token", TopicPages.token("alice", "alice123"), "topicid", "3", "topictype", "9")
				.getJSONObject("topic").getJSONObject("vote");
	}

	static String text(TopicVoteActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aVoteFromTheHotTopicsIsCountedAndShownInBars() throws Exception {
		JSONObject before = vote();
		TopicVoteActivity screen = TopicReadingTest.tapTopic(TopicReadingTest.find("dave", "dave1234"), 3, TopicVoteActivity.class);
		Screens.waitForText(screen.getWindow().getDecorView(), before.getInt("vote_total") + "人参与投票");
		screen.findViewById(R.id.rl_options_2).performClick();
		TopicSupportTest.waitForBroadcast("com.lorvotra.survey.detail.send.survey.sucess.action");

		JSONObject after = vote();
		assertEquals(before.getInt("vote2_total") + 1, after.getInt("vote2_total"));
		assertEquals(before.getInt("vote_total") + 1, after.getInt("vote_total"));
		int share1 = 100 * after.getInt("vote1_total") / after.getInt("vote_total");
		assertEquals(share1 + "%", text(screen, R.id.tv_proportion_1));
		assertEquals(100 - share1 + "%", text(screen, R.id.tv_proportion_2));
		// The vote's page lists the replies and takes one.
		TopicReadingTest.reply(screen, "我选第二个");
		TopicPages.waitForCall(screen, "javascript:replyTopicCallback(", "我选第二个");
	}

	@Test
	public void aTopicAlreadyVotedShowsTheServersCountsAndTakesNoOtherVote() throws Exception {
		// carol voted on topic 3 in the seed.
		TopicVoteActivity screen = TopicReadingTest.open("carol", "carol123", TopicVoteActivity.class, 3, 9, new Intent());
		JSONObject vote = vote();
		Screens.waitForText(screen.getWindow().getDecorView(), vote.getInt("vote_total") + "人参与投票");
		int share1 = 100 * vote.getInt("vote1_total") / vote.getInt("vote_total");
		assertEquals(share1 + "%", text(screen, R.id.tv_proportion_1));
		assertFalse(screen.findViewById(R.id.rl_options_1).isEnabled());
		assertFalse(screen.findViewById(R.id.rl_options_2).isEnabled());
	}
}
