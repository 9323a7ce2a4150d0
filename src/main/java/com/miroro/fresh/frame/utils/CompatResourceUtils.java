/*
 * Reads a color resource through ContextCompat, which picks the call suited to the device's API
 * level.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 兼容各版本的资源读取
 */
public class CompatResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
