/*
 * Scores how alike two words are by removing one guessed suffix and summing common-substring
 * lengths, scaled to the range 0 to 1. isSimilar first rejects pairs whose lengths differ too
 * much, then compares the stems and after that the raw strings. stem caches every answer in a
 * static map shared by all callers.
 */
package com.talrovex.triviaassistant.similarity;

import com.talrovex.triviaassistant.pool.ItemPool;
import com.talrovex.triviaassistant.scoring.support.IntTriple;
import com.talrovex.triviaassistant.contexts.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility class for calculating string similarity and simple stems
 */

public final class StringSimilarity {
  /**
   * Order matters because stem strips the first listed suffix that fits, e.g. "stories" loses
   * "ies" and becomes "stor" before "es" or "s" are tried.
   */
  private static final List<String> SUFFIXES = new ArrayList<String>() {
    {
      add("ies");
      add("es");
      add("ers");
      add("'s");
      add("s");
      add("ese");
      add("ing");
      add("ic");
      add("y");
      add("al");
      add("esque");
      add("ism");
      add("ish");
      add("less");
      add("er");
      add("or");
      add("'");
    }
  };

  private static final HashMap<String, String> STEM_CACHE = new HashMap<>(64000);

  public static boolean isSimilar(String s1, String s2, double thresh) {
    int len1 = s1.length();
    int len2 = s2.length();

    // Quick length filter: lengths 3 and 6 with thresh 0.85 give 6/9 = 0.667, below 0.68, so the
    // pair is rejected without aligning.
    if (Math.min(len1, len2) * 2.0 / (len1 + len2) < thresh * 0.8) {
      return false;
    }

    if (similarity(stem(s1), stem(s2)) >= thresh) {
      return true;
    } else if (similarity(s1, s2) >= thresh) {
      return true;
    }
    return false;
  }

  /**
   * Returns a value in the range [0, 1] describing the similarity between strings s1 and s2
   */
  private static double similarity(String s1, String s2) {
    double sim;

    if (s1.equals(s2)) {
      return 1;
    }
    char[] a1 = s1.toCharArray();
    char[] a2 = s2.toCharArray();
    int len1 = a1.length;
    int len2 = a2.length;

    int apos = -1;

    // When one string is the other minus its last character, the shorter length is taken as the
    // score directly, e.g. "cats" and "cat" give 3*2/7, about 0.857.
    if (len1 > len2) {
      if (s2.equals(new String(a1, 0, len1 - 1))) {
        apos = len2;
      }
    } else {
      if (s1.equals(new String(a2, 0, len2 - 1))) {
        apos = len1;
      }
    }

    if (apos == -1) {
      apos = alignmentScore(a1, a2, 0, 0, len1, len2);
    }
    // The score is twice the matched character count over the combined length, so equal-length
    // strings with no common characters score 0.
    sim = apos * 2.0 / (len1 + len2);

    return sim;
  }


  // this is an inaccurate simplified stemmer
  public static String stem(String input) {
    if (STEM_CACHE.containsKey(input)) {
      return STEM_CACHE.get(input);
    }
    int len = input.length();

    for (String suff : SUFFIXES) {

      int sufflen = suff.length();

      // A suffix is skipped unless it is shorter than half the word plus one, e.g. "ing" is not
      // stripped from "sing" because 3 >= 4*0.5+1.
      if (sufflen >= len * 0.5 + 1.0) {
        continue;
      }

      if (input.endsWith(suff)) {
        String output = input.substring(0, len - sufflen);
        STEM_CACHE.put(input, output);
        return output;
      }
    }
    // Words with no stripped suffix are cached as themselves, so repeat lookups skip the suffix
    // scan.
    STEM_CACHE.put(input, input);
    return input;
  }

  private static int alignmentScore(
      char[] str1,
      char[] str2,
      int start1_,
      int start2_,
      int end1_,
      int end2_) {
    int start1 = start1_;
    int start2 = start2_;
    int end1 = end1_;
    int end2 = end2_;

    // An empty range on either side contributes nothing and ends the recursion.
    if (start1 == end1 || start2 == end2) {
      return 0;
    }

    // The triple's fields are read as start in str1, start in str2, and match length, and are
    // copied into locals before the triple goes back to the pool.
    IntTriple textues = StringUtils.longestCommonSubstring(str1, str2, start1, start2, end1, end2);

    int substr_start1 = textues.character;
    int substr_start2 = textues.word;
    int len = textues.line;

    ItemPool.recycle(textues);

    // For "night" and "nacht" the longest match is "ht" (2), the left parts "nig" and "nac" add
    // "n" (1), and the right parts are empty, totalling 3 and a similarity of 6/10.
    if (len == 0) {
      return 0; // no more matches, the score is 0
    } else {
      // returning the sum of the beginning and ending matches
      // the len variable holds the match score for the current pair
      // of substrings
      return alignmentScore(str1, str2, start1, start2, substr_start1, substr_start2)
          + len + alignmentScore(str1, str2,
          substr_start1 + len, substr_start2 + len, end1, end2);
    }
  }
}
