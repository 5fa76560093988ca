package com.talrovex.triviaassistant.solver.answer.tactic.ngram;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.KeywordStats;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.Scorer;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.question.TextProcessor;
import com.talrovex.triviaassistant.search.phrase.Phrase;
import com.talrovex.triviaassistant.scoring.support.ScoreUtils;
import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.answer.tactic.BaseTactic;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Metric - N-gram scorer
 * This is one of the more complex metrics. It rewards answers whose n-grams appear in close proximity to the
 * n-grams of the question in the search results.
 */
public class NGramScorer extends BaseTactic {
	private static final String LOG_TAG = LogTags.tagFor(NGramScorer.class);

	public NGramScorer(Question question, List<SearchResult> answers, AnalysisComponents queryContext) {
		super(question, answers, queryContext);
	}

	@Override
	public final double getWeight() {
		boolean enabled = isEnabled();
		// The weight is higher when the tactic is disabled: 15.0 against 11.0.
		return enabled ? 11.0 : 15.0;
	}

	@Override
	public final Map<Integer, Double> getScores() {
		final Map<Integer, Double> scoreMap = ScoreUtils.zeroScores(question);
		final KeywordStats keywordStats = context.getKeywordStats();
		final List<Phrase> contextTokens = keywordStats.getTokens();
		final TextProcessor processor = context.getTextProcessor();
		final Set<String> stopWords = processor.getStopWords();
		final Scorer scorer = context.getScorer();

		// Find all content words
		final Set<String> questionKeyWords = collectWords(question, contextTokens, stopWords);
		// Flatten the tokens of all search results into one list
		final List<String> answers = flattenTokens(this.answers);
		double cumulative = 0.0;
		// Index the positions of the key words in the search results
		Map<String, Set<Integer>> stopWordIndexes = indexPositions(answers, questionKeyWords);

		// Get a list of n-grams in this question
		List<Phrase> questionNgrams = NGramUtils.collectContexts(processor, question);
		// Must follow indexing, because multi-word phrases only get positions where their prefix
		// and last word already have adjacent ones.
		propagatePositions(stopWordIndexes, questionNgrams);
		// Add the keyword n-grams
		questionNgrams.addAll(contextTokens);
		propagatePositions(stopWordIndexes, contextTokens);

		for (int i = 0; i < question.getAnswerCount(); ++i) {
			String answer = question.getSanitizedAnswer(i);
			// Collect n-grams for this answer {Hebrew} {Supreme Court} {Super} etc
			List<Phrase> ngrams = collectAnswerNgrams(this.question, i, processor);
			// Propagate marked key-words into this NGram's position table (positions of itself)
			double points = question.getAnswerWords(i).size();
			propagatePositions(stopWordIndexes, ngrams);
			// Pre-compute answer phrase in form of an object
			Phrase answerPhrase = new Phrase.PhraseBuilder().parse(answer).build();

			// For each n-gram of this answer
			for (Phrase ngram : ngrams) {
				final String token = ngram.text;
				// For multi-word answers, skip n-grams that are stopwords
				if (points > 1.0 && StopWords.stopWords.contains(token))
					continue;
				// Skip unindexed ngrams
				Set<Integer> positions = stopWordIndexes.get(token);
				if (positions == null)
					continue;

				for (Phrase qngram : questionNgrams) {
					String qtoken = qngram.text;
					// Never match token with itself
					if (qtoken.equals(token))
						continue;
					// Check ngram validity (contains info in stopword index)
					Set<Integer> qpositions = stopWordIndexes.get(qtoken);
					if (qpositions == null)
						continue;
					// Skip relevant n-grams of at most two words
					if (qngram.isRelevant() && qngram.count <= 2) {
						continue;
					}
					// Also skip ngrams with answer overlap
					if (NGramUtils.overlapsSignificantly(answerPhrase, qngram) ||
							NGramUtils.overlapsSignificantly(ngram, qngram))
							continue;
					// Also ignore similar terms (an answer shouldn't boost itself)
					if (processor.matches(token, qtoken)) {
						continue;
					}

					// Evaluate proximity group scores
					double proximity = computeProximity(positions, qpositions,
									(int) (double) ngram.count, (int) (double) qngram.count);
		
					// Forward points to ngram words with contextual relevance
					double partialPoints = (1.0 + ngram.count) / points;
					double multiplier = qngram.count;
					if (contextTokens.contains(qngram)) {
						double keywordWeight = keywordStats.weightOf(qngram);
						// Example: keyword weight 10 gives 10^1.1 ≈ 12.59, times 0.02 ≈ 0.25.
						// Weights below about 35 shrink the proximity.
						proximity *= Math.pow(keywordWeight, 1.1) * 0.02; // Pow is a hack to emphasize diffs
					}
					// Squaring and adding 0.9 keeps the factor at 0.9 or more, so a zero syntax
					// score still counts.
					double syntaxScore = Math.pow(scorer.scoreOf(processor, qngram), 2.0) + .9;
					partialPoints = syntaxScore * proximity * partialPoints * multiplier;

					scoreMap.put(i, scoreMap.get(i) + partialPoints);
					cumulative += partialPoints;
				}
			}
		}
		// Coming out of this one we need the relative distribution in our weighting coefficients ready
		if (cumulative != 0.0) {
			for (int i = 0; i < question.getAnswerCount(); ++i) {
				if (this.isEnabled()) {// pseudo-negation weighting
					double poseNegScore = (double)(cumulative - scoreMap.get(i));
					poseNegScore /= cumulative;
					poseNegScore /= (double)(AppSettings.getProfileSize() - 1);
					scoreMap.put(i, poseNegScore);
				} else
					scoreMap.put(i, scoreMap.get(i)/cumulative);
			}
		}
		return scoreMap;
	}

