// Stand-in for Firebase Dynamic Links: the link an intent carries is its data URI.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** The intent's link, or null when the intent carries none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // Any data URI passes unresolved, whereas Firebase resolves a dynamic link to its deep
        // link.
        String link = intent == null ? null : intent.getDataString();
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(new DynamicLinkData(link)));
    }
}
