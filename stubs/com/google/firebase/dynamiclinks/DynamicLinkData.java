// Stand-in for Firebase Dynamic Links' link data: the link string at `a`.
package com.google.firebase.dynamiclinks;

public class DynamicLinkData {

    public final String a;

    DynamicLinkData(String link) {
        this.a = link;
    }
}
