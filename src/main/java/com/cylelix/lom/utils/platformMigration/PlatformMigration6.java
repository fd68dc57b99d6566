/*
 * Migration step for platform version 6. It repeats every version 5 step, then, when no instance
 * code is stored but a user is logged in or the learner is a guest, it switches to the default
 * instance.
 */
package com.cylelix.lom.utils.platformMigration;

import android.text.TextUtils;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.instancesManager.InstancesManager;

public class PlatformMigration6 implements PlatformMigrationManager.PlatformMigration {

    @Override
    public void executeMigration() {

        // re-running previous migration
        new PlatformMigration5().executeMigration();

        // checking instance
        if(TextUtils.isEmpty(InstancesManager.sharedInstance().currentInstanceCode()) &&
                (LoginManager.sharedInstance().userLogged() || Learner.currentLearner().learnerLoggedAsGuest())) {
            // Runs only when both conditions hold; an empty or null instance code with nobody
            // logged in and no guest leaves the instance unset.
            InstancesManager.sharedInstance().useDefaultInstance();
        }

    }
}
