// Stand-in for Google's push service behind Firebase's instance id on the Robolectric host.
package com.cylelix.lom.push;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * The host has no Play services, so Firebase could never hand out a push token: the instance id
 * gets one here, made once per app, as the service would (the app sends it to the server and
 * unregisters it at logout). Registered, with FirebaseInstanceId instrumented, in
 * robolectric.properties.
 */
@Implements(className = "com.google.firebase.iid.FirebaseInstanceId", isInAndroidSdk = false)
public class PushServiceStandIn {

    /**
     * Generated once per instance, so every call hands out the same id and token.
     */
    private final String id = UUID.randomUUID().toString();

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Tasks.forResult returns a task that is already complete, so listeners get the result
        // without waiting.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                // The token comes from the id: "push-" followed by the id.
                return "push-" + id;
            }
        });
    }
}
