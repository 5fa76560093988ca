// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: holds the link's data at `a`.
package com.google.firebase.dynamiclinks;

public class PendingDynamicLinkData {

    public final DynamicLinkData a;

    PendingDynamicLinkData(DynamicLinkData data) {
        this.a = data;
    }
}
