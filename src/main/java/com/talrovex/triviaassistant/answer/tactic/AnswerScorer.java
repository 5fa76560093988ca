package com.talrovex.triviaassistant.answer.tactic;

import com.talrovex.triviaassistant.answer.message.AnswerMessage;
import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.question.DefaultAnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.search.result.EmptySyntaxResult;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.contexts.SpellChecker;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.scoring.cross.CrossMatchScorer;
import com.talrovex.triviaassistant.solver.answer.tactic.negation.NegationScorer;
import com.talrovex.triviaassistant.solver.answer.tactic.ngram.NGramScorer;
import com.talrovex.triviaassistant.scoring.pairwise.PairwiseSimilarityScorer;
import com.talrovex.triviaassistant.scoring.proportional.ProportionalScorer;
import com.talrovex.triviaassistant.solver.answer.tactic.similarity.SimilarityScorer;
import com.talrovex.triviaassistant.scoring.unbiased.UnbiasedMatchScorer;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Scores the answers of a question by running each tactic over the search results.
 */
public class AnswerScorer {
	/** Logging tag. */
	private static final String tag = LogTags.tagFor(AnswerScorer.class);

	/** Default answer source. */
	private static final AnswerSource dictionary = new EmptySyntaxResult();

	/**
	 * These are the tactics that analyze the question and answers.
	 * Each tactic model receives the parsed question and the scores are summed
	 * for each possibility.
	 *
	 * @param question The incoming question to analyze.
	 * @param answers	Search engine results.
	 * @param source  The answer source.
	 * @return ranked final query result.
	 */
	public static AnswerMessage scoreAnswers(final Question question,
	                                         final List<SearchResult> answers, final AnswerSource source) {

		// With no answers or an empty question, spelling correction is skipped, but scoring still
		// runs on the uncorrected question.
		if (question.sanitizedAnswers.isEmpty() || question.sanitizedQuestion.length() == 0) {
			// Unlikely to be able to help the user here. Let's just do what we can.
		} else {
			CrashLog.log("Text correction for question");

			// Perform spelling correction on the question.

			// The checker's vocabulary is every result's tokens plus the tokens of any
			// engine-corrected query.
			final List<String> tokenPool = new ArrayList<String>();
			for (final SearchResult result : answers) {
				final List<String> tokens = result.getTokens();
				tokenPool.addAll(tokens);

				final String engineCorrection = result.getCorrectedQuery();
				if (engineCorrection != null) {
					final List<String> correctionTokens = NGramUtils.tokenize(engineCorrection);
					tokenPool.addAll(correctionTokens);
				}
			}

			// Perform the correction.
			final SpellChecker checker = new SpellChecker(tokenPool,
					new HashSet<>(Collections.unmodifiableList(question.allWords)));
			// The answer loop below reads answers.get(i) for each answer index, so results must be
			// ordered by answer and cover every answer.
			question.sanitizedQuestion = checker.correct(question.sanitizedQuestion);

			// Check answers for spelling errors as well.
			for (int i = 0; i < question.sanitizedAnswers.size(); i++) {

				// Only correct answers whose search result has a corrected query, and never
				// turn a single word into a common word.
				if (answers.get(i).getCorrectedQuery() != null) {
					final String original = question.sanitizedAnswers.get(i);
					final String corrected = checker.correct(original);
					// A one-word answer is never corrected into a stop word. Multi-word answers
					// always take the correction.
					if (StringUtils.splitWords(original).length == 1 && StopWords.stopWords.contains(corrected)) {
					} else {
						question.sanitizedAnswers.set(i, corrected);
					}
				}
			}

			// Reparse the question.
			question.parseQuestion();

			// Completed spelling correction.
			CrashLog.reset();
		}

		// Create the calculation component for sharing calculations between tactics.
		final AnalysisComponents components = new DefaultAnalysisComponents(question, answers, source);
		final List<Tactic> models = createTactics(question, answers, components);

		// Calculate final scores.
		final Map<Integer, Double> scores = ScoreUtils.zeroScores(question);
		for (final Tactic model : models) {
			CrashLog.log("Calculating score map for " + model.getClass().getSimpleName());
			final Map<Integer, Double> modelScores = model.getScores();
			CrashLog.reset();

			// Update the result score map.
			for (final Map.Entry<Integer, Double> entry : modelScores.entrySet()) {
				final Integer index = entry.getKey();
				// Every key a tactic returns must already be in the zeroed map, or unboxing the
				// missing value throws. A score of 4 with weight 0.5 adds 2.
				final double existingScore = scores.get(index);
				scores.put(index, existingScore + entry.getValue() * model.getWeight());
			}
		}

		// Package the results so it can be displayed to the user.
		// The message reuses the same components, so summaries and highlighting share the tactics'
		// computations.
		return new AnswerMessage(question, answers, scores, components);
	}

	/**
	 * Return the tactics used for scoring the answers.
	 *
	 * @param question The question the answers are for.
	 * @param answers  The answers from search.
	 * @param context  The shared computation components.
	 * @return tactics used for scoring the answers.
	 */
	private static List<Tactic> createTactics(final Question question, final List<SearchResult> answers,
												final AnalysisComponents context) {
		final List<Tactic> models = new ArrayList<>();

		// Summation is order-independent, so this order only affects the order of logs and scoring
		// calls.
		models.add(new ProportionalScorer(question, answers, context));

		models.add(new UnbiasedMatchScorer(question, answers, context));

		models.add(new CrossMatchScorer(question, answers, context));

		models.add(new SimilarityScorer(question, answers, context));

		models.add(new PairwiseSimilarityScorer(question, answers, context));

		models.add(new NegationScorer(question, answers, context));

		models.add(new NGramScorer(question, answers, context));

		// isIgnorable is checked once, right after construction, before any tactic computes
		// scores.
		for (final Iterator<Tactic> iterator = models.iterator(); iterator.hasNext(); ) {
			final Tactic model = iterator.next();
			if (model.isIgnorable()) {
				iterator.remove();
			}
		}
		return models;
	}
}
