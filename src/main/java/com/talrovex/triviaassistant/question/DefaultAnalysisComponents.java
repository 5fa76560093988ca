/*
 * Builds the scorer, keyword statistics and text processor from one question, its search results
 * and an answer source, then returns those same instances from the AnalysisComponents getters.
 */
package com.talrovex.triviaassistant.question;

import com.talrovex.triviaassistant.contexts.ContextSelector;
import com.talrovex.triviaassistant.similarity.SimilarWordMapper;
import com.talrovex.triviaassistant.spelling.syntax.SyntaxWordScorer;
import com.talrovex.triviaassistant.logging.CrashLog;

import java.util.List;

/**
 * Container for the components used during trivia question answer analysis.
 */
public final class DefaultAnalysisComponents implements AnalysisComponents {

  private final Question question;

  private final List<SearchResult> searchResults;

  private final Scorer scorer;

  private final KeywordStats keywordStats;

  private final TextProcessor textProcessor;

  public DefaultAnalysisComponents(final Question question, final List<SearchResult> searchResults,
      final AnswerSource answerSource) {
    this.question = question;
    this.searchResults = searchResults;

    // The log call and the reset after the three constructors bracket their creation; the scorer
    // takes the answer source, while the other two take the search results.
    CrashLog.log("Generator creation total time");
    this.scorer = new SyntaxWordScorer(question, answerSource);
    this.keywordStats = new ContextSelector(question, searchResults);
    this.textProcessor = new SimilarWordMapper(question, searchResults);
    CrashLog.reset();
  }

  @Override
  public final KeywordStats getKeywordStats() {
    return keywordStats;
  }

  @Override
  public final TextProcessor getTextProcessor() {
    return textProcessor;
  }

  @Override
  public final Scorer getScorer() {
    return scorer;
  }
}
