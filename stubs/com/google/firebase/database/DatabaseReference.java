// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.List;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference to a child path below this one. */
    public DatabaseReference child(String child) {
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** The last path segment, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** keepSynced: nothing to do, the tree being all in memory. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Writes a leaf value here (null removes it); value listeners hear of it on the database's event thread. */
    public void setValue(Object value) {
        // A Map or object is stored as one leaf rather than split into children as in Firebase,
        // and no Task is returned.
        database.write(path, value);
    }

    /** Adds a value listener; it first gets the current value, then every change at, above or below this path. */
    public void addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
    }

    /** Removes a value listener; it gets no further events. */
    public void removeEventListener(ValueEventListener listener) {
        List<ValueEventListener> registered = database.listeners.get(path);
        if (registered != null) {
            registered.remove(listener);
        }
    }
}
