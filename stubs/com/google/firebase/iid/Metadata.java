// Stand-in for Firebase Instance ID's Metadata: the default sender id that tokens are issued for.
package com.google.firebase.iid;

public final class Metadata {
    private Metadata() {
    }

    /** With no project settings here, an app's own name stands as its sender id. */
    public static String getDefaultSenderId(String appName) {
        // Firebase instead takes the sender id from the app's options.
        return appName;
    }
}
