package com.cylelix.lom.data.model;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One sort key (a dotted key path on the Realm objects) and its direction. Null sorts first in
 * ascending order, false before true, and text case-insensitively.
 */
public class SortDescriptor {
    private final String keyPath;
    private final boolean ascending;

    public SortDescriptor(String keyPath, boolean ascending) {
        this.keyPath = keyPath;
        this.ascending = ascending;
    }

    /**
     * Returns the objects in a new list, sorted by the descriptors in order: each later descriptor
     * orders the objects the earlier ones leave equal.
     */
    public static List<RealmObject> sort(List<? extends RealmObject> objects, final List<SortDescriptor> sortDescriptors) {
        // Sorts a copy, so the caller's list keeps its order. Collections.sort is stable, so
        // objects that are equal on every descriptor stay in their input order.
        List<RealmObject> sortedObjects = new ArrayList<RealmObject>(objects);
        Collections.sort(sortedObjects, new Comparator<RealmObject>() {
            @Override
            public int compare(RealmObject lhs, RealmObject rhs) {
                for (SortDescriptor sortDescriptor : sortDescriptors) {
                    int result = sortDescriptor.compare(lhs, rhs);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        });
        return sortedObjects;
    }

    private int compare(RealmObject lhs, RealmObject rhs) {
        Object lhsValue = RootObject.valueForKeyPath(lhs, keyPath);
        Object rhsValue = RootObject.valueForKeyPath(rhs, keyPath);
        int result;
        if (lhsValue == null || rhsValue == null) {
            // Null is smaller than any value and equal only to null. For example, null against 3
            // gives -1.
            result = lhsValue == rhsValue ? 0 : (lhsValue == null ? -1 : 1);
        } else if (lhsValue instanceof String) {
            // Both values must be strings here; a non-String rhsValue makes the cast throw.
            result = ((String) lhsValue).compareToIgnoreCase((String) rhsValue);
        } else {
            result = ((Comparable) lhsValue).compareTo(rhsValue);
        }
        // Negating the result also moves nulls, so a descending key puts nulls last.
        return ascending ? result : -result;
    }
}
