/*
 * Lets callers hand Rx Disposables to an owner that releases them with its own lifecycle.
 */
package com.cylelix.lom;

import io.reactivex.disposables.Disposable;

public interface DisposableManager {

    void manageObservable(Disposable...observable);

}
