/*
 * Exercises the search screen opened from the circle tab's title. Each test logs in through
 * openSearch, types into the filter box, then checks what the result list shows and which screens
 * its rows open. Results arrive asynchronously, so every check waits on shown text, or polls
 * through TestServer.waitFor, rather than reading the list at once. dialogText reads the latest
 * dialog so the join and leave replies for a circle row can be followed.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.model.AppModel;
import com.lorvotra.widget.RefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Searching users, circles and topics from the circle tab's title. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Logs tester in and opens the search screen from the circle tab's title. */
	private static SeachActivity openSearch() {
		// Always logs in as tester, so the circle and user results below are those the server
		// holds for that account.
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		// Waiting for 程序员圈 makes sure the circle tab has loaded before the first child of its
		// title bar is tapped to open search.
		Screens.waitForText(main.getWindow().getDecorView(), "程序员圈");
		((ViewGroup) main.findViewById(R.id.title_bar)).getChildAt(0).performClick();
		return Screens.follow(SeachActivity.class);
	}

	private static String dialogText() {
		// An empty string when no dialog has been shown yet, so wait conditions stay false instead
		// of throwing.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : String.join(" ", Screens.texts(dialog.getWindow().getDecorView()));
	}

	@Test
	public void findsUsersCirclesAndTopicsAndOpensEach() {
		SeachActivity search = openSearch();
		View screen = search.getWindow().getDecorView();
		ListView list = (ListView) search.findViewById(R.id.listview);
		((EditText) search.findViewById(R.id.filter_edit)).setText("摄影");

		// carol's job matches; all users that match are a row away.
		Screens.scrollToText(list, "carol");
		Screens.scrollToText(list, "查看更多用户");
		Screens.tapText(screen, "查看更多用户", false);
		SeachUserActivity users = Screens.follow(SeachUserActivity.class);
		Screens.scrollToText((ListView) users.findViewById(R.id.listview), "carol");
		Screens.tapText(users.getWindow().getDecorView(), "carol", false);
		// The user row starts PaitouActivity, and the intent carries carol's uid 4.
		Intent profile = Screens.nextStarted();
		assertEquals(PaitouActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(4, profile.getIntExtra("uid", 0));
		// 搜索 searches the word typed in the box; a typed word that finds nobody clears the rows and is named.
		View userList = users.findViewById(R.id.listview);
		((EditText) users.findViewById(R.id.filter_edit)).setText("alice");
		// Typing alone already lists alice; this wait lets the list refresh before 搜索 is tapped.
		Screens.waitForText(userList, "alice");
		users.findViewById(R.id.tv_seach).performClick();
		// The loading view going GONE marks the search reply as handled; only after that must
		// carol be gone from the rows.
		TestServer.waitFor(() -> users.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertFalse(Screens.shows(userList, "carol"));
		((EditText) users.findViewById(R.id.filter_edit)).setText("无此人");
		// A word that matches nobody gets a message quoting it, and the earlier alice row must be
		// gone.
		Screens.waitForText(users.getWindow().getDecorView(), "找不到与“无此人”相关的结果");
		assertFalse(Screens.shows(userList, "alice"));

		// Join the circle, then leave it.
		Screens.scrollToText(list, "摄影圈");
		// The same control, found by tag 3, is tapped twice. The first tap joins and the dialog
		// shows 添加成功. The second tap leaves and the dialog shows 退出圈子.
		list.findViewWithTag(3).performClick();
		TestServer.waitFor(() -> dialogText().contains("添加成功"));
		list.findViewWithTag(3).performClick();
		TestServer.waitFor(() -> dialogText().contains("退出圈子"));
		// Tapping the circle's name, not its tagged control, opens TopicsActivity.
		Screens.tapText(screen, "摄影圈", false);
		assertEquals(TopicsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

		Screens.scrollToText(list, "摄影入门：构图三法");
		Screens.tapText(screen, "摄影入门：构图三法", false);
		Intent topic = Screens.nextStarted();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		// The topic travels as a serialized TopicResult, and its mId must be 104.
		assertEquals(104, ((AppModel.TopicResult) topic.getSerializableExtra("topic")).mId);
	}

	@Test
	public void aBlankKeywordFindsNothingAndAnEmptyOneSearchesNot() {
		SeachActivity search = openSearch();
		View screen = search.getWindow().getDecorView();
		EditText box = (EditText) search.findViewById(R.id.filter_edit);
		// The rows of the search before are cleared.
		box.setText("摄影");
		Screens.waitForText(screen, "摄影圈");
		// A keyword of spaces is sent and finds nothing (暂无内容), and the rows from the 摄影 search
		// must be gone.
		box.setText("   ");
		Screens.waitForText(screen, "暂无内容");
		assertFalse(Screens.shows(screen, "摄影圈"));
		box.setText("");
		// No wait here: the hint 搜索话题、用户和圈子 must be shown at once, since an empty box starts no
		// search.
		assertTrue(Screens.texts(screen).contains("搜索话题、用户和圈子"));
	}

	@Test
	public void moreTopicsComeFromTheNextPage() {
		SeachActivity search = openSearch();
		View screen = search.getWindow().getDecorView();
		((EditText) search.findViewById(R.id.filter_edit)).setText("行情周报");
		Screens.waitForText(screen, "行情周报第24期");
		RefreshListView list = (RefreshListView) search.findViewById(R.id.listview);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// A divider, the topics header and the 20 newest topics.
		assertEquals(22, adapter.getWrappedAdapter().getCount());

		// The scroll sits inside the polled condition, so each poll scrolls one list height
		// further until the last row is visible.
		TestServer.waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		// An idle scroll state reported with the last row visible is what asks for the next page.
		// Reaching 26 rows means 4 more topics were appended (22 + 4).
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> adapter.getWrappedAdapter().getCount() == 26);
		// 行情周报第1期： is only listed once those extra rows are in.
		Screens.scrollToText(list, "行情周报第1期：");
	}
}
