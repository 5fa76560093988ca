// Stand-in for Play Services vision's TextBlock: the lines of one block of text.
package com.google.android.gms.vision.a;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    final List<b_2> lines = new ArrayList<>();

    /** getComponents: the block's lines, top to bottom. */
    public List<b_2> d() {
        return lines;
    }
}
