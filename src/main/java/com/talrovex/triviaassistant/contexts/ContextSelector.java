/*
 * Picks frequent phrases from search-result text to act as context keywords for a question, and
 * exposes them through KeywordStats. The constructor runs computeBestContexts once, between
 * CrashLog.log and CrashLog.reset. It keeps three things: the ordered phrase list, a frequency map
 * keyed by the same phrases, and a set of their texts. The getters only hand these back. Selection
 * counts one- to three-word n-grams over all result tokens and drops rare, excluded, numeric,
 * relevant and question phrases. It then folds single words into their stems and orders the rest
 * by word count and frequency before removing answer overlaps and near copies of question phrases.
 */
package com.talrovex.triviaassistant.contexts;

import com.talrovex.triviaassistant.question.KeywordStats;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.scoring.support.Tuple;
import com.talrovex.triviaassistant.similarity.StringSimilarity;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContextSelector implements KeywordStats {
    private static final String TAG = LogTags.tagFor(ContextSelector.class);

    /**
     * Selected phrases in ascending word count, then descending frequency within each count.
     */
    private final List<Phrase> contexts;
    /**
     * Frequency of each selected phrase across all search-result tokens; its keys are exactly the
     * phrases in contexts.
     */
    private final Map<Phrase, Integer> frequencies;

    private final Set<String> contextStrings;

    public ContextSelector(Question question, List<SearchResult> searchResults) {
        CrashLog.log("Computing best contexts");

        Tuple<List<Phrase>, Map<Phrase, Integer>> computedContexts = computeBestContexts(question, searchResults);
        contexts = computedContexts.first;
        frequencies = computedContexts.second;

        CrashLog.reset();

        contextStrings = new HashSet<>();
        for (Phrase context : contexts) {
            contextStrings.add(context.text);
        }
    }

    @Override
    public final List<Phrase> getTokens() {
        return contexts;
    }

    @Override
    public final Set<String> getKeywords() {
        return contextStrings;
    }

    /**
     * Precondition: token must be one returned by getTokens, because for any other phrase get
     * yields null and unboxing it throws NullPointerException.
     */
    @Override
    public final double weightOf(Phrase token) {
        return frequencies.get(token);
    }

    private static Tuple<List<Phrase>, Map<Phrase, Integer>> computeBestContexts(Question question,
            List<SearchResult> searchResults) {

        // Question 1- to 3-grams serve two checks: dropping candidates equal to a question phrase,
        // and the near-duplicate test during final selection.
        Set<Phrase> questionNgrams = NGramUtils.collectUniqueNgrams(question);

        // Tokens of all results go into one list, so an n-gram near a boundary can span the end of
        // one result and the start of the next.
        List<String> allWords = new ArrayList<>();
        for (SearchResult result : searchResults) {
            allWords.addAll(result.getTokens());
        }

        Map<String, Integer> contextCounts = new HashMap<>();

        // Candidate contexts and their frequencies.
        Map<Phrase, Integer> currentContexts = new HashMap<>();
        // We're going to build up some nGrams of up to MAX_NGRAM_SIZE words
        final int MAX_NGRAM_SIZE = 3;
        StringBuilder buffer = new StringBuilder();
        // Each position starts up to three n-grams, one per added word; for words [a, big, cat]
        // this counts "a", "a big", "a big cat", "big", "big cat" and "cat", then skips "a" below.
        for (int i = 0, size = allWords.size(); i < size; i++) {
            int maxEnd = Math.min(size, i + MAX_NGRAM_SIZE);
            buffer.setLength(0);
            for (int end = i + 1; end <= maxEnd; end++) {
                String newToken = allWords.get(end - 1);
                if (buffer.length() > 0) {
                    buffer.append(" ");
                }
                buffer.append(newToken);
                String newNgram = buffer.toString();

                // Drops one-character n-grams such as a lone single-letter word.
                if (newNgram.length() == 1) {
                    continue;
                }
                if (!contextCounts.containsKey(newNgram)) {
                    contextCounts.put(newNgram, 1);
                } else {
                    int oldFreq = contextCounts.get(newNgram);
                    contextCounts.put(newNgram, oldFreq + 1);
                }
            }
        }

        // A candidate needs at least 6 occurrences and must be neither a stop word, the special
        // token nor numeric before it is parsed.
        for (Map.Entry<String, Integer> contextCount : contextCounts.entrySet()) {
            int freq = contextCount.getValue();
            String contextText = contextCount.getKey();

            // Any contexts which are mentioned 5 times or fewer aren't likely to be useful.
            if (freq <= 5 ||
                    NGramUtils.isExcluded(contextText) ||
                    StringUtils.isNumeric(contextText)) {
                continue;
            }

            Phrase context = new Phrase.PhraseBuilder().parse(contextText).build();

            // Phrases flagged relevant by Phrase or already present in the question cannot act as
            // context.
            if (context.isRelevant() || questionNgrams.contains(context)) {
                continue;
            }

            currentContexts.put(context, freq);
        }

        // Consolidate any single word contexts which have the same stemmed value.
        // e.g. if winner and winners are both contexts, collapse them all onto "winner".
        Map<Phrase, Integer> newContexts = new HashMap<>();
        // Only single-word candidates are folded, and only when their stem differs, is not a stop
        // word, and is itself a candidate.
        for (Map.Entry<Phrase, Integer> entry : currentContexts.entrySet()) {
            Phrase context = entry.getKey();
            if (context.count != 1) {
                continue;
            }
            int freq = entry.getValue();
            String text = context.text;
            String stemmed = StringSimilarity.stem(text);
            if (text.equals(stemmed) ||
                    NGramUtils.isStopWord(stemmed)) {
                continue;
            }

            Phrase stemmedContext = new Phrase(stemmed);
            if (!currentContexts.containsKey(stemmedContext)) {
                continue;
            }

            if (currentContexts.containsKey(stemmedContext)) {
                // Move old value over to new stemmed context
                int oldFreq = newContexts.containsKey(stemmedContext) ? newContexts.get(stemmedContext)
                        : currentContexts.get(stemmedContext);
                // Running totals in newContexts take priority over the original count, so with
                // winner 8, winners 6 and a third variant at 3, winner becomes 14 and then 17.
                // Each variant keeps its own entry, because putAll only overwrites the stem's
                // count.
                newContexts.put(stemmedContext, oldFreq + freq);
            } else {
                newContexts.put(stemmedContext, freq);
            }
        }
        currentContexts.putAll(newContexts);

        // Prevent substrings of the answers being considered contexts.
        List<Phrase> answerPhrases = new ArrayList<>();
        // One token phrase per answer, compared against each candidate in containsContext.
        for (int i = 0; i < question.getAnswerCount(); i++) {
            answerPhrases.add(question.getAnswerTokens(i));
        }

        // Construct the sorted context list: ascending phrase count, then descending frequency.
        List<Map.Entry<Phrase, Integer>> sortedContexts = new ArrayList<>(currentContexts.entrySet());
        // Groups phrases by word count, shortest first, and puts the most frequent first within a
        // group; the selection loop below depends on this order.
        Collections.sort(sortedContexts, (entry1, entry2) -> {
            Phrase p1 = entry1.getKey();
            Phrase p2 = entry2.getKey();
            if (p1.count < p2.count) {
                return -1;
            } else if (p1.count > p2.count) {
                return 1;
            } else {
                // Need to compare by local frequency now.
                int freq1 = entry1.getValue();
                int freq2 = entry2.getValue();
                if (freq1 > freq2) {
                    return -1;
                } else if (freq1 < freq2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // lastMaxIDF holds the word count of the current group. Because the list ascends by count,
        // a larger count marks the next group and resets the per-group tally.
        double lastMaxIDF = 0;
        int sameIDFCount = 0;
        final int MAX_NUM_CONTEXTS = 10;
        List<Phrase> finalContexts = new ArrayList<>();
        Map<Phrase, Integer> finalCounts = new HashMap<>();
        for (Map.Entry<Phrase, Integer> entry : sortedContexts) {
            Phrase context = entry.getKey();

            // Detect new batch of IDFs
            if (context.count > lastMaxIDF) {
                lastMaxIDF = context.count;
                sameIDFCount = 0;
            }

            // A group admits at most MAX_NUM_CONTEXTS phrases. A phrase skipped for an answer
            // overlap or near duplicate does not use a slot, so later phrases in the same group
            // can still fill it.
            int freq = entry.getValue();

            // We only want to give each possible IDF level some attention, so restrict the number of contexts used
            // for one IDF score.
            if (sameIDFCount >= MAX_NUM_CONTEXTS ||
                    containsContext(answerPhrases, context) ||
                    isNearDuplicate(context, questionNgrams)) {
                continue;
            }

            final int spaceCount = 7;
            String output = StringUtils.indent("Adding context with freq: " + freq, spaceCount) +
                    StringUtils.bracket(context);

            // Only accepted phrases raise the group tally.
            sameIDFCount++;
            finalContexts.add(context);
            finalCounts.put(context, freq);
        }

        return new Tuple<>(finalContexts, finalCounts);
    }

    /**
     * Compares only against question phrases with the same word count, using a 0.85 threshold in
     * StringSimilarity.isSimilar.
     */
    private static boolean isNearDuplicate(Phrase candidate, Set<Phrase> questionPhrases) {
        String candidateStr = candidate.text;
        for (Phrase questionPhrase : questionPhrases) {
            if (candidate.count != questionPhrase.count) {
                continue;
            }

            String questionStr = questionPhrase.text;
            if (StringSimilarity.isSimilar(questionStr, candidateStr, 0.85)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any answer phrase shares more than half the words of the shorter phrase; for
     * answer "new york city", the context "york" matches (1 of 1), while "new jersey" does not (1
     * of 2 is not more than half).
     */
    private static boolean containsContext(List<Phrase> answerContexts, Phrase newContext) {
        for (Phrase answerContext : answerContexts) {
            if (NGramUtils.overlapsSignificantly(answerContext, newContext)) {
                return true;
            }
        }
        return false;
    }
}
