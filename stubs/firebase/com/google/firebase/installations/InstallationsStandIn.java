// Stand-in for Firebase's installations service: there is no Google server here, so no installation token is given.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Registered in the manifest in place of the library's registrar (which calls Google's server):
 * the installation has a local id, and every token request fails, so Firebase's instance id (and
 * so the push token) fails as on a device that cannot reach the service.
 */
public class InstallationsStandIn implements ComponentRegistrar, FirebaseInstallationsApi {

    /**
     * Lives only in memory, so each process start gets a new id; Firebase keeps its id across
     * launches.
     */
    private final String id = UUID.randomUUID().toString();

    @Override
    public List<Component<?>> getComponents() {
        return Collections.<Component<?>>singletonList(Component.of(new InstallationsStandIn(), FirebaseInstallationsApi.class));
    }

    @Override
    public Task<String> getId() {
        return Tasks.forResult(id);
    }

    @Override
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forException(new FirebaseException("The installations service is not reachable"));
    }

    @Override
    public Task<Void> delete() {
        return Tasks.forResult(null);
    }
}
