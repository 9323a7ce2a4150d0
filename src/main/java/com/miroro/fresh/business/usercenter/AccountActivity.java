/*
 * Wallet balance screen. initView, reload and each return from the charge screen call getWallet,
 * which fetches the user's wallet info with the stored token and writes remainMoney into
 * accountMoney. Three text links open the transaction list, the charge screen (started for a
 * result) and the charge history, and the click handler dispatches them by view id.
 */
package com.miroro.fresh.business.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 账户余额
 *
 */
public class AccountActivity extends BaseActivity {

    @InjectView(id = R.id.transtation)
    private TextView transtation;

    @InjectView(id = R.id.charge)
    private TextView charge;

    @InjectView(id = R.id.charge_record)
    private TextView chargeRecord;

    @InjectView(id = R.id.account_money)
    private TextView accountMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
    }

    @Override
    protected void setOnClickListener() {
        // All three links share this activity as listener, so taps reach onSingleClick, which
        // switches on the view id.
        charge.setOnClickListener(this);
        transtation.setOnClickListener(this);
        chargeRecord.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.transtation:
                openActivity(TranstationActivity.class);
                break;
            case R.id.charge:
                Intent intent = new Intent(AccountActivity.this, ChargeActivity.class);
                // Started for a result so that onActivityResult can refresh the balance when the
                // charge screen closes.
                startActivityForResult(intent, ConstantsFlag.REQUEST_CHARGE);
                break;
            case R.id.charge_record:
                openActivity(ChargeRecordActivity.class);
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("余额");
        getWallet();
    }

    @Override
    protected void reload() {
        // Reload repeats the initial fetch without reopening the screen.
        getWallet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the request code is matched, so the balance is refetched whatever resultCode
            // the charge screen returned, including a cancel.
            case ConstantsFlag.REQUEST_CHARGE:
                showProgress();
                getWallet();
                break;
        }
    }

    /**
     * Sends no query parameters; only the token header goes with the request.
     */
    private void getWallet() {
        Map<String, String> params = new HashMap<String, String>();
        // Shown before the request; the error callback and the response callback each dismiss it.
        showProgress();
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call arg0, Exception arg1, int arg2) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String arg0, int arg1) {
                        try {
                            WalletInfoResult info = ObjectMapperFactory.getInstance().readValue(arg0, WalletInfoResult.class);
                            WalletInfo wallentInfo = info.getObj();
                            // Both checks guard against a reply without wallet data or without an
                            // amount; in that case the previous text stays.
                            if (wallentInfo != null && wallentInfo.getRemainMoney() != null) {
                                StringUtils.setTextForView(accountMoney, wallentInfo.getRemainMoney().toString());
                            }
                        } catch (IOException e) {
                            // Parse failures are only logged, and then control falls through to
                            // the dismiss below.
                            e.printStackTrace();
                        }
                        // Runs whatever the reply holds, so the progress indicator always closes.
                        cancelProgress();
                    }
                });
    }
}
