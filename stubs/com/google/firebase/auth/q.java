// Stand-in for Firebase Auth's id token result: the token in a.
package com.google.firebase.auth;

public class q {

    public final String a;

    q(String a) {
        this.a = a;
    }
}
