// Stand-in for Firebase Realtime Database's DataSnapshot: the leaf values at and under a path at one moment.
package com.google.firebase.a;

import java.util.Map;

public final class a_2 {
    /** The reference this snapshot was taken at. */
    public final d_2 a;
    private final Map<String, Object> leaves;

    a_2(d_2 reference, Map<String, Object> leaves) {
        this.a = reference;
        this.leaves = leaves;
    }

    /** The snapshot of a child path. */
    public a_2 a(String child) {
        return new a_2(a.a(child), e_2.below(leaves, child));
    }

    /** Whether anything is stored here. */
    public boolean a() {
        return !leaves.isEmpty();
    }

    /** The leaf value stored exactly here, or null. */
    public Object b() {
        return leaves.get("");
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + a.b() + ", value = " + leaves + " }";
    }
}
