package com.talrovex.triviaassistant.scoring.cross;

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

/**
 * Cross match tactic. Scores each answer by the number of times it (or any of its tokens) is
 * mentioned in the search content of the other answers.
 */
public class CrossMatchScorer extends BaseTactic {
	private static final String LOG_TAG = LogTags.tagFor(CrossMatchScorer.class);
	/**
	 * Holds the match total from the latest getScores call. Weight stays 0 until scoring has run.
	 */
	private double totalMatches = 0.0;

	public CrossMatchScorer(Question question, List<SearchResult> answers,
	                        AnalysisComponents components) {
		super(question, answers, components);
	}

	/**
	 * Saturates at 3 matches: 6 matches give 1.0 × 9 = 9 when enabled, and 1 match gives 1/3 × 9 =
	 * 3.
	 */
	@Override
	public final double getWeight() { return Math.min(1.0, totalMatches / 3.0) * (isEnabled() ? 9 : 7); }

	@Override
	public final Map<Integer, Double> getScores() {
		Map<Integer, Double> scores = ScoreUtils.zeroScores(question);
		//for each answer we are trying to find a score for...
		int totalMatches = 0;
		for (int i = 0; i < question.getAnswerCount(); i++) {
			String originalAnswer = question.getSanitizedAnswer(i);
			Phrase possibleAnswerTokens = question.getAnswerTokens(i);
			List<Phrase> mergedTokens = context.getTextProcessor().expandTokens(possibleAnswerTokens);
			int total = 0;

			//look for matches to this answer in each and every other answers' search results
			for (int j = 0; j < question.getAnswerCount(); j++) {
				if (i == j) continue;
				String content = answers.get(j).getSanitizedText();
				int count = StringUtils.countOccurrences(content, originalAnswer);

				//look for matches to any word in the answer within each and every other answers'
				//search results
				for (Phrase tok : mergedTokens) {
					int tokCount = StringUtils.countOccurrences(content, tok.text);

					// Token hits add to whole-answer hits, so one mention of the answer can be
					// counted more than once.
					count += tokCount;

					//debug text, built but not logged
					String tokenMessage = StringUtils.indent("Similar cross matches in " + j + " for " +
							StringUtils.bracket(tok.toString()), 7) + tokCount;
				}

				totalMatches += count;
				total += count;
			}

			scores.put(i, (double) total);
			//debug text, built but not logged
			String answerMessage = StringUtils.indent("Cross matches for " + originalAnswer, 7) + total;
		}

		// Zero matches leave every score at 0.0 and skip the division. Enabled inverts the share:
		// counts 6, 3, 1 with profile size 3 give 0.2, 0.35, 0.45.
		if (totalMatches != 0)
			for (int i = 0; i < question.getAnswerCount(); i++) {
				if(isEnabled()) scores.put(i, (totalMatches - scores.get(i)) / totalMatches /
						(AppSettings.getProfileSize() - 1.0));
				else scores.put(i, scores.get(i) / totalMatches);
			}

		// The local total shadows this field, so the field changes only here.
		this.totalMatches = totalMatches;

		return scores;
	}
}
