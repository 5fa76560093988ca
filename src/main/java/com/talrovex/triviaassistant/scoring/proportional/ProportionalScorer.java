/*
 * Scores each answer by its search result count relative to the sum over all answers. When
 * disabled the score is the plain share; when enabled it is the inverted share divided by profile
 * size minus one, so fewer results score higher.
 */
package com.talrovex.triviaassistant.scoring.proportional;

import com.talrovex.triviaassistant.answer.tactic.BaseTactic;
import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.List;
import java.util.Map;

/**
 * Uses search result count to score answers.
 */
public final class ProportionalScorer extends BaseTactic {
	public ProportionalScorer(Question question, List<SearchResult> answers, AnalysisComponents components) {
		super(question, answers, components);
	}

	@Override
	public final double getWeight() { return isEnabled() ? 2.0 : 1.0; }

	@Override
	public final Map<Integer, Double> getScores() {
		Map<Integer, Double> scores = ScoreUtils.zeroScores(question);

		long resultSum = 0;

		for (int i = 0; i < question.getAnswerCount(); i++)
			resultSum += answers.get(i).getTotalResultCount();

		// A zero sum skips normalization and leaves all scores at 0.
		if (resultSum != 0)
			for (int i = 0; i < question.getAnswerCount(); i++) {
				double resultCount = answers.get(i).getTotalResultCount();
				// Example: counts 100 and 300 with profile size 2 give 300/400/1 = 0.75 and 0.25
				// when enabled, and 0.25 and 0.75 when disabled.
				if(isEnabled()) scores.put(i, (resultSum - resultCount) / resultSum / (AppSettings.getProfileSize() - 1.0));
				else scores.put(i, resultCount / resultSum);
			}

		return scores;
	}
}
