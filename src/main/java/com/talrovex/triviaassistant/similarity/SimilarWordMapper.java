/*
 * Finds words of the question configuration that are spelled almost like tokens from search
 * results and uses those pairs to build phrase variants and a reverse lookup. The constructor
 * pools every result token, runs buildSimilarityMap against config.allWords, and inverts the
 * result so each matched token points to one configuration word. expandTokens and getSynonyms both
 * call findSimilarWords and cache the result per phrase, while sanitize and matches read only the
 * inverted map.
 */
package com.talrovex.triviaassistant.similarity;

import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.question.TextProcessor;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.scoring.support.Tuple;
import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimilarWordMapper implements TextProcessor {
  private static final String TAG = LogTags.tagFor(SimilarWordMapper.class);

  /**
   * Holds getSynonyms results per phrase, kept apart from similarCache because these lists exclude
   * the configuration's own words.
   */
  private final Map<Phrase, List<Phrase>> extendedCache = new HashMap<>();
  /**
   * Holds expandTokens results per phrase, computed with no exclusions.
   */
  private final Map<Phrase, List<Phrase>> similarCache = new HashMap<>();
  private final Question config;
  private final Map<String, Set<String>> similarWords;
  private final Set<String> allSimilarWords;
  private final Map<String, String> baseWords; //NB: a word can belong to only one parent!

  /**
   * Maps the words of the configuration to similar tokens found in the search results.
   */
  public SimilarWordMapper(Question config, List<SearchResult> searchResults) {
    this.config = config;
    // Collect the tokens of every search result
    List<String> allWords = new ArrayList<>();
    for (SearchResult searchResult : searchResults) {
      allWords.addAll(searchResult.getTokens());
    }

    CrashLog.log("Creating similar word mapping");
    Tuple<Map<String, Set<String>>, Set<String>> similarity =
        buildSimilarityMap(allWords, Collections.unmodifiableList(config.allWords));
    CrashLog.reset();

    similarWords = similarity.first;
    allSimilarWords = similarity.second;
    // When one token is similar to several configuration words, whichever entry invertMap reaches
    // last decides its base word.
    baseWords = invertMap(similarWords);
  }

  @Override
  public final Set<String> getStopWords() {
    // Every search token that matched any configuration word is reported as a stop word.
    return Collections.unmodifiableSet(allSimilarWords);
  }

  /**
   * Generates variants of phrase with similar words substituted
   */
  @Override
  public final List<Phrase> expandTokens(Phrase phrase) {
    List<Phrase> similar;
    // Phrase is a HashMap key here, so phrases that are equal by Phrase's equals and hashCode
    // share one cached list.
    if (similarCache.containsKey(phrase)) {
      similar = similarCache.get(phrase);
    } else {
      List<Phrase> foundSimilar = findSimilarWords(phrase, Collections.emptySet());
      similarCache.put(phrase, foundSimilar);
      similar = Collections.unmodifiableList(foundSimilar);
    }
    return similar;
  }

  /**
   * Generates variants of phrase with similar words substituted, skipping the words of the
   * configuration and their stems.
   */
  @Override
  public final List<Phrase> getSynonyms(Phrase phrase) {
    List<Phrase> synonyms;
    if (config == null) {
      synonyms = expandTokens(phrase);
    } else if (extendedCache.containsKey(phrase)) {
      synonyms = extendedCache.get(phrase);
    } else {
      // Both each configuration word and its stem are excluded, e.g. "cats" and its stem "cat", so
      // a variant never substitutes a word the question already uses.
      Set<String> excludeSet = new HashSet<>();
      Set<String> set = Collections.unmodifiableSet(config.wordSet);
      for (String word : set) {
        excludeSet.add(StringSimilarity.stem(word));
      }
      excludeSet.addAll(set);
      synonyms = findSimilarWords(phrase, excludeSet);
      extendedCache.put(phrase, Collections.unmodifiableList(synonyms));
    }
    return synonyms;
  }

  @Override
  public final String sanitize(String word) {
    // Returns the configuration word a search token was matched to, or null for a token with no
    // match.
    return baseWords.get(word);
  }

  /**
   * Return True if either word is one of the similar words of the other
   */
  @Override
  public final boolean matches(String wordA, String wordB) {
    // Only a token paired directly with a configuration word counts, so two tokens mapped to the
    // same configuration word do not match each other, and identical words return false.
    if (baseWords.containsKey(wordA) && baseWords.get(wordA).equals(wordB)) {
      return true;
    } else if (baseWords.containsKey(wordB) && baseWords.get(wordB).equals(wordA)) {
      return true;
    } else {
      return false;
    }
  }

  private List<Phrase> findSimilarWords(Phrase phrase, Set<String> excludeWords) {
    ArrayList<Phrase> phrases = new ArrayList<>();
    List<String> words = Collections.unmodifiableList(phrase.words);

    // Each position is replaced on its own, giving one variant per position and similar word, e.g.
    // [big, cats] with cats mapped to {cat, cots} yields [big, cat] and [big, cots].
    for (int i = 0; i < words.size(); i++) {
      String phraseWord = words.get(i);
      if (!NGramUtils.isStopWord(phraseWord)) {
        Set<String> similarWordsToStem = similarWords.get(phraseWord);

        if (similarWordsToStem != null) {
          Iterator<String> synonyms = similarWordsToStem.iterator();

          while (synonyms.hasNext()) {
            String synonym = synonyms.next();

            if (!excludeWords.contains(synonym)) {
              // Copying the word list leaves the original phrase unchanged for the next
              // substitution.
              List<String> replacementWords = new ArrayList<>(phrase.words);
              replacementWords.set(i, synonym);
              Phrase s = new Phrase(replacementWords);
              phrases.add(s);
            }
          }
        }
      }
    }
    return phrases;
  }

  /**
   * Maps each word in the list of candidate words to ALL similar words in existingWords
   */
  private static Tuple<Map<String, Set<String>>, Set<String>> buildSimilarityMap(
      List<String> existingWords, List<String> candidateList) {
    Set<String> allSimilarWords = new HashSet<>();
    // Pairs are deduplicated by the two strings in either order, so repeated tokens are compared
    // once.
    Set<String> checkedHashesSet = new HashSet<>();
    Map<String, Set<String>> similarWords = new HashMap<>();

    // Because the dedup key ignores order, once configuration word A has been checked against
    // token B, a configuration word B is never checked against token A, so such a pair is recorded
    // only under whichever word came first.
    for (String word : candidateList) {
      if (NGramUtils.isStopWord(word)) {
        continue;
      }
      Iterator<String> iterator = existingWords.iterator();

      while (iterator.hasNext()) {
        String existing = iterator.next();
        // For word "cat" and token "bat" the key is "bat cat", the same as for the reverse pair.
        String compositeHash =
            word.compareTo(existing) < 0 ? word + " " + existing : existing + " " + word;
        if (!checkedHashesSet.contains(compositeHash)) {
          checkedHashesSet.add(compositeHash);
          if (!existing.equals(word) && !NGramUtils.isStopWord(existing) && StringSimilarity
              .isSimilar(word, existing, 0.85)) {
            StringBuilder msg = new StringBuilder(StringUtils.indent("Word [" + word + "]", 4));
            msg.append(" -> [" + existing + "]");
            if (!similarWords.containsKey(word)) {
              similarWords.put(word, new HashSet<>());
            }
            similarWords.get(word).add(existing);
            allSimilarWords.add(existing);
          }
        }
      }
    }
    return new Tuple<>(similarWords, allSimilarWords);
  }

  private static Map<String, String> invertMap(Map<String, Set<String>> map) {
    Map<String, String> inverse = new HashMap<>();
    for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
      String key = entry.getKey();
      Set<String> values = entry.getValue();

      for (String value : values) {
        // Values should really only have one key, else there's an issue anyway.
        inverse.put(value, key);
      }
    }
    return inverse;
  }
}
