/*
 * Converts dp to whole pixels: dp times display density, plus 0.5 so the cast rounds, e.g. 15dp at
 * density 1.5 gives 22.5 + 0.5, cast to 23.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
