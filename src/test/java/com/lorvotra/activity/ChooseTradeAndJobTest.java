/*
 * Logs in as a user without a trade or job and follows the check screen that login opens. It picks
 * a trade through three nested picker screens and then a job. Each picker's result is handed back
 * with giveResult, innermost first. After completing, it checks that MainActivity comes up with
 * the chosen names on the login result. A second login must then open MainActivity directly.
 */
package com.lorvotra.activity;

import static com.lorvotra.activity.RegisterByPhoneTest.giveResult;
import static com.lorvotra.activity.RegisterByPhoneTest.tapFirst;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;
import com.lorvotra.model.AppModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user with no trade or job chooses them after logging in. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTradeAndJobTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void tradeThroughMoreAndJobAreKeptAndTheNextLogInGoesStraightToMain() {
		LorvotraApplication.getInstance().doUserLogout();
		Screens.logIn("erin", "erin1234");
		UserCheackTradeOrJobActivity check = Screens.follow(UserCheackTradeOrJobActivity.class);

		// Trade: 互联网's "更多", then 软件, then its first sub-trade.
		check.findViewById(R.id.rl_trade).performClick();
		EditTradeActivity trades = Screens.follow(EditTradeActivity.class);
		ListView tradeList = (ListView) trades.findViewById(R.id.listview);
		// The list fills only after the server replies, so the test waits for rows to be laid out.
		TestServer.waitFor(() -> tradeList.getChildCount() > 0);
		AdapterView<?> cells = (AdapterView<?>) tradeList.getChildAt(0).findViewById(R.id.gv_jobs_ar);
		TestServer.waitFor(() -> cells.getChildCount() > 0);
		// The last cell of the first row is "更多". For example, with 8 cells it is position 7.
		int more = cells.getCount() - 1;
		cells.performItemClick(cells.getChildAt(more), more, cells.getItemIdAtPosition(more));
		EditSubTradeActivity subTrades = Screens.follow(EditSubTradeActivity.class);
		tapFirst((AdapterView<?>) subTrades.findViewById(R.id.gv_jobs_ar));
		EditSubsubTradeActivity subsubTrades = Screens.follow(EditSubsubTradeActivity.class);
		tapFirst((AdapterView<?>) subsubTrades.findViewById(R.id.gv_jobs_ar));
		// Results go back from the innermost screen outward, as the screens would finish: sub-sub
		// to sub, sub to trades, trades to the check screen.
		giveResult(subTrades, subsubTrades);
		giveResult(trades, subTrades);
		giveResult(check, trades);
		// The shown trade joins the sub-trade and its sub-sub-trade with a space.
		assertEquals("软件 移动开发", ((TextView) check.findViewById(R.id.tv_tradeedit)).getText().toString());

		check.findViewById(R.id.rl_job).performClick();
		EditJobsActivity jobs = Screens.follow(EditJobsActivity.class);
		tapFirst((AdapterView<?>) jobs.findViewById(R.id.gv_jobs_ar));
		giveResult(check, jobs);
		// Completing is accepted now that both a trade and a job are set.
		check.findViewById(R.id.register_complete).performClick();

		Screens.follow(MainActivity.class);
		// The kept login result must already hold the names chosen on the pickers.
		AppModel.UserLoginResult user = LorvotraApplication.getInstance().getUserLoginResult();
		assertEquals("软件 移动开发", user.mTradeName);
		assertEquals("工程师", user.mJobName);

		LorvotraApplication.getInstance().doUserLogout();
		Screens.logIn("erin", "erin1234");
		Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent that was taken off the queue. The
		// login reply arrives asynchronously, so the test waits for it.
		TestServer.waitFor(() -> (next[0] = Screens.nextStarted()) != null);
		// Unlike the first login, which led to UserCheackTradeOrJobActivity, the first screen
		// started now must be MainActivity.
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
