// Stand-in for Cloud Firestore's SetOptions: whether a set merges into the document instead of replacing it.
package com.google.firebase.firestore;

/**
 * Only merge() exists here; Firestore's SetOptions also offers mergeFields for merging chosen
 * fields.
 */
public final class SetOptions {

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
