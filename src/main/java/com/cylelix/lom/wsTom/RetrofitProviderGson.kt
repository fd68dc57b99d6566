/*
 * Sets up a second, separate Retrofit instance with the same client setup, adapter order and base
 * URL as RetrofitProvider, but it parses bodies with GsonConverterFactory. Social takes its
 * SocialWS proxy from here, so the Gson-annotated response classes are filled through this
 * instance.
 */
package com.cylelix.lom.wsTom

import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.tools.ObserveOnMainCallAdapterFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.HttpUrl

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProviderGson{
    private val retrofitServer: Retrofit = Retrofit.Builder()
            .client(OkHttpProvider.configureForRetrofit(OkHttpProvider.safeOkHttpClientBuilder()))
            .addConverterFactory(GsonConverterFactory.create())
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
     * Builds the same <scheme>://<domain>/api/v3/ string as RetrofitProvider from AppConfig.
     * Malformed config values make parse return null, and the !! then throws during object
     * initialization.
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
