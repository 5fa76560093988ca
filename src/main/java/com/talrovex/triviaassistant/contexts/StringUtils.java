/*
 * Static text helpers: normalizing and cleaning raw text, splitting and counting words, finding
 * negation words outside quoted passages, fixed-width padding for log lines, and a
 * longest-common-substring search. longestCommonSubstring writes into one static ScoreMatrix
 * shared by every call, so its calls must not overlap. Negation detection pads both the text and
 * the phrases with spaces, so only whole words match. hasNegation builds on findNegationFrom
 * returning the earliest match at or after an offset.
 */
package com.talrovex.triviaassistant.contexts;

import com.talrovex.triviaassistant.pool.ItemPool;
import com.talrovex.triviaassistant.scoring.support.IntTriple;
import com.talrovex.triviaassistant.scoring.support.ScoreMatrix;
import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.scoring.support.Tuple;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    private static final Pattern SPACE_PATTERN = Pattern.compile(" ");
    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Every entry carries a leading and trailing space so it only matches whole words once the
     * searched text is padded as well.
     */
    private static final Set<String> negationPhrases = new HashSet<>();

    // Shared across longest common substring computations to avoid allocating a new matrix each time.
    private static final ScoreMatrix matrix = new ScoreMatrix();

    static {
        negationPhrases.add(" never ");
        negationPhrases.add(" not ");
        negationPhrases.add(" all but ");
        negationPhrases.add(" except ");
        negationPhrases.add(" except: ");

        negationPhrases.add(" nie ");
        negationPhrases.add(" nicht ");

        negationPhrases.add(" alle aber ");
        negationPhrases.add(" auber ");
        negationPhrases.add(" auber: ");

        negationPhrases.add(" jamais ");
        negationPhrases.add(" ne pas ");
        negationPhrases.add(" tout sauf ");
        negationPhrases.add(" sauf ");
        negationPhrases.add(" excepté ");
        negationPhrases.add(" excepté: ");
    }

    /**
     * Counts whole-word occurrences by padding both strings with spaces; "a a a" with "a" gives 3,
     * while "abc a" gives 1. An empty or null argument gives 0.
     */
    public static int countOccurrences(String source, String subString) {
        int count = 0;
        if (isEmpty(source) || isEmpty(subString)) {
            return count;
        }
        subString = " " + subString + " ";
        source = " " + source + " ";

        final int step = subString.length();

        int index = source.indexOf(subString);
        while (index != -1) {
            // Resuming at index + step - 1 lets the trailing space of one match serve as the
            // leading space of the next; in " a a a " the matches start at 0, 2 and 4.
            index = source.indexOf(subString, index + step - 1);
            count++;
        }

        return count;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Pads or truncates str to exactly 8 × indentLevel characters, so indent("abc", 1) is "abc"
     * followed by five spaces, and a level of 0 yields an empty string.
     */
    public static String indent(String str, int indentLevel) {
        final int spacesPerIndent = 8;
        final int totalSpaces = spacesPerIndent * indentLevel;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < totalSpaces; i++) {
            builder.append(' ');
        }
        String prefix = builder.toString();
        // Normalize the string so that it's precisely the right length before concatenating spaces
        if (str.length() > prefix.length()) {
            // Insane string, truncate it
            str = str.substring(0, prefix.length());
        }
        // The substring supplies exactly the missing number of spaces, which is never negative
        // because longer input was just cut to the prefix length.
        str += prefix.substring(0, prefix.length() - str.length());
        return str;
    }

    /**
     * Lowercases the text, answers at once when there is no negation or no quote at all, and
     * otherwise alternates between unquoted and quoted stretches. Only a negation found in an
     * unquoted stretch counts.
     */
    public static boolean hasNegation(String s) {
        if (isEmpty(s)) {
            return false;
        }

        String str = s.toLowerCase(Locale.US);
        // No negation at all, or a negation with no quotes to hide it.
        if (findNegationFrom(str, 0) == null) {
            return false;
        } else if (!str.contains("\"")) {
            return true;
        }
        // Walk through the quoted sections, looking for a negation word outside of quotes.
        int from = 0;
        // True while the scan is outside quotes, so the next quote found opens a quoted passage.
        boolean openQuote = true;
        while (from != -1) {
            int nextQuote = str.indexOf("\"", from);
            // We don't care if it's an enclosing quote.
            if (!openQuote) {
                if (nextQuote == -1) {
                    // Unclosed quote: the rest of the text is quoted.
                    break;
                }
                from = nextQuote + 1;
                openQuote = !openQuote;
                continue;
            }
            // Find first negation word before the opening quote
            Tuple<String, Integer> negation = findNegationFrom(str, from);
            // negation.second is the position of the space before the phrase in the unpadded text,
            // so comparing it with the quote index tells whether the phrase starts before the
            // quoted passage. For the film "never say never again", the only match lies inside the
            // quotes and the method returns false.
            boolean precedesSignificantly = negation != null && negation.second < nextQuote;
            if (precedesSignificantly) {
                return true;
            }
            // No more quotes left.
            if (nextQuote == -1) {
                // With no further quote, any negation found from this point lies outside quotes.
                return negation != null;
            }
            from = nextQuote + 1;
            openQuote = !openQuote;
        }
        return false;
    }

    public static Tuple<String, Integer> findNegation(String str) {
        return findNegationFrom(str, 0);
    }

    /**
     * Result is lowercase ASCII letters, digits, single spaces, periods and inner apostrophes. A
     * null input skips transliteration, and the padding below turns it into the text null.
     */
    public static String normalizeText(String str) {
        if (str != null) {
            // Transliterate umlauts and a few other characters before stripping diacritics
            // from the NFD normalized text.
            StringBuilder builder = new StringBuilder(str);
            for (int i = 0; i < builder.length(); i++) {
                char ch = builder.charAt(i);
                // Inserting the second character at the same index places it before the first, so
                // 'ä' becomes "ae" and 'ß' becomes "ss". The loop then steps onto the inserted
                // 'e', which matches no case.
                switch (ch) {
                    case 'Ä':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        builder.insert(i, 'A');
                        break;
                    case 'È':
                    case 'è':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        break;
                    case 'ä':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        builder.insert(i, 'a');
                        break;
                    case 'Ö':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        builder.insert(i, 'O');
                        break;
                    case 'Ü':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        builder.insert(i, 'U');
                        break;
                    case 'ü':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        builder.insert(i, 'u');
                        break;
                    case 'ö':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        builder.insert(i, 'o');
                        break;
                    case 'ß':
                        builder.deleteCharAt(i);
                        builder.insert(i, 's');
                        builder.insert(i, 's');
                        break;
                    case 'Ł':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'L');
                        break;
                    case 'ł':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'l');
                        break;
                    case 'œ':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'e');
                        builder.insert(i, 'o');
                        break;
                    case 'Œ':
                        builder.deleteCharAt(i);
                        builder.insert(i, 'E');
                        builder.insert(i, 'O');
                        break;
                    default:
                        break;
                }
            }

            str = builder.toString();
            str = Normalizer.normalize(str, Normalizer.Form.NFD);
            str = DIACRITICS_PATTERN.matcher(str).replaceAll("");
        }
        // Add space padding to simplify some regular expressions.
        str = " " + str + " ";
        // Replace question marks and quote-like apostrophes with spaces.
        str = str.replaceAll("\\?|' | '", " ");
        // Three-period ellipses are removed outright before the period rule below can act on them.
        str = str.replaceAll("\\.{3}", "");

        // Strip periods following words of three or more characters. Preserves things like "A.D.".
        str = str.replaceAll("((\\w{3,})(\\.[ \\n]))", "$2 ");
        // Any other character, including punctuation such as & or a hyphen, becomes a space, which
        // the collapse step then merges with its neighbours.
        str = str.replaceAll("[^a-zA-Z0-9 .']", " ");
        str = str.trim();
        str = collapseSpaces(str);

        return str.toLowerCase(Locale.US);
    }

    public static Map<String, Integer> countTokens(List<String> tokens) {
        Map<String, Integer> map = new HashMap<>();
        for (String token : tokens) {
            if (!map.containsKey(token)) {
                map.put(token, 1);
            } else {
                map.put(token, map.get(token) + 1);
            }
        }
        return map;
    }

    /**
     * Splits on single spaces after collapsing runs. A leading space yields a leading empty string
     * and trailing spaces yield nothing, so " a  b " gives ["", "a", "b"].
     */
    public static String[] splitWords(String text) {
        return SPACE_PATTERN.split(collapseSpaces(text), 0);
    }

    /**
     * Accepts pure digit strings and digits followed by th, 's, st, nd or rd, such as "1990's" or
     * "21st"; the empty string is rejected.
     */
    public static boolean isNumeric(String str) {
        return str.matches("\\d+") || str.matches("\\d+(th|'s|st|nd|rd)");
    }

    /**
     * Collapses only literal spaces; tabs and newlines stay as they are.
     */
    public static String collapseSpaces(String text) {
        return text.replaceAll("[ ]{2,}", " ");
    }

    /**
     * Locale.US keeps the decimal point as a period whatever the default locale is.
     */
    public static String formatOneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * Newlines are deleted rather than replaced, so text on either side of one joins directly. The
     * special token is passed to replaceAll and is therefore read as a regular expression.
     */
    public static String cleanText(String data) {
        data = data.replaceAll("\n", "");
        // Collapse ellipses into single periods.
        data = data.replaceAll("\\.\\.\\.", ".");
        data = data.replaceAll("…", ".");

        data = data.replaceAll(StopWords.EASTER_EGG_TOKEN, "");
        data = data.replaceAll(" ----- ", " ");
        return data;
    }

    /**
     * The second argument is the word searched for and the third is what replaces it; word
     * boundaries only apply where the searched word starts and ends with word characters.
     */
    public static String replaceWholeWord(String input, String output, String replaceTarget) {
        // Only replace whole words, so surround the target with \b's.
        String regex = "\\b" + Pattern.quote(output) + "\\b";
        // replaceTarget is inserted literally, $ and backslash included.
        return input.replaceAll(regex, Matcher.quoteReplacement(replaceTarget));
    }

    /**
     * Dynamic programming over the ranges [aStart, aEnd) and [bStart, bEnd): each cell holds the
     * length of the common run ending at a[i] and b[j]. For "xabc" and "abd" it finds "ab" with
     * startA 1, startB 0 and length 2. With no common character the result is (0, 0, 0).
     */
    public static IntTriple longestCommonSubstring(char[] a, char[] b, int aStart, int bStart, int aEnd, int bEnd) {
        int length = 0;
        int startA = 0;
        int startB = 0;

        for (int i = aStart; i < aEnd; i++) {
            char ch1 = a[i];
            for (int j = bStart; j < bEnd; j++) {
                char ch2 = b[j];
                if (ch1 != ch2) {
                    matrix.set(i, j, 0);
                    continue;
                }

                int score = 1;
                // The first row and column of the range have no earlier cell to extend. Every cell
                // read here was written earlier in this same call, so values left from previous
                // calls never leak in. The read uses row-major layout, so it depends on set
                // storing cell (i, j) at i * width + j.
                if (i != aStart && j != bStart) {
                    score += matrix.cells[(i - 1) * matrix.width + (j - 1)];
                }
                matrix.set(i, j, score);
                // The strict comparison keeps the first run found when several have the same
                // maximal length.
                if (score > length) {
                    length = score;
                    startA = i - score + 1;
                    startB = j - score + 1;
                }
            }
        }
        return ItemPool.obtain(startA, startB, length);
    }

    /**
     * A null argument gives "[null]" through string concatenation.
     */
    public static String bracket(Object arg) {
        return "[" + arg + "]";
    }

    /**
     * offset applies to the padded text, and index - 1 is the position of the space before the
     * phrase in the unpadded text, or -1 when the phrase starts it. When several phrases occur,
     * the one that starts first is returned.
     */
    private static Tuple<String, Integer> findNegationFrom(String str, int offset) {
        // Pad the string for searching simplicity.
        str = " " + str + " ";
        Tuple<String, Integer> first = null;
        for (String negation : negationPhrases) {
            int index = str.indexOf(negation, offset);
            // Keeps the match that starts earliest; index - 1 stores the space position as
            // described above.
            if (index != -1 && (first == null || index - 1 < first.second)) {
                first = new Tuple<>(negation, index - 1);
            }
        }
        return first;
    }
}
