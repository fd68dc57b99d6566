/*
 * Migration step for platform version 5, which the version 6 step also runs again. It refreshes
 * the default assets of every stored sequence and marks trainings that already have steps as
 * having a generated path. It then moves the push hour and the Google Analytics opt-out from
 * preferences onto the current learner in Realm. Each preference key is removed once it has been
 * copied, so running it a second time leaves the learner unchanged.
 */
package com.cylelix.lom.utils.platformMigration;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import io.realm.Realm;

import java.util.List;

public class PlatformMigration5 implements PlatformMigrationManager.PlatformMigration {

    @Override
    public void executeMigration() {
        migrateDefaultAssets();
        migrateTrainingPathGeneratedStatus();
        migratePushHourFromPreferencesToLearner();
        migrateGoogleAnalyticsOptOutFromPreferencesToLearner();
    }

    private void migrateDefaultAssets() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The sequences are gathered into a list before the write transaction opens, and all their
        // updates are then committed together in one transaction.
        List<Sequence> sequences = EntitiesFactory.entitiesForRealmObjects(realm.where(Sequence.REALM_CLASS).findAll());
        realm.beginTransaction();
        for (Sequence sequence : sequences) {
            sequence.configureDefaultAssets();
            sequence.migrateDefaultAssets();
        }
        realm.commitTransaction();
    }

    /**
     * Marks trainings that already have steps as having a generated training path
     */
    private void migrateTrainingPathGeneratedStatus() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        for(Training training : Training.availableTrainings(realm)) {
            // Only trainings that are not flagged yet and have a non-empty step list are changed;
            // a null or empty step list leaves the flag false.
            if(!training.isTrainingPathGenerated() && training.getSteps()!=null && !training.getSteps().isEmpty()) {
                training.setTrainingPathGenerated(true);
            }
        }
        realm.commitTransaction();
    }

    /**
     * Push hour and Google Analytics preference migrations
     * -> Learner persisted in Realm instead of Preferences
     */

    private void migratePushHourFromPreferencesToLearner() {
        // -1 stands for "no stored value", since the default is returned when the key is absent,
        // so learners without a saved hour are left alone.
        int pushHour = PreferencesUtils.get("push_hour", -1);
        if(pushHour!=-1) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            Learner.currentLearner().setPushHour(pushHour);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
            // Removing the key makes a repeat run read -1 and skip, for example when version 6
            // runs this step again.
            PreferencesUtils.remove("push_hour");
            LogUtils.d(getClass().getSimpleName(), "Migrating Push Hour from Preferences to Learner");
        }
    }

    private void migrateGoogleAnalyticsOptOutFromPreferencesToLearner() {
        // The contains check is needed because the default of true alone cannot tell an absent key
        // from a stored true.
        if(PreferencesUtils.contains("analytics")) {
            // The preference stores whether analytics is enabled, so it is negated: a stored true
            // gives an opt-out of false.
            boolean googleAnalyticsOptOut = !PreferencesUtils.get("analytics", true);
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            Learner.currentLearner().setGoogleAnalyticsOptOut(googleAnalyticsOptOut);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
            PreferencesUtils.remove("analytics");
            LogUtils.d(getClass().getSimpleName(), "Migrating Google Analytics from Preferences to Learner");
        }
    }
}
