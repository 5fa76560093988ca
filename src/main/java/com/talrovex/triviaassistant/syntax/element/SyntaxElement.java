/*
 * Holds one token from a syntax analysis response: its content text, label, tag, proper value and
 * lemma, with every field but the text lower-cased.
 */
package com.talrovex.triviaassistant.syntax.element;

import com.talrovex.triviaassistant.contexts.NGramUtils;
import com.talrovex.triviaassistant.contexts.StringUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyntaxElement {

    public final String text;
    private final String proper;
    public final String label;
    public final String tag;
    public final String lemma;
    public final boolean isRoot;

    public SyntaxElement(JSONObject elementJson) throws JSONException {
        this.text = elementJson.getString("content");
        // Lower-casing with Locale.US keeps the root check independent of the device locale. In a
        // Turkish locale, "ROOT" would otherwise lower-case with a dotless i.
        this.label = elementJson.getString("label").toLowerCase(Locale.US);
        this.tag = elementJson.getString("tag").toLowerCase(Locale.US);
        this.proper = elementJson.getString("proper").toLowerCase(Locale.US);
        // lemma falls back to the content text when absent and is then lower-cased. content,
        // label, tag and proper are required and throw JSONException if missing.
        this.lemma = elementJson.optString("lemma", text).toLowerCase(Locale.US);
        this.isRoot = label.equals("root");
    }

    public boolean isStopword() {
        // An element counts as a stop word if either its original text or its lemma is one, so a
        // word can match through either form.
        return NGramUtils.isStopWord(text) || NGramUtils.isStopWord(lemma);
    }

    @Override
    public String toString() {
        // Fields are tab separated, and a root element ends with four asterisks.
        return "SyntaxElement = '" + StringUtils.indent(this.text + "'", 3)
                + "\t" + StringUtils.indent("Label = '" + label + "'", 2)
                + "\t" + StringUtils.indent("Tag = '" + tag + "'", 2)
                + "\t" + StringUtils.indent("Lemma = '" + lemma + "'", 4)
                + "\t" + StringUtils.indent("Proper = '" + proper + "'", 4)
                + "\t" + (isRoot ? "****" : "");
    }
}
