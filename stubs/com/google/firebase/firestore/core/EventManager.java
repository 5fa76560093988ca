// Stand-in for Cloud Firestore's EventManager listen options: the in-memory listeners hear every write whatever they say.
package com.google.firebase.firestore.core;

public final class EventManager {

    public static final class ListenOptions {
        public boolean includeDocumentMetadataChanges;
        public boolean includeQueryMetadataChanges;
        public boolean waitForSyncWhenOnline;
    }
}
