/*
 * Shows the user privacy-policy page from the user_yins layout with a back button and title; the
 * login screen's policy link opens it, and it handles no clicks or reloads.
 */
package com.miroro.fresh.business.system;

import android.os.Bundle;
import android.view.View;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.base.BaseActivity;

public class UserYinsSiActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_yins);
	}
	
	@Override
	protected void reload() {
		
	}

	@Override
	protected void setOnClickListener() {
		
	}

	@Override
	public void onSingleClick(View v) {

	}

	@Override
	protected void initView() {
		this.showTopBack();
		this.showTopTitle("用户隐私政策");
	}
}
