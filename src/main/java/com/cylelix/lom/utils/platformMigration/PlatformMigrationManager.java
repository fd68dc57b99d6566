/*
 * Runs the numbered platform migration classes in order, from the version stored in preferences up
 * to version 11. Each class is found by name at run time, built with its no-argument constructor,
 * and its executeMigration is invoked through reflection. Afterwards the stored version is set to
 * 11, so a later launch skips the work. The manager is a lazily created singleton.
 */
package com.cylelix.lom.utils.platformMigration;

import android.util.SparseArray;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.lang.reflect.Method;

public class PlatformMigrationManager {

    private static final String TAG = PlatformMigrationManager.class.getSimpleName();
    private static final String PLATFORM_VERSION_KEY = "PlatformVersion";

    public interface PlatformMigration {
        void executeMigration();
    }

    private SparseArray<PlatformMigration> migrations;

    private static PlatformMigrationManager sharedInstance = null;

    public static PlatformMigrationManager sharedInstance() {
        if(sharedInstance==null) {
            sharedInstance = new PlatformMigrationManager();
        }
        return sharedInstance;
    }

    private PlatformMigrationManager() {
    }

    public void executeMigrationIfNeeded() {
        // POPULATE builds return before anything is read or written, so the stored version stays
        // as it was.
        if(BuildType.currentBuildType()==BuildType.POPULATE) return;

        // retrieving stored version
        int migrationVersion = PreferencesUtils.get(PLATFORM_VERSION_KEY, 0);
        LogUtils.d(TAG, "Executing platform version migration from v"+migrationVersion + " to v11");
        if(migrationVersion < 11) {
            // The pre-increment starts one past the stored version: a stored 4 runs versions 5, 6,
            // ... 11, and a stored 11 never reaches this loop.
            while(++migrationVersion <= 11) {
                try {
                    // The class name is built from this package, for example PlatformMigration8,
                    // so a migration must live in this package under that exact name.
                    String migrationClassName = getClass().getPackage().getName()+".PlatformMigration"+migrationVersion;
                    Class<?> migrationClass = Class.forName(migrationClassName);
                    if(migrationClass!=null) {
                        Method method = migrationClass.getMethod("executeMigration");
                        PlatformMigrationManager.PlatformMigration migration = (PlatformMigrationManager.PlatformMigration) migrationClass.getDeclaredConstructor().newInstance();
                        if(method!=null) {
                            method.invoke(migration);
                            LogUtils.d(TAG, "-> Migration from v" + (migrationVersion - 1) + " to v" + migrationVersion);
                        }
                    }
                } catch (ClassNotFoundException ignored)  {
                    // platform migration does not exist for this version, skipping
                } catch (Exception e) {
                    // Any other failure is logged and the loop carries on, and the version is
                    // still set to 11 afterwards, so a failed step is not attempted again on a
                    // later launch.
                    LogUtils.e(TAG, "-> Error while invoking migration for platform version "+migrationVersion);
                    LogUtils.e(TAG, "-> " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            LogUtils.d(TAG, " -> No platform migration needed");
        }
        // updating stored version
        PreferencesUtils.set(PLATFORM_VERSION_KEY, 11);
    }
}
