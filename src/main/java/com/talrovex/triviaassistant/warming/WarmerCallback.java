package com.talrovex.triviaassistant.warming;

import com.google.android.gms.i.d_2;

final class WarmerCallback implements d_2 {

    private final FunctionWarmer.WarmerTask task;

    WarmerCallback(FunctionWarmer.WarmerTask task) {
        this.task = task;
    }

    @Override
    public final void a(Exception e) {
        //noinspection StringBufferReplaceableByString
        new StringBuilder("Got exception from warming task: ")
                .append(task.description);
    }

}
