/*
 * Base screen for the app: onCreate hides the title bar, hands the activity to AppManager and
 * applies full screen, and the first onStart runs initView and then setOnClickListener exactly
 * once. Every setContentView overload runs the view injector right after the layout is set, so
 * injected fields are ready before initView. Clicks pass through onClick, which drops repeat taps
 * via onMoreClick before calling onSingleClick. A single progress dialog is created on first use
 * and reused, and a refresh handshake lets finishWithNeedRefresh on one screen trigger reload() in
 * the screen that opened it.
 */
package com.miroro.fresh.frame.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.annotation.Injector;
import com.miroro.fresh.frame.app.AppManager;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonStyle;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Created lazily by getInjector from Injector.getInstance(), so every access should go through
     * getInjector rather than this field.
     */
    private Injector mInjector;
    /**
     * Minimum gap in milliseconds between two accepted clicks, read by onMoreClick.
     */
    private long delay = 500;
    /**
     * Time of the previous click, updated on every click including rejected ones; it starts at 0,
     * so the first click always passes.
     */
    private long lastTime;
    /**
     * Set to this in onCreate; showProgress uses it to reach application resources for the loading
     * drawable.
     */
    private Context cContext;
    private TextView mTvDialogContent;

    private ImageButton btnReturn;
    private TextView tvTitle;
    private TextView issueBtn;
    private ImageButton add;
    /**
     * Stays false until the first onStart, so returning to this screen later does not run initView
     * or setOnClickListener a second time.
     */
    private boolean isInited;
    /**
     * Built on the first showProgress call and kept for reuse; mTvDialogContent is its message
     * view and is set only along with it.
     */
    private Dialog progressDialog;

    private static final int EXPIRETIME = 60 * 60 * 24 * 7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before any content is set; subclasses call setContentView after super.onCreate,
        // which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        cContext = this;
        isInited = false;
        initInjector();
        // Passes this activity to AppManager.addActivity on every creation.
        AppManager.getAppManager().addActivity(this);
        CommonStyle.fullScreen(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限申请的回调
        AppManager.dealPermissionsResult(permissions, grantResults, getActivity());
    }



    /**
     * Initialize Injector - library to make code injections
     */
    private void initInjector() {
        getInjector();
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideDefaultSoftInput();
        if (!isInited) {
            // Runs in onStart rather than onCreate, so the subclass has already called
            // setContentView and injected views can be used here.
            initView();
            setOnClickListener();
            isInited = true;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super so the injector can find views in the layout that was just
        // set.
        getInjector().injectView(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getInjector().injectView(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getInjector().injectView(this);
    }

    //	设置标头
    protected void showTopTitle(String titleText) {
        // The view is looked up on every call, and a layout without R.id.title is silently
        // skipped.
        tvTitle = (TextView) findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(titleText);
        }
    }

    //重写android自带的返回键事件，模拟.finish()的操作，
    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller's onActivityResult does not call
        // reload.
        this.finish();
    }

    protected void showTopTitle(int titleText) {
        tvTitle = (TextView) findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(titleText);
        }
    }

    //    隐藏标头
    protected void hideTopTitle() {
        tvTitle = (TextView) findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
    }

    //    隐藏返回键
    protected void hideTopBack() {
        btnReturn = (ImageButton) findViewById(R.id.btn_back);
        if (btnReturn != null) {
            btnReturn.setVisibility(View.GONE);
        }
    }

    //    显示返回键
    protected void showTopBack() {
        // The default listener finishes without a result; showTopBackRefresh is the variant that
        // asks the caller to reload.
        showTopBack(new View.OnClickListener() {

            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void showTopBackRefresh() {
        showTopBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the refresh result code before finishing, so a caller that used
                // startActivityForResult reaches reload().
                finishWithNeedRefresh();
            }
        });
    }

    //    显示返回键，带默认的点击事件
    protected void showTopBack(View.OnClickListener clickListner) {

        btnReturn = (ImageButton) findViewById(R.id.btn_back);
        if (btnReturn != null) {
            btnReturn.setVisibility(View.VISIBLE);
            // Replaces any listener set earlier on the back button.
            btnReturn.setOnClickListener(clickListner);
        }
    }

    //显示标题后面的完成键
    protected void showTopSave() {
        issueBtn = (TextView) findViewById(R.id.issue);
        if (issueBtn != null) {
            // Only makes the button visible; no click listener is attached here.
            issueBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示标题后的加号按钮
     */
    protected void showTopAdd() {
        add = (ImageButton) findViewById(R.id.add);
        if (add != null) {
            add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出或隐藏软键盘
     *
     * @param isShow 是否弹
     * @param edit   输入框
     */
    protected void showSoftInput(boolean isShow, EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(edit, 0);
        } else {
            // Hiding uses the edit's window token, so the field must be attached to a window for
            // this to have an effect.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideDefaultSoftInput() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the decor view's token, so it hides whatever keyboard belongs to this window,
            // whichever field has focus.
            manager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * 初始化把所有条目找对对象，可以不用，但要求重写其他方法
     */
    protected abstract void initView();

    /**
     * 设置监听器，可以不用
     */
    protected abstract void setOnClickListener();

    /**
     * 重写此方法实现点击事件
     */
    public abstract void onSingleClick(View v);

    /**
     * 重新加载数据
     */
    protected abstract void reload();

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
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        // Plain startActivity gives no result back, so a refresh result from the opened screen
        // does not reach onActivityResult here.
        startActivity(intent);
    }

    /**
     * 返回对象
     */
    public Injector getInjector() {
        if (mInjector == null) {
            mInjector = Injector.getInstance();
        }
        return mInjector;
    }

    /**
     * Final so subclasses cannot skip the debounce; they put their click handling in onSingleClick
     * instead.
     */
    @Override
    public final void onClick(View v) {
        if (onMoreClick(v)) {
            return;
        }
        onSingleClick(v);
    }

    /**
     * 重写此方法实现多次点击事件或加载不同的点击事件。
     * 返回值表示是否拦截onSingleClick(View v)的执行（不拦截，返回false，会继续执行下一个方法）。
     *
     */
    public boolean onMoreClick(View v) {
        // Example with delay 500: taps at 1000 ms and 1300 ms give 300 < 500, so the second is
        // blocked and lastTime becomes 1300; a tap at 1900 gives 600 and passes.
        boolean isFastClick = System.currentTimeMillis() - lastTime < delay;
        lastTime = System.currentTimeMillis();
        return isFastClick;
    }

    /**
     * 打开碎片布局
     */
    public void setFragment(BaseFragment fragment) {
        // Replaces the whole content with base_activity, which also runs injection, then adds the
        // fragment into fragment_container. Because it uses add, calling it again stacks a second
        // fragment; commit is applied asynchronously.
        setContentView(R.layout.base_activity);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 使用默认配置（忽略系统字体缩放等设置）
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh default Configuration overwrites the current one on every call, so settings such
        // as the system font scale are ignored.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 带resultCode的finsh方法，resultCode=9001是需要页面刷新时用
     */
    protected void finishWithNeedRefresh() {
        setResult(ConstantsFlag.RESULT_CODE_NEES_REFRESH);
        finish();
    }

    /**
     * 需要重写此方法，onActivity,带返回码9001时刷新数据，在使用带返回参数的finish时用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; any request code triggers reload.
        if (resultCode == ConstantsFlag.RESULT_CODE_NEES_REFRESH) {
            reload();
        }
    }

    /**
     * 点击空白处软键盘消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent only receives touches no view consumed, so this hides the keyboard
        // on a tap outside the input views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null)
                if (getCurrentFocus().getWindowToken() != null) {
                    // HIDE_NOT_ALWAYS leaves a keyboard up if it was shown with the forced flag.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
        }

        return super.onTouchEvent(event);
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
        // The first call builds the dialog from common_dia_layout; later calls take the else
        // branch and only update text and cancelability.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.DialogStyle);
            progressDialog.setContentView(R.layout.common_dia_layout);
            mTvDialogContent = (TextView) progressDialog
                    .findViewById(R.id.tv_dialog_content);
            ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
            mTvDialogContent.setText(message);

            // 设置加载动画的颜色
            if (Build.VERSION.SDK_INT > 22) {
                Drawable drawable = cContext
                        .getApplicationContext()
                        .getResources()
                        .getDrawable(R.drawable.common_loading_up);
                progressBar.setIndeterminateDrawable(drawable);
            }

            progressDialog.setCancelable(isCancelable);
            progressDialog.show();
        } else {
            // A dialog that is already showing is dismissed and shown again with the new message,
            // so repeat calls update it instead of stacking dialogs.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mTvDialogContent.setText(message);
            progressDialog.setCancelable(isCancelable);
            // Skips showing on an activity that is finishing, whose window is going away.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 显示加载框
     */
    public void showProgress() {
        // Uses R.string.loading and makes the dialog cancelable.
        showProgress(true);
    }

    /**
     * 显示加载框
     */
    public void showProgress(int message) {
        showProgress(getString(message), true);
    }

    /**
     * 显示加载框
     *
     * @param isCancelable true是加载圈可以点击外部消失
     */
    public void showProgress(boolean isCancelable) {
        showProgress(R.string.loading, isCancelable);
    }

    /**
     * 隐藏加载框
     */
    public void cancelProgress() {
        if (progressDialog != null) {
            // Dismisses but keeps the dialog so the next showProgress reuses it.
            progressDialog.dismiss();
        }
    }

    /**
     * getActivity()
     * <p>
     * activity
     */
    public Activity getActivity() {
        // Returns this, so code written against getActivity(), as in fragments, works unchanged in
        // activities.
        return this;
    }
}
