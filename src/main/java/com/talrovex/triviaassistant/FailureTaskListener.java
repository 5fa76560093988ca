package com.talrovex.triviaassistant;

final class FailureTaskListener implements com.google.android.gms.i.d_2 {
    /**
     * Holds no state, so one shared instance serves every task; each failure goes to noOp.
     */
    static final com.google.android.gms.i.d_2 INSTANCE = new FailureTaskListener();

    private FailureTaskListener() {
    }

    @Override
    public final void a(Exception exception) {
        AssistantApplication.noOp();
    }
}
