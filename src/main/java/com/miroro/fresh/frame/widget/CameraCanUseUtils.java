/*
 * Probes whether the camera can be used by opening it, reading its parameters and releasing it,
 * and opens the app's system settings page so the user can grant the permission.
 */
package com.miroro.fresh.frame.widget;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

/**
 * 相机是否可用（无权限或被占用时打开失败）
 */
public class CameraCanUseUtils {

    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open returns null on a device without a back camera; the call below then
            // throws and the result is false.
            camera = Camera.open();
            // 部分机型无权限时open不抛异常，取参数时才失败
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The finally runs before either return value leaves, so the camera is released after
            // every probe.
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 打开本应用的系统设置页，让用户开启权限
     */
    public static void getAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with the app's package name tells the details screen which app to
        // show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
