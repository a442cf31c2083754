// Stand-in for Realm's io.realm.RealmQuery: filters the in-memory store by field values read through reflection (Realm's native core can't load on a desktop JVM).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Each equalTo, notEqualTo, in or greaterThan call adds a condition on a field value read through
 * Realm.get, and a row must pass all conditions. count and findFirst filter Realm.rows again on
 * every call, while findAll only hands this query to a RealmResults.
 */
public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    // Numbers compare by value, so an int argument matches a long field.
    public RealmQuery<E> equalTo(String fieldName, long value) {
        return where(fieldName, v -> v != null && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, long value) {
        return where(fieldName, v -> v == null || ((Number) v).longValue() != value);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        List<Long> list = Arrays.asList(values);
        return where(fieldName, v -> v != null && list.contains(((Number) v).longValue()));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return where(fieldName, v -> v != null && ((Number) v).longValue() > value);
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(o -> test.test(Realm.get(field, o)));
        return this;
    }

    public long count() {
        return list(null, null).size();
    }

    public E findFirst() {
        List<E> list = list(null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, fieldName, sortOrder);
    }

    // Matches in insertion order, or sorted by sortField (nulls first when ascending).
    @SuppressWarnings("unchecked")
    List<E> list(String sortField, Sort sortOrder) {
        List<E> result = new ArrayList<>();
        next:
        for (Object o : Realm.rows(clazz)) {
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(o)) continue next;
            }
            result.add(clazz.cast(o));
        }
        if (sortField != null) {
            Field field = Realm.field(clazz, sortField);
            Comparator<Object> byValue = Comparator.nullsFirst((a, b) -> ((Comparable<Object>) a).compareTo(b));
            Comparator<E> order = (a, b) -> byValue.compare(Realm.get(field, a), Realm.get(field, b));
            result.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return result;
    }
}
