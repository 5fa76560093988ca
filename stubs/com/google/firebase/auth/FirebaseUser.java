// Stand-in for Firebase Auth's FirebaseUser: the signed-in anonymous user.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    // the app the user belongs to
    public FirebaseApp getApp() {
        return auth.app;
    }
}
