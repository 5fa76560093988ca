// Stand-in for Cloud Firestore's MetadataChanges: whether listeners hear metadata-only changes.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE, INCLUDE
}
