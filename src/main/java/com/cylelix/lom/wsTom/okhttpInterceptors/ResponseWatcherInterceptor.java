package com.cylelix.lom.wsTom.okhttpInterceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets a subclass look at every response without changing it. The response given to watch
 * carries a copy of the body, so reading it there leaves the real body for the caller.
 */
public abstract class ResponseWatcherInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Long.MAX_VALUE puts no cap on the peeked copy, so the whole body is buffered in memory
        // for the watcher.
        watch(response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build());
        return response;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void watch(Response response);
}