	/**
	 * Creates hashset of question words and subset of answer words that would make excellent indexing material
	 * @param question The question being asked, used for question words and answer words
	 * @param contextTokens Extracted NGrams as dictated by the KW scanner
	 * @param stopWords List of stopwords used for the text
	 * @return Returns a hash set with the stopwords and the content words from the question and its answers
	 */
	private static Set<String> collectWords(Question question, List<Phrase> contextTokens, Set<String> stopWords) {
		// Collect stopwords into look-up set
		Set<String> questionKeyWords = new HashSet<String>(stopWords);
		// Collect question and answer words
		questionKeyWords.addAll(Collections.unmodifiableList(question.questionWords));
		for (int i = 0; i < question.getAnswerCount(); ++i)
			questionKeyWords.addAll(question.getAnswerWords(i));
		// Collect context words
		for (Phrase ngram : contextTokens)
			questionKeyWords.addAll(Collections.unmodifiableList(ngram.words));
		return questionKeyWords;
	}

	/**
	 * Injects all search result tokens from the search engine into the array, flattening the strings for our
	 *  frequency calculation pass
	 * @return A new vector with all the strings in all the search results in a single vector object
	 */
	private static List<String> flattenTokens(List<SearchResult> answers) {
		// Results are concatenated in order, so positions in a later result come after those of
		// earlier ones.
		List<String> allSearchTokens = new ArrayList<String>();
		for (SearchResult searchResult : answers) {
			allSearchTokens.addAll(searchResult.getTokens());
		}
		return allSearchTokens;
	}


	/**
	 * Sums the inverse cubic distances between every pair of positions of two n-grams, with each position shifted
	 * by a frame of offsets derived from the n-gram lengths.
	 * @param termPositions Positions of the answer n-gram
	 * @param qPositions Positions of the question n-gram
	 * @param numTermNgrams Length of the answer n-gram
	 * @param numQuestionNgrams Length of the question n-gram
	 * @return The proximity score
	 */
	private static double computeProximity(Set<Integer> termPositions,
										   Set<Integer> qPositions, int numTermNgrams, int numQuestionNgrams) {
		// Each position pair is compared under 5 × 5 frame offsets. For one-word n-grams a frame
		// is {0, -1, 0, 1, 0}, so offset 0 is counted three times on each side. Shifted positions
		// that coincide add 0, which avoids dividing by zero. Distance 1 adds 1, and distance 2
		// adds 0.125.
		double pBonus = 0.0;
		for (int tPosition : termPositions) {
			for (int qPosition : qPositions) {
				// Frame relative position evaluation
				int tFrame[] = { -numTermNgrams+1, -numTermNgrams, 0, numTermNgrams, numTermNgrams-1 };
				int qFrame[] = { -numQuestionNgrams+1, -numQuestionNgrams, 0, numQuestionNgrams, numQuestionNgrams-1 };

				for (int t = 0; t < tFrame.length; ++t) {
					int tOffset = tFrame[t];
					for (int q = 0; q < qFrame.length; ++q) {
						int qOffset = qFrame[q];
						// Inverse cubic decay
						double regionSum = 0.0;
						int sP1 = tPosition + tOffset;
						int sP2 = qPosition + qOffset;

						if (sP1 == sP2) {
							regionSum = 0.0;
						} else {
							double agressiveDecay = Math.abs(sP1 - sP2);
							double quadDecay = (agressiveDecay*agressiveDecay);
							double numerator = 1 / (agressiveDecay * quadDecay);
							regionSum = numerator;
						}
						pBonus += regionSum;
					}
				}
			}
		}
		return pBonus;
	}

