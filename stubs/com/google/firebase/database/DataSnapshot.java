// Stand-in for Firebase Realtime Database's DataSnapshot: the leaf values at and under a path at one moment.
package com.google.firebase.database;

import java.util.Map;

public final class DataSnapshot {
    /** The reference this snapshot was taken at. */
    private final DatabaseReference reference;
    private final Map<String, Object> leaves;

    DataSnapshot(DatabaseReference reference, Map<String, Object> leaves) {
        this.reference = reference;
        this.leaves = leaves;
    }

    public DatabaseReference getRef() {
        return reference;
    }

    /** The snapshot of a child path. */
    public DataSnapshot child(String child) {
        return new DataSnapshot(reference.child(child), FirebaseDatabase.below(leaves, child));
    }

    /** Whether anything is stored here. */
    public boolean exists() {
        return !leaves.isEmpty();
    }

    /** The leaf value stored exactly here, or null. */
    public Object getValue() {
        // Firebase returns a node with children as nested maps; here such a node gives null.
        return leaves.get("");
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + reference.getKey() + ", value = " + leaves + " }";
    }
}
