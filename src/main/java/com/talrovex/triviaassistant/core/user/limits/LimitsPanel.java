/*
 * One panel instance, created when the class loads and handed out by getInstance, whose dismiss()
 * returns without doing anything.
 */
package com.talrovex.triviaassistant.core.user.limits;

/**
 * The panel about the user's token limits, which a new search dismisses. Nothing in this app shows
 * it, so there is never a panel to dismiss.
 */
public final class LimitsPanel {

    private static final LimitsPanel instance = new LimitsPanel();

    public static LimitsPanel getInstance() {
        return instance;
    }

    public final void dismiss() {
    }
}
