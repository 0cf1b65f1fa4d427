/*
 * Reads a named file from the app's assets and returns its text as one string.
 */
package com.miui.notes.excerpt;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JsUtils {
    public static String getFromAssets(Context context, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufferedReader = new BufferedReader(inputReader)) {

            String line = "";
            StringBuilder result = new StringBuilder();
            // readLine strips line endings and nothing is put back between lines, so a multi-line
            // file comes back joined on one line.
            for (;(line = bufferedReader.readLine()) != null;) {
                result.append(line);
            }

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
