/*
 * Robolectric tests for the token store, opened from the landing page. They check that the rows
 * list the billing catalogue's packs in order, that buying through the billing client changes or
 * keeps the landing page's token count, and that the referral button shares its link or copies it
 * when no app takes the share. setTokens writes a random count and waits until the cached count
 * matches, so a purchase can be checked as that count plus the pack's tokens. await idles the main
 * looper in a loop because answers arrive from another thread. rows lays the RecyclerView out at a
 * fixed size so its rows exist as children.
 */
package com.talrovex.triviaassistant.ui.store;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.google.firebase.firestore.SetOptions;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.ui.activities.LandingPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store, opened from the landing page's "get tokens" button. The signed-in user and the database live as
 * long as the test process, so each test writes the token count it checks.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    private ActivityController<LandingPageActivity> controller;
    private LandingPageActivity landing;

    @Before
    public void openStore() {
        controller = Robolectric.buildActivity(LandingPageActivity.class).setup();
        landing = controller.get();
        // Waits for the user document, which setTokens writes to, before opening the store.
        await(() -> UserDataManager.getInstance().hasUserDocument());
        landing.findViewById(R.id.bGetTokens).performClick();
        // The store's list exists only after the click's fragment work has run.
        await(() -> landing.findViewById(R.id.store_recycler_view) != null);
    }

    // the user's data outlives the test: pausing takes the landing page off its listeners
    @After
    public void closeLandingPage() {
        controller.pause().stop().destroy();
    }

    @Test
    public void listsTheCataloguePacksSmallestFirst() {
        List<String> rows = new ArrayList<>();
        for (View row : rows()) {
            rows.add(text(row, R.id.tvTokenItemTitle) + " " + text(row, R.id.tvTokenItemPrice));
        }
        // Title and price joined by a space per row, expected in ascending token order, all seven
        // fitting the laid-out list.
        assertEquals(Arrays.asList("10 Tokens $0.99", "50 Tokens $2.49", "100 Tokens $3.99", "250 Tokens $7.99",
                "500 Tokens $12.99", "1500 Tokens $29.99", "10000 Tokens $149.99"), rows);
    }

    @Test
    public void paidPurchaseIsCreditedToTheLandingPageCount() {
        long start = setTokens();
        // Makes the next billing flow a paid purchase; row 1 is the 50-token pack, so a start of
        // 437 should read 487 on the landing page.
        BillingClientImpl.payNextFlow();
        rows().get(1).performClick();
        // Back returns to the landing page, whose count view is then polled.
        landing.onBackPressed();
        await(() -> String.valueOf(start + 50).equals(text(landing.getWindow().getDecorView(), R.id.tvNumberOfTokens)));
    }

    @Test
    public void tapWithoutPaymentStartsTheFlowAndBuysNothing() {
        long start = setTokens();
        // Without payNextFlow the flow reports a cancel to the purchases listener, while
        // launchBillingFlow itself returns 0, the response code this log line records.
        rows().get(0).performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("got response code: 0")));
        landing.onBackPressed();
        // No purchase, so the count must stay at the written value.
        await(() -> String.valueOf(start).equals(text(landing.getWindow().getDecorView(), R.id.tvNumberOfTokens)));
    }

    @Test
    public void referABuddySendsTheReferralLink() {
        landing.findViewById(R.id.bTellUserReferralInfoButton).performClick();
        Intent sent = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String link = AuthManager.getInstance().getDynamicLink();
        assertNotNull(link);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void referABuddyCopiesTheLinkWhenNoAppTakesIt() {
        // With activity checks on, a start with no matching activity throws, so the share fails
        // and the link should be copied instead.
        shadowOf(landing.getApplication()).checkActivities(true);
        landing.findViewById(R.id.bTellUserReferralInfoButton).performClick();
        assertNull(shadowOf(landing).getNextStartedActivity());
        ClipboardManager clipboard = (ClipboardManager) landing.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AuthManager.getInstance().getDynamicLink(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // a fresh token count written to the user's document, as the landing page shows it
    private long setTokens() {
        // Random in 100 to 1099, so a count left by an earlier test is unlikely to match by
        // chance.
        long tokens = 100 + (long) (Math.random() * 1000);
        // Merge leaves the document's other fields as they are.
        UserDataManager.getInstance().userDocument.set(Collections.singletonMap("tokens", tokens), SetOptions.merge());
        await(() -> UserDataManager.getInstance().getCachedTokenCount() == tokens);
        return tokens;
    }

    // the store's rows, laid out
    private List<View> rows() {
        RecyclerView list = landing.findViewById(R.id.store_recycler_view);
        // Exact 480 by 2000 specs give the list a fixed size to lay rows into; rows that do not
        // fit would not appear as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Null rather than an exception when the view is missing, so an await condition just stays
        // false.
        return view == null ? null : view.getText().toString();
    }

    // runs the main looper until the condition holds (the functions answer on a thread of their own)
    private static void await(BooleanSupplier condition) {
        // Up to 200 rounds of 10 ms; an interrupt ends the wait early, and the final assert then
        // fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
