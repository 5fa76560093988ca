/*
 * Orders Map.Entry objects with Double values from largest to smallest, so ScoreUtils.keyAtRank
 * with rank 0 returns the key of the highest score; entries of other types fail their casts with
 * ClassCastException.
 */
package com.talrovex.triviaassistant.scoring.support;

import java.util.Comparator;
import java.util.Map;

final class ValueComparator implements Comparator {
	static final Comparator INSTANCE = new ValueComparator();

	private ValueComparator() {}

	@Override
	public final int compare(Object a, Object b) {
		Map.Entry aEntry = ((Map.Entry)a);
		Map.Entry bEntry = ((Map.Entry)b);
		double vA = ((Double)aEntry.getValue()).doubleValue();
		double vB = ((Double)bEntry.getValue()).doubleValue();
		return vA > vB ? -1 : vA < vB ? 1 : 0;
	}
}
