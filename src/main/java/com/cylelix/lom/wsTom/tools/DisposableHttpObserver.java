/*
 * Observer base that splits errors into HTTP failures and all other failures, with every callback
 * defaulting to doing nothing.
 */
package com.cylelix.lom.wsTom.tools;

import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;

public abstract class DisposableHttpObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {

    }

    /**
     * Final so subclasses cannot bypass the split; they override onHttpError or onOtherError
     * instead.
     */
    @Override
    public final void onError(Throwable e) {
        if (e instanceof HttpException) {
            onHttpError((HttpException) e);
        } else {
            onOtherError(e);
        }
    }

    @Override
    public void onComplete() {

    }

    public void onOtherError(Throwable throwable) {

    }

    public void onHttpError(HttpException httpException) {

    }

}
