/*
 * Builds the four tab fragments on each creation, adds them all hidden to main_content in one
 * transaction, and then shows one at a time through showTab, which keeps mCurrent and the selected
 * tab button in step. Push extras on the starting intent or a new intent pick a tab or open the
 * notice list. On each resume the unread counts are requested; onSuccess stores them in the
 * application object, broadcasts the notice count and sets or hides the notify badge. The client
 * engine's tasks for this screen are cancelled in onDestroy.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorvotra.AppManager;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.fragment.TabCircleFragment;
import com.lorvotra.fragment.TabFindFragment;
import com.lorvotra.fragment.TabMeFragment;
import com.lorvotra.fragment.TabNotifyFragment;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.util.UmengAgent;

import org.json.JSONException;

/**
 * Main screen: the four tabs circle, find, notify and me. Tapping the current tab again
 * refreshes it. Each time the screen shows, the unread counts are asked for (action 37): the
 * notice count is broadcast to the circle tab and the private-message count badges the notify
 * tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, IRequestDataPacketCallback {
	public static final String TAG = "MainActivity";
	public static final String ACTION_NOTIFY_CNT_CHANGED = "com.lorvotra.action.NOTIFY_CNT_CHANGED";

	private ClientEngine mClientEngine;
	private TabCircleFragment mTabCircle;
	private TabFindFragment mTabFind;
	private TabNotifyFragment mTabNotify;
	private TabMeFragment mTabMe;
	private Fragment[] mTabs;
	private View[] mTabButtons;
	private TextView mPmBadge;
	/**
	 * Index into mTabs and mTabButtons of the shown tab; -1 before the first showTab, so nothing
	 * is hidden that first time.
	 */
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are made anew below, with this screen as their context: the saved ones are not
		// restored beside them.
		if (savedInstanceState != null) {
			// This has to happen before super.onCreate, which is where saved fragments would be
			// restored.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		mClientEngine = ClientEngine.getInstance(this);

		mTabCircle = new TabCircleFragment(this);
		mTabFind = new TabFindFragment(this);
		mTabNotify = new TabNotifyFragment(this);
		mTabMe = new TabMeFragment(this);
		mTabs = new Fragment[] { mTabCircle, mTabFind, mTabNotify, mTabMe };
		mTabButtons = new View[] { findViewById(R.id.tab_circle), findViewById(R.id.tab_find),
				findViewById(R.id.tab_notify), findViewById(R.id.tab_me) };
		mPmBadge = (TextView) findViewById(R.id.tab_notify_badge);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Each tab is added and hidden in the same transaction, so none is visible until
		// showTab(0) shows the circle tab.
		for (Fragment tab : mTabs) {
			transaction.add(R.id.main_content, tab);
			transaction.hide(tab);
		}
		transaction.commit();
		for (View button : mTabButtons) {
			button.setOnClickListener(this);
		}
		showTab(0);
		// onPush may call showTab(2) right after showTab(0), so a private-message push opens on
		// the notify tab.
		onPush(getIntent());

		// The chat token is needed before any private chat can open.
		if (LorvotraApplication.getInstance().isLogged()) {
			LorvotraApplication.getInstance().startGetRongCloudToken();
		}
		UmengAgent.checkUpdate(this, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onPush(intent);
	}

	/** A private-message push shows the notify tab, a remind push the notice list. */
	private void onPush(Intent intent) {
		String type = intent.getStringExtra("type");
		if ("pm".equals(type)) {
			showTab(2);
		} else if ("remind".equals(type)) {
			startActivity(new Intent(this, NoticeListActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestNoread();
	}

	private void requestNoread() {
		AppModel.UserLoginResult user = LorvotraApplication.getInstance().getUserLoginResult();
		// A logged-out user, or a missing login result, sends nothing and leaves the badge as it
		// is.
		if (!LorvotraApplication.getInstance().isLogged() || user == null) {
			return;
		}
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 37;
		packet.object = AppModelBuilder.buildNoread(user.mToken);
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabButtons.length; i++) {
			if (mTabButtons[i] == v) {
				// Tapping the tab already shown refreshes it; refreshTab only acts for the circle
				// tab (0) and the notify tab (2).
				if (i == mCurrent) {
					refreshTab(i);
				} else {
					showTab(i);
				}
			}
		}
	}

	private void refreshTab(int index) {
		if (index == 0) {
			mTabCircle.onRefreshing(1);
		} else if (index == 2) {
			mTabNotify.onRefreshing(1);
		}
	}

	private void showTab(int index) {
		// A repeat call for the shown tab returns here, so it neither commits a transaction nor
		// changes the buttons.
		if (index == mCurrent) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0) {
			transaction.hide(mTabs[mCurrent]);
			mTabButtons[mCurrent].setSelected(false);
		}
		transaction.show(mTabs[index]);
		transaction.commit();
		mTabButtons[index].setSelected(true);
		mCurrent = index;
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		// Only the answer to action 37 with errCode 0 is handled; any other response leaves the
		// stored counts and the badge as they were.
		if (requestAction != 37 || dataPacket.errCode != 0) {
			return;
		}
		AppModel.NoreadResult noread = new AppModel.NoreadResult();
		try {
			noread.parseJson(dataPacket.data);
		} catch (JSONException e) {
			Log.e(TAG, "noread: " + e);
			return;
		}
		LorvotraApplication.getInstance().setPmCnt(noread.mNoreadPm);
		LorvotraApplication.getInstance().setNoticeCnt(noread.mNoread);
		Intent intent = new Intent(ACTION_NOTIFY_CNT_CHANGED);
		intent.putExtra("notice_cnt", noread.mNoread);
		sendBroadcast(intent);
		// With mNoreadPm 3 the badge reads "3"; with 0 it is hidden rather than showing "0".
		if (noread.mNoreadPm > 0) {
			mPmBadge.setText(String.valueOf(noread.mNoreadPm));
			mPmBadge.setVisibility(View.VISIBLE);
		} else {
			mPmBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		Log.e(TAG, "action " + requestAction + " failed: " + content);
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		Log.e(TAG, "action " + requestAction + " unreadable: " + content);
	}

	@Override
	public void onBackPressed() {
		UmengAgent.onKillProcess(this);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cancels the client engine's tasks for this screen before the screen goes.
		mClientEngine.cancelTask(this);
		super.onDestroy();
	}
}
