// Stand-in for Firebase Instance ID's metadata lookup: the sender id that tokens are issued for.
package com.google.firebase.iid;

public final class p {
    private p() {
    }

    /** With no project settings here, an app's own name stands as its sender id. */
    public static String a(String appName) {
        return appName;
    }
}
