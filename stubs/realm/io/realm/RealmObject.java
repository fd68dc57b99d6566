// Stands in for Realm (io.realm): the base class of the model classes.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A model object is managed once a Realm created it (or a managed object links to it at a commit);
 * the store then holds this very instance, so one row is always one Java object. Fields of the
 * stored class that the Java class doesn't declare (and every field of a dynamic row) are kept in a
 * map here. The store's state is transient, so serializers of the model skip it.
 */
public abstract class RealmObject implements RealmModel {

    transient RealmObjectSchema realm$schema;
    transient boolean realm$deleted;
    transient Map<String, Object> realm$values;

    String realm$className() {
        return realm$schema != null ? realm$schema.name : getClass().getSimpleName();
    }

    Map<String, Object> realm$values() {
        if (realm$values == null) {
            realm$values = new LinkedHashMap<>();
        }
        return realm$values;
    }

    /** False once the object was deleted; an unmanaged object is always valid. */
    public final boolean isValid() {
        return !realm$deleted;
    }

    public final void deleteFromRealm() {
        if (realm$schema == null) {
            throw new IllegalArgumentException("Only objects managed by a Realm can be deleted");
        }
        if (realm$deleted) {
            throw new IllegalStateException("Object is no longer valid: it was deleted");
        }
        realm$schema.store.delete(java.util.Collections.singletonList(this));
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (realm$schema == null) {
            throw new IllegalArgumentException("Only objects managed by a Realm can be observed");
        }
        realm$schema.store.addObjectListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        // An unmanaged object is silently ignored here; Realm throws IllegalArgumentException for
        // it.
        if (realm$schema != null) {
            realm$schema.store.removeObjectListener(this, listener);
        }
    }
}
