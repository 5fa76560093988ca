package com.talrovex.triviaassistant.search;

import android.os.Looper;
import android.support.v7.preference.PreferenceManager;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.b.a.question.AnswerSource;
import com.talrovex.triviaassistant.b.a.question.Question;
import com.talrovex.triviaassistant.b.a.question.SearchResult;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.search.searcher.FirebaseSearcher;
import com.talrovex.triviaassistant.syntax.element.SyntaxElement;
import com.talrovex.triviaassistant.warming.FunctionWarmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searches go to the enqueue_v2 and syntaxer replacements and come back through the realtime database. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseSearcherTest {

    private static final List<String> ANSWERS = Arrays.asList("Mars", "Venus", "Jupiter");

    private static Question question() {
        return new Question("Which planet is known as the Red Planet?", ANSWERS);
    }

    /** One result per answer, each holding that answer's document, then the question's own. */
    private static void assertResultsPerAnswer(List<SearchResult> results) {
        assertEquals(4, results.size());
        for (int i = 0; i < ANSWERS.size(); i++) {
            assertTrue(results.get(i).getRawText(), results.get(i).getRawText().contains(ANSWERS.get(i) + " ----- "));
        }
        assertTrue(results.get(3).getRawText().startsWith("Mars ----- Mars is the fourth planet"));
    }

    @Test
    public void searchGetsResultsForEachAnswer() {
        assertResultsPerAnswer(new FirebaseSearcher().search(question()));
    }

    @Test
    public void multisearchSplitsTheQuestionAndTagsItsWords() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.settings_multisearch_key), true).commit();
        FirebaseSearcher searcher = new FirebaseSearcher();

        AnswerSource syntax = searcher.awaitSyntax(searcher.submitSyntax(question()));
        assertResultsPerAnswer(searcher.search(question()));

        SyntaxElement root = syntax.getAnswers().stream().filter(e -> e.isRoot).findFirst().get();
        assertEquals("is", root.text);
        assertEquals("noun", syntax.getAnswers().get(1).tag);
    }

    @Test
    public void warmerCallsTheFunctionsOnlyWhileStarted() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> UserDataManager.getInstance().hasUserDocument());
        FunctionWarmer warmer = new FunctionWarmer();
        ShadowLog.clear();

        warmer.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The served config asks for two enqueue_v2 calls and one syntaxer call a round.
        await(() -> warmUps() == 3);

        warmer.stop();
        ShadowLog.clear();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        Thread.sleep(300);
        assertEquals(0, warmUps());
    }

    private static long warmUps() {
        return ShadowLog.getLogsForTag("FirebaseFunctions").stream().filter(l -> l.msg.startsWith("warm-up")).count();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
