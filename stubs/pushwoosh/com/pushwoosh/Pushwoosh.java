// Stand-in for Pushwoosh 5: there is no Pushwoosh service here, so registering for pushes fails (the app logs it).
package com.pushwoosh;

import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

public class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications(final Callback<String, PushwooshException> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.process(Result.<String, PushwooshException>fromException(new PushwooshException("No Pushwoosh service to register with")));
            }
        });
    }
}
