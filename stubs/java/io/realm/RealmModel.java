// Stand-in for Realm's io.realm.RealmModel: a marker for stored model classes (Realm's native core can't load on a desktop JVM).
package io.realm;

public interface RealmModel {
}
