// Stand-in for Realm's io.realm.RealmList: a plain list; on a stored object it holds stored objects (Realm's native core can't load on a desktop JVM).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public boolean isLoaded() {
        return true;
    }
}
