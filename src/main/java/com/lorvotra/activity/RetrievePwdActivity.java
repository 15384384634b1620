/*
 * Lets the user pick a way to recover a password: the phone and email buttons, wired in
 * findView(), each open their own recovery activity through onClick. The title bar's back button
 * closes this screen.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorvotra.R;
import com.lorvotra.widget.TitleBarView;

public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {

	private Button mPhoneRetrievePwd;//手机找回
	private Button mEmailRetrievePwd;//邮箱找回
	private TitleBarView mTitleBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pwd);
		findView();
		initTitleView();
	}
	 private void findView(){
		 mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);

		 mPhoneRetrievePwd = (Button)findViewById(R.id.phone_retrieve);
		 mEmailRetrievePwd = (Button)findViewById(R.id.email_retrieve);
		 mPhoneRetrievePwd.setOnClickListener(this);
		 mEmailRetrievePwd.setOnClickListener(this);
	 }
		private void initTitleView() {
			mTitleBarView.setCommonTitle(View.VISIBLE, 0, View.GONE, View.GONE);
			mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
			mTitleBarView.setTitleText(R.string.retrieve_pwd_title);
			mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
		}
	@Override
	public void onClick(View v) {
		// Neither branch calls finish(), so leaving either recovery screen returns to this choice.
		// The email case has no break, which matters only because it is the last case in the
		// switch.
		switch (v.getId()) {
        case R.id.phone_retrieve:
			Intent intent = new Intent();
			intent.setClass(RetrievePwdActivity.this,PhoneRetrievePwdActivity.class);
			startActivity(intent);
			break;
        case R.id.email_retrieve:
			Intent toEmailRetrieveintent = new Intent();
			toEmailRetrieveintent.setClass(RetrievePwdActivity.this,EmailRetrievePwdActivity.class);
			startActivity(toEmailRetrieveintent);
		}
	}
}
