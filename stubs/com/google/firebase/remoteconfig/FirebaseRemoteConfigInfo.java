// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo: the settings in force.
package com.google.firebase.remoteconfig;

/**
 * Only the settings here; Firebase's info also reports the last fetch time and status.
 */
public final class FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
