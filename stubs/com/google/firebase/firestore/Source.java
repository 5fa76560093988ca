// Stand-in for Cloud Firestore's Source: where a read comes from (the in-memory database has a single copy).
package com.google.firebase.firestore;

/**
 * No SERVER value here, unlike Firestore's Source, which has DEFAULT, SERVER and CACHE.
 */
public enum Source {
    DEFAULT, CACHE
}
