// Stands in for Realm (io.realm.internal): the interface of the managed subclasses Realm generates.
// This store keeps the model instances themselves, so no class implements it here.
package io.realm.internal;

/**
 * Realm's own interface also declares realmGet$proxyState(); this stub doesn't.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
