/*
 * Keeps weak references to activities as they are added so all of them can be finished at once,
 * and wraps the runtime permission request and its result. The permission helpers are static and
 * need no instance, while the activity list lives in the singleton returned by getAppManager.
 */
package com.miroro.fresh.frame.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miroro.fresh.frame.utils.CommonToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理：记录打开的Activity，可一次全部关闭；运行时权限申请
 */
public class AppManager {
    /**
     * 应用需要申请的运行时权限
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * The request code passed to requestPermissions; the result handler here does not check it.
     */
    private static final int REQUEST_PERMISSIONS = 1000;

    private static AppManager instance;
    // 弱引用：已销毁的Activity不被这里拖住，添加时顺便清掉
    private final List<WeakReference<Activity>> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        // Created on first use; this check is not synchronized.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // Walks backwards, so removing an entry does not shift the indices still to be visited.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity old = activityStack.get(i).get();
            // An entry is dropped when its activity has been collected or destroyed, so the list
            // does not grow with dead references.
            if (old == null || old.isDestroyed()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(new WeakReference<>(activity));
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Activities that are already finishing are skipped, so finish is not called on them
        // again.
        for (WeakReference<Activity> reference : activityStack) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even of entries skipped above, so later adds start fresh.
        activityStack.clear();
    }

    /**
     * 申请还未获得的权限
     */
    public static void askPermissions(Activity activity, String[] permissions) {
        List<String> needs = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so the system asks again just for
            // those.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needs.add(permission);
            }
        }
        // Nothing is requested when everything is already granted, so neither the system dialog
        // nor the result callback happens.
        if (!needs.isEmpty()) {
            ActivityCompat.requestPermissions(activity, needs.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * 权限申请结果：有被拒绝的权限时提示用户
     */
    public static void dealPermissionsResult(String[] permissions, int[] grantResults, Activity activity) {
        // At most one toast, on the first refused result. For example, granted, denied, denied
        // gives one toast, and an empty results array gives none.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                CommonToast.commonToast(activity, "部分权限未授予，相关功能可能无法使用");
                return;
            }
        }
    }
}
