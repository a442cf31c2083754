// Stand-in for Realm's io.realm.ObjectChangeSet: tells an object listener whether its object was deleted (Realm's native core can't load on a desktop JVM).
package io.realm;

public interface ObjectChangeSet {
    boolean isDeleted();
}
