/*
 * Repairs common OCR misreadings in trivia text, word by word. correctText tokenizes the input,
 * turns a final "99" token into a quote mark, passes each token through correctWord and rejoins
 * the results with single spaces. joinLines separately merges lines and rejoins words split by a
 * hyphen. correctWord applies fixed replacements first, then may swap a leading 'l' or '1' for 'i'
 * by comparing two-letter counts from fragmentCounts, and finally strips digits and '&' from
 * tokens that are mostly letters. All state is static and is only read after class initialization.
 */
package com.talrovex.triviaassistant.contexts;

import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A simple utility to correct garbled words.
 */
public class OcrCorrector {

  private static final String logTag = LogTags.tagFor(OcrCorrector.class);

  /**
   * Consulted only when a token is mostly letters; every non-digit character not in this set is
   * kept.
   */
  private static final Set<Character> ignoredChars;
  static {
    ignoredChars = new HashSet<>();
    ignoredChars.add('&');
  }

  /**
   * Counts for two-letter word starts beginning with 'i' or 'l', read only through fragmentScore;
   * an 'l' pair is compared against the matching 'i' pair when deciding whether a leading 'l' or
   * '1' was misread.
   */
  private static final Map<String, Integer> fragmentCounts;
  static {
    fragmentCounts = new HashMap<>();
    fragmentCounts.put("in", 685952);
    fragmentCounts.put("is", 318179);
    fragmentCounts.put("it", 316725);
    fragmentCounts.put("le", 233821);
    fragmentCounts.put("ic", 197011);
    fragmentCounts.put("li", 176046);
    fragmentCounts.put("la", 148745);
    fragmentCounts.put("il", 121678);
    fragmentCounts.put("ly", 119839);
    fragmentCounts.put("lo", 109088);
    fragmentCounts.put("im", 89597);
    fragmentCounts.put("ir", 88867);
    fragmentCounts.put("id", 83322);
    fragmentCounts.put("iv", 81163);
    fragmentCounts.put("ig", 71890);
    fragmentCounts.put("ld", 71226);
    fragmentCounts.put("if", 57311);
    fragmentCounts.put("ls", 39902);
    fragmentCounts.put("lu", 38118);
    fragmentCounts.put("ib", 27802);
    fragmentCounts.put("ip", 25154);
    fragmentCounts.put("iz", 18141);
    fragmentCounts.put("ik", 12099);
    fragmentCounts.put("lv", 9842);
    fragmentCounts.put("lm", 6491);
    fragmentCounts.put("ix", 6212);
    fragmentCounts.put("lk", 5558);
    fragmentCounts.put("lp", 5365);

    fragmentCounts.put("lw", 3563);
    fragmentCounts.put("lc", 3333);
    fragmentCounts.put("iq", 3187);
    fragmentCounts.put("lr", 2834);
    fragmentCounts.put("lb", 1886);
    fragmentCounts.put("lg", 1716);
    fragmentCounts.put("ln", 1655);

    fragmentCounts.put("ih", 589);
    fragmentCounts.put("lh", 456);
    fragmentCounts.put("ij", 313);
    fragmentCounts.put("iw", 176);
    fragmentCounts.put("lz", 117);
    fragmentCounts.put("lx", 86);
    fragmentCounts.put("iy", 62);
    fragmentCounts.put("lq", 35);
    fragmentCounts.put("lj", 31);
  }

  public static String correctText(String text) {
    List<String> words = NGramUtils.tokenize(text);
    // Tokens are rejoined with one space each, so the original spacing is not preserved.
    StringBuilder b = new StringBuilder(text.length());

    // A trailing quote mark may be read as "99".
    int lastIndex = words.size() - 1;
    String lastWord = words.get(lastIndex);
    if (lastWord.equals("99")) {
      words.set(lastIndex, "\"");
    }

    String correctWord;
    String fixRule;
    for (String word : words) {
      correctWord = null;
      fixRule = null;

      if (b.length() > 0) {
        b.append(" ");
      }

      correctWord = correctWord(word);
      if (!correctWord.equals(word)) {
        fixRule = "Corrected [" + word + "] into [" + correctWord + "]";
      }
      b.append(correctWord);
    }
    return b.toString();
  }

  // Joins lines with a space; a line ending in '-' denotes a hyphenated word and is combined
  // with the next line.
  public static String joinLines(List<String> lines) {
    StringBuilder b = new StringBuilder();
    String token;
    String addedToken;
    String suffix;
    int size = lines.size();
    for (int i = 0; i < size; i++) {
      token = lines.get(i);
      // The i + 1 check keeps a trailing hyphen on the last line; for example ["foot-", "ball",
      // "game"] becomes "football game", while ["end-"] stays "end-".
      if (token.endsWith("-") && i + 1 != size) {
        suffix = lines.get(i + 1);
        addedToken = token.substring(0, token.length() - 1) + suffix;
        b.append(addedToken);
        // Skips the next line because it was already appended as the suffix.
        ++i;
      } else {
        b.append(token);
      }
      b.append(" ");
    }
    // Removes the space appended after the last token.
    return b.toString().trim();
  }

