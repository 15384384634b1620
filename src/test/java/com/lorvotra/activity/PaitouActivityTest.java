/*
 * One Robolectric test against TestServer that logs in, opens the profile screen from the avatar
 * on the me tab and checks it against server data. From that profile it opens the dynamic list and
 * the circle list, each as its own screen, and waits for texts that each of them must show.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's profile, opened from the avatar on the me tab, with its activity and circles. */
@RunWith(RobolectricTestRunner.class)
public class PaitouActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void avatarOnTheMeTabOpensTheProfileFromTheServer() {
		Screens.logIn("tester", "secret123");
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_me).performClick();
		// Waiting for a text of the loaded profile keeps the avatar tap from running ahead of the
		// me tab's data.
		Screens.waitForText(main.getWindow().getDecorView(), "移动开发");
		main.findViewById(R.id.avatar).performClick();

		PaitouActivity profile = Screens.follow(PaitouActivity.class);
		Screens.waitForText(profile.getWindow().getDecorView(), "认真写代码");
		Screens.waitForText(profile.getWindow().getDecorView(), "示例科技");
		// On the caller's own profile, the bottom bar is GONE.
		assertEquals(View.GONE, profile.findViewById(R.id.ll_bottom).getVisibility());

		profile.findViewById(R.id.ll_dynamic).performClick();
		DynamicListActivity dynamic = Screens.follow(DynamicListActivity.class);
		Screens.waitForText(dynamic.getWindow().getDecorView(), "大家平时用什么工具做接口联调？");
		Screens.waitForText(dynamic.getWindow().getDecorView(), "收藏了，内存那部分很实用");
		profile.findViewById(R.id.ll_circles).performClick();
		CircleListActivity circles = Screens.follow(CircleListActivity.class);
		Screens.waitForText(circles.getWindow().getDecorView(), "产品经理圈");
	}
}
