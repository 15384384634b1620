/*
 * Drives actions on topics of board 91 as different users. openTopic logs in, opens the circle
 * from the circle tab, opens a topic by id, and waits until the page has been formatted with that
 * id. Menu actions go through the more sheet, a separate activity; answer hands its result back to
 * the topic as if the sheet had returned. Confirm dialogs are accepted through
 * HGAlertDlg.tvConfirm. Results are checked both on screen and by asking the server through
 * TopicPages.ask. page calls the topic page's bridge methods the way the web page would, and sList
 * keeps the last opened list screen so a deletion can be checked there.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.TitleBarView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import io.rong.imkit.RongIM;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The topics of 园艺圈 (board 91): favourite, report, delete, moderate and chat,
 * each from the topic screen opened from the circle's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class TopicActionsTest {
	/**
	 * Set by every openTopic call and read by the delete test to look for the topic in the list it
	 * was opened from; being static, it holds only the last list opened.
	 */
	private static TopicsFragmentActivity sList;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static boolean isTopic(Object o, int id) {
		// Rows that are not TopicsListItem, such as headers, never match.
		return o instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) o).mTopicsId == id;
	}

	/** Logs name in, opens 园艺圈 from the circle tab and the topic id from its list. */
	static Topic8Activity openTopic(String name, String password, int id) {
		Screens.logIn(name, password);
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.tapText(main.findViewById(R.id.listview), "园艺圈", false);
		sList = Screens.follow(TopicsFragmentActivity.class);
		// The row is chosen by its adapter item's id, not by its text.
		TopicPages.tapRow(sList.getWindow().getDecorView(), o -> isTopic(o, id));
		Topic8Activity topic = Screens.follow(Topic8Activity.class);
		// Waits for a formatTopic script carrying "id":905, for id 905; the trailing comma keeps
		// 905 from matching 9050.
		TopicPages.waitForCall(topic, "javascript:formatTopic(", "\"id\":" + id + ",");
		return topic;
	}

	/** Opens the topic's more sheet. */
	static PopTopicDetailMore more(Activity topic) {
		topic.findViewById(R.id.more).performClick();
		return Screens.follow(PopTopicDetailMore.class);
	}

	/** Hands what a sheet opened for a result set back to the screen that opened it. */
	static void answer(Activity caller, Activity sheet) {
		// Feeds the sheet's launch intent, result code and result data into the caller as if the
		// sheet had just returned, so the caller's result handling runs.
		shadowOf(caller).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
	}

	/** Taps item of the more sheet and hands its answer back to the topic. */
	static void pick(Activity topic, int item) {
		// Opens a fresh sheet every time, so its items reflect the topic's current state, such as
		// 已收藏.
		PopTopicDetailMore sheet = more(topic);
		sheet.findViewById(item).performClick();
		answer(topic, sheet);
	}

	/** Waits for the last dialog shown to show text. */
	static void waitForDialog(String text) {
		TestServer.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Null until some dialog has been shown; the condition then looks only at the most
			// recent dialog.
			return d != null && Screens.texts(d.getWindow().getDecorView()).contains(text);
		});
	}

	/** What the topic page calls on window.android: the bridge's method name with args. */
	static void page(Activity topic, String name, Object... args) {
		Object bridge = TopicPages.bridge(topic);
		// Every public method with that name and argument count is invoked, so same-count
		// overloads all run. Reflection failures become AssertionError, and idling the main looper
		// afterwards runs the work they posted before returning.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.invoke(bridge, args);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the title bar's submit of a report or delete screen. */
	static void submit(Activity screen) {
		((TitleBarView) screen.findViewById(R.id.title_bar)).getTitleRight().performClick();
	}

	/**
	 * Collects every AdapterView under v, depth first, into out; for a view that is not a
	 * ViewGroup the loop condition fails at once.
	 */
	static List<AdapterView<?>> lists(View v, List<AdapterView<?>> out) {
		if (v instanceof AdapterView) {
			out.add((AdapterView<?>) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			lists(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	static JSONObject boardTopics(String token, String order) throws Exception {
		// Page 1 of board 91's topics in the given order; the tests use auto and jinghua.
		return TopicPages.ask("/pdss/topics", "token", token, "id", "91", "page", "1", "order", order);
	}

	@Test
	public void aTopicIsFavouritedAndUnfavouritedFromTheMoreSheet() throws Exception {
		// jack's own token lets the server be asked for his favourites apart from the app's
		// session.
		String jack = TopicPages.token("jack", "jack1234");
		Topic8Activity topic = openTopic("jack", "jack1234", 905);
		pick(topic, R.id.popupwindow_collect);
		TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TopicPages.ask("/pdss/favorites", "token", jack, "page", "0").toString().contains("\"id\":905,"));

		PopTopicDetailMore sheet = more(topic);
		// The reopened sheet shows 已收藏, and tapping the same item removes the favourite.
		assertTrue(Screens.texts(sheet.getWindow().getDecorView()).contains("已收藏"));
		sheet.findViewById(R.id.popupwindow_collect).performClick();
		answer(topic, sheet);
		TestServer.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TopicPages.ask("/pdss/favorites", "token", jack, "page", "0").toString().contains("\"id\":905,"));
	}

	@Test
	public void aTopicAndAReplyAreReported() {
		Topic8Activity topic = openTopic("ivy", "ivy12345", 902);
		// For ivy on topic 902, the popupwindow_delect item leads to the report screen, not to a
		// delete.
		pick(topic, R.id.popupwindow_delect);
		TopicReportActivity report = Screens.follow(TopicReportActivity.class);
		((RadioButton) report.findViewById(R.id.type_2)).setChecked(true);
		submit(report);
		waitForDialog("举报成功!");
		// The report screen closes itself once the report succeeds.
		TestServer.waitFor(report::isFinishing);

		// reportPost with reply id 9002 stands for the page's report button on that reply.
		page(topic, "reportPost", 9002);
		report = Screens.follow(TopicReportActivity.class);
		((RadioButton) report.findViewById(R.id.type_1)).setChecked(true);
		submit(report);
		waitForDialog("举报成功!");
	}

	@Test
	public void theAuthorDeletesHisTopicAfterTheConfirmAndItLeavesTheList() throws Exception {
		Topic8Activity topic = openTopic("ivy", "ivy12345", 901);
		pick(topic, R.id.popupwindow_delect);
		// For ivy on 901 the same item asks for a confirmation first; tvConfirm is reached
		// statically on HGAlertDlg.
		HGAlertDlg.tvConfirm.performClick();
		TestServer.waitFor(topic::isFinishing);
		// The server must no longer list 901, and the wait then checks that the list screen drops
		// it without being reopened.
		assertFalse(boardTopics(TopicPages.token("ivy", "ivy12345"), "auto").toString().contains("\"id\":901,"));
		TestServer.waitFor(() -> {
			for (AdapterView<?> list : lists(sList.getWindow().getDecorView(), new ArrayList<AdapterView<?>>())) {
				for (int i = 0; i < list.getCount(); i++) {
					if (isTopic(list.getItemAtPosition(i), 901)) {
						return false;
					}
				}
			}
			return true;
		});
	}

	@Test
	public void theAuthorDeletesHisReplyFromItsMenu() throws Exception {
		Topic8Activity topic = openTopic("ivy", "ivy12345", 902);
		// Opens the reply menu for 9001 with the arguments the page passes; for ivy that menu item
		// reads 删除.
		page(topic, "more", 9001, 91, "我家的晒伤过，要遮");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View delete = menu.getContentView().findViewById(R.id.report);
		assertEquals("删除", ((TextView) delete).getText().toString());
		delete.performClick();
		HGAlertDlg.tvConfirm.performClick();
		// Success shows as a deletePostCallback script for 9001 sent back to the page.
		TopicPages.waitForCall(topic, "javascript:deletePostCallback(", "9001");
		assertFalse(TopicPages.ask("/pdss/posts", "token", TopicPages.token("ivy", "ivy12345"), "topicid", "902",
				"topictype", "8", "page", "1").toString().contains("\"id\":9001,"));
	}

	@Test
	public void theCircleOwnerPinsMarksBlacklistsAndDeletesWithAReason() throws Exception {
		String lily = TopicPages.token("lily", "lily1234");
		Topic8Activity topic = openTopic("lily", "lily1234", 903);
		// lily, as circle owner, gets pin, 干货, blacklist and delete; each one asks for
		// confirmation and then shows its own success dialog.
		pick(topic, R.id.popupwindow_set_top);
		HGAlertDlg.tvConfirm.performClick();
		waitForDialog("置顶成功!");
		// Pinned means first in auto order.
		assertEquals(903, boardTopics(lily, "auto").getJSONArray("topics").getJSONObject(0).getInt("id"));

		pick(topic, R.id.popupwindow_set_best);
		HGAlertDlg.tvConfirm.performClick();
		waitForDialog("设为干货成功!");
		assertTrue(boardTopics(lily, "jinghua").toString().contains("\"id\":903,"));

		// jack's token reads in_blacklist_me for him: 1 after the blacklist, 0 after it is
		// removed.
		String jack = TopicPages.token("jack", "jack1234");
		pick(topic, R.id.popupwindow_add_blacklist);
		HGAlertDlg.tvConfirm.performClick();
		waitForDialog("添加黑名单成功!");
		assertEquals(1, TopicPages.ask("/pdss/topic", "token", jack, "topicid", "903", "topictype", "8").getInt("in_blacklist_me"));
		PopTopicDetailMore sheet = more(topic);
		// Once blacklisted, the same sheet item reads 移除黑名单 and undoes the blacklist.
		assertTrue(Screens.texts(sheet.getWindow().getDecorView()).contains("移除黑名单"));
		sheet.findViewById(R.id.popupwindow_add_blacklist).performClick();
		answer(topic, sheet);
		HGAlertDlg.tvConfirm.performClick();
		waitForDialog("移除黑名单成功");
		assertEquals(0, TopicPages.ask("/pdss/topic", "token", jack, "topicid", "903", "topictype", "8").getInt("in_blacklist_me"));

		// delete someone else's reply, then the topic: the delete screen asks for a reason
		page(topic, "more", 9003, 91, "加我微信看货");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report).performClick();
		// Deleting another member's reply as owner goes through TopicDelectActivity, where a
		// reason radio must be checked before submit.
		TopicDelectActivity deleteReply = Screens.follow(TopicDelectActivity.class);
		((RadioButton) deleteReply.findViewById(R.id.type_1)).setChecked(true);
		submit(deleteReply);
		TopicPages.waitForCall(topic, "javascript:deletePostCallback(", "9003");

		// No answer call here: tapping the item is enough for TopicDelectActivity to be started.
		more(topic).findViewById(R.id.popupwindow_delect).performClick();
		TopicDelectActivity delete = Screens.follow(TopicDelectActivity.class);
		((RadioButton) delete.findViewById(R.id.type_3)).setChecked(true);
		submit(delete);
		waitForDialog("删除成功!");
		TestServer.waitFor(delete::isFinishing);
		assertFalse(boardTopics(lily, "auto").toString().contains("\"id\":903,"));
		// The topic screen closes as well once its topic is deleted.
		TestServer.waitFor(topic::isFinishing);
	}

	@Test
	public void aMemberWhoIsNotTheAuthorGetsNoDeleteAndNoModeration() {
		Topic8Activity topic = openTopic("ivy", "ivy12345", 902);
		PopTopicDetailMore sheet = more(topic);
		// For a member the pin item does not exist at all, so findViewById returns null.
		assertNull(sheet.findViewById(R.id.popupwindow_set_top));
		assertTrue(Screens.texts(sheet.getWindow().getDecorView()).contains("举报"));
		assertFalse(Screens.texts(sheet.getWindow().getDecorView()).contains("删帖"));

		// For reply 9002, ivy's menu item reads 举报 rather than 删除.
		page(topic, "more", 9002, 92, "那就搭个遮阳网");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("举报", ((TextView) menu.getContentView().findViewById(R.id.report)).getText().toString());

		topic.findViewById(R.id.iv_chat).performClick();
		ChatDialogActivity chat = Screens.follow(ChatDialogActivity.class);
		// ll_del hidden: the chat sheet offers this member no delete.
		assertEquals(View.GONE, chat.findViewById(R.id.ll_del).getVisibility());
	}

	@Test
	public void aRefusedDeleteShowsTheServersMessageAndTheTopicStays() throws Exception {
		Topic8Activity topic = openTopic("ivy", "ivy12345", 906);
		// meanwhile the circle's owner deletes it on another device
		TopicPages.ask("/pdss/topic/delete", "token", TopicPages.token("lily", "lily1234"), "topicid", "906", "topictype", "8");
		pick(topic, R.id.popupwindow_delect);
		HGAlertDlg.tvConfirm.performClick();
		// The server's own error text is shown, and the topic screen stays open.
		waitForDialog("话题不存在或已被删除");
		assertFalse(topic.isFinishing());
	}

	@Test
	public void chatFromTheAuthorsMenuOpensAPrivateConversationWithHim() {
		Topic8Activity topic = openTopic("ivy", "ivy12345", 902);
		topic.findViewById(R.id.iv_chat).performClick();
		ChatDialogActivity chat = Screens.follow(ChatDialogActivity.class);
		chat.findViewById(R.id.tv_chat).performClick();
		// Handing the chat sheet's result to the topic opens a private chat with 92 and jack, and
		// no activity is started for it.
		answer(topic, chat);
		assertArrayEquals(new String[] {"92", "jack"}, RongIM.getInstance().getPrivateChat());
		assertNull(Screens.nextStarted());
	}

	@Test
	public void aTopicIsSharedToEachPlatformAndItsLinkCopied() throws Exception {
		String link = TopicPages.ask("/pdss/topic", "token", TopicPages.token("jack", "jack1234"), "topicid", "905",
				"topictype", "8").getJSONObject("topic").getString("mlink");
		Topic8Activity topic = openTopic("jack", "jack1234", 905);
		// buttons and platforms are parallel arrays: the i-th button must produce a share to the
		// i-th platform.
		int[] buttons = {R.id.weixin_btn, R.id.weixin_c_btn, R.id.qq_btn, R.id.qq_zone_btn};
		SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
		for (int i = 0; i < buttons.length; i++) {
			topic.findViewById(R.id.rl_image_share).performClick();
			// Counting shares before the tap makes get(before) the share from this tap, whatever
			// earlier tests recorded.
			int before = UMServiceFactory.getShares().size();
			Screens.follow(PopShareActivity.class).findViewById(buttons[i]).performClick();
			TestServer.waitFor(() -> UMServiceFactory.getShares().size() > before);
			UMServiceFactory.Share share = UMServiceFactory.getShares().get(before);
			assertEquals(platforms[i], share.platform);
			assertEquals(link, share.link);
			assertEquals("春天播种的清单", share.text);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}

		topic.findViewById(R.id.rl_image_share).performClick();
		Screens.follow(PopShareActivity.class).findViewById(R.id.copy_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) topic.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text must contain the mlink the server gave for topic 905.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link));
	}

	@Test
	public void aTopicIsSharedToSinaOnceSignedIn() throws Exception {
		String link = TopicPages.ask("/pdss/topic", "token", TopicPages.token("jack", "jack1234"), "topicid", "905",
				"topictype", "8").getJSONObject("topic").getString("mlink");
		Topic8Activity topic = openTopic("jack", "jack1234", 905);
		// The Sina identity is set only inside try and cleared in finally, which keeps it out of
		// other tests.
		System.setProperty("lorvotra.stub.umeng.sina", "wb-sharer,wb-token,微博用户,");
		try {
			topic.findViewById(R.id.rl_image_share).performClick();
			int before = UMServiceFactory.getShares().size();
			// Not yet signed in: Sina signs in first, and the sign-in sends the share.
			Screens.follow(PopShareActivity.class).findViewById(R.id.sina_btn).performClick();
			TestServer.waitFor(() -> UMServiceFactory.getShares().size() > before);
			UMServiceFactory.Share share = UMServiceFactory.getShares().get(before);
			assertEquals(SHARE_MEDIA.SINA, share.platform);
			// Sina takes one text body: the title, a blank line and the link.
			assertTrue(share.text.endsWith("\r\n\r\n" + link));
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("lorvotra.stub.umeng.sina");
		}
	}

	@Test
	public void theAuthorDeletesATopicFromHisTopicsOnTheMeTab() throws Exception {
		Screens.logIn("ivy", "ivy12345");
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_me).performClick();
		// topic_item is null until the Me tab's content is in place, so the tap waits for it.
		TestServer.waitFor(() -> main.findViewById(R.id.topic_item) != null);
		main.findViewById(R.id.topic_item).performClick();
		MeTopicActivity mine = Screens.follow(MeTopicActivity.class);
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.listview);
		View[] row = new View[1];
		// Only the list's shown children are searched, mapping each one to its adapter position,
		// because the row's view is needed to tap its iv_chat.
		TestServer.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (isTopic(list.getItemAtPosition(list.getPositionForView(list.getChildAt(i))), 904)) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		row[0].findViewById(R.id.iv_chat).performClick();
		ChatDialogActivity sheet = Screens.follow(ChatDialogActivity.class);
		// tv_del deletes the topic, and answer passes that choice back to MeTopicActivity.
		sheet.findViewById(R.id.tv_del).performClick();
		answer(mine, sheet);
		waitForDialog("删除成功!");
		TestServer.waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				if (isTopic(list.getItemAtPosition(i), 904)) {
					return false;
				}
			}
			return true;
		});
		// Asked with uid 91, the server's list of ivy's topics must no longer contain 904.
		assertFalse(TopicPages.ask("/pdss/user/topics", "token", TopicPages.token("ivy", "ivy12345"), "uid", "91",
				"page", "1").toString().contains("\"id\":904,"));
	}
}
