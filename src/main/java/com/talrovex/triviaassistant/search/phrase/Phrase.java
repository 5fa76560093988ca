/*
 * Represents a phrase as an ordered word list and precomputes three things from it: the words
 * joined by single spaces, the last word, and the prefix of all earlier words. Equality and
 * hashing use only the joined text, so two phrases built from different lists with the same spaced
 * text are equal. The nested builder collects words, either from a seed word or by replacing its
 * list with the tokens of a sentence, and build wraps that list in a Phrase.
 */
package com.talrovex.triviaassistant.search.phrase;

import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.contexts.NGramUtils;

import java.util.ArrayList;
import java.util.List;

public final class Phrase {

    /**
     * The list constructor stores the given list itself, not a copy. A builder that calls parse
     * after build therefore changes this list, while text, last, prefix and count keep their
     * computed values.
     */
    public final List<String> words;
    public final String text;
    public final String last;
    public final String prefix;
    public final int count;

    public Phrase(String word) {
        this.words = new ArrayList<>();
        this.words.add(word);
        this.text = word;
        this.last = word;
        this.prefix = "";
        this.count = 1;
    }

    public Phrase(List<String> words) {
        this.words = words;
        final int size = words.size();
        this.count = words.size();

        // The loop stops one word short, so prefix joins every word but the last. For
        // ["a","b","c"] prefix is "a b" and text is "a b c". An empty list makes get(0) throw.
        final StringBuilder prefixAccum = new StringBuilder();
        for (int position = 0; position < size - 1; position++) {
            final String word = words.get(position);
            if (position > 0) {
                prefixAccum.append(" ");
            }
            prefixAccum.append(word);
        }
        this.prefix = prefixAccum.toString();
        // A single word leaves prefix empty and text equal to that word, the same as the one-word
        // constructor.
        if (size > 1) {
            this.last = words.get(words.size() - 1);
            this.text = prefixAccum.append(" ").append(last).toString();
        } else {
            this.last = words.get(0);
            this.text = words.get(0);
        }
    }

    public boolean isStopword() {
        return StopWords.stopWords.contains(text) || StopWords.EASTER_EGG_TOKEN.equals(text);
    }

    public boolean isRelevant() {
        if (this.isStopword()) {
            return true;
        }
        if (count == 1) {
            return this.isStopword();
        }
        if (text.contains(StopWords.EASTER_EGG_TOKEN)) {
            return true;
        }
        // For a phrase of several words, counts the words NGramUtils flags as blocked. Integer
        // division means 3 words need at least 1 and 4 words need 2.
        int undoubledWordCount = 0;
        for (final String word : this.words) {
            if (NGramUtils.isBlockedWord(word)) {
                undoubledWordCount++;
            }
        }
        return (undoubledWordCount >= count / 2);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Phrase otherPhrase = (Phrase) obj;
        // Only text is compared, which keeps equals consistent with hashCode.
        return text.equals(otherPhrase.text);

    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return this.text;
    }

    public static final class PhraseBuilder {
        public final List<String> words;

        public PhraseBuilder() {
            this.words = new ArrayList<>();
        }

        public PhraseBuilder(String word) {
            this.words = new ArrayList<>();
            this.words.add(word);
        }

        /**
         * Replaces any words collected so far instead of appending to them.
         */
        public PhraseBuilder parse(String sentence) {
            words.clear();
            words.addAll(NGramUtils.tokenize(sentence));
            return this;
        }

        public Phrase build() {
            return new Phrase(words);
        }
    }
}
