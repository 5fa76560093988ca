package com.talrovex.triviaassistant.answer.tactic;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;

import java.util.List;

/**
 * Parent of all tactics. Contains the question and results to rank.
 */
@SuppressWarnings("PublicField") public abstract class BaseTactic implements Tactic {

	/** The question to evaluate. */
	protected final Question question;

	/** Search results from the question. */
	protected final List<SearchResult> answers;

	/** Shared analysis components. */
	protected final AnalysisComponents context;

	/**
	 * Initialize the tactic.
	 *
	 * @param question The question to evaluate.
	 * @param answers  Search results from the question.
	 * @param context  Shared contexts for calculation.
	 */
	public BaseTactic(final Question question, final List<SearchResult> answers,
	                  final AnalysisComponents context) {

		this.question = question;
		this.answers = answers;
		this.context = context;
	}

	@Override
	public double getWeight() {
		// AnswerScorer multiplies each of this tactic's scores by the weight before summing;
		// override to scale a tactic.
		return 1.0;
	}

	/**
	 * Default implementation considered to always be included on the host. Override this for
	 * more complex implementations.
	 */
	@Override
	public boolean isIgnorable() {
		// Tactics that return true are removed in createTactics before any scores are computed.
		return false;
	}

	/**
	 * Whether the question is flagged as a "not" question.
	 * @return the question's flag.
	 */
	protected final boolean isEnabled() {
		return this.question.isNotQuestion;
	}

}
