// Stand-in for the Estimote SDK: the beacon service. There is no Bluetooth radio here, so a discovery reports
// nothing until a test hands it nearables with deliverNearables.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BeaconManager {
    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface NearableListener {
        void onNearablesDiscovered(List<Nearable> nearables);
    }

    private static final List<BeaconManager> discovering = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NearableListener nearableListener;
    private String scanId;

    /**
     * The context is ignored here, while the Estimote manager binds its beacon service through it.
     */
    public BeaconManager(Context context) {
    }

    /** The service is bound at once; the callback comes on the main thread. */
    public void connect(final ServiceReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
    }

    public void setNearableListener(NearableListener listener) {
        nearableListener = listener;
    }

    public String startNearableDiscovery() {
        scanId = UUID.randomUUID().toString();
        synchronized (discovering) {
            if (!discovering.contains(this)) discovering.add(this);
        }
        return scanId;
    }

    public void stopNearableDiscovery(String scanId) {
        if (!scanId.equals(this.scanId)) return;
        this.scanId = null;
        synchronized (discovering) {
            discovering.remove(this);
        }
    }

    /** What a scan would report: the nearables go to every discovery under way, on the main thread. */
    public static void deliverNearables(final List<Nearable> nearables) {
        final List<BeaconManager> managers;
        synchronized (discovering) {
            managers = new ArrayList<>(discovering);
        }
        for (final BeaconManager manager : managers) {
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.scanId != null && manager.nearableListener != null) {
                        manager.nearableListener.onNearablesDiscovered(Collections.unmodifiableList(nearables));
                    }
                }
            });
        }
    }
}
