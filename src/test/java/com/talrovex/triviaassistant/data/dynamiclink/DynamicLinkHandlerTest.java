/*
 * Starts the app from a referral link and checks the referral document under the signed-in user.
 * signIn waits until both the user document and the uid exist, then points referral at
 * users/<uid>/referred_single_uid/referred_by_single_id. startWith() builds the link from the
 * referral_link string resource with a referred_by parameter. It resolves the link through the
 * package manager and launches the activity that handles it. A link naming another user must store
 * that uid and a time; a link naming the user's own uid must leave the document unchanged.
 */
package com.talrovex.triviaassistant.data.dynamiclink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Source;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.ui.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Referral links the app is started with. */
@RunWith(RobolectricTestRunner.class)
public class DynamicLinkHandlerTest {

    private DocumentReference referral;

    @Before
    public void signIn() throws InterruptedException {
        UserDataManager manager = UserDataManager.getInstance();
        // Also waits for the uid, because the tests compare against it.
        for (int i = 0; i < 200 && (manager.getUserDocument() == null || AuthManager.getInstance().uid == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(manager.getUserDocument());
        referral = manager.getUserDocument().collection("referred_single_uid").document("referred_by_single_id");
    }

    @Test
    public void linkFromAnotherUserRecordsTheReferrer() throws ClassNotFoundException {
        // The nanoTime suffix makes the referrer new to this run, so finding it proves this run
        // stored it.
        String other = "buddy" + System.nanoTime();
        startWith(other);
        Map<String, Object> stored = referral.get(Source.DEFAULT).getResult().getData();
        assertEquals(other, stored.get("referred_by_uid"));
        assertNotNull(stored.get("when"));
    }

    @Test
    public void linkWithTheUsersOwnUidStoresNothing() throws ClassNotFoundException {
        // May be null if nothing was stored yet; equality then means nothing was written.
        Map<String, Object> before = referral.get(Source.DEFAULT).getResult().getData();
        startWith(AuthManager.getInstance().uid);
        assertEquals(before, referral.get(Source.DEFAULT).getResult().getData());
    }

    // as Android does when the shared link is tapped: the activity that the link resolves to starts with it
    private static void startWith(String referredBy) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.referral_link)).buildUpon()
                .appendQueryParameter("referred_by", referredBy).build());
        // Resolving through the package manager checks that the manifest routes the link to
        // SplashActivity.
        ActivityInfo handler = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(SplashActivity.class.getName(), handler.name);
        // setup() takes the activity through create, start and resume with the link as its intent.
        Robolectric.buildActivity(Class.forName(handler.name).asSubclass(Activity.class), link).setup();
        // Runs the work the activity posted, such as its referral write.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
