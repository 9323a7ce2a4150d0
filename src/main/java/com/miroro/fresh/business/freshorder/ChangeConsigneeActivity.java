/*
 * A small form screen that fills two edit fields from the intent that started it and returns their
 * text when the sure button is pressed. The views are bound through InjectView annotations instead
 * of manual lookups, and the click goes through onSingleClick. Only the sure button sends data
 * back to the caller.
 */
package com.miroro.fresh.business.freshorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.utils.StringUtils;

/**
 * 修改收货人：shows the name and phone passed as "nameStr" / "phoneStr" and hands the edited ones
 * back under the same keys with RESULT_OK.
 */
public class ChangeConsigneeActivity extends BaseActivity {

    /**
     * Filled by reflection from the layout, so it stays null until injection has run.
     */
    @InjectView(id = R.id.consignee_name)
    private EditText consigneeName;
    @InjectView(id = R.id.consignee_phone)
    private EditText consigneePhone;
    @InjectView(id = R.id.sure)
    private Button sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_consignee);
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("修改收货人");
        StringUtils.setTextForView(consigneeName, getIntent().getStringExtra("nameStr"));
        // A missing extra simply leaves that field unset; no value is required.
        StringUtils.setTextForView(consigneePhone, getIntent().getStringExtra("phoneStr"));
    }

    @Override
    protected void setOnClickListener() {
        sure.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                Intent intent = new Intent();
                // The text goes back exactly as typed, with no check for an empty name or phone.
                intent.putExtra("nameStr", consigneeName.getText().toString());
                intent.putExtra("phoneStr", consigneePhone.getText().toString());
                // Only this path sets RESULT_OK; leaving with back returns no data to the caller.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * This screen has nothing to reload.
     */
    @Override
    protected void reload() {

    }
}
