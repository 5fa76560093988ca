package com.talrovex.triviaassistant;

final class SuccessTaskListener implements com.google.android.gms.i.e_2 {
    private final com.google.firebase.e.a_2 payload;

    @Override
    public final void a(Object obj) {
        AssistantApplication.onInstanceIdToken(this.payload);
    }

    SuccessTaskListener(com.google.firebase.e.a_2 payload) {
        this.payload = payload;
    }
}
