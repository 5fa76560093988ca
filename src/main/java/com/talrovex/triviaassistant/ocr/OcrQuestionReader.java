package com.talrovex.triviaassistant.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.contexts.OcrCorrector;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.similarity.StringSimilarity;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the question and answers in the whole image from text block positions, not from fixed
 * regions.
 */
public class OcrQuestionReader implements QuestionReader {

    private static final String LOG_TAG = LogTags.tagFor(OcrQuestionReader.class);

    private final Context context;
    private final com.google.android.gms.vision.text.TextRecognizer detector;
    /**
     * Kept from the previous read when no block is wide enough to start the question.
     */
    private boolean questionOnTop;
    private float imageHeight;
    private float imageWidth;

    @Override
    public final boolean isQuestionOnTop() {
        return questionOnTop;
    }

    @Override
    public final Question readQuestion(Bitmap answerBitmap) {
        if (answerBitmap == null) {
            CrashLogger.logWarning("Cannot retrieve question from null bitmap. Returning");
            return null;
        }

        Question question = null;

        CrashLog.log("OCR get question");

        // Scale down bitmaps wider than the target width.
        int srcWidth = answerBitmap.getWidth();
        int srcHeight = answerBitmap.getHeight();
        final float TARGET_SCALED_BITMAP_WIDTH = 1100;
        // Float division. A 1440 px wide image gives about 0.764 and is scaled to 1100 px wide. A
        // zero width gives Infinity and is left unscaled.
        float scaleFactor = TARGET_SCALED_BITMAP_WIDTH / srcWidth;

        // Narrower images are not scaled up. Despite the log message, reading continues.
        if (scaleFactor > 1) {
            CrashLogger.logInfo("Scale factor was greater than 1, just returning");
        } else {
            CrashLogger.logInfo("Using scale factor of : " + scaleFactor);
            answerBitmap = Bitmap.createScaledBitmap(answerBitmap, (int) (srcWidth * scaleFactor), (int) (srcHeight * scaleFactor), false);
        }

        // Report these values for diagnostics
        imageHeight = answerBitmap.getHeight();
        // parseQuestion and the ratio helpers divide by these, so they must be set before it runs.
        imageWidth = answerBitmap.getWidth();

        com.crashlytics.android.Crashlytics.setInt("num_answers", AppSettings.getProfileSize());
        com.crashlytics.android.Crashlytics.setFloat("bitmap_height", imageHeight);
        com.crashlytics.android.Crashlytics.setFloat("bitmap_width", imageWidth);

        // These literals repeat the OcrHelper constants and must be kept in step by hand.
        com.crashlytics.android.Crashlytics.setFloat("QUESTION_FIRST_LINE_THICCNESS", 0.4F);
        com.crashlytics.android.Crashlytics.setFloat("OVERLY_HIGH_ELEMENT_CUTOFF", 0.085F);
        com.crashlytics.android.Crashlytics.setFloat("LEFT_ALIGNED_TEXT_THRESHOLD", 0.3F);
        com.crashlytics.android.Crashlytics.setFloat("TARGET_SCALED_BITMAP_WIDTH", TARGET_SCALED_BITMAP_WIDTH);

        // While the detector is still loading, nothing is read, the bitmap is not recycled and
        // null is returned.
        if (!OcrHelper.isDetectorUnavailable(context, detector)) {

            // Blocks come back sorted by top edge, and parseQuestion depends on that order. When
            // no scaling happened, the recycle below frees the caller's own bitmap.
            List<com.google.android.gms.vision.text.Line> textBlocks = OcrHelper.detectTextBlocks(detector,
                    new com.google.android.gms.vision.Frame.Builder().setBitmap(answerBitmap).build());
            // Bitmap processing is complete
            answerBitmap.recycle();

            try {
                // Index errors from too few blocks are caught here and yield null.
                question = parseQuestion(textBlocks);
            } catch (Exception e) {
                // Report the parse failure
                Bundle params = new Bundle();
                params.putString("exception_message", e.getMessage());
                params.putString("exception_type", e.getClass().getName());
                params.putLong("success", 0);
                params.putBoolean("use_trivia_profile", false);
                Analytics.firebase.logEvent("search", params);
                com.crashlytics.android.Crashlytics.logException(new Exception("Failed to parse question for some reason", e));
            }

            CrashLog.reset();
        }

        return question;
    }

