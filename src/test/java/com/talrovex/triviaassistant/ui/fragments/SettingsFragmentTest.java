/*
 * Robolectric tests that open the settings page by clicking the landing page's settings button,
 * then check its preferences and the work each one starts. openSettings first writes a fresh
 * profile into ProfileStore's preferences, so both profile lists hold exactly one non-default
 * entry. It then builds the activity and looks the fragment up by its tag. The main looper is
 * idled after each click, so posted work such as fragment transactions and dialog creation has run
 * before anything is asserted. find maps a key resource to its preference, and choose picks an
 * entry from a list preference's dialog.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.widget.ListView;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.ui.activities.LandingPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page, opened from the landing page's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Kept so closeLandingPage can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<LandingPageActivity> controller;
    private LandingPageActivity activity;
    private SettingsFragment settings;
    /**
     * The profile written before the page opens; the profile tests expect it after the default
     * entry.
     */
    private TriviaProfile profile;

    @Before
    public void openSettings() {
        Rect region = new Rect(0, 0, 10, 10);
        // The nanoTime suffix makes each test's profile name differ from those left in the process
        // by earlier tests; one 10-by-10 rectangle fills both the single region and the list of
        // three.
        profile = new TriviaProfile("Quiz " + System.nanoTime(), region, Arrays.asList(region, region, region), 3);
        // Stored under profileId() as JSON text with commit(), which writes synchronously, so the
        // entry exists before the landing page and the settings page are built.
        ProfileStore.getInstance().preferences.edit().putString(profile.profileId(), profile.toJson().toString()).commit();

        controller = Robolectric.buildActivity(LandingPageActivity.class).setup();
        activity = controller.get();
        // Lets work posted during setup run before the button is clicked.
        idle();
        activity.findViewById(R.id.bGotoSettings).performClick();
        // Lets the fragment change started by the click run, so the lookup by tag finds an
        // attached fragment.
        idle();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        assertNotNull(settings);
    }

    // the user's data outlives the test: pausing takes the landing page off its listeners
    @After
    public void closeLandingPage() {
        controller.pause().stop().destroy();
    }

    @Test
    public void pageShowsEveryPreferenceWithItsSummary() {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The second count comes from the list's adapter, which holds only shown rows, so a
        // preference hidden from the list would make it differ from the first.
        assertEquals(7, screen.getPreferenceCount());
        assertEquals(7, settings.getListView().getAdapter().getItemCount());
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            // The key is the failure message, so a failing assert names the preference with the
            // empty summary.
            assertTrue(preference.getKey(), preference.isVisible() && preference.getSummary().length() > 0);
        }
        // With no profile chosen, the summary is the summary text, a space and the default word.
        assertEquals(activity.getString(R.string.settings_profile_configuration_summary) + " "
                + activity.getString(R.string.default_single_word), find(R.string.settings_profile_configuration_key).getSummary());
    }

    @Test
    public void switchesChangeWhatAppSettingsReturns() {
        // Both must start off for the clicks below to prove they turn them on.
        assertFalse(AppSettings.isVibrationDisabled());
        assertFalse(AppSettings.isMultisearch());
        find(R.string.settings_vibration_key).performClick();
        find(R.string.settings_multisearch_key).performClick();
        assertTrue(AppSettings.isVibrationDisabled());
        assertTrue(AppSettings.isMultisearch());
    }

    @Test
    public void choosingAProfileSelectsItAndDeletingItPutsDefaultBack() {
        ListPreference profiles = (ListPreference) find(R.string.settings_profile_configuration_key);
        // Entries and values share one order: index 0 is the default (value "default") and index 1
        // is the stored profile, which is why choose picks 1.
        assertArrayEquals(new CharSequence[] {activity.getString(R.string.default_single_word), profile.profileName}, profiles.getEntries());
        assertArrayEquals(new CharSequence[] {"default", profile.profileId()}, profiles.getEntryValues());

        choose(profiles, 1);
        assertEquals(profile.profileId(), AppSettings.getProfileConfiguration());
        // The summary's last word changes from the default word to the chosen profile's name.
        assertTrue(profiles.getSummary().toString().endsWith(" " + profile.profileName));

        ListPreference deletion = (ListPreference) find(R.string.settings_profile_deletion_key);
        assertTrue(deletion.isEnabled());
        // The deletion list has no default entry, so its only entry, index 0, is the profile.
        assertArrayEquals(new CharSequence[] {profile.profileId()}, deletion.getEntryValues());
        choose(deletion, 0);
        // Deleting the chosen profile removes it from the store, resets the choice to "default",
        // shows the back-to-default toast and, with no profiles left, disables deletion.
        assertFalse(ProfileStore.getInstance().preferences.contains(profile.profileId()));
        assertEquals("default", AppSettings.getProfileConfiguration());
        assertEquals(activity.getString(R.string.settings_profile_deletion_toast_back_to_default), ShadowToast.getTextOfLatestToast());
        assertFalse(deletion.isEnabled());
    }

    @Test
    public void leaveReviewOpensTheStoreListing() {
        find(R.string.settings_leave_review_key).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The store listing is addressed by this app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void emailFeedbackStartsAChooserForMailWithTheUid() {
        find(R.string.settings_email_feedback_key).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The uid must exist before the subject can be checked to hold it in angle brackets.
        assertNotNull(AuthManager.getInstance().uid);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("<" + AuthManager.getInstance().uid + ">"));
    }

    private Preference find(int keyId) {
        return settings.findPreference(activity.getString(keyId));
    }

    // taps the list preference, then the entry at index in the dialog it opens
    private void choose(ListPreference preference, int index) {
        preference.performClick();
        idle();
        // The list dialog is a DialogFragment in the settings fragment's own manager, found by
        // this tag string; the idle above lets it be added first.
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // Clicks the row at index in the dialog's list; the idle after lets the resulting change
        // and its listeners run before the caller asserts.
        shadowOf(list).performItemClick(index);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
