/*
 * Holds a boolean and calls one optional listener whenever setValue changes it.
 */
package com.talrovex.triviaassistant.ui.review;

import com.talrovex.triviaassistant.util.LogTags;

/**
 * Implementation of a simple observer-able boolean.
 */
public class ObservableFlag {
    private static final String tag = LogTags.tagFor(ObservableFlag.class);

    public interface ValueListener {
        void onValueChanged();
    }

    public ValueListener listener;

    public boolean value = false;

    public final void setValue(boolean newValue) {
        // Setting the same value again is ignored, so the listener fires only on real changes;
        // assigning the public field directly skips the listener.
        if (value != newValue) {
            value = newValue;

            if (listener != null) {
                listener.onValueChanged();
            }
        }
    }
}
