package com.talrovex.triviaassistant;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.p;

final class AuthChangeListener implements FirebaseAuth.a_2 {
    private final AssistantApplication application;

    @Override
    public final void a() {
        // Clears the same "d" flag that the service sets on start, then passes the instance-id
        // task result to AssistantApplication.onInstanceIdToken.
        com.google.firebase.a.e_2.a().a("d").a(false);
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        instanceId.a(p.a(instanceId.c), "*").addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.a_2>) AssistantApplication::onInstanceIdToken);
    }

    AuthChangeListener(AssistantApplication application) {
        this.application = application;
    }
}
