/*
 * Stand-in for Realm's database, whose native library runs on Android devices only: an in-memory
 * object store shared by the whole process and safe across threads, with just the calls the app
 * makes. Objects are stored as given, one list a class; an object whose @PrimaryKey field equals a
 * stored one's replaces it.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.realm.annotations.PrimaryKey;

public final class Realm {
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final Realm INSTANCE = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        synchronized (STORE) {
            List<E> rows = new ArrayList<>();
            for (Object row : STORE.getOrDefault(clazz, new ArrayList<>())) {
                rows.add(clazz.cast(row));
            }
            return new RealmQuery<>(rows);
        }
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        // Only the list is new here; its objects are the stored ones, not detached copies as in
        // Realm.
        List<E> copy = new ArrayList<>();
        objects.forEach(copy::add);
        return copy;
    }

    /**
     * Returns the stored object itself, whereas Realm returns a detached copy.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return object;
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            // Nothing is rolled back: if the transaction throws, changes already made stay,
            // whereas Realm cancels the transaction.
            transaction.execute(this);
        }
    }

    public void insert(RealmObject object) {
        // A primary key already stored is replaced here, whereas Realm's insert throws.
        insertOrUpdate(object);
    }

    public void insertOrUpdate(RealmObject object) {
        synchronized (STORE) {
            List<Object> rows = STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            Field key = primaryKey(object.getClass());
            if (key != null && get(key, object) != null) {
                rows.removeIf(row -> Objects.equals(get(key, row), get(key, object)));
            }
            rows.add(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insertOrUpdate(object);
        }
    }

    public void delete(Class<?> clazz) {
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public void refresh() {
    }

    public void close() {
    }

    static void remove(Collection<?> objects) {
        synchronized (STORE) {
            for (Object object : objects) {
                STORE.getOrDefault(object.getClass(), new ArrayList<>()).removeIf(row -> row == object);
            }
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
