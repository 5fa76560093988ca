/*
 * Parses a Google Custom Search JSON response once, in the constructor, into final fields. Each
 * item's title and snippet become one raw and one normalized result string; the strings are joined
 * into a raw and a normalized text, and the normalized ones are tokenized into a single token list
 * whose counts are kept. A response without items gives an unsuccessful result with empty texts
 * and no tokens. A spelling correction, when present, is kept in raw and normalized form.
 */
package com.talrovex.triviaassistant.question;

import static com.talrovex.triviaassistant.contexts.StringUtils.countTokens;
import static com.talrovex.triviaassistant.contexts.StringUtils.normalizeText;
import static com.talrovex.triviaassistant.contexts.NGramUtils.tokenize;

import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts an responseString received from a Google CSE Http response into the good shiz
 * needed to generate answers.
 */
public class GoogleCseResult implements SearchResult {

  private final static String tag = LogTags.tagFor(GoogleCseResult.class);

  private final String originalQuery;

  // Number of webpages google thinks it has to match this query.
  private final long totalResults;

  private final List<String> rawResults;

  private final List<String> sanitizedResults;

  private final boolean successful;

  private final List<String> tokens;

  private final String sanitizedText;

  private final String rawText;

  private final String correctedQuery;

  private final String sanitizedCorrectedQuery;

  private final Map<String, Integer> tokenCounts;

  public GoogleCseResult(String query, JSONObject googleResponseObject) throws JSONException {
    this.originalQuery = query;
    // getJSONObject and getLong throw JSONException when searchInformation or totalResults is
    // absent, so the constructor fails instead of defaulting; getLong also accepts a numeric
    // string.
    totalResults = googleResponseObject
        .getJSONObject("searchInformation").getLong("totalResults");
    rawResults = new ArrayList<>();
    sanitizedResults = new ArrayList<>();
    StringBuilder sanitizedBuilder = new StringBuilder();
    StringBuilder rawBuilder = new StringBuilder();

    if (googleResponseObject.has("items")) {
      successful = true;
      tokens = new ArrayList<>();
      JSONArray results = googleResponseObject.getJSONArray("items");
      for (int i = 0; i < results.length(); i++) {
        JSONObject result = results.getJSONObject(i);

        // Example: title "Paris" and snippet "Capital" give "Paris ----- Capital"; getString
        // throws if either key is missing from an item.
        String resultString = result.getString("title") + " ----- " + result.getString("snippet");
        String sanitizedResult = normalizeText(resultString);

        rawResults.add(resultString);
        sanitizedResults.add(sanitizedResult);

        // Each result is followed by a space, so the joined texts keep results apart and end with
        // one trailing space.
        rawBuilder.append(resultString).append(" ");
        sanitizedBuilder.append(sanitizedResult).append(" ");

        tokens.addAll(tokenize(sanitizedResult));
        // A fixed marker token follows each result's tokens, keeping a boundary between results in
        // the flat list; the marker is also counted in tokenCounts.
        tokens.add(" cooleasteregg ");
      }

      sanitizedText = sanitizedBuilder.toString();
      rawText = rawBuilder.toString();
    } else {
      StringBuilder exceptionOutput = new StringBuilder();
      exceptionOutput.append(
          "Google search had no elements! Query: ").append(query).append(" and response: ")
          .append(googleResponseObject.toString(2));
      // Without items the text fields are empty strings and the token list is empty rather than
      // null, so the getters never return null for them.
      successful = false;
      sanitizedText = "";
      rawText = "";
      tokens = new ArrayList<>();
    }

    // Both corrected-query fields are set only when spelling and spelling.correctedQuery both
    // exist; otherwise both stay null, so getCorrectedQuery can return null.
    if (googleResponseObject.has("spelling")) {
      JSONObject spelling = googleResponseObject.getJSONObject("spelling");
      if (spelling.has("correctedQuery")) {
        correctedQuery = spelling.getString("correctedQuery");
        sanitizedCorrectedQuery = normalizeText(correctedQuery);
      } else {
        correctedQuery = null;
        sanitizedCorrectedQuery = null;
      }
    } else {
      correctedQuery = null;
      sanitizedCorrectedQuery = null;
    }

    // Counts come from every token, markers included; an unsuccessful result gives counts over an
    // empty list.
    tokenCounts = countTokens(tokens);
  }

  @Override
  public final boolean isSuccessful() {
    return successful;
  }

  @Override
  public final long getTotalResultCount() {
    return totalResults;
  }

  @Override
  public final List<String> getRawResults() {
    // Read-only view over the list filled in the constructor.
    return Collections.unmodifiableList(rawResults);
  }

  @Override
  public final String getRawText() {
    return rawText;
  }

  @Override
  public final String getSanitizedText() {
    return sanitizedText;
  }

  @Override
  public final List<String> getTokens() {
    return Collections.unmodifiableList(tokens);
  }

  @Override
  public final String getCorrectedQuery() {
    // Returns the normalized correction; the raw form is used only by toString.
    return sanitizedCorrectedQuery;
  }

  @Override
  public String toString() {
    return "GoogleCseResult{"
        + "mTotalResultCount=" + totalResults
        + ", num SearchResults=" + rawResults.size() + "\n"
        + "Original Query='" + originalQuery + "'\n"
        + "Original Corrected Query='" + correctedQuery + "'"
        + "}\n";
  }
}
