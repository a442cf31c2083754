// Stand-in for Realm's io.realm.RealmResults: live, it runs its query again on every access (Realm's native core can't load on a desktop JVM).
package io.realm;

import android.os.Looper;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    // What the main thread saw, kept until a commit reaches it, as a Realm on a looper does.
    private List<E> seen;
    private long seenVersion = -1;

    private List<E> current() {
        if (Looper.myLooper() != Looper.getMainLooper() || Realm.isWriting()) {
            return query.list(sortField, sortOrder);
        }
        if (seen == null || seenVersion != Realm.mainVersion) {
            seenVersion = Realm.mainVersion;
            seen = query.list(sortField, sortOrder);
        }
        return seen;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        // Iterates over one evaluation of the query.
        return current().iterator();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public E first() {
        return get(0);
    }

    public boolean deleteAllFromRealm() {
        List<E> matched = current();
        Realm.delete(matched);
        return !matched.isEmpty();
    }
}
