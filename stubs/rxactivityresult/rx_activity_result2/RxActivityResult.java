// Stand-in for RxActivityResult: the app only registers it at start; it keeps the application for later requests.
package rx_activity_result2;

import android.app.Application;

public final class RxActivityResult {
    private static Application application;

    private RxActivityResult() {
    }

    /**
     * Only keeps the application; the library registers activity lifecycle callbacks here.
     */
    public static void register(Application application) {
        RxActivityResult.application = application;
    }
}
