/*
 * Runs FirebaseSearcher and its search tasks against Firebase's database. The first test turns
 * multisearch on, submits and awaits the syntax query, then searches. It expects one result per
 * answer, each holding that answer's document, then the question's own result, plus a parse whose
 * root word is "is". The second test blocks the database's event thread with a listener. The three
 * task types then run on their own threads and each has to give up with null instead of hanging.
 */
package com.talrovex.triviaassistant.search;

import android.support.v7.preference.PreferenceManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.search.searcher.FirebaseSearcher;
import com.talrovex.triviaassistant.search.searcher.SingleSearchTask;
import com.talrovex.triviaassistant.search.searcher.SplitSearchTask;
import com.talrovex.triviaassistant.search.searcher.SyntaxerQuery;
import com.talrovex.triviaassistant.syntax.element.SyntaxElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** With multisearch the question is split for the enqueue_v2 replacement and its words are tagged by the syntaxer's. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseSearcherTest {

    @Test
    public void multisearchSplitsTheQuestionAndTagsItsWords() {
        // commit() writes synchronously, so the searcher sees multisearch turned on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.settings_multisearch_key), true).commit();
        List<String> answers = Arrays.asList("Mars", "Venus", "Jupiter");
        Question question = new Question("Which planet is known as the Red Planet?", answers);
        FirebaseSearcher searcher = new FirebaseSearcher();

        // The syntax query is submitted and awaited before search() runs.
        AnswerSource syntax = searcher.awaitSyntax(searcher.submitSyntax(question));
        List<SearchResult> results = searcher.search(question);

        assertEquals(4, results.size()); // one per answer, holding that answer's document, then the question's own
        for (int i = 0; i < answers.size(); i++) {
            // Result i belongs to answer i, so each raw text contains that answer followed by "
            // ----- ".
            assertTrue(results.get(i).getRawText(), results.get(i).getRawText().contains(answers.get(i) + " ----- "));
        }
        assertTrue(results.get(3).getRawText().startsWith("Mars ----- Mars is the fourth planet"));
        // The parse has exactly one root element; get() would throw if none were marked.
        SyntaxElement root = syntax.getAnswers().stream().filter(e -> e.isRoot).findFirst().get();
        assertEquals("is", root.text);
        assertEquals("noun", syntax.getAnswers().get(1).tag);
    }

    @Test
    public void searchTasksGiveUpWhenNoDataArrives() throws Exception {
        // a listener that holds the database's event thread, so no value reaches the tasks
        CountDownLatch held = new CountDownLatch(1);
        // Any path works here; the listener only needs to run on the event thread.
        DatabaseReference hold = FirebaseDatabase.getInstance().getReference("hold");
        ValueEventListener holder = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        hold.addValueEventListener(holder);
        // Three threads, so all three tasks wait at the same time.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        try {
            String text = "Which planet is known as the Red Planet?";
            Future<Object> split = pool.submit(new SplitSearchTask(text, "planet known Red Planet", "Mars", 0));
            Future<Object> single = pool.submit(new SingleSearchTask(text, "Venus", 1));
            Future<Object> syntax = pool.submit(new SyntaxerQuery(text));

            // The syntax query gives up within 8 s without the clock being moved.
            assertNull(syntax.get(8, TimeUnit.SECONDS));
            // Robolectric's clock stands still: move it on as far as a device's has gone when the first read gives up
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            // The search tasks are checked only after the clock has moved five seconds.
            assertNull(single.get(8, TimeUnit.SECONDS));
            assertNull(split.get(8, TimeUnit.SECONDS));
        } finally {
            // Releasing the latch first frees the event thread; shutdownNow then interrupts any
            // task still running.
            held.countDown();
            hold.removeEventListener(holder);
            pool.shutdownNow();
        }
    }
}
