package com.talrovex.triviaassistant.ocr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talrovex.triviaassistant.b.a.question.Question;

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
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        canvas.drawText("9:41 Carrier Battery 100 percent", 80, 90, paint); // above the top cut-off
        canvas.drawText("Round 2", 80, 260, paint); // too narrow to start the question
        canvas.drawText("Prize for this question", 80, 330, paint);
        canvas.drawText("Q3: Which planet is known as the", 80, 400, paint);
        canvas.drawText("Red Planet?", 80, 470, paint);
        canvas.drawText("Mars", 80, 700, paint);
        canvas.drawText("x12", 900, 800, paint); // not left-aligned
        canvas.drawText("Venus", 80, 900, paint);
        canvas.drawText("Jupiter", 80, 1100, paint);

        Question question = new OcrQuestionReader(RuntimeEnvironment.getApplication()).readQuestion(screen);

        assertEquals("which planet is known as the red planet?", question.originalQuestion);
        assertEquals(Arrays.asList("Mars", "Venus", "Jupiter"), question.originalAnswers);
    }
}
