package com.cylelix.lom.wsTom.tools;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer whose callbacks do nothing, so subclasses override only what they need; used as is,
 * it subscribes to a call whose result nobody reads.
 */
public class SimpleDisposableObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {

    }

    /**
     * Errors are dropped without trace unless a subclass overrides this.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

}
