/*
 * Signs a user in with a phone number and a one-time code. The code button starts a 60-second
 * countdown and posts the phone to the code endpoint. The submit button checks both fields and
 * posts them to the buyer login endpoint. On success it stores the returned session data through
 * WorkApplication.getmSpUtil() and writes the login flag to "my_pref". It then registers the push
 * client id for the user and opens MainActivity.
 */
package com.miroro.fresh.business.system;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.system.bean.LoginInfoModel;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.igexin.sdk.PushManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class VCodeLoginActivity extends BaseActivity {

	/**
	 * SharedPreferences文件名
	 */
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	/**
	 * 记录登录状态的key
	 */
	private static final String KEY_GUIDE_ACTIVITY = "login_activity";

	@InjectView(id = R.id.mobile)
	private EditText mobile;
	@InjectView(id = R.id.btn_up)
	private Button login;
	@InjectView(id = R.id.identifying_code)
	private EditText identifying_code;
	@InjectView(id = R.id.btn_get_identifying_code)
	private TextView btn_get_identifying_code;
	/**
	 * Created once in onCreate, so every code request restarts the same 60000 ms countdown with
	 * 1000 ms ticks.
	 */
	private TimeCount time;
	private static final long ONEMINUET=1000*60;//一分钟
	private static final long SECOND=1000;//一秒钟
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vcode_login);
		time=new TimeCount(ONEMINUET,SECOND);
	}

	@Override
	protected void setOnClickListener() {
		btn_get_identifying_code.setOnClickListener(this);
		login.setOnClickListener(this);

	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_identifying_code:
				// The phone is trimmed before the empty check, so a phone of only spaces is
				// rejected and no countdown starts.
				if (StringUtils.isNull(mobile.getText().toString().trim())) {
					CommonToast.commonToast(this, "手机号不能为空");
				}else {
					// The countdown starts before the request is sent and does not depend on its
					// reply, so the button stays locked until onFinish.
					time.start();
					getCode();
				}
				break;
			case R.id.btn_up:
				checkInfo();
				break;
		}

	}

	@Override
	protected void reload() {

	}


	@Override
	protected void initView() {
		showTopTitle("验证码登录");
		showTopBack();
	}

	/**
	 * Stops at the first empty field and shows a toast for it. When both fields are present, login
	 * gets the trimmed phone and the code as typed.
	 */
	private void checkInfo() {

		if (StringUtils.isNull(mobile.getText().toString())) {
			CommonToast.commonToast(this, "请输入手机号");
			return;
		}
		if (StringUtils.isNull(identifying_code.getText().toString())) {
			CommonToast.commonToast(this, "请输入验证码");
			return;
		}
		login(mobile.getText().toString().trim(),identifying_code.getText().toString());
	}

	public void getCode() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", mobile.getText().toString().trim());
		// The code type is sent as the string "1", while the bind-phone screen sends its own type
		// to the same endpoint.
		map.put("type", String.valueOf(1));

		// Any parsed reply has its message shown, whatever its status. A parse error is only
		// printed, and a network error only clears the progress indicator.
		OkHttpUtils.post().url(BaseUrl.getUrl("api/login/getLoginCode")).params(map).build().execute(new MyStringCallback(this) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				VCodeLoginActivity.this.cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
					CommonToast.commonToast(VCodeLoginActivity.this, result.getMsg());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * account is final because the callback uses it after the reply arrives, both to store it and
	 * to write it to the preferences.
	 */
	private void login(final String account, String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", account);
		map.put("code", code);
		showProgress();
		OkHttpUtils.post().url(BaseUrl.getUrl("api/login/loginBuyer")).params(map).build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						VCodeLoginActivity.this.cancelProgress();
						CommonToast.commonToast(VCodeLoginActivity.this, e.getMessage());
					}

					@Override
					public void onResponseCall(String response, int id) {
						// Starting from an empty model means result is never null when isSuccess()
						// is read, even if parsing throws.
						LoginInfoModel result = new LoginInfoModel();
						try {
							result = ObjectMapperFactory.getInstance().readValue(response, LoginInfoModel.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						VCodeLoginActivity.this.cancelProgress();
						if (result.isSuccess()) {
							CommonToast.commonToast(VCodeLoginActivity.this, "登录成功");

							WorkApplication.getmSpUtil().setLogOut("NO");
							WorkApplication.getmSpUtil().setToken(result.getObj().getToken());
							WorkApplication.getmSpUtil().setAccount(account);
							WorkApplication.getmSpUtil().setAfterNum(result.getObj().getPhone().toString());
							WorkApplication.getmSpUtil().setModel(result.getObj());
							WorkApplication.getmSpUtil().setRemberMe(true);
							Log.d("username:", account);
							// 使用SharedPreferences记录登录状态和账号
							SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// commit() writes the flag and account synchronously, before the
							// client id is registered and MainActivity opens.
							editor.putString(KEY_GUIDE_ACTIVITY, "false");
							editor.putString("account", account);
							editor.commit();

							// 绑定用户得个推id
							updateClientId(result.getObj().getId(),(byte)1);

							openActivity(MainActivity.class);
						} else {
							CommonToast.commonToast(VCodeLoginActivity.this, result.getMsg());
						}
					}
				});
	}

	/**
	 * Posts the user id, the type and this application's push client id to the updateClientId
	 * endpoint, with the stored token as a header. Success is silent. A network error or an
	 * isSuccess() of false shows a toast.
	 */
	private void updateClientId(final Long userId,final Byte type) {
		Map map = new HashMap<String, String>();
		map.put("userId", userId.toString());
		map.put("type", type.toString());
		String token = WorkApplication.getmSpUtil().getToken();
		map.put("clientId", PushManager.getInstance().getClientid(getApplication()));
		OkHttpUtils.post().url(BaseUrl.getUrl("api/login/updateClientId")).addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(map).addHeader("token", token)
				.build().execute(new MyStringCallback(this) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				CommonToast.commonToast(VCodeLoginActivity.this, e.getMessage());
			}

			@Override
			public void onResponseCall(String response, int id) {
				CommonResult result = new CommonResult();
				try {
					result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
					if (!result.isSuccess()) {
						CommonToast.commonToast(VCodeLoginActivity.this.getActivity(), result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick locks the button again, so it cannot be tapped while the countdown runs.
			btn_get_identifying_code.setClickable(false);
			// Integer division gives whole seconds left. For example, 45300 ms remaining shows
			// "45秒后重获".
			btn_get_identifying_code.setText((millisUntilFinished /1000)+"秒后重获");
		}

		@Override
		public void onFinish() {
			// After 60000 ms the label is restored and the button accepts another request.
			btn_get_identifying_code.setText("获取验证码");
			btn_get_identifying_code.setClickable(true);
		}
	}

}
