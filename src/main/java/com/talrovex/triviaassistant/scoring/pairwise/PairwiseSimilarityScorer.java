/*
 * Rates how much each answer's search text resembles the other answers' search texts. For every
 * pair of answers it takes CosineSimilarity.angleBetween of their token lists, squares it and
 * caches it per unordered pair. It then adds the value to each answer's running total and to an
 * overall sum. The totals are divided by that sum, or turned into an inverted share when the
 * tactic is disabled; in that case the weight is 0 and the result is ignorable.
 */
package com.talrovex.triviaassistant.scoring.pairwise;

import com.talrovex.triviaassistant.answer.tactic.BaseTactic;
import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.similarity.CosineSimilarity;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PairwiseSimilarityScorer extends BaseTactic {
	private static final String LOG_TAG = LogTags.tagFor(PairwiseSimilarityScorer.class);

	public PairwiseSimilarityScorer(Question question, List<SearchResult> answers, AnalysisComponents components) {
		super(question, answers, components);
	}

	@Override
	public final double getWeight() { return isEnabled() ? 16 : 0; }

	@Override
	public final boolean isIgnorable() { return !isEnabled(); }

	@Override
	public final Map<Integer, Double> getScores() {
		Map<Integer, Double> hashes = new HashMap<>();
		Map<Integer, Double> scores = ScoreUtils.zeroScores(question);
		double sum = 0.0;

		for (int axis = 0; axis < question.getAnswerCount(); axis++) {
			List<String> answerTokens = answers.get(axis).getTokens();
			String ans1 = question.getSanitizedAnswer(axis);

			//accumulate similarity scores, against answer at axis
			double total = 0.0;
			for (int i = 0; i < question.getAnswerCount(); i++) {
				if (axis == i) continue;

				List<String> otherTokens = answers.get(i).getTokens();
				String ans2 = question.getSanitizedAnswer(i);

				//determine similarity/get from cache
				int hash = Math.min(axis, i) * question.getAnswerCount() + Math.max(axis, i);
				// The key names the unordered pair: with 3 answers, (0, 2) and (2, 0) both give
				// 0*3+2 = 2, so the second visit reuses the cached value. Since max is below the
				// answer count, distinct pairs never share a key.
				double similarity;
				if (hashes.containsKey(hash)) similarity = hashes.get(hash);
				else {
					// The squared value is what gets cached, so a reused pair is not squared a
					// second time.
					similarity = CosineSimilarity.angleBetween(answerTokens, otherTokens);

					similarity *= similarity; //squared before caching
					hashes.put(hash, similarity);
				}

				//debug text, built but not logged
				String message = StringUtils.indent("This answer: [" + ans1 + "] other: [" +
						ans2 + "]", 11) + StringUtils.formatOneDecimal(similarity);

				// Each pair is visited from both sides, so sum ends up equal to the sum of all
				// answers' totals.
				sum += similarity;
				total += similarity;
			}
			scores.put(axis, total);
		}

		//calculate scores, propagate answer scores
		if (sum != 0.0)
			for (int i = 0; i < question.getAnswerCount(); i++) {
				// A zero sum leaves every score at 0 rather than dividing 0 by 0. Example: totals
				// 0.5, 0.3, 0.2 stay 0.5, 0.3, 0.2 when enabled; when disabled with a profile size
				// of 3 they give (1-0.5)/1/2 = 0.25, then 0.35 and 0.4.
				if(isEnabled()) scores.put(i, scores.get(i) / sum);
				else scores.put(i, (sum - scores.get(i)) / sum / (AppSettings.getProfileSize() - 1.0));
			}

		return scores;
	}
}
