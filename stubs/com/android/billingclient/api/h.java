// Stand-in for the Play Billing client's Purchase: the store's purchase JSON (a), its signature (b) and the parsed JSON (c).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class h {
    public final String a;
    public final String b;
    public final JSONObject c;

    h(String a, String b) throws JSONException {
        this.a = a;
        this.b = b;
        this.c = new JSONObject(a);
    }
}
