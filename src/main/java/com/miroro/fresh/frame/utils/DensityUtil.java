/*
 * Converts dp to pixels by handing off to DisplayUtil.dip2px, so both give identical results.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;

/**
 * dp与px换算（同DisplayUtil）
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
