package com.talrovex.triviaassistant.search;

import android.support.v7.preference.PreferenceManager;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.b.a.question.AnswerSource;
import com.talrovex.triviaassistant.b.a.question.Question;
import com.talrovex.triviaassistant.b.a.question.SearchResult;
import com.talrovex.triviaassistant.search.searcher.FirebaseSearcher;
import com.talrovex.triviaassistant.syntax.element.SyntaxElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With multisearch the question is split for the enqueue_v2 replacement and its words are tagged by the syntaxer's. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseSearcherTest {

    @Test
    public void multisearchSplitsTheQuestionAndTagsItsWords() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.settings_multisearch_key), true).commit();
        List<String> answers = Arrays.asList("Mars", "Venus", "Jupiter");
        Question question = new Question("Which planet is known as the Red Planet?", answers);
        FirebaseSearcher searcher = new FirebaseSearcher();

        AnswerSource syntax = searcher.awaitSyntax(searcher.submitSyntax(question));
        List<SearchResult> results = searcher.search(question);

        assertEquals(4, results.size()); // one per answer, holding that answer's document, then the question's own
        for (int i = 0; i < answers.size(); i++) {
            assertTrue(results.get(i).getRawText(), results.get(i).getRawText().contains(answers.get(i) + " ----- "));
        }
        assertTrue(results.get(3).getRawText().startsWith("Mars ----- Mars is the fourth planet"));
        SyntaxElement root = syntax.getAnswers().stream().filter(e -> e.isRoot).findFirst().get();
        assertEquals("is", root.text);
        assertEquals("noun", syntax.getAnswers().get(1).tag);
    }
}
