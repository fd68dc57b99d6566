/*
 * Retrofit call adapter factory that claims Observable return types, delegates to the next adapter
 * able to handle them, and adds observeOn with the injected scheduler. It must be registered
 * before the adapter factory it wraps, because nextCallAdapter only searches factories placed
 * after this one.
 */
package com.cylelix.lom.wsTom.tools;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Wraps the next Observable call adapter so that results are observed on the given scheduler.
 */
public class ObserveOnMainCallAdapterFactory extends CallAdapter.Factory {

    final Scheduler scheduler;

    public ObserveOnMainCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }


    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {

        Class<?> rawType = getRawType(returnType);

        if (rawType != Observable.class) {
            // Returning null lets Retrofit try the remaining factories for any other return type.
            return null;
        }

        return buildCallAdapter((CallAdapter<Object, Observable<?>>) retrofit.nextCallAdapter(this, returnType, annotations));

    }

    private CallAdapter<?, ?> buildCallAdapter(final CallAdapter<Object, Observable<?>> delegate) {
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // Only delivery moves to the scheduler; where the request itself runs is left to
                // the delegate.
                return delegate.adapt(call).observeOn(scheduler);
            }
        };
    }

}
