// Stand-in for Firebase Dynamic Links' DynamicLinkData: the deep link string.
package com.google.firebase.dynamiclinks;

public class DynamicLinkData {

    private final String deepLink;

    DynamicLinkData(String link) {
        this.deepLink = link;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
