package com.talrovex.triviaassistant.similarity;

import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CosineSimilarity {
    private static final String TAG = LogTags.tagFor(CosineSimilarity.class);

    /**
     * Returns the angle in radians between the two term-frequency vectors. Counts are never
     * negative, so the result lies in 0..pi/2. Example: [apple, apple, pear] against [apple] gives
     * dot 2 and magnitudes sqrt 5 and 1. The cosine is then 0.894 and the angle about 0.46,
     * provided neither word is a stop word.
     */
    public static double angleBetween(List<String> a, List<String> b) {
        if (a == null || a.isEmpty() || b == null || b.isEmpty()) {
            // we're trying to match two invalid strings.
            // return an angle of pi/2 (corresponding to a cosine similarity of 0);
            return Math.PI / 2;
        }

        // Compute term frequencies for each distinct term
        Map<String, Integer> termFrequenciesA = termFrequencies(a);
        Map<String, Integer> termFrequenciesB = termFrequencies(b);

        // Compute the dot product
        long dotProduct = 0;
        for (String term : termFrequenciesA.keySet()) {
            if (termFrequenciesB.containsKey(term)) {
                dotProduct += termFrequenciesA.get(term) * termFrequenciesB.get(term);
            }
        }

        // Compute the square magnitude of each list of term frequencies
        double squareMagnitude = sumOfSquares(termFrequenciesA) * sumOfSquares(termFrequenciesB);
        squareMagnitude = Math.sqrt(squareMagnitude);

        // The magnitude is 0 only when one list lost every term to filtering. The dot product is
        // then 0 as well, so the angle is pi/2, the same as for empty input.
        double cosineSimilarity = dotProduct / (squareMagnitude == 0? 1 : squareMagnitude);
        double angle = Math.acos(cosineSimilarity);
        return angle;
    }

    private static Map<String, Integer> termFrequencies(List<String> terms) {
        Map<String, Integer> freqs = new HashMap<>(terms.size());
        for (String term : terms) {
            // Tokens shorter than two characters and stop words never count, so a list made only
            // of them behaves like an empty one.
            if (term.equals("") || term.length() < 2 || StopWords.stopWords.contains(term)) {
                // Strip out stop words and other common, unuseful tokens.
                continue;
            }

            if (freqs.containsKey(term)) {
                freqs.put(term, freqs.get(term) + 1);
            } else {
                freqs.put(term, 1);
            }
        }
        return freqs;
    }

    private static long sumOfSquares(Map<String, Integer> freqs) {
        long sum = 0;
        for (String term : freqs.keySet()) {
            sum += freqs.get(term) * freqs.get(term);
        }
        return sum;
    }
}
