/*
 * Reports whether the caller runs on the main looper's thread, logging the answer at debug level
 * under the tag "Thread" and returning it.
 */
package com.cylelix.framework.utils;

import android.os.Looper;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class ThreadUtils {

    public static boolean checkIfExecutedOnMainThread(String tag) {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        LogUtils.d("Thread", tag + " called from " + (onMainThread ? "the main thread" : "background thread"));
        return onMainThread;
    }
}
