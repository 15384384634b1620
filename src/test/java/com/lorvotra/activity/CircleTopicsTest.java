/*
 * Tests of a circle's topic lists, opened from tester's circle tab through
 * CirclesTest.circleTab(). They cover the latest and best tabs, sharing a circle, paging to the
 * last page and a list cached for when the server is down. page() finds the shown view of a tab's
 * fragment. The share test reads the shares recorded by UMServiceFactory. The paging test stops
 * the server and restarts it in finally, so later tests again have a server.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lorvotra.R;
import com.lorvotra.fragment.AutoFragment;
import com.lorvotra.model.AppListItem;
import com.lorvotra.fragment.JinghuaFragment;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;
import java.util.List;

/** A circle's topic lists, opened from the circle tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CircleTopicsTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void circleRowOpensItsTopicLists() {
		MainActivity main = CirclesTest.circleTab();
		Screens.tapText(main.findViewById(R.id.listview), "程序员圈", false);

		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "移动端性能优化清单");
		Screens.waitForText(topics.getWindow().getDecorView(), "接口联调");
	}

	@Test
	public void shareOfACircleGoesOutWithItsNameAndLink() {
		MainActivity main = CirclesTest.circleTab();
		Screens.tapText(main.findViewById(R.id.listview), "程序员圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		// The topic count in the header shows that the circle's data, which the share needs, has
		// arrived.
		Screens.waitForText(topics.getWindow().getDecorView(), "3主题");
		topics.findViewById(R.id.ll_share).performClick();
		// Sharing goes through PopShareTopicList first, which opens the PopShareActivity sheet.
		Screens.follow(PopShareTopicList.class);

		PopShareActivity sheet = Screens.follow(PopShareActivity.class);
		// The size before the tap makes the wait below wait for exactly the share this tap adds,
		// the last in the list.
		int before = UMServiceFactory.getShares().size();
		sheet.findViewById(R.id.weixin_btn).performClick();
		TestServer.waitFor(() -> UMServiceFactory.getShares().size() > before);
		List<UMServiceFactory.Share> shares = UMServiceFactory.getShares();
		UMServiceFactory.Share share = shares.get(shares.size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
		assertEquals("程序员圈", share.title);
		// The link must carry board id 1 and uid 1; the link text is the assertion's message when
		// it fails.
		assertTrue(share.link, share.link.endsWith("board.php?id=1&uid=1"));
		assertTrue(share.image, share.image.contains("/img/board_1"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private static View page(TopicsFragmentActivity topics, Class<? extends Fragment> tab) {
		for (Fragment f : topics.getSupportFragmentManager().getFragments()) {
			// Fragments whose view does not exist yet are skipped; the first instance of the tab
			// with a view wins.
			if (tab.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + tab.getSimpleName());
	}

	@Test
	public void bestTabListsOnlyTheBestTopics() {
		MainActivity main = CirclesTest.circleTab();
		Screens.tapText(main.findViewById(R.id.listview), "程序员圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "干货");
		((ViewPager) topics.findViewById(R.id.pager)).setCurrentItem(2);
		TestServer.waitFor(() -> Screens.shows(page(topics, JinghuaFragment.class), "移动端性能优化清单"));
		// The best tab must leave out topics that are not among the best, not only include the
		// best ones.
		assertFalse(Screens.shows(page(topics, JinghuaFragment.class), "接口联调"));
	}

	@Test
	public void pagingStopsAfterTheLastPageAndTheListIsCachedForWhenTheServerIsDown() {
		CirclesTest.circleTab().findViewById(R.id.footer).performClick();
		AddMoreCirlceActivity more = Screens.follow(AddMoreCirlceActivity.class);
		Screens.tapText(more.getWindow().getDecorView(), "安卓开发圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		// The pinned topic comes first although it is the oldest.
		TestServer.waitFor(() -> Screens.shows(page(topics, AutoFragment.class), "安卓笔记第22篇"));
		ListView list = page(topics, AutoFragment.class).findViewById(R.id.listview);
		View loadFull = list.findViewById(R.id.loadFull);
		// At most three more pages are asked for; each loop stops early once loadFull shows there
		// is nothing more.
		for (int i = 0; i < 3 && loadFull.getVisibility() != View.VISIBLE; i++) {
			// Taken inside the loop, so each wait compares with the count before its own click.
			int count = list.getCount();
			((View) loadFull.getParent()).performClick();
			// Ends when a page has been appended or the list reports it is full.
			TestServer.waitFor(() -> list.getCount() != count || loadFull.getVisibility() == View.VISIBLE);
		}
		assertEquals(View.VISIBLE, loadFull.getVisibility());
		List<String> summaries = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Only real topic rows, with an id above 0, are counted.
			if (item instanceof AppListItem.TopicsListItem && ((AppListItem.TopicsListItem) item).mTopicsId > 0) {
				summaries.add(((AppListItem.TopicsListItem) item).mSummary);
			}
		}
		// 22 topics in all after the last page, with no page repeated or lost.
		assertEquals(22, summaries.size());
		assertEquals("安卓笔记第21篇", summaries.get(21));

		// With the server stopped, the reopened circle can only show its topics from what the
		// earlier visit cached; finally restarts the server even when the wait fails.
		TestServer.stop();
		try {
			topics.finish();
			Screens.tapText(more.getWindow().getDecorView(), "安卓开发圈", false);
			TopicsFragmentActivity offline = Screens.follow(TopicsFragmentActivity.class);
			TestServer.waitFor(() -> Screens.shows(page(offline, AutoFragment.class), "安卓笔记第22篇"));
		} finally {
			TestServer.start();
		}
	}
}
