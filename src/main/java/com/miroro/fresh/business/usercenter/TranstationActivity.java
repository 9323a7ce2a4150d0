/*
 * Transfers money from the user's wallet to another user identified by phone number. initView
 * loads the balance with getWallet, which displays it and stores it in totalMoney, and the
 * all_money button copies that balance into the amount field. transferMoney checks that both
 * fields are filled, asks for confirmation and posts the phone and amount. After a success, or
 * after a reply that cannot be parsed, it reloads the balance.
 */
package com.miroro.fresh.business.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/*转账*/
public class TranstationActivity extends BaseActivity{

	/**
	 * Starts at zero, so the all-money button fills in "0" until getWallet has stored a balance.
	 */
	private BigDecimal totalMoney = BigDecimal.ZERO;
	@InjectView(id=R.id.total_money)
	private TextView total_money;

	@InjectView(id=R.id.phone)
	private EditText phone;

	@InjectView(id=R.id.transfer_money)
	private EditText transfer_money;

	@InjectView(id=R.id.all_money)
	private TextView all_money;

	@InjectView(id=R.id.transfer)
	private Button transfer;

	private CommonDialog passDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transtation);
	}

	@Override
	protected void setOnClickListener() {
		transfer.setOnClickListener(this);
		all_money.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.transfer:
			transferMoney();
			break;
		case R.id.all_money:
			// BigDecimal.toString keeps the server's scale, so a balance of 12.50 fills in
			// "12.50".
			transfer_money.setText(totalMoney.toString());
			break;
		}
	}

	@Override
	protected void initView() {
		showTopBack();
		showTopTitle("转账");
		getWallet();
	}

	@Override
	protected void reload() {

	}

	//查询钱包信息
	private void getWallet(){
		Map<String, String> params = new HashMap<String, String>();
		OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"))
		.addHeader("token", WorkApplication.getmSpUtil().getToken())
		.params(params)
		.build()
		.execute(new MyStringCallback(getActivity()) {

			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				TranstationActivity.this.cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					// Only the reply's object is read. The label and totalMoney change only when
					// both the object and its remainMoney are non-null.
					WalletInfoResult result = ObjectMapperFactory.getInstance().readValue(response, WalletInfoResult.class);
					WalletInfo walletInfo = result.getObj();
					if(walletInfo!=null){
						if(walletInfo.getRemainMoney()!=null){
							StringUtils.setTextForView(total_money, "￥"+walletInfo.getRemainMoney().toString());
							totalMoney = walletInfo.getRemainMoney();
							}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//进行转账
	public void transferMoney(){
		// Only emptiness is checked here; the phone format and the amount are passed to the server
		// exactly as typed. Both strings are final, so the confirm listener sends what was entered
		// when transfer was tapped.
		final String phoneStr = phone.getText().toString();
		final String transferMoneyStr = transfer_money.getText().toString();
		if(StringUtils.isNull(phoneStr)){
			CommonToast.commonToast(this, "请填写手机号");
			return;
		}
		if(StringUtils.isNull(transferMoneyStr)){
			CommonToast.commonToast(this, "请输入转账金额");
			return;
		}
		if(passDialog==null){
			passDialog = CommonDialog.createInstance(this);
		}
		passDialog.show();
		passDialog.setTitle("确认转账",null,null);
		passDialog.setMessage("确定进行转账？");
		// The confirm listener is set again on each call, so a reused dialog always sends the
		// values captured by this call.
		passDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passDialog.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phoneStr);
				params.put("money", transferMoneyStr);
				OkHttpUtils.post().url(BaseUrl.getUrl("api/userPersonCenter/userTransferMoney"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(params)
				.build()
				.execute(new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						TranstationActivity.this.cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							if(result.isSuccess()){
								CommonToast.commonToast(TranstationActivity.this.getActivity(),"转账成功");
								// Clearing the amount after success means a second tap finds the
								// field empty and stops at the amount check instead of resending.
								transfer_money.setText("");
								getWallet();//刷新钱包信息
							}else {
								CommonToast.commonToast(TranstationActivity.this,result.getMsg());
							}

						} catch (IOException e) {
							e.printStackTrace();
							// A reply that cannot be parsed gives no success signal, so the
							// balance is reloaded to show whether the money moved.
							CommonToast.commonToast(TranstationActivity.this, "转账结果未知，请查看余额");
							getWallet();//刷新钱包信息
						}
					}
				});
			}
		});
		passDialog.setCancelButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passDialog.dismiss();
			}
		});
	}
}
