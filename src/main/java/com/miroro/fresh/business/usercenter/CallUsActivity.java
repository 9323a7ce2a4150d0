/*
 * Static contact screen: onCreate inflates the call_us layout and initView adds the back button
 * and title. The click, listener and reload hooks are empty, so nothing here loads data or reacts
 * to taps.
 */
package com.miroro.fresh.business.usercenter;

import android.os.Bundle;
import android.view.View;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.base.BaseActivity;

public class CallUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_us);

    }

    @Override
    public void onSingleClick(View v) {

    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("联系我们");
    }

    @Override
    protected void reload() {

    }
}
