/*
 * Shared failure listener for Play services tasks that ignores the exception and only calls
 * AssistantApplication.noOp.
 */
package com.talrovex.triviaassistant;

final class FailureTaskListener implements com.google.android.gms.tasks.OnFailureListener {
    static final com.google.android.gms.tasks.OnFailureListener INSTANCE = new FailureTaskListener();

    private FailureTaskListener() {
    }

    @Override
    public final void onFailure(Exception exception) {
        AssistantApplication.noOp();
    }
}
