// Stand-in for Realm's io.realm.RealmObjectChangeListener: called on the main looper after a commit changes or deletes the object (Realm's native core can't load on a desktop JVM).
package io.realm;

public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T object, ObjectChangeSet changeSet);
}
