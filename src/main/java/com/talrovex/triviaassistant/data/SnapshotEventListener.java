/*
 * Handles each live snapshot of the user document, registered by startUserListener. Errors are
 * logged. Otherwise the snapshot refreshes the token cache or triggers a cached reload, merges its
 * fields into extras and is passed to onUserSnapshot to notify receivers. Exceptions inside the
 * handler are logged rather than thrown back into Firestore.
 */
package com.talrovex.triviaassistant.data;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.talrovex.triviaassistant.data.firestore.FirestoreField;

final class SnapshotEventListener implements EventListener {

    private final UserDataManager manager;

    SnapshotEventListener(UserDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException e) {

        UserDataManager reg = this.manager;
        DocumentSnapshot snapshot = (DocumentSnapshot) value;

        try {

            if (e != null) {

                String msg = "Event listen failed.";
                Crashlytics.logException(new Exception(msg, e));

            } else {

                // A null snapshot, or one without the tokens field, triggers initUserListeners,
                // which fills tokenCache from the local cache instead.
                boolean userNotInitialized = snapshot == null || !snapshot.contains(FirestoreField.TOKENS.key);

                if (userNotInitialized) {
                    reg.initUserListeners();
                } else {

                    // The contains check above ensures the field exists before it is read and
                    // unboxed.
                    long tokens = snapshot.getLong(FirestoreField.TOKENS.key);

                    reg.tokenCache.store(tokens);
                }

                if (snapshot != null && snapshot.getData() != null) {

                    reg.mergeExtras(snapshot.getData());

                }

                // This runs even for a null snapshot, so receivers still get a count:
                // onUserSnapshot sends 0 in that case.
                reg.onUserSnapshot(snapshot);
            }

        } catch (Exception ex) {
            String msg = "Failed to update event listener";
            Crashlytics.logException(new Exception(msg, ex));
        }
    }

}
