/*
 * Marks a field with a view id, and runtime retention lets reflection read that id while the app
 * runs.
 */
package com.miroro.fresh.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * injectView注解<br>
 * 使用使用对象属性（FIELD）<br>
 * View的id默认值-1
 */

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    public int id() default -1;
}
