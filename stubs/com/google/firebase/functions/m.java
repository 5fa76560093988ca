// Stand-in for Firebase Cloud Functions' HttpsCallableResult: the data a function returned.
package com.google.firebase.functions;

public final class m {
    public final Object a;

    m(Object data) {
        this.a = data;
    }
}
