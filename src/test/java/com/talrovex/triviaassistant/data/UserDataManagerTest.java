/*
 * Checks the user document users/<uid> that UserDataManager creates at sign-in, and its token
 * bookkeeping. signIn waits until the shared manager has a document that exists, and every test
 * then reads it back through read() from Source.DEFAULT. The tests cover the fields written at
 * creation, the cost of a search taken inside a Firestore transaction, a failed search, and the
 * in-memory token cache that reports a count changed behind its back. Because the document
 * persists across tests, each test writes the values it checks or compares against a count read
 * first.
 */
package com.talrovex.triviaassistant.data;

import android.os.Looper;
import android.support.v7.preference.PreferenceManager;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.auth.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's document users/<uid> from the app's start. The database and the signed-in user live as long as the
 * test process, like the app's UserDataManager, so each test writes the values it checks.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {

    private UserDataManager manager;
    private DocumentReference user;

    @Before
    public void signIn() {
        manager = UserDataManager.getInstance();
        // Sign-in and document creation finish asynchronously, so this waits for both.
        await(() -> manager.userDocument != null && manager.userDocument.get(Source.DEFAULT).getResult().exists());
        user = manager.userDocument;
    }

    @Test
    public void signInCreatesTheUserDocument() {
        assertEquals("users/" + AuthManager.getInstance().uid, user.getPath());
        // Awaited separately because this field is written after the document itself exists.
        await(() -> read().contains("i_am_groot"));
        assertTrue(read().getData().get("locally_created_at") instanceof Date);
        assertFalse(read().getBoolean("i_am_groot"));
    }

    @Test
    public void searchTransactionTakesThreeTokensWithMultisearch() {
        user.set(Collections.singletonMap("tokens", 10), SetOptions.merge());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.settings_multisearch_key), true)
                .commit();
        // With multisearch on, one search takes three tokens: 10 becomes 7.
        manager.firestore.runTransaction(transaction -> UserDataManager.decrementTokens(user, transaction));
        assertEquals(7L, (long) read().getLong("tokens"));
    }

    @Test
    public void failedSearchCountsWithoutTakingTokens() {
        user.set(Collections.singletonMap("tokens", 5), SetOptions.merge());
        // A missing field counts as 0, so the check compares against the count before the call.
        long failed = UserDataManager.getTokenCountOrDefault(read(), "failed_searches", 0);
        manager.onSearchFailed(false);
        assertEquals(failed + 1, (long) read().getLong("failed_searches"));
        assertEquals(5L, (long) read().getLong("tokens"));
    }

    @Test
    public void tokenCountChangedInMemoryReadsAsNoneAndIsReported() {
        long cached = manager.tokenCache.load();
        // Changes the cached value without store(), so the cache no longer matches what it last
        // stored.
        manager.tokenCache.values[0] = cached + 400;
        try {
            assertEquals(0, manager.getCachedTokenCount());
            assertTrue(read().getBoolean("has_seen_token_modifications"));
        } finally {
            // Restores a consistent cache, so later tests read the real count.
            manager.tokenCache.store(cached);
        }
    }

    private DocumentSnapshot read() {
        return user.get(Source.DEFAULT).getResult();
    }

    // runs the main looper until the condition holds (some writes finish on a thread of their own)
    private static void await(BooleanSupplier condition) {
        // Up to 200 rounds of 10 ms, about 2 s; the condition is checked after each idle, so work
        // the looper runs counts at once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the final assert still decides.
                break;
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
