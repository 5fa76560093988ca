// Stand-in for Cloud Firestore's listen options holder: the in-memory listeners hear every write whatever they say.
package com.google.firebase.firestore.b;

public final class e_2 {

    public static final class a_2 {
        public boolean a;
        public boolean b;
        public boolean c;
    }
}