    /**
     * Accepts the entire text stream as a whole and attempts to break it into the question and answers.
     * @param sortedTextBlocks List of {@link com.google.android.gms.vision.text.Line} identified by OCR
     * @return A {@code Question} object decribing the question text and answers.
     */
    private Question parseQuestion(List<com.google.android.gms.vision.text.Line> sortedTextBlocks) {

        // From here on, only block bounds and text are used; the bitmap is already recycled.
        com.crashlytics.android.Crashlytics.setInt("Sorted text blocks size", sortedTextBlocks.size());

        Question.QuestionBuilder builder = new Question.QuestionBuilder();

        List<com.google.android.gms.vision.text.Line> allText = new ArrayList<>();
        boolean visitedQuestionText = false;

        // Iterate over all recognized text and skip elements we determine are not the question
        for (com.google.android.gms.vision.text.Line tb : sortedTextBlocks) {
            CrashLogger.logVerbose("    ");
            CrashLogger.logVerbose(tb.getValue());
            CrashLogger.logVerbose(tb.getBoundingBox().toShortString());
            CrashLogger.logVerbose(StringUtils.indent("h ratio: ", 3) + getHeightRatio(tb) + " " + tb.getBoundingBox().top);
            CrashLogger.logVerbose(StringUtils.indent("w ratio: ", 3) + getWidthRatio(tb));
            CrashLogger.logVerbose(StringUtils.indent("left align ratio: ", 3) + getLeftRatio(tb));
            float heightRatio = getHeightRatio(tb);

            // Filter out elements that are too high above the others
            if (heightRatio < OcrHelper.OVERLY_HIGH_ELEMENT_CUTOFF) {
                CrashLogger.logVerbose("Filtering out element too high above the others. Text: " + tb.getValue());
                continue;
            }

            // Filter out elements that are not left aligned
            if (getLeftRatio(tb) > OcrHelper.LEFT_ALIGNED_TEXT_THRESHOLD) {
                CrashLogger.logVerbose("Filtering out non left aligned element. Text: " + tb.getValue());
                continue;
            }

            // Skip irrelevant text
            String textLowercase = tb.getValue().toLowerCase(Locale.US);
            double similarityThreshold = 0.8f;
            if (StringSimilarity.isSimilar(textLowercase, "prize for this question", similarityThreshold)) {
                CrashLogger.logVerbose("Filtering out irrelevant text: " + tb.getValue());
                continue;
            } else if (StringSimilarity.isSimilar(textLowercase, "preis für diese frage", similarityThreshold)) {
                CrashLogger.logVerbose("Filtering out irrelevant german text: " + tb.getValue());
                continue;
            } else if (StringSimilarity.isSimilar(textLowercase, "free pass", similarityThreshold)) {
                CrashLogger.logVerbose("Filtering out irrelevant text: " + tb.getValue());
                continue;
            } else if (StringSimilarity.isSimilar(textLowercase, "you're a ghost", similarityThreshold)) {
                // Ends the scan, so no block below this one is kept.
                CrashLogger.logDebug("Found absolute end of relevant text at height: " + heightRatio + " for text: " + tb.getValue());
                break;
            }

            // The width check applies only until the first wide block, so narrower answer blocks
            // below it are kept.
            if (!visitedQuestionText) {
                // Ignore skinny blocks above the start of the actual question text. This should only hit once.
                if (getWidthRatio(tb) < OcrHelper.QUESTION_FIRST_LINE_THICCNESS) {
                    CrashLogger.logVerbose("Filtering out skinny element above the question. Text: " + tb.getValue());
                    continue;
                }
                CrashLogger.logVerbose("Found a thicc element that is most likely the question start. Text: " + tb.getValue());
                // Set only by the first wide block. A ratio under 0.5 means its top is in the
                // upper half.
                questionOnTop = heightRatio < 0.5;
                CrashLogger.logVerbose("Question on top half? : " + questionOnTop);
                visitedQuestionText = true;
            }

            allText.add(tb); // Passed checks, keep it as question or answer text.
        }

        // Try to intelligently identify where the answers start
        int answerStartIndex = findAnswerStartIndex(allText);
        CrashLogger.logDebug("Answer start index: " + answerStartIndex);
        logTextBlocks(sortedTextBlocks, allText, answerStartIndex);

        // Process answers starting from answer select index.
        for (int i = 0; i < AppSettings.getProfileSize(); i++) {
            // Takes exactly getProfileSize() consecutive blocks from the start index. Blocks after
            // them are dropped, and too few throw IndexOutOfBoundsException. Quotes are removed
            // before correction.
            String answerText = OcrCorrector.correctText(allText.get(answerStartIndex + i).getValue().replace("\"", ""));
            CrashLogger.logVerbose("Adding answer: " + answerText);
            builder.addAnswer(answerText);
        }

        // Process text before answer start index. This should be the question text.
        List<String> questionSubtext = new ArrayList<>();
        // An answer start of 0 leaves the question text empty.
        for (int i = 0; i < answerStartIndex; i++) {
            questionSubtext.add(allText.get(i).getValue());
        }
        // The text comes back lowercased from stripQuestionPrefix.
        String questionText = OcrHelper.stripQuestionPrefix(OcrCorrector.joinLines(questionSubtext));
        builder.questionText = OcrCorrector.correctText(questionText);

        Question question = builder.build();
        CrashLogger.logInfo("Question parsed: " + question);
        return question;
    }

