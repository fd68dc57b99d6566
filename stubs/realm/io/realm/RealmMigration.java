// Stands in for Realm (io.realm): the step that brings a store found at an older schema version up to date.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
