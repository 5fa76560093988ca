/*
 * Success callback for the merge that creates a missing user document. It passes the document to
 * onUserDocumentCreated, which writes the device's root status on a new thread.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

final class UserDocumentWriteListener implements OnSuccessListener {

    private final DocumentReference document;

    UserDocumentWriteListener(DocumentReference document) {
        this.document = document;
    }

    @Override
    public final void onSuccess(Object x) {
        UserDataManager.onUserDocumentCreated(document);
    }
}
