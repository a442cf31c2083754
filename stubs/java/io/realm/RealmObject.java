// Stand-in for Realm's io.realm.RealmObject: adds no fields, listeners are kept by Realm (Realm's native core can't load on a desktop JVM).
package io.realm;

public abstract class RealmObject implements RealmModel {
    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        Realm.addListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        Realm.removeListeners(this);
    }
}
