/*
 * Builds a minimum-priority notification on the "channel" channel. Its title reports how many
 * tokens remain. Its text is assembled from a Remote Config message, the active profile's name
 * and, when given, the current question with its answers. It also carries three action buttons.
 * Each call returns a new Notification, and the caller decides where to post it.
 */
package com.talrovex.triviaassistant.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talrovex.triviaassistant.AssistantService;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.ui.activities.LandingPageActivity;

import java.util.Collections;
import java.util.Locale;

public final class TokenNotificationFactory {
    /**
     * tokenCountRemaining of -1 means the count is not known yet. question may be null, in which
     * case no question text is added.
     */
    public static Notification buildTokenNotification(Context context, long tokenCountRemaining,
                                                      Question question) {
        // The base text is read from Remote Config, where the second argument names the namespace.
        // It is whatever value that config currently holds for the key.
        StringBuilder notificationTextBuilder = new StringBuilder(
                FirebaseRemoteConfig.getInstance().getString(
                        "in_game_notification_message",
                        "configns:firebase"
                )
        );
        String currentProfileTag = AppSettings.getProfileConfiguration();
        TriviaProfile currentProfile = ProfileStore.getInstance().getProfile(currentProfileTag);
        // The profile line is added only when the tag from AppSettings resolves to a stored
        // profile. Otherwise the text is just the config message.
        if (currentProfile != null) {
            notificationTextBuilder
                    .append("\n")
                    .append(context.getString(R.string.your_current_profile))
                    .append(" \"")
                    .append(currentProfile.profileName)
                    .append("\"");
        }
        String messageString = notificationTextBuilder.toString();
        // The question follows a blank line, with its answers on the next line in the list's
        // toString form, e.g. "[A, B, C]".
        if (question != null) {
            messageString = messageString + "\n\n";
            messageString = messageString + question.originalQuestion;
            messageString = messageString + "\n";
            messageString = messageString + String.valueOf(Collections.unmodifiableList(question.originalAnswers));
        }
        // The title reads -1 as "loading". Otherwise it pluralizes: 1 gives "You have 1 token
        // left!" and 3 gives "You have 3 tokens left!", with Locale.US keeping the digits ASCII.
        // setOnlyAlertOnce stops re-posts under the same id from alerting again. All three actions
        // use request code 0, but their intents differ in action or target component, so each gets
        // its own PendingIntent. "stop" is delivered to AssistantService, while the other two open
        // LandingPageActivity with distinct actions.
        Notification notification = new NotificationCompat.Builder(context, "channel")
                .setContentTitle(tokenCountRemaining == -1
                        ? context.getString(R.string.notification_token_count_loading)
                        : String.format(Locale.US,
                        "You have %d token%s left!",
                        tokenCountRemaining,
                        tokenCountRemaining == 1 ? "" : "s")
                )
                .setContentText(messageString)
                .setSmallIcon(R.drawable.ic_stat_thinker)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setShowWhen(false)
                .setColor(context.getResources().getColor(R.color.notification_accent))
                .setOnlyAlertOnce(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageString))
                .setAutoCancel(false)
                .addAction(R.drawable.common_full_open_on_phone, "stop", PendingIntent.getService(context, 0,
                        new Intent(context, AssistantService.class).setAction("com.talrovex.assistant.easter.egg.lol.whats.up.STOP"),
                        0))
                .addAction(R.drawable.common_full_open_on_phone, "send referral code",
                        PendingIntent.getActivity(context, 0,
                                new Intent(context, LandingPageActivity.class).setAction("com.talrovex.assistantx.get.in.the.whip"), 0))
                .addAction(R.drawable.common_full_open_on_phone, "buy tokens",
                        PendingIntent.getActivity(context, 0,
                                new Intent(context, LandingPageActivity.class).setAction("com.talrovex.assistants.whats.up.jake.wharton.MORE"), 0
                        ))
                .build();
        return notification;
    }
}