  private static String correctWord(String word) {

    char[] wordChars;
    if (word.length() == 0) {
      return "";
    }
    // Exact, case-sensitive matches come first, so a lone "l" becomes "I" before the
    // single-character rule returns words unchanged.
    if (word.equals("l")) {
      return "I";
    }

    // Skip single-character words and "is".
    if (word.length() == 1 || word.equals("is")) {
      return word;
    }
    if (word.equals("l've")) {
      return "I've";
    }

    // The lowercase copy is used only for the fixed replacements below; later steps work on the
    // original casing, so only a lowercase 'l' is a candidate at the start.
    String lowerCased = word.toLowerCase(Locale.US);

    if (lowerCased.equals("n-out")) {
      return "In-N-Out";
    }
    // matchesAny treats each pattern as a regular expression and also accepts a trailing "'s", so
    // "fbl's" also returns plain "FBI".
    if (matchesAny(lowerCased, new String[]{"fbl", "fb1"})) {
      return "FBI";
    }
    if (matchesAny(lowerCased, new String[]{"u2"})) {
      return "U2";
    }
    if (lowerCased.equals("catch-22")) {
      return "catch-22";
    }
    if (lowerCased.equals("ciinton")) {
      return "clinton";
    }
    if (lowerCased.equals("wwil")) {
      return "wwii";
    }

    // Skip numbers.
    if (StringUtils.isNumeric(word)) {
      return word;
    }

    wordChars = word.toCharArray();

    // Replace a leading 'l' or '1' with 'i' when the resulting start of the word is more
    // frequent in the fragment table.
    char startChar = wordChars[0];
    if (startChar == 'l' || startChar == '1') {
      // Words reaching this point have at least two characters, so index 1 exists.
      char replaced = wordChars[1];
      String originalStart = word.substring(0, 2);
      String replacedStart = "i" + replaced;
      int replacedFrequency = fragmentScore(replacedStart);
      int originalFrequency = fragmentScore(originalStart);
      // For "lt", "it" scores 316725 and the unlisted "lt" scores -1, so the word becomes "it";
      // for "le", "le" scores 233821 and the unlisted "ie" scores -1, so it is kept. A '1' pair is
      // never in the table, so any listed "i" pair replaces it.
      if (replacedFrequency > originalFrequency) {
        wordChars[0] = 'i';
      }
    }

    // For "b4", one letter ties one other character, so the digit is dropped and "b" is returned;
    // "4b4" has more non-letters and is left as is.
    if (isMostlyLetters(wordChars)) {
      // Remove digits and ignored characters.
      char[] cleansedChars = new char[wordChars.length];
      int index = 0;
      for (char c : wordChars) {
        if (!Character.isDigit(c)) {
          // Keeps letters and every non-digit except '&'.
          if (Character.isAlphabetic(c) || !ignoredChars.contains(c)) {
            cleansedChars[index++] = c;
          }
        }
      }
      // Copies only the filled prefix so the result has no unused trailing characters.
      wordChars = new char[index];
      System.arraycopy(cleansedChars, 0, wordChars, 0, index);
    }

    return new String(wordChars);
  }

  private static boolean matchesAny(String query, String[] patterns) {
    boolean matched = false;
    for (String pattern : patterns) {
      // String.matches requires the whole query to match the pattern.
      if (query.matches(pattern) || query.matches(pattern + "'s")) {
        matched = true;
        break;
      }
    }
    return matched;
  }

  private static boolean isMostlyLetters(char[] wordChars) {
    int letters = 0;
    int otherChars = 0;
    char wc;
    for (int i = 0; i < wordChars.length; i++) {
      wc = wordChars[i];
      if (Character.isAlphabetic(wc)) {
        letters++;
      } else {
        // Quotes count on neither side, so "don't" has 4 letters against 0 others.
        if (wc == '\'' || wc == '"') {
          // Ignore apostrophes and double quotes.
        } else {
          otherChars++;
        }
      }
    }
    return (letters >= otherChars);
  }

  // Returns the frequency count of a word start from the fragment table.
  private static int fragmentScore(String fragment) {
    // Returning -1 lets any listed pair win the comparison in correctWord, since every stored
    // count is positive.
    if (!fragmentCounts.containsKey(fragment)) {
      // Unknown fragments rank lowest.
      return -1;
    }
    return fragmentCounts.get(fragment);
  }
}
