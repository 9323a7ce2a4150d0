/*
 * String emptiness checks and a null-tolerant text setter for TextView.
 */
package com.miroro.fresh.frame.utils;

import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或只有空白时为true
     */
    public static boolean isNull(String str) {
        // Unlike isEmpty below, whitespace counts as nothing here: "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * null或长度为0时为true
     */
    public static boolean isEmpty(String str) {
        // Only length is checked, so "  " gives false here.
        return str == null || str.length() == 0;
    }

    /**
     * 给TextView（含EditText）设置文字，null显示为空
     */
    public static void setTextForView(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
