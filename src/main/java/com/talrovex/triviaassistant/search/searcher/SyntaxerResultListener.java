package com.talrovex.triviaassistant.search.searcher;

import com.google.firebase.database.ValueEventListener;
import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.syntax.element.ParsedSyntaxResult;

import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * Hands the first usable value to SyntaxerQuery through the shared array and semaphore.
 */
final class SyntaxerResultListener implements ValueEventListener {

    final SyntaxerQuery outer;
    final AnswerSource[] results;
    final Semaphore done;

    SyntaxerResultListener(SyntaxerQuery outer, AnswerSource[] results, Semaphore done) {
        this.outer = outer;
        this.results = results;
        this.done = done;
    }

    // Parses the cached syntaxer result once the "data" child is present
    @Override
    public final void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Snapshots without the "data" child release nothing, so the caller keeps waiting.
        if (dataSnapshot.child("data").exists()) {
            try {
                String responseBodyJson = (String) dataSnapshot.child("data").getValue();
                JSONObject jsonObject = new JSONObject(responseBodyJson);
                results[0] = new ParsedSyntaxResult(outer.question, jsonObject);
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.log("Failed to read database json with body: " + dataSnapshot);
                com.crashlytics.android.Crashlytics.logException(new Exception("Failed to read database json", e));
            }
            // Released even when parsing failed, leaving results[0] null, so the caller is not
            // left blocked.
            done.release();
        }
    }

    @Override
    public final void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // Releases so the waiting caller returns with no result.
        com.crashlytics.android.Crashlytics.logException(new Exception("Database read cancelled or failed: " + databaseError.getMessage()));
        done.release();
    }
}
