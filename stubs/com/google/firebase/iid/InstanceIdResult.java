// Stand-in for Firebase Instance ID's InstanceIdResult: the token of one request.
package com.google.firebase.iid;

/**
 * No getId here, unlike Firebase's InstanceIdResult, which also gives the instance id.
 */
public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    /** The token. */
    public String getToken() {
        return token;
    }
}
