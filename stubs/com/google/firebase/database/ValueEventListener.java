// Stand-in for Firebase Realtime Database's ValueEventListener.
package com.google.firebase.database;

public interface ValueEventListener {
    /** The value at the listened path, now. */
    void onDataChange(DataSnapshot snapshot);

    /** The read was cancelled or failed. */
    void onCancelled(DatabaseError error);
}
