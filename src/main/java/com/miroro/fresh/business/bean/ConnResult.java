/*
 * Keeps registered fail codes in one static set shared by the whole process. Registering a code
 * twice stores it only once.
 */
package com.miroro.fresh.business.bean;

import java.util.HashSet;
import java.util.Set;

/**
 * 需要拦截的失败返回码（登录失效等）。
 */
public class ConnResult {
    private static final Set<Integer> interceptFailCodes = new HashSet<Integer>();

    public static void addInterceptFailCode(int code) {
        interceptFailCodes.add(code);
    }
}
