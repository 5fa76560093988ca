package com.talrovex.triviaassistant.answer.message;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.similarity.StringSimilarity;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Summarizes text blobs from search results into sentences that will be surfaced to the
 * user in the detailed view.
 */
public class SentenceSummarizer {
    /** Log tag. */
    private static final String tag = LogTags.tagFor(SentenceSummarizer.class);

    /** Keep track of the ones we choose so we can avoid duplicates. */
    private final List<String> chosenSentences;

    public SentenceSummarizer() {
        // This list lives as long as the instance, so duplicate checks span every summarize call
        // made on it.
        this.chosenSentences = new ArrayList<>();
    }

    /**
     * Convert a searchresult's text blob into one or more sentences.
     *
     * @param answer    Raw search result.
     * @param question  The original question profile.
     * @param context   Shared collection of computations.
     * @param answerIndex Index of the answer the result belongs to.
     * @return one or more sentences, or null if none were found.
     */
    public final String summarize(final SearchResult answer, final Question question,
                                  final AnalysisComponents context, final int answerIndex) {
        // Null is returned only here. Later paths return a string, which may be empty.
        if (answer.getRawResults().isEmpty()) {
            // Can't generate anything.
            return null;
        }

        // Build and normalize the text so that it's all on one line and stripped of
        // special characters.
        final List<String> sentences = NGramUtils.splitSentences(StringUtils.cleanText(answer.getRawText()));
        final List<String> chunked = new ArrayList<>();

        {
            // Long run-on sentences are broken up into chunks.
            for (final String sentence : sentences) {
                // Sentences of 190 characters or more are split, e.g. length 400 gives 400 / 190 +
                // 1 = 3 chunks of about 133; length 189 gives 1 chunk and is kept whole.
                final int maxSize = 190;
                final int len = sentence.length();
                final int chunks = len / maxSize + 1;
                if (chunks == 1) {
                    chunked.add(sentence);
                    continue;
                }
                final int fragmentSize = len / chunks;
                int min = 0;
                int max = Math.min(fragmentSize, len);
                for (int i = 0; i < chunks; i++) {
                    // Split at the nearest space.
                    int splitIndex = max;
                    // max never passes len - 1: it starts at fragmentSize, which is below len, and
                    // is later capped at len - 1.
                    if (sentence.charAt(max) != ' ') {
                        // Scans from 15 before max upward and takes the first space found, not the
                        // closest one. If the window has no space, the split stays at max,
                        // mid-word.
                        for (int j = max - 15; j < max + 15; j++) {
                            if (j >= 0 && j < len && sentence.charAt(j) == ' ') {
                                splitIndex = j;
                                break;
                            }
                        }
                    }
                    // The last chunk always runs to the end, so no trailing text is lost.
                    if (i == chunks - 1) {
                        splitIndex = len;
                    }
                    chunked.add(sentence.substring(min, splitIndex) + ".");
                    // The next chunk starts past the split character, dropping the space.
                    min = splitIndex + 1;
                    max = Math.min(splitIndex + fragmentSize, len - 1);
                }
            }
        }

        // Next rank them based on a number of heuristics. See keyword ranker.
        final List<String> ranked = KeywordRanker.rankSentences(chunked, question, context, answerIndex);

        // Finally take the filtered sentences and add the top hits to the popup.
        {
            final StringBuilder builder = new StringBuilder();
            // At most two sentences are taken. Sentences skipped as too similar do not count, so
            // the loop keeps walking down the ranking.
            final int iterations = Math.min(2, ranked.size());
            int added = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (added >= iterations) {
                    break;
                }

                final String sentence = ranked.get(i);
                if (!isTooSimilar(sentence)) {
                    this.chosenSentences.add(sentence);
                    if (added != 0) {
                        builder.append(" ");
                    }
                    builder.append(sentence);
                    added++;
                }
            }

            // We've built the final string, so bubble it up.
            return builder.toString();
        }
    }

    /**
     * Return whether the sentence is too similar to previous sentences picked.
     *
     * @param sentence The sentence to consider.
     * @return true if it's too similar.
     */
    private boolean isTooSimilar(final String sentence) {
        for (final String chosen : this.chosenSentences) {
            // Sentences at or above the 0.80 similarity setting are treated as repeats of one
            // already chosen.
            if (StringSimilarity.isSimilar(sentence, chosen, 0.80f)) {
                return true;
            }
        }
        return false;
    }
}
