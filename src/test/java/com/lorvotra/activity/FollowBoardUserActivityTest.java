package com.lorvotra.activity;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.model.AppModel;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A circle's active users, with the hometown and city filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FollowBoardUserActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** From the main screen's circle tab, the active users of 安卓开发圈 through its follower count. */
	private static FollowBoardUserActivity activeUsers() {
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.tapText(main.findViewById(R.id.listview), "安卓开发圈", false);
		TopicsFragmentActivity topics = Screens.follow(TopicsFragmentActivity.class);
		View page = topics.getWindow().getDecorView();
		Screens.waitForText(page, "安卓笔记");
		page.findViewById(R.id.tv_follow_num).performClick();
		// The notice that the location will be read comes first.
		Screens.tapText(page, "确定", false);
		FollowBoardUserActivity users = Screens.follow(FollowBoardUserActivity.class);
		Screens.waitForText(users.findViewById(R.id.listview), "kate");
		return users;
	}

	@Test
	public void followerCountOpensTheActiveUsersFilteredByHometownAndCity() {
		// nick, from 湖北 武汉, lives in 广东 广州.
		Screens.logIn("nick", "nick1234");
		FollowBoardUserActivity users = activeUsers();
		View list = users.findViewById(R.id.listview);
		Screens.waitForText(list, "mia");
		// nick has a hometown, so no notice asks him to complete it.
		assertFalse(Screens.shows(users.getWindow().getDecorView(), "资料完善"));

		users.findViewById(R.id.more).performClick();
		users.findViewById(R.id.folks).performClick();
		Screens.waitForText(list, "leo");
		TestServer.waitFor(() -> !Screens.shows(list, "kate"));

		users.findViewById(R.id.more).performClick();
		users.findViewById(R.id.city).performClick();
		Screens.waitForText(list, "olga");
		Screens.waitForText(list, "kate");
		assertFalse(Screens.shows(list, "leo"));
		assertFalse(Screens.shows(list, "mia"));
	}

	/** The app as it starts for leo, logged in earlier, where the location stand-in puts him in 深圳. */
	public static class LeoInShenzhen extends LorvotraApplication {
		@Override
		public void onCreate() {
			// The fix is asked for in onCreate and delivered once the main looper runs, when the
			// user below is already restored.
			System.setProperty("lorvotra.stub.location", "22.54,114.06,广东省,深圳市");
			super.onCreate();
			try (InputStream in = new URL(System.getProperty("lorvotra.server")
					+ "/pdss/account/login?account=leo&passwd=leo12345").openStream()) {
				AppModel.UserLoginResult leo = new AppModel.UserLoginResult();
				leo.parseJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
				AppModel.UserLoginResult.save(this, leo);
				saveUserInfo(this, leo);
				setUserLoginResult(leo);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	@Config(application = LeoInShenzhen.class)
	public void cityFilterTakesTheCityFromTheLocationTheStartReports() {
		try {
			Robolectric.buildActivity(MainWelcomeActivity.class).setup();
			FollowBoardUserActivity users = activeUsers();
			View list = users.findViewById(R.id.listview);

			users.findViewById(R.id.more).performClick();
			users.findViewById(R.id.city).performClick();
			// mia lives in 广东 深圳; kate and olga in 广东 广州.
			TestServer.waitFor(() -> !Screens.shows(list, "kate"));
			Screens.waitForText(list, "mia");
		} finally {
			System.clearProperty("lorvotra.stub.location");
		}
	}
}
