/*
 * Keeps one shared static list of spare IntTriple objects; obtain reuses one when available,
 * overwriting all three fields, and recycle returns one for later reuse.
 */
package com.talrovex.triviaassistant.pool;

import com.talrovex.triviaassistant.scoring.support.IntTriple;

import java.util.List;
import java.util.Stack;

/**
 * Reuses {@link IntTriple} instances.
 */
public final class ItemPool {

  private static final List<IntTriple> pool = new Stack<IntTriple>();

  public static IntTriple obtain(int c, int word, int line) {
    IntTriple result;
    if (pool.isEmpty()) {
      result = new IntTriple(c, word, line);
    } else {
      // Removes index 0, so the earliest recycled instance is handed out first.
      result = pool.remove(0);
      result.character = c;
      result.word = word;
      result.line = line;
    }
    return result;
  }

  public static void recycle(IntTriple triple) {
    pool.add(triple);
  }
}
