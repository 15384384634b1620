package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

/** A circle's topic lists, opened from the circle tab. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicsTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static MainActivity circleTab() {
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.waitForText(main.getWindow().getDecorView(), "程序员圈");
		return main;
	}

	@Test
	public void circleRowOpensItsTopicLists() {
		MainActivity main = circleTab();
		Screens.tapText(main.findViewById(R.id.listview), "程序员圈", false);

		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "移动端性能优化清单");
		Screens.waitForText(topics.getWindow().getDecorView(), "接口联调");
	}

	@Test
	public void shareOfACircleGoesOutWithItsNameAndLink() {
		MainActivity main = circleTab();
		Screens.tapText(main.findViewById(R.id.listview), "程序员圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		Screens.waitForText(topics.getWindow().getDecorView(), "3主题");
		topics.findViewById(R.id.ll_share).performClick();
		Screens.follow(PopShareTopicList.class);

		PopShareActivity sheet = Screens.follow(PopShareActivity.class);
		int before = UMServiceFactory.getShares().size();
		sheet.findViewById(R.id.weixin_btn).performClick();
		TestServer.waitFor(() -> UMServiceFactory.getShares().size() > before);
		List<UMServiceFactory.Share> shares = UMServiceFactory.getShares();
		UMServiceFactory.Share share = shares.get(shares.size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
		assertEquals("程序员圈", share.title);
		assertTrue(share.link, share.link.endsWith("board.php?id=1&uid=1"));
		assertTrue(share.image, share.image.contains("/img/board_1"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
