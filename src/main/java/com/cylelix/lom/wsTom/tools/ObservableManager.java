/*
 * Collects Rx subscriptions so they can be disposed of together; releaseAll disposes each one but
 * keeps the manager usable for later manage calls.
 */
package com.cylelix.lom.wsTom.tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ObservableManager {

    private final CompositeDisposable allObservable = new CompositeDisposable();

    public void manage(Disposable... disposable) {
        this.allObservable.addAll(disposable);
    }

    public void releaseAll() {
        this.allObservable.clear();
    }

}
