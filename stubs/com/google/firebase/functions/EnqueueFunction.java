// Stand-in for the app's enqueue_v2 function: searches a small text corpus and writes a Custom-Search-shaped result to the realtime database.
package com.google.firebase.functions;

import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EnqueueFunction {
    /** One document a line: title, a tab, snippet. Read from the project's directory. */
    private static final String CORPUS = "stubs/com/google/firebase/functions/search_corpus.txt";
    private static final int PAGE = 10;
    private static final Set<String> STOPWORDS = new HashSet<>(Arrays.asList(("a an the of in on at to for by with from and or "
            + "is are was were be been it its as that this which what who whom whose when where how not").split(" ")));

    /** Ranks the documents by how many of the question's and answer's words they hold; writes d/<queryId>/data. */
    static Object call(Map<?, ?> data) throws IOException, JSONException {
        Set<String> terms = words(data.get("question") + " " + data.get("answer"));
        List<String[]> hits = new ArrayList<>();
        final Map<String[], Integer> scores = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(CORPUS), StandardCharsets.UTF_8)) {
            String[] doc = line.split("\t", 2);
            Set<String> shared = words(line);
            shared.retainAll(terms);
            if (!shared.isEmpty()) {
                hits.add(doc);
                scores.put(doc, shared.size());
            }
        }
        hits.sort((x, y) -> scores.get(y) - scores.get(x));

        JSONObject result = new JSONObject().put("searchInformation",
                new JSONObject().put("totalResults", String.valueOf(hits.size())));
        // Like Custom Search, a search that found nothing has no items at all.
        if (!hits.isEmpty()) {
            JSONArray items = new JSONArray();
            for (String[] doc : hits.subList(0, Math.min(PAGE, hits.size()))) {
                items.put(new JSONObject().put("title", doc[0]).put("snippet", doc[1]));
            }
            result.put("items", items);
        }
        FirebaseDatabase.getInstance().getReference("d").child(String.valueOf(data.get("queryId"))).child("data").setValue(result.toString());
        return null;
    }

    static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.US).split("[^a-z0-9]+")));
        words.removeAll(STOPWORDS);
        words.remove("");
        return words;
    }
}
