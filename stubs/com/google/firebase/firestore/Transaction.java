// Stand-in for Cloud Firestore's Transaction: reads now, keeps the updates until the function returns.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Offers no set or delete, unlike Firestore's Transaction.
 */
public class Transaction {

    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final List<DocumentReference> documents = new ArrayList<>();
    private final List<Map<String, Object>> updates = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    // reads a document
    public DocumentSnapshot get(DocumentReference document) throws FirebaseFirestoreException {
        // Reads straight from the database with no check that reads come before writes, which
        // Firestore's transactions enforce.
        return firestore.read(document.getPath());
    }

    // updates one field of an existing document
    public void update(DocumentReference document, String field, Object value) {
        update(document, Collections.singletonMap(field, value));
    }

    // updates fields of an existing document
    public void update(DocumentReference document, Map<String, Object> data) {
        documents.add(document);
        updates.add(data);
    }

    // called under the database lock: checks every document first so that either all updates apply or none
    void commit() throws FirebaseFirestoreException {
        for (DocumentReference document : documents) {
            if (!firestore.read(document.getPath()).exists()) {
                throw new FirebaseFirestoreException("No document to update: " + document.getPath());
            }
        }
        for (int i = 0; i < documents.size(); i++) {
            firestore.write(documents.get(i).getPath(), updates.get(i), false, true);
        }
    }
}
