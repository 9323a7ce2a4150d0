// Replacement for hongyang's okhttputils (com.zhy.http.okhttp), not the library itself: the
// answer callback of a request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns the answer into T; runs on OkHttp's thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Called on the main thread when the request fails. */
    public abstract void onError(Call call, Exception e, int id);

    /** Called on the main thread with the parsed answer. */
    public abstract void onResponse(T response, int id);
}
