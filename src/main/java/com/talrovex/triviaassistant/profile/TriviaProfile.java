/*
 * Stores the screen rectangles for one show's question area and answer areas and converts them to
 * and from a JSON object with keys na, qr, ars and n, writing each Rect as a four-number array of
 * left, top, right, bottom. The JSON constructor reads back the layout toJson writes. The Builder
 * gathers the same fields step by step and reports whether a question region is set and whether
 * the answer count matches.
 */
package com.talrovex.triviaassistant.profile;

import android.graphics.Rect;

import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the question and answer regions of a trivia show, with conversion to and from JSON.
 */
public class TriviaProfile {
  private static final String TAG = LogTags.tagFor(TriviaProfile.class);

  public final int numAnswers;
  public final String profileName;
  public final Rect questionRegion;
  public final List<Rect> answerRegions;

  /**
   * @param profileName    User friendly profile name
   */
  public TriviaProfile(String profileName,
                       Rect questionRegion,
                       List<Rect> answers,
                       int expectedAnswers) {
    this.profileName = profileName;
    this.questionRegion = questionRegion;
    this.answerRegions = answers;
    numAnswers = expectedAnswers;
  }

  public TriviaProfile(JSONObject json) throws JSONException {
    numAnswers = json.getInt("na");
    questionRegion = jsonToRect(json.getJSONArray("qr"));

    answerRegions = new ArrayList<>();
    JSONArray regions = json.getJSONArray("ars");
    // Only the first na entries of ars are read, so fewer entries than na throws JSONException and
    // any extra entries are ignored.
    for (int i = 0; i < numAnswers; i++) {
      answerRegions.add(jsonToRect(regions.getJSONArray(i)));
    }

    profileName = json.getString("n");
  }

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    // A JSONException from put is logged, and the partly filled object is still returned.
    try {
      json.put("qr", rectToJson(questionRegion));
      json.put("na", numAnswers);
      json.put("n", profileName);

      JSONArray answerRegions = new JSONArray();
      // Every answer region in the list is written, so reading the result back depends on
      // numAnswers matching the list size.
      for (Rect answerRegion : this.answerRegions) {
        answerRegions.put(rectToJson(answerRegion));
      }

      json.put("ars", answerRegions);
    } catch (JSONException e) {
      CrashLogger.logException(e);
    }
    return json;
  }

  private static JSONArray rectToJson(Rect rect) {
    JSONArray json = new JSONArray();

    json.put(rect.left);
    json.put(rect.top);
    json.put(rect.right);
    json.put(rect.bottom);
    return json;
  }

  private static Rect jsonToRect(JSONArray json) throws JSONException {
    return new Rect(json.getInt(0), json.getInt(1), json.getInt(2), json.getInt(3));
  }

  public final String profileId() {
    // The id is the decimal text of the name's hashCode, so two profiles with the same name share
    // one id and overwrite each other in storage.
    return String.valueOf(profileName.hashCode());
  }

  @Override
  public String toString() {
    return "TriviaProfile{" +
        "\nnumAnswers=" + numAnswers +
        ", \nprofileName='" + profileName + '\'' +
        ", \nprofile id='" + profileId() + '\'' +
        ",  \nquestionRegion=" + questionRegion +
        ", \nanswerRegions=" + answerRegions +
        '}';
  }

  public static final class Builder {
    public final List<Rect> answerRegions = new ArrayList<>();
    public int expectedAnswers;

    public Rect questionRegion;
    public String profileName;
    public final boolean hasQuestionRegion() {
      return questionRegion != null;
    }
    public final boolean hasAllAnswers() {
      // True only for an exact count, so collecting one region too many makes it false again.
      return expectedAnswers == answerRegions.size();
    }
  }
}
