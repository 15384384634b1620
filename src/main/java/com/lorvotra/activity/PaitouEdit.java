/*
 * Edits the logged-in user's profile from one PaitouResult: switchToContentView copies it into the
 * working fields and the inputs, the pickers and dialog change those fields, and save sends
 * everything at once as action 88. Only after the server accepts does onSaved write the sent
 * values into the cached profile and the stored login result. The avatar goes its own way: picker,
 * crop in ClipActivity, then a multipart post of action 53 outside ClientEngine, whose success
 * updates the same cache and login at once, without waiting for save.
 */
package com.lorvotra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.model.AppModelServerUrlBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.ImageCommon;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Edits the logged-in user's profile: avatar, signature, name, sex, trade, job, seniority,
 * hometown, area, school and company. It starts from the profile cached by the "me" tab (SER
 * tab_me_person_info) or loads it with action 33, and saves the fields with action 88 (model
 * "all"). A picked picture, cropped in ClipActivity, is uploaded at once with action 53. A changed
 * name or avatar is broadcast so the "me" tab can show it.
 */
public class PaitouEdit extends BaseActivity implements View.OnClickListener,
		IRequestDataPacketCallback {

	private static final int ACTION_PAITOU = 33;
	private static final int ACTION_EDIT = 88;
	private static final int ACTION_AVATAR = 53;
	/**
	 * Request codes for onActivityResult; each differs from the others so every result reaches its
	 * own branch.
	 */
	private static final int REQUEST_PHOTO = 4;
	/** The request code of ClipActivity, as in RegisterInfoActivity. */
	private static final int IMAGE_COMPLETE = 399;
	private static final int REQUEST_JOB = 2;
	private static final int REQUEST_TRADE = 3;
	/** Seniority 11 is shown as "10年以上", any other number n as "n年" (see PaitouResult). */
	private static final int SENIORITY_MAX = 11;

	private Context mContext;
	private ClientEngine mClientEngine;
	private TitleBarView mTitleBarView;
	private View mLoadView, mFailView, mContentView;
	private EditText mEtUsername, mEtSignature, mEtHometown, mEtArea, mEtSchool, mEtCompany;
	private RoundedImageView mAvatar;
	private RadioGroup mRgSex;
	private TextView mTvTrade, mTvJob, mTvSeniority;
	private CustomDialog mPDialog;

	private AppModel.PaitouResult mPaitouResult;
	/**
	 * The trade id sent with the profile; while it is 0 or below no trade is known, and the job
	 * picker stays closed.
	 */
	private int mTradeId;
	private String mTradeName = "";
	private String mJobName = "";
	/** The number sent to the server, e.g. "3" or "11"; "" when never set. */
	private String mSeniority = "";
	/**
	 * The name as last loaded or saved; onSaved compares the new name with it to decide whether to
	 * broadcast.
	 */
	private String mUsername = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paitou_edit);
		mContext = this;
		mClientEngine = ClientEngine.getInstance(mContext);
		findView();
		initTitleBar();
		AppModel.PaitouResult cache = (AppModel.PaitouResult) SerializeUtil.get(mContext,
				SerializeUtil.TAB_ME_PERSON_INFO);
		// A cached profile is shown at once with no request; only without one is the profile
		// loaded.
		if (cache != null) {
			mPaitouResult = cache;
			switchToContentView();
		} else {
			switchToLoadView();
		}
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mFailView = findViewById(R.id.rl_fail);
		mContentView = findViewById(R.id.content_view);
		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtSignature = (EditText) findViewById(R.id.et_signature);
		mAvatar = (RoundedImageView) findViewById(R.id.avatar);
		findViewById(R.id.rl_avatar).setOnClickListener(this);
		mRgSex = (RadioGroup) findViewById(R.id.rg_sex);
		mTvTrade = (TextView) findViewById(R.id.tv_trade);
		mTvJob = (TextView) findViewById(R.id.tv_job);
		mTvSeniority = (TextView) findViewById(R.id.tv_seniority);
		mEtHometown = (EditText) findViewById(R.id.et_hometown);
		mEtArea = (EditText) findViewById(R.id.et_area);
		mEtSchool = (EditText) findViewById(R.id.et_school);
		mEtCompany = (EditText) findViewById(R.id.et_company);
		findViewById(R.id.rl_trade).setOnClickListener(this);
		findViewById(R.id.rl_job).setOnClickListener(this);
		findViewById(R.id.rl_seniority).setOnClickListener(this);
		findViewById(R.id.image_fail).setOnClickListener(this);
	}

	private void initTitleBar() {
		mTitleBarView.setCommonisRightTextTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setTitleText(R.string.paitou_edit_title);
		mTitleBarView.getTitleRight().setTextColor(Color.parseColor("#333333"));
		mTitleBarView.setTitleRight(R.string.paitou_edit_save);
		mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});
	}

	private void switchToLoadView() {
		mFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		// The same request as the "me" tab: the uid is the token text before "@".
		String token = LorvotraApplication.getInstance().getUserLoginResult().mToken;
		AppModel.Paitou para = AppModelBuilder.buildPaitou(token.split("@")[0], token,
				LorvotraApplication.getInstance().getUserLoginResult().mName);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = ACTION_PAITOU;
		packet.object = para;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	private void switchToFailView() {
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mFailView.setVisibility(View.VISIBLE);
	}

	private void switchToContentView() {
		mLoadView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		AppModel.PaitouResult p = mPaitouResult;
		mUsername = nonNull(p.mUserName);
		mTradeId = p.mTradeId;
		mTradeName = nonNull(p.mTardeName);
		mJobName = nonNull(p.mJobName);
		// Seniority arrives in display form and is turned back into a number, e.g. "3年" to "3" and
		// "10年以上" to "11", so save sends numbers.
		mSeniority = seniorityNumber(p.mSeniority);
		mEtUsername.setText(mUsername);
		mEtUsername.setSelection(mUsername.length());
		mEtSignature.setText(nonNull(p.mSignature));
		imageLoader.displayImage(p.mAvatar, mAvatar);
		// Sex 1 checks male and 2 female; any other value leaves the group unchecked, which save
		// then sends as "".
		if (p.mSex == 1) {
			mRgSex.check(R.id.rb_male);
		} else if (p.mSex == 2) {
			mRgSex.check(R.id.rb_female);
		}
		mTvTrade.setText(mTradeName);
		mTvJob.setText(mJobName);
		mTvSeniority.setText(seniorityText(mSeniority));
		mEtHometown.setText(nonNull(p.mHometown));
		mEtArea.setText(nonNull(p.mArea));
		mEtSchool.setText(nonNull(p.mSchool));
		mEtCompany.setText(nonNull(p.mCompany));
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** Turns the shown seniority ("3年", "10年以上") back into the number the server keeps. */
	private static String seniorityNumber(String shown) {
		if (shown == null || shown.length() == 0) {
			return "";
		}
		// Anything ending in 以上 maps to the maximum, whatever number comes before it: "10年以上"
		// gives "11".
		if (shown.endsWith("以上")) {
			return String.valueOf(SENIORITY_MAX);
		}
		// A value without the 年 suffix passes through unchanged, so "5" stays "5".
		return shown.endsWith("年") ? shown.substring(0, shown.length() - 1) : shown;
	}

	private static String seniorityText(String number) {
		if (number.length() == 0) {
			return "";
		}
		// The inverse of seniorityNumber: "11" gives "10年以上" and "3" gives "3年"; an unset
		// seniority stays "" and shows nothing.
		return String.valueOf(SENIORITY_MAX).equals(number) ? "10年以上" : number + "年";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_trade:
			UiUtils.launchActivityForResult(PaitouEdit.this, EditTradeActivity.class, REQUEST_TRADE);
			break;
		case R.id.rl_job:
			// The job list belongs to a trade, so a trade must be known first.
			if (mTradeId > 0) {
				Intent intent = new Intent(mContext, EditJobsActivity.class);
				intent.putExtra("tradeId", mTradeId);
				intent.putExtra("tradeName", mTradeName);
				UiUtils.launchActivityForResult(PaitouEdit.this, intent, REQUEST_JOB);
			} else {
				Toast.makeText(mContext, "请先选择一个行业", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_seniority:
			chooseSeniority();
			break;
		case R.id.rl_avatar:
			// The picker answers with a content URI; the REQUEST_PHOTO branch turns it into a path
			// and starts the crop.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
			break;
		case R.id.image_fail:
			switchToLoadView();
			break;
		default:
			break;
		}
	}

	private void chooseSeniority() {
		// Builds 11 entries from seniorityText of 1 to 11: "1年" through "10年", then "10年以上" last.
		final String[] items = new String[SENIORITY_MAX];
		for (int i = 0; i < SENIORITY_MAX; i++) {
			items[i] = seniorityText(String.valueOf(i + 1));
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.paitou_seniority)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which counts from 0, so the last entry (which 10) stores "11", equal to
						// SENIORITY_MAX.
						mSeniority = String.valueOf(which + 1);
						mTvSeniority.setText(items[which]);
					}
				}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result changes nothing, whichever of the four request codes it
		// answers.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_TRADE:
			AppListItem.TradesListItem trade = (AppListItem.TradesListItem) data
					.getSerializableExtra("trade");
			if (trade != null) {
				// A job of the old trade does not belong to the new one.
				if (trade.mId != mTradeId) {
					mJobName = "";
					mTvJob.setText(mJobName);
				}
				mTradeId = trade.mId;
				mTradeName = nonNull(trade.mName);
				mTvTrade.setText(mTradeName);
			}
			break;
		case REQUEST_JOB:
			String job = data.getStringExtra("job");
			if (job != null) {
				mJobName = job;
				mTvJob.setText(mJobName);
			}
			break;
		case REQUEST_PHOTO:
			String path = ImageCommon.getPath(mContext, data.getData());
			// A URI that ImageCommon cannot turn into a path is dropped without a message.
			if (path != null) {
				startActivityForResult(new Intent(mContext, ClipActivity.class).putExtra("path", path),
						IMAGE_COMPLETE);
			}
			break;
		case IMAGE_COMPLETE:
			// ClipActivity returned RESULT_OK with the saved crop file's path; the upload starts
			// now, not on save.
			uploadAvatar(data.getStringExtra("path"));
			break;
		default:
			break;
		}
	}

	private void save() {
		final String username = mEtUsername.getText().toString().trim();
		// Only the name is required, and it is trimmed, so spaces alone count as empty; the other
		// fields may be blank and are sent as "".
		if (username.length() == 0) {
			mEtUsername.requestFocus();
			Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		InputUtil.HideKeyboard(mEtUsername);
		// 0 from currentSex means no sex is chosen, and it is sent as "".
		int sex = currentSex();
		AppModel.UpdateUserInfo info = AppModelBuilder.buildUpdateUserInfo(
				LorvotraApplication.getInstance().getUserLoginResult().mToken, "all",
				String.valueOf(mTradeId), mTradeName, mJobName, mSeniority,
				mEtHometown.getText().toString().trim(), mEtArea.getText().toString().trim(),
				mEtSchool.getText().toString().trim(), mEtCompany.getText().toString().trim(),
				username, sex > 0 ? String.valueOf(sex) : "", mEtSignature.getText().toString().trim());
		mPDialog = new CustomDialog(mContext, 5).setTitleText("保存中...");
		mPDialog.show();
		// The user cannot dismiss the dialog while the request runs; showResult closes it later.
		mPDialog.setCancelable(false);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = ACTION_EDIT;
		packet.object = info;
		// The sent values travel with the request, so the cache is updated with exactly them.
		packet.extra = info;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	private int currentSex() {
		int checked = mRgSex.getCheckedRadioButtonId();
		if (checked == R.id.rb_male) {
			return 1;
		} else if (checked == R.id.rb_female) {
			return 2;
		}
		return 0;
	}

	/**
	 * Writes the saved values into the cached profile and the logged-in user, and tells the "me"
	 * tab about a new name.
	 */
	private void onSaved(AppModel.UpdateUserInfo info) {
		AppModel.PaitouResult p = mPaitouResult;
		p.mUserName = info.mUserName;
		p.mSignature = info.mSignature;
		// Sex is read from the radio group again rather than from info, giving 1, 2 or 0.
		p.mSex = currentSex();
		p.mTradeId = mTradeId;
		p.mTardeName = info.mTrade;
		p.mJobName = info.mJob;
		// The cache keeps the display form, so "3" is stored as "3年" and seniorityNumber can read
		// it back on the next opening.
		p.mSeniority = seniorityText(info.mSeniority);
		p.mHometown = info.mHometown;
		p.mArea = info.mArea;
		p.mSchool = info.mSchool;
		p.mCompany = info.mCompany;
		SerializeUtil.put(mContext, p, SerializeUtil.TAB_ME_PERSON_INFO);

		AppModel.UserLoginResult login = LorvotraApplication.getInstance().getUserLoginResult();
		// Only name, sex, trade, job, hometown and area are copied into the login result;
		// signature, seniority, school and company stay in the cached profile.
		login.mName = info.mUserName;
		login.mSex = p.mSex;
		login.mTradeName = info.mTrade;
		login.mJobName = info.mJob;
		login.mHomeTown = info.mHometown;
		login.mArea = info.mArea;
		AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), login);

		// Compared with the name loaded at start or last saved, so saving an unchanged name sends
		// no broadcast.
		if (!info.mUserName.equals(mUsername)) {
			mUsername = info.mUserName;
			Intent intent = new Intent("com.lorvotra.paitouedit.updata.username.sucess.action");
			intent.putExtra("username", info.mUserName);
			sendBroadcast(intent);
		}
	}

	/** Sends the cropped picture as "avatar" with the fields of action 53, as registration does. */
	private void uploadAvatar(String path) {
		// The fields of action 53 become plain form parts and the file is added as "avatar", which
		// makes the post multipart.
		RequestParams params = new RequestParams(AppModelBuilder.buildUpdateAvatar(
				LorvotraApplication.getInstance().getUserLoginResult().mToken).toStringMap());
		try {
			params.put("avatar", new File(path));
		} catch (FileNotFoundException e) {
			showToast("头像不符合");
			return;
		}
		new AsyncHttpClient().post(AppModelServerUrlBuilder.getServerURL(ACTION_AVATAR), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, Header[] headers, byte[] body) {
						try {
							JSONObject json = new JSONObject(new String(body, "UTF-8"));
							// Success is err 0 with the new image URL under "avatar"; any other
							// err shows the server's msg.
							if (json.getInt("err") == 0) {
								onAvatarSaved(json.getString("avatar"));
							} else {
								showToast(json.optString("msg"));
							}
						} catch (JSONException | java.io.UnsupportedEncodingException e) {
							// A body that is not JSON, or lacks err or avatar, ends in this
							// generic server-error toast.
							showToast("服务器出错");
						}
					}

					@Override
					public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
						showToast(getString(R.string.e_network));
					}
				});
	}

	/** Shows the new avatar, keeps it in the cached profile and the login, and tells the "me" tab. */
	private void onAvatarSaved(String url) {
		imageLoader.displayImage(url, mAvatar);
		mPaitouResult.mAvatar = url;
		SerializeUtil.put(mContext, mPaitouResult, SerializeUtil.TAB_ME_PERSON_INFO);
		AppModel.UserLoginResult login = LorvotraApplication.getInstance().getUserLoginResult();
		login.mAvatar = url;
		AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), login);
		Intent intent = new Intent("com.lorvotra.paitou.update_user.avater.sucess.action");
		// Receivers have to read the URL under this exact key, "aratar_url".
		intent.putExtra("aratar_url", url);
		sendBroadcast(intent);
	}

	private void showResult(String msg, int alertType, final boolean finishAfter) {
		// With no progress dialog, meaning no save has run, there is nothing to update.
		if (mPDialog == null) {
			return;
		}
		mPDialog.setTitleText(msg).changeAlertType(alertType);
		mPDialog.showCancelButton(false);
		// Keeps the result on screen for one second; the 200 ms ticks do nothing and only onFinish
		// acts.
		new CountDownTimer(1000, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (mPDialog != null && mPDialog.isShowing()) {
					mPDialog.dismiss();
				}
				// Only a successful save closes the screen; a refused or failed one keeps the
				// edits for another try.
				if (finishAfter) {
					finish();
					UiUtils.rightIn(mContext);
				}
			}
		}.start();
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		switch (requestAction) {
		case ACTION_PAITOU:
			if (dataPacket.errCode == 0) {
				AppModel.PaitouResult result = new AppModel.PaitouResult();
				try {
					result.parseJson(dataPacket.data);
				} catch (JSONException e) {
					e.printStackTrace();
					switchToFailView();
					return;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					switchToFailView();
					return;
				}
				mPaitouResult = result;
				// A fresh load is cached under the same key, so the next opening starts from the
				// cache.
				SerializeUtil.put(mContext, result, SerializeUtil.TAB_ME_PERSON_INFO);
				switchToContentView();
			} else {
				showToast(dataPacket.msg);
				switchToFailView();
			}
			break;
		case ACTION_EDIT:
			if (dataPacket.errCode == 0) {
				// extra is the UpdateUserInfo that save put in packet.extra, so the cache gets
				// exactly the values sent, even if the inputs changed since.
				onSaved((AppModel.UpdateUserInfo) extra);
				showResult("保存成功!", 2, true);
			} else {
				showResult(dataPacket.msg, 1, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == ACTION_PAITOU) {
			switchToFailView();
		} else if (requestAction == ACTION_EDIT) {
			// A failed load shows the retry view; a failed save is reported in the dialog and the
			// screen stays open.
			showResult(getString(R.string.e_network), 1, false);
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		onRequestFailure(requestAction, content, extra);
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's ClientEngine tasks and closes a dialog that is still showing; the
		// avatar upload runs on its own AsyncHttpClient, not through ClientEngine.
		mClientEngine.cancelTask(mContext);
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same transition as the title-bar back button, run after the default handling has
		// finished the screen.
		UiUtils.rightIn(mContext);
	}
}
