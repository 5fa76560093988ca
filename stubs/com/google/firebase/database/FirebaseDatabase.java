// Stand-in for Firebase Realtime Database's FirebaseDatabase: an in-memory tree whose value listeners fire off the main thread.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Leaf values by full path ("d/123/data"). */
    private final Map<String, Object> leaves = new TreeMap<>();
    final Map<String, List<ValueEventListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Firebase calls listeners on the main thread; here they run one at a time on this daemon
     * thread.
     */
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "database-events");
        t.setDaemon(true);
        return t;
    });

    /** The default database. */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The reference at a slash-separated path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The root reference. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    void write(String path, Object value) {
        synchronized (leaves) {
            // A leaf replaces whatever stood at, above or below its path.
            leaves.keySet().removeIf(key -> contains(path, key) || contains(key, path));
            if (value != null) {
                leaves.put(path, value);
            }
        }
        // Listeners on the path, its ancestors and its descendants see the change.
        for (String listened : listeners.keySet()) {
            if (contains(listened, path) || contains(path, listened)) {
                for (ValueEventListener listener : listeners.get(listened)) {
                    // Firebase hands each listener the value as of each change; here the snapshot
                    // is read only when the queued task runs, so quick writes can yield repeated
                    // snapshots of the latest state.
                    dispatch(listened, listener);
                }
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(listener);
        dispatch(path, listener);
    }

    private void dispatch(String path, ValueEventListener listener) {
        events.execute(() -> {
            List<ValueEventListener> current = listeners.get(path);
            if (current != null && current.contains(listener)) {
                Map<String, Object> subtree;
                synchronized (leaves) {
                    subtree = below(leaves, path);
                }
                listener.onDataChange(new DataSnapshot(new DatabaseReference(this, path), subtree));
            }
        });
    }

    /** A copy of the leaves at or under path, keyed by their path below it ("" for path itself). */
    static Map<String, Object> below(Map<String, Object> leaves, String path) {
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> leaf : leaves.entrySet()) {
            String key = leaf.getKey();
            if (contains(path, key)) {
                copy.put(key.equals(path) ? "" : key.substring(path.isEmpty() ? 0 : path.length() + 1), leaf.getValue());
            }
        }
        return copy;
    }

    /** Whether path lies at or under parent. */
    private static boolean contains(String parent, String path) {
        return parent.isEmpty() || path.equals(parent) || path.startsWith(parent + "/");
    }
}
