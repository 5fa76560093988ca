/*
 * Read-only view of one web search: success flag, hit count, raw and normalized texts, tokens,
 * corrected query.
 */
package com.talrovex.triviaassistant.question;

import java.util.List;

/**
 * Encapsulates web search results.
 */
public interface SearchResult {

  boolean isSuccessful();

  long getTotalResultCount();

  List<String> getRawResults();

  String getRawText();

  String getSanitizedText();

  List<String> getTokens();

  String getCorrectedQuery();
}
