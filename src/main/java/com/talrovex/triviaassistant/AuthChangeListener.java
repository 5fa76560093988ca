package com.talrovex.triviaassistant;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.p;

final class AuthChangeListener implements FirebaseAuth.a_2 {
    private final AssistantApplication application;

    @Override
    public final void a() {
        // Clears the same "d" flag that the service sets on start, then passes the instance-id
        // task result to AssistantApplication.onInstanceIdResult.
        com.google.firebase.a.e_2.a().a("d").a(false);
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        instanceId.a(p.a(instanceId.c), "*").a((com.google.android.gms.i.e_2<com.google.firebase.iid.a_2>) AssistantApplication::onInstanceIdResult);
    }

    AuthChangeListener(AssistantApplication application) {
        this.application = application;
    }
}
