/*
 * Keeps one shared handle to the app's default Realm database and decides which schema version it
 * opens with. initialize must run first: it creates the shared instance and, if no database file
 * exists yet, copies one bundled with the app's assets into the app's files directory.
 * defaultRealmConfiguration builds the settings once and reuses them, and every open or delete
 * uses them. When an older file is opened, the migration lambda passes the version through a fixed
 * ascending chain of steps. Each step changes the schema only when the version it is handed equals
 * its own start version.
 */
package com.cylelix.lom.data.realm;

import android.content.Context;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.AssetsManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.io.File;

public class RealmManager {

    private static final String TAG = RealmManager.class.getSimpleName();
    private static final String REALM_NAME = "default.realm";
    private static final int REALM_SCHEMA_VERSION = 27;

    /**
     * Stays null until initialize runs. Each call to initialize replaces it with a new manager
     * that holds no open Realm and no configuration.
     */
    static RealmManager sharedInstance;
    private Realm defaultRealm;
    private RealmConfiguration defaultRealmConfiguration;

    /**
     * Handed to the configuration, so it runs inside Realm.getInstance whenever the stored schema
     * version is lower than REALM_SCHEMA_VERSION.
     */
    private RealmMigration migration = (realm, oldVersion, newVersion) -> {
        LogUtils.d(TAG, "DATABASE MIGRATION FROM v" + oldVersion + " to v" + newVersion);

        RealmSchema schema = realm.getSchema();

        // Each step only runs when the current version matches its start version
        long newVersion1 = oldVersion;
        // The version is carried from step to step. If a step's startVersion is 5 and it receives
        // 5, it returns 6, and the step after it sees 6. A step that does not match passes the
        // number on unchanged, so one open can apply several steps in a row, as long as the calls
        // stay in ascending order.
        newVersion1 = (new MigrationToVersion1().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion2().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion3().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion4().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion5().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion6().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion7().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion8().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion9().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion10().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion11().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion12().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion13().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion14().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion15().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion16().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion17().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion18().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion19().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion20().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion21().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion22().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion23().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion24().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion25().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion26().migrateFrom(newVersion1, schema));
        newVersion1 = (new MigrationToVersion27().migrateFrom(newVersion1, schema));

        // Reassigning the lambda parameter only changes the value printed in the completion log
        // below.
        newVersion = newVersion1;
        LogUtils.d(TAG, "DATABASE MIGRATION COMPLETED : v" + newVersion);
    };

    public static void initialize(Context context){
        sharedInstance = new RealmManager();
        File defaultDatabase = new File(context.getFilesDir() + File.separator + REALM_NAME);
        // The copy happens only when the file is missing, so an existing database is never
        // overwritten. If the copy fails, the error is only printed, and sharedInstance stays set.
        if (!defaultDatabase.exists()) {
            try {
                FileUtils.copyFile(AssetsManager.Companion.sharedInstance().inputStreamForFile(REALM_NAME), defaultDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if initialize has not been called.
     */
    public static RealmManager sharedInstance() {
        return sharedInstance;
    }

    private RealmManager() {

    }

    /**
     * Null before openDefaultRealm and after closeDefaultRealm.
     */
    public Realm getDefaultRealm() {
        return defaultRealm;
    }

    public void openRealms(){
        openDefaultRealm();
    }

    public void closeRealms(){
        // Throws NullPointerException if nothing is open. Unlike closeDefaultRealm, it leaves the
        // field set, so getDefaultRealm then returns the closed instance.
        defaultRealm.close();
    }

    public void deleteRealms(){
        // The instance is closed first because Realm will not delete a file while an instance of
        // it is still open.
        if(defaultRealm != null){
            closeDefaultRealm();
        }

        Realm.deleteRealm(defaultRealmConfiguration());
        LogUtils.d(TAG, "Default REALM deleted");
    }

    public void openDefaultRealm() {
        // Any migration runs here, before this call returns, when the file's version is behind the
        // configured one.
        defaultRealm = Realm.getInstance(defaultRealmConfiguration());
        LogUtils.d(TAG, "Default REALM opened");
    }

    public void closeDefaultRealm() {
        defaultRealm.close();
        defaultRealm = null;
    }

    /**
     * Does the same as deleteRealms but writes no log line.
     */
    public void deleteDefaultRealm() {
        if (defaultRealm != null) {
            closeDefaultRealm();
        }
        Realm.deleteRealm(defaultRealmConfiguration());
    }

    public RealmConfiguration defaultRealmConfiguration() {

        // Built on first use and cached, so opening, deleting and migrating all share the same
        // configuration object.
        if (defaultRealmConfiguration == null) {
            defaultRealmConfiguration = new RealmConfiguration.Builder()
                    .schemaVersion(REALM_SCHEMA_VERSION)
                    .name(REALM_NAME)
                    .migration(migration)
                    .build();
        }

        return defaultRealmConfiguration;
    }

    /**
     * Base class for one step of the upgrade. A subclass supplies its start version and the schema
     * change that moves the database forward by one version.
     */
    public static abstract class RealmManagerMigration {

        protected long startVersion;

        public RealmManagerMigration(int startVersion) {
            this.startVersion = startVersion;
        }

        /**
         * If startVersion equals currentVersion, it runs onMigration, logs, and returns
         * currentVersion + 1, so a step starting at 3 turns 3 into 4. Any other input comes back
         * unchanged and the schema is not touched.
         */
        public long migrateFrom(long currentVersion, RealmSchema schema) {

            if (startVersion == currentVersion) {
                onMigration(schema);
                logSuccess(currentVersion);
                currentVersion++;
            }
            return currentVersion;
        }

        protected abstract void onMigration(RealmSchema schema);

        protected void logSuccess(long fromVersion) {
            LogUtils.d(TAG, "----> Database migration from v" + fromVersion + " to v" + (fromVersion + 1) + " successful");
        }
    }
}
