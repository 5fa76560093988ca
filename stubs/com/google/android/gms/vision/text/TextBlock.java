// Stand-in for Play Services vision's TextBlock: the lines of one block of text.
package com.google.android.gms.vision.text;

import java.util.ArrayList;
import java.util.List;

public final class TextBlock {
    final List<Line> lines = new ArrayList<>();

    /** getComponents: the block's lines, top to bottom. */
    public List<Line> getComponents() {
        return lines;
    }
}
