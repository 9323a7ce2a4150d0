// Replacement for hongyang's okhttputils (com.zhy.http.okhttp), not the library itself: where
// CookieJarImpl keeps its cookies.
package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /** Saves the cookies an answer from url set. */
    void add(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies that apply to a request to url. */
    List<Cookie> get(HttpUrl url);
}