    private static void logTextBlocks(List<com.google.android.gms.vision.text.Line> sortedTextBlocks, List<com.google.android.gms.vision.text.Line> allText, int answerStartIndex) {
        try {
            StringBuilder tbsb = new StringBuilder();
            for (com.google.android.gms.vision.text.Line tb : sortedTextBlocks) {
                tbsb.append(tb.getValue()).append(",");
            }
            com.crashlytics.android.Crashlytics.log("sortedTextBlocks before parsing:" + tbsb.toString());
            tbsb.setLength(0);
            for (com.google.android.gms.vision.text.Line allt : allText) {
                tbsb.append(allt.getValue()).append(",");
            }
            com.crashlytics.android.Crashlytics.log("allText:" + tbsb.toString());

        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Failed to concat allText lines", e));
        }

        com.crashlytics.android.Crashlytics.setInt("AllText size", allText.size());
        com.crashlytics.android.Crashlytics.setInt("Answer start index", answerStartIndex);
    }

    /**
     * Returns the index of the first answer in allText. Tries a question ending first, then the
     * gap-scoring run, then falls back to the last getProfileSize() blocks.
     */
    private int findAnswerStartIndex(List<com.google.android.gms.vision.text.Line> allText) {
        int runThreshold = AppSettings.getProfileSize();
        float consecutiveGapsScore = 0;
        int likelyAnswerStartIndex = allText.size();
        int runIndex = 0;
        float previousGapsScore = 0;
        int requestedSearchIndex = -1;

        // If any of our values has a question mark at its end, it is most likely the last part of the question, and any text afterwards are answers.
        for (int i = 0; i < allText.size() - 1; i++) {
            // Stops one short of the end so i + 1 is always a valid index. The first match wins.
            String tb = allText.get(i).getValue();
            if (tb.endsWith("?") || tb.endsWith(":") || tb.endsWith("?\"")) {
                // The answers start right after the end of the question
                int questionEndAnswerStartIndex = i + 1;
                CrashLogger.logDebug("Value has question ending: " + allText.get(i).getValue() + " Returning index: " + questionEndAnswerStartIndex + " with value: " + allText.get(questionEndAnswerStartIndex).getValue());

                com.crashlytics.android.Crashlytics.log("Answer start index due to question ending");
                return questionEndAnswerStartIndex;
            }
        }

        for (int i = 0; i < allText.size() - 1; i++) {

            com.google.android.gms.vision.text.Line current = allText.get(i);
            com.google.android.gms.vision.text.Line next = allText.get(i + 1);

            // Score the gap between the two elements
            Rect currentRect;
            Rect nextRect;
            // currentRect is always the lower block of the pair, so the gap is measured downward
            // even when blocks are out of order.
            if (current.getBoundingBox().top >= next.getBoundingBox().top) {
                currentRect = current.getBoundingBox();
                nextRect = next.getBoundingBox();
            } else {
                currentRect = next.getBoundingBox();
                nextRect = current.getBoundingBox();
            }

            float gap;
            // A block with no height uses its top edge instead of its bottom.
            if (currentRect.bottom > currentRect.top) {
                gap = (currentRect.bottom - nextRect.top);
            } else {
                gap = (currentRect.top - nextRect.top);
            }

            float heightGapScore = gap / imageHeight;
            float xGapScore = Math.abs(current.getBoundingBox().left - next.getBoundingBox().left) / imageWidth;
            // Blocks with identical left edges score 0 here, whatever their vertical gap.
            float gapScore = heightGapScore * xGapScore;

            // If this element is farther from the next element than the last element is, assume this is the start of the answers
            float farScore = Math.abs(current.getBoundingBox().exactCenterY() - next.getBoundingBox().exactCenterY()) / imageWidth;
            // Worked example: a gap of 60 on 1800 px high (0.033), a left shift of 20 on 1100 px
            // wide (0.018) and a centre shift of 80 (0.073) give about 4.4e-5.
            gapScore *= farScore;

            // A new highest score restarts the run and makes the block after the gap the candidate
            // start. Each score that is not higher extends the run.
            if (gapScore > previousGapsScore) {
                consecutiveGapsScore = gapScore;
                runIndex = 0;
                // If we get a big gap, assume it is the choice where the answers start from.
                requestedSearchIndex = i + 1;
            } else {
                consecutiveGapsScore = previousGapsScore;
                runIndex++;
            }

            // The run is accepted after runThreshold - 1 non-increasing gaps, provided a gap scored
            // above zero and none of the next runThreshold blocks ends in ? or :.
            if (runIndex == runThreshold - 1 && requestedSearchIndex >= 0) {

                // Ensure this was not just a run on the question itself: if one of the next runThreshold elements ends with a question marking,
                // shorten the run by one and move the answer start forward.
                CrashLogger.logDebug("Checking answer run at index: " + requestedSearchIndex + " and element: " + allText.get(requestedSearchIndex).getValue());

                boolean found = false;
                for (int j = 0; j < runThreshold; j++) {
                    int currentIndex = requestedSearchIndex + j;
                    if (currentIndex < allText.size()) {
                        String value = allText.get(currentIndex).getValue();

                        CrashLogger.logDebug("Checking for question markings at index: " + currentIndex + " and text: " + value);

                        if (value.endsWith("?") || value.endsWith(":")) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    CrashLogger.logDebug(StringUtils.indent("On likely answer start : " + allText.get(requestedSearchIndex).getValue(), 7) + "index = " + requestedSearchIndex);
                    likelyAnswerStartIndex = requestedSearchIndex;
                    break;
                }

                // On a question marking, the candidate moves down one block and one more gap is
                // needed.
                runIndex--;
                requestedSearchIndex += 1;

                CrashLogger.logDebug("Found question mark ending. Resetting the run counter by 1 to " + runIndex + ". Setting the best answer index to: " + requestedSearchIndex);
            }

            previousGapsScore = consecutiveGapsScore;
        }

        if (likelyAnswerStartIndex == allText.size()) {
            CrashLogger.logWarning("The assumed start index is the last element of the array! Setting the answer index to a few before the end");
            // Worked example: 7 blocks and 3 answers give 4, so the last three blocks become the
            // answers. Fewer blocks than answers gives a negative index, and the answer loop
            // throws.
            likelyAnswerStartIndex = allText.size() - AppSettings.getProfileSize();
            com.crashlytics.android.Crashlytics.log("Answer start index had last element reset");
        }

        return likelyAnswerStartIndex;
    }

    private float getWidthRatio(com.google.android.gms.vision.text.Line tb) {
        return (tb.getBoundingBox().right - tb.getBoundingBox().left) / imageWidth;
    }

    /**
     * Top edge as a fraction of image height, where 0 is the top of the image.
     */
    private float getHeightRatio(com.google.android.gms.vision.text.Line tb) {
        return tb.getBoundingBox().top / imageHeight;
    }

    private float getLeftRatio(com.google.android.gms.vision.text.Line tb) {
        return tb.getBoundingBox().left / imageWidth;
    }

    public OcrQuestionReader(Context context) {
        this.context = context;
        com.google.android.gms.vision.text.TextRecognizer recognizer = new com.google.android.gms.vision.text.TextRecognizer.Builder(context).build();
        this.detector = recognizer;
    }
}
