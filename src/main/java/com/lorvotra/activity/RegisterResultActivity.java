/*
 * Shows the result of a finished registration: the user name and avatar come from the
 * AppModel.UserLoginResult passed as the serializable extra "UserInfo", and the complete button
 * opens MainActivity. onCreate binds the views and sets up the title bar before init() fills them
 * from the extra.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.ImageLoader;
import com.lorvotra.widget.TitleBarView;

public class RegisterResultActivity extends BaseActivity {
	private Context mContext;
	private TitleBarView mTitleBarView;
	private Button complete;
	private AppModel.UserLoginResult LoginResult;
	private ImageLoader mImageLoader;
	private ImageView mAvatar;
	private TextView mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_result);
		mContext = this;
		findView();
		initTitleView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		complete = (Button) findViewById(R.id.register_success);
		mUserName=(TextView)findViewById(R.id.name);
		mAvatar=(ImageView)findViewById(R.id.avatar);

	}

	private void init() {
		mImageLoader=new ImageLoader(this);
		// The starting activity must supply "UserInfo"; its mName and mAvatar fill the name text
		// and, through ImageLoader, the avatar view.
		LoginResult=(AppModel.UserLoginResult) getIntent().getSerializableExtra("UserInfo");
		mUserName.setText(LoginResult.mName);
		mImageLoader.DisplayImage(LoginResult.mAvatar, mAvatar, false);
		complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,MainActivity.class);
				startActivity(intent);
				// Finishing after starting MainActivity takes this screen off the back stack, so
				// pressing back from the main screen does not return here.
				finish();
			}
		});
	}

	// 标题栏
	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.VISIBLE, 0, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.tv_register_success);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

}
