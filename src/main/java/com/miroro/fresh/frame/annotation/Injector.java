/*
 * Fills view fields from a root view. For each field marked with InjectView whose id is not -1, it
 * looks the id up in the root and stores the result by reflection. An activity is searched from
 * its window's decor view, and any other object from a root view the caller supplies.
 */
package com.miroro.fresh.frame.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 根据@InjectView注解，用反射把布局中的View赋给Activity或Fragment的字段
 */
public class Injector {
    private static Injector instance;

    private Injector() {
    }

    public static Injector getInstance() {
        // Created on first use; this check is not synchronized.
        if (instance == null) {
            instance = new Injector();
        }
        return instance;
    }

    /**
     * 注入Activity中的View
     */
    public void injectView(Activity activity) {
        // The decor view holds the whole window, so the content must already be set, or the
        // lookups return null.
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * 注入Fragment等对象中的View，View从rootView中查找
     */
    public void injectView(Object object, View rootView) {
        inject(object, rootView);
    }

    private void inject(Object object, View rootView) {
        // 子类及其父类中声明的字段都要处理
        for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                // A -1 id leaves the field untouched.
                if (injectView == null || injectView.id() == -1) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // findViewById returns null when the id is not in this root, and that null is
                    // stored without any error.
                    field.set(object, rootView.findViewById(injectView.id()));
                } catch (IllegalAccessException e) {
                    // A failure is only logged, and the remaining fields are still filled.
                    e.printStackTrace();
                }
            }
        }
    }
}
