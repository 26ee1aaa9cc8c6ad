package com.CydaRo.Spectrum.assets;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SqlScriptReader {


    /**
     * The file path is relative to the assets root, as in "sql/upgrade-4.sql", and the stream is
     * closed in finally even when reading fails.
     */
    public static List<String> readStatements(String file, AssetManager assets) throws IOException {
        InputStream is = assets.open(file);
        try {
            return readStatements(is);
        } finally {
            is.close();
        }
    }


    /**
     * Lines are trimmed and joined with a space, so "SELECT a" on one line and "FROM t" on the next
     * become "SELECT a FROM t". Comments are recognised only at the start of a line.
     */
    private static String readFileContent(InputStream inputsteam) throws IOException {
        StringBuilder sb = new StringBuilder();

        InputStreamReader in = new InputStreamReader(inputsteam);
        try {
            BufferedReader dis = new BufferedReader(in);
            try {
                // read the records loop
                String line = null;
                // skipToEnd holds the opener of the block being skipped, or null outside a block;
                // every line is dropped until one ends with the matching closer, and that closing
                // line is dropped as well.
                String skipToEnd = null;
                while ((line = dis.readLine()) != null) {

                    line = line.trim();

                    // check skip multiline comments
                    if (skipToEnd != null) {
                        if (skipToEnd.equals("/*") && line.endsWith("*/")) {
                            skipToEnd = null;
                        } else if (skipToEnd.equals("{") && line.endsWith("}")) {
                            skipToEnd = null;
                        }
                    } else {
                        // detect start of comment
                        if (line.startsWith("/*")) {
                            if (!line.endsWith("*/")) {
                                skipToEnd = "/*";
                            }
                        } else if (line.startsWith("{")) {
                            if (!line.endsWith("}")) {
                                skipToEnd = "{";
                            }
                        } else if (line.startsWith("--")) {// skip comment line
                        } else if (line.equals("")) { // blank line
                        } else {
                            // A space goes only between kept lines, so the result has no leading
                            // space, and a script of only comments and blank lines yields "".
                            if (sb.length() > 0) {
                                sb.append(' ');
                            }
                            sb.append(line);
                        }
                    }

                }
            } finally {
                dis.close();
            }
        } finally {
            in.close();
        }

        return sb.toString();
    }


    public static List<String> readStatements(InputStream is) throws IOException {
        String data = readFileContent(is);
        return splitStatements(data, ';');
    }

    private static List<String> splitStatements(String data, char delimiterChar) {
        List<String> list = new ArrayList<String>();

        StringBuilder sb = new StringBuilder();

        char[] charArray = data.toCharArray();

        // The flag flips on each apostrophe, so a doubled quote '' inside a literal flips twice
        // and leaves the state unchanged.
        boolean insideApostrophes = false;

        for (int i = 0; i < data.length(); i++) {
            if (charArray[i] == '\'') {
                insideApostrophes = !insideApostrophes;
            }

            // Example: "INSERT INTO t VALUES('a;b');DELETE FROM t;" yields "INSERT INTO t
            // VALUES('a;b')" and "DELETE FROM t". The delimiter is never kept, and ";;" adds no
            // entry because sb is still empty.
            if (charArray[i] == delimiterChar && !insideApostrophes) {
                if (sb.length() > 0) {
                    list.add(sb.toString().trim());
                    sb = new StringBuilder();
                }
            } else {
                sb.append(charArray[i]);
            }
        }

        // Text after the last semicolon still becomes a final statement, so a script need not end
        // with one.
        if (sb.length() > 0) {
            list.add(sb.toString().trim());
        }


        return list;
    }


}
