// Stand-in for Firebase Realtime Database's FirebaseDatabase: an in-memory tree whose value listeners fire off the main thread.
package com.google.firebase.a;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    /** Leaf values by full path ("d/123/data"). */
    private final Map<String, Object> leaves = new TreeMap<>();
    final Map<String, List<j>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "database-events");
        t.setDaemon(true);
        return t;
    });

    /** The default database. */
    public static e_2 a() {
        return INSTANCE;
    }

    /** The reference at a slash-separated path. */
    public d_2 a(String path) {
        return new d_2(this, path);
    }

    /** The root reference. */
    public d_2 b() {
        return new d_2(this, "");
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
                for (j listener : listeners.get(listened)) {
                    dispatch(listened, listener);
                }
            }
        }
    }

    void listen(String path, j listener) {
        listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(listener);
        dispatch(path, listener);
    }

    private void dispatch(String path, j listener) {
        events.execute(() -> {
            List<j> current = listeners.get(path);
            if (current != null && current.contains(listener)) {
                Map<String, Object> subtree;
                synchronized (leaves) {
                    subtree = below(leaves, path);
                }
                listener.a(new a_2(new d_2(this, path), subtree));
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
