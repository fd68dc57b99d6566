// Stands in for Realm (io.realm): the object store of one file, shared by every Realm instance of it.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The store holds the model objects themselves: the rows of a class are instances of its model
 * class, whose declared fields hold the values (read and written by reflection), so the app's
 * objects and the store are one. A class the app hasn't used yet (and every class while a
 * migration runs) holds DynamicRealmObjects with their values in a map; the first typed use of a
 * class turns its rows, and those of every class it links to, into model instances.
 *
 * Write transactions: one thread at a time (a lock). beginTransaction takes a snapshot of every
 * object's values, cancelTransaction puts it back, and commitTransaction compares against it to
 * know what changed, writes the file (StoreFile) and calls the listeners. Objects that a managed
 * object links to without being managed join the store at the commit, and a null list on a
 * managed object becomes an empty one. The store is read from its file when the first instance
 * opens it and dropped when the last one closes.
 */
final class RealmStore {

    interface Observer {
        /** After a commit; changed holds the objects created, changed or deleted by it. */
        void changed(Set<RealmObject> changed);
    }

    private static final Map<File, RealmStore> OPEN = new HashMap<>();

    private final RealmConfiguration configuration;
    long schemaVersion;
    final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();
    private final Map<Class<?>, RealmObjectSchema> typed = new HashMap<>();
    private int instances;
    /** Counts changes; results run their query again when it moved. */
    volatile long version;
    private final ReentrantLock writeLock = new ReentrantLock();
    private Snapshot snapshot;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.schemaVersion = configuration.schemaVersion();
    }

    /* region Opening */

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(configuration.file());
            if (store == null) {
                store = new RealmStore(configuration);
                store.load();
                OPEN.put(configuration.file(), store);
            }
            store.instances++;
            return store;
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--instances == 0) {
                OPEN.remove(configuration.file());
            }
        }
    }

    static boolean delete(RealmConfiguration configuration) {
        synchronized (OPEN) {
            // This stub clears the open store and deletes the file even while instances are still
            // open. Realm refuses this and throws IllegalStateException when the Realm is still
            // open.
            RealmStore store = OPEN.get(configuration.file());
            if (store != null) {
                synchronized (store) {
                    for (RealmObjectSchema schema : store.classes.values()) {
                        for (RealmObject row : schema.rows) {
                            row.realm$deleted = true;
                        }
                    }
                    store.classes.clear();
                    store.typed.clear();
                    store.schemaVersion = configuration.schemaVersion();
                    store.version++;
                }
            }
            File file = configuration.file();
            return !file.exists() || file.delete();
        }
    }

    /** Reads the file and runs the configuration's migration when the file is at an older version. */
    private void load() {
        File file = configuration.file();
        if (!file.exists() || file.length() == 0) {
            return;
        }
        try {
            StoreFile.read(this, file);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the Realm file " + file, e);
        }
        long wanted = configuration.schemaVersion();
        if (schemaVersion > wanted) {
            throw new IllegalArgumentException("Provided schema version " + wanted + " is less than last set version " + schemaVersion + ".");
        }
        // Only the stored schema version is compared here, so a changed model at the same version
        // is not detected. Realm checks the schema itself, and when no migration is given it
        // throws RealmMigrationNeededException rather than IllegalStateException.
        if (schemaVersion < wanted) {
            if (configuration.migration() == null) {
                throw new IllegalStateException("Migration is required due to a schema version change from " + schemaVersion + " to " + wanted);
            }
            configuration.migration().migrate(new DynamicRealm(this), schemaVersion, wanted);
            schemaVersion = wanted;
            save();
        }
    }

    private void save() {
        writeTo(configuration.file());
    }

    synchronized void writeTo(File file) {
        try {
            StoreFile.write(this, file);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the Realm file " + file, e);
        }
    }

    /* endregion */

    /* region Classes */

    /**
     * The schema of a model class. Its first use binds the class, and every class it links to, to
     * its stored rows, turning them into model instances.
     */
    synchronized RealmObjectSchema schemaFor(Class<?> type) {
        RealmObjectSchema known = typed.get(type);
        if (known != null) {
            return known;
        }
        // Any concrete subclass of RealmObject is accepted here and joins the schema on first use,
        // unlike Realm, whose schema is fixed by the configuration's modules. Realm also accepts
        // classes that only implement RealmModel, which are rejected here.
        if (type == null || !RealmObject.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalArgumentException(type + " is not part of the schema for this Realm");
        }
        List<RealmObjectSchema> bound = new ArrayList<>();
        bind(type, bound);
        Map<RealmObject, RealmObject> converted = new IdentityHashMap<>();
        for (RealmObjectSchema schema : bound) {
            for (RealmObject row : schema.rows) {
                RealmObject object = instantiate(schema.javaClass);
                object.realm$schema = schema;
                converted.put(row, object);
            }
        }
        for (RealmObjectSchema schema : bound) {
            List<RealmObject> rows = new ArrayList<>();
            for (RealmObject row : schema.rows) {
                RealmObject object = converted.get(row);
                for (Map.Entry<String, Column> entry : schema.columns.entrySet()) {
                    String name = entry.getKey();
                    Object value = row.realm$values().containsKey(name) ? remap(row.realm$values().get(name), converted)
                            : entry.getValue().kind == Column.Kind.LIST ? new RealmList<>() : entry.getValue().defaultValue();
                    try {
                        schema.set(object, name, value);
                    } catch (IllegalArgumentException e) {
                        // a stored value that doesn't fit the model's field type: the field keeps its default
                    }
                }
                rows.add(object);
            }
            schema.rows = rows;
        }
        for (RealmObjectSchema schema : classes.values()) {
            if (schema.javaClass == null) {
                for (RealmObject row : schema.rows) {
                    for (Map.Entry<String, Object> entry : row.realm$values().entrySet()) {
                        entry.setValue(remap(entry.getValue(), converted));
                    }
                }
            }
        }
        if (snapshot != null) {
            for (RealmObjectSchema schema : classes.values()) {
                if (schema.javaClass == null || bound.contains(schema)) {
                    snapshot.capture(schema);
                }
            }
        }
        version++;
        return typed.get(type);
    }

    private void bind(Class<?> type, List<RealmObjectSchema> bound) {
        if (typed.containsKey(type)) {
            return;
        }
        String name = type.getSimpleName();
        RealmObjectSchema schema = classes.get(name);
        if (schema == null) {
            schema = new RealmObjectSchema(this, name);
            classes.put(name, schema);
        }
        schema.bind(type);
        typed.put(type, schema);
        bound.add(schema);
        for (Field field : schema.javaFields.values()) {
            Class<?> linked = field.getType() == RealmList.class ? Column.listElementClass(field)
                    : RealmModel.class.isAssignableFrom(field.getType()) ? field.getType() : null;
            if (linked != null) {
                bind(linked, bound);
            }
        }
    }

    private static Object remap(Object value, Map<RealmObject, RealmObject> converted) {
        if (value instanceof RealmObject) {
            RealmObject object = converted.get(value);
            return object != null ? object : value;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(remap(element, converted));
            }
            return list;
        }
        return value;
    }

    private static RealmObject instantiate(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + type + ": it needs a constructor without arguments", e);
        }
    }

    /* endregion */

    /* region Writes */

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E> E createObject(Class<E> type) {
        checkInTransaction();
        RealmObjectSchema schema = schemaFor(type);
        RealmObject object = instantiate(type);
        manage(schema, object);
        version++;
        return (E) object;
    }

    /** Adds an object to the store; a list field left null becomes an empty list. */
    private static void manage(RealmObjectSchema schema, RealmObject object) {
        object.realm$schema = schema;
        schema.rows.add(object);
        for (Map.Entry<String, Column> entry : schema.columns.entrySet()) {
            Column column = entry.getValue();
            if (column.kind == Column.Kind.LIST && schema.get(object, entry.getKey()) == null) {
                schema.set(object, entry.getKey(), new RealmList<>());
            } else if (!schema.javaFields.containsKey(entry.getKey())) {
                schema.set(object, entry.getKey(), column.defaultValue());
            }
        }
    }

    /** Deletes the objects; they disappear from every list and every link to them becomes null. */
    synchronized void delete(Collection<RealmObject> objects) {
        checkInTransaction();
        Set<RealmObject> dead = identitySet();
        Set<String> deadClasses = new java.util.HashSet<>();
        for (RealmObject object : objects) {
            if (!object.realm$deleted && object.realm$schema != null) {
                object.realm$deleted = true;
                dead.add(object);
                deadClasses.add(object.realm$schema.name);
            }
        }
        for (RealmObjectSchema schema : classes.values()) {
            if (deadClasses.contains(schema.name)) {
                List<RealmObject> rows = new ArrayList<>();
                for (RealmObject row : schema.rows) {
                    if (!dead.contains(row)) {
                        rows.add(row);
                    }
                }
                schema.rows = rows;
            }
        }
        for (RealmObjectSchema schema : classes.values()) {
            for (Map.Entry<String, Column> entry : schema.columns.entrySet()) {
                Column column = entry.getValue();
                if (!column.isLink() || !deadClasses.contains(column.target)) {
                    continue;
                }
                for (RealmObject row : schema.rows) {
                    Object value = schema.get(row, entry.getKey());
                    if (column.kind == Column.Kind.OBJECT && dead.contains(value)) {
                        schema.set(row, entry.getKey(), null);
                    } else if (value instanceof RealmList) {
                        RealmList<?> list = (RealmList<?>) value;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (dead.contains(list.get(i))) {
                                list.remove(i);
                            }
                        }
                    }
                }
            }
        }
        version++;
    }

    /* endregion */

    /* region Transactions */

    void begin() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.file());
        }
        writeLock.lock();
        synchronized (this) {
            snapshot = new Snapshot();
        }
    }

    void commit() {
        checkInTransaction();
        Set<RealmObject> changed;
        synchronized (this) {
            // Realm copies an unmanaged object into the store as soon as it is assigned to a
            // managed object's field, and the assigned instance stays unmanaged. Here the same
            // instance is adopted later, at the commit, and becomes managed itself.
            adoptLinked();
            changed = snapshot.changes();
            snapshot = null;
            if (!changed.isEmpty()) {
                version++;
                save();
            }
        }
        writeLock.unlock();
        if (!changed.isEmpty()) {
            notifyChanged(changed);
        }
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            snapshot.restore();
            snapshot = null;
            version++;
        }
        writeLock.unlock();
    }

    /** Unmanaged objects linked from managed ones join the store; null lists become empty lists. */
    private void adoptLinked() {
        Deque<RealmObject> work = new ArrayDeque<>();
        for (RealmObjectSchema schema : new ArrayList<>(classes.values())) {
            if (schema.javaClass != null) {
                work.addAll(schema.rows);
            }
        }
        while (!work.isEmpty()) {
            RealmObject row = work.poll();
            RealmObjectSchema schema = row.realm$schema;
            for (Map.Entry<String, Column> entry : schema.columns.entrySet()) {
                if (!entry.getValue().isLink()) {
                    continue;
                }
                Object value = schema.get(row, entry.getKey());
                if (value == null && entry.getValue().kind == Column.Kind.LIST) {
                    schema.set(row, entry.getKey(), new RealmList<>());
                }
                Collection<?> linked = value instanceof RealmList ? (RealmList<?>) value
                        : value == null ? Collections.emptyList() : Collections.singletonList(value);
                for (Object object : linked) {
                    RealmObject target = (RealmObject) object;
                    if (target != null && target.realm$schema == null) {
                        manage(schemaFor(target.getClass()), target);
                        work.add(target);
                    }
                }
            }
        }
    }

    /** The values of every object when the transaction began. */
    private final class Snapshot {
        final Map<RealmObjectSchema, List<RealmObject>> rows = new IdentityHashMap<>();
        final Map<RealmObjectSchema, String[]> names = new IdentityHashMap<>();
        final Map<RealmObject, Object[]> values = new IdentityHashMap<>();

        Snapshot() {
            for (RealmObjectSchema schema : classes.values()) {
                capture(schema);
            }
        }

        void capture(RealmObjectSchema schema) {
            String[] fields = schema.columns.keySet().toArray(new String[0]);
            rows.put(schema, new ArrayList<>(schema.rows));
            names.put(schema, fields);
            for (RealmObject row : schema.rows) {
                Object[] state = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    Object value = schema.get(row, fields[i]);
                    state[i] = value instanceof RealmList ? new ListState((RealmList<?>) value) : value;
                }
                values.put(row, state);
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            for (RealmObjectSchema schema : classes.values()) {
                List<RealmObject> before = rows.get(schema);
                Set<RealmObject> kept = identitySet();
                if (before != null) {
                    kept.addAll(before);
                }
                for (RealmObject row : schema.rows) {
                    if (!kept.contains(row)) {
                        row.realm$deleted = true;
                    }
                }
                schema.rows = before != null ? new ArrayList<>(before) : new ArrayList<RealmObject>();
                for (RealmObject row : schema.rows) {
                    row.realm$deleted = false;
                }
            }
            for (Map.Entry<RealmObject, Object[]> entry : values.entrySet()) {
                RealmObject row = entry.getKey();
                String[] fields = names.get(row.realm$schema);
                Object[] state = entry.getValue();
                for (int i = 0; i < fields.length; i++) {
                    if (state[i] instanceof ListState) {
                        ListState list = (ListState) state[i];
                        list.list.clear();
                        ((List<Object>) list.list).addAll(list.elements);
                        row.realm$schema.set(row, fields[i], list.list);
                    } else {
                        row.realm$schema.set(row, fields[i], state[i]);
                    }
                }
            }
        }

        /** The objects created, deleted or changed since the snapshot. */
        Set<RealmObject> changes() {
            Set<RealmObject> changed = identitySet();
            for (RealmObjectSchema schema : classes.values()) {
                Set<RealmObject> now = identitySet();
                now.addAll(schema.rows);
                List<RealmObject> before = rows.get(schema);
                if (before != null) {
                    for (RealmObject row : before) {
                        if (!now.contains(row)) {
                            changed.add(row);
                        }
                    }
                }
                for (RealmObject row : schema.rows) {
                    Object[] state = values.get(row);
                    if (state == null || differs(row, state)) {
                        changed.add(row);
                    }
                }
            }
            return changed;
        }

        private boolean differs(RealmObject row, Object[] state) {
            RealmObjectSchema schema = row.realm$schema;
            String[] fields = names.get(schema);
            for (int i = 0; i < fields.length; i++) {
                Object value = schema.get(row, fields[i]);
                if (state[i] instanceof ListState) {
                    ListState list = (ListState) state[i];
                    if (value != list.list || !sameObjects(list.list, list.elements)) {
                        return true;
                    }
                } else if (value == null ? state[i] != null : !value.equals(state[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class ListState {
        final RealmList<?> list;
        final List<Object> elements;

        ListState(RealmList<?> list) {
            this.list = list;
            this.elements = new ArrayList<Object>(list);
        }
    }

    /* endregion */

    /* region Listeners */

    /** A listener and the looper of the thread that added it, where it is called. */
    private static final class Registration {
        final Observer observer;
        final RealmObject object;
        final RealmChangeListener<?> listener;
        final Looper looper = Looper.myLooper();

        Registration(Observer observer, RealmObject object, RealmChangeListener<?> listener) {
            this.observer = observer;
            this.object = object;
            this.listener = listener;
        }
    }

    void addObserver(Observer observer) {
        registrations.add(new Registration(observer, null, null));
    }

    void removeObserver(Observer observer) {
        for (Registration registration : registrations) {
            if (registration.observer == observer) {
                registrations.remove(registration);
            }
        }
    }

    void addObjectListener(RealmObject object, RealmChangeListener<?> listener) {
        registrations.add(new Registration(null, object, listener));
    }

    void removeObjectListener(RealmObject object, RealmChangeListener<?> listener) {
        for (Registration registration : registrations) {
            if (registration.object == object && registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyChanged(final Set<RealmObject> changed) {
        for (final Registration registration : registrations) {
            if (registration.object != null && !changed.contains(registration.object)) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                    if (registration.observer != null) {
                        registration.observer.changed(changed);
                    } else {
                        ((RealmChangeListener<RealmObject>) registration.listener).onChange(registration.object);
                    }
                }
            };
            // A listener added on a thread without a looper is run directly on the committing
            // thread here. Realm instead refuses to add change listeners on a thread without a
            // looper and throws IllegalStateException.
            if (registration.looper == null || registration.looper.getThread() == Thread.currentThread()) {
                call.run();
            } else {
                new Handler(registration.looper).post(call);
            }
        }
    }

    /* endregion */

    static Set<RealmObject> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
    }

    /** Same objects in the same order. */
    static boolean sameObjects(List<?> a, List<?> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) != b.get(i)) {
                return false;
            }
        }
        return true;
    }

    static boolean touches(List<?> objects, Set<RealmObject> changed) {
        for (Object object : objects) {
            if (changed.contains(object)) {
                return true;
            }
        }
        return false;
    }
}
