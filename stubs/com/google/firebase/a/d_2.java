// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of e_2.
package com.google.firebase.a;

import java.util.List;

public final class d_2 {
    private final e_2 database;
    private final String path;

    d_2(e_2 database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference to a child path below this one. */
    public d_2 a(String child) {
        return new d_2(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** The last path segment, or null at the root. */
    public String b() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** keepSynced: nothing to do, the tree being all in memory. */
    public void a(boolean keepSynced) {
    }

    /** Writes a leaf value here (null removes it); value listeners hear of it on the database's event thread. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    /** Adds a value listener; it first gets the current value, then every change at, above or below this path. */
    public void a(j listener) {
        database.listen(path, listener);
    }

    /** Removes a value listener; it gets no further events. */
    public void b(j listener) {
        List<j> registered = database.listeners.get(path);
        if (registered != null) {
            registered.remove(listener);
        }
    }
}
