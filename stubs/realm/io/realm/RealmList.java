// Stands in for Realm (io.realm): the list type of a model's to-many field.
package io.realm;

import java.util.ArrayList;

/**
 * A plain list of model objects. On a managed object the store keeps it up to date: deleting an
 * object removes it from every list, and a rollback restores the list's contents.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmList() {
    }
}
