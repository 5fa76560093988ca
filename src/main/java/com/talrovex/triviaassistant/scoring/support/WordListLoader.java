/*
 * Adds every line of a packaged asset file to StopWords.stopWords and the first 200 lines to
 * StopWords.topWords, unchanged and in file order. An exception while opening or reading ends the
 * load quietly, keeping lines already added, and the finally block closes the reader whenever it
 * was created.
 */
package com.talrovex.triviaassistant.scoring.support;

import android.content.Context;

import com.talrovex.triviaassistant.util.LogTags;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WordListLoader {
	private static final String LOG_TAG = LogTags.tagFor(WordListLoader.class);

	public static void loadWords(Context context, String listFilename) {
		BufferedReader br = null;
		try {
			InputStream file = context.getAssets().open(listFilename);
			br = new BufferedReader(new InputStreamReader(file));
			int i = 0;

			String line = br.readLine();
			while (line != null) {
				StopWords.stopWords.add(line);

				//only the first 200 words become top words
				if (i < 200) StopWords.topWords.add(line);
				line = br.readLine();
				i++;
			}
		} catch (Exception e) {
			//ignored, the reader is closed below
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					//ignored
				}
		}
	}
}
