package com.talrovex.triviaassistant.contexts;

import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple edit-based spell checker.
 */
public class SpellChecker {
  private static final String logTag = LogTags.tagFor(SpellChecker.class);

  /**
   * Edits insert or substitute only lowercase letters and digits. Uppercase or punctuation in a
   * candidate can only come from the original term.
   */
  private static final char[] alphabet = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
  private final List<String> wordList;
  private final Map<String, Integer> wordCounts;
  private final Set<String> protectedWords;

  // Abbreviations that are not corrected.
  private static final Set<String> abbreviations = new HashSet<>();
  static {
    abbreviations.add("u.s.");
    abbreviations.add("u.s.a.");
    abbreviations.add("u.s.a");
  }

  /**
   * @param wordList the list of words to use for comparison.
   * @param protectedWords words which should not be corrected into.
   */
  public SpellChecker(List<String> wordList, Set<String> protectedWords ){
    this.wordList = wordList;
    // Each occurrence in wordList adds one to a word's count, so repeated words rank higher as
    // candidates.
    this.wordCounts = buildCounts(wordList);
    this.protectedWords = protectedWords;
  }

  /**
   * Replaces each unknown term with its most frequent known single edit, or else splits it into
   * two known words. Replacements go into the current query, but the terms come from the query as
   * first tokenized.
   */
  public final String correct( String query ){
    List<String> terms = NGramUtils.tokenize(query);

    String term;
    String correction;
    for(int i = 0; i < terms.size(); i++){
      term = terms.get(i);
      correction = null;
      String fixRule = null;

      // Skip empty terms and numbers.
      if(term.equals("") || StringUtils.isNumeric(term)){
        continue;
      }
      // Known words, stop words and single characters are never corrected.
      if(wordCounts.containsKey(term) || StopWords.stopWords.contains(term) || term.length() == 1){
        continue;
      }
      if(abbreviations.contains(term)){
        continue;
      }

      // Consider all edits for a term and find the most popular one.
      List<String> editSet = new ArrayList<>();

      // A term of length n yields (n+1)*36 insertions, n deletions, about n*35 substitutions and
      // n-1 transpositions. For n = 5 that is 216 + 5 + 175 + 4 = 400 candidates, duplicates
      // included.
      char[] editWordChars = term.toCharArray();
      int editLength = editWordChars.length;
      addInsertions(editSet, editWordChars);
      if(editLength > 1){
        // Only remove characters from words with two or more characters.
        addDeletions(editSet, editWordChars);
      }
      addSubstitutions(editSet, editWordChars);
      addTranspositions(editSet, editWordChars);

      String bestCandidate = null;
      // Known words count at least one, so any allowed candidate beats 0. With a strict '>', a tie
      // keeps the earlier candidate in generation order: insertions, deletions, substitutions,
      // transpositions.
      int maxOccurrences = 0;
      for( String candidate : editSet ){
        Map<String, Integer> wordMap = wordCounts;
        if( wordMap.containsKey( candidate ) ){
          // Protected words are never chosen, even when most frequent.
          if(protectedWords.contains(candidate)){
            continue;
          }
          int occurrences = wordMap.get( candidate );
          // Lower the weight of stop words so content words get priority.
          if(StopWords.stopWords.contains( candidate ) && occurrences > 3){
            // Integer division: a stop word seen 10 times ranks as 3. Counts of 3 or less are
            // unchanged.
            occurrences /= 3;
          }
          if( occurrences > maxOccurrences ){
            maxOccurrences = occurrences;
            bestCandidate = candidate;
          }
        }
      }
      correction = bestCandidate;
      if(correction != null){
        if(!term.equals(correction)){
          fixRule = "Correcting word [" + term + "] to [" + correction + "]";
          query = StringUtils.replaceWholeWord(query, term, correction);
        }
        if(fixRule != null){
        }
        continue;
      }
      // Tried only when no edit matched.
      String splitWord = splitConjoined(wordCounts, term);
      if(splitWord != null){
        query = StringUtils.replaceWholeWord(query, term, splitWord);
        continue;
      }
    }
    return query;
  }

