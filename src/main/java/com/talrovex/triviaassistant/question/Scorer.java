package com.talrovex.triviaassistant.question;

import com.talrovex.triviaassistant.search.phrase.Phrase;

import java.util.Map;

/**
 * Calculates scores for a given phrase.
 */
public interface Scorer {

  /**
   * Calculates the score for the patternToScore.
   *
   * @param textProcessor  text processor to use during scoring
   * @param patternToScore phrase to calculate score for
   */
  double scoreOf(final TextProcessor textProcessor, final Phrase patternToScore);

  /**
   * Returns the map of words and their scores.
   *
   * @return The map of words and their scores.
   */
  Map<String, Double> getScores();
}
