// Stand-in for Realm's io.realm.RealmResults: live, it runs its query again on every access (Realm's native core can't load on a desktop JVM).
package io.realm;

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

    private List<E> current() {
        return query.list(sortField, sortOrder);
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
