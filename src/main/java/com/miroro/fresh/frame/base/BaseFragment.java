/*
 * Base fragment whose layout is built before the framework asks for it: the subclass calls
 * setContentView(int), which inflates rootView and injects into it, and onCreateView only returns
 * that prebuilt view. onViewCreated then calls initFragmentView. Clicks go through the same timing
 * debounce as the activity base, header helpers cache their views from rootView, and a reusable
 * progress dialog is attached to the host activity. Activities opened here use
 * startActivityForResult, so a refresh result from them reaches reload().
 */
package com.miroro.fresh.frame.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.annotation.Injector;
import com.miroro.fresh.frame.constants.ConstantsFlag;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	private Injector mInjector;
	/**
	 * Must be set through setContentView before onCreateView runs, since onCreateView returns it
	 * directly.
	 */
	protected View rootView;
	public static final String TAG = "DrawerFragment";
	private TextView mTvDialogContent;

	/**
	 * Looked up once from rootView and cached; a later setContentView with a new layout leaves
	 * these pointing at the old views.
	 */
	private ImageButton btnBack;
	private TextView textTitle;
	private Dialog progressDialog;

	private long delay = 500;
	/**
	 * Starts at 0, so the first click is never blocked.
	 */
	private long lastTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initInjector();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If the same rootView is still attached to an earlier container, that container's
		// children are removed so the view can be attached again; returning the same instance
		// keeps its state across view recreation.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeAllViews();
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initFragmentView();
	}

	protected void setContentView(int resource) {
		// Inflated with no parent, so the layout's root layout params are not applied; the
		// fragment must be attached for getActivity() to supply an inflater context.
		rootView = LayoutInflater.from(getActivity()).inflate(resource, null);
		// Injection reads views from rootView, not from the activity.
		getInjector().injectView(this, rootView);
	}
	public  View getRootView(){
		return rootView;
	}

	/**
	 * Initialize Injector - library to make code injections
	 */
	private void initInjector() {
		getInjector();
	}

	/**
	 * Initialize fragment's view
	 */
	protected abstract void initFragmentView();

	/**
	 * 点击事件的处理。
	 * @param v
	 */
	public abstract void onSingleClick(View v);

	/**
	 * 数据重载，成功的加载出数据时调用，在需要刷新数据时要调用reload()
	 */
	protected abstract void reload();

	/**
	 * Get injector
	 * 
	 * @return injector
	 */
	public Injector getInjector() {
		if (mInjector == null) {
			mInjector = Injector.getInstance();
		}
		return mInjector;
	}

	@Override
	public final void onClick(View v) {
		if (onMoreClick(v)) {
			return;
		}
		// Reached only when onMoreClick returns false, using the same 500 ms window as the
		// activity base.
		onSingleClick(v);
	}

	/**
	 * 重写此方法实现多次点击事件或加载不同的点击事件。
	 * 返回值表示是否拦截onSingleClick(View v)的执行（不拦截，返回false，会继续执行下一个方法）。
	 */
	public boolean onMoreClick(View v) {
		boolean isFastClick = System.currentTimeMillis() - lastTime < delay;
		lastTime = System.currentTimeMillis();
		return isFastClick;
	}

	protected void hideTopBack(){
		if (this.rootView == null){
			return;
		}
		if (btnBack == null) {
			btnBack = (ImageButton) this.rootView.findViewById(R.id.btn_back);
		}
		btnBack.setVisibility(View.GONE);
	}
	protected void showTopBack() {
		showTopBack(new View.OnClickListener() {

			public void onClick(View view) {
				// Finishes the host activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	protected void showTopBack(View.OnClickListener clickListener) {

		//如果没有创建布局，则标头出现错误！
		if (this.rootView == null) {
			// Without a layout there is no header to change, so the call does nothing.
			return;
		}
		if (btnBack == null) {
			btnBack = (ImageButton) this.rootView.findViewById(R.id.btn_back);
		}
		if (btnBack != null) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(clickListener);
		}
	}

	protected void setHeadTitle(String title){
		if (this.rootView == null){
			return;
		}
		if (textTitle==null){
			textTitle = (TextView) this.rootView.findViewById(R.id.title);
		}
		textTitle.setText(title);
	}
	protected void setHeadTitle(int title){
		if (this.rootView == null){
			return;
		}
		if (textTitle==null){
			textTitle = (TextView) this.rootView.findViewById(R.id.title);
		}
		textTitle.setText(title);
	}



	/**
	 * 单纯的打开Activity，不传数据
	 */
	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}
	
	/**
	 * 执行打开下一个Activity
	 */
	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null)
			intent.putExtras(bundle);
		// Request code 1 is never checked; any result with the refresh code triggers reload in
		// onActivityResult.
		startActivityForResult(intent,1);
	}

	/**
	 * 获取屏幕宽高
	 */
	@SuppressWarnings("deprecation")
	public static int viewWidth(Context context, boolean iswidth) {
		// Static, so it works with any Context; returns the display width in pixels when iswidth
		// is true, otherwise the height.
		WindowManager windowManager = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return iswidth ? dm.widthPixels : dm.heightPixels;
	}

	/**
	 * 带resultCode的finsh方法，resultCode=9001是需要页面刷新时用
	 */
	protected void finishWithNeedRefresh() {
		// The result is set on the host activity, so the screen that opened that activity receives
		// it.
		getActivity().setResult(ConstantsFlag.RESULT_CODE_NEES_REFRESH);
		getActivity().finish();
	}

	/**
	 * 需要重写此方法，onActivity,带返回码9001时刷新数据，在使用带返回参数的finish时用
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code matters; the request code is ignored.
		if (resultCode == ConstantsFlag.RESULT_CODE_NEES_REFRESH)
			reload();
	}

	/**
	 * 显示加载框
	 */
	public void showProgress() {
		showProgress(true);
	}

	/**
	 * 显示加载框
	 */
	public void showProgress(boolean isCancelable) {
		showProgress(R.string.loading, isCancelable);
	}

	/**
	 * 显示加载框
	 */
	public void showProgress(int messageId, boolean isCancelable) {
		showProgress(getString(messageId), isCancelable);
	}

	/**
	 * 显示加载框
	 *
	 * @param isCancelable true是加载圈可以点击外部消失
	 */
	public void showProgress(String message, boolean isCancelable) {
		if (progressDialog == null) {
			// The dialog is tied to the host activity, so the fragment must be attached when it is
			// first shown.
			progressDialog = new Dialog(getActivity(),
					R.style.DialogStyle);
			progressDialog.setContentView(R.layout.common_dia_layout);
			mTvDialogContent = (TextView) progressDialog
					.findViewById(R.id.tv_dialog_content);
			ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
			mTvDialogContent.setText(message);

			// 设置加载动画的颜色
			if (Build.VERSION.SDK_INT > 22) {
				Drawable drawable = getActivity()
						.getApplicationContext()
						.getResources()
						.getDrawable(R.drawable.common_loading_up);
				progressBar.setIndeterminateDrawable(drawable);
			}

			progressDialog.setCancelable(isCancelable);
			progressDialog.show();
		} else {
			// A repeat call dismisses and re-shows the same dialog with new text instead of
			// creating another.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			mTvDialogContent.setText(message);
			progressDialog.setCancelable(isCancelable);
			// Checks whether the host activity is finishing, not the fragment, before showing
			// again.
			if (!getActivity().isFinishing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * 隐藏加载框
	 */
	public void cancelProgress() {
		if (progressDialog != null) {
			// Dismisses but keeps the dialog for the next showProgress.
			progressDialog.dismiss();
		}
	}


}
