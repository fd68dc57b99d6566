// Stands in for Realm (io.realm): an open store on one thread, with its write transactions.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * As in Realm, each thread gets one instance per configuration: getInstance on a thread that has
 * it open returns the same instance and counts one more reference, close() counts one less, and
 * the instance closes when the count reaches zero. All instances of a file share one store (see
 * RealmStore), and a thread's write transaction is its instance's.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** The app's files folder, where configurations put their files. */
    static File filesDir;

    private static final ThreadLocal<Map<File, Realm>> THREAD_INSTANCES = new ThreadLocal<Map<File, Realm>>() {
        @Override
        protected Map<File, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmConfiguration configuration;
    private final RealmStore store;
    /** The instances of the thread that opened this one. */
    private final Map<File, Realm> threadInstances;
    private int references;

    private Realm(RealmConfiguration configuration, RealmStore store, Map<File, Realm> threadInstances) {
        this.configuration = configuration;
        this.store = store;
        this.threadInstances = threadInstances;
    }

    /* region Instances */

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        filesDir = context.getFilesDir();
    }

    /**
     * Opens the file the configuration names. A file at an older schema version is migrated
     * first; an absent or empty file is a new, empty store.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<File, Realm> instances = THREAD_INSTANCES.get();
        Realm realm = instances.get(configuration.file());
        if (realm == null) {
            realm = new Realm(configuration, RealmStore.open(configuration), instances);
            instances.put(configuration.file(), realm);
        }
        realm.references++;
        return realm;
    }

    /** Deletes the file with everything in it; a store still open is emptied. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Realm throws IllegalStateException while an instance of the file is still open; this
        // stub goes ahead and empties the open store.
        return RealmStore.delete(configuration);
    }

    public boolean isClosed() {
        return references <= 0;
    }

    /** Closing an instance that is already closed does nothing. An open write transaction is cancelled. */
    @Override
    public void close() {
        if (references <= 0) {
            return;
        }
        references--;
        if (references == 0) {
            if (store.isInTransaction()) {
                store.cancel();
            }
            threadInstances.remove(configuration.file());
            store.release();
        }
    }

    /**
     * Checks only that the instance is open. Unlike Realm, this does not throw when the instance
     * is used from a thread other than the one that opened it.
     */
    void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /* endregion */

    /* region Objects */

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, store.schemaFor(clazz));
    }

    /** Only inside a write transaction; the new object is added to the store at once. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkOpen();
        return store.createObject(clazz);
    }

    /** Writes the whole store, in the store's file format, to another file. */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file must not exist: " + destination);
        }
        store.writeTo(destination);
    }

    /** Emits this instance now and again after every commit that changed something. */
    public Flowable<Realm> asFlowable() {
        return Flowable.create(new FlowableOnSubscribe<Realm>() {
            @Override
            public void subscribe(final FlowableEmitter<Realm> emitter) {
                final RealmStore.Observer observer = new RealmStore.Observer() {
                    @Override
                    public void changed(Set<RealmObject> changed) {
                        if (!isClosed()) {
                            emitter.onNext(Realm.this);
                        }
                    }
                };
                store.addObserver(observer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        store.removeObserver(observer);
                    }
                });
                emitter.onNext(Realm.this);
            }
        }, BackpressureStrategy.LATEST);
    }

    /* endregion */

    /* region Transactions */

    /** Throws IllegalStateException when this thread is already in a write transaction. */
    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    /** Listeners of results and objects that changed are called after the commit. */
    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    /** Undoes the transaction: objects created in it are gone, deleted ones back, changed fields restored. */
    public void cancelTransaction() {
        checkOpen();
        store.cancel();
    }

    public boolean isInTransaction() {
        return !isClosed() && store.isInTransaction();
    }

    /** Commits when the transaction returns; on an exception it cancels and rethrows. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    /**
     * The transaction runs later, posted to this thread's looper (the main looper when this
     * thread has none), in its own write transaction on an instance of that thread; a write
     * transaction still open there when it comes up makes it wait. It commits when the
     * transaction returns, then onSuccess is called; an exception cancels it and goes to onError
     * (or is thrown when there is none). A task cancelled before or during its run is cancelled
     * without a callback.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        // Realm runs an async transaction on a background thread; this stub runs it later on a
        // looper thread, either this one or the main one.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        final AsyncTransaction task = new AsyncTransaction(handler);
        task.run = new Runnable() {
            @Override
            public void run() {
                if (task.cancelled) {
                    return;
                }
                Realm realm = Realm.getInstance(configuration);
                if (realm.isInTransaction()) {
                    realm.close();
                    handler.postDelayed(this, 10);
                    return;
                }
                Throwable failure = null;
                try {
                    realm.beginTransaction();
                    try {
                        transaction.execute(realm);
                    } catch (Throwable t) {
                        failure = t;
                    }
                    if (failure != null || task.cancelled) {
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                    } else {
                        realm.commitTransaction();
                    }
                } finally {
                    realm.close();
                }
                if (task.cancelled) {
                    return;
                }
                if (failure == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    throw new IllegalStateException("Async transaction failed", failure);
                }
            }
        };
        handler.post(task.run);
        return task;
    }

    private static final class AsyncTransaction implements RealmAsyncTask {
        private final Handler handler;
        private Runnable run;
        private volatile boolean cancelled;

        AsyncTransaction(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void cancel() {
            cancelled = true;
            handler.removeCallbacks(run);
        }
    }

    /* endregion */
}
