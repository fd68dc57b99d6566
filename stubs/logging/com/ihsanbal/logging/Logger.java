// Stand-in for the ihsanbal LoggingInterceptor: where the log lines go.
package com.ihsanbal.logging;

import android.util.Log;

public interface Logger {
    void log(int level, String tag, String message);

    /** Android's log. */
    Logger DEFAULT = new Logger() {
        @Override
        public void log(int level, String tag, String message) {
            Log.println(level, tag, message);
        }
    };
}
