// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of a document's fields when it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    // whether the document exists
    public boolean a() {
        return data != null;
    }

    // whether the document has the field
    public boolean a(String field) {
        return data != null && data.containsKey(field);
    }

    // the fields, or null when the document does not exist
    public Map<String, Object> b() {
        return data;
    }

    // a boolean field
    public Boolean b(String field) {
        return data == null ? null : (Boolean) data.get(field);
    }

    // a number field as a Long
    public Long c(String field) {
        Number value = data == null ? null : (Number) data.get(field);
        return value == null ? null : value.longValue();
    }
}
