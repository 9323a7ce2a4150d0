/*
 * Hosts the bottom tab bar and the actions shared across it. onCreate publishes the activity
 * through the static instance, fills the fragment classes and saves three fifths of the screen
 * width through the shared preferences helper. initView then builds one tab per entry of the
 * parallel image, name and fragment arrays. Other screens can switch tabs through setTab or by
 * sending a message to changeIndex, and doscan opens the scanner or, without camera access, shows
 * a permission toast.
 */
package com.miroro.fresh.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.app.CustomScanActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.widget.CameraCanUseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主类
 */
public class MainActivity extends BaseActivity {

	/**
	 * Set in onCreate and not cleared in onDestroy, so it refers to the most recently created
	 * MainActivity.
	 */
	public static MainActivity instance;

	private FragmentTabHost tabHost;
	
	
	/**
	 * Message codes read by changeIndex; each equals the tab index it selects, which is that tab's
	 * position in the arrays below.
	 */
	private static final int INDEX_HOME = 0;
	private static final int INDEX_FRESH = 1;
	private static final int INDEX_USER_CENTER = 2;
	private static final int INDEX_MINE= 3;
	private List<TextView> list;

	/**
	 * Parallel to TAB_NAME and fragment: entry i of each builds tab i. This array's length sets
	 * how many tabs are added, so the other two need at least as many entries.
	 */
	private static final int[] TAB_WIDGET_IMG = {
		R.drawable.home_table_item1,
		R.drawable.home_table_item2,
		R.drawable.home_table_item3
	};

	private static final int[] TAB_NAME = {
		R.string.tab_hostname_gl,
		R.string.tab_hostname_sp,
		R.string.tab_hostname_gz
	};

	/**
	 * Filled in onCreate rather than at declaration; initView reads it by index, so it must be set
	 * before the tabs are built.
	 */
	private Class<?>[] fragment;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Clears any default uncaught-exception handler installed earlier in the process.
		Thread.setDefaultUncaughtExceptionHandler(null);
		setContentView(R.layout.activity_main);
		instance = this;
		fragment = new Class[] {
			DiningRoomFragment.class,
			FreshFragment.class,
			UserCenterFragment.class,
		};
		DisplayMetrics dm =new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// Example: a 1080-pixel-wide screen stores 1080 * 3 / 5 = 648. The multiplication runs
		// first, so integer division truncates only once.
		WorkApplication.getmSpUtil().setWindowsWidth(mScreenWidth * 3/5);
	}

	/**
	 * id is a tab index in the order the tabs were added: 0 for the first fragment, 1 for the
	 * second, 2 for the third.
	 */
	public void setTab(int id){
		tabHost.setCurrentTab(id);
	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void initView() {
		tabHost=(FragmentTabHost) findViewById(R.id.tabhost);
		// setup must run before any addTab call; the tab fragments are placed in the
		// realtabcontent container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// An exception while building a tab is only printed, and the loop stops at that tab so
		// later tabs are not added; the first tab is still selected below.
		try {
			for(int i = 0; i < TAB_WIDGET_IMG.length; ++i){
				// The tag is the index as text, e.g. "0" for the first tab.
				TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(i));
				View view  = LayoutInflater.from(this).inflate(R.layout.home_table_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.img);
				TextView tvname = (TextView) view.findViewById(R.id.tab_name);
				tvname.setText(TAB_NAME[i]);
				iv.setImageResource(TAB_WIDGET_IMG[i]);
				list = new ArrayList<TextView>();
				list.add(tvname);
				tabSpec.setIndicator(view);
				tabHost.addTab(tabSpec, fragment[i], null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		tabHost.setCurrentTab(0);
	}

	/**
	 * Launches the scanner for a result under ConstantsFlag.REQUEST_CODE when the camera is
	 * usable; otherwise it shows a toast asking for camera permission and hands off to
	 * CameraCanUseUtils.getAppDetailSettingIntent.
	 */
	public void doscan(){
		//判断相机权限
		if(CameraCanUseUtils.isCameraCanUse() ){
				Intent intent =new Intent(getActivity(), CustomScanActivity.class);
				startActivityForResult(intent,ConstantsFlag.REQUEST_CODE);
		}else {
			CommonToast.commonToast(getActivity(), "没相机权限，请先开启权限" );
			CameraCanUseUtils.getAppDetailSettingIntent(getActivity());
		}
	}


	/**
	 * Time of the last back press that only showed the exit hint; it starts at 0, so the first
	 * press always shows the hint.
	 */
	private long mPressedTime = 0;

	@Override
	public void onBackPressed() {
				long mNowTime = System.currentTimeMillis();// 获取第一次按键时间
				// Example: presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the second
				// one exits. A second press at 12,500 ms would be 2,500 ms later, so it only shows
				// the hint again and restarts the window.
				if ((mNowTime - mPressedTime) > 2000) {// 比较两次按键时间差
					CommonToast.commonToast(getActivity(), "再按一次退出程序");
					mPressedTime = mNowTime;
				} else {// 退出程序
					// Sends the user to the home screen before System.exit(0) ends the whole
					// process, not just this activity.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					System.exit(0);
				}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onSingleClick(View v) {
		
	}

	@Override
	protected void reload() {
		
	}
	/**
	 * Codes other than 0 to 3 change nothing. The callback returns false, so after the tab switch
	 * the Handler still passes the message on to its own handleMessage.
	 */
	public Handler changeIndex = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			
	
			//切换到首页
			if(msg.what == INDEX_HOME){
				tabHost.setCurrentTab(INDEX_HOME);
			}
			if(msg.what == INDEX_FRESH){
				tabHost.setCurrentTab(INDEX_FRESH);
			}
			if(msg.what == INDEX_USER_CENTER){
				tabHost.setCurrentTab(INDEX_USER_CENTER);
			}
			if(msg.what == INDEX_MINE){
				tabHost.setCurrentTab(INDEX_MINE);
			}
			return false;
		}
	});
	
}
