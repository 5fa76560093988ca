/*
 * Scores the words of a question from its dependency parse and averages those scores over phrases.
 * The constructor builds wordScores once from the AnswerSource. Parse elements are split at the
 * root into those before it and the root plus those after it; one side is weighted by part of
 * speech and the other gets a near-zero default. scoreOf then averages the per-word scores over a
 * phrase, treating unscored words as 1.0, and caches the result per phrase in sequenceScores. An
 * EmptySyntaxResult leaves wordScores empty, so every word then counts as neutral.
 */
package com.talrovex.triviaassistant.spelling.syntax;

import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.question.Scorer;
import com.talrovex.triviaassistant.question.TextProcessor;
import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.search.result.EmptySyntaxResult;
import com.talrovex.triviaassistant.syntax.element.SyntaxElement;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scorer which uses syntax analysis results to produce a map of words to scores.
 *
 */
public class SyntaxWordScorer implements Scorer {

  private static final String logTag = LogTags.tagFor(SyntaxWordScorer.class);
  private final Question dictionary;
  private final Map<String, Double> wordScores;
  /**
   * Filled by scoreOf; a phrase's value is stored on first use and returned on later calls,
   * whatever processor is passed.
   */
  private final Map<Phrase, Double> sequenceScores;
  private final Map<String, Double> tokenScores;

  public SyntaxWordScorer(Question dictionary, AnswerSource answerSource){
    this.dictionary = dictionary;
    this.sequenceScores = new HashMap<>();
    this.tokenScores = new HashMap<>();
    // The log call brackets buildWordScores, with reset only after the scores are built.
    CrashLog.log("Computing syntax analysis");
    wordScores = buildWordScores(answerSource);
    CrashLog.reset();
  }

  @Override
  public final Map<String, Double> getScores(){
    return wordScores;
  }

  @Override
  public final double scoreOf(TextProcessor processor, Phrase phrase ){
    double neutralScore = 1.0D;
    double val;
    if( sequenceScores.containsKey( phrase ) ){
      val = sequenceScores.get( phrase );
    }else{
      val = 0D;
      String key;
      for( String s : Collections.unmodifiableList( phrase.words ) ){
        // Fall back to the sanitized word; words without a score count as neutral.
        key = wordScores.containsKey(s) ? s : processor.sanitize(s);
        if( !wordScores.containsKey( key ) ){
          key = null;
        }
        val += StringUtils.isEmpty( key ) ? neutralScore : wordScores.get( key );
      }
      // Example: the word "big" scored 2.0 plus one unscored word at 1.0, with a count of 2, gives
      // 1.5.
      val = val / phrase.count;
      sequenceScores.put( phrase, val );
    }
    return val;
  }

  private static Map<String, Double> buildWordScores( AnswerSource analysis ){
    Map<String, Double> wordMap = new HashMap<>();
    List<SyntaxElement> prefixDependencies;
    List<SyntaxElement> questionDependencies;
    boolean isFullAnswer = false;

    if( !( analysis instanceof EmptySyntaxResult ) ){
      prefixDependencies = new ArrayList<>();
      questionDependencies = new ArrayList<>();
      List<SyntaxElement> modifiers = analysis.getAnswers();
      int rootIndex = -1;
      int subjectIndex = -1;
      // The root itself goes into questionDependencies, because rootIndex is set before the split
      // check; an element flagged as root is never counted as a subject.
      for(int i = 0; i < modifiers.size(); i++){
        SyntaxElement modifier = modifiers.get(i);
        boolean isRoot = modifier.isRoot;
        boolean isSubject = modifier.label.equals("nsubj") || modifier.label.equals("nsubjpass");
        if(isRoot){
          rootIndex = i;
        }else if(isSubject){
          // Keeps the last subject seen, so a subject after the root makes containsImportantNoun
          // false even if another came before.
          subjectIndex = i;
        }
        if(rootIndex == -1){
          // All modifiers prior to the root.
          prefixDependencies.add(modifier);
        }else{
          // All modifiers after the root.
          questionDependencies.add(modifier);
        }
      }

      // containsImportantNoun is also true when a root is found but no subject, since subjectIndex
      // stays -1.
      // Whether a subject appears before the root.
      boolean containsImportantNoun = subjectIndex < rootIndex;

      // Full answer.
      if(prefixDependencies.size() <= questionDependencies.size() * 3 &&
         (questionDependencies.size() > prefixDependencies.size() * 3 || containsImportantNoun )){
        // Example: 2 prefix and 7 question elements pass (2 <= 21 and 7 > 6); 4 prefix and 1
        // question fail the first test (4 > 3). With no root, every element is prefix and
        // containsImportantNoun is false.
        isFullAnswer = true;
      }else{
        isFullAnswer = false;
      }

      if(isFullAnswer){
        // The second call overwrites keys shared with the first, so a word in both lists takes the
        // score from the later list.
        addDefaultScores(wordMap, prefixDependencies);
        addWeightedScores(wordMap, questionDependencies);
      }else{
        addWeightedScores(wordMap, prefixDependencies);
        addDefaultScores(wordMap, questionDependencies);
      }
    }
    return wordMap;
  }

  private static void addDefaultScores(Map<String, Double> wordMap, List<SyntaxElement> dependencyList){
    // All answer constituencies get default scores.
    double score = 0.0001D;
    for(SyntaxElement dep : dependencyList){
      // Both the surface text and the lemma are keyed, so either form found in a phrase is scored.
      wordMap.put( dep.text, score );
      wordMap.put( dep.lemma, score );
    }
  }

  private static void addWeightedScores(Map<String, Double> wordMap, List<SyntaxElement> dependencyList){
    String tag;
    String label;
    double score = 1.0D;
    for(SyntaxElement dep : dependencyList){
      tag = dep.tag;
      label = dep.label;
      // Nouns, adjectives and amod elements score 2.0, or 1.25 if they are stop words; other stop
      // words score 0.25 and the rest 1.0, all relative to the neutral 1.0 used in scoreOf.
      if( tag.equals( "noun" ) || label.equals( "amod" ) || tag.equals( "adj" ) ){
        if( dep.isStopword() ){
          score = 1.25D;
        }else{
          score = 2.0D;
        }
      }else{
        if( dep.isStopword() ){
          // Lower the score of stop words that are not nouns or adjectives.
          score = 0.25D;
        }else{
          score = 1.0D;
        }
      }
      wordMap.put( dep.text, score );
      wordMap.put( dep.lemma, score );
    }
  }
}
