// Stands in for Realm (io.realm): called after a commit that changed the observed results or object.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
