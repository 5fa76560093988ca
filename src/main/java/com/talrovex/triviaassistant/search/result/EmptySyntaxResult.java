/*
 * Answer source with no syntax elements, which FirebaseSearcher.awaitSyntax returns when the
 * syntax future is null, fails or yields null.
 */
package com.talrovex.triviaassistant.search.result;

import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.syntax.element.SyntaxElement;

import java.util.Collections;
import java.util.List;

public final class EmptySyntaxResult implements AnswerSource {

    @Override
    public List<SyntaxElement> getAnswers() {
        return Collections.emptyList();
    }
}
