/*
 * After registration, collects a trade and a job from two picker screens and submits them with the
 * token it was launched with. On success it stores the returned user info and opens MainActivity.
 * Each row launches a picker for a result: request code 3 is the trade picker and 2 is the job
 * picker. onActivityResult fills the two text views, and the button runs updateTradeJob, which
 * checks both and sends request action 87 with this activity as the callback. The callbacks then
 * dismiss the shared progress dialog mPDialog after a short timer and show any message; onDestroy
 * dismisses it too and cancels the engine's tasks.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.HGPaitouDlg;
import com.lorvotra.widget.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 验证注册后根据需求是否要填写行业或职能
 */
public class UserCheackTradeOrJobActivity extends BaseActivity implements
		View.OnClickListener, IRequestDataPacketCallback {
	private final static String TAG = "UserCheackTradeOrJobActivity";
	private TitleBarView mTitleBarView;
	private Button next;
	private ClientEngine mClientEngine;
	private TextView job, trade;
	/**
	 * Read from the "token" extra and sent as the first field of the update request; null if the
	 * caller did not supply it.
	 */
	private String mToken;
	private View mRljob,mRltrade;
	/**
	 * Last trade returned by the trade picker; its id must be positive before the job picker
	 * opens, and it is sent with the update.
	 */
	private AppListItem.TradesListItem mTrade;
	/**
	 * Non-cancelable progress dialog created on each submit and dismissed by whichever callback
	 * finishes the request.
	 */
	private CustomDialog mPDialog;
	private HGPaitouDlg tipsDlg;
	private AppModel.UserLoginResult object;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cheack_trade_job);
		mToken = getIntent().getStringExtra("token");
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		next = (Button) findViewById(R.id.register_complete);
		trade = (TextView) findViewById(R.id.tv_tradeedit);
		job = (TextView) findViewById(R.id.tv_jobedit);
	
		mRltrade = findViewById(R.id.rl_trade);
		mRljob = findViewById(R.id.rl_job);
		mRljob.setOnClickListener(this);
		mRltrade.setOnClickListener(this);
		
		mClientEngine = ClientEngine.getInstance(this);
		// Always enabled; missing fields are caught inside updateTradeJob instead.
		next.setEnabled(true);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateTradeJob();
			}
		});
		
		mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
		mTitleBarView.setTitleText(R.string.register_info);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Request code 3 is matched in onActivityResult to read the "trade" extra.
			case R.id.rl_trade:
				UiUtils.launchActivityForResult(this,
						EditTradeActivity.class, 3);
				break;
			case R.id.rl_job:
					// 选择职业前必须先选好行业
					if(mTrade!=null&&mTrade.mId>0){
						// The chosen trade id goes to the job picker as "tradeId"; request code 2
						// returns a "job" string.
						Intent intent = new Intent(this,EditJobsActivity.class);
						intent.putExtra("tradeId", mTrade.mId);
						UiUtils.launchActivityForResult(this,intent, 2);
					}else{
						Toast.makeText(this, "请先选择一个行业", Toast.LENGTH_SHORT).show();
					}
				break;
			default:
				break;
			}
		}
		

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.e(TAG, "onActivityResult");
			// A cancelled picker leaves the previous trade, job and mTrade untouched.
			if (resultCode == RESULT_OK) {
				String jobStr;
				switch (requestCode) {
				case 2:

					jobStr = data.getStringExtra("job");
					job.setText(jobStr);
					// A job of "学生" is shown as empty, so a later submit stops at the job prompt.
					if ("学生".equals(jobStr)) {
						job.setText("");
					}
					break;
				case 3:
					// Replaces mTrade; the trade text is blanked when the job text currently reads
					// "学生".
					mTrade = (AppListItem.TradesListItem) data.getSerializableExtra("trade");
					Log.e("tradeid","tradeId:"+mTrade.mId);
					trade.setText(mTrade.mName);
					if ("学生".equals(job.getText().toString())) {
						trade.setText("");
					}
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * 提交行业和职业
		 */
		private void updateTradeJob() {
			// Trade is checked before job; each missing field shows one tips dialog, and none is
			// shown while another is already open.
			if(trade.getText().toString().length() > 0){
				if (job.getText().toString().length() > 0) {
						mPDialog = new CustomDialog(UserCheackTradeOrJobActivity.this,
								5);
						mPDialog.setTitleText("更改中...");
						mPDialog.show();
						mPDialog.setCancelable(false);
						BaseRequestPacket packet = new BaseRequestPacket();
						// Relies on mTrade having been set by the trade picker; the mode string is
						// "reg" and every later field is an empty string.
						AppModel.UpdateUserInfo object = AppModelBuilder.buildUpdateUserInfo(mToken, "reg",  String.valueOf(mTrade.mId),
									trade.getText().toString().trim(), job.getText().toString().trim(), "", "", "", "", "", "", "", "");

						// Callbacks compare requestAction against this same value to know the
						// reply is for this submit.
						packet.action = 87;
						packet.object = object;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet, this);
				} else {
					if (!HGPaitouDlg.hasDlg(this)) {
						 tipsDlg = HGPaitouDlg.showDlg("请填写职业",
								this);
					}
				}
			} else {
				if (!HGPaitouDlg.hasDlg(this)) {
				 tipsDlg = HGPaitouDlg.showDlg("请填写行业",
							this);
				}
			}
		}
		
		@Override
		public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
				Object extra) {
			if (requestAction == 87) {// 更新用户信息接口请求成功
				if (dataPacket.errCode == 0) {
							if(mPDialog != null && mPDialog.isShowing()){
								mPDialog.dismiss();
							}
							getUserInfo(dataPacket.data);
				} else {
					// On a non-zero errCode, waits 1400 ms, with ticks every 200 ms ignored, then
					// shows the server's "msg". The message appears only if the dialog is still
					// showing.
					new CountDownTimer(1400, 200) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
								if (!HGPaitouDlg.hasDlg(UserCheackTradeOrJobActivity.this)) {
									try {
										tipsDlg = HGPaitouDlg.showDlg(
												dataPacket.data.getString("msg"), UserCheackTradeOrJobActivity.this);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}.start();
				}
			}
		}
		
		// 解析并保存用户信息
		private void getUserInfo(JSONObject json) {
			// Parses the reply and saves it three ways: UserLoginResult.save, the application's
			// in-memory result and saveUserInfo. Navigation happens only if parsing succeeds; on a
			// JSONException the user stays here with the dialog already dismissed.
			object = new AppModel.UserLoginResult();
			try {

				object.parseJson(json);
				AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), object);

				LorvotraApplication.getInstance().setUserLoginResult(object);
				LorvotraApplication.saveUserInfo(this, object);
				Log.e("reg",
						"userId = " + object.userid + "\n"	 + "userName = "
								+ object.mName + "\n");
				
				goRegisterSuccessInfo();
			
			} catch (JSONException e) {
				e.printStackTrace();
			
			}
		}

		private void goRegisterSuccessInfo() {
			// Dismisses the dialog 600 ms later, even though the activity finishes at once below;
			// onDestroy dismisses it as well.
			new CountDownTimer(600, 200) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			}.start();
			// Finishing after the launch keeps this screen out of the back stack.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}	
		
		@Override
		public void onRequestFailure(int requestAction, String content,
				Object extra) {
			Log.e("register", "onRequestFailure --> requestAction = "
					+ requestAction);
			if (requestAction == 87) {
				// On a transport failure, waits 1000 ms, then dismisses the dialog and shows
				// "网络异常" if no tips dialog is open.
				new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
							if (!HGPaitouDlg.hasDlg(UserCheackTradeOrJobActivity.this)) {
								tipsDlg = HGPaitouDlg.showDlg("网络异常",
										UserCheackTradeOrJobActivity.this);
							}
						}
					}
				}.start();
			}
		}

		@Override
		public void onAnylizeFailure(int requestAction, String content,
				Object extra) {
			Log.e("register", "onAnylizeFailure! requestAction = "
					+ requestAction + "\ncontent = " + content);
			if (requestAction == 87) {
				// Parse failures only dismiss the dialog after 1000 ms; no message is shown.
				new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
					}
				}.start();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if(mPDialog != null && mPDialog.isShowing()){
				mPDialog.dismiss();
			}
			// Passes this activity to cancelTask after the dialog is closed, so its requests end
			// with the screen.
			mClientEngine.cancelTask(this);
		}
				

}
