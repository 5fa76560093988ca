/*
 * Settings screen built from an XML preference resource. At creation it runs
 * onSharedPreferenceChanged once per known key to set up each preference, then attaches click
 * handlers for leaving a review and sending feedback email. While started, it listens for
 * preference changes. The profile list is filled with "default" plus every stored profile, and
 * picking a profile in the deletion list removes it from ProfileStore, falls back to "default" if
 * it was active, and rebuilds both lists. buildProfileChoices supplies the parallel label and
 * value arrays for both lists.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.widget.Toast;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.scoring.support.Tuple;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  private static final String tag = LogTags.tagFor(SettingsFragment.class);

  /**
   * Kept so that a deletion can reset the active profile to "default".
   */
  private ListPreference profilePreference;

  @Override
  public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.settings);
    int key = R.string.settings_profile_configuration_key;
    profilePreference = (ListPreference) findPreference(getString(key));

    if (getContext() != null) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
      // Calling the change handler by hand for each key applies the multi-line titles and fills
      // the profile lists before any real change arrives.
      onSharedPreferenceChanged(sharedPreferences, getString(R.string.settings_popup_simple_key));
      key = R.string.settings_leave_review_key;
      onSharedPreferenceChanged(sharedPreferences, getString(key));
      key = R.string.settings_email_feedback_key;
      onSharedPreferenceChanged(sharedPreferences, getString(key));
      key = R.string.settings_vibration_key;
      onSharedPreferenceChanged(sharedPreferences, getString(key));
      key = R.string.settings_multisearch_key;
      onSharedPreferenceChanged(sharedPreferences, getString(key));
      key = R.string.settings_profile_configuration_key;
      onSharedPreferenceChanged(sharedPreferences, getString(key));

      key = R.string.settings_profile_deletion_key;
      onSharedPreferenceChanged(sharedPreferences, getString(key));

      key = R.string.settings_leave_review_key;
      findPreference(getString(key)).setOnPreferenceClickListener(new LeaveReviewClickListener(this));
      key = R.string.settings_email_feedback_key;
      // Opens a mail chooser with the signed-in user's uid in the subject and an empty body; any
      // exception is logged rather than thrown, and the analytics event is logged in both cases.
      findPreference(getString(key)).setOnPreferenceClickListener(preference -> {
          try {
              Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
              Uri data =
                      Uri.parse(
                              "mailto:feedback@triviahelper.example");

              emailIntent.setData(data);

              emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey Sam! <" + AuthManager.getInstance().uid + ">");
              emailIntent.putExtra(Intent.EXTRA_TEXT, "");
              startActivity(Intent.createChooser(emailIntent, "Send VIP Feedback"));
          } catch (Exception e) {
              com.crashlytics.android.Crashlytics.logException(new Exception("Failed to send settings feedback error", e));
          }
          Analytics.logEvent("settings_send_feedback");
          return true;
      });

    } else {
      com.crashlytics.android.Crashlytics.log("Settings preference context null");
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    // Keys with no matching preference on this screen are ignored.
    Preference p = findPreference(s);

    if (p == null) {
      return;
    }

    // Every known preference gets a title that may wrap; only ListPreferences go further.
    p.setSingleLineTitle(false);

    if (p instanceof ListPreference) {
      ListPreference listPreference = (ListPreference) p;

      if (s.equals(this.getString(R.string.settings_profile_configuration_key))) {

        Tuple<CharSequence[], CharSequence[]> profiles =
            buildProfileChoices(true);
        listPreference.setEntries(profiles.first);
        listPreference.setEntryValues(profiles.second);
        // The summary is the configured summary text, a space, and the label of the currently
        // selected profile.
        listPreference.setSummary(
            (CharSequence) (this.getString(R.string.settings_profile_configuration_summary)
                + " "
                + listPreference.getEntry()));
      } else if (s.equals(this.getString(R.string.settings_profile_deletion_key))) {
        Tuple<CharSequence[], CharSequence[]> profiles =
            buildProfileChoices(false);

        listPreference.setEntries(profiles.first);
        listPreference.setEntryValues(profiles.second);
        // The list is disabled when ProfileStore holds no stored entries, since there is nothing
        // to delete.
        listPreference.setEnabled(!ProfileStore.getInstance().preferences.getAll().isEmpty());

        // A non-null value means the user just picked a profile to delete; the value is the
        // profile id, which is also its key in ProfileStore's preferences.
        String deletedId = listPreference.getValue();
        if (deletedId != null) {
          String activeId = AppSettings.getProfileConfiguration();

          ProfileStore profileStore = ProfileStore.getInstance();
          if (StringUtils.isEmpty(deletedId)) {
            CrashLogger.logWarning("Cannot delete null id");
          } else {
            profileStore.preferences.edit().remove(deletedId).apply();
          }

          // Deleting the active profile switches the configuration back to "default" and tells the
          // user with a long toast.
          if (deletedId.equals(activeId)) {
            Context context = p.getContext();
            int duration = Toast.LENGTH_LONG;

            Toast toast =
                Toast.makeText(
                    context,
                    R.string.settings_profile_deletion_toast_back_to_default,
                    duration);
            toast.show();
            profilePreference.setValue("default");
          }
          // The profile choices are rebuilt, so a deleted profile is no longer offered.
          onSharedPreferenceChanged(sharedPreferences, getString(R.string.settings_profile_configuration_key));
          // Clearing the value means a later pass through this branch finds null and deletes
          // nothing more.
          listPreference.setValue((String) null);
        }
      }
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    if (getActivity() != null) {
      Analytics.firebase.setCurrentScreen(getActivity(), "SettingsFragment", "SettingsFragment");
    }
  }

  @Override
  public final void onStart() {
    super.onStart();

    // Registered in onStart and removed in onStop, so preference edits are only handled while the
    // fragment is started.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public final void onStop() {
    super.onStop();

    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * Returns labels in first and values in second, index for index. For example, with
   * includeDefault true and two stored profiles, the labels are the default word and the two
   * profile names, and the values are "default" and the two profile ids.
   */
  private Tuple<CharSequence[], CharSequence[]> buildProfileChoices(
      boolean includeDefault) {
    List<CharSequence> entries = new ArrayList<>();
    List<CharSequence> entryValues = new ArrayList<>();

    if (includeDefault) {
      entries.add(getString(R.string.default_single_word));
      entryValues.add("default");
    }
    ProfileStore profileStore = ProfileStore.getInstance();
    List<TriviaProfile> profiles = profileStore.getAllProfiles();
    for (TriviaProfile profile : profiles) {
      entries.add(profile.profileName);
      entryValues.add(profile.profileId());
    }
    CharSequence[] emptyArray = new CharSequence[] {};
    // Passing a zero-length array lets toArray create CharSequence arrays of the right size.
    CharSequence[] entriesSeqArray = entries.toArray(emptyArray);
    CharSequence[] entryValueSeqArray = entryValues.toArray(emptyArray);
    return new Tuple<>(entriesSeqArray, entryValueSeqArray);
  }
}
