/*
 * Keeps a 412 by 412 int grid in one row-major array; set(a, b, v) writes index a*412+b.
 */
package com.talrovex.triviaassistant.scoring.support;

public final class ScoreMatrix {
	public final int width;
	public final int[] cells;

	public ScoreMatrix() {
		width = 412;
		cells = new int[width * width];
	}

	public final void set(int a, int b, int v) {
		cells[a * width + b] = v;
	}
}
