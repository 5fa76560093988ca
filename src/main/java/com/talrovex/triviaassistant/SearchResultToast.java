/*
 * Shows one search answer as a toast; search posts the same instance three times. Each run cancels
 * the service's current toast and builds a new one from the stored highlighted text and position
 * flag, so repeats replace the toast rather than queue behind it.
 */
package com.talrovex.triviaassistant;

import android.text.SpannableString;

import com.talrovex.triviaassistant.ui.text.TextHighlighter;

final class SearchResultToast implements Runnable {
    private final AssistantService service;
    private final SpannableString text;
    private final boolean highlight;

    @Override
    public final void run() {
        AssistantService service = this.service;
        SpannableString text = this.text;
        boolean highlight = this.highlight;
        service.toast.cancel();
        service.toast = TextHighlighter.makeToast(service.getApplicationContext(), text, highlight);
        service.toast.show();
    }

    SearchResultToast(AssistantService service, SpannableString text, boolean highlight) {
        this.service = service;
        this.text = text;
        this.highlight = highlight;
    }
}
