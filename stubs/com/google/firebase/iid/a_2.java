// Stand-in for Firebase Instance ID's InstanceIdResult: the token of one request.
package com.google.firebase.iid;

public final class a_2 {
    private final String token;

    a_2(String token) {
        this.token = token;
    }

    /** The token. */
    public String a() {
        return token;
    }
}
