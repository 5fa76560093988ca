/*
 * A mutable holder of three ints, character, word and line, set through the constructor and
 * changed in place.
 */
package com.talrovex.triviaassistant.scoring.support;

/**
 * Three mutable ints, pooled by ItemPool.
 */
public final class IntTriple {
	public int character;
	public int word;
	public int line;

	public IntTriple(int character, int word, int line) {
		this.character = character;
		this.word = word;
		this.line = line;
	}
}
