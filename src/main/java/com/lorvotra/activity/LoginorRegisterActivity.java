package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;

/**
 * Entry for a logged-out user: log in or register. Finished with the login and register flow
 * once either reaches the main screen.
 */
public class LoginorRegisterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_or_register);
		SendImageAppManager.getAppManager().addActivity(this);
		findViewById(R.id.btn_go_login).setOnClickListener(this);
		findViewById(R.id.btn_go_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_go_login) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.btn_go_register) {
			startActivity(new Intent(this, RegisterActivity.class));
		}
	}
}
