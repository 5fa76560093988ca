package com.talrovex.triviaassistant.question;

/**
 * Top level holder for all the different components used to produce answer candidates.
 */
public interface AnalysisComponents {

  /**
   * Keyword and phrase information for the current question.
   */
  KeywordStats getKeywordStats();

  TextProcessor getTextProcessor();

  Scorer getScorer();
}
