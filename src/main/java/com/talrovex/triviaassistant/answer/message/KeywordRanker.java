package com.talrovex.triviaassistant.answer.message;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.KeywordStats;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.Scorer;
import com.talrovex.triviaassistant.question.TextProcessor;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subjectively rank sentences by relevance to a given query.
 */
@SuppressWarnings("DuplicateStringLiteralInspection") public class KeywordRanker {
	/** Logging Tag. */
	private static final String tag = LogTags.tagFor(KeywordRanker.class);

	/** Common linking words. */
	private static final Set<String> commonWords;

	static {
		commonWords = new HashSet<>();
		commonWords.add("is");
		commonWords.add("are");
	}

	/** These are counted a bit differently so get the highest score. */
	private static final Set<String> importantWords;

	static {
		importantWords = new HashSet<>();
		importantWords.add("first");
		importantWords.add("last");
		importantWords.add("recent");
		importantWords.add("most recent");
	}

	/**
	 * Return a heuristically ranked list of sentences.
	 *
	 * @param sentences List of sentences from raw text.
	 * @param question  Parsed question definition.
	 * @param context   Context for caching intermediate computations.
	 * @param answerIndex Index of the answer the sentences belong to.
	 * @return Heuristically ranked sentences.
	 */
	static List<String> rankSentences(final List<String> sentences, final Question question,
	                                  final AnalysisComponents context, final int answerIndex) {
		// The normalized list stays aligned by position with the raw sentences; rankByScore pairs
		// them by index.
		final List<String> normalized = new ArrayList<>();
		for (final String sentence : sentences) {
			final String normalizedSentence = StringUtils.normalizeText(sentence);
			normalized.add(normalizedSentence);
		}

		return rankByScore(sentences, normalized, question, context, answerIndex);
	}

