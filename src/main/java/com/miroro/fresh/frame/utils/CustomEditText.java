/*
 * An EditText with just the constructor that layout inflation calls, so it is built from XML
 * layouts.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
