// Stands in for Realm (io.realm): the ordered collections (results and lists) that adapters show.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
