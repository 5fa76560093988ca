package com.talrovex.triviaassistant;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.Metadata;

final class AuthChangeListener implements FirebaseAuth.AuthStateListener {
    private final AssistantApplication application;

    @Override
    public final void onAuthStateChanged() {
        // Clears the same "d" flag that the service sets on start, then passes the instance-id
        // task result to AssistantApplication.onInstanceIdToken.
        FirebaseDatabase.getInstance().getReference("d").keepSynced(false);
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        instanceId.getInstanceId(Metadata.getDefaultSenderId(instanceId.appName), "*").addOnSuccessListener(AssistantApplication::onInstanceIdToken);
    }

    AuthChangeListener(AssistantApplication application) {
        this.application = application;
    }
}
