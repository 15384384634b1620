/*
 * Robolectric tests of the notice list that opens from the circle tab, run against TestServer.
 * Each test logs in through Screens, follows the screens that open and checks notices by the texts
 * they show. The tests cover opening a reply and a topic, the row for older notices, deleting a
 * notice, replying from the list, and the unread count that MainActivity broadcasts after a
 * restart. The tests change server data (a deleted notice, a new reply, a survey vote, emptied
 * notices), so what a second user sees depends on steps taken earlier in the same test.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppModel;
import com.lorvotra.widget.TitleBarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notices of replies and supports that others made, from the circle tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class NoticesTest {

	/**
	 * JUnit runs this once, before the first test of the class.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * True as soon as any text in the view's tree contains the new-notices suffix, and false for a
	 * tree that has no texts.
	 */
	private static boolean showsNewNotices(View view) {
		for (String text : Screens.texts(view)) {
			if (text.contains("条新消息")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void noticesOpenTheirReplyAndTopicAndTheUnreadCountFollows() {
		Screens.logIn("bob", "bob12345");
		MainActivity main = Screens.follow(MainActivity.class);
		// Tapping the unread-count text on the main screen opens the notice list. The delete and
		// reply steps below pass true instead of false, and each such call is followed by a tap on
		// an item of the top window.
		Screens.tapText(main.getWindow().getDecorView(), "条新消息", false);
		NoticeListActivity notices = Screens.follow(NoticeListActivity.class);
		View screen = notices.getWindow().getDecorView();
		ListView list = (ListView) notices.findViewById(R.id.listview);
		// carol replied to bob's topic; alice answered bob's reply, which is quoted.
		Screens.scrollToText(list, "这个很简单，明天能上线吗");
		Screens.scrollToText(list, "启动优化可以再展开讲讲");
		// The read notices come after the unread ones, through their own row.
		Screens.scrollToText(list, "查看更早的通知");
		// Older notices enter the list only after their row is tapped, so the supported-by row is
		// searched for only after that tap.
		Screens.tapText(screen, "查看更早的通知", false);
		Screens.scrollToText(list, "carol等1人都赞了我");

		Screens.scrollToText(list, "这个很简单，明天能上线吗");
		Screens.tapText(screen, "这个很简单，明天能上线吗", false);
		// The reply notice starts TopicPostActivity for post 5. The extra defaults to 0, so a
		// missing postid fails the check.
		Intent reply = Screens.nextStarted();
		assertEquals(TopicPostActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(5, reply.getIntExtra("postid", 0));
		Screens.scrollToText(list, "启动优化可以再展开讲讲");
		Screens.tapText(screen, "启动优化可以再展开讲讲", false);
		Intent topic = Screens.nextStarted();
		assertEquals(Topic8Activity.class.getName(), topic.getComponent().getClassName());
		// A topic notice carries the whole topic as a serializable extra, here the topic with id
		// 1, instead of a bare id.
		assertEquals(1, ((AppModel.TopicResult) topic.getSerializableExtra("topic")).mId);

		Screens.scrollToText(list, "好的，下周补一篇");
		Screens.tapText(screen, "好的，下周补一篇", true);
		Screens.tapText(Screens.topWindow(), "删除", false);
		// waitFor keeps polling until the deleted notice's text no longer shows anywhere on the
		// screen.
		TestServer.waitFor(() -> !Screens.texts(screen).contains("好的，下周补一篇"));

		// A reply from the list reaches the one replied to.
		Screens.scrollToText(list, "这个很简单，明天能上线吗");
		Screens.tapText(screen, "这个很简单，明天能上线吗", true);
		Screens.tapText(Screens.topWindow(), "回复", false);
		((EditText) notices.findViewById(R.id.reply_edit_text)).setText("可以，今晚上线");
		notices.findViewById(R.id.ll_send).performClick();
		// The reply box going back to GONE is taken as the sign that the send has finished.
		TestServer.waitFor(() -> notices.findViewById(R.id.reply_box).getVisibility() == View.GONE);

		// The next start asks the server, which counts no unread notices now.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		// A fresh welcome screen stands for a new start of the app. Because broadcasts were
		// cleared just before, the loop below sees only the counts sent from this start.
		Robolectric.buildActivity(MainWelcomeActivity.class).setup();
		MainActivity again = Screens.follow(MainActivity.class);
		TestServer.waitFor(() -> {
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (MainActivity.ACTION_NOTIFY_CNT_CHANGED.equals(sent.getAction())) {
					// Only the first count-change broadcast decides. A count other than 0, or -1
					// when the extra is missing, fails this round of polling.
					return sent.getIntExtra("notice_cnt", -1) == 0;
				}
			}
			return false;
		});
		Screens.waitForText(again.getWindow().getDecorView(), "程序员圈");
		// Once the zero count has arrived, the circle tab must show no new-notices text at all.
		assertFalse(showsNewNotices(again.getWindow().getDecorView()));

		Screens.logIn("carol", "carol123");
		main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "我的圈子");
		// The view tagged tongzhi opens the second user's notice list, where the reply sent from
		// the list above must show up.
		main.getWindow().getDecorView().findViewWithTag("tongzhi").performClick();
		Screens.scrollToText((ListView) Screens.follow(NoticeListActivity.class).findViewById(R.id.listview), "可以，今晚上线");
	}

	@Test
	public void aVoteOnASurveyShowsAsAVoteRow() {
		// Opens the survey screen through TopicReadingTest.open with 8 and 9 passed as it takes
		// them, then votes for the second option.
		TopicVoteActivity survey = TopicReadingTest.open("bob", "bob12345", TopicVoteActivity.class, 8, 9, new Intent());
		Screens.waitForText(survey.getWindow().getDecorView(), "人参与投票");
		survey.findViewById(R.id.image_but_content_2).performClick();
		// The survey-sent broadcast is awaited before switching users, so the vote has succeeded
		// before the survey owner's notices load.
		TopicSupportTest.waitForBroadcast("com.lorvotra.survey.detail.send.survey.sucess.action");

		Screens.logIn("dave", "dave1234");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "我的圈子");
		main.getWindow().getDecorView().findViewWithTag("tongzhi").performClick();
		// In the survey owner's list, both voters are grouped into a single survey row.
		Screens.scrollToText((ListView) Screens.follow(NoticeListActivity.class).findViewById(R.id.listview), "carol、bob等2人都参与了调查");
	}

	@Test
	public void deletingAllEmptiesTheList() {
		Screens.logIn("dave", "dave1234");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "我的圈子");
		main.getWindow().getDecorView().findViewWithTag("tongzhi").performClick();
		NoticeListActivity notices = Screens.follow(NoticeListActivity.class);
		View screen = notices.getWindow().getDecorView();
		Screens.scrollToText((ListView) notices.findViewById(R.id.listview), "我也在读");
		((TitleBarView) notices.findViewById(R.id.title_bar)).getllRight().performClick();
		// The title bar's right button asks for confirmation, and the positive button of the
		// newest alert dialog empties the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> !Screens.texts(screen).contains("我也在读"));

		main.getWindow().getDecorView().findViewWithTag("tongzhi").performClick();
		View again = Screens.follow(NoticeListActivity.class).getWindow().getDecorView();
		// A newly opened list shows its empty text and not the deleted notice.
		Screens.waitForText(again, "还没有通知");
		assertFalse(Screens.texts(again).contains("我也在读"));
	}
}
