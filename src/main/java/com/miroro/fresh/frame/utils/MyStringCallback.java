/*
 * Base callback for string responses from the okhttp-utils library; it handles an expired login
 * before passing a response on. An empty body, or a parsed resultCode equal to
 * RequestJson.NOT_LOGIN_CODE, shows a toast, finishes all activities, marks the stored session as
 * logged out and opens LoginActivity. Any other response goes to onResponseCall, and errors go to
 * onErrorCall after the progress dialog is dismissed.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;
import android.content.Intent;

import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.frame.app.AppManager;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * okhttp3 回调 MyStringCallback<String>()
 * 
 */
public abstract class MyStringCallback<T> extends StringCallback {

	private Context context;

	/**
	 * 构造器注入
	 * 
	 * @param context
	 */
	public MyStringCallback(Context context) {
		this.context = context;
	}

	/**
	 * 请求失败
	 * 
	 * @param call
	 * @param e
	 * @param id
	 */
	@Override
	public void onError(Call call, Exception e, int id) {
		// 取消进度框
		try {
			((BaseActivity) context).cancelProgress();
		} catch (Exception ex) {
			// Reached when context is not a BaseActivity, so the cast fails and no progress dialog
			// is dismissed.
			ex.printStackTrace();
		}
		System.out.println("MyStringCallback-onError");
		onErrorCall(call, e, id);
	}

	/**
	 * 请求成功
	 * 
	 * @param response
	 * @param id
	 */
	@Override
	public void onResponse(String response, int id) {
		//如果token已经失效，会回到登录页
		if ("".equals(response)) {
			CommonToast.commonToast(context,"请重新登陆！");
			AppManager.getAppManager().finishAllActivity();// 关闭所有Activity
			Intent intent = new Intent(context, LoginActivity.class);// 创建Intent对象
			// NEW_TASK is needed because the context may not be an Activity, and all activities
			// have just been finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			WorkApplication.getmSpUtil().setLogOut("YES");
			context.startActivity(intent);// 启动Activity
			System.out.println("登录token失效，需要重新登录");
		} else {
			// If parsing fails, this default object is kept, and its result code is what gets
			// checked.
			RequestJson json = new RequestJson();
			try {
				// 解析json
				json = ObjectMapperFactory.getInstance().readValue(response, RequestJson.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json.getResultCode() == RequestJson.NOT_LOGIN_CODE) {
				// 取消加载中的动画
				try {
					((BaseActivity) context).cancelProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CommonToast.commonToast(context,"请重新登陆！");
				AppManager.getAppManager().finishAllActivity();// 关闭所有Activity
				Intent intent = new Intent(context, LoginActivity.class);// 创建Intent对象
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WorkApplication.getmSpUtil().setLogOut("YES");
				context.startActivity(intent);// 启动Activity
				System.out.println("登录token失效，需要重新登录");
			} else {
				onResponseCall(response, id);
			}
		}
	}

	/**
	 * 请求成功回调
	 * 
	 * @param response
	 * @param id
	 */
	public abstract void onResponseCall(String response, int id);

	/**
	 * 请求失败回调
	 * 
	 * @param call
	 * @param e
	 * @param id
	 */
	public abstract void onErrorCall(Call call, Exception e, int id);
}