  /**
   * Returns the split with the shortest known first fragment, or null. A fragment is known when it
   * is a stop word or counted. A one-character word has no split point and gives null.
   */
  private static String splitConjoined(Map<String, Integer> wordCounts, String word){
    char[] wordChars = word.toCharArray();
    int len = wordChars.length;
    String frag1;
    String frag2;
    for(int i = 1; i < len; i++){
      frag1 = new String(wordChars, 0, i);
      frag2 = new String(wordChars, i, len - i);

      boolean frag1Real = StopWords.stopWords.contains(frag1) || wordCounts.containsKey(frag1);
      boolean frag2Real = StopWords.stopWords.contains(frag2) || wordCounts.containsKey(frag2);

      if(!frag1Real || !frag2Real){
        continue;
      }
      return frag1 + " " + frag2;
    }
    return null;
  }

  private static void addInsertions(List<String> editSet, char[] wordChars){
    int len = wordChars.length;
    // Add one character to all positions in the word.
    char[] templateChars;
    char[] tempWordChars;
    for(int i = 0; i <= len; i++){
      // Add one to the length of the string to account for the added character.
      templateChars = new char[wordChars.length + 1];

      // Copy the part of the word before the insertion point.
      System.arraycopy(wordChars, 0, templateChars, 0, i);

      // Insert the new letter at the correct spot.
      // Shift the rest of the word over to make room for the inserted letter.
      System.arraycopy(wordChars, i, templateChars, i + 1, wordChars.length - i);
      for(char c : alphabet){

        // Create a copy of the word so we can add a unique character at each iteration.
        tempWordChars = new char[templateChars.length];
        System.arraycopy(templateChars, 0, tempWordChars, 0, templateChars.length);

        tempWordChars[i] = c;
        editSet.add(new String(tempWordChars));
      }
    }
  }

  private static void addTranspositions(List<String> editSet, char[] wordChars){
    char mark;
    char[] tmpWordChars = new char[wordChars.length];
    // Swap all adjacent characters in the word.
    System.arraycopy(wordChars, 0, tmpWordChars, 0, tmpWordChars.length);

    for(int i = 0; i < tmpWordChars.length - 1; i++){
      mark = tmpWordChars[i];
      tmpWordChars[i] = tmpWordChars[i + 1];
      tmpWordChars[i + 1] = mark;
      // Swapping two equal neighbours adds the term itself.
      editSet.add(new String(tmpWordChars));

      // Reset the word, so we can continue swapping.
      tmpWordChars[i + 1] = tmpWordChars[i];
      // tmpWordChars[i] held the original i+1 character, so the line above restored position i+1
      // and this one restores position i.
      tmpWordChars[i] = mark;
    }
  }

  private static void addSubstitutions(List<String> editSet, char[] wordChars){
    char letter;
    // Replace each letter with all letters except the original letter.
    char[] tmp2WordChars = new char[wordChars.length];
    System.arraycopy(wordChars, 0, tmp2WordChars, 0, tmp2WordChars.length);

    for(int i = 0; i < wordChars.length; i++){
      letter = tmp2WordChars[i];
      for(char c : alphabet){
        // A character outside the alphabet gets all 36 replacements.
        if(letter != c){
          // If this is not the letter we're on, add it.
          tmp2WordChars[i] = c;
          editSet.add(new String(tmp2WordChars));
        }
      }
      tmp2WordChars[i] = letter;
    }
  }

  /**
   * Called only for words of two or more characters. No reset is needed between positions, since
   * the two copies always fill the whole array.
   */
  private static void addDeletions(List<String> editSet, char[] wordChars){
    // Remove one character from each position of the word.
    char[] tempWordChars = new char[wordChars.length - 1];
    int len = wordChars.length;
    for(int i = 0; i < len; i++){
      // Shift the first half of the word into a temp variable.
      System.arraycopy(wordChars, 0, tempWordChars, 0, i);

      // Shift the second half, excluding the deleted character (i).
      // If we removed the last letter this step isn't needed.
      if(i != len - 1){
        System.arraycopy(wordChars, i + 1, tempWordChars, i, len - i - 1);
      }
      editSet.add(new String(tempWordChars));
    }
  }

  private static Map<String, Integer> buildCounts(List<String> words){
    Map<String, Integer> counts = new HashMap<>();

    for(String word : words){
      // Ignore empty string results.
      if(word.equals("")){
        continue;
      }

      // Ignore some cruft fragments.
      if(word.equals("s") || word.equals("t") || word.equals("ll")){
        // These never count as known words, so they are never chosen as candidates. They pass as
        // split fragments only when they are stop words.
        continue;
      }
      if(!counts.containsKey(word)){
        counts.put(word, 1);
      }else{
        int currentVal = counts.get(word);
        counts.put(word, currentVal + 1);
      }
    }
    return counts;
  }
}
