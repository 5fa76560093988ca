/*
 * Stops the assistant after inactivity: the service posts this task with a delay and reposts it on
 * each search, so it runs once the delay passes without one, showing a long toast and then calling
 * stopSelf.
 */
package com.talrovex.triviaassistant;

import android.content.Context;
import android.widget.Toast;

final class InactivityTimeoutTask implements Runnable {
    private final AssistantService service;
    private final Context context;

    @Override
    public final void run() {
        AssistantService service = this.service;
        Toast.makeText(this.context, "Stopping assistant due to inactivity.", 1).show();
        service.stopSelf();
    }

    InactivityTimeoutTask(AssistantService service, Context context) {
        this.service = service;
        this.context = context;
    }
}
