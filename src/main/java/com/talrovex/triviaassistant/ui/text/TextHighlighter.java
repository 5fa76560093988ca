/*
 * Turns analysis result text into styled text for display in a toast. highlight shrinks the whole
 * text, then makes runs of two or more capital letters bold and larger, coloring those that match
 * question words, answer tokens or keyword tokens. It finally enlarges decimal percentages and
 * answer headers such as "B - ". makeToast wraps the styled text in a long toast pinned to the
 * right edge.
 */
package com.talrovex.triviaassistant.ui.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.Toast;

import com.talrovex.triviaassistant.question.AnalysisComponents;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.contexts.NGramUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextHighlighter {

  /**
   * Word boundaries on both sides mean only whole runs of capitals match, e.g. "PARIS" but not the
   * "PAR" inside "PARis".
   */
  private static final Pattern UPPERCASE_WORD_PATTERN = Pattern.compile("\\b[A-Z]+\\b");
  /**
   * Needs a decimal point: "42.5%" matches, "42%" does not.
   */
  private static final Pattern PERCENT_PATTERN = Pattern.compile("\\d+\\.\\d+%");
  /**
   * Matches a letter A to D followed by space, dash, space; the trailing space is part of the
   * styled range.
   */
  private static final Pattern ANSWER_PATTERN = Pattern.compile("[A-D] - ");

  @SuppressLint("ShowToast")
  public static Toast makeToast(Context context, SpannableString string, boolean bottom) {
    Toast t = Toast.makeText(context, string, Toast.LENGTH_LONG);

    if (bottom) {
      t.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    } else {
      t.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    return t;
  }

  @SuppressLint("ShowToast")
  public static SpannableString highlight(
          String analysisResults,
          Question question,
          AnalysisComponents analysisComponents) {
    List<String> questionTokens = Collections.unmodifiableList(question.questionWords);
    // Answer tokens are pooled across all answers, so a match here does not say which answer it
    // came from.
    List<String> answerTokens = new ArrayList<>();
    for (String answer : question.sanitizedAnswers) {
      answerTokens.addAll(NGramUtils.tokenize(answer));
    }
    Set<String> wikiKeywordTokens = analysisComponents.getKeywordStats().getKeywords();

    Matcher uppercaseWordMatcher = UPPERCASE_WORD_PATTERN.matcher(analysisResults);
    SpannableString spannable = new SpannableString(analysisResults);
    // Relative sizes multiply, so a word later scaled by 1.11 ends near 0.9 × 1.11 ≈ 1.0 of the
    // base size, percents near 1.03 and answer headers near 1.26.
    spannable.setSpan(
        new RelativeSizeSpan(0.9f),
        0,
        analysisResults.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    while (uppercaseWordMatcher.find()) {
      int startPosition = uppercaseWordMatcher.start();
      int endPosition = uppercaseWordMatcher.end();
      // Single capitals, such as the letter in an answer header, are skipped.
      if (endPosition - startPosition == 1) {
        continue;
      }

      spannable.setSpan(
          new StyleSpan(Typeface.BOLD),
          startPosition,
          endPosition,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(
          new RelativeSizeSpan(1.11f),
          startPosition,
          endPosition,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // Lowercased with Locale.US so the result does not depend on the device locale; only
      // lowercase entries in the three lookups can match.
      String matchedToken = uppercaseWordMatcher.group().toLowerCase(Locale.US);

      // Red marks a word from the question; blue with a faint blue background marks an answer
      // token, and blue alone a keyword token; a word can match more than one.
      if (questionTokens.contains(matchedToken)) {
        spannable.setSpan(
            new ForegroundColorSpan(Color.RED),
            startPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (answerTokens.contains(matchedToken)) {
        spannable.setSpan(
            new ForegroundColorSpan(Color.BLUE),
            startPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
            new BackgroundColorSpan(Color.argb(18, 0, 0, 200)),
            startPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (wikiKeywordTokens.contains(matchedToken)) {
        spannable.setSpan(
            new ForegroundColorSpan(Color.BLUE),
            startPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    // Now match against percents.
    uppercaseWordMatcher.usePattern(PERCENT_PATTERN);
    while (uppercaseWordMatcher.find()) {
      int startPosition = uppercaseWordMatcher.start();
      int endPosition = uppercaseWordMatcher.end();
      if (endPosition - startPosition == 1) {
        continue;
      }

      spannable.setSpan(
          new StyleSpan(Typeface.BOLD),
          startPosition,
          endPosition,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(
          new RelativeSizeSpan(1.14f),
          startPosition,
          endPosition,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Now match against answer headers, eg "B -"
    uppercaseWordMatcher.usePattern(ANSWER_PATTERN);
    while (uppercaseWordMatcher.find()) {
      int startPosition = uppercaseWordMatcher.start();
      int endPosition = uppercaseWordMatcher.end();

      spannable.setSpan(
        new StyleSpan(Typeface.BOLD),
        startPosition,
        endPosition,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(
        new RelativeSizeSpan(1.4f),
        startPosition,
        endPosition,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spannable;
  }
}
