// Stand-in for Firebase Remote Config: fetch reads the values the server would serve from a file in stubs/; activated values are read, defaults for the rest.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final String SERVED = "stubs/com/google/firebase/remoteconfig/remote_config.properties";

    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
    private volatile Properties fetched;
    private volatile Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /** Sets the in-app defaults (the real method takes them as an argument): the app ships none, so unset keys read as "" and 0. */
    public void setDefaults() {
    }

    /** Fetches the served values; they take effect once activated. Each fetch reads afresh. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // cacheExpirationSeconds is ignored and the task is already complete, where Firebase
        // serves a recent fetch from its cache.
        Properties served = new Properties();
        try (Reader reader = new FileReader(SERVED)) {
            served.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetched = served;
        return Tasks.forResult(null);
    }

    /** Activates the last fetched values; false when nothing new was fetched. */
    public boolean activateFetched() {
        Properties values = fetched;
        fetched = null;
        if (values == null) {
            return false;
        }
        active = values;
        return true;
    }

    public String getString(String key, String namespace) {
        // The namespace is ignored: every key reads from the one set of active values.
        return active.getProperty(key, "");
    }

    public long getLong(String key) {
        return Long.parseLong(active.getProperty(key, "0"));
    }
}
