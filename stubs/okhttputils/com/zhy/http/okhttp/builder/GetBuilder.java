// Replacement for hongyang's okhttputils (com.zhy.http.okhttp), not the library itself: GET
// request builder; params go into the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        Request request = new Request.Builder()
                .url(urlWithParams())
                .headers(buildHeaders())
                .get()
                .build();
        return new RequestCall(request);
    }
}
