// Replacement for hongyang's okhttputils (com.zhy.http.okhttp), not the library itself: POST
// request builder; params go into an application/x-www-form-urlencoded body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(buildHeaders())
                .post(form.build())
                .build();
        return new RequestCall(request);
    }
}
