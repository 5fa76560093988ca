/*
 * Success listener that passes its stored remote config instance to
 * AssistantApplication.applyRemoteConfig when the task succeeds; the task's result object is
 * ignored.
 */
package com.talrovex.triviaassistant;

final class SuccessTaskListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final com.google.firebase.remoteconfig.FirebaseRemoteConfig payload;

    @Override
    public final void onSuccess(Object obj) {
        AssistantApplication.applyRemoteConfig(this.payload);
    }

    SuccessTaskListener(com.google.firebase.remoteconfig.FirebaseRemoteConfig payload) {
        this.payload = payload;
    }
}
