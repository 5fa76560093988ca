package com.talrovex.triviaassistant.scoring.support;

import com.talrovex.triviaassistant.question.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A score-checking utility class.
 */
public final class ScoreUtils {
	/**
	 * Keys run from 0 to answerCount − 1, all 0.0, so get() needs no null check.
	 */
	public static Map<Integer, Double> zeroScores(Question question) {
		Map<Integer, Double> scores = new HashMap<>();
		for (int i = 0; i < question.getAnswerCount(); i++)
			scores.put(i, 0.0);
		return scores;
	}

	/**
	 * Finds the key with the greatest value.
	 *
	 * @param scores The scores whose greatest entry key is sought.
	 * @return The nominee key.
	 */
	public static int argMax(Map<Integer, Double> scores) {
		int arg = 0;
		// An empty map, or values all at or below −1, returns key 0. Ties keep the first key
		// iterated.
		double max = -1.0;
		for (Integer i : scores.keySet())
			if (scores.get(i) > max) {
				max = scores.get(i);
				arg = i.intValue();
			}
		return arg;
	}

	/**
	 * Rank 0 is the highest score. A rank at or past the map size throws.
	 */
	public static int keyAtRank(int rank, Map<Integer, Double> scores) {
		List<Map.Entry<Integer, Double>> entries = new ArrayList<>(scores.entrySet());
		Collections.sort(entries, ValueComparator.INSTANCE);
		return entries.get(rank).getKey();
	}
}
