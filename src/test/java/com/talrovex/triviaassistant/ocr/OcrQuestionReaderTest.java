/*
 * Reads drawn screenshots with OcrQuestionReader, and with ProfileQuestionReader when a saved
 * profile is selected. screen() draws the question's two lines and three answers at fixed
 * baselines from x 80 on a white 1080x1920 bitmap. Tests add distracting text or pick a profile
 * before reading. The expected question comes back lowercased, with the "Q3:" prefix dropped,
 * while the answers keep their case.
 */
package com.talrovex.triviaassistant.ocr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.ui.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Reading a whole screenshot (through tesseract behind the vision stand-in) picks the question and answers out of the screen's other text. */
@RunWith(RobolectricTestRunner.class)
public class OcrQuestionReaderTest {

    @Test
    public void statusBarLabelsPrizeAndSideTextAreLeftOut() {
        Bitmap screen = screen("Q3: Which planet is known as the", "Red Planet?", "Mars", "Venus", "Jupiter");
        Canvas canvas = new Canvas(screen);
        Paint paint = text();
        canvas.drawText("9:41 Carrier Battery 100 percent", 80, 90, paint); // above the top cut-off
        canvas.drawText("Round 2", 80, 260, paint); // too narrow to start the question
        canvas.drawText("Prize for this question", 80, 330, paint);
        canvas.drawText("x12", 450, 800, paint); // not left-aligned: right of 30% of the width

        // The expected result shows the "Q3:" prefix dropped from the question.
        Question question = new OcrQuestionReader(RuntimeEnvironment.getApplication()).readQuestion(screen);

        assertEquals("which planet is known as the red planet?", question.originalQuestion);
        assertEquals(Arrays.asList("Mars", "Venus", "Jupiter"), question.originalAnswers);
    }

    @Test
    public void withoutAQuestionMarkOrAStepInTheLeftEdgeTheLastBlocksAreTheAnswers() {
        // With no question mark and every line at x 80, neither cue marks where the answers begin.
        Bitmap screen = screen("Name the planet known as the", "Red Planet", "Mars", "Earth", "Neptune");

        Question question = new OcrQuestionReader(RuntimeEnvironment.getApplication()).readQuestion(screen);

        assertEquals("name the planet known as the red planet", question.originalQuestion);
        assertEquals(Arrays.asList("Mars", "Earth", "Neptune"), question.originalAnswers);
    }

    @Test
    public void aProfileRegionOverTheWholeScreenLeavesTheScreenToTheOtherRegions() {
        // decoded screenshots are immutable, and a crop of all of one is the screenshot itself
        Bitmap screen = screen("Which planet is known as the", "Red Planet?", "Mars", "Venus", "Jupiter").copy(Bitmap.Config.ARGB_8888, false);
        // The question region, 10–1070 by 10–1910, overlaps every answer rectangle, and each
        // answer rectangle holds one baseline: 700, 900 or 1100.
        TriviaProfile profile = new TriviaProfile("whole screen " + System.nanoTime(), new Rect(10, 10, 1070, 1910),
                Arrays.asList(new Rect(60, 640, 1020, 720), new Rect(60, 840, 1020, 920), new Rect(60, 1040, 1020, 1120)), 3);
        // commit() stores the profile synchronously, before the setting selects it by id.
        ProfileStore.getInstance().preferences.edit().putString(profile.profileId(), profile.toJson().toString()).commit();
        AppSettings.setProfileConfiguration(profile.profileId());

        Question question = new ProfileQuestionReader(RuntimeEnvironment.getApplication()).readQuestion(screen);

        assertEquals(Arrays.asList("Mars", "Venus", "Jupiter"), question.originalAnswers);
    }

    /** A white 1080x1920 screen with the question's two lines and the three answers lower down, all from one left edge. */
    private static Bitmap screen(String... lines) {
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        Paint paint = text();
        // Question lines at 400 and 470, answers at 700, 900 and 1100; more than five lines would
        // index past this array.
        int[] baselines = {400, 470, 700, 900, 1100};
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 80, baselines[i], paint);
        }
        return screen;
    }

    /** Black 48 px text. */
    private static Paint text() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        return paint;
    }
}
