/*
 * Robolectric tests that start ThinkerFirebaseMessagingService with the intents Firebase Messaging
 * uses for an incoming message and for a new token, then read back what the service did. deliver
 * builds, creates and starts the service, idles the main looper, then reads the notifications the
 * shadow NotificationManager recorded. Two tests check how title, body and channel are taken from
 * a data message and from a notification-only message. The third waits for UserDataManager's user
 * document and checks that a new token ends up in its fcm_token field.
 */
package com.talrovex.triviaassistant.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Source;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.talrovex.triviaassistant.data.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as Android delivers them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class ThinkerFirebaseMessagingServiceTest {

    @Test
    public void dataMessagePostsItsTitleAndBodyOnItsChannel() {
        // In a data message, the title, body and channel id arrive as plain top-level extras.
        Notification posted = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Bonus").putExtra("body", "Ten free tokens")
                .putExtra("android_channel_id", "referral.usage.channel"));
        assertEquals("Bonus", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten free tokens", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("referral.usage.channel", posted.getChannelId());
    }

    @Test
    public void notificationOnlyMessagePostsOnTheDefaultChannel() {
        Notification posted = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "News").putExtra("gcm.notification.body", "A new version"));
        assertEquals("News", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("default.channel", posted.getChannelId());
    }

    @Test
    public void newTokenLandsInTheUsersFcmToken() throws InterruptedException {
        UserDataManager manager = UserDataManager.getInstance();
        // The user document is set asynchronously, so this polls up to 200 times, 10 ms apart,
        // about two seconds plus idle time.
        for (int i = 0; i < 200 && manager.getUserDocument() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DocumentReference user = manager.getUserDocument();
        assertNotNull(user);
        String token = "fcm-" + System.nanoTime();
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token));
        assertEquals(token, user.get(Source.DEFAULT).getResult().getData().get("fcm_token"));
    }

    // starts the service with the intent and returns the notification it posted last, if any
    private static Notification deliver(Intent intent) {
        // Flags 0 and start id 1 for a single start.
        Robolectric.buildService(ThinkerFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The newest notification is the last in the list; null when nothing was posted, so a
        // caller's read of its extras would fail.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
