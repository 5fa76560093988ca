/*
 * Receives Firebase push traffic: each new messaging token is passed to UserDataManager, and each
 * incoming message is shown as a system notification. A message's data payload is used when it
 * carries a title, a body and a channel id. Otherwise the message's notification payload is used,
 * with any channel id found in the data map carried along. showNotification builds the
 * notification so that tapping it opens LandingPageActivity.
 */
package com.talrovex.triviaassistant.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.activities.LandingPageActivity;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class ThinkerFirebaseMessagingService extends FirebaseMessagingService {

    private static final String logTag = LogTags.tagFor(ThinkerFirebaseMessagingService.class);
    private final Random random = new Random();

    // Fired when a token for messaging is generated
    @Override
    public final void onNewToken(String newToken) {
        UserDataManager.getInstance().updatePushToken(newToken);
    }

    /**
     * Handles incoming device messages and displays them in the system
     * notifications UI as formatted notices.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> messageData = remoteMessage.getData();
        String channelId = null;
        // The data payload is shown only when all three keys are present. If any is missing,
        // control falls through to the notification payload below.
        if (messageData.size() > 0) {

            channelId = messageData.containsKey("android_channel_id")
                    ? messageData.get("android_channel_id")
                    : null;
            String title = messageData.containsKey("title")
                    ? messageData.get("title")
                    : null;
            String body = messageData.containsKey("body")
                    ? messageData.get("body")
                    : null;

            if (title != null && body != null && channelId != null) {
                showNotification(title, body, channelId);
                return;
            }
        }

        // Fallback path. channelId may already hold the data map's "android_channel_id", for
        // example when the data carries only that key alongside a notification payload. Messages
        // with neither a complete data payload nor a notification payload are dropped without
        // showing anything.
        RemoteMessage.Notification notif;
        if ((notif = remoteMessage.getNotification()) != null) {
            showNotification(notif.getTitle(), notif.getBody(), channelId);
        }
    }

    private void showNotification(String title, String message, String channelId) {
        // A null channel id, from either path, falls back to "default.channel", so the builder
        // always gets a non-null channel.
        channelId = channelId == null
                ? "default.channel"
                : channelId;
        Intent intent = new Intent(this, LandingPageActivity.class);
        // With CLEAR_TOP, if LandingPageActivity is already in the task, the activities above it
        // are finished and it is brought forward instead of stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                /* requestCode ignored */ 0,
                intent,
                0
        );

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_thinker)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(Calendar.getInstance().getTimeInMillis())
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService can return null. In that case the notification is built but silently
        // not posted.
        if (notificationManager == null) {
            return;
        }

        // notify replaces any notification posted earlier with the same id. A random id therefore
        // usually leaves earlier notifications from this service in place.
        notificationManager.notify(random.nextInt(), notification);
    }
}
