package com.talrovex.triviaassistant.contexts;

import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.TextProcessor;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NGramUtils {
    private static final String TAG = LogTags.tagFor(NGramUtils.class);

    /**
     * A sentence starts at a word character or apostrophe and runs to the first period, question
     * mark or exclamation mark.
     */
    private static final Pattern SENTENCE_PATTERN = Pattern.compile("([\\w'][^.?!]*[.?!])");

    private static final Set<String> sourceSuffixes = new HashSet<>();

    static {
        // The markers end in a space. stripSourcePrefix drops everything up to and including the
        // first marker it finds, and HashSet order decides which marker is tried first.
        sourceSuffixes.add("- Wikipedia ");
        sourceSuffixes.add("- IMDb ");
    }

    public static List<String> tokenize(String input) {
        // Returns a modifiable copy, so callers may add or remove tokens.
        String[] tokens = StringUtils.splitWords(input);
        return new ArrayList<>(Arrays.asList(tokens));
    }

    /**
     * Requires n to be no larger than the word count. Duplicates collapse in the set. Example: [a,
     * b, c] with n = 2 gives {a b, b c}.
     */
    public static Set<Phrase> buildNgrams(List<String> allWords, int n) {
        if (n > allWords.size()) {
            throw new IllegalArgumentException(
                    "N is way too high lol. N: " + n + " and size: " + allWords.size());
        }

        Set<Phrase> nGrams = new HashSet<>();
        if (n == 1) {
            for (String word : allWords) {
                nGrams.add(new Phrase(word));
            }
        } else {
            for (int i = 0; i <= allWords.size() - n; i++) {
                Phrase.PhraseBuilder builder = new Phrase.PhraseBuilder(allWords.get(i));
                for (int j = 1; j < n; j++) {
                    String word = allWords.get(j + i);
                    builder.words.add(word);
                }
                nGrams.add(builder.build());
            }
        }

        return nGrams;
    }

    /**
     * Unigrams go in as a list and keep their duplicates, while longer n-grams are unique per
     * length. The loop bound keeps n within the list size, so buildNgrams never throws here.
     */
    public static List<Phrase> buildAllNgrams(List<String> allWords) {
        final int MAX_NGRAM_LENGTH = 4;

        List<Phrase> allNgrams = new ArrayList<>();
        // Add all single word nGrams
        for (String word : allWords) {
            allNgrams.add(new Phrase(word));
        }
        // Add 2 word nGrams, 3 word nGrams, and all the way up
        // to MAX_NGRAM_LENGTH and collect all of them into one
        // big list.
        for (int i = 2; i <= Math.min(MAX_NGRAM_LENGTH, allWords.size()); i++) {
            allNgrams.addAll(NGramUtils.buildNgrams(allWords, i));
        }
        return allNgrams;
    }

    /**
     * Each term that is not a stop word replaces its case-insensitive whole-word matches with its
     * upper-case form. Terms are applied in the order the collection yields them.
     */
    public static String capitalizeTerms(String originalPhrase, Collection<String> terms) {
        String current = originalPhrase;
        for (String term : terms) {
            // Don't do anything to stop words.
            if (StopWords.stopWords.contains(term)) {
                continue;
            }
            String wordBoundedMatcher = "\\b" + Pattern.quote(term) + "\\b";
            String replacementRegex = "(?i)" + wordBoundedMatcher;
            // Update the original phrase to capitalize the occurrences of this term.
            current = current.replaceAll(replacementRegex, Matcher.quoteReplacement(term.toUpperCase(Locale.US)));
        }
        return current;
    }

    /**
     * Abbreviation periods and single-letter initials are masked with ~@@ so the sentence pattern
     * does not end there, and are restored afterwards. Example: "Dr. Smith met J. Doe" becomes
     * "Dr~@@ Smith met J~@@ Doe." and comes back as the single sentence "Dr. Smith met J. Doe.".
     */
    public static List<String> splitSentences(String input) {
        final String escapedPeriod = "~@@";
        List<String> sentences = new ArrayList<>();
        // Preprocess the string to prevent splitting on mr/dr/etc. and other
        // random whitespaced letters followed by a period. i.e. replace all
        // escaped periods with ~@@, and then undo on the way out
        String expanded = input.replaceAll("(?i)\\b(dr|mr|ms|mrs|sir|esq|st|sq|sr)(\\.)( )", "$1" + escapedPeriod + "$3");
        expanded = expanded.replaceAll("(\\b\\w)(\\.)", "$1" + escapedPeriod);
        // Insert a period on the end to ensure case where classic pattern fails, but we're still
        // looking for matches. If it's pointless it'll be ignored.
        expanded = expanded + ".";

        Matcher matcher = SENTENCE_PATTERN.matcher(expanded);

        if (!SENTENCE_PATTERN.matcher(expanded).find()) {
            // If the pattern finds no sentence, just take the entire thing as one sentence.
            sentences.add(input);
        } else {
            while (matcher.find()) {
                String sentenceMatch = matcher.group();
                // Source markers are stripped while periods are still masked, before ~@@ turns
                // back into periods.
                sentenceMatch = stripSourcePrefix(sentenceMatch);
                sentences.add(sentenceMatch);
            }

            // Replace any escaped periods with actual periods again.
            for (int i = 0; i < sentences.size(); i++) {
                String sentence = sentences.get(i);
                sentences.set(i, sentence.replaceAll(escapedPeriod, "."));
            }
        }

        return sentences;
    }

    public static boolean isStopWord(String word) {
        return StopWords.stopWords.contains(word);
    }

    public static boolean isExcluded(String word) {
        return StopWords.stopWords.contains(word) || StopWords.EASTER_EGG_TOKEN.equals(word);
    }

    public static boolean isSpecialToken(String str) {
        return StopWords.EASTER_EGG_TOKEN.equals(str) || " cooleasteregg ".equals(str);
    }

    public static boolean isBlockedWord(String word) {
        return StopWords.topWords.contains(word) || StopWords.EASTER_EGG_TOKEN.equals(word);
    }

    /**
     * Numeric words are left out of the single-word contexts and their synonyms, but they still
     * appear inside the 2- to 6-word n-grams.
     */
    public static List<Phrase> collectContexts(TextProcessor processor, Question question) {
        List<Phrase> contexts = new ArrayList<>();
        List<String> questionWords = Collections.unmodifiableList(question.questionWords);
        for (String word : questionWords) {
            if (StringUtils.isNumeric(word)) {
                continue;
            }
            contexts.add(new Phrase(word));

            // Add any fuzzy matches for single words.
            List<Phrase> fuzzyMatches = processor.getSynonyms(new Phrase(word));
            contexts.addAll(fuzzyMatches);
        }

        final int MAX_QUESTION_NGRAM_LENGTH = 6;

        // Build all nGrams for the question of size 2 up to MAX_QUESTION_NGRAM_LENGTH.
        for (int i = 2; i <= Math.min(MAX_QUESTION_NGRAM_LENGTH, questionWords.size()); i++) {
            contexts.addAll(NGramUtils.buildNgrams(questionWords, i));
        }

        return contexts;
    }

    /**
     * Caps n-grams at three words, the same size ContextSelector uses for its candidates, so any
     * candidate can be looked up in this set.
     */
    public static Set<Phrase> collectUniqueNgrams(Question question) {
        Set<Phrase> uniqueNgrams = new HashSet<>();

        List<String> questionWords = Collections.unmodifiableList(question.questionWords);
        for (String word : questionWords) {
            uniqueNgrams.add(new Phrase(word));
        }

        final int MAX_QUESTION_NGRAM_LENGTH = 3;
        for (int i = 2; i <= Math.min(MAX_QUESTION_NGRAM_LENGTH, questionWords.size()); i++) {
            uniqueNgrams.addAll(NGramUtils.buildNgrams(questionWords, i));
        }
        return uniqueNgrams;
    }

    /**
     * The longer phrase is moved into a. Example: "new york city" and "york city" match 2 of 2
     * words, which is more than 1.0, so the result is true. "new york" and "new jersey" match 1
     * word, not more than 1.0, so the result is false. A word repeated in b counts once per
     * occurrence.
     */
    public static boolean overlapsSignificantly(Phrase a, Phrase b) {
        if (a.count < b.count) {
            Phrase tmp = a;
            a = b;
            b = tmp;
        }
        // A is only considered a possible eliminator if it contains more than half of b's words.
        double matchedWords = 0;
        List<String> aWords = Collections.unmodifiableList(a.words);
        List<String> bWords = Collections.unmodifiableList(b.words);
        for (String word : bWords) {
            matchedWords += (aWords.contains(word) ? 1 : 0);
        }
        return matchedWords > (b.count / 2.0);
    }

    private static String stripSourcePrefix(String sentence) {
        for (String source : sourceSuffixes) {
            int startIndex = sentence.indexOf(source);
            if (startIndex != -1) {
                sentence = sentence.substring(startIndex + source.length(), sentence.length());
                break;
            }
        }
        return sentence;
    }
}
