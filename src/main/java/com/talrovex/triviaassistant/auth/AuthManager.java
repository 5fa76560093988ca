/*
 * Tracks the Firebase user. initialize registers an auth state listener, and each change that has
 * a signed-in user refreshes uid and the referral link. refreshTokenIfNeeded starts an anonymous
 * sign-in whose result reaches the same listener.
 */
package com.talrovex.triviaassistant.auth;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talrovex.triviaassistant.R;

/**
 * Keeps the signed-in user: signs in anonymously when nobody is, holds the uid and the user's
 * referral link (the address from R.string.referral_link with referred_by=uid).
 */
public class AuthManager {

    private static AuthManager instance;

    private final Context context;
    public volatile String uid;
    private volatile String dynamicLink;

    private AuthManager(Context context) {
        this.context = context;
        FirebaseAuth.getInstance().addAuthStateListener(this::onAuthStateChanged);
    }

    public static void initialize(Context context) {
        // Keeps the application context, which lives as long as the app. getInstance returns null
        // until this has run.
        instance = new AuthManager(context.getApplicationContext());
    }

    public static AuthManager getInstance() {
        return instance;
    }

    public void refreshTokenIfNeeded() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.currentUser == null) {
            auth.signInAnonymously();
        }
    }

    public boolean containsDynamicLink() {
        // False until the listener has seen a signed-in user.
        return dynamicLink != null;
    }

    public String getDynamicLink() {
        return dynamicLink;
    }

    private void onAuthStateChanged() {
        FirebaseUser user = FirebaseAuth.getInstance().currentUser;
        if (user != null) {
            uid = user.getUid();
            // appendQueryParameter encodes the uid. The link is rebuilt on each change with a
            // user, so it follows the uid of the latest signed-in user.
            dynamicLink = Uri.parse(context.getString(R.string.referral_link)).buildUpon()
                    .appendQueryParameter("referred_by", uid).build().toString();
        }
    }
}
