// Stand-in for Firebase Realtime Database's DatabaseError: the in-memory tree never fails a read, so none is made.
package com.google.firebase.a;

public final class b_2 {
    /** The message. */
    public String b;
}
