// Stand-in for the code scanner (com.budiyev.android.codescanner): told when the camera fails.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Exception error);
}
