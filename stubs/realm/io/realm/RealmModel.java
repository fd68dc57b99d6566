// Stands in for Realm (io.realm): the marker interface of the model classes.
package io.realm;

public interface RealmModel {
}
