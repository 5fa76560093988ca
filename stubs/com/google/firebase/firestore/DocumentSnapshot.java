// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of a document's fields when it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    // whether the document exists
    public boolean exists() {
        return data != null;
    }

    // whether the document has the field
    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    // the fields, or null when the document does not exist
    public Map<String, Object> getData() {
        return data;
    }

    // a boolean field
    public Boolean getBoolean(String field) {
        return data == null ? null : (Boolean) data.get(field);
    }

    // a number field as a Long
    public Long getLong(String field) {
        Number value = data == null ? null : (Number) data.get(field);
        return value == null ? null : value.longValue();
    }
}
