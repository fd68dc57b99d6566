// Stands in for Realm (io.realm): the classes of a store, as a migration edits them.
package io.realm;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The class of that name, or null. */
    public RealmObjectSchema get(String className) {
        return store.classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        // Null or empty names are not refused here; Realm throws IllegalArgumentException for
        // them.
        if (store.classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(store, className);
        store.classes.put(className, schema);
        return schema;
    }
}
