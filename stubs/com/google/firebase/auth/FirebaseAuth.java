// Stand-in for Firebase Auth: one anonymous user per process with a random uid, auth-state listeners and id tokens, in memory.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    // auth-state listener: told on the main thread when it is added and when a user signs in
    public interface AuthStateListener {
        /**
         * Firebase passes the FirebaseAuth instance to onAuthStateChanged; this one takes no
         * argument.
         */
        void onAuthStateChanged();
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    final FirebaseApp app = new FirebaseApp();
    public volatile FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> uidsByIdToken = new ConcurrentHashMap<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    // adds an auth-state listener
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public synchronized Task<Void> signInAnonymously() {
        if (currentUser == null) {
            // The user lives only in memory, so each process gets a new uid, whereas Firebase
            // keeps the signed-in user across restarts.
            currentUser = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""));
            for (AuthStateListener listener : listeners) {
                notify(listener);
            }
        }
        return Tasks.forResult(null);
    }

    // a fresh id token for the user
    public Task<GetTokenResult> getIdToken(FirebaseUser user, boolean forceRefresh) {
        String idToken = UUID.randomUUID().toString();
        uidsByIdToken.put(idToken, user.getUid());
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    // the uid an id token was given to, or null for a token this auth never gave
    public String verifyIdToken(String idToken) {
        return idToken == null ? null : uidsByIdToken.get(idToken);
    }

    private static void notify(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onAuthStateChanged);
    }
}
