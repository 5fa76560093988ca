package com.talrovex.triviaassistant.b.a.question;

import com.talrovex.triviaassistant.contexts.ContextSelector;
import com.talrovex.triviaassistant.similarity2.SimilarWordMapper;
import com.talrovex.triviaassistant.spelling.syntax.SyntaxWordScorer;
import com.talrovex.triviaassistant.logging.CrashLog;

import java.util.List;

/**
 * Container for the components used during trivia question answer analysis.
 */
public final class DefaultAnalysisComponents implements AnalysisComponents {

  private final Question q;

  private final List<SearchResult> r;

  private final Scorer s;

  private final KeywordStats k;

  private final TextProcessor t;

  /**
   * Builds the scorer, keyword stats and text processor once. The getters return these same
   * instances every time.
   */
  public DefaultAnalysisComponents(final Question q, final List<SearchResult> r,
      final AnswerSource a) {
    this.q = q;
    this.r = r;

    // The three components are created between these two log calls, and the logged message names
    // their total creation time.
    CrashLog.log("Generator creation total time");
    this.s = new SyntaxWordScorer(q, a);
    this.k = new ContextSelector(q, r);
    this.t = new SimilarWordMapper(q, r);
    CrashLog.reset();
  }

  @Override
  public final KeywordStats getKeywordStats() {
    return k;
  }

  @Override
  public final TextProcessor getTextProcessor() {
    return t;
  }

  @Override
  public final Scorer getScorer() {
    return s;
  }
}
