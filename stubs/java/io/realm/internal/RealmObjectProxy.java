// Stand-in for Realm's io.realm.internal.RealmObjectProxy: no class implements it here, the store keeps plain model objects (Realm's native core can't load on a desktop JVM).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
