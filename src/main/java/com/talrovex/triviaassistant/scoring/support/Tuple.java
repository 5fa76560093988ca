/*
 * Pairs two values in final public fields. equals requires the same runtime class and both
 * components equal by their own equals, and hashCode mixes them as 31*first+second. Both call
 * methods on the components, so neither may be null; toString labels them x and y.
 */
package com.talrovex.triviaassistant.scoring.support;

/**
 * For merging and storing two objects together
 */
public final class Tuple<X, Y> {
	public final X first;
	public final Y second;

	public Tuple(X first, Y second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final String toString() {
		return "Tuple{" +
				"x=" + first +
				", y=" + second +
				'}';
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Tuple<?, ?> tuple = (Tuple<?, ?>)o;

		return this.first.equals(tuple.first) && this.second.equals(tuple.second);
	}

	@Override
	public final int hashCode() {
		int result = first.hashCode();
		result = 31 * result + second.hashCode();
		return result;
	}
}
