package com.talrovex.triviaassistant;

import android.app.Notification;

import com.talrovex.triviaassistant.core.user.tokens.TokenListener;
import com.talrovex.triviaassistant.ui.notification.NotificationFactory;

final class DurationListener implements TokenListener {
    private final AssistantService service;

    @Override
    public final void onTokenCountChanged(long count) {
        AssistantService service = this.service;
        service.tokenCount = count;
        Notification notification = NotificationFactory.create(service, service.tokenCount, service.lastQuestion);
        service.notifier.a(notification);
    }

    DurationListener(AssistantService service) {
        this.service = service;
    }
}
