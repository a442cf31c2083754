// Stand-in for Realm's io.realm.OrderedRealmCollection: an ordered list of stored objects (Realm's native core can't load on a desktop JVM).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
