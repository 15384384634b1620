package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.TopicPages;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.widget.TitleBarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Registering by phone and SMS code, from the login entry to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void phoneCodeNameTradeJobAndCirclesEndLoggedIn() {
		LorvotraApplication.getInstance().doUserLogout();
		LoginorRegisterActivity entry = Robolectric.buildActivity(LoginorRegisterActivity.class).setup().get();
		entry.findViewById(R.id.btn_go_register).performClick();

		// Phone and SMS code: the stand-in's code is the phone's last four digits.
		RegisterActivity phone = Screens.follow(RegisterActivity.class);
		((EditText) phone.findViewById(R.id.et_phoneNumber)).setText("13912345678");
		Button send = (Button) phone.findViewById(R.id.get_mms_code);
		send.performClick();
		TestServer.waitFor(() -> send.getText().toString().startsWith("已发送"));
		((EditText) phone.findViewById(R.id.input_code)).setText("5678");

		RegisterInfoActivity info = Screens.follow(RegisterInfoActivity.class);
		((EditText) info.findViewById(R.id.et_username)).setText("newbie");
		((EditText) info.findViewById(R.id.et_pwd)).setText("newpass88");
		info.findViewById(R.id.register_complete).performClick();

		// Trade: the first sub-trade of the first trade; job: the first job of that trade.
		RegisterJobAndTrade jobAndTrade = Screens.follow(RegisterJobAndTrade.class);
		jobAndTrade.findViewById(R.id.rl_trade).performClick();
		EditTradeActivity trades = Screens.follow(EditTradeActivity.class);
		ListView tradeList = (ListView) trades.findViewById(R.id.listview);
		TestServer.waitFor(() -> tradeList.getChildCount() > 0);
		tapFirst((AdapterView<?>) tradeList.getChildAt(0).findViewById(R.id.gv_jobs_ar));
		giveResult(jobAndTrade, trades);
		assertEquals("软件", ((TextView) jobAndTrade.findViewById(R.id.tv_tradeedit)).getText().toString());

		jobAndTrade.findViewById(R.id.rl_job).performClick();
		EditJobsActivity jobs = Screens.follow(EditJobsActivity.class);
		tapFirst((AdapterView<?>) jobs.findViewById(R.id.gv_jobs_ar));
		giveResult(jobAndTrade, jobs);
		assertEquals("工程师", ((TextView) jobAndTrade.findViewById(R.id.tv_jobedit)).getText().toString());
		jobAndTrade.findViewById(R.id.register_complete).performClick();

		// Circles: join the first one offered, then all the others.
		RegisterAddCircle circles = Screens.follow(RegisterAddCircle.class);
		ListView circleList = (ListView) circles.findViewById(R.id.listview);
		TestServer.waitFor(() -> circleList.getChildCount() > 0 && circles.findViewById(R.id.content_view).isShown());
		int offered = circleList.getAdapter().getCount();
		circleList.getChildAt(0).findViewById(R.id.image_add_circle).performClick();
		TestServer.waitFor(() -> circleList.getAdapter().getCount() == offered - 1);
		((TitleBarView) circles.findViewById(R.id.title_bar)).getTitleRight().performClick();

		MainActivity main = Screens.follow(MainActivity.class);
		AppModel.UserLoginResult user = LorvotraApplication.getInstance().getUserLoginResult();
		assertEquals("newbie", user.mName);
		assertEquals("软件", user.mTradeName);
		assertTrue(user.mToken.startsWith(user.mUid + "@"));
		// The circle tab lists the circle joined alone, then those joined all at once.
		ListView circleTab = (ListView) main.findViewById(R.id.listview);
		TopicPages.row(circleTab, o -> o instanceof AppListItem.BoardListItem && "程序员圈".equals(((AppListItem.BoardListItem) o).mName));
		TopicPages.row(circleTab, o -> o instanceof AppListItem.BoardListItem && "产品经理圈".equals(((AppListItem.BoardListItem) o).mName));

		// The server knows the new account.
		LorvotraApplication.getInstance().doUserLogout();
		Screens.logIn("newbie", "newpass88");
		Screens.follow(MainActivity.class);
		assertEquals("newbie", LorvotraApplication.getInstance().getUserLoginResult().mName);
	}

	@Test
	public void theAddedDialogClosesWithTheCirclesScreenAfterJoiningAll() {
		Screens.logIn("tester", "secret123");
		Screens.follow(MainActivity.class);
		ActivityController<RegisterAddCircle> controller = Robolectric.buildActivity(RegisterAddCircle.class,
				new Intent().putExtra("tradeid", 111)).setup();
		RegisterAddCircle circles = controller.get();
		try {
			TestServer.waitFor(() -> circles.findViewById(R.id.content_view).isShown());
			((TitleBarView) circles.findViewById(R.id.title_bar)).getTitleRight().performClick();
			// The screen is gone at once, before the dialog's own timer would close it.
			TestServer.waitFor(circles::isFinishing);
			controller.pause().stop().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// tester joined circles: a fresh server brings the seed back.
			TestServer.stop();
			TestServer.start();
		}
	}

	/** Taps the first cell of a grid once it is filled. */
	static void tapFirst(AdapterView<?> grid) {
		TestServer.waitFor(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
	}

	/** Hands the result a picker finished with back to the screen that started it. */
	static void giveResult(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}
}
