/*
 * Scores three answers against four search results built from JSON in Google's custom-search
 * format and checks the ranked display message. setUp loads settings and the common-word lists
 * that the scorer relies on. rank() builds the question through QuestionBuilder, passes it with
 * one result per answer plus the question's own to AnswerScorer.scoreAnswers with an empty syntax
 * result, and splits the message into lines. The tests compare the line order and the percentage
 * that percent() parses from each line's end.
 */
package com.talrovex.triviaassistant.answer;

import android.app.Application;
import android.support.v7.preference.PreferenceManager;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.answer.tactic.AnswerScorer;
import com.talrovex.triviaassistant.question.GoogleCseResult;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.scoring.support.WordListLoader;
import com.talrovex.triviaassistant.search.result.EmptySyntaxResult;
import com.talrovex.triviaassistant.similarity.StringSimilarity;
import com.talrovex.triviaassistant.ui.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Question and one search result per answer, plus the question's own, to the ranked display message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnswerScorerTest {

    @Before
    public void setUp() {
        // What the app does at start: settings, then the common-word lists (a word set, so loading twice is harmless).
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.init(app);
        WordListLoader.loadWords(app, "1000_common_words_sampleuser.txt");
        WordListLoader.loadWords(app, "common_words_sampleuser_german.txt");
        WordListLoader.loadWords(app, "common_words_sampleuser_french.txt");
    }

    /** Display lines of the answers, best first, for the question read as OCR reads it. */
    private static String[] rank(String questionText) throws Exception {
        Question.QuestionBuilder builder = new Question.QuestionBuilder();
        builder.questionText = questionText;
        // The order of addAnswer fixes the letters: Venus A, Mars B, Jupiter C.
        Question question = builder.addAnswer("Venus").addAnswer("Mars").addAnswer("Jupiter").build();
        // Results follow the answer order, with totals 1200, 9800 and 1500, then the question's
        // own with 5000. Only Mars has a high total and red-planet snippets, although Jupiter's
        // second snippet names Mars too.
        List<SearchResult> results = Arrays.asList(
                cse(questionText + " Venus", 1200, "Venus is the second planet from the Sun and the hottest planet.",
                        "Venus is often called Earth's twin."),
                cse(questionText + " Mars", 9800, "Mars is known as the red planet because of iron oxide on its surface.",
                        "The red planet Mars has two moons."),
                cse(questionText + " Jupiter", 1500, "Jupiter is the largest planet in the solar system.",
                        "Jupiter is a gas giant, unlike the red planet Mars."),
                cse(questionText, 5000, "Mars is called the red planet.", "Why is Mars red? It gets its colour from rust."));
        // EmptySyntaxResult gives the scorer no syntax tags to work with.
        return AnswerScorer.scoreAnswers(question, results, new EmptySyntaxResult()).buildDisplayMessage().split("\n");
    }

    private static GoogleCseResult cse(String query, long total, String... snippets) throws Exception {
        JSONArray items = new JSONArray();
        for (String snippet : snippets) {
            items.put(new JSONObject().put("title", "Planet facts").put("snippet", snippet));
        }
        return new GoogleCseResult(query, new JSONObject().put("items", items)
                .put("searchInformation", new JSONObject().put("totalResults", String.valueOf(total))));
    }

    private static double percent(String line) {
        // Takes the text after the last space and drops the final character, so a line ending "
        // 54.3%" would read 54.3; any other ending throws NumberFormatException.
        return Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1, line.length() - 1));
    }

    @Test
    public void ranksTheAnswerTheResultsFavourFirst() throws Exception {
        String[] lines = rank("Which planet is known as the red planet?");
        assertTrue(lines[0], lines[0].startsWith("B - Mars "));
        assertTrue(lines[0] + " / " + lines[1], percent(lines[0]) > percent(lines[1]));
    }

    @Test
    public void notQuestionInvertsTheScoring() throws Exception {
        String[] lines = rank("Which planet is NOT known as the red planet?");
        // Under a negation, the answer the results favour drops to last place with the lowest
        // percentage.
        assertTrue(lines[2], lines[2].startsWith("B - Mars "));
        assertTrue(lines[1] + " / " + lines[2], percent(lines[2]) < percent(lines[1]));

        // a negation before a quote counts, whatever the quote holds
        lines = rank("Which planet is not called \"the planet that never sleeps\"?");
        assertTrue(lines[2], lines[2].startsWith("B - Mars "));
    }

    @Test
    public void summariesShowOnlyInTheFullPopup() throws Exception {
        // The simple popup shows only one line per answer.
        assertEquals(3, rank("Which planet is known as the red planet?").length); // the simple popup, by default
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the next rank() call already sees the full popup.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.settings_popup_simple_key), false).commit();
        assertTrue(rank("Which planet is known as the red planet?").length > 3);
    }

    @Test
    public void textHelpersKeepSentencesWordsAndSymbols() {
        assertEquals(Arrays.asList("Mars was the first.", "It is red."), NGramUtils.splitSentences("Mars was the first. It is red."));
        assertEquals("Songs by KE$HA", NGramUtils.capitalizeTerms("Songs by Ke$ha", Arrays.asList("Ke$ha")));
        // The dotted "a.d" is replaced as a whole word.
        assertEquals("Rome fell in 476 ad and the empire ended",
                StringUtils.replaceWholeWord("Rome fell in 476 a.d and the empire ended", "a.d", "ad"));
        // The two sentences fall below a similarity of 0.80.
        assertFalse(StringSimilarity.isSimilar("Mars is cold.", "Mars is red and cold.", 0.80));
    }
}
