/*
 * Shows a settings screen with a night-mode switch, an update check, an about link and logout.
 * onCreate runs findView, which wires the listeners and sets the switch from the application-wide
 * isNightMode flag, then initView, which fills in the version label, the new-version marker and
 * the title bar. checkUpdate queries the Umeng update agent. Its status callback stores
 * "has_new_version" in shared preferences and broadcasts one of two actions, keeping the marker
 * that initView reads up to date. Logout asks for confirmation, then starts the login screen and
 * finishes all activities through AppManager.
 */
package com.lorvotra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.AppManager;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.Log;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.SlideSwitch;
import com.lorvotra.widget.TitleBarView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity implements View.OnClickListener  {
	
	public static final String TAG = "SettingActivity";
	
	private Context mContext;
	private TitleBarView mTitleBarView;
	private View logout;
	private View about;
	private TextView mTvVersionnNumber;
	/**
	 * Avatar and name received in the launching intent, handed on to LoginActivity on logout.
	 */
	private String mLoainAvatar;
	private String mLoainName;
	private View evalute;
	private View newFlag;
	private boolean cacheNewFlag;
	private SlideSwitch mSwitchButton;
	/**
	 * Gates the update item click. It starts true and is only ever set to true, so every tap runs
	 * a check.
	 */
	private boolean checkUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "SettingActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		findView();
		initView();
	}
	
	public void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		evalute = findViewById(R.id.updata_item);
		mSwitchButton = (SlideSwitch) findViewById(R.id.switch_button);
		about = findViewById(R.id.about_item);
		logout = findViewById(R.id.logout_item);
		evalute.setOnClickListener(this);
		about.setOnClickListener(this);
		logout.setOnClickListener(this);
		// The switch mirrors the current global flag when the screen opens. Toggling it writes the
		// flag straight back to the application instance.
		if (LorvotraApplication.getInstance().isNightMode) {
			mSwitchButton.setState(true);
		} else {
			mSwitchButton.setState(false);
		}
		
		mSwitchButton.setSlideListener(new SlideSwitch.SlideListener() {
			
			// 打开事件
			@Override
			public void open() {
				// Opening and closing send the same event name, so the two directions differ only
				// in the flag value written.
				UmengAgent.onEvent(mContext, "setting_set_night");
				LorvotraApplication.getInstance().isNightMode = true;
				Log.e(TAG, LorvotraApplication.getInstance().isNightMode + "-----OPEN");
			}
			// 关闭事件
			@Override
			public void close() {
				UmengAgent.onEvent(mContext, "setting_set_night");
				LorvotraApplication.getInstance().isNightMode = false;
				Log.e(TAG, LorvotraApplication.getInstance().isNightMode + "-----close");
			}
		});

	}
	public void initView() {
		Intent intent = getIntent();
		mLoainAvatar = intent.getStringExtra("loginAvatar");
		mLoainName = intent.getStringExtra("loginName");
		
		mTvVersionnNumber = (TextView) findViewById(R.id.text_version_number);
		// The label is the version name prefixed with "v". For example, version name "1.2" is
		// shown as "v1.2".
		mTvVersionnNumber.setText("v" +DevicesUtils.getVersionName(mContext));
		mTvVersionnNumber.setVisibility(View.VISIBLE);
		
		// Defaults to false when no check has stored a value yet. checkUpdate rewrites it after
		// each answered query.
		cacheNewFlag = SharedPreferencesUtil.getValue(this, "has_new_version", false);
		
		newFlag = findViewById(R.id.new_flag);
		if (cacheNewFlag) {
			newFlag.setVisibility(View.VISIBLE);
		} else {
			newFlag.setVisibility(View.GONE);
		}
		
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.settings);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_item:
			if (checkUpdate) {
				checkUpdate();
			}
			break;
		case R.id.about_item:
			Intent intent = new Intent();
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.logout_item:
			UmengAgent.onEvent(mContext, "logout");
			// The message embeds the logged-in user's name, read from getUserLoginResult.
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage(
							"确定注销账号"
									+ LorvotraApplication.getInstance()
											.getUserLoginResult().mName + "?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The login screen is started with isFromSetting set to true.
									// finishAllActivity then closes the stacked activities after
									// it is launched.
									LorvotraApplication.getInstance()
											.doUserLogout();
									Intent intent = new Intent();
									intent.setClass(SettingActivity.this,
											LoginActivity.class);
									intent.putExtra("loginAvatar", mLoainAvatar);
									intent.putExtra("loginName", mLoainName);
									intent.putExtra("isFromSetting", true);
									startActivity(intent);
									dialog.dismiss();
									AppManager.getAppManager().finishAllActivity();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		default:
			break;
		}

	}
	
	public void checkUpdate() {
		UmengUpdateAgent.update(mContext);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With the automatic popup off, the update dialog appears only through showUpdateDialog in
		// the status-0 branch.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 means an update exists, 1 means none and 3 means a timeout. Any other
				// status is ignored with no message.
				switch (updateStatus) {
				case 0: // has update
					SharedPreferencesUtil.putValue(SettingActivity.this.mContext, "has_new_version", true);
					SettingActivity.this.mContext.sendBroadcast(new Intent("com.lorvotra.action.HASNEWVERSION"));
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					checkUpdate = true;
					
					break;
				case 1: // has no update
					SharedPreferencesUtil.putValue(SettingActivity.this.mContext, "has_new_version", false);
					SettingActivity.this.mContext.sendBroadcast(new Intent("com.lorvotra.action.NOHASNEWVERSION"));
					Toast.makeText(mContext, mContext.getString(R.string.no_update), Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, mContext.getString(R.string.e_network), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first, non-repeated Back press closes the screen with the slide transition. The
		// method returns false for every key, leaving the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			UiUtils.rightIn(mContext);
		}
		return false;
	}
	
}
