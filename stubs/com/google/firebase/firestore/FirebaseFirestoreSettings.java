// Stand-in for Cloud Firestore's FirebaseFirestoreSettings: the in-memory database has nothing to set.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    public static final class Builder {

        public boolean timestampsInSnapshotsEnabled;

        /**
         * Ignores timestampsInSnapshotsEnabled, where Firestore's builder carries its flags into
         * the settings it builds.
         */
        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
