package com.lorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.xm.push.CustomMessageReceiver;

/**
 * Launcher: a logged-in user goes on to the main screen, anyone else to the login or register
 * entry. While login or registration runs, this screen waits in the back stack until the
 * finish-welcome broadcast closes it. Push clicks arrive here too: a topic opens its detail
 * screen, which leads back to the main screen.
 */
public class MainWelcomeActivity extends BaseActivity {
	public static final String ACTION_FINISH = "com.lorvotra.finish.guide.welcome.activity.action";
	public static final String ACTION_PUSH_BACK_TO_MAIN = "com.lorvotra.from.mipush.back.to.main.action";

	private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_welcome);
		registerReceiver(mFinishReceiver, new IntentFilter(ACTION_FINISH));
		route(getIntent());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the login entry leaves the app.
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

	private void route(Intent push) {
		if (!LorvotraApplication.getInstance().isLogged()) {
			startActivity(new Intent(this, LoginorRegisterActivity.class));
			return;
		}
		String type = push.getStringExtra("type");
		AppModel.TopicResult topic = (AppModel.TopicResult) push.getSerializableExtra("topic");
		if (CustomMessageReceiver.TOPIC_MSG.equals(push.getAction()) && "topic".equals(type) && topic != null) {
			Intent intent = new Intent(this, topic.mType == 9 ? TopicVoteActivity.class
					: (topic.mType == 8 || topic.mType == 11) ? Topic8Activity.class : TopicActivity.class);
			intent.setAction(ACTION_PUSH_BACK_TO_MAIN);
			intent.putExtra("topic", topic);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		finish();
	}
}
