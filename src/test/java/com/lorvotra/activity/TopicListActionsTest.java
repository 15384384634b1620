package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 25, 26 and 28 from the rows of a circle's topic list: inline reply, support, vote. */
@RunWith(RobolectricTestRunner.class)
public class TopicListActionsTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** bob's list of 程序员圈, opened from the circle tab; the row of topic id. */
	static View row(int id) {
		Screens.logIn("bob", "bob12345");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.tapText(main.findViewById(R.id.listview), "程序员圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		return TopicPages.row(topics.getWindow().getDecorView(),
				o -> o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == id);
	}

	static boolean supporter(String name, int topic) {
		try {
			return TopicSupportTest.people("/pdss/topic/supports", "topicid", String.valueOf(topic), "topictype", "8")
					.contains("\"" + name + "\"");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theInlineBoxOfAListRepliesToItsTopic() throws Exception {
		String alice = TopicPages.token("alice", "alice123");
		int before = TopicPages.unread(alice);
		// Topic 1 is alice's.
		View row = row(1);
		row.findViewById(R.id.tv_reply_cnt).performClick();
		View list = row;
		while (list.findViewById(R.id.reply_box) == null) {
			list = (View) list.getParent();
		}
		View box = list.findViewById(R.id.reply_box);
		assertEquals(View.VISIBLE, box.getVisibility());
		((EditText) box.findViewById(R.id.reply_edit_text)).setText("列表里回复一句");
		box.findViewById(R.id.ll_send).performClick();
		TestServer.waitFor(() -> {
			try {
				return TopicPages.ask("/pdss/posts", "token", alice, "topicid", "1", "page", "1").toString().contains("列表里回复一句");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(before + 1, TopicPages.unread(alice));
	}

	@Test
	public void aListRowTakesBackASupportAndGivesItAgain() {
		// bob supports alice's topic 1 in the seed: the first tap takes it back, the second gives it.
		View row = row(1);
		assertTrue(supporter("bob", 1));
		row.findViewById(R.id.rl_support).performClick();
		TestServer.waitFor(() -> !supporter("bob", 1));
		row.findViewById(R.id.rl_support).performClick();
		TestServer.waitFor(() -> supporter("bob", 1));
	}

	@Test
	public void aVoteFromAListRowShowsTheServersCounts() throws Exception {
		// bob has not voted on his topic 3.
		View row = row(3);
		row.findViewById(R.id.rl_options_1).performClick();
		TestServer.waitFor(() -> {
			try {
				return TopicVoteTest.vote(3).toString().contains("\"vote_total\"") && TopicPages.ask("/pdss/votes",
						"token", TopicPages.token("bob", "bob12345"), "topicid", "3").toString().contains("\"bob\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		JSONObject vote = TopicVoteTest.vote(3);
		int share1 = 100 * vote.getInt("vote1_total") / vote.getInt("vote_total");
		// The row of the list that was tapped: the other tabs' lists may hold the topic too.
		View shown = TopicPages.row((View) row.getParent(), o -> o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == 3);
		Screens.waitForText(shown, share1 + "%");
		assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_proportion_2).getVisibility());
		assertEquals(100 - share1 + "%", ((TextView) shown.findViewById(R.id.tv_proportion_2)).getText().toString());
	}
}
