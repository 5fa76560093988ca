// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: holds the link's DynamicLinkData.
package com.google.firebase.dynamiclinks;

public class PendingDynamicLinkData {

    public final DynamicLinkData dynamicLinkData;

    PendingDynamicLinkData(DynamicLinkData data) {
        this.dynamicLinkData = data;
    }
}
