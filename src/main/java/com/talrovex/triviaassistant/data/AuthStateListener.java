/*
 * Reacts to every Firebase sign-in change by pointing the manager at the current user's document
 * and reloading its listeners and token count. Any exception along the way is logged to
 * Crashlytics and is never rethrown.
 */
package com.talrovex.triviaassistant.data;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;

final class AuthStateListener implements FirebaseAuth.AuthStateListener {

    private final UserDataManager owner;

    AuthStateListener(UserDataManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAuthStateChanged() {
        final UserDataManager registry = this.owner;

        try {

            // Refreshes the shared userDocument field first, because the calls below read it
            // again. It is null when nobody is signed in or debug mode is on.
            registry.userDocument = registry.getUserDocument();

            if (registry.userDocument != null) {

                UserDataManager.writeRootedStatus(registry.userDocument);

            }

            // Order: the live snapshot listener comes first, then the cache and server reads that
            // notify receivers, then the cached token load into tokenCache.
            registry.startUserListener();

            registry.attachTokenListeners();

            registry.initUserListeners();

        } catch (Exception e) {
            String msg = "Auth state listener failure";
            Crashlytics.logException(new Exception(msg, e));
        }
    }
}
