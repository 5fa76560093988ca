// Stand-in for Firebase Realtime Database's ValueEventListener.
package com.google.firebase.a;

public interface j {
    /** The value at the listened path, now. */
    void a(a_2 snapshot);

    /** The read was cancelled or failed. */
    void a(b_2 error);
}
