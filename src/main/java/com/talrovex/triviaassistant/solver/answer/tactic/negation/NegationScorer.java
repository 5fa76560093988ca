package com.talrovex.triviaassistant.solver.answer.tactic.negation;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.scoring.support.Tuple;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.answer.tactic.BaseTactic;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Metric - Negation word co-occurrence
 * Each answer is scored as the number of times the "negatives" of the question co-occur with the answer in the same
 * search result. The highest scoring one is to be rejected, the rest are given extra points.
 */
public class NegationScorer extends BaseTactic {
	private static final String LOG_TAG = LogTags.tagFor(NegationScorer.class);
	
	public NegationScorer(Question question, List<SearchResult> answers, AnalysisComponents queryContext) {
		super(question, answers, queryContext);
	}

	/**
	 * Weight and ignorability both follow isEnabled: a disabled tactic weighs 0 and is ignorable.
	 */
	@Override
	public final double getWeight() {
		boolean enabled = isEnabled();
		return enabled ? 3.0 : 0.0;
	}
	@Override
	public final boolean isIgnorable() {
		return !isEnabled();
	}

	@Override
	public final Map<Integer, Double> getScores() {
		// Every answer starts at zero and stays there when the question has no negation or no
		// negated word appears in any result.
		Map<Integer, Double> scoreMap = ScoreUtils.zeroScores(question);
		
		// If the question contains a negation, collect the words that follow it, skipping stopwords
		String sanitizedQuestion = question.sanitizedQuestion;
		List<String> negatives = null;
		Tuple<String, Integer> negative = StringUtils.findNegation(sanitizedQuestion);
		
		if (negative != null) {
			int negStartLocation = negative.second;
			
			// First word after "negation"
			int searchStart = (negative.first.length() + negStartLocation) - 1;
			String negSubstring = sanitizedQuestion.substring(searchStart, sanitizedQuestion.length());
			
			String[] negWords = StringUtils.splitWords(negSubstring);
			negatives = new ArrayList<String>();
			for (String word : negWords) {
				// Only non-stopwords are kept. If none are left, the list is empty and every count
				// below is zero.
				if (!StopWords.stopWords.contains(word)) {
					negatives.add(word);
				}
			}
		} else
			negatives = new ArrayList<String>();
		

		double sum = 0.0;
		for (int i = 0; i < question.getAnswerCount(); ++i) {
			// If we have a negative context, this is where we assign the negative count
			String documentText = answers.get(i).getSanitizedText();
			
			// Note this negation detection is brittle.
			int negMatches = countMatches(documentText, negatives);
			sum += negMatches;
			scoreMap.put(i, (double)negMatches);
		}
		
		// A zero sum means every count was zero, so the scores stay at zero instead of being
		// divided by it.
		if (sum != 0) {
			for (int i = 0; i < question.getAnswerCount(); ++i) {
				// Invert the scores so that answers co-occurring with the negated words score lowest
				double negScore = (double)(sum - scoreMap.get(i));
				negScore /= sum;
				negScore /= (double)(AppSettings.getProfileSize() - 1);
				scoreMap.put(i, negScore);
				
			}
		}
		return scoreMap;
	}

	
	/**
	 * Each token is trimmed and counted on its own, so a word listed twice adds its occurrences
	 * twice. An empty list gives 0.
	 */
	private static int countMatches(String documentText, List<String> tokens) {
		int accumulator = 0;
		for (String token : tokens) {
			accumulator += StringUtils.countOccurrences(documentText, token.trim());
		}
		return accumulator;
	}

}
