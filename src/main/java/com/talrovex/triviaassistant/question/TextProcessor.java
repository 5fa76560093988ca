package com.talrovex.triviaassistant.question;

import com.talrovex.triviaassistant.search.phrase.Phrase;

import java.util.List;
import java.util.Set;

/**
 * Controls how text is normalized and which synonyms are used.
 */
public interface TextProcessor {

  /**
   * Compares two strings under this processor's own matching rules rather than plain equality.
   */
  boolean matches(String a, String b);

  Set<String> getStopWords();


  /**
   * Normalize the provided input.
   *
   * @param toTransform Text to transform
   * @return Normalized text.
   */
  String sanitize(String toTransform);

  List<Phrase> expandTokens(Phrase before);

  /**
   * Returns a list of synonyms for the word.
   *
   * @param query The term to find synonyms for.
   * @return A list of synonyms for the query.
   */
  List<Phrase> getSynonyms(final Phrase query);
}
