package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.e_2;
import com.google.firebase.firestore.DocumentReference;

final class UserDocumentWriteListener implements e_2 {

    private final DocumentReference document;

    UserDocumentWriteListener(DocumentReference document) {
        this.document = document;
    }

    @Override
    public final void a(Object x) {
        UserDataManager.onUserDocumentCreated(document);
    }
}
