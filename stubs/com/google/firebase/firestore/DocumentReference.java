// Stand-in for Cloud Firestore's DocumentReference: an in-memory document by path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.core.EventManager;

import java.util.Map;
import java.util.concurrent.Executor;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    // the document's path
    public String getPath() {
        return path;
    }

    // a collection under this document
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    // reads the document; the in-memory database has one copy, so every Source reads it
    public Task<DocumentSnapshot> get(Source source) {
        return Tasks.forResult(firestore.read(path));
    }

    public Task<Void> set(Map<String, Object> data) {
        return firestore.writeTask(path, data, true, false);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        // Merge replaces whole top-level fields; Firestore merges nested maps field by field.
        return firestore.writeTask(path, data, !options.merge, false);
    }

    // updates fields of an existing document; fails when there is none
    public Task<Void> update(Map<String, Object> data) {
        // Keys are taken literally, so a dotted key such as "a.b" becomes one field, whereas
        // Firestore updates field b inside map a.
        return firestore.writeTask(path, data, false, true);
    }

    // listens to the document: the current snapshot first, then one after each write, on the executor
    public ListenerRegistration addSnapshotListenerInternal(Executor executor, EventManager.ListenOptions options, EventListener<DocumentSnapshot> listener) {
        return firestore.listen(path, executor, listener);
    }

    @Override
    public String toString() {
        return path;
    }
}
