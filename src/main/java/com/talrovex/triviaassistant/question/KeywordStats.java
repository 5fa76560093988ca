package com.talrovex.triviaassistant.question;

import com.talrovex.triviaassistant.search.phrase.Phrase;

import java.util.List;
import java.util.Set;

/**
 * Provides information on keywords and phrases for a trivia question.
 */
public interface KeywordStats {

  /**
   * @return keywords and phrases for this question
   */
  List<Phrase> getTokens();

  /**
   * @return context keyword strings
   */
  Set<String> getKeywords();

  /**
   * Get the weight of the ngram.
   *
   * @param ngram The ngram to get the weight for.
   * @return The weight of the provided ngram.
   */
  double weightOf(Phrase ngram);
}
