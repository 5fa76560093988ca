// Stand-in for Firebase Cloud Functions' FirebaseFunctions: the app's callable functions, run in-process by their replacements here.
package com.google.firebase.functions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs calls in this process on its own threads, where Firebase sends an HTTPS request.
 */
public final class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    /** The server's threads: each call runs on one of these, off the caller's thread. */
    final ExecutorService server = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "functions-server");
        t.setDaemon(true);
        return t;
    });

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }
}
