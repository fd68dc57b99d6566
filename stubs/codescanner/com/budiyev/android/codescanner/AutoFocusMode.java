// Stand-in for the code scanner (com.budiyev.android.codescanner): how the camera focuses.
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE, CONTINUOUS
}
