package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.fragment.VideoPlayEvaluteFragment;
import com.lorvotra.model.AppListItem;
import com.lorvotra.video.VideoView;
import com.lorvotra.widget.HGAlertDlg;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** The video courses of the find tab: liking a course, playing a chapter, its comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private MainActivity main;

	@Before
	public void logIn() {
		Screens.logIn("tester", "secret123");
		main = Screens.follow(MainActivity.class);
	}

	/** The find tab's video page, as the user reaches it; waits for its first course. */
	private View videoPage() {
		main.findViewById(R.id.tab_find).performClick();
		View root = main.getWindow().getDecorView();
		Screens.tapText(root, "视频学堂", false);
		Screens.waitForText(root, "Android 入门");
		return root;
	}

	/**
	 * Taps the course row and brings up the player with the course as Android hands it over: a
	 * copy made through a Parcel, not the list's own item.
	 */
	private VideoPlayActivity open(View root, String course) {
		// The row, scrolled to where it is not on screen yet.
		ListView list = (ListView) TopicPages.row(root, o -> o instanceof AppListItem.CourseListItem).getParent();
		int pos = 0;
		while (!(list.getItemAtPosition(pos) instanceof AppListItem.CourseListItem)
				|| !course.equals(((AppListItem.CourseListItem) list.getItemAtPosition(pos)).mTitle)) {
			pos++;
		}
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		Intent started = Screens.nextStarted();
		assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(VideoPlayActivity.class, copy).setup().get();
	}

	@Test
	public void aCourseIsLikedAndItsChapterPlaysFromTheVideoServicesLink() throws Exception {
		View root = videoPage();
		Screens.waitForText(root, "播放105");
		VideoPlayActivity video = open(root, "产品设计基础");
		View videoRoot = video.getWindow().getDecorView();

		// The detail page: like the course.
		Screens.tapText(videoRoot, "详情", false);
		Screens.waitForText(videoRoot, "播放：105");
		View like = video.findViewById(R.id.support);
		TextView likes = (TextView) like.findViewById(R.id.tv_support);
		assertEquals("1", likes.getText().toString());
		like.performClick();
		assertEquals("2", likes.getText().toString());

		// The catalog page: play the first chapter. On mobile data (Robolectric's network) the
		// player asks first, and the user goes on.
		Screens.tapText(videoRoot, "目录", false);
		// The player's "more" list holds the course's two chapters and nothing else.
		assertEquals(2, ((ListView) video.findViewById(R.id.video_more_listview)).getAdapter().getCount());
		Screens.tapText(videoRoot, "[第1节] 需求从哪里来", false);
		Screens.waitForText(videoRoot, "您使用的是手机流量哦");
		Screens.tapText(videoRoot, "继续播放", false);
		VideoView player = (VideoView) video.findViewById(R.id.video_view);
		TestServer.waitFor(() -> shadowOf(player).getVideoPath() != null);
		String link = shadowOf(player).getVideoPath();
		assertEquals(TestServer.start().baseUrl() + "/video/file/vid_c2_1.mp4", link);
		assertEquals("video/mp4", new URL(link).openConnection().getContentType());

		// The media framework reports the clip prepared: the player counts the play. From here on
		// its progress ticker keeps the main looper busy, so the server is asked directly.
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		long end = System.currentTimeMillis() + 20000;
		JSONObject course = courseOnServer(2);
		while (course.getInt("playcnt") != 106 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			course = courseOnServer(2);
		}
		assertEquals(106, course.getInt("playcnt"));
		assertEquals(1, course.getInt("supported"));
		assertEquals(2, course.getInt("cnt_support"));
	}

	@Test
	public void aCourseRowTakesBackItsLikeAndGivesItAgain() {
		// tester likes 《Android 入门》 in the seed.
		View row = TopicPages.row(videoPage(), o -> o instanceof AppListItem.CourseListItem && ((AppListItem.CourseListItem) o).mId == 1);
		row.findViewById(R.id.support).performClick();
		TestServer.waitFor(() -> liked(1) == 0);
		row.findViewById(R.id.support).performClick();
		TestServer.waitFor(() -> liked(1) == 1);
	}

	private static int liked(int course) {
		try {
			return courseOnServer(course).getInt("supported");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void commentsOnACourseAreSentAnsweredDeletedAndReported() {
		View root = videoPage();
		VideoPlayActivity video = open(root, "Android 入门");
		Screens.tapText(video.getWindow().getDecorView(), "评价", false);
		ShadowWebView page = shadowOf((WebView) video.findViewById(R.id.webview));
		TestServer.waitFor(() -> url(page).startsWith("javascript:formatPosts(") && url(page).contains("讲得很清楚"));

		// Comment on the course through the reply box.
		String comment = "评论" + System.nanoTime();
		video.findViewById(R.id.reply).performClick();
		reply(video, comment);
		TestServer.waitFor(() -> url(page).startsWith("javascript:replyTopicCallback(\"" + comment + "\""));

		// Answer alice's comment, as the page's answer link does.
		VideoPlayEvaluteFragment.JSObject js = (VideoPlayEvaluteFragment.JSObject) page.getJavascriptInterface("android");
		String answer = "回答" + System.nanoTime();
		js.replyPost(501, "alice", 0);
		reply(video, answer);
		TestServer.waitFor(() -> url(page).startsWith("javascript:replyPostCallback(\"501\",\"" + answer + "\""));
		String answerId = url(page).replaceAll(".*,\"(\\d+)\"\\)$", "$1");

		// My own answer offers delete; confirmed, the page drops it.
		js.more(Integer.parseInt(answerId), 1, answer);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Screens.tapText(menu, "删除", false);
		HGAlertDlg.tvConfirm.performClick();
		TestServer.waitFor(() -> url(page).equals("javascript:deletePostCallback(\"" + answerId + "\")"));

		// Someone else's comment offers a report instead.
		js.more(501, 2, "讲得很清楚，期待下一节");
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Screens.tapText(menu, "举报", false);
		TopicReportActivity report = Screens.follow(TopicReportActivity.class);
		assertEquals(501, report.getIntent().getIntExtra("postid", 0));
		((RadioButton) report.findViewById(R.id.type_1)).setChecked(true);
		TopicActionsTest.submit(report);
		TopicActionsTest.waitForDialog("举报成功!");
		TestServer.waitFor(report::isFinishing);

		// The course opened again: the server kept the comment, not the deleted answer.
		VideoPlayActivity again = open(root, "Android 入门");
		Screens.tapText(again.getWindow().getDecorView(), "评价", false);
		ShadowWebView page2 = shadowOf((WebView) again.findViewById(R.id.webview));
		TestServer.waitFor(() -> url(page2).startsWith("javascript:formatPosts(") && url(page2).contains(comment));
		assertFalse(url(page2).contains(answer));
	}

	@Test
	public void aChapterWhoseVideoHasNoLinkPlaysNothing() {
		View root = videoPage();
		VideoPlayActivity video = open(root, "直播回放：团队协作");
		setNetwork(video, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowLog.clear();
		// On Wi-Fi the link is asked for at once; the video service has none for this chapter.
		Screens.tapText(video.getWindow().getDecorView(), "[第1节] 协作工具", false);
		TestServer.waitFor(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("video")) {
				if (item.msg.startsWith("polyv:")) {
					return true;
				}
			}
			return false;
		});
		assertNull(shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoPath());
		assertEquals(View.VISIBLE, video.findViewById(R.id.loadingprogress).getVisibility());
	}

	@Test
	public void withoutNetworkThePlayerSaysSoAndAsksForNoLink() {
		View root = videoPage();
		VideoPlayActivity video = open(root, "手机摄影技巧");
		setNetwork(video, null);
		View videoRoot = video.getWindow().getDecorView();
		Screens.tapText(videoRoot, "[第1节] 光线", false);
		Screens.waitForText(videoRoot, "您没有开启网络 无法观看视频哦~");
		assertNull(shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoPath());
	}

	private static void setNetwork(Activity activity, NetworkInfo info) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static String url(ShadowWebView page) {
		return String.valueOf(page.getLastLoadedUrl());
	}

	/** The reply box the player opened: types text, sends it, and hands the result back. */
	private static void reply(VideoPlayActivity video, String text) {
		ShadowActivity.IntentForResult asked = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(VideoRplyBoxDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
		VideoRplyBoxDialogActivity box = Robolectric.buildActivity(VideoRplyBoxDialogActivity.class, asked.intent).setup().get();
		((EditText) box.findViewById(R.id.video_reply_edit_text)).setText(text);
		box.findViewById(R.id.video_ll_send).performClick();
		assertTrue(box.isFinishing());
		shadowOf(video).receiveResult(asked.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
	}

	/** The course as the server lists it now to tester. */
	private static JSONObject courseOnServer(int id) throws Exception {
		JSONArray courses = TopicPages.ask("/pdss/course/courses", "page", "1", "token",
				LorvotraApplication.getInstance().getUserLoginResult().mToken).getJSONArray("courses");
		for (int i = 0; i < courses.length(); i++) {
			if (courses.getJSONObject(i).getInt("id") == id) {
				return courses.getJSONObject(i);
			}
		}
		throw new AssertionError("no course " + id);
	}
}
