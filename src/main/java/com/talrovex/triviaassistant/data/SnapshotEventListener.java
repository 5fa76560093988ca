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
    public final void a(Object value, FirebaseFirestoreException e) {

        UserDataManager reg = this.manager;
        DocumentSnapshot snapshot = (DocumentSnapshot) value;

        try {

            if (e != null) {

                String msg = "Event listen failed.";
                Crashlytics.logException(new Exception(msg, e));

            } else {

                boolean userNotInitialized = snapshot == null || !snapshot.a(FirestoreField.TOKENS.key);

                if (userNotInitialized) {
                    reg.initUserListeners();
                } else {

                    long tokens = snapshot.c(FirestoreField.TOKENS.key);

                    reg.tokenCache.store(tokens);
                }

                if (snapshot != null && snapshot.b() != null) {

                    reg.mergeExtras(snapshot.b());

                }

                reg.onUserSnapshot(snapshot);
            }

        } catch (Exception ex) {
            String msg = "Failed to update event listener";
            Crashlytics.logException(new Exception(msg, ex));
        }
    }

}
