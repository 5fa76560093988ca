/*
 * Static accessors over the app's default shared preferences. init must run first with any
 * context, since every other method reads the static context and preferences it stores.
 */
package com.talrovex.triviaassistant.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.util.LogTags;

public class AppSettings {

  private static Context mContext;

  private static SharedPreferences mPrefs;

  private static final String tag = LogTags.tagFor(AppSettings.class);

  private static volatile int cachedProfileSize = -1;

  public static void init(Context context) {
    // Stores the application context rather than the passed one.
    mContext = context.getApplicationContext();
    mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
  }

  public static boolean isSimplePopup() {
    // Defaults: simple popup and vibration are on, multisearch off, until the user changes them.
    return mPrefs.getBoolean(mContext.getString(R.string.settings_popup_simple_key), true);
  }

  public static boolean isVibrationDisabled() {
    // Inverted reading: the stored setting defaults to true, so vibration counts as disabled only
    // once it is saved as false.
    return !mPrefs.getBoolean(mContext.getString(R.string.settings_vibration_key), true);
  }

  public static boolean isMultisearch() {
    return mPrefs.getBoolean(mContext.getString(R.string.settings_multisearch_key), false);
  }

  public static int getProfileSize() {
    String profileConfig = getProfileConfiguration();
    // The "default" configuration always means three answers; any other name is looked up in
    // ProfileStore for its answer count.
    if (profileConfig.equals("default")) {
      return 3;
    }
    return ProfileStore.getInstance().getProfile(profileConfig).numAnswers;
  }

  public static String getProfileConfiguration() {
    return mPrefs.getString(mContext.getString(R.string.settings_profile_configuration_key),
        "default");
  }

  public static void setProfileConfiguration(String s) {
    // apply updates the in-memory preferences at once and writes to disk in the background.
    mPrefs.edit().putString(mContext.getString(R.string.settings_profile_configuration_key), s)
        .apply();
  }
}
