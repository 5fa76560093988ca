// Stand-in for Firebase Cloud Functions' HttpsCallableResult: the data a function returned.
package com.google.firebase.functions;

public final class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
