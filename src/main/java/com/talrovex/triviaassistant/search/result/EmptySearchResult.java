/*
 * Null-object search result with zero hits, empty lists and texts, no corrected query and an
 * unsuccessful flag; FirebaseSearcher uses it wherever a real result is missing.
 */
package com.talrovex.triviaassistant.search.result;

import com.talrovex.triviaassistant.question.SearchResult;

import java.util.ArrayList;
import java.util.List;

public final class EmptySearchResult implements SearchResult {

    @Override
    public long getTotalResultCount() {
        return 0;
    }

    @Override
    public List<String> getRawResults() {
        // Each call returns a fresh list, so callers may modify it without affecting other calls.
        return new ArrayList<>();
    }

    @Override
    public List<String> getTokens() {
        return new ArrayList<>();
    }

    @Override
    public String getRawText() {
        return "";
    }

    @Override
    public String getSanitizedText() {
        return "";
    }

    @Override
    public String getCorrectedQuery() {
        // Unlike the text getters, this returns null, so callers must handle null here.
        return null;
    }

    @Override
    public String toString() {
        return "EmptySearchResult{} lol";
    }

    @Override
    public boolean isSuccessful() {
        // Returning false keeps these placeholders out of the hit count in
        // FirebaseSearcher.search.
        return false;
    }
}
