package com.talrovex.triviaassistant.answer.message;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The AnswerMessage is responsible for turning the raw search results
 * into a final message that will be displayed to the user.
 */
public final class AnswerMessage {
	/** Log tag. */
	private static final String tag = LogTags.tagFor(KeywordRanker.class);

	/** The final score map for display. */
	private final Map<Integer, Double> scores;

	/** Original raw search results. */
	private final List<SearchResult> answers;

	/** Original question. */
	private final Question question;

	/** Holds the shared data from previous tactics to minimize process time. */
	@SuppressWarnings("PublicField")
	public final AnalysisComponents context;

	/** Index of answer we think is correct best (argMax of final scores). */
	private final int bestIndex;

	/** Answers labels to be used in front of the answers. */
	private static final List<String> prefixes;

	static {
		// Labels are looked up by answer index, so index 0 gets "A - " and only indices 0 to 4
		// have a label; a sixth answer would make prefixes.get throw.
		prefixes = new ArrayList<String>() {
			{
				add("A - ");
				add("B - ");
				add("C - ");
				add("D - ");
				add("E - ");
			}
		};
	}

	/**
	 * Construct an AnswerMessage to return to the app.
	 *
	 * @param question The original question.
	 * @param answers  The raw query result.
	 * @param scores   Mapping of answer index -> score.
	 * @param context  The contexts from scoring.
	 */
	public AnswerMessage(final Question question, final List<SearchResult> answers,
	                     final Map<Integer, Double> scores, final AnalysisComponents context) {
		this.scores = scores;
		this.answers = answers;
		this.question = question;
		this.context = context;
		// The score map is kept as passed, not copied, and the best index is fixed here, so later
		// changes to the map show up in percentages but not in bestIndex.
		this.bestIndex = ScoreUtils.argMax(scores);
	}

	/**
	 * Convert score to percentage of total.
	 *
	 * @param answerIndex 	Index of answer percentage to compute.
	 * @return score for answer.
	 */
	private double percentageOf(final int answerIndex) {
		// Sum all scores.
		final Map<Integer, Double> scores = this.scores;
		// Every answer index asked for must be a key in the map, or unboxing the missing value
		// throws.
		double sum = 0.0;
		for (final Integer index : scores.keySet()) {
			sum += scores.get(index);
		}

		// The share is truncated to a whole percent before widening, e.g. scores 3 and 1 give 3 /
		// 4 * 100 = 75 and display as "75.0". If all scores are zero, 0 / 0 is NaN and the cast
		// yields 0.
		final int percent = (int) (scores.get(answerIndex) / sum * 100.0);
		return percent;
	}

	/**
	 * Generate the message that will be displayed to the user.
	 *
	 * @return User message
	 */
	public final String buildDisplayMessage() {
		final List<String> highlightWords = highlightWords();
		final StringBuilder builder = new StringBuilder();
		{
			// Start with a summary of the answers.
			final int answerCount = this.question.getAnswerCount();
			// Answers are listed best first, but the label, text and percentage use the original
			// index so the letter still matches the question's option.
			for (int i = 0; i < answerCount; i++) {
				final int answerIndex = ScoreUtils.keyAtRank(i, scores);
				final String answer = this.question.getOriginalAnswer(answerIndex);
				final String prefix = prefixes.get(answerIndex);
				final double score = percentageOf(answerIndex);
				builder.append(prefix).append(answer).append(" ").append(score).append("%\n");
			}
		}

		// One summarizer serves every section below, so its memory of chosen sentences keeps
		// near-duplicates out across the non-answer summary and all answer sections.
		if (!AppSettings.isSimplePopup()) {
			// Helper to summarize some text search results.
			final SentenceSummarizer summarizer = new SentenceSummarizer();

			// This builder will create the second half of the response
			// showing text summaries.
			final StringBuilder summaryBuilder = new StringBuilder();

			// Summarize the result at the profile index first.
			final int infoIndex = AppSettings.getProfileSize();
			// The results list must hold an entry at index getProfileSize(). The summarizer and
			// ranker treat that index as belonging to no answer, so no answer terms score there.
			final String nonAnswerSummary = summarizer.summarize(this.answers.get(infoIndex),
					this.question, this.context, infoIndex);
			// Null means the result had no raw results, and the section is left out.
			if (nonAnswerSummary != null) {
				summaryBuilder.append(NGramUtils.capitalizeTerms(nonAnswerSummary, highlightWords));
				summaryBuilder.append("\n\n");
			}

			// Next add a section for each answer.
			final int numberOfAnswers = Math.min(3, this.question.getAnswerCount());
			for (int answerRank = 0; answerRank < numberOfAnswers; answerRank++) {
				final int answerIndex = ScoreUtils.keyAtRank(answerRank, this.scores);
				final String answerSummary = summarizer.summarize(this.answers.get(answerIndex),
						this.question, this.context, answerIndex);

				if (answerSummary != null) {
					summaryBuilder.append(prefixes.get(answerIndex));
					summaryBuilder.append(NGramUtils.capitalizeTerms(answerSummary, highlightWords));
					// The blank line goes after every section except the one for the last rank.
					if (answerRank != numberOfAnswers - 1) {
						summaryBuilder.append("\n\n");
					}
				}
			}

			// Attach to the original message.
			builder.append("\n").append(summaryBuilder);
		}

		// Return the finished result.
		return StringUtils.collapseSpaces(builder.toString());
	}

	/**
	 * Build a list of words related to the query to be highlighted in the UI.
	 *
	 * @return List of string words.
	 */
	private List<String> highlightWords() {
		final List<String> questionWords = Collections.unmodifiableList(this.question.allWords);
		final List<String> highlightWords = new ArrayList<>(questionWords);
		highlightWords.addAll(Collections.unmodifiableList(this.question.originalAnswers));
		highlightWords.addAll(this.context.getTextProcessor().getStopWords());
		highlightWords.addAll(this.context.getKeywordStats().getKeywords());

		// Consider all ngrams possible from the original words.
		for (final Phrase nGram : NGramUtils.buildAllNgrams(questionWords)) {
			// Question n-grams are added by text so multi-word phrases can be highlighted too.
			highlightWords.add(nGram.text);
		}

		// Reduce noise.
		final Iterator<String> iterator = highlightWords.iterator();
		// Removal goes through the iterator because removing from the list inside a for-each would
		// throw ConcurrentModificationException. Any flagged entry is dropped, whatever list it
		// came from.
		while (iterator.hasNext()) {
			final String word = iterator.next();
			if (NGramUtils.isStopWord(word)) {
				iterator.remove();
			}
		}

		return highlightWords;
	}

	@Override
	public final String toString() {
		// Only the score map is shown, not the question or the message.
		return this.scores.toString();
	}

}