	/**
	 * Rank sentences using the score map.
	 *
	 * @param sentences Raw input sentences.
	 * @param normalized Normalized form of each sentence, by position.
	 * @param question  The question.
	 * @param context   Shared contexts.
	 * @param answerIndex Index of the answer the sentences belong to.
	 * @return sentences ranked
	 */
	private static List<String> rankByScore(final List<String> sentences,
												final List<String> normalized,
												final Question question,
												final AnalysisComponents context,
												final int answerIndex) {
		// Scores are keyed by raw sentence text, which the comparator uses to look them up.
		final Map<String, Double> scores = new HashMap<>();
		// Sorting a copy leaves the caller's list in its original order.
		final List<String> result = new ArrayList<>(sentences);
		final KeywordStats stats = context.getKeywordStats();
		final TextProcessor processor = context.getTextProcessor();
		final Scorer scorer = context.getScorer();
		final List<String> originalQuestionTerms = Collections.unmodifiableList(question.questionWords);
		final List<Phrase> questionTerms = collectWeightedKeywords(originalQuestionTerms, context);

		final List<Phrase> answerTerms;
		final List<Phrase> answerTermsExpanded;
		// The profile-size index marks a result that belongs to no answer. Its answer term lists
		// stay empty, so steps 5 and 6 add nothing and both product bonuses are zero.
		if (answerIndex != AppSettings.getProfileSize()) {
			final List<String> answerWords = question.getAnswerWords(answerIndex);
			answerTerms = NGramUtils.buildAllNgrams(answerWords);
			answerTermsExpanded = context.getTextProcessor().expandTokens(question.getAnswerTokens(answerIndex));
		} else {
			answerTerms = new ArrayList<>();
			answerTermsExpanded = new ArrayList<>();
		}

		// The final score is the step sums plus exp(2 * scorer score) * 35 plus two products.
		// Question total 100 with answer total 200 adds 100 * 200 / 8 = 2500, so a sentence must
		// match both the question and the answer to get the large boost.
		for (int i = 0, n = result.size(); i < n; i++) {
			double score = 0;
			final String sentence = result.get(i);
			final String normalizedSentence = normalized.get(i);
			final Phrase sentencePhrase = new Phrase.PhraseBuilder().parse(normalizedSentence).build();

			// 1. Sparse keywords (is, are)
			for (final String word : commonWords) {
				// Each linking word counts at most 3 times, so it adds at most 180.
				final int wordCount = Math.min(StringUtils.countOccurrences(normalizedSentence, word), 3);
				final int wordScore = wordCount * 60;
				score += wordScore;
			}

			// 2. Important keywords (first, last, recent)
			for (final String important : importantWords) {
				// Capped at 2 hits, so each important word adds at most 160.
				final int count = StringUtils.countOccurrences(normalizedSentence, important);
				final int adjusted = Math.min(count, 2);
				final int importantWordScore = adjusted * 80;
				score += importantWordScore;
			}

			// 3. Good keyword (important / associated words)
			for (final Phrase phrase : stats.getTokens()) {
				// Capped at 3 hits, so each keyword token adds at most 120.
				final int count = StringUtils.countOccurrences(normalizedSentence, phrase.text);
				final int adjusted = Math.min(count, 3);
				final int goodWordScore = adjusted * 40;
				score += goodWordScore;
			}

			// 4. From original question
			double questionScoreTotal = 0.0;
			for (final Phrase term : questionTerms) {
				if (term.isStopword()) {
					continue;
				}

				// Hits are capped at 5 and then scaled by the term weight squared, e.g. 3 hits of
				// a weight-2 term give 3 * 2 * 2 * 10 = 120.
				double questionScore = StringUtils.countOccurrences(normalizedSentence, term.text);
				questionScore = Math.min(questionScore, 5);
				questionScore *= term.count;
				questionScore *= term.count;
				questionScore *= 10;
				score += questionScore;
				questionScoreTotal += questionScore;
			}

			// 5. Exact keywords from the answer.
			double answerScoreTotal = 0.0;
			for (final Phrase term : answerTerms) {
				if (term.isStopword()) {
					continue;
				}

				// Only presence counts here; any number of hits counts as one, so a weight-1 term
				// adds 200.
				final double answerScore = term.count * Math.min(StringUtils.countOccurrences(normalizedSentence, term.text), 1) * 200;
				score += answerScore;
				answerScoreTotal += answerScore;
			}

			// 6. Expanded keywords from the answer.
			double answerExpandedScoreTotal = 0.0;
			for (final Phrase term : answerTermsExpanded) {
				if (term.isStopword()) {
					continue;
				}

				final double answerScore = term.count * Math.min(StringUtils.countOccurrences(normalizedSentence, term.text), 1) * 200;
				score += answerScore;
				answerExpandedScoreTotal += answerScore;
			}

			// 7. Word to use scorer.
			final double unusualScore = Math.exp(2 * scorer.scoreOf(processor, sentencePhrase)) * 35.0;

			// Accumulate for sorting.
			scores.put(sentence, unusualScore + score + (answerScoreTotal * questionScoreTotal) / 8.0
					+ (questionScoreTotal * answerExpandedScoreTotal) / 10.0);
		}

		// Sort by descending score.
		//noinspection CallToSuspiciousStringMethod,FloatingPointEquality
		Collections.sort(result, (s1, s2) -> {
			// Sorts in descending order. Ties return 0, and Collections.sort is stable, so
			// equal-scored sentences keep their input order.
			if (scores.get(s1) > scores.get(s2)) {
				return -1;
			} else if (scores.get(s1) < scores.get(s2)) {
				return 1;
			}
			return 0;
		});
		return result;
	}

	/**
	 * Extract the ngrams from the question as well as their expanded token counterparts.
	 *
	 * @param questionTerms       Raw question terms.
	 * @param context             Shared contexts.
	 * @return  Words and expanded words.
	 */
	private static List<Phrase> collectWeightedKeywords(final List<String> questionTerms, final AnalysisComponents context) {
		// Each n-gram is followed by its expansions. Repeats are kept and each one scores
		// separately in step 4.
		final List<Phrase> questionTermsTokenized = new ArrayList<>();
		for (final Phrase term : NGramUtils.buildAllNgrams(questionTerms)) {
			questionTermsTokenized.add(term);
			final List<Phrase> tokens = context.getTextProcessor().expandTokens(term);
			questionTermsTokenized.addAll(tokens);
		}
		return questionTermsTokenized;
	}
}
