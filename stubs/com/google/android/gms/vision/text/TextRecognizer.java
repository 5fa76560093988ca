// Stand-in for Play Services vision's TextRecognizer: hands the frame's bitmap as PNG to Debian's tesseract and builds text blocks from its TSV.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TextRecognizer {
    /** The recognizer's native handle: the engine that reads the text. */
    public final Engine nativeHandle = new Engine();

    private static final File NOWHERE = new File("/dev/null");

    private TextRecognizer() {
    }

    /** TextRecognizer.Builder: build makes the recognizer. */
    public static final class Builder {
        /**
         * The context is ignored, whereas Play Services builds the recognizer with it.
         */
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }

    public static final class Engine {
        /** Operational when tesseract can be run. */
        public boolean isOperational() {
            // Play Services asks the recognizer itself whether its vision module is ready; here
            // each call starts tesseract and waits for it to exit.
            try {
                return new ProcessBuilder("tesseract", "--version").redirectErrorStream(true)
                        .redirectOutput(NOWHERE).start().waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * detect: the frame's text blocks by tesseract's block number, each with its lines; sparse-text
     * mode (--psm 11) finds lines spread over a screen.
     */
    public SparseArray<TextBlock> detect(com.google.android.gms.vision.Frame frame) {
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                frame.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Where Play Services reads text in process, this runs tesseract and throws
            // IllegalStateException if tesseract cannot start or exits non-zero; block keys are
            // tesseract's block numbers, each line's words are joined by single spaces, and lines
            // without words are dropped.
            Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "-", "--psm", "11", "tsv")
                    .redirectError(NOWHERE).start();
            // TSV columns: level, page, block, paragraph, line, word, left, top, width, height, conf, text.
            // Level 4 rows are lines with their bounds, level 5 rows their words.
            Map<String, Rect> lineBounds = new LinkedHashMap<>();
            Map<String, StringBuilder> lineTexts = new HashMap<>();
            try (BufferedReader tsv = new BufferedReader(new InputStreamReader(tesseract.getInputStream(), StandardCharsets.UTF_8))) {
                tsv.readLine();
                for (String row; (row = tsv.readLine()) != null; ) {
                    String[] f = row.split("\t", -1);
                    if (f.length < 12) {
                        continue;
                    }
                    String line = f[2] + "/" + f[3] + "/" + f[4];
                    if (f[0].equals("4")) {
                        int left = Integer.parseInt(f[6]);
                        int top = Integer.parseInt(f[7]);
                        lineBounds.put(line, new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9])));
                        lineTexts.put(line, new StringBuilder());
                    } else if (f[0].equals("5") && !f[11].trim().isEmpty()) {
                        StringBuilder text = lineTexts.get(line);
                        text.append(text.length() > 0 ? " " : "").append(f[11].trim());
                    }
                }
            }
            if (tesseract.waitFor() != 0) {
                throw new IllegalStateException("tesseract failed with exit code " + tesseract.exitValue());
            }
            SparseArray<TextBlock> blocks = new SparseArray<>();
            for (Map.Entry<String, Rect> line : lineBounds.entrySet()) {
                String text = lineTexts.get(line.getKey()).toString();
                if (!text.isEmpty()) {
                    int block = Integer.parseInt(line.getKey().substring(0, line.getKey().indexOf('/')));
                    if (blocks.get(block) == null) {
                        blocks.put(block, new TextBlock());
                    }
                    blocks.get(block).lines.add(new Line(text, line.getValue()));
                }
            }
            return blocks;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Text recognition failed", e);
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }
}
