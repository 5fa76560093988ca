// Stand-in for Firebase Realtime Database's DatabaseError: a cancelled or failed read, with its message.
package com.google.firebase.a;

public final class b_2 {
    /** The message. */
    public final String b;

    b_2(String message) {
        this.b = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + b;
    }
}
