/*
 * Login screen offering WeChat login and phone-code login, both gated by a privacy-consent value
 * that must equal "READ" in the app's preference store, and trying an automatic token login when
 * the screen starts. For WeChat, weChatAuth sends an authorization request; a later "wxLogin"
 * broadcast makes the receiver read a code from the "WX_SP" preferences and pass it to
 * weChatLogin, which posts it to the server. Each successful login stores the logout flag "NO",
 * token, phone, user model and remember-me, writes a guide flag, registers the push client id
 * through updateClientId and opens the next screen. The receiver is registered on the application
 * context in onCreate and removed in onDestroy.
 */
package com.miroro.fresh.business.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.system.bean.LoginInfoModel;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.AppManager;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity{


	private final static String TAG = "LoginActivityLog";
	/**
	 * Preferences file that a successful login updates with the guide flag and, for token login,
	 * the account.
	 */
	private final static String SHAREDPREFERENCES_NAME = "my_pref";
	/**
	 * Key set to "false" after every successful login.
	 */
	private final static String KEY_GUIDE_ACTIVITY = "login_activity";
	
	@InjectView(id = R.id.weChatLogin)
	private LinearLayout weChatLogin;//微信登陆
	
	@InjectView(id = R.id.sMsLogin)
	private LinearLayout sMsLogin;//手机登陆
	
	@InjectView(id = R.id.user_yins)
	private TextView userYins;
	
	@InjectView(id = R.id.read_yins)
	private CheckBox readYins;
	
	/**
	 * Created lazily by weChatAuth and kept only once WeChat is found installed.
	 */
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		//申请权限
		AppManager.askPermissions(this, AppManager.PERMISSIONS);
		// The receiver is registered on the application context, so onDestroy must unregister it
		// through that same context.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("wxLogin");
		getApplicationContext().registerReceiver(receiveBroadCast, intentFilter);
	}

	@Override
	protected void setOnClickListener() {
		weChatLogin.setOnClickListener(this);
		sMsLogin.setOnClickListener(this);
		userYins.setOnClickListener(this);
	}

	@Override
	protected void reload() {
		
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.sMsLogin:
			// Both login buttons require the stored consent value to equal "READ", so getRead must
			// never return null; anything else only shows a toast.
			if (WorkApplication.getmSpUtil().getRead().equals("READ")) {
				openActivity(VCodeLoginActivity.class);
			}else {
				CommonToast.commonToast(this, "请先阅读并同意用户隐私政策");
			}
			break;
		case R.id.weChatLogin:
			if (WorkApplication.getmSpUtil().getRead().equals("READ")) {
				this.weChatAuth();
			}else {
				CommonToast.commonToast(this, "请先阅读并同意用户隐私政策");
			}
			break;
		// The policy screen opens whether or not consent was given.
		case R.id.user_yins:
			openActivity(UserYinsSiActivity.class);
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		// The checkbox is set from storage before its listener is attached, so this initial
		// setChecked does not write the value back.
		if (WorkApplication.getmSpUtil().getRead().equals("READ")) {
			readYins.setChecked(true);
		}else {
			readYins.setChecked(false);
		}
		readYins.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					WorkApplication.getmSpUtil().setRead("READ");
				}else {
					// Unchecking stores an empty string, which fails the "READ" test on the login
					// buttons.
					WorkApplication.getmSpUtil().setRead("");
				}
			}
		});
		// RequestDemo.checkTokenFilure opens this screen with "loginout": the token was rejected.
		if (getIntent().getBooleanExtra("loginout", false)) {
			WorkApplication.getmSpUtil().setLogOut("YES");
		}
		// Auto-login is tried unless the user logged out or the login was lost ("YES"). Both login
		// paths reset this to "NO".
		if ((!WorkApplication.getmSpUtil().getLogOut().equals("YES"))) {
			loginBySystem();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering before super keeps the receiver from outliving the screen on the
		// application context.
		this.getApplicationContext().unregisterReceiver(this.receiveBroadCast);
		super.onDestroy();
	}

	private ReceiveBroadCast receiveBroadCast;
	
	/**
	 * The intent's extras are ignored; the code is read from the "WX_SP" preferences, and an empty
	 * code triggers no login.
	 */
	class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sp = LoginActivity.this.getApplicationContext().getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
	    	String code = sp.getString("code", "");
	    	if (StringUtils.isNotNull(code)) {
	    		LoginActivity.this.weChatLogin(code);
			}
		}
	}
	
	/**
	 * 微信授权，用户登陆
	 */
	private void weChatAuth() {
		// The WeChat API object is created and registered with the app id on first use, then
		// reused on later taps; while WeChat is not installed it is dropped, so each tap checks again.
		if (this.api == null) {
			this.api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
			if (!this.api.isWXAppInstalled()) {
				CommonToast.commonToast(LoginActivity.this, "您还未安装微信客户端");
				this.api = null;
				return;
			}
			this.api.registerApp(Constants.APP_ID);
		}
		SendAuth.Req req = new SendAuth.Req();
		// The request asks for the user-info scope and carries a fixed state string.
		req.scope = "snsapi_userinfo";
		req.state = "wx_login_demo";
		this.api.sendReq(req);  // 发送请求到微信，等待微信回调
	}
	
	/**
	 * 微信授权后登录
	 * @param code 授权回调后的凭证
	 */
	private void weChatLogin(String code) {
    	// Both callbacks cancel this progress indicator.
    	this.showProgress();
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("code", code);
		OkHttpUtils.post().url(BaseUrl.getUrl("api/login/login")).params(params).build()
		.execute(new MyStringCallback(LoginActivity.this) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				LoginActivity.this.cancelProgress();
				CommonToast.commonToast(LoginActivity.this, e.getMessage());
			}
			
			@Override
			public void onResponseCall(String response, int id) {
				// If parsing throws, the trace is printed and the freshly constructed model is
				// tested instead, so the outcome then rests on its default success value.
				LoginInfoModel loginInfoModel = new LoginInfoModel();
				try {
					loginInfoModel = ObjectMapperFactory.getInstance().readValue(response, LoginInfoModel.class);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				LoginActivity.this.cancelProgress();

				if (loginInfoModel.isSuccess()) {
					CommonToast.commonToast(LoginActivity.this, "登录成功");
					//退出状态
					WorkApplication.getmSpUtil().setLogOut("NO");
					//用户token
					WorkApplication.getmSpUtil().setToken(loginInfoModel.getObj().getToken());
					//用户账号
					WorkApplication.getmSpUtil().setAfterNum(loginInfoModel.getObj().getPhone() == null ? "" : loginInfoModel.getObj().getPhone().toString());
					//用户信息
					WorkApplication.getmSpUtil().setModel(loginInfoModel.getObj());
					//记住登录
					WorkApplication.getmSpUtil().setRemberMe(true);
					// Commit writes the guide flag synchronously before the next screen opens.
					SharedPreferences shared = LoginActivity.this.getSharedPreferences(SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(KEY_GUIDE_ACTIVITY, "false");
					editor.commit();
					// The token is already stored by this point, which matters because
					// updateClientId reads it from storage for its header; type 1 is sent with the
					// user id.
					LoginActivity.this.updateClientId(loginInfoModel.getObj().getId(), (byte) 1);
					// A WeChat account without a phone is sent to the phone-binding screen instead
					// of the main screen.
					if (StringUtils.isNull(loginInfoModel.getObj().getPhone())) {
						LoginActivity.this.openActivity(WXBindPhoneActivity.class);
					}else {
						LoginActivity.this.openActivity(MainActivity.class);
					}
				} else {
					CommonToast.commonToast(LoginActivity.this, loginInfoModel.getMsg());
				}
			}
		});
    }
	
	/**
	 * 验证token直接登陆
	 */
	private void loginBySystem() {
		// Auto-login needs a stored account or WeChat openId plus a token; otherwise it returns
		// silently and the user stays on this screen; getModel must be non-null here for the
		// openId lookup.
		final String account = WorkApplication.getmSpUtil().getAccount();
		String token = WorkApplication.getmSpUtil().getToken();
		String openId = WorkApplication.getmSpUtil().getModel().getOpenId();
		if (StringUtils.isNull(account) && StringUtils.isNull(openId)) {
			return;
		}
		if (StringUtils.isNull(token)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Phone and openId are each sent only when present, and the token travels both as a
		// parameter and as a header.
		if (StringUtils.isNotNull(account)) {
			params.put("phone", account);
		}
		if (StringUtils.isNotNull(openId)) {
			params.put("openId", openId);
		}
		params.put("token", token);
		OkHttpUtils.post().url(BaseUrl.getUrl("api/login/loginBySystem")).params(params)
		.addHeader("token", WorkApplication.getmSpUtil().getToken()).build()
		.execute(new MyStringCallback(LoginActivity.this) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				LoginActivity.this.cancelProgress();
				CommonToast.commonToast(LoginActivity.this, e.getMessage());
			}
			
			@Override
			public void onResponseCall(String response, int id) {
				LoginInfoModel loginInfoModel = new LoginInfoModel();
				try {
					loginInfoModel = ObjectMapperFactory.getInstance().readValue(response, LoginInfoModel.class);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The progress is cancelled before the result is acted on in either branch.
				LoginActivity.this.cancelProgress();

				if (loginInfoModel.isSuccess()) {
					CommonToast.commonToast(LoginActivity.this, "登录成功");
					//退出状态
					WorkApplication.getmSpUtil().setLogOut("NO");
					//用户token
					WorkApplication.getmSpUtil().setToken(loginInfoModel.getObj().getToken());
					//用户账号
					WorkApplication.getmSpUtil().setAccount(account);
					//数字账号
					WorkApplication.getmSpUtil().setAfterNum(loginInfoModel.getObj().getPhone() == null ? "" : loginInfoModel.getObj().getPhone().toString());
					//用户信息
					WorkApplication.getmSpUtil().setModel(loginInfoModel.getObj());
					//记住登录
					WorkApplication.getmSpUtil().setRemberMe(true);
					Log.d("username:", account);
					SharedPreferences shared = LoginActivity.this.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(KEY_GUIDE_ACTIVITY, "false");
					// The account is also copied into my_pref alongside the guide flag.
					editor.putString("account", account);
					editor.commit();
					LoginActivity.this.updateClientId(loginInfoModel.getObj().getId(), (byte) 1);
					// Token login always opens the main screen, with no phone check.
					LoginActivity.this.openActivity(MainActivity.class);
				} else {
					CommonToast.commonToast(LoginActivity.this, loginInfoModel.getMsg());
				}
			}
		});
	}
	
	/**
	 * Posts the user id, a type byte and the push SDK's client id to the server; the user id must
	 * be non-null for toString, failures only toast, and success is silent.
	 */
	private void updateClientId(Long userId, Byte type) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("userId", userId.toString());
		params.put("type", type.toString());
		params.put("clientId", PushManager.getInstance().getClientid(this.getApplication()));
		String token = WorkApplication.getmSpUtil().getToken();
		OkHttpUtils.post().url(BaseUrl.getUrl("api/login/updateClientId")).params(params).addHeader("token", token).build()
		.execute(new MyStringCallback(LoginActivity.this) {

			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				CommonToast.commonToast(LoginActivity.this, e.getMessage());
			}

			@Override
			public void onResponseCall(String response, int id) {
				// A parse failure is printed; only a parsed unsuccessful result is shown to the
				// user.
				try {
					CommonResult commonResult = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
					if (!commonResult.isSuccess()) {
						CommonToast.commonToast(LoginActivity.this.getActivity(), commonResult.getMsg());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Results are passed straight to the base class with no handling here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
