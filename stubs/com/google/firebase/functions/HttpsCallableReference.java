// Stand-in for Firebase Cloud Functions' HttpsCallableReference: calls one function by name.
package com.google.firebase.functions;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class HttpsCallableReference {
    private final FirebaseFunctions functions;
    private final String name;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        this.functions = functions;
        this.name = name;
    }

    /** Calls the function with a map of arguments; the task fails with what the function threw. */
    public Task<HttpsCallableResult> call(Object data) {
        // Data that is not a Map throws here, on the caller's thread, instead of failing the task.
        final Map<?, ?> args = (Map<?, ?>) data;
        return Tasks.call(functions.server, () -> new HttpsCallableResult(run(args)));
    }

    /**
     * Each function's replacement is a class in this package with a static call(Map) returning the
     * result's data; a warm-up call (a "dry" argument) only logs.
     */
    private Object run(Map<?, ?> args) throws Exception {
        if (args.containsKey("dry")) {
            Log.d("FirebaseFunctions", "warm-up call to " + name);
            return null;
        }
        switch (name) {
            case "enqueue_v2":
                return EnqueueFunction.call(args);
            case "syntaxer":
                return SyntaxerFunction.call(args);
            case "spender":
                return SpenderFunction.call(args);
            default:
                // Firebase fails such a call with a FirebaseFunctionsException instead.
                throw new Exception("NOT_FOUND: no function named " + name);
        }
    }
}
