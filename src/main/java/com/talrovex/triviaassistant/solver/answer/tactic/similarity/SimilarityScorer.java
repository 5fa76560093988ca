package com.talrovex.triviaassistant.solver.answer.tactic.similarity;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.Scorer;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.question.TextProcessor;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.answer.tactic.BaseTactic;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.List;
import java.util.Map;

/**
 * Metric - Similar word occurrences
 * This metric generates a vector of similar words to each answer, and the query. Then, it sees how many times those
 * words appear in each result given from the search engine.
 */
public class SimilarityScorer extends BaseTactic {
	private static final String LOG_TAG = LogTags.tagFor(SimilarityScorer.class);
	
	public SimilarityScorer(Question question, List<SearchResult> answers, AnalysisComponents queryContext) {
		super(question, answers, queryContext);
	}

	@Override
	public final double getWeight() {
		// The weight is 9.0 whether or not the tactic is enabled.
		isEnabled();
		return 9.0;
	}

	@Override
	public final Map<Integer, Double> getScores() {
		Map<Integer, Double> scoreMap = ScoreUtils.zeroScores(question);

		// TODO: Find a way to est. % gain, then have rules about how to add/subtract points
		// Figure out why the similar and specific scores are similar. Reduce specific score.
		// How can we rank "similar words" if it is firing a lot of false positives?
		final double kSeqWeight = 0.4;
		// Context tokens are the same for every answer. Only the result text differs, so they
		// still separate the answers.
		List<Phrase> contextTokens = context.getKeywordStats().getTokens();
		TextProcessor textProcessor = context.getTextProcessor();
		Scorer scorer = context.getScorer();
		
		double sum = 0.0;
		for (int i = 0; i < question.getAnswerCount(); ++i) {
			// Boost our score for any synonym that exactly matches this answer
			List<Phrase> similarTokens = textProcessor.getSynonyms(question.getAnswerTokens(i));
			// Measure the number of times this answer's content (not synonyms) appear in the text
			String documentText = answers.get(i).getSanitizedText();
			String sanitizedAnswer = question.getSanitizedAnswer(i);
			// Kept as a double because the weighted context score added later is fractional.
			double matches = StringUtils.countOccurrences(documentText, sanitizedAnswer);
			// Measure the number of times similar words + self are in the text
			for (Phrase token : similarTokens) {
				String similarWord = token.text;
				int wordMatches = StringUtils.countOccurrences(documentText, similarWord);
				matches += wordMatches;
			}
			
			// Measure appearances of context words (weighted by their syntax score)
			double contextScoreWeight = 0.0;
			for (Phrase token : contextTokens) {
				int occurances = StringUtils.countOccurrences(documentText, token.text);
				// Adding 1.0 makes each occurrence count at least once even with a zero syntax
				// score. Example: 3 occurrences with score 0.5 give 3 * 1.5 = 4.5, and 1.8 after
				// the 0.4 factor.
				double contextWordScore = 1.0 + scorer.scoreOf(textProcessor, token);
				contextScoreWeight += occurances * contextWordScore;
			}
			// Apply sequestion
			contextScoreWeight *= kSeqWeight;
			
			matches += contextScoreWeight;
			
			scoreMap.put(i, matches);
			sum += matches;
		}
		
		// A zero sum means every total was zero, so all scores stay at zero.
		if (sum != 0) {
			for (int i = 0; i < question.getAnswerCount(); ++i) {
				// When enabled, the scores are inverted as in NegationScorer, so the answer with
				// most matches gets the least. Otherwise they become shares of the sum: 6, 3, 1
				// give 0.6, 0.3, 0.1.
				if (this.isEnabled()) {// pseudo-negation weighting
					double poseNegScore = (double)(sum - scoreMap.get(i));
					poseNegScore /= sum;
					poseNegScore /= (double)(AppSettings.getProfileSize() - 1);
					scoreMap.put(i, poseNegScore);
				} else	
					scoreMap.put(i, scoreMap.get(i)/sum);	
			}
		}
		
		return scoreMap;
	}
}
