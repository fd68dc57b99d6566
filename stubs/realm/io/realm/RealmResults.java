// Stands in for Realm (io.realm): the live results of a query.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs its query again whenever the store changed since the last read, so the results reflect
 * every later commit. Iterating goes over the objects found when the iteration starts, so deleting
 * while iterating is safe. Listeners are called after a commit that changed which objects match or
 * one of them, on the thread that added them (posted to its looper).
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private RealmStore.Observer observer;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.query = query.copy();
    }

    private List<E> rows() {
        long current = query.store().version;
        // The query runs again as soon as any thread commits; Realm updates results only when
        // their own thread refreshes or commits.
        if (rows == null || version != current) {
            rows = query.evaluate();
            version = current;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    /** Throws IndexOutOfBoundsException when there are no results, as Realm does. */
    public E first() {
        List<E> found = rows();
        if (found.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return found.get(0);
    }

    public E last() {
        List<E> found = rows();
        if (found.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return found.get(found.size() - 1);
    }

    /** Deletes every object found; false when there were none. */
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        List<E> found = rows();
        if (found.isEmpty()) {
            return false;
        }
        query.store().delete((List<RealmObject>) new ArrayList<>(found));
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.add(listener);
        if (observer == null) {
            final List<E> seen = new ArrayList<>(rows());
            observer = new RealmStore.Observer() {
                private List<E> notified = seen;

                @Override
                public void changed(Set<RealmObject> changed) {
                    if (query.realm().isClosed()) {
                        return;
                    }
                    List<E> now = new ArrayList<>(rows());
                    if (RealmStore.sameObjects(now, notified) && !RealmStore.touches(now, changed)
                            && !RealmStore.touches(notified, changed)) {
                        return;
                    }
                    notified = now;
                    for (RealmChangeListener<RealmResults<E>> l : listeners) {
                        l.onChange(RealmResults.this);
                    }
                }
            };
            query.store().addObserver(observer);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is simply not found here; Realm throws IllegalArgumentException.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            removeAllChangeListeners();
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        if (observer != null) {
            query.store().removeObserver(observer);
            observer = null;
        }
    }
}
