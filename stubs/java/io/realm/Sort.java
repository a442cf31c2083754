// Stand-in for Realm's io.realm.Sort: the sort order of findAllSorted (Realm's native core can't load on a desktop JVM).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
