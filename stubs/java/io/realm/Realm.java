/*
 * Stand-in for the Realm database (it needs a native library and a bytecode transformer): an
 * in-memory store per configuration name, shared by the whole process. A write transaction works
 * on a copy of the tables, holds the store's write lock, and makes its changes visible on commit.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        volatile Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    }

    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    private Map<Class<?>, List<RealmObject>> pending;

    private Realm(Store store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.name);
            if (store == null) {
                store = new Store();
                STORES.put(configuration.name, store);
            }
            return new Realm(store);
        }
    }

    public void beginTransaction() {
        store.writeLock.lock();
        pending = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : store.tables.entrySet()) {
            pending.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
    }

    public void commitTransaction() {
        store.tables = pending;
        pending = null;
        store.writeLock.unlock();
    }

    private void cancelTransaction() {
        pending = null;
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    // Tables are changed only through the copy that the open write transaction holds.
    private List<RealmObject> writeTable(Class<?> clazz) {
        if (pending == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        List<RealmObject> rows = pending.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            pending.put(clazz, rows);
        }
        return rows;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            writeTable(clazz).add(object);
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        writeTable(clazz).clear();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<RealmObject> rows = (pending != null ? pending : store.tables).get(clazz);
        return new RealmQuery<>(clazz, rows == null ? new ArrayList<E>() : (List<E>) (List<?>) rows);
    }

    // The stand-in's objects stay readable after close, so a copy is a plain list of them.
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copy = new ArrayList<>();
        for (E object : realmObjects) {
            copy.add(object);
        }
        return copy;
    }

    public void close() {
    }
}
