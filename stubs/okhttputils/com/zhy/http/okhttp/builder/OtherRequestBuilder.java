// Replacement for hongyang's okhttputils (com.zhy.http.okhttp), not the library itself: builder
// for PUT and DELETE with a given body; params, if any, go into the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /** A plain-text body. */
    public OtherRequestBuilder requestBody(String content) {
        this.requestBody = RequestBody.create(TEXT_PLAIN, content);
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = requestBody;
        // A PUT with no body is sent with an empty text body here, while okhttputils rejects a PUT
        // that has neither a request body nor content with an IllegalArgumentException.
        if (body == null && "PUT".equals(method)) {
            body = RequestBody.create(TEXT_PLAIN, "");
        }
        Request request = new Request.Builder()
                .url(urlWithParams())
                .headers(buildHeaders())
                .method(method, body)
                .build();
        return new RequestCall(request);
    }
}
