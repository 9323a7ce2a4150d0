// Replacement for hongyang's okhttputils (com.zhy.http.okhttp), not the library itself: a small
// front over OkHttp 3 with only the members this app calls.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttpClient and hands out request builders.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient client) {
        okHttpClient = client != null ? client : new OkHttpClient();
    }

    /**
     * Sets the client every later request uses (a null client means a default one).
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            // Any earlier instance is always replaced here, while okhttputils creates its instance
            // only once and ignores clients passed in later calls.
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** GET; params go into the query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST; params go into a form body. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** PUT with a request body. */
    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    /** DELETE with an optional request body. */
    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }
}
