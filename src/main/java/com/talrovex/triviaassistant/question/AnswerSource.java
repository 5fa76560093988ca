package com.talrovex.triviaassistant.question;

import com.talrovex.triviaassistant.syntax.element.SyntaxElement;

import java.util.List;

/**
 * Provides answers for a trivia question as {@link SyntaxElement}s.
 */
public interface AnswerSource {

  /**
   * Get all available answers for the matching question/search results.
   *
   * @return all available answers for the matching question/search results.
   */
  List<SyntaxElement> getAnswers();
}
