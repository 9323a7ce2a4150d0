/*
 * Colors the activity's status bar with the app's theme color so it matches the title bar.
 */
package com.miroro.fresh.frame.utils;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.miroro.fresh.R;

/**
 * 页面公共样式
 */
public class CommonStyle {

    /**
     * 沉浸式：状态栏与标题栏同色
     */
    public static void fullScreen(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.common_theme));
        }
    }
}
