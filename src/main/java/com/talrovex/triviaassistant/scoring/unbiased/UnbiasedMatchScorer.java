/*
 * Scores answers by how often each is mentioned in one shared text, the sanitized text of the
 * final search result. Each answer's count is the occurrences of its sanitized form plus those of
 * every phrase the text processor expands from its tokens. Counts become shares of the grand
 * total, inverted when the tactic is enabled. The total is kept so that getWeight, called after
 * getScores, can scale the weight; when enabled the weight is 0 and the result is ignorable.
 */
package com.talrovex.triviaassistant.scoring.unbiased;

import com.talrovex.triviaassistant.answer.tactic.BaseTactic;
import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.List;
import java.util.Map;

public class UnbiasedMatchScorer extends BaseTactic {
	private static final String LOG_TAG = LogTags.tagFor(UnbiasedMatchScorer.class);

	public UnbiasedMatchScorer(Question question, List<SearchResult> answers, AnalysisComponents components) {
		super(question, answers, components);
	}
	/**
	 * Stays 0 until getScores runs, so an earlier getWeight returns 0. Example: a total of 10
	 * matches while disabled gives min(1, 10/5)*9 = 9, and 3 matches give 0.6*9 = 5.4.
	 */
	private double totalMatches = 0.0;
	@Override
	public final double getWeight() { return Math.min(1.0, totalMatches / 5.0) * (isEnabled() ? 0 : 9); }

	@Override
	public final boolean isIgnorable() { return isEnabled(); }

	@Override
	public final Map<Integer, Double> getScores() {
		Map<Integer, Double> scores = ScoreUtils.zeroScores(question);

		// Reading the last element requires a non-empty answers list.
		String unbiased = answers.get(answers.size() - 1).getSanitizedText();
		int unbiasedCount = 0;

		for (int i = 0; i < question.getAnswerCount(); i++) {
			String answer = question.getSanitizedAnswer(i);

			int count = StringUtils.countOccurrences(unbiased, answer);

			for (Phrase phrase : context.getTextProcessor().expandTokens(question.getAnswerTokens(i))) {
				int tokCount = StringUtils.countOccurrences(unbiased, phrase.text);
				count += tokCount;

				//debug text, built but not logged
				String phraseMessage = StringUtils.indent("Unbiased matches for " + phrase, 7) + tokCount;
			}

			scores.put(i, (double) count);
			unbiasedCount += count;

			//debug text, built but not logged
			String answerMessage = StringUtils.indent("Unbiased matches for " + answer + " is ", 7) + count;
		}

		// A zero total leaves all scores at 0 instead of dividing by zero.
		if (unbiasedCount != 0)
			for (int i = 0; i < question.getAnswerCount(); i++) {
				// Example: counts 2, 6, 2 (total 10) give 0.2, 0.6, 0.2 when disabled; enabled
				// with a profile size of 3 they give (10-2)/10/2 = 0.4, then 0.2 and 0.4.
				if(isEnabled()) scores.put(i, (unbiasedCount - scores.get(i)) / unbiasedCount /
						(AppSettings.getProfileSize() - 1.0));
				else scores.put(i, scores.get(i) / unbiasedCount);
			}

		this.totalMatches = unbiasedCount;

		return scores;
	}
}
