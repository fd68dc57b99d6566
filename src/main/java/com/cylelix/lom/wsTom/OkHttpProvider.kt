package com.cylelix.lom.wsTom

import android.util.Log

import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.okhttpInterceptors.DisconnectUserInterceptor
import com.cylelix.lom.wsTom.okhttpInterceptors.GzipInterceptor
import com.cylelix.lom.wsTom.okhttpInterceptors.HeaderInterceptor
import com.cylelix.lom.wsTom.okhttpInterceptors.OutDatedApiInterceptor
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Builds the OkHttp clients of the app: one for the server API (Retrofit) and one for images
 * (Fresco).
 */
object OkHttpProvider {

    /**
     * Applies to connect, read and write separately, so one slow call can wait up to 60 s at each
     * of these steps.
     */
    private const val TIMEOUT_SECONDS = 60L

    /**
     * A builder with the platform's certificate checks and the app's timeouts.
     */
    fun safeOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    /**
     * Interceptors run in the order added: the headers and signature go on the request first, so
     * every later interceptor and the log see the final request; on the way back the body is
     * unzipped before the watchers look at the response status.
     */
    fun configureForRetrofit(builder: OkHttpClient.Builder): OkHttpClient {
        // The interceptors are added to the given builder itself, so a builder passed here and
        // then to configureForFresco would carry them to image requests too.
        builder.addInterceptor(HeaderInterceptor())
                .addInterceptor(DisconnectUserInterceptor())
                .addInterceptor(OutDatedApiInterceptor())
                .addInterceptor(GzipInterceptor())
                .addInterceptor(LoggingInterceptor.Builder()
                        .loggable(AppConfig.sharedInstance().logNetwork())
                        .setLevel(Level.BASIC)
                        .log(Log.INFO)
                        .request("Request")
                        .response("Response")
                        .logger(SensitiveDataCatcher())
                        .build())
        return builder.build()
    }

    /**
     * Images may come from any host, so no server header or token is added to them.
     */
    fun configureForFresco(builder: OkHttpClient.Builder): OkHttpClient {
        // The builder is built as given, with no interceptor added here.
        return builder.build()
    }
}
