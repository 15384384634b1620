/*
 * Tests of ivy's favourites on the me tab and of pictures shown full screen, from a favourite and
 * from a topic page. openFavorites() logs ivy in and waits for a known favourite. position() maps
 * a favourite id to its adapter position. longPress() produces the long press that opens the
 * save-and-share dialog. Removal and voting are checked against the server through a fresh screen
 * or TopicPages.ask, not only on the screen.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorvotra.Gallery;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGSaveDlg;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The favourites of the me tab, and pictures shown full screen from a favourite and a topic page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicPages.RecordingWebView.class)
public class FavoriteActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Logs ivy in and opens 收藏 on the me tab. */
	private static FavoriteActivity openFavorites() {
		Screens.logIn("ivy", "ivy12345");
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_me).performClick();
		// The me tab's content, with fav_item, exists only after the tab has been switched to.
		TestServer.waitFor(() -> main.findViewById(R.id.fav_item) != null);
		main.findViewById(R.id.fav_item).performClick();
		FavoriteActivity fav = Screens.follow(FavoriteActivity.class);
		Screens.waitForText(fav.getWindow().getDecorView(), "今天的晚霞");
		return fav;
	}

	/** The list position of the favourite topic id (the list has a header row). */
	private static int position(ListView list, int topicId) {
		// Walks the adapter, header included, and returns the first position of a FavListItem with
		// that id, or -1; a present favourite is therefore always above 0.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof AppListItem.FavListItem && ((AppListItem.FavListItem) item).mFavId == topicId) {
				return i;
			}
		}
		return -1;
	}

	/** Holds a finger on the view past the long-press time. */
	private static void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and cancel are sent at the same point, with the main looper idled one second in
		// between, so the long-press callback fires.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A cancel instead of an up keeps a click from following the long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, 10, 10, 0));
	}

	@Test
	public void aLongPressRemovesAFavouriteOnTheServer() {
		FavoriteActivity fav = openFavorites();
		ListView list = (ListView) fav.findViewById(R.id.listview);
		Screens.waitForText(list, "一篇关于用户访谈的好文");
		int pos = position(list, 5);
		// The listener is called directly with a null view and the found position, as a long press
		// on that row would.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
		HGAlertDlg.tvConfirm.performClick();
		TestServer.waitFor(() -> position(list, 5) < 0);

		// Opening the favourites again refetches them, so the removal must have reached the
		// server, while favourite 6 stays.
		FavoriteActivity again = openFavorites();
		ListView list2 = (ListView) again.findViewById(R.id.listview);
		assertTrue(position(list2, 6) > 0);
		assertTrue(position(list2, 5) < 0);
	}

	@Test
	public void aPictureOpensFullScreenPagesAndIsSavedAndShared() {
		FavoriteActivity fav = openFavorites();
		ListView list = (ListView) fav.findViewById(R.id.listview);
		GridView grid = (GridView) list.findViewById(R.id.gv_image_content);
		// The favourite shows three pictures; the second must be in the disc cache before the tap,
		// so the full-screen page can show it.
		TestServer.waitFor(() -> grid.getChildCount() == 3);
		TestServer.waitFor(() -> fav.imageLoader.getDiscCache().get(
				(String) grid.getAdapter().getItem(1)).exists());
		grid.getChildAt(1).findViewById(R.id.image).performClick();

		TopicImagesActivity images = Screens.follow(TopicImagesActivity.class);
		// The page indicator shows "2/" and "3" as separate texts for the second of three
		// pictures.
		assertTrue(Screens.texts(images.getWindow().getDecorView()).containsAll(Arrays.asList("2/", "3")));
		((ViewPager) images.findViewById(R.id.images_view_pager)).setCurrentItem(2);
		assertTrue(Screens.texts(images.getWindow().getDecorView()).contains("3/"));

		// a long press on the picture offers 保存到手机 and 分享
		ImageView page = (ImageView) images.findViewById(R.id.image);
		TestServer.waitFor(() -> page.getDrawable() != null);
		longPress(page);
		// The title of the save dialog is its save entry.
		HGSaveDlg.getDlgView(images).findViewById(R.id.title).performClick();
		TestServer.waitFor(() -> images.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));

		longPress(page);
		HGSaveDlg.getDlgView(images).findViewById(R.id.share).performClick();
		// The share entry opens a popup window, the latest one the application has shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Screens.tapText(popup.getContentView(), "更多", false);
		// 更多 starts a chooser that wraps the send intent, whose stream must be a file that exists.
		Intent chooser = Screens.nextStarted();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
		// Picking 更多 also closes the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void savingAPictureOfThePhoneLeavesThatFileAsItWas() throws Exception {
		// One photo is put on the phone, and its path is the only picture of the screen built
		// below.
		File photo = new File(Gallery.put(1)[0]);
		byte[] before = Files.readAllBytes(photo.toPath());
		AppModel.TopicResult topic = new AppModel.TopicResult();
		topic.mAuthor = new AppListItem.Author();
		topic.mAuthor.mName = "ivy";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicImagesActivity.class)
				.putExtra("topic", topic).putExtra("articleimages", new ArrayList<>(Arrays.asList(photo.getPath())));
		TopicImagesActivity images = Robolectric.buildActivity(TopicImagesActivity.class, intent).setup().get();
		ImageView page = (ImageView) images.findViewById(R.id.image);
		TestServer.waitFor(() -> page.getDrawable() != null);
		longPress(page);
		HGSaveDlg.getDlgView(images).findViewById(R.id.title).performClick();
		TestServer.waitFor(() -> images.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
		// The photo itself must be unchanged, while the copy saved under 派代随身 with the same name
		// differs from it.
		assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
		File saved = new File(Environment.getExternalStorageDirectory() + "/派代随身/", photo.getName());
		assertFalse(Arrays.equals(before, Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void aVoteIsCastFromTheFavourites() throws Exception {
		FavoriteActivity fav = openFavorites();
		ListView list = (ListView) fav.findViewById(R.id.listview);
		Screens.tapText(list, "番茄", false);
		// The vote's progress bar becomes visible once the vote is accepted.
		TestServer.waitFor(() -> list.findViewWithTag("907survey_progressbar_1").getVisibility() == View.VISIBLE);
		// The server reports ivy's vote on topic 907 as cast.
		assertEquals(1, TopicPages.ask("/pdss/topic", "token", TopicPages.token("ivy", "ivy12345"), "topicid", "907",
				"topictype", "9").getJSONObject("topic").getJSONObject("vote").getInt("voted"));
	}

	@Test
	public void aPictureOfATopicPageIsSharedWithTheTopic() {
		Topic8Activity topic = TopicActionsTest.openTopic("jack", "jack1234", 905);
		// The picture's URL is built from the server's base URL, the same URL the wait below looks
		// up in the disc cache.
		String url = TestServer.start().baseUrl() + "/img/t905_b.png";
		TestServer.waitFor(() -> topic.imageLoader.getDiscCache().get(url).exists());
		// Opens the full-screen pictures through the topic page's photoBrowser call, with this
		// single picture.
		TopicActionsTest.page(topic, "photoBrowser", new String[] {url}, 1);
		TopicImagesActivity images = Screens.follow(TopicImagesActivity.class);
		ImageView page = (ImageView) images.findViewById(R.id.image);
		TestServer.waitFor(() -> page.getDrawable() != null);
		longPress(page);
		HGSaveDlg.getDlgView(images).findViewById(R.id.share).performClick();
		// A picture opened from a topic page offers the share popup too.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
