/*
 * Robolectric tests of publishing as the writer user. They cover text topics, picture topics, text
 * and picture votes, a link topic from the clipboard and feedback from the me tab, plus sends that
 * fail and keep a draft and checks that refuse empty input. openWriter logs in, opens a circle's
 * topic list and its writer, and keeps the main screen and the topic list in static fields that
 * later steps read. Robolectric only records a service start, so runSendService builds
 * TopicSendService and runs it on the recorded intent; the tests then wait for its broadcasts and
 * for the new row. Every picker's result is handed back by hand through receiveResult.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotra.Gallery;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;
import com.lorvotra.service.TopicSendService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Publishing from a circle's topic list and the me tab, as writer, whom nobody follows. */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicTest {

	/**
	 * JUnit runs this once, before the first test of the class.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void textTopicFromTheWriteButton() {
		SendTopicActivity send = openWriter("产品经理圈");
		EditText text = (EditText) send.findViewById(R.id.message_content);
		shadowOf(send).setCurrentFocus(text);
		text.setText("第一次发帖试试");
		Screens.tapText(send.getWindow().getDecorView(), send.getString(R.string.send_btn), false);
		// The send tap only records a start of the service. The actual send runs when
		// runSendService builds the service.
		runSendService();
		// The notification tells of the success, and goes with the success broadcast.
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The success notification is found by its ticker text, which matches the
		// topic_publish_success string.
		TestServer.waitFor(() -> shadowOf(notices).getAllNotifications().stream()
				.anyMatch(n -> send.getString(R.string.topic_publish_success).equals(String.valueOf(n.tickerText))));
		// Once the success broadcast has come, no notification may be left.
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action") && shadowOf(notices).size() == 0);
		Screens.waitForText(topics.getWindow().getDecorView(), "第一次发帖试试");
	}

	@Test
	public void pictureTopicUploadsItsPictures() throws Exception {
		// Gallery.put(3) adds three pictures. The picker grid has one cell more, at index 0, so
		// the pictures sit in cells 1 to 3.
		Gallery.put(3);
		SendTopicActivity send = openWriter("产品经理圈");
		send.findViewById(R.id.ll_add_btn).performClick();
		MorePhotoSelectActivity picker = Screens.follow(MorePhotoSelectActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos_ar);
		TestServer.waitFor(() -> grid.getChildCount() == 4);
		grid.getChildAt(1).findViewById(R.id.cb_photo_lpsi).performClick();
		// The second picture is ticked in the preview.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		PhotoPreviewActivity preview = Screens.follow(PhotoPreviewActivity.class);
		ViewPager pages = (ViewPager) preview.findViewById(R.id.vp_base_app);
		TestServer.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
		// The preview was opened on cell 2's picture, and ticking it there makes two pictures
		// picked together with cell 1.
		preview.findViewById(R.id.iv_select_button).performClick();
		preview.findViewById(R.id.tv_finish).performClick();
		// Results go back by hand, first from the preview to the picker and then from the picker
		// to the writer, each passed through Screens.parcelled.
		shadowOf(picker).receiveResult(preview.getIntent(), Activity.RESULT_OK, Screens.parcelled(shadowOf(preview).getResultIntent()));
		picker.findViewById(R.id.title_tv_right).performClick();
		shadowOf(send).receiveResult(picker.getIntent(), Activity.RESULT_OK, Screens.parcelled(shadowOf(picker).getResultIntent()));
		// The strip's first picture opens full screen.
		ViewGroup strip = (ViewGroup) ((ViewGroup) send.findViewById(R.id.at_image_layout)).getChildAt(0);
		strip.getChildAt(0).performClick();
		PhotoSelectedDetailActivity detail = Screens.follow(PhotoSelectedDetailActivity.class);
		// Two pictures were picked, so the first one shows as 1/2.
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.tv_index)).getText().toString());
		EditText text = (EditText) send.findViewById(R.id.message_content);
		shadowOf(send).setCurrentFocus(text);
		text.setText("两张图");
		Screens.tapText(send.getWindow().getDecorView(), send.getString(R.string.send_btn), false);
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action"));
		Screens.waitForText(topics.getWindow().getDecorView(), "两张图");
		// Its pictures, as the server lists it, are served back from where they were uploaded.
		AppListItem.TopicsListItem[] listed = new AppListItem.TopicsListItem[1];
		// Among the list items with this summary, only the one that is not local, which is the
		// server's, is kept. A local item with the same text is skipped.
		TestServer.waitFor(() -> {
			AdapterView<?> list = (AdapterView<?>) rowOf(topics.getWindow().getDecorView(), "两张图").getParent();
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item instanceof AppListItem.TopicsListItem
						&& "两张图".equals(((AppListItem.TopicsListItem) item).mSummary)
						&& !((AppListItem.TopicsListItem) item).mIsLocal) {
					listed[0] = (AppListItem.TopicsListItem) item;
				}
			}
			return listed[0] != null;
		});
		assertEquals(2, listed[0].mPicS.size());
		// The second picture's URL is fetched over HTTP, and the server must answer 200 with JPEG
		// content, although the gallery held PNG files.
		HttpURLConnection c = (HttpURLConnection) new URL(listed[0].mPicS.get(1)).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("image/jpeg", c.getContentType());
	}

	@Test
	public void textVoteFromTheWriter() {
		SendTopicActivity send = openWriter("产品经理圈");
		send.findViewById(R.id.rl_send_vote).performClick();
		SendVoteActivity vote = Screens.follow(SendVoteActivity.class);
		((EditText) vote.findViewById(R.id.tv_text_content)).setText("周会改到周几");
		((EditText) vote.findViewById(R.id.text_survey_way_1)).setText("周一");
		((EditText) vote.findViewById(R.id.text_survey_way_2)).setText("周五");
		vote.findViewById(R.id.ll_send).performClick();
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action"));
		Screens.waitForText(topics.getWindow().getDecorView(), "周会改到周几");
		// The new vote, as the server lists it, takes a vote from its row.
		TestServer.waitFor(() -> !Screens.texts(rowOf(topics.getWindow().getDecorView(), "周会改到周几")).contains("发送中..."));
		// The vote is tapped only after its row no longer shows the sending text, so the tap lands
		// on the row that came from the server.
		rowOf(topics.getWindow().getDecorView(), "周会改到周几").findViewById(R.id.rl_options_1).performClick();
		// As the only voter, the caller sees option one read 100%.
		TestServer.waitFor(() -> Screens.texts(rowOf(topics.getWindow().getDecorView(), "周会改到周几")).contains("100%"));
	}

	@Test
	public void pictureVoteFromTheWriter() {
		Gallery.put(2);
		SendVoteActivity vote = pictureVote("哪张当封面");
		vote.findViewById(R.id.ll_send).performClick();
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action"));
		Screens.waitForText(topics.getWindow().getDecorView(), "哪张当封面");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void squarePicturesAsWideAsTheScreenGoIntoAPictureVote() throws Exception {
		// The screen width in pixels sets the side of the two square pictures written over the
		// gallery files.
		int side = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		for (String path : Gallery.put(2)) {
			ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", new File(path));
		}
		SendVoteActivity vote = pictureVote("方图哪张好");
		vote.findViewById(R.id.ll_send).performClick();
		// Only the begin broadcast is checked, right after the tap. So the square pictures must
		// pass the writer's own checks for the send to start.
		assertTrue(broadcast("com.lorvotra.topic.send.begin.Action"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureRemovedFromAVoteIsAskedForAgainOnSend() throws Exception {
		Gallery.put(2);
		SendVoteActivity vote = pictureVote("删掉一张");
		// Removing the second picture before the send leads to the empty-option toast.
		vote.findViewById(R.id.image_delect_2).performClick();
		vote.findViewById(R.id.ll_send).performClick();
		assertEquals("微调查选项不能为空!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureVoteDraftMadeATextVoteDoesNotComeBack() throws Exception {
		Gallery.put(2);
		SendVoteActivity vote = pictureVote("旧的图片投票");
		// bob, who owns the circle, bars writer for a moment: the picture vote fails and is kept.
		String bob = TopicPages.token("bob", "bob12345");
		// uid 1001 is the writer and bid 2 is the circle. The finally block lifts the ban whether
		// or not the wait succeeds.
		TopicPages.ask("/pdss/board/blacklist/add", "token", bob, "bid", "2", "uid", "1001");
		try {
			vote.findViewById(R.id.ll_send).performClick();
			runSendService();
			TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.failure.Action"));
		} finally {
			TopicPages.ask("/pdss/board/blacklist/del", "token", bob, "bid", "2", "uid", "1001");
		}
		// The writer opens on that draft; it goes out as a text vote instead.
		SendVoteActivity again = voteAgain();
		EditText content = (EditText) again.findViewById(R.id.tv_text_content);
		assertEquals("旧的图片投票", content.getText().toString());
		again.findViewById(R.id.rl_select_survey_text).performClick();
		// After switching to text options, the main looper's pending tasks are run before the
		// fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		content.setText("改成文字投票");
		((EditText) again.findViewById(R.id.text_survey_way_1)).setText("好");
		((EditText) again.findViewById(R.id.text_survey_way_2)).setText("不好");
		again.findViewById(R.id.ll_send).performClick();
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action"));
		// A newly opened vote writer starts empty, so the old draft is gone once the text vote has
		// been published.
		assertEquals("", ((EditText) voteAgain().findViewById(R.id.tv_text_content)).getText().toString());
	}

	/** Opens the vote writer from the write button of the circle's topic list. */
	static SendVoteActivity voteAgain() {
		// Reads the topics field, so openWriter must have run first.
		topics.findViewById(R.id.ll_right).performClick();
		Screens.follow(SendTopicActivity.class).findViewById(R.id.rl_send_vote).performClick();
		return Screens.follow(SendVoteActivity.class);
	}

	/** Opens the vote writer in 产品经理圈 and fills a picture vote: its text and the first two pictures. */
	static SendVoteActivity pictureVote(String text) {
		openWriter("产品经理圈").findViewById(R.id.rl_send_vote).performClick();
		SendVoteActivity vote = Screens.follow(SendVoteActivity.class);
		vote.findViewById(R.id.rl_select_survey_pic).performClick();
		// After switching to picture options, pending main-looper tasks are run before the text
		// and pictures go in.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) vote.findViewById(R.id.tv_text_content)).setText(text);
		pickVotePicture(vote, R.id.pic_survey_way_1, 1, R.id.pic_survey_show_1);
		pickVotePicture(vote, R.id.pic_survey_way_2, 2, R.id.pic_survey_show_2);
		return vote;
	}

	/** Taps a vote's picture slot, picks the picture at cell in the selector and waits for it to show. */
	static void pickVotePicture(SendVoteActivity vote, int slot, int cell, int shown) {
		vote.findViewById(slot).performClick();
		PhotoSelectorActivity selector = Screens.follow(PhotoSelectorActivity.class);
		GridView grid = (GridView) selector.findViewById(R.id.gv_photos_ar);
		// The grid must have more than cell children so that the cell exists. Cells 1 and 2 hold
		// the first two pictures after the grid's leading cell.
		TestServer.waitFor(() -> grid.getChildCount() > cell);
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		// The selector's result is handed back to the vote writer, and the slot's preview view
		// then becomes VISIBLE.
		shadowOf(vote).receiveResult(selector.getIntent(), Activity.RESULT_OK, Screens.parcelled(shadowOf(selector).getResultIntent()));
		TestServer.waitFor(() -> vote.findViewById(shown).getVisibility() == View.VISIBLE);
	}

	@Test
	public void linkTopicFromACopiedLink() {
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds a link on the test server, built from the lorvotra.server system
		// property.
		clip.setPrimaryClip(ClipData.newPlainText("", System.getProperty("lorvotra.server") + "/link/5"));
		Screens.logIn("writer", "writer123");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "产品经理圈");
		clickRow((ListView) main.findViewById(R.id.listview), "产品经理圈");
		topics = Screens.follow(TopicsFragmentActivity.class);
		// A long press on the write button, not a tap, opens the link writer.
		topics.findViewById(R.id.ll_right).performLongClick();
		SendTopicLinkActivity link = Screens.follow(SendTopicLinkActivity.class);
		// The link's title shows once the writer has read the copied link.
		Screens.waitForText(link.getWindow().getDecorView(), "用户访谈的十个问题");
		EditText point = (EditText) link.findViewById(R.id.et_point_content);
		shadowOf(link).setCurrentFocus(point);
		point.setText("值得一读");
		Screens.tapText(link.getWindow().getDecorView(), link.getString(R.string.send_btn), false);
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action"));
		Screens.waitForText(topics.getWindow().getDecorView(), "值得一读");
	}

	@Test
	public void feedbackFromTheMeTab() throws Exception {
		File photo = new File(Gallery.put(1)[0]);
		Screens.logIn("writer", "writer123");
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(R.id.feedback_item).performClick();
		TopicsActivity board = Screens.follow(TopicsActivity.class);
		// The first send fails, its picture gone from the phone, and keeps a draft.
		board.findViewById(R.id.ll_right).performClick();
		// On the feedback board, the write button leads through SendActivity, whose text-topic
		// entry opens the writer.
		Screens.follow(SendActivity.class).findViewById(R.id.text_topic).performClick();
		SendTopicActivity send = Screens.follow(SendTopicActivity.class);
		pickPhotos(send, 1);
		EditText text = (EditText) send.findViewById(R.id.message_content);
		shadowOf(send).setCurrentFocus(text);
		text.setText("希望能夜间模式");
		// The picture's bytes are kept and the file is deleted so the upload fails. Writing the
		// bytes back later lets the resend succeed.
		byte[] bytes = Files.readAllBytes(photo.toPath());
		photo.delete();
		Screens.tapText(send.getWindow().getDecorView(), send.getString(R.string.send_btn), false);
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.failure.Action"));
		// Sent again from its draft row, it is published and the draft is gone.
		Files.write(photo.toPath(), bytes);
		Screens.tapText(board.getWindow().getDecorView(), "希望能夜间模式", false);
		SendTopicActivity again = Screens.follow(SendTopicActivity.class);
		shadowOf(again).setCurrentFocus(again.findViewById(R.id.message_content));
		Screens.tapText(again.getWindow().getDecorView(), again.getString(R.string.send_btn), false);
		runSendService();
		// Success here also requires the draft under 10000isFromFeedbackother to be gone.
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action")
				&& LorvotraApplication.getSendTopicDratf(again, "10000isFromFeedbackother") == null);
		Screens.waitForText(board.getWindow().getDecorView(), "希望能夜间模式");
	}

	@Test
	public void failedUploadKeepsTheDraftThatItsRowResumes() throws Exception {
		File photo = new File(Gallery.put(1)[0]);
		SendTopicActivity send = openWriter("产品经理圈");
		pickPhotos(send, 1);
		EditText text = (EditText) send.findViewById(R.id.message_content);
		shadowOf(send).setCurrentFocus(text);
		text.setText("图没了再发");
		// The picture is gone from the phone before it is uploaded.
		byte[] bytes = Files.readAllBytes(photo.toPath());
		photo.delete();
		Screens.tapText(send.getWindow().getDecorView(), send.getString(R.string.send_btn), false);
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.failure.Action"));

		// The circle tab previews the draft; the topic list shows its draft row.
		ListView circles = (ListView) main.findViewById(R.id.listview);
		// The circle-2 row is found by its adapter item id and rendered through getView, so it is
		// checked even when it is off screen.
		String row = "";
		for (int i = 0; i < circles.getAdapter().getCount(); i++) {
			if (circles.getAdapter().getItem(i) instanceof AppListItem.BoardListItem
					&& ((AppListItem.BoardListItem) circles.getAdapter().getItem(i)).mId == 2) {
				row = Screens.texts(circles.getAdapter().getView(i, null, circles)).toString();
			}
		}
		// The row must hold both the draft marker and the topic text. On failure, the message
		// shows the row's texts.
		assertTrue(row, row.contains("草稿") && row.contains("图没了再发"));
		Files.write(photo.toPath(), bytes);
		Screens.tapText(topics.getWindow().getDecorView(), "图没了再发", false);
		SendTopicActivity again = Screens.follow(SendTopicActivity.class);
		EditText restored = (EditText) again.findViewById(R.id.message_content);
		assertEquals("图没了再发", restored.getText().toString());
		shadowOf(again).setCurrentFocus(restored);
		Screens.tapText(again.getWindow().getDecorView(), again.getString(R.string.send_btn), false);
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.success.Action")
				&& LorvotraApplication.getSendTopicDratf(again, "2other") == null);
	}

	@Test
	public void failedLaterUploadKeepsTheDraftInTheDraftTable() {
		String[] gallery = Gallery.put(2);
		SendTopicActivity send = openWriter("产品经理圈");
		pickPhotos(send, 2);
		EditText text = (EditText) send.findViewById(R.id.message_content);
		shadowOf(send).setCurrentFocus(text);
		text.setText("第二张丢了");
		// Only the second picture is removed, so the failure comes on a later picture rather than
		// the first.
		new File(gallery[1]).delete();
		Screens.tapText(send.getWindow().getDecorView(), send.getString(R.string.send_btn), false);
		runSendService();
		TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.failure.Action"));
		boolean kept = false;
		// Any draft in the draft table with the same summary is enough to count as kept.
		for (AppListItem.TopicsListItem draft : LorvotraApplication.getDratfs(send)) {
			kept |= "第二张丢了".equals(draft.mSummary);
		}
		assertTrue(kept);
	}

	@Test
	public void aTopicTheCircleRefusesFailsAndKeepsItsDraft() throws Exception {
		SendTopicActivity send = openWriter("产品经理圈");
		EditText text = (EditText) send.findViewById(R.id.message_content);
		shadowOf(send).setCurrentFocus(text);
		text.setText("被拉黑前写的");
		// bob, who owns the circle, puts writer (uid 1001) on its blacklist: the post is refused.
		String bob = TopicPages.token("bob", "bob12345");
		TopicPages.ask("/pdss/board/blacklist/add", "token", bob, "bid", "2", "uid", "1001");
		try {
			Screens.tapText(send.getWindow().getDecorView(), send.getString(R.string.send_btn), false);
			runSendService();
			TestServer.waitFor(() -> broadcast("com.lorvotra.topic.send.failure.Action"));
		} finally {
			TopicPages.ask("/pdss/board/blacklist/del", "token", bob, "bid", "2", "uid", "1001");
		}
		// No success broadcast went out, and the draft stored under 2other still holds the text.
		assertFalse(broadcast("com.lorvotra.topic.send.success.Action"));
		assertEquals("被拉黑前写的", LorvotraApplication.getSendTopicDratf(send, "2other").mSummary);
	}

	@Test
	public void emptyTopicAndVoteAreRefused() {
		SendTopicActivity send = openWriter("产品经理圈");
		shadowOf(send).setCurrentFocus(send.findViewById(R.id.message_content));
		Screens.tapText(send.getWindow().getDecorView(), send.getString(R.string.send_btn), false);
		// Sending with nothing typed only shows the emptyContent toast.
		assertEquals(send.getString(R.string.emptyContent), ShadowToast.getTextOfLatestToast());
		send.findViewById(R.id.rl_send_vote).performClick();
		SendVoteActivity vote = Screens.follow(SendVoteActivity.class);
		((EditText) vote.findViewById(R.id.tv_text_content)).setText("只有问题");
		((EditText) vote.findViewById(R.id.text_survey_way_1)).setText("选项一");
		vote.findViewById(R.id.ll_send).performClick();
		// A vote with a single option is refused with a toast.
		assertEquals("微调查选项不能为空！", ShadowToast.getTextOfLatestToast());
		// Neither refusal started the send service. startedSendService drains the recorded starts
		// while it searches them.
		assertFalse(startedSendService());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void atMostNinePicturesArePicked() {
		// Ten pictures plus the leading cell make eleven grid cells, and this test alone runs on a
		// 1000dp-tall screen.
		Gallery.put(10);
		SendTopicActivity send = openWriter("产品经理圈");
		send.findViewById(R.id.ll_add_btn).performClick();
		MorePhotoSelectActivity picker = Screens.follow(MorePhotoSelectActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos_ar);
		TestServer.waitFor(() -> grid.getChildCount() == 11);
		for (int i = 1; i <= 10; i++) {
			grid.getChildAt(i).findViewById(R.id.cb_photo_lpsi).performClick();
		}
		// Ticking all ten reaches the limit, so the limit text shows and the title count stays at
		// 9.
		Screens.waitForText(picker.getWindow().getDecorView(), "您最多只能选择9张照片");
		assertEquals("9", ((TextView) picker.findViewById(R.id.title_btn_right)).getText().toString());
	}

	/** Ticks the first count pictures in the picker and hands them to the writer. */
	static void pickPhotos(SendTopicActivity send, int count) {
		send.findViewById(R.id.ll_add_btn).performClick();
		MorePhotoSelectActivity picker = Screens.follow(MorePhotoSelectActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos_ar);
		// Waits until the grid has more than count children, so cells 1 to count exist before they
		// are ticked.
		TestServer.waitFor(() -> grid.getChildCount() > count);
		for (int i = 1; i <= count; i++) {
			grid.getChildAt(i).findViewById(R.id.cb_photo_lpsi).performClick();
		}
		picker.findViewById(R.id.title_tv_right).performClick();
		shadowOf(send).receiveResult(picker.getIntent(), Activity.RESULT_OK, Screens.parcelled(shadowOf(picker).getResultIntent()));
	}

	/** The list row that shows a text containing part. */
	static View rowOf(View view, String part) {
		// Within a list, returns the first child whose texts contain part. Other view groups are
		// searched depth first, and only while they are shown. When nothing matches, the result is
		// null.
		if (view instanceof AdapterView) {
			ViewGroup list = (ViewGroup) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Screens.texts(list.getChildAt(i)).toString().contains(part)) {
					return list.getChildAt(i);
				}
			}
		} else if (view instanceof ViewGroup && view.isShown()) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = rowOf(((ViewGroup) view).getChildAt(i), part);
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}

	static boolean startedSendService() {
		Application app = RuntimeEnvironment.getApplication();
		// Each getNextStartedService call removes one start from the recorded queue, so any start
		// looked at here is gone for later readers such as runSendService.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (TopicSendService.class.getName().equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** The circle's topic list the writer was opened from. */
	static TopicsFragmentActivity topics;
	/**
	 * Set by openWriter and read by the draft test to reach the circle tab.
	 */
	static MainActivity main;

	/**
	 * Logs in as writer, waits for the circle list, opens board's topic list from its row, keeps
	 * both screens in the fields above and taps the write button.
	 */
	static SendTopicActivity openWriter(String board) {
		Screens.logIn("writer", "writer123");
		main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "产品经理圈");
		clickRow((ListView) main.findViewById(R.id.listview), board);
		topics = Screens.follow(TopicsFragmentActivity.class);
		topics.findViewById(R.id.ll_right).performClick();
		return Screens.follow(SendTopicActivity.class);
	}

	/** Runs the send service on the intent the screens started it with. */
	static void runSendService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		// Skips recorded starts of other services. If none of them is TopicSendService, the queue
		// runs dry and the null intent throws.
		while (!TopicSendService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app).getNextStartedService();
		}
		// Runs onCreate and then onStartCommand, with flags 0 and start id 1, on the intent that
		// was recorded.
		Robolectric.buildService(TopicSendService.class, Screens.parcelled(service)).create().startCommand(0, 1);
	}

	/**
	 * True if any recorded broadcast has the action. Nothing is cleared here, so a broadcast from
	 * an earlier send in the same test also counts.
	 */
	static boolean broadcast(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	static void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AppListItem.BoardListItem && name.equals(((AppListItem.BoardListItem) item).mName)) {
				// performItemClick with a null view and id 0 still reaches the list's item-click
				// listener for position i.
				list.performItemClick(null, i, 0);
				return;
			}
		}
		// Reached only when no circle item carries the name.
		throw new AssertionError("no row " + name);
	}
}
