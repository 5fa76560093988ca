package com.talrovex.triviaassistant.ocr;

import android.graphics.Bitmap;

import com.talrovex.triviaassistant.question.Question;

public interface QuestionReader {
    /**
     * Both implementations here return null when no question could be read.
     */
    Question readQuestion(Bitmap bitmap);

    /**
     * @return true if the last read question was found in the top half of the image.
     */
    boolean isQuestionOnTop();
}
