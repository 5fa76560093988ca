// Stand-in for Cloud Firestore's FirebaseFirestore: one in-memory database of documents by path, starting empty.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // one lock for every read and write, so a transaction runs atomically
    private final Object lock = new Object();
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<Registration>> listeners = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    // the in-memory database has no settings to apply
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    // runs a transaction: its reads see the current data and its writes are applied together, or none on failure
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        // The function runs once, on the caller's thread, before the task is returned; Firestore
        // runs it in the background and may run it again on contention.
        synchronized (lock) {
            try {
                Transaction transaction = new Transaction(this);
                T result = function.apply(transaction);
                transaction.commit();
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    DocumentSnapshot read(String path) {
        synchronized (lock) {
            Map<String, Object> data = documents.get(path);
            return new DocumentSnapshot(data == null ? null : new HashMap<>(data));
        }
    }

    Task<Void> writeTask(String path, Map<String, Object> data, boolean replace, boolean mustExist) {
        try {
            write(path, data, replace, mustExist);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    void write(String path, Map<String, Object> data, boolean replace, boolean mustExist) throws FirebaseFirestoreException {
        synchronized (lock) {
            Map<String, Object> document = documents.get(path);
            if (document == null && mustExist) {
                throw new FirebaseFirestoreException("No document to update: " + path);
            }
            if (document == null || replace) {
                document = new HashMap<>();
                documents.put(path, document);
            }
            for (Map.Entry<String, Object> field : data.entrySet()) {
                document.put(field.getKey(), stored(field.getValue()));
            }
            List<Registration> registrations = listeners.get(path);
            if (registrations != null) {
                for (Registration registration : registrations) {
                    registration.deliver(read(path));
                }
            }
        }
    }

    // integers are kept as Long, as the database stores them; a FieldValue becomes the write time
    private static Object stored(Object value) {
        // Only top-level Integers become Long; ones inside maps or lists stay Integer, whereas
        // Firestore reads every integer back as Long.
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value instanceof FieldValue ? new Date() : value;
    }

    ListenerRegistration listen(String path, Executor executor, EventListener<DocumentSnapshot> listener) {
        synchronized (lock) {
            final Registration registration = new Registration(executor, listener);
            List<Registration> registrations = listeners.get(path);
            if (registrations == null) {
                registrations = new ArrayList<>();
                listeners.put(path, registrations);
            }
            registrations.add(registration);
            registration.deliver(read(path));
            final List<Registration> list = registrations;
            return () -> {
                synchronized (lock) {
                    registration.removed = true;
                    list.remove(registration);
                }
            };
        }
    }

    private static final class Registration {
        final Executor executor;
        final EventListener<DocumentSnapshot> listener;
        volatile boolean removed;

        Registration(Executor executor, EventListener<DocumentSnapshot> listener) {
            this.executor = executor;
            this.listener = listener;
        }

        void deliver(final DocumentSnapshot snapshot) {
            executor.execute(() -> {
                if (!removed) {
                    listener.onEvent(snapshot, null);
                }
            });
        }
    }
}
