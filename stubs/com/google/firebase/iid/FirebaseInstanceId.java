// Stand-in for Firebase Instance ID: hands out one random token per sender and scope, in memory.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Name of the app the tokens are issued for. */
    public final String appName = "[DEFAULT]";
    private final Map<String, String> tokens = new HashMap<>();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token for this sender and scope: made on the first request, the same one after. */
    public synchronized Task<InstanceIdResult> getInstanceId(String senderId, String scope) {
        String key = senderId + "/" + scope;
        if (!tokens.containsKey(key)) {
            // Kept only in memory, so a restarted process gets new tokens, where Firebase keeps
            // them across restarts.
            tokens.put(key, UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.forResult(new InstanceIdResult(tokens.get(key)));
    }
}
