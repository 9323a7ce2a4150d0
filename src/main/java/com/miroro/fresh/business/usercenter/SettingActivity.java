/*
 * Settings screen that shows the installed version and cache size, checks the server for a newer
 * build, and offers cache clearing, logout and links to the help, about and contact screens.
 * initView reads the installed version, and getVersion sends it to the server; a higher server
 * version number leaves systemApp set and shows the new_image badge. A tap on the version row then
 * opens downloadApkDialog, whose confirm button runs downLoadApk. The downloaded file is opened
 * only if isSignedLikeThisApp accepts it.
 */
package com.miroro.fresh.business.usercenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.SystemApp;
import com.miroro.fresh.business.bean.usercenter.SystemAppResult;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.AppManager;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CacheUtil;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DownloadUtil;
import com.miroro.fresh.frame.utils.FileOpenUtil;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.widget.CommonDialog;
import com.miroro.fresh.frame.widget.RoundAngleImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;

/*设置*/
public class SettingActivity extends BaseActivity{

	@InjectView(id=R.id.version_layout)
	private RelativeLayout versionLayout;

	@InjectView(id=R.id.clean_catch)
	private RelativeLayout clean_catch;

	@InjectView(id=R.id.use_help)
	private RelativeLayout useHelp;

	@InjectView(id=R.id.call_us)
	private RelativeLayout callUs;

	@InjectView(id=R.id.about_us)
	private RelativeLayout aboutUs;


	@InjectView(id=R.id.version)
	private TextView version;

	@InjectView(id=R.id.catchFile)
	private TextView catchFile;



	/**
	 * Each dialog is built on first use and reused afterwards. Its title, message and button
	 * listeners are set again every time it is shown.
	 */
	private CommonDialog cleanDialog;
	private CommonDialog updateDialog;
	private CommonDialog passDialog;

	/**
	 * Set from a successful version-check reply whose version number is higher than this app's.
	 * The version row shows the update dialog whenever this is non-null.
	 */
	private SystemApp systemApp;
	private String newVersionStr ;
	//新版本提示，和更新界面显示
	@InjectView(id = R.id.new_image)
	private RoundAngleImageView new_image;
	@InjectView(id = R.id.login_out)
	private Button loginOut;//退出按钮

