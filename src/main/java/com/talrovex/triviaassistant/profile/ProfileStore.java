/*
 * Keeps trivia profiles as JSON strings in a private SharedPreferences file, keyed by profile id,
 * and parses them back into TriviaProfile objects. init must run before getInstance, which throws
 * until then, and each later init replaces the singleton. getProfile and getAllProfiles both go
 * through parseProfile, which turns any entry it cannot parse into null.
 */
package com.talrovex.triviaassistant.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProfileStore {
  private final static String TAG = LogTags.tagFor(ProfileStore.class);

  private static ProfileStore instance;

  public final SharedPreferences preferences;

  private ProfileStore(Context context) {
    preferences = context.getSharedPreferences("trivia_profile.storage", Context.MODE_PRIVATE);
  }

  public static void init(Context context) {
    instance = new ProfileStore(context);
  }

  public static ProfileStore getInstance() {
    if (instance == null) {
      throw new RuntimeException("Uninitialized. Cannot create instance rn");
    }
    return instance;
  }

  public final TriviaProfile getProfile(String profileId) {
    TriviaProfile profile = null;
    // An empty id, or a key absent from the preferences, logs a warning and yields null.
    if (StringUtils.isEmpty(profileId) || !preferences.contains(profileId)) {
      CrashLogger.logWarning("Profile with id: " + profileId + " does not exist in prefs!");
    } else {
      String json = preferences.getString(profileId, null);
      profile = parseProfile(json);
    }
    return profile;
  }

  public final List<TriviaProfile> getAllProfiles() {
    List<TriviaProfile> profiles = new ArrayList<>();
    Map<String, ?> all = preferences.getAll();

    // Every stored value is tried, and those that fail to parse are dropped rather than aborting
    // the whole list.
    for (Object json : all.values()) {
      TriviaProfile profile = parseProfile(json);
      if (profile != null) {
        profiles.add(profile);
      }
    }
    return profiles;
  }
  private static TriviaProfile parseProfile(Object json) {
    TriviaProfile profile = null;
    if (json != null) {
      try {
        // String.valueOf lets a non-string preference value reach the JSON parser, and any
        // exception leaves profile as null.
        profile = new TriviaProfile(new JSONObject(String.valueOf(json)));
      } catch (Exception e) {}
    }
    return profile;
  }
}
