// Stands in for Realm (io.realm): the handle of a transaction started with executeTransactionAsync.
package io.realm;

/**
 * Realm's task also offers isCancelled(); this one has only cancel().
 */
public interface RealmAsyncTask {
    void cancel();
}