	/**
	 * 是否正在下载
	 */
	private boolean isdownloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings);
	}

	@Override
	protected void setOnClickListener() {
		loginOut.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		clean_catch.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		useHelp.setOnClickListener(this);
		callUs.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
//		退出登录
		case R.id.login_out:
			loginout();
			break;
//			版本更新
		case R.id.version_layout:
			// systemApp is null until the version check returns a newer version. Until then the
			// row always reports the current version as the latest.
			if(systemApp!=null){
				downloadApkDialog();
			}else{
				CommonToast.commonToast(SettingActivity.this, "当前已是最新版本");
			}
			break;
			//清理缓存
		case R.id.clean_catch:
			cheanCathc();
			break;
			//关于我们
		case R.id.about_us:
			Intent intent2 = new Intent(this,AboutUsAndHelpActivity.class);
			// The boolean extra "type" is the only difference between the about and help entries;
			// both open the same activity.
			intent2.putExtra("type", true);
			startActivity(intent2);
			break;
			//使用帮助
		case R.id.use_help:
			Intent intent3 = new Intent(this,AboutUsAndHelpActivity.class);
			intent3.putExtra("type", false);
			startActivity(intent3);
			break;
			//联系我们
		case R.id.call_us:
			openActivity(CallUsActivity.class);
			break;
		}

	}

	@Override
	protected void initView() {
		showTopBack();
		showTopTitle("设置");
		getAppVersion();
		try {
			// The cache size text comes from CacheUtil. On any exception the trace is printed and
			// the label keeps its layout value.
			catchFile.setText(CacheUtil.getTotalCacheSize(getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	@Override
	protected void reload() {

	}



	/**
	 * 清理缓存
	 */
	private void cheanCathc(){
		if(cleanDialog==null){
			cleanDialog = CommonDialog.createInstance(this);
		}
		cleanDialog.show();
		cleanDialog.setTitle("清理缓存", "取消", "清理");
		cleanDialog.setMessage("是否清理缓存？");
		cleanDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanDialog.dismiss();
				try {
					// The label is set to "0KB" directly rather than measured again. If
					// clearAllCache throws, neither the label nor the toast changes.
					CacheUtil.clearAllCache(SettingActivity.this);
					catchFile.setText("0KB");
					CommonToast.commonToast(SettingActivity.this,"清理成功！");
				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		});
		cleanDialog.setCancelButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanDialog.dismiss();
			}
		});
	}

	/**
	 * 版本更新提示框
	 */
	private void downloadApkDialog(){
		if(updateDialog==null){
			updateDialog = CommonDialog.createInstance(this);
		}
		updateDialog.show();
		updateDialog.setTitle("版本检测", "下次更新", "更新");
		// systemApp is non-null here because the version-row click checks it before calling this
		// method.
		updateDialog.setMessage("当前移动端程序最新版本为"+systemApp.getVersionName());
		updateDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				downLoadApk();
			}
		});
		updateDialog.setCancelButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();

			}
		});
	}
	/**
	 * 下载APK文件并安装
	 */
	protected void downLoadApk() {
		// Raised before the download starts and lowered in onSuccess and onFailed. The pause,
		// pending and progress callbacks leave it unchanged.
		isdownloading = true;

		DownloadUtil downloadUtil = DownloadUtil.createInstance();
		downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {

			/**
			 * 下载成功
			 * @param downloadUtil
			 * @param filePath
			 */
			@Override
			public void onSuccess(DownloadUtil downloadUtil, String filePath) {
				isdownloading = false;
				filePath = Uri.parse(filePath).getPath();//DownloadManager gives a file:// uri
				// A file that fails the package-name or signature check is not opened; the user
				// sees a toast instead.
				if(!isSignedLikeThisApp(filePath)){
					CommonToast.commonToast(SettingActivity.this, "安装包校验失败");
					return;
				}
				FileOpenUtil.openFile(WorkApplication.getInstance(),filePath,null,null);
			}

			/**
			 * 下载失败
			 * @param downloadUtil
			 */
			@Override
			public void onFailed(DownloadUtil downloadUtil) {
				isdownloading = false;
			}
			/**
			 * 暂停下载
			 * @param downloadUtil
			 */
			@Override
			public void onPaused(DownloadUtil downloadUtil) {

			}
			/**
			 * 等待下载
			 * @param downloadUtil
			 */
			@Override
			public void onPending(DownloadUtil downloadUtil) {

			}
			/**
			 * 下载中
			 * @param downloadUtil
			 * @param progressNum 下载数值百分比
			 */
			@Override
			public void onRunning(DownloadUtil downloadUtil, int progressNum) {

			}
		});
		// The server's download path is resolved with the same BaseUrl.getImageUrl helper used for
		// image paths.
		String url = BaseUrl.getImageUrl(systemApp.getDownloadUrl());
		System.out.println(url);
		downloadUtil.download(url,null, true, "apk");
	}

	/**
	 * 安装包与当前应用包名、签名一致
	 */
	private boolean isSignedLikeThisApp(String filePath) {
		if (filePath == null) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			// Both lookups pass GET_SIGNATURES. Without that flag the signatures field is not
			// filled and the null check below would reject every file.
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || installed.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}




	private void loginout(){
		if(passDialog==null){
			passDialog = CommonDialog.createInstance(this);
		}
		passDialog.show();
		passDialog.setTitle("退出登录",null,null);
		passDialog.setMessage("确定退出登录？");
		passDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passDialog.dismiss();
				//异步请求
				Map<String, String> params = new HashMap<String, String>();
				
				OkHttpUtils.post().url(BaseUrl.getUrl("api/userPersonCenter/outOfLogin"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(params)
				.build()
				.execute(new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						SettingActivity.this.cancelProgress();
					}
					@Override
					public void onResponseCall(String response, int id) {
						try {
							CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							if(result.isSuccess()){
								CommonToast.commonToast(SettingActivity.this, "已退出登录！");
							}
							// These steps run whether or not the server reported success, so any
							// reply that parses logs the user out locally; only a parse exception
							// skips them. The activities AppManager tracks are finished before
							// LoginActivity is opened.
							WorkApplication.getmSpUtil().setLogOut("YES");
							AppManager.getAppManager().finishAllActivity();
							SettingActivity.this.openActivity(LoginActivity.class);


						} catch (IOException e) {
							e.printStackTrace();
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

	/**
	 * 获取软件版本号
	 */
	public void getAppVersion() {
		PackageInfo packageInfo;
		try {
			// Flag 0 asks only for basic package info. versionName is shown with a "V" prefix, and
			// the int versionCode is what the server reply is compared against.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText("V" + packageInfo.versionName);
			newVersionStr = packageInfo.versionName;
			getVersion(packageInfo.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//查询是否有新版本
	private void getVersion(final int versioncode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");//客户端类型
		params.put("versionNum", versioncode + "");//当前版本号
		OkHttpUtils.get().url(BaseUrl.getUrl("api/login/versionRenew")).addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build().execute(new MyStringCallback(getActivity()) {

			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				SettingActivity.this.cancelProgress();
			}
			@Override
			public void onResponseCall(String response, int id) {
				try {
					SystemAppResult result = ObjectMapperFactory.getInstance().readValue(response, SystemAppResult.class);
					// A reply with success false leaves systemApp as it was and hides the badge.
					if(result.isSuccess()){
						systemApp = result.getObj();
						if(systemApp !=null){
							if(systemApp.getVersionNumber()!=null&&versioncode < systemApp.getVersionNumber()){//查询是否有新版本
									new_image.setVisibility(View.VISIBLE);
							}else{
								new_image.setVisibility(View.GONE);
								systemApp = null;
							}
						}else {
							new_image.setVisibility(View.GONE);
						}
					}else{
						new_image.setVisibility(View.GONE);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
