/*
 * Builds an answer source from a parsed syntax response by turning each object in its elements
 * array into a SyntaxElement, in array order.
 */
package com.talrovex.triviaassistant.syntax.element;

import com.talrovex.triviaassistant.question.AnswerSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParsedSyntaxResult implements AnswerSource {

    private final String queryId;
    private final List<SyntaxElement> elements;

    /**
     * Throws JSONException if elements is missing, or if an entry is not an object or lacks a
     * required field. A partly parsed response therefore never yields an instance.
     */
    public ParsedSyntaxResult(String queryId, JSONObject parsedResponse) throws JSONException {
        this.queryId = queryId;
        this.elements = new ArrayList<>();

        JSONArray elementsJson = parsedResponse.getJSONArray("elements");
        for (int i = 0; i < elementsJson.length(); i++) {
            JSONObject elementJson = elementsJson.getJSONObject(i);
            final SyntaxElement element = new SyntaxElement(elementJson);
            elements.add(element);
        }
    }

    @Override
    public List<SyntaxElement> getAnswers() {
        // Callers get a read-only view of the list, which only the constructor fills.
        return Collections.unmodifiableList(elements);
    }

    @Override
    public String toString() {
        return "";
    }
}
