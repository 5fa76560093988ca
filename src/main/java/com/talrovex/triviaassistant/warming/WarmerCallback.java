/*
 * Failure callback attached to each warming call. It holds its WarmerTask, but it does nothing
 * with either the task or the error.
 */
package com.talrovex.triviaassistant.warming;

import com.google.android.gms.tasks.OnFailureListener;

final class WarmerCallback implements OnFailureListener {

    private final FunctionWarmer.WarmerTask task;

    WarmerCallback(FunctionWarmer.WarmerTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Exception e) {
    }

}
