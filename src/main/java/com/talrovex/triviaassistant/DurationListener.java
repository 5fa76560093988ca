/*
 * Keeps the foreground notification current with the token count: UserDataManager calls
 * onTokenCountChanged, which stores the count on the service and rebuilds notification 271 from it
 * and the last read question.
 */
package com.talrovex.triviaassistant;

import android.app.Notification;

import com.talrovex.triviaassistant.data.TokenCountListener;
import com.talrovex.triviaassistant.ui.notification.TokenNotificationFactory;

final class DurationListener implements TokenCountListener {
    private final AssistantService service;

    @Override
    public final void onTokenCountChanged(long count) {
        AssistantService service = this.service;
        // Stored on the service so later notifications built by search show the same count.
        service.tokenCount = count;
        Notification notification = TokenNotificationFactory.buildTokenNotification(service, service.tokenCount, service.lastQuestion);
        service.notifier.notify(271, notification);
    }

    DurationListener(AssistantService service) {
        this.service = service;
    }
}
