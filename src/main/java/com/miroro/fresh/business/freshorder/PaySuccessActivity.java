/*
 * Confirmation screen shown after payment: it sets its title and closes itself when the finish
 * button is tapped.
 */
package com.miroro.fresh.business.freshorder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    @InjectView(id=R.id.finish)
    private Button finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success);
    }

    @Override
    protected void setOnClickListener() {
    finish.setOnClickListener(this);
    }

    /**
     * The finish button is the only view handled here; it ends this activity without setting a
     * result.
     */
    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }
    @Override
    protected void reload() {

    }

    /**
     * Only the title is set; unlike the cart screen, no top back control is shown.
     */
    @Override
    protected void initView() {
        showTopTitle("完成支付");
    }
}
