/*
 * Runs one search per answer of a question on a shared thread pool, plus an extra search with no
 * answer, and collects the results in submission order. search blocks until each future finishes
 * or times out, puts an empty result in place of any missing one, and logs the total duration to
 * analytics. Syntax analysis is split in two: submitSyntax starts it on the same pool and
 * awaitSyntax blocks for it, so a caller can do other work between the two calls. Both entry
 * points reject a null question, an empty sanitized question, or an answer count that differs from
 * the profile size.
 */
package com.talrovex.triviaassistant.search.searcher;

import android.os.Bundle;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.search.result.EmptySearchResult;
import com.talrovex.triviaassistant.search.result.EmptySyntaxResult;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FirebaseSearcher implements Searcher {

    private static final String TAG = LogTags.tagFor(FirebaseSearcher.class);

    /**
     * The pool has twice the processor count plus one threads, for example 9 on 4 processors. All
     * search and syntax tasks of this instance share it.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool((Runtime.getRuntime().availableProcessors() * 2) + 1);

    @Override
    public final List<SearchResult> search(Question question) {
        // Null here means no search ran. search also returns null when no result succeeded, so the
        // return value alone does not tell the two cases apart.
        if (question == null || StringUtils.isEmpty(question.sanitizedQuestion) || question.getAnswerCount() != AppSettings.getProfileSize()) {
            return null;
        }
        final long startTime = SystemClock.uptimeMillis();

        CrashLog.log("Searching over question");
        final List<SearchResult> results = new ArrayList<>();
        final List<Future<SearchResult>> resultsFutures = new ArrayList<>();

        // Answer i goes to task index i, so result positions line up with answer positions.
        List<String> answers = Collections.unmodifiableList(question.originalAnswers);
        for (int i = 0; i < answers.size(); i++) {
            String answer = answers.get(i);
            final Future<SearchResult> future;
            // Multisearch mode uses SplitSearchTask, which also searches the filtered question
            // text, instead of SingleSearchTask.
            if (!AppSettings.isMultisearch()) {
                SingleSearchTask queryTask = new SingleSearchTask(question.originalQuestion, answer, i);
                future = executor.submit(queryTask);
            } else {
                SplitSearchTask queryTask = new SplitSearchTask(question.originalQuestion, question.getFilteredQuestion(), answer, i);
                future = executor.submit(queryTask);
            }
            resultsFutures.add(future);
        }
        if (!question.isNotQuestion) {
            // The extra search sends an empty answer and an index equal to the answer count. With
            // 3 answers it lands at position 3, after the per-answer results.
            SingleSearchTask bonusQueryTask = new SingleSearchTask(question.originalQuestion, "", question.getAnswerCount());
            Future<SearchResult> bonusFuture = executor.submit(bonusQueryTask);
            resultsFutures.add(bonusFuture);
        }

        // The 5000 ms limit applies to each get in turn, so in the worst case the loop waits that
        // long once per future.
        for (final Future<SearchResult> resultFuture : resultsFutures) {
            SearchResult result;
            try {
                result = resultFuture.get(5000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Crashlytics.logException(new Exception("Exception while getting search result future", e));
                result = null;
            }
            if (result != null) {
                results.add(result);
            } else {
                results.add(new EmptySearchResult());
            }
        }

        // When no extra search ran, an empty result takes its place, so the list always has one
        // entry per answer plus one.
        if (question.isNotQuestion) {
            results.add(new EmptySearchResult());
        }

        CrashLog.reset();

        long duration = SystemClock.uptimeMillis() - startTime;
        Bundle durationParams = new Bundle();
        durationParams.putLong("total_duration_ms", duration);
        Analytics.firebase.logEvent("searcher_duration", durationParams);

        int hits = 0;
        for (SearchResult result : results) {
            if (result.isSuccessful()) {
                hits++;
            }
        }
        // If no entry is successful, for example when every search timed out, null is returned
        // instead of the list.
        return hits == 0 ? null : results;
    }

    @Override
    public final Future<AnswerSource> submitSyntax(Question question) {
        if (question == null || StringUtils.isEmpty(question.sanitizedQuestion) || question.getAnswerCount() != AppSettings.getProfileSize()) {
            return null;
        }
        // Syntax analysis uses the sanitized question, while the searches send the original
        // question text.
        final Callable<AnswerSource> queryTask = new SyntaxerQuery(question.sanitizedQuestion);
        return executor.submit(queryTask);
    }

    @Override
    public final AnswerSource awaitSyntax(Future<AnswerSource> syntaxFuture) {
        AnswerSource result;
        // A null future, such as the one submitSyntax returns for a rejected question, yields an
        // empty result instead of throwing.
        if (syntaxFuture == null) {
            CrashLogger.logWarning("Can't get syntax result when future is null");
            return new EmptySyntaxResult();
        }

        CrashLog.log("Syntaxer question search blocking");
        try {
            // Waits at most 3000 ms. A timeout, an interruption, a failure or a null result all
            // become an EmptySyntaxResult, so this method never returns null.
            result = syntaxFuture.get(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Exception while getting syntaxer future", e));
            result = null;
        }
        if (result == null) {
            result = new EmptySyntaxResult();
        }
        CrashLog.reset();
        return result;
    }
}
