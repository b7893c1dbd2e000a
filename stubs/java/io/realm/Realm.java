// Stand-in for Realm (io.realm:realm-android-library, which needs its native library, bytecode
// transformer and annotation processor): a small in-memory object store. Objects written with
// copyToRealmOrUpdate (copies of them, replacing a stored object with the same @PrimaryKey) are
// found again by where(..).equalTo(..). Writes happen in a transaction and show once it is
// committed; cancelling drops them. Each app files folder (as given to init) has its own stores.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Realm implements Closeable {
    private static final Map<String, Map<Class<?>, List<Object>>> stores = new HashMap<>();
    private static String filesDir;
    private static RealmConfiguration defaultConfiguration;

    private final String storeKey;
    private Map<Class<?>, List<Object>> transaction;
    private boolean closed;

    private Realm(String storeKey) {
        this.storeKey = storeKey;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir().getAbsolutePath();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Each call makes a new instance, unlike Realm, which hands back a cached, reference-counted
     * instance per thread for the same configuration.
     */
    public static synchronized Realm getDefaultInstance() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        RealmConfiguration configuration = defaultConfiguration != null
                ? defaultConfiguration : new RealmConfiguration.Builder().build();
        String key = filesDir + "/" + configuration.getRealmFileName();
        if (!stores.containsKey(key)) {
            stores.put(key, new HashMap<>());
        }
        return new Realm(key);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void beginTransaction() {
        checkOpen();
        if (transaction != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        transaction = new HashMap<>();
        // Beginning takes a snapshot and does not wait. So when two instances write at once, the
        // later commit replaces the store and drops the other's changes. Realm instead blocks
        // beginTransaction until the other write transaction ends.
        synchronized (Realm.class) {
            for (Map.Entry<Class<?>, List<Object>> table : stores.get(storeKey).entrySet()) {
                transaction.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (Realm.class) {
            stores.put(storeKey, transaction);
        }
        transaction = null;
    }

    public void cancelTransaction() {
        checkInTransaction();
        transaction = null;
    }

    public boolean isInTransaction() {
        return !closed && transaction != null;
    }

    public void executeTransaction(Transaction work) {
        beginTransaction();
        try {
            work.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            E copy = copyOf(object);
            List<Object> table = transaction.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            Field primaryKey = primaryKey(object.getClass());
            int stored = -1;
            // A class with no @PrimaryKey field skips this search and every object is appended.
            // Realm's copyToRealmOrUpdate instead throws IllegalArgumentException for such a
            // class.
            for (int i = 0; primaryKey != null && i < table.size() && stored < 0; i++) {
                if (Objects.equals(read(primaryKey, table.get(i)), read(primaryKey, copy))) {
                    stored = i;
                }
            }
            if (stored >= 0) {
                table.set(stored, copy);
            } else {
                table.add(copy);
            }
            copies.add(copy);
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        List<E> objects = new ArrayList<>();
        Map<Class<?>, List<Object>> tables;
        synchronized (Realm.class) {
            tables = transaction != null ? transaction : stores.get(storeKey);
        }
        // The query works on the objects present now. Later commits do not show in it, unlike
        // Realm's live queries and results.
        for (Object object : tables.getOrDefault(clazz, new ArrayList<>())) {
            objects.add(clazz.cast(object));
        }
        return new RealmQuery<>(clazz, objects);
    }

    @Override
    public void close() {
        if (transaction != null) {
            cancelTransaction();
        }
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (transaction == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The fields a model stores: its own and its superclasses' instance fields below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOf(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                // Only the RealmList itself is new. Its elements and any other referenced
                // RealmObject stay the caller's objects and are not stored as their own entries,
                // whereas Realm copies referenced objects into the Realm too.
                field.set(copy, value instanceof RealmList ? new RealmList<>((RealmList<Object>) value) : value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName() + " into Realm", e);
        }
    }
}
