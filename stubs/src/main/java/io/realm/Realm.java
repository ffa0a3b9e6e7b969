// Stand-in for Realm Java's io.realm.Realm (the real runtime needs Android-only native libraries): an
// in-process object store. One store per configuration name, kept for the life of the process; each
// thread gets its own Realm instance per store (getInstance returns the same one again and counts it,
// close() gives one back: the last close closes the instance), and writes must run in that instance's
// transaction. copyToRealmOrUpdate replaces by the @PrimaryKey field (linked
// RealmObject fields are stored with it), queries read fields by name through reflection.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /**
     * Nothing here reaches disk, unlike Realm, whose data for each configuration is a file that
     * outlasts the process.
     */
    private static final Map<String, Store> STORES = new HashMap<>();

    final Store store;
    private boolean inTransaction;
    private int references;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store;
        synchronized (Realm.class) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            String name = configuration.getRealmFileName();
            store = STORES.get(name);
            // Only the version number decides here, while Realm compares the model classes with
            // the stored schema and, when they differ and there is no migration, throws
            // RealmMigrationNeededException.
            if (store != null && store.schemaVersion != configuration.getSchemaVersion()) {
                if (!configuration.shouldDeleteRealmIfMigrationNeeded()) {
                    throw new IllegalStateException("Migration is required: schema version " + store.schemaVersion
                            + " of " + name + " differs from " + configuration.getSchemaVersion());
                }
                store = null;
            }
            if (store == null) {
                store = new Store(configuration.getSchemaVersion());
                STORES.put(name, store);
            }
        }
        return store.instance();
    }

    /** Gives back one getInstance of this thread; the last one closes this instance. */
    public void close() {
        if (references > 0 && --references == 0) {
            inTransaction = false;
            store.closed(this);
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    /**
     * The flag belongs to this thread's instance alone, so two threads can hold transactions at
     * once, whereas a Realm write transaction is exclusive and beginTransaction blocks while
     * another thread holds one; nor is the instance checked to be used on the thread that opened
     * it, as Realm does.
     */
    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    /**
     * Nothing is published on commit: stored objects are shared and changed in place, so other
     * threads see a write at once, where Realm shows it to them only after the commit.
     */
    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            // If this throws, Realm cancels the transaction and discards its changes, while here
            // every change made before the throw stays in the store.
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // no rollback in this store: the transaction is only ended
            inTransaction = false;
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** A new object of the class, kept in the store (fill it in the same transaction). */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object = Store.newObject(clazz);
        store.add(object);
        // The returned object is the stored one itself, and its fields can later be set outside a
        // transaction with no error, where Realm's managed objects throw.
        return object;
    }

    /**
     * Stores a copy of the object, or, when the store holds one with the same @PrimaryKey value, copies
     * its fields into that one. Returns the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return copyOrUpdate(object, new IdentityHashMap<Object, Object>());
    }

    /** copyToRealmOrUpdate for each object; returns the stored objects. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        IdentityHashMap<Object, Object> copied = new IdentityHashMap<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyOrUpdate(object, copied));
        }
        return stored;
    }

    private <E extends RealmObject> E copyOrUpdate(E object, IdentityHashMap<Object, Object> copied) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (Store.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.copyOrUpdate(object, copied);
    }

    private void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The objects of one store, by class, in the order they were added. */
    static final class Store {
        final long schemaVersion;
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private final ThreadLocal<Realm> instances = new ThreadLocal<>();
        private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        /** The calling thread's Realm of this store. */
        Realm instance() {
            Realm realm = instances.get();
            if (realm == null) {
                realm = new Realm(this);
                instances.set(realm);
            }
            realm.references++;
            return realm;
        }

        void closed(Realm realm) {
            if (instances.get() == realm) {
                instances.remove();
            }
        }

        synchronized void add(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table == null) {
                table = new ArrayList<>();
                tables.put(object.getClass(), table);
            }
            table.add(object);
            object.store = this;
        }

        synchronized void remove(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        break;
                    }
                }
            }
            object.store = null;
        }

        /** A copy of the class's table, to be filtered without holding the lock. */
        synchronized <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
            List<E> copy = new ArrayList<>();
            List<RealmObject> table = tables.get(clazz);
            if (table != null) {
                for (RealmObject object : table) {
                    copy.add(clazz.cast(object));
                }
            }
            return copy;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E copyOrUpdate(E object, IdentityHashMap<Object, Object> copied) {
            if (object.store == this) {
                return object;
            }
            Object done = copied.get(object);
            if (done != null) {
                return (E) done;
            }
            Class<E> clazz = (Class<E>) object.getClass();
            Field key = primaryKey(clazz);
            E target = null;
            if (key != null) {
                Object id = read(key, object);
                for (RealmObject stored : snapshot(clazz)) {
                    if (same(read(key, stored), id)) {
                        target = clazz.cast(stored);
                        break;
                    }
                }
            }
            boolean isNew = target == null;
            if (isNew) {
                target = newObject(clazz);
            }
            copied.put(object, target);
            for (Field field : fields(clazz).values()) {
                Object value = read(field, object);
                // Only a field holding a single RealmObject is copied in turn; any other value, a
                // list included, is stored as the same reference, where Realm also copies lists of
                // linked objects.
                if (value instanceof RealmObject) {
                    value = copyOrUpdate((RealmObject) value, copied);
                }
                try {
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (isNew) {
                add(target);
            }
            return target;
        }

        static <E extends RealmObject> E newObject(Class<E> clazz) {
            try {
                Constructor<E> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not create an object of " + clazz + ": it needs a no-argument constructor", e);
            }
        }

        /** The stored fields of an entity class by name: its own and its superclasses' below RealmObject. */
        static Map<String, Field> fields(Class<?> clazz) {
            synchronized (FIELDS) {
                Map<String, Field> fields = FIELDS.get(clazz);
                if (fields == null) {
                    fields = new LinkedHashMap<>();
                    for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                        for (Field field : c.getDeclaredFields()) {
                            int modifiers = field.getModifiers();
                            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !fields.containsKey(field.getName())) {
                                field.setAccessible(true);
                                fields.put(field.getName(), field);
                            }
                        }
                    }
                    FIELDS.put(clazz, fields);
                }
                return fields;
            }
        }

        static Field field(Class<?> clazz, String name) {
            Field field = fields(clazz).get(name);
            if (field == null) {
                throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
            }
            return field;
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz).values()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static Object read(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Equality of a stored value and a query value; numbers compare by value whatever their box. */
        static boolean same(Object stored, Object value) {
            if (stored instanceof Number && value instanceof Number) {
                if (stored instanceof Double || stored instanceof Float || value instanceof Double || value instanceof Float) {
                    return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
                }
                return ((Number) stored).longValue() == ((Number) value).longValue();
            }
            return stored == null ? value == null : stored.equals(value);
        }
    }
}
