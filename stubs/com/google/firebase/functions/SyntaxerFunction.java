// Stand-in for the app's syntaxer function: tags the question's words plainly and writes them to the realtime database.
package com.google.firebase.functions;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SyntaxerFunction {
    private static final Map<String, String> TAGS = new HashMap<>();

    static {
        tag("DET", "the a an this that these those which what");
        tag("PRON", "who whom whose it he she they we you i his her their");
        tag("ADP", "of in on at to for by with from into about as");
        tag("CONJ", "and or but nor");
        tag("VERB", "is are was were be been has have had do does did can could will would");
        tag("ADV", "not never also most");
    }

    private static void tag(String tag, String words) {
        for (String word : words.split(" ")) {
            TAGS.put(word, tag);
        }
    }

    /**
     * Closed-class words get their tag, words ending in "ed" are verbs, numbers NUM, the rest nouns.
     * The first verb is the root and nouns before it its subjects; capitalised words after the
     * first are proper. Writes pos_d/<queryId>/data.
     */
    static Object call(Map<?, ?> data) throws JSONException {
        JSONArray elements = new JSONArray();
        boolean rooted = false;
        for (String word : String.valueOf(data.get("question")).split("[^\\p{L}\\p{N}']+")) {
            if (word.isEmpty()) {
                continue;
            }
            String lower = word.toLowerCase(Locale.US);
            String tag = lower.matches("\\d+") ? "NUM" : TAGS.containsKey(lower) ? TAGS.get(lower)
                    : lower.endsWith("ed") ? "VERB" : "NOUN";
            String label = !rooted && tag.equals("VERB") ? "ROOT" : !rooted && tag.equals("NOUN") ? "nsubj" : "dep";
            rooted |= label.equals("ROOT");
            boolean proper = elements.length() > 0 && Character.isUpperCase(word.charAt(0));
            elements.put(new JSONObject().put("content", word).put("label", label).put("tag", tag)
                    .put("proper", proper ? "PROPER" : "NOT_PROPER").put("lemma", lower));
        }
        FirebaseDatabase.getInstance().getReference("pos_d").child(String.valueOf(data.get("queryId"))).child("data")
                .setValue(new JSONObject().put("elements", elements).toString());
        return null;
    }
}
