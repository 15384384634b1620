/*
 * Robolectric tests against TestServer, on a 2000dp-tall screen, covering following, the following
 * and fans lists, the me tab, one's own topics and profile editing. Small helpers log in and open
 * the me tab once a given text shows, wait for a profile to load, read a TextView, find a list row
 * by its text and pick the last broadcast of an action. The tests both read and change server
 * state, and some of them undo their change before they end, for example by unfollowing, taking a
 * support back or restoring a name.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.TitleBarView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** People: following, the following and fans lists, the me tab, editing one's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PeopleTest {

	/**
	 * JUnit runs this once, before the first test of the class.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Reads a TextView's text by id. A missing view or a view of another type throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in and opens the me tab once its profile has come. */
	private static MainActivity meTab(String name, String password, String shown) {
		Screens.logIn(name, password);
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_me).performClick();
		// The text passed in must be one that only the loaded profile shows, so the counts read
		// afterwards come from the server.
		Screens.waitForText(decor(main), shown);
		return main;
	}

	/**
	 * Follows to the profile screen that was started and waits until it shows a text of the
	 * expected user, so a wrong profile fails here.
	 */
	private static PaitouActivity profile(String shown) {
		PaitouActivity p = Screens.follow(PaitouActivity.class);
		Screens.waitForText(decor(p), shown);
		return p;
	}

	@Test
	public void followAndUnfollowFromAProfileChangeTheCountsOfBothUsers() {
		MainActivity main = meTab("tester", "secret123", "移动开发");
		main.findViewById(R.id.tab_me_attention).performClick();
		// The route goes from the caller's following list to a followed user's profile, then to
		// that user's following list, to reach the user who is to be followed.
		Screens.tapText(Screens.follow(MyAttentionPersonActivity.class).findViewById(R.id.listview), "bob", false);
		profile("好物商城").findViewById(R.id.ll_following).performClick();
		Screens.tapText(Screens.follow(MyAttentionPersonActivity.class).findViewById(R.id.listview), "carol", false);
		PaitouActivity carol = profile("光影之间");
		// The fans count is read before the follow, so the checks below compare against it plus
		// one and then against it again.
		int fans = Integer.parseInt(text(carol, R.id.tv_fans_num));

		carol.findViewById(R.id.tv_follow).performClick();
		Screens.waitForText(decor(carol), "取消关注");
		assertEquals(String.valueOf(fans + 1), text(carol, R.id.tv_fans_num));
		// A new MainActivity reads the counts afresh. The caller's following count shows 2人 on the
		// me tab before this follow and 3人 after it.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.tab_me).performClick();
		Screens.waitForText(decor(again), "3人");
		assertEquals("3人", text(again, R.id.get_attention_num));

		carol.findViewById(R.id.tv_follow).performClick();
		Screens.waitForText(decor(carol), "+ 关注");
		assertEquals(String.valueOf(fans), text(carol, R.id.tv_fans_num));
		// getBroadcastIntents keeps the broadcasts in the order they were sent, so the last one is
		// the unfollow just made, with the unfollowed name in followname.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.lorvotra.topic.action.unfollow", last.getAction());
		assertEquals("carol", last.getStringExtra("followname"));
	}

	@Test
	public void aUserIsFollowedOnceHoweverOftenFollowIsSent() {
		Screens.logIn("tester", "secret123");
		Screens.follow(MainActivity.class);
		// Two profile screens on the same user are opened. The second keeps the state it loaded
		// before the follow and serves as a stale screen.
		Intent toCarol = new Intent().putExtra("uid", 4);
		PaitouActivity first = Robolectric.buildActivity(PaitouActivity.class, toCarol).setup().get();
		PaitouActivity stale = Robolectric.buildActivity(PaitouActivity.class, toCarol).setup().get();
		Screens.waitForText(decor(first), "光影之间");
		Screens.waitForText(decor(stale), "光影之间");
		int fans = Integer.parseInt(text(first, R.id.tv_fans_num));

		first.findViewById(R.id.tv_follow).performClick();
		// A second tap straight after the first must not add a second fan, so the count ends at
		// fans + 1.
		first.findViewById(R.id.tv_follow).performClick();
		Screens.waitForText(decor(first), "取消关注");
		assertEquals(String.valueOf(fans + 1), text(first, R.id.tv_fans_num));

		stale.findViewById(R.id.tv_follow).performClick();
		// The stale screen still offers to follow. The server answers with the already-followed
		// toast, and the stale count stays as it was first loaded.
		TestServer.waitFor(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(fans), text(stale, R.id.tv_fans_num));

		// Unfollowing at the end leaves the caller not following this user again.
		first.findViewById(R.id.tv_follow).performClick();
		Screens.waitForText(decor(first), "+ 关注");
	}

	@Test
	public void theFollowingListIsSearchedByName() {
		MainActivity main = meTab("tester", "secret123", "移动开发");
		main.findViewById(R.id.tab_me_attention).performClick();
		MyAttentionPersonActivity list = Screens.follow(MyAttentionPersonActivity.class);
		Screens.waitForText(decor(list), "alice");
		Screens.waitForText(decor(list), "bob");
		list.findViewById(R.id.ll_seach).performClick();

		SearchMyAttentionActivity search = Screens.follow(SearchMyAttentionActivity.class);
		((EditText) search.findViewById(R.id.filter_edit)).setText("ali");
		// Filtering by a prefix of one name keeps that name and drops the other.
		Screens.waitForText(decor(search), "alice");
		assertFalse(Screens.texts(decor(search)).contains("bob"));
	}

	@Test
	public void theFollowedTimelineOpensTheCallersFollowingList() {
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.tapText(main.findViewById(R.id.listview), "我的关注", false);
		// The right title button of the followed timeline opens the caller's own following list.
		Screens.follow(TopicsActivity.class).findViewById(R.id.ll_right).performClick();
		MyAttentionPersonActivity list = Screens.follow(MyAttentionPersonActivity.class);
		Screens.waitForText(decor(list), "alice");
		Screens.waitForText(decor(list), "bob");
	}

	@Test
	public void theFansListShowsWhoFollowsTheUser() {
		MainActivity main = meTab("tester", "secret123", "移动开发");
		main.findViewById(R.id.tab_me_fans).performClick();
		FansListActivity fans = Screens.follow(FansListActivity.class);
		Screens.tapText(fans.findViewById(R.id.listview), "alice", false);
		profile("做有用的产品");
		// The fans list stays alive behind the profile that was opened, so its other row can still
		// be read.
		assertTrue(Screens.texts(decor(fans)).contains("bob"));
	}

	@Test
	public void theMeTabShowsTheCountsOfTheProfile() {
		MainActivity main = meTab("tester", "secret123", "移动开发");
		assertEquals("tester", text(main, R.id.user_name));
		// This user has 2 fans and follows 2 users, and each count is shown with the 人 suffix.
		assertEquals("2人", text(main, R.id.get_fans_num));
		assertEquals("2人", text(main, R.id.get_attention_num));
		assertEquals("北京 海淀", text(main, R.id.text_location));
	}

	@Test
	public void editingTheProfileSavesSignatureNameAndAvatar() throws Exception {
		// The me tab is waited on for a text of this user's profile before the edit button is
		// used.
		MainActivity main = meTab("dave", "dave1234", "图书出版");
		main.findViewById(R.id.image_intent_edit).performClick();
		PaitouEdit edit = Screens.follow(PaitouEdit.class);
		Screens.waitForText(decor(edit), "dave");

		edit.findViewById(R.id.rl_avatar).performClick();
		// The avatar tap starts a picker for a result. The test answers it with a 64x64 PNG
		// written to a temp file.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		File picture = File.createTempFile("avatar", ".png");
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The pick result makes the edit screen start the clip screen for a result, and that clip
		// screen is built by hand from the intent.
		Intent toClip = shadowOf(edit).getNextStartedActivityForResult().intent;
		ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, toClip).setup().get();
		// Taps the clip screen's confirm on every round of polling until the screen is finishing.
		TestServer.waitFor(() -> {
			titleRight(clip).performClick();
			return clip.isFinishing();
		});
		// Robolectric does not deliver results between activities, so the clip screen's code and
		// intent are passed in here by hand.
		shadowOf(edit).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		TestServer.waitFor(() -> lastBroadcast("com.lorvotra.paitou.update_user.avater.sucess.action") != null);
		// The uploaded avatar's URL comes in the aratar_url extra and ends in .jpg, although a PNG
		// was picked.
		assertTrue(lastBroadcast("com.lorvotra.paitou.update_user.avater.sucess.action")
				.getStringExtra("aratar_url").endsWith(".jpg"));

		((EditText) edit.findViewById(R.id.et_signature)).setText("跑完全马");
		((EditText) edit.findViewById(R.id.et_username)).setText("dave2");
		titleRight(edit).performClick();
		// Saving updates the me tab that stayed open behind the editor, and that tab is polled
		// until it shows the new name.
		TestServer.waitFor(() -> "dave2".equals(text(main, R.id.user_name)));
		main.findViewById(R.id.avatar).performClick();
		profile("跑完全马");

		// A fresh editor puts the old name back, while the new signature stays.
		PaitouEdit back = Robolectric.buildActivity(PaitouEdit.class).setup().get();
		((EditText) back.findViewById(R.id.et_username)).setText("dave");
		titleRight(back).performClick();
		TestServer.waitFor(() -> "dave".equals(text(main, R.id.user_name)));
	}

	private static View titleRight(Activity a) {
		return ((TitleBarView) a.findViewById(R.id.title_bar)).getTitleRight();
	}

	/**
	 * Walks every recorded broadcast and keeps the last one with the action, or returns null when
	 * none matches.
	 */
	private static Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			found = action.equals(i.getAction()) ? i : found;
		}
		return found;
	}

	/** The list row that shows the text, once it shows. */
	private static View row(Activity a, String shown) {
		// Waits for the text first so a row that is still loading isn't missed. Only the rows
		// currently laid out as children are searched, not every adapter item.
		Screens.waitForText(decor(a), shown);
		ListView list = (ListView) a.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(shown)) {
				return list.getChildAt(i);
			}
		}
		// A text that shows outside any list row also ends here.
		throw new AssertionError("no row " + shown);
	}

	@Test
	public void myTopicsAreRepliedToAndVotedOn() {
		MainActivity main = meTab("quinn", "quinn123", "移动开发");
		main.findViewById(R.id.topic_item).performClick();
		MeTopicActivity topics = Screens.follow(MeTopicActivity.class);

		row(topics, "周末去哪里爬山？").findViewById(R.id.rl_support).performClick();
		// The refusal to support one's own topic shows as a toast right after the tap.
		assertEquals("您不能对自己点赞！", ShadowToast.getTextOfLatestToast());
		row(topics, "周末去哪里爬山？").findViewById(R.id.tv_reply_cnt).performClick();
		((EditText) topics.findViewById(R.id.reply_edit_text)).setText("去香山");
		topics.findViewById(R.id.ll_send).performClick();
		// Tapping the reply count opens the reply box, and after the send the row's count becomes
		// 1.
		TestServer.waitFor(() -> "1".equals(((TextView) row(topics, "周末去哪里爬山？")
				.findViewById(R.id.tv_reply_cnt)).getText().toString()));

		row(topics, "选一个").findViewById(R.id.rl_options_1).performClick();
		// The caller is the only voter, so the chosen option reads 100%.
		Screens.waitForText(row(topics, "选一个"), "100%");

		// Reopening the list loads it again, and the vote and the reply count must both still
		// show.
		main.findViewById(R.id.topic_item).performClick();
		MeTopicActivity again = Screens.follow(MeTopicActivity.class);
		Screens.waitForText(row(again, "选一个"), "100%");
		assertEquals("1", ((TextView) row(again, "周末去哪里爬山？").findViewById(R.id.tv_reply_cnt)).getText().toString());
	}

	@Test
	public void anotherUsersTopicsAreSupportedFromTheProfile() {
		Screens.logIn("tester", "secret123");
		Screens.follow(MainActivity.class);
		// uid 130 opens the other user's profile directly, without going through a list.
		PaitouActivity quinn = Robolectric.buildActivity(PaitouActivity.class,
				new Intent().putExtra("uid", 130)).setup().get();
		Screens.waitForText(decor(quinn), "quinn");
		quinn.findViewById(R.id.ll_topics).performClick();
		MeTopicActivity topics = Screens.follow(MeTopicActivity.class);
		row(topics, "有人一起跑步吗？").findViewById(R.id.rl_support).performClick();

		// Each reopen of the topics list loads the support count again. It reads 1 after
		// supporting and 0 after the support is taken back.
		quinn.findViewById(R.id.ll_topics).performClick();
		MeTopicActivity again = Screens.follow(MeTopicActivity.class);
		TestServer.waitFor(() -> "1".equals(((TextView) row(again, "有人一起跑步吗？")
				.findViewById(R.id.tv_suppored_cnt)).getText().toString()));
		row(again, "有人一起跑步吗？").findViewById(R.id.rl_support).performClick();
		quinn.findViewById(R.id.ll_topics).performClick();
		MeTopicActivity last = Screens.follow(MeTopicActivity.class);
		TestServer.waitFor(() -> "0".equals(((TextView) row(last, "有人一起跑步吗？")
				.findViewById(R.id.tv_suppored_cnt)).getText().toString()));
	}

	@Test
	public void anEmptyNameIsNotSaved() {
		Screens.logIn("tester", "secret123");
		Screens.follow(MainActivity.class);
		PaitouEdit edit = Robolectric.buildActivity(PaitouEdit.class).setup().get();
		// Waits for a profile text, so the blank name replaces a name that has already loaded.
		Screens.waitForText(decor(edit), "武汉大学");
		((EditText) edit.findViewById(R.id.et_username)).setText("  ");
		titleRight(edit).performClick();
		// A name made only of spaces counts as empty. The save is refused with a toast and the
		// editor stays open.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}
}
