/*
 * Robolectric tests that drive the details screens of one circle against the local test server,
 * each logged in as a different user. Every test reaches the details through details(), which
 * walks from the main screen through more circles and the circle's topics. That helper returns
 * only once the owner's name is shown. managing() builds on it to open the members list in
 * manager-setting mode, and row() finds a list row by a piece of its text. The server is started
 * once for the whole class, so all tests share it.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The details of 安卓开发圈, which tester owns, leo manages and nick, kate, mia and olga
 * follow (mia is on its blacklist): members, managers, summary and blacklist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CircleAdminTest {

	@BeforeClass
	public static void server() {
		// Started once before any test of the class, so every test below talks to the same running
		// server.
		TestServer.start();
	}

	/** Opens the circle's details as a user would: more circles, the circle, its header row. */
	private static CircleDetailsActivity details(String name, String password) {
		Screens.logIn(name, password);
		MainActivity main = Screens.follow(MainActivity.class);
		// The footer exists only once the circle list has loaded, so clicking it before the wait
		// would fail on null.
		TestServer.waitFor(() -> main.findViewById(R.id.footer) != null);
		main.findViewById(R.id.footer).performClick();
		AddMoreCirlceActivity more = Screens.follow(AddMoreCirlceActivity.class);
		Screens.tapText(more.getWindow().getDecorView(), "安卓开发圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "安卓笔记");
		// The circle name is tapped a second time, now in the topics page's header, to open the
		// details; waiting for 安卓笔记 first makes sure that header belongs to a loaded page.
		Screens.tapText(topics.getWindow().getDecorView(), "安卓开发圈", false);
		CircleDetailsActivity details = Screens.follow(CircleDetailsActivity.class);
		// The owner's name shows only after the details have come back from the server, so callers
		// get a filled screen.
		Screens.waitForText(details.getWindow().getDecorView(), "tester");
		return details;
	}

	/** The row of a list that shows part. */
	private static View row(View list, String part) {
		// Waits first so the list has rows, then returns the first direct child whose texts
		// contain part as a substring; with part "kate", a row reading "kate" or "kate2" both
		// match.
		Screens.waitForText(list, part);
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) {
			for (String text : Screens.texts(group.getChildAt(i))) {
				if (text.contains(part)) {
					return group.getChildAt(i);
				}
			}
		}
		// Reached when the text shows somewhere in the list but inside no direct child, for
		// instance in a header.
		throw new AssertionError("no row shows " + part);
	}

	/** The members list of the details, once it shows name, switched to setting managers. */
	private static View managing(CircleDetailsActivity details, String name) {
		details.findViewById(R.id.managers_item).performClick();
		MembersActivity members = Screens.follow(MembersActivity.class);
		View list = members.findViewById(R.id.listview);
		Screens.waitForText(list, name);
		// findViewById on the list returns the first image_setting it holds, which switches the
		// list into setting managers.
		list.findViewById(R.id.image_setting).performClick();
		return list;
	}

	@Test
	public void ownerSeesTheAdminRowsAndCannotLeave() throws Exception {
		CircleDetailsActivity details = details("tester", "secret123");
		assertEquals(View.VISIBLE, details.findViewById(R.id.managers_item).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.black_list_item).getVisibility());
		details.findViewById(R.id.exit_circle_item).performClick();
		// For the owner, leaving is answered with the follow_board_owner toast instead of a leave.
		assertEquals(details.getString(R.string.follow_board_owner), ShadowToast.getTextOfLatestToast());
		// The server refuses the owner's leave too.
		assertEquals(details.getString(R.string.follow_board_owner), TopicPages.ask("/pdss/board/unfollow",
				"token", TopicPages.token("tester", "secret123"), "id", "71").getString("msg"));
	}

	@Test
	public void memberSeesNoAdminRowsAndLeavesAndRejoins() {
		CircleDetailsActivity details = details("nick", "nick1234");
		View root = details.getWindow().getDecorView();
		assertEquals(View.GONE, details.findViewById(R.id.managers_item).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.black_list_item).getVisibility());
		// exit_circle_item toggles: it reads 退出圈子 while nick follows and 加入圈子 after he leaves, so
		// two clicks end with nick following again.
		Screens.waitForText(root, "退出圈子");
		details.findViewById(R.id.exit_circle_item).performClick();
		Screens.waitForText(root, "加入圈子");
		details.findViewById(R.id.exit_circle_item).performClick();
		Screens.waitForText(root, "退出圈子");
	}

	@Test
	public void ownerMakesAMemberAManagerAndTakesItBackThroughSearch() {
		CircleDetailsActivity details = details("tester", "secret123");
		View list = managing(details, "leo");
		row(list, "kate").findViewById(R.id.list_item_content).performClick();
		// The header text changes to this count once kate's appointment has gone through.
		Screens.waitForText(list, "圈主、管理员 1/3");

		// The search entry is a row of the same list, found by its 搜索 text.
		row(list, "搜索").findViewById(R.id.rl_search).performClick();
		SearchCircleMemberActivity search = Screens.follow(SearchCircleMemberActivity.class);
		((EditText) search.findViewById(R.id.filter_edit)).setText("kate");
		View found = search.getWindow().getDecorView();
		// 移除 shows because kate is a manager now; rl_add_manager takes that back and the button
		// then reads 添加.
		Screens.waitForText(found, "移除");
		found.findViewById(R.id.rl_add_manager).performClick();
		Screens.waitForText(found, "添加");
		// A name that finds nobody clears the rows.
		((EditText) search.findViewById(R.id.filter_edit)).setText("无此人");
		Screens.waitForText(found, "没有您搜索的用户");
		// An empty result must also remove kate's earlier row, not only show the message.
		assertFalse(Screens.shows(search.findViewById(R.id.listview), "kate"));
	}

	@Test
	public void managerIsRefusedWhenAppointingAManager() {
		CircleDetailsActivity details = details("leo", "leo12345");
		View list = managing(details, "nick");
		row(list, "nick").findViewById(R.id.list_item_content).performClick();
		// The refusal comes as a dialog, not a toast, so the latest dialog is polled until it
		// carries the owner-only message.
		TestServer.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && Screens.shows(dialog.getWindow().getDecorView(), "只有圈主可以设置管理员");
		});
	}

	@Test
	public void ownerRewritesTheSummary() {
		CircleDetailsActivity details = details("tester", "secret123");
		details.findViewById(R.id.circle_summary_item).performClick();
		UpdateCircleSummaryActivity edit = Screens.follow(UpdateCircleSummaryActivity.class);
		((EditText) edit.findViewById(R.id.et_content)).setText("安卓开发者交流性能与架构");
		edit.findViewById(R.id.rl_save_circle_summary_item).performClick();
		// The save finishes the edit screen once the server has accepted the summary.
		TestServer.waitFor(edit::isFinishing);
		// Hands edit's result code and intent to details the way a return from the edit screen
		// would, so details can show the new summary.
		shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Screens.waitForText(details.getWindow().getDecorView(), "安卓开发者交流性能与架构");
	}

	@Test
	public void ownerBlacklistsAFollowerAndTakesThemOff() {
		CircleDetailsActivity details = details("tester", "secret123");
		details.findViewById(R.id.black_list_item).performClick();
		BlackListActivity black = Screens.follow(BlackListActivity.class);
		View list = black.findViewById(R.id.listview);
		// mia is already on the blacklist before the test adds anyone.
		Screens.waitForText(list, "mia");

		black.findViewById(R.id.rl_add_black_item).performClick();
		AddBlackUserActivity add = Screens.follow(AddBlackUserActivity.class);
		((EditText) add.findViewById(R.id.filter_edit)).setText("olga");
		// rl_del in a row of the add screen adds that user; the blacklist list fetched earlier is
		// then expected to show olga.
		row(add.findViewById(R.id.listview), "olga").findViewById(R.id.rl_del).performClick();
		Screens.waitForText(list, "olga");

		row(list, "olga").findViewById(R.id.rl_del).performClick();
		// Taking olga off is done through rl_del on her blacklist row and is polled until her row
		// is gone.
		TestServer.waitFor(() -> !Screens.shows(list, "olga"));
	}
}
