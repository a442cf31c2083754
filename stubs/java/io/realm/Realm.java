// Stand-in for Realm's io.realm.Realm: an in-memory store (Realm's native core can't load on a desktop JVM).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.internal.SyncObjectServerFacade;

/**
 * Every instance shares one process-wide store: each model class maps to its stored objects in
 * insertion order. Stored objects are plain model instances, so setters write straight through.
 * One writer at a time holds the write lock from beginTransaction to commit or cancel.
 */
public class Realm {
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new HashMap<>();
    private static final Map<String, String> PRIMARY_KEYS = new HashMap<>();
    private static final Map<RealmObject, List<RealmObjectChangeListener<?>>> LISTENERS = new IdentityHashMap<>();
    private static final Map<RealmRecyclerViewAdapter<?, ?>, Boolean> ADAPTERS = new WeakHashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    // Taken at beginTransaction: table membership and the field values of every stored object.
    private static Map<Class<?>, List<Object>> savedTables;
    private static Map<Object, Object[]> savedValues;

    static {
        PRIMARY_KEYS.put("ChannelItem", "playlist_id");
        PRIMARY_KEYS.put("MemberItem", "member_id");
        PRIMARY_KEYS.put("MusicItem", "uid");
    }

    // Commits the main looper has been told of: its live results are evaluated again after each.
    static volatile long mainVersion;

    private boolean closed;
    private boolean inTransaction;

    public static void init(Context context) {
        SyncObjectServerFacade.setApplicationContext(context);
    }

