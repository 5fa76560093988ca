package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.e_2;
import com.google.firebase.firestore.DocumentReference;

public final class ReviewWriteCallback implements e_2 {
    private final DocumentReference document;
    private final int rating;
    private final String text;

    public ReviewWriteCallback(DocumentReference document, int rating, String text) {
        this.document = document;
        this.rating = rating;
        this.text = text;
    }

    @Override
    public final void a(Object x) {
        UserDataManager.writeReview(document, rating, text);
    }
}