	/**
	 * Maps each key word to the positions at which it occurs in the tokens. Only key words advance the position;
	 * special tokens advance it by 10000.
	 */
	private static Map<String, Set<Integer>> indexPositions(List<String> number, Set<String> stopWords) {
		// Positions start at 1 and only increase, so no position repeats. A special token adds
		// 10000, so hits on either side of it are roughly 10000 apart and each pair adds about
		// 1e-12 in computeProximity.
		int nextMarker = 0;
		Map<String, Set<Integer>> lm = new HashMap<String, Set<Integer>>();

		for (int cindex = 0; cindex < number.size(); ++cindex) {
			// Inject special mark
			String token = number.get(cindex);
			if (NGramUtils.isSpecialToken(token)) {
				nextMarker += 10000;
				continue;
			}
			// Tokens outside the key word set are skipped without advancing the position.
			if (!stopWords.contains(token)) {
				continue;
			}
			// Found keyword, adding
			nextMarker++;
			if (!lm.containsKey(token)) {
				lm.put(token, new HashSet<Integer>());
			}
			lm.get(token).add(nextMarker);
		}
		return lm;
	}

	/**
	 * Takes an answer's words and generates all n-grams from each unigram up to the number of words, together
	 * with their synonyms. ("Hebrew Supreme Court" computes "Hebrew", "Supreme", "Court", "Hebrew Supreme",
	 * "Supreme Court" and "Hebrew Supreme Court")
	 * @param question The question holding the answers
	 * @param answer Index of the answer
	 * @param ngramGen Previously initialized n-gram synonym expander
	 * @return Returns a linear list of the n-grams and their synonyms
	 */
	private static List<Phrase> collectAnswerNgrams(Question question, int answer, TextProcessor ngramGen) {
		// Combine all up-to n length NGrams into an answer

		List<Phrase> ngrams = new ArrayList<Phrase>();
		List<String> words = question.getAnswerWords(answer);
		int sentenceLength = 1;
		while (sentenceLength <= words.size()) {
			// Shorter n-grams are added first. When a prefix is itself multi-word, its positions
			// are therefore propagated before the phrase that uses it. A phrase produced by more
			// than one call stays in the list once per call and is scored each time.
			Set<Phrase> bagOfWords = NGramUtils.buildNgrams(words, sentenceLength);
			ngrams.addAll(bagOfWords);
			for (Phrase phrase : bagOfWords) {
				ngrams.addAll(ngramGen.getSynonyms(phrase));
			}

			++sentenceLength;
		}
		return ngrams;
	}

	private static void propagatePositions(Map<String, Set<Integer>> lm, List<Phrase> ngrams) {
		for (Phrase phrase : ngrams) {
			// Single words keep their indexed positions. A phrase gets the position of its last
			// word wherever that word directly follows a position of its prefix.
			if (phrase.count <= 1.0)
				continue;
			// Captured relevant prefix, suffix, and full ngram token
			Set<Integer> prefixPositions = lm.get(phrase.prefix);
			if (prefixPositions == null)
				continue;
			Set<Integer> suffixPositions = lm.get(phrase.last);
			if (suffixPositions == null)
				continue;
			String token = phrase.text;
			for (int position : prefixPositions) {
				if (suffixPositions.contains(position + 1)) {
					if (!lm.containsKey(token)) {
						lm.put(token, new HashSet<Integer>());
					}
					lm.get(token).add(position + 1);
				}
			}
		}
	}


}