    /**
     * The configuration is ignored here, while Realm stores it as the default for
     * getDefaultInstance.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        // Unlike Realm, which hands out a cached, reference-counted instance per thread, this stub
        // returns a new instance on every call. All of them share the static tables.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        // No check is made for a closed instance. Realm throws IllegalStateException when querying
        // a closed Realm.
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        // The lock is reentrant, so a nested beginTransaction on the same thread does not throw as
        // it does in Realm. It overwrites the saved snapshot instead.
        WRITE_LOCK.lock();
        inTransaction = true;
        synchronized (TABLES) {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : TABLES.entrySet()) {
                savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (Object o : table.getValue()) {
                    savedValues.put(o, values(o));
                }
            }
        }
    }

    public void commitTransaction() {
        // Listened objects that were stored at begin and are now gone or hold other values.
        Map<RealmObject, Boolean> changed = new IdentityHashMap<>();
        synchronized (LISTENERS) {
            for (RealmObject o : LISTENERS.keySet()) {
                Object[] before = savedValues.get(o);
                if (before == null) continue;
                boolean deleted = !isStored(o);
                if (deleted || !Arrays.deepEquals(before, values(o))) {
                    changed.put(o, deleted);
                }
            }
        }
        endTransaction();
        if (Looper.myLooper() == Looper.getMainLooper()) mainVersion++;
        notifyMainLooper(changed);
    }

    public void cancelTransaction() {
        synchronized (TABLES) {
            TABLES.clear();
            TABLES.putAll(savedTables);
            for (Map.Entry<Object, Object[]> saved : savedValues.entrySet()) {
                restore(saved.getKey(), saved.getValue());
            }
        }
        endTransaction();
    }

    private void endTransaction() {
        savedTables = null;
        savedValues = null;
        inTransaction = false;
        WRITE_LOCK.unlock();
    }

    static boolean isWriting() {
        return WRITE_LOCK.isHeldByCurrentThread();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public boolean isClosed() {
        return closed;
    }

    // Drops nothing: the store outlives every instance.
    public void close() {
        closed = true;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        // Nothing here checks for an open transaction, which Realm requires for writes. A second
        // object with an existing primary key is added as another row, where Realm throws a
        // primary-key constraint exception.
        return store(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        // Any object is copied, while Realm throws IllegalArgumentException for an object that is
        // not managed.
        return detach(object);
    }

    public void deleteAll() {
        synchronized (TABLES) {
            // Clears every table at once, with no transaction check. Listeners and adapters are
            // not notified, unlike Realm, which reports the deletion on commit.
            TABLES.clear();
        }
    }

    /**
     * Returns the stored object: the given one if already stored, else (with update and a primary
     * key) the stored one with the same key with every field copied onto it, else a new stored
     * copy. Model objects in a RealmList field are stored the same way.
     */
    @SuppressWarnings("unchecked")
    private static <E> E store(E object, boolean update) {
        if (isStored(object)) return object;
        Class<?> clazz = object.getClass();
        E target = null;
        String key = PRIMARY_KEYS.get(clazz.getSimpleName());
        if (update && key != null) {
            Field keyField = field(clazz, key);
            Object value = get(keyField, object);
            for (Object o : rows(clazz)) {
                if (Objects.equals(value, get(keyField, o))) {
                    target = (E) o;
                    break;
                }
            }
        }
        boolean insert = target == null;
        if (insert) target = (E) newInstance(clazz);
        for (Field f : fields(clazz)) {
            Object value = get(f, object);
            if (f.getType() == RealmList.class) {
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (List<?>) value) {
                        items.add(item instanceof RealmModel ? store(item, update) : item);
                    }
                }
                // The stored list is kept and refilled, so whoever holds it sees the new items.
                RealmList<Object> list = (RealmList<Object>) get(f, target);
                if (list == null) list = new RealmList<>();
                list.clear();
                list.addAll(items);
                value = list;
            }
            set(f, target, value);
        }
        if (insert) {
            synchronized (TABLES) {
                TABLES.computeIfAbsent(clazz, c -> new ArrayList<>()).add(target);
            }
        }
        return target;
    }

    // A deep copy that is not stored, model objects in its RealmList fields copied too.
    @SuppressWarnings("unchecked")
    private static <E> E detach(E object) {
        E copy = (E) newInstance(object.getClass());
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value) {
                    list.add(item instanceof RealmModel ? detach(item) : item);
                }
                value = list;
            }
            set(f, copy, value);
        }
        return copy;
    }

    static List<Object> rows(Class<?> clazz) {
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    private static boolean isStored(Object object) {
        synchronized (TABLES) {
            List<Object> table = TABLES.get(object.getClass());
            if (table != null) {
                for (Object o : table) {
                    if (o == object) return true;
                }
            }
            return false;
        }
    }

    static void delete(List<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        synchronized (TABLES) {
            for (List<Object> table : TABLES.values()) {
                table.removeIf(gone::contains);
            }
        }
    }

    // Field values of a stored object; a RealmList is kept as {the list, a copy of its items}.
    private static Object[] values(Object object) {
        Field[] fields = fields(object.getClass());
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Object value = get(fields[i], object);
            if (value instanceof RealmList) {
                value = new Object[]{value, new ArrayList<>((List<?>) value)};
            }
            values[i] = value;
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static void restore(Object object, Object[] values) {
        Field[] fields = fields(object.getClass());
        for (int i = 0; i < fields.length; i++) {
            Object value = values[i];
            if (value instanceof Object[]) {
                RealmList<Object> list = (RealmList<Object>) ((Object[]) value)[0];
                list.clear();
                list.addAll((List<Object>) ((Object[]) value)[1]);
                value = list;
            }
            set(fields[i], object, value);
        }
    }

    static void addListener(RealmObject object, RealmObjectChangeListener<?> listener) {
        synchronized (LISTENERS) {
            LISTENERS.computeIfAbsent(object, o -> new ArrayList<>()).add(listener);
        }
    }

    static void removeListeners(RealmObject object) {
        synchronized (LISTENERS) {
            LISTENERS.remove(object);
        }
    }

    static void addAdapter(RealmRecyclerViewAdapter<?, ?> adapter) {
        synchronized (ADAPTERS) {
            ADAPTERS.put(adapter, Boolean.TRUE);
        }
    }

    // Posts the object listeners (changed or deleted) and the auto-updating adapters.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void notifyMainLooper(Map<RealmObject, Boolean> changed) {
        List<RealmRecyclerViewAdapter<?, ?>> adapters;
        synchronized (ADAPTERS) {
            adapters = new ArrayList<>(ADAPTERS.keySet());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            mainVersion++;
            for (Map.Entry<RealmObject, Boolean> entry : changed.entrySet()) {
                List<RealmObjectChangeListener<?>> listeners;
                synchronized (LISTENERS) {
                    listeners = new ArrayList<>(LISTENERS.getOrDefault(entry.getKey(), Collections.emptyList()));
                }
                boolean deleted = entry.getValue();
                for (RealmObjectChangeListener listener : listeners) {
                    listener.onChange(entry.getKey(), () -> deleted);
                }
            }
            for (RealmRecyclerViewAdapter<?, ?> adapter : adapters) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    // The stored fields of a model class: its own instance fields, neither static nor transient.
    private static Field[] fields(Class<?> clazz) {
        synchronized (FIELDS) {
            Field[] fields = FIELDS.get(clazz);
            if (fields == null) {
                List<Field> list = new ArrayList<>();
                for (Field f : clazz.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
                fields = list.toArray(new Field[0]);
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
