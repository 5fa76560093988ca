package com.talrovex.triviaassistant.core.user.tokens;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed token transaction of a search.
 */
public final class TransactionFailureListener implements OnFailureListener {

    public static final OnFailureListener INSTANCE = new TransactionFailureListener();

    private TransactionFailureListener() {
    }

    @Override
    public final void onFailure(Exception e) {
        Crashlytics.logException(new Exception("Transaction failure for decrementing tokens", e));
    }
}
