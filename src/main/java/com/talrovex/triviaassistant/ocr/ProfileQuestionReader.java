package com.talrovex.triviaassistant.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.contexts.OcrCorrector;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the question and answers from the fixed regions of the current trivia profile rather than
 * by layout analysis.
 */
public class ProfileQuestionReader implements QuestionReader {

    private static final String LOG_TAG = LogTags.tagFor(ProfileQuestionReader.class);

    private final Context context;
    private final com.google.android.gms.vision.text.TextRecognizer detector;

    /** The cached profile object retrieved every time the OCR is run from {@link com.talrovex.triviaassistant.profile.ProfileStore} */
    private TriviaProfile profile;
    private float imageHeight;
    private float imageWidth;

    /**
     * Creates a new instance using the application context.
     */
    public ProfileQuestionReader(Context context) {
        this.context = context.getApplicationContext();
        com.google.android.gms.vision.text.TextRecognizer recognizer = new com.google.android.gms.vision.text.TextRecognizer.Builder(this.context).build();
        this.detector = recognizer;
    }

    @Override
    public final boolean isQuestionOnTop() {
        return true;
    }

    @Override
    public final Question readQuestion(Bitmap answerBitmap) {
        Question question = null;

        CrashLog.log("Profile OCR get question");

        // First retrieve the profile we are going to use
        String currentProfileName = AppSettings.getProfileConfiguration();
        TriviaProfile newProfile = ProfileStore.getInstance().getProfile(currentProfileName);
        // This throws outside the try below, so the exception reaches the caller and the bitmap is
        // not recycled.
        if (newProfile == null) {
            String message = "No trivia profile is available! Cannot use this IOCRManager";
            throw new RuntimeException(message);
        }
        // Reloaded on every read, so a changed profile setting takes effect on the next call.
        profile = newProfile;

        // Report these values for diagnostics
        imageHeight = answerBitmap.getHeight();
        // Only reported for diagnostics; no region is scaled by these.
        imageWidth = answerBitmap.getWidth();

        com.crashlytics.android.Crashlytics.setInt("num_answers", AppSettings.getProfileSize());
        com.crashlytics.android.Crashlytics.setFloat("bitmap_height", imageHeight);
        com.crashlytics.android.Crashlytics.setFloat("bitmap_width", imageWidth);
        com.crashlytics.android.Crashlytics.log("using_profile");
        com.crashlytics.android.Crashlytics.setString("using_profile", profile.toString());

        // While the detector is still loading, the bitmap is recycled and null is returned.
        if (OcrHelper.isDetectorUnavailable(context, detector)) {
            answerBitmap.recycle();
        } else {
            try {
                Question.QuestionBuilder qb = new Question.QuestionBuilder();

                // Get the question text for the profile region
                String questionText = readTextWithRetry(answerBitmap,
                        profile.questionRegion,
                        "Failed to read question text on first try. Retrying OCR.");
                CrashLogger.logVerbose("Profile adding trimmed question: " + questionText);
                String correctedQuestionText = OcrCorrector.correctText(OcrHelper.stripQuestionPrefix(questionText));
                qb.questionText = correctedQuestionText;

                // Every read uses the same bitmap, so all of them must finish before the finally
                // block recycles it.
                addAnswers(answerBitmap, qb);

                question = qb.build();
                CrashLogger.logInfo("Question parsed: " + question);

            } catch (Exception e) {
                // Report the parse failure and return no question
                Bundle params = new Bundle();
                params.putString("exception_message", e.getMessage());
                params.putString("exception_type", e.getClass().getName());
                params.putLong("success", 0);
                params.putBoolean("use_trivia_profile", true);
                Analytics.firebase.logEvent("search", params);
                com.crashlytics.android.Crashlytics.logException(new Exception("Failed to parse question for some reason", e));
                Analytics.logEvent("search_with_profile_failure");
                // Any failure in reading the question or an answer drops the whole question.
                question = null;

            } finally {
                answerBitmap.recycle();
            }

            CrashLog.reset();
        }

        return question;
    }

    /**
     * Retrieves an answer at each answer region on the profile and adds it to the given qustion builder.
     *
     * @param image Question image to read answers from
     */
    private void addAnswers(Bitmap image, Question.QuestionBuilder qb) {
        // One answer per profile region, in list order. The count comes from the profile, not from
        // getProfileSize().
        for (Rect answerRegion : profile.answerRegions) {
            String answerText = readTextWithRetry(image,
                    answerRegion,
                    "Failed to read answer text on first try. Retrying OCR.");
            CrashLogger.logVerbose("Profile adding trimmed answer text: " + answerText);
            String correctedAnswerText = OcrCorrector.correctText(answerText);
            qb.addAnswer(correctedAnswerText);
        }
    }

    /**
     * Retrieves the text within the given region of the give bitmap using OCR.
     * If no text is found, tries again with a larger region.
     *
     * @param image Question image to read answer text from
     * @param region The region of the answer that should be checked to get an answer.
     * @param errorMessage An error message to add to CrashLytics. Dependent on the error of type of text.
     *
     * @return The detected text.
     */
    private String readTextWithRetry(Bitmap image, Rect region, String errorMessage) {

        // Worked example: a 200x40 region is read as 220x60, then, if nothing is found, as
        // 300x140. The second result is returned even if it is empty.
        String answerRegion = readTextInRect(image, OcrHelper.expandRect(region, 10));
        if (StringUtils.isEmpty(answerRegion)) {
            com.crashlytics.android.Crashlytics.logException(new RuntimeException(errorMessage));
            answerRegion = readTextInRect(image, OcrHelper.expandRect(region, 50));
        }

        return answerRegion;
    }

    /**
     * Reads text within the given region of the given image bitmap.
     *
     * @param image Question image to read text from
     * @param region The region to read text from
     * @return The detected text.
     */
    private String readTextInRect(Bitmap image, Rect region) {
        // Regions near the image edge can expand past it. The resulting exception is caught in
        // readQuestion.
        List<com.google.android.gms.vision.text.Line> tbs = OcrHelper.detectTextBlocksInRect(detector, image, region);
        List<String> lines = new ArrayList<>();
        for (com.google.android.gms.vision.text.Line tb : tbs) {
            lines.add(tb.getValue());
        }

        // Lines are joined in top-to-bottom order.
        return OcrCorrector.joinLines(lines);
    }

}
