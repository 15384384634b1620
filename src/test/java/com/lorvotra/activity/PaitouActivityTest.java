package com.lorvotra.activity;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's profile, opened from the avatar on the me tab. */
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
		Screens.waitForText(main.getWindow().getDecorView(), "移动开发");
		main.findViewById(R.id.avatar).performClick();

		PaitouActivity profile = Screens.follow(PaitouActivity.class);
		Screens.waitForText(profile.getWindow().getDecorView(), "认真写代码");
		Screens.waitForText(profile.getWindow().getDecorView(), "示例科技");
	}
}
