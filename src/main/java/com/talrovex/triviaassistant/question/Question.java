/*
 * Holds one trivia question and its answer options, normalizing both in the constructor and
 * deriving word lists and phrases that later analysis reads by answer index. parseQuestion must
 * run after sanitizedQuestion and sanitizedAnswers are set, because every derived list is built
 * from them: question words without empty tokens, a combined word list and set, each answer's
 * non-empty words, and each answer parsed into a Phrase. Each per-answer list keeps the order of
 * the answers passed in. QuestionBuilder collects non-empty answers and creates the Question.
 */
package com.talrovex.triviaassistant.question;

import static com.talrovex.triviaassistant.contexts.StringUtils.hasNegation;
import static com.talrovex.triviaassistant.contexts.StringUtils.isEmpty;
import static com.talrovex.triviaassistant.contexts.StringUtils.normalizeText;
import static com.talrovex.triviaassistant.contexts.NGramUtils.isExcluded;
import static com.talrovex.triviaassistant.contexts.NGramUtils.tokenize;

import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Container for a trivia question.
 * <p>
 * Stores a list of possible answers as well as some helper data structures for quick and dirty
 * analysis of web search results.
 */
public class Question {

  private final static String tag = LogTags.tagFor(Question.class);

  public final String originalQuestion;

  public final List<String> originalAnswers;

  public final boolean isNotQuestion;

  public String sanitizedQuestion;

  private List<Phrase> answerTokens;

  public final List<String> sanitizedAnswers;

  public List<String> questionWords;

  public List<String> allWords;

  public Set<String> wordSet;

  private List<List<String>> answerWords;

  public Question(String inputText, List<String> inputAnswers) {
    originalQuestion = inputText;
    originalAnswers = inputAnswers;

    sanitizedQuestion = normalizeText(originalQuestion);
    sanitizedAnswers = new ArrayList<>();
    for (String answer : originalAnswers) {
      sanitizedAnswers.add(normalizeText(answer));
    }
    // The negation check reads the raw question text, not the normalized one.
    isNotQuestion = hasNegation(originalQuestion);
    parseQuestion();
  }

  public final int getAnswerCount() {
    return sanitizedAnswers.size();
  }

  public final String getSanitizedAnswer(int i) {
    // An index past the end returns an empty string; a negative index still reaches List.get and
    // throws.
    if (i > getAnswerCount() - 1) {
      return "";
    }
    return sanitizedAnswers.get(i);
  }

  public final Phrase getAnswerTokens(int i) {
    // No bounds check here, unlike the string getters, so an out-of-range index throws.
    return answerTokens.get(i);
  }

  public final String getOriginalAnswer(int i) {
    if (i > getAnswerCount() - 1) {
      return "";
    }
    return originalAnswers.get(i);
  }

  /**
   * Keeps the question words NGramUtils does not exclude, each followed by a space. Example: words
   * "a" and "b" both kept give "a b ".
   */
  public final String getFilteredQuestion() {
    StringBuilder filteredBuilder = new StringBuilder();
    for (String word : questionWords) {
      if (!isExcluded(word)) {
        filteredBuilder.append(word).append(" ");
      }
    }
    return filteredBuilder.toString();
  }

  public final List<String> getAnswerWords(int i) {
    // Read-only view; an out-of-range index throws from answerWords.get.
    return Collections.unmodifiableList(answerWords.get(i));
  }

  private void splitAnswerWords() {
    answerWords = new ArrayList<>();
    for (String answer : sanitizedAnswers) {
      List<String> words = new ArrayList<>();
      List<String> tokens = tokenize(answer);
      for (String word : tokens) {
        // Empty tokens are skipped here and in parseQuestion, but kept by buildWordSet.
        if (!word.equals("")) {
          words.add(word);
        }
      }
      answerWords.add(words);
    }
  }

  private void buildWordSet() {
    allWords = new ArrayList<>();
    // Duplicates stay in allWords while wordSet holds each once: if tokenize gives a, b for the
    // question and b for an answer, allWords is [a, b, b] and wordSet {a, b}.
    allWords.addAll(tokenize(sanitizedQuestion));
    for (String answer : sanitizedAnswers) {
      allWords.addAll(tokenize(answer));
    }
    wordSet = new HashSet<>(allWords);
  }

  private void buildAnswerTokens() {
    answerTokens = new ArrayList<>();
    for (String answer : sanitizedAnswers) {
      answerTokens.add(new Phrase.PhraseBuilder().parse(answer).build());
    }
  }

  /**
   * Public and reading the public sanitizedQuestion field, so calling it again after that field
   * changes rebuilds every derived list.
   */
  public final void parseQuestion() {
    questionWords = new ArrayList<>();
    List<String> tokens = tokenize(sanitizedQuestion);
    for (String word : tokens) {
      if (!word.equals("")) {
        questionWords.add(word);
      }
    }
    buildWordSet();
    splitAnswerWords();
    buildAnswerTokens();
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Question{");
    sb.append("\noriginalQuestion='").append(originalQuestion).append('\'');
    sb.append("\noriginalAnswers=").append(originalAnswers);
    sb.append("\nisNotQuestion=").append(isNotQuestion);
    sb.append("\nsanitizedQuestion='").append(sanitizedQuestion).append('\'');
    sb.append("\nsanitizedAnswers=").append(sanitizedAnswers);
    sb.append('}');
    return sb.toString();
  }

  public static final class QuestionBuilder {

    /**
     * Assigned directly before build; unlike answers it is not validated.
     */
    public String questionText;

    private List<String> answers = new ArrayList<>();

    public final QuestionBuilder addAnswer(String answer) {
      // Null or empty answers are rejected, as the exception message states.
      if (isEmpty(answer)) {
        throw new IllegalArgumentException("Answer cannot be null or empty");
      }
      answers.add(answer);
      return this;
    }

    public final Question build() {
      // The builder's list is passed by reference and kept as originalAnswers, so adding answers
      // after build changes that list but not the sanitized answers.
      return new Question(questionText, answers);
    }
  }
}
