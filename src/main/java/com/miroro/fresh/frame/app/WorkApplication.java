/*
 * Sets up the app process and keeps global flags. onCreate first stores the instance, then
 * initializes push, the VM policy, token-failure interception, the image loader, LitePal and a
 * shared OkHttp client with persistent cookies. Static helpers expose the instance and preference
 * access.
 */
package com.miroro.fresh.frame.app;

import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.miroro.fresh.business.bean.ConnResult;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.getui.DemoIntentService;
import com.miroro.fresh.frame.getui.DemoPushService;
import com.miroro.fresh.frame.utils.CommonImageLoader;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePalApplication;

/**
 * <p>
 * description:为方面系统各大全局数据的调用，用此Application作为全局数据的提供者
 * </p>
 * 包含数据如下：
 * <ol>
 * 	<li>屏幕的宽度和高度</li>
 * </ol>
 *
 */
public class WorkApplication extends LitePalApplication {
	private static final String YINPIN="/file/audio/";
	private static final String VIDEO="/file/video/";


	private static final int MAX_MENU = 8;


	private int windowsW;

	private int windowsH;

	private String logOut="NO";//是否退出登录

	private boolean wenzhen;

	private boolean zixun;

	public static IWXAPI wx_api;

	public static CommonSharePreference mSpUtil; // 保存用户信息

	/**
	 * Returns the instance stored in onCreate; before that, each call builds a new WorkApplication
	 * that is not stored.
	 */
	public static WorkApplication getInstance() {
        if(instance==null){
            return new WorkApplication();
        }else{
            return instance;
        }

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here makes the secondary dex files loadable before onCreate runs.
		MultiDex.install(this);
	}

	/**
	 * setOrderType and getOrderType read and write wenzhen, while setWenzhenType and
	 * getWenzhenType read and write zixun.
	 */
	public void setOrderType(boolean type){
		this.wenzhen=type;
	}

	public boolean getOrderType(){
		return this.wenzhen;
	}

	public void setWenzhenType(boolean zixun){
		this.zixun=zixun;
	}

	public boolean getWenzhenType(){
		return zixun;
	}


	private static volatile WorkApplication instance;


	@Override
	public void onCreate() {
		super.onCreate();
        // Set first, so getInstance returns this object during the rest of initialization.
        instance = this;

		//个推初始化
		PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
		// 打开个推后台推送
		PushManager.getInstance().turnOnPush(this.getApplicationContext());
		PushManager.getInstance().registerPushIntentService(this, DemoIntentService.class);


		// The builder has no checks enabled, so the installed VM policy replaces any earlier one
		// with an empty policy.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// Registers both token-failure codes with ConnResult as fail codes to intercept.
		ConnResult.addInterceptFailCode(ConstantsFlag.TOKEN_FAILURED);
		ConnResult.addInterceptFailCode(ConstantsFlag.TOKEN_FAILURE);

		CommonImageLoader.init(this);


		// 清除默认的未捕获异常处理器
		Thread.setDefaultUncaughtExceptionHandler(null);

		// LitePal数据库初始化
		LitePalApplication.initialize(this);

		//网络初始化
		CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));


		// OkHttpUtils then uses one client with 20-second connect and read timeouts, and cookies
		// kept in a persistent store so they last across restarts.
		OkHttpUtils.initClient(new OkHttpClient.Builder()
				.connectTimeout(20000L, TimeUnit.MILLISECONDS)
				.readTimeout(20000L, TimeUnit.MILLISECONDS)
				.cookieJar(cookieJar)
				.build());

	}

	/**
	 * Returns mSpUtil when it has been set; otherwise returns a new CommonSharePreference on each
	 * call without caching it.
	 */
	public static CommonSharePreference getmSpUtil() {
		if (mSpUtil != null) {
			return mSpUtil;
		}
		return CommonSharePreference.createInstance();
	}



}
