/*
 * Success callback that keeps a document, a rating and a text. Once its task succeeds, it passes
 * them to UserDataManager.writeReview, which adds a review under that document. The task's result
 * value is ignored.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

public final class ReviewWriteCallback implements OnSuccessListener {
    private final DocumentReference document;
    private final int rating;
    private final String text;

    public ReviewWriteCallback(DocumentReference document, int rating, String text) {
        this.document = document;
        this.rating = rating;
        this.text = text;
    }

    @Override
    public final void onSuccess(Object x) {
        UserDataManager.writeReview(document, rating, text);
    }
}
