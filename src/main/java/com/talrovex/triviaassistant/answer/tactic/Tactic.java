package com.talrovex.triviaassistant.answer.tactic;

import java.util.Map;

/**
 * Single strategy for comparing answers to the original question.
 */
public interface Tactic {
	/**
	 * Return the map of resultCount hits for each answer.
	 *
	 * @return Score map.
	 */
	Map<Integer, Double> getScores();

	/**
	 * Weight applied to this tactic's scores.
	 */
	double getWeight();

	/**
	 * Return whether this tactic should be removed from the host. e.g. if a
	 * particular condition fails.
	 */
	boolean isIgnorable();
}
