/*
 * Decompresses gzip-encoded response bodies: each request proceeds unchanged, and when the
 * response declares Content-Encoding "gzip", its body source is wrapped in a gzip decoder.
 * Responses with no body or any other encoding are returned as they arrived.
 */
package com.cylelix.lom.wsTom.okhttpInterceptors;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public class GzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();

        return unzip(chain.proceed(originalRequest));
    }

    private Response unzip(final Response response) throws IOException {

        if (response.body() == null) {
            return response;
        }

        String contentEncoding = response.headers().get("Content-Encoding");
        // The comparison is exact and case-sensitive, so a value such as "GZIP" or "gzip, br" is
        // left alone.
        if (contentEncoding != null && contentEncoding.equals("gzip")) {
            // The new body keeps the original content type and the length reported for the
            // compressed stream. The headers are copied unchanged.
            long contentLength = response.body().contentLength();
            GzipSource responseBody = new GzipSource(response.body().source());
            Headers headers = response.headers().newBuilder().build();
            return response.newBuilder()
                    .headers(headers)
                    .body(new RealResponseBody(response.body().contentType().toString(), contentLength, Okio.buffer(responseBody)))
                    .build();
        }

        return response;
    }
}
