/*
 * Builds one shared Retrofit instance the first time the object is accessed, and hands out that
 * instance or service proxies made from it. Bodies are converted by JsonObjectConverter. Retrofit
 * asks call adapter factories in the order they were added, so the main-thread factory is asked
 * before the RxJava2 factory, which subscribes calls on the io scheduler.
 */
package com.cylelix.lom.wsTom

import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.tools.JsonObjectConverter
import com.cylelix.lom.wsTom.tools.ObserveOnMainCallAdapterFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.HttpUrl

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitProvider{
    private val retrofitServer: Retrofit = Retrofit.Builder()
            .client(OkHttpProvider.configureForRetrofit(OkHttpProvider.safeOkHttpClientBuilder()))
            .addConverterFactory(JsonObjectConverter())
            .addCallAdapterFactory(ObserveOnMainCallAdapterFactory(AndroidSchedulers.mainThread()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(buildBaseUrl()!!)
            .build()

    fun <T> create(clazz: Class<T>): T {
        return retrofitServer.create(clazz)
    }

    fun get(): Retrofit {
        return retrofitServer
    }

    /**
     * Joins the scheme, "://", the domain and "/api/v3/" into <scheme>://<domain>/api/v3/.
     * Retrofit rejects a base URL that lacks a trailing slash. If HttpUrl.parse returns null, the
     * !! above throws while this object is initializing.
     */
    private fun buildBaseUrl(): HttpUrl? {
        val config = AppConfig.sharedInstance()
        return HttpUrl.parse(
                config.serverScheme() + "://" +
                        config.serverDomainUserData() +
                        "/api/v3/"
        )
    }
}
