/*
 * Reads speech recognition text and summaries for a recording from two content providers, matching
 * rows by the recording's sha1. Each method reads one string column from the matching rows and
 * closes its cursor in finally. Each catches any exception, logs it and returns whatever it had
 * read before the failure. Summary rows hold JSON: querySummary extracts the theme field, while
 * querySummaryOrRecognizeData extracts resultContent and falls back to the recognition row with
 * the lowest _id.
 */
package com.xiaomi.xms.ai.recorder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.xms.ai.recorder.Constants;

public class DatabaseHelper {

    public static final String TAG = "DatabaseHelper";
    private static final String TABLE_INDEX_SUMMARY_RESULT = "summary_result";
    private static final String TABLE_INDEX_RECOGNIZE_SENTENCE = "content";
    private static final String JSON_KEY_RESULT_CONTENT = "resultContent";
    private static final String JSON_KEY_THEME = "theme";

    /**
     * Returns the content column of the recognition row with the lowest _id for fileSha1, or null
     * if there is none.
     */
    @SuppressLint("Range")
    public static String queryRecognizeData(String fileSha1, Context context) {
        Cursor cursor = null;
        String sentence = null;
        try {
            // fileSha1 is bound as a selection argument, and sorting by _id ascending puts the
            // lowest _id first.
            cursor = context.getContentResolver().query(Constants.RECOG_CONTENT_URI, null, "sha1 = ?",
                    new String[]{fileSha1}, "_id ASC");
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, "queryRecognizeData count: " + cursor.getCount());
                // The loop always breaks after its first pass, so only the first row is read;
                // getCount has already ruled out an empty cursor.
                while (cursor.moveToFirst()) {
                    // If the column is absent, getColumnIndex returns -1; any exception that
                    // follows is caught below, and null is returned.
                    sentence = cursor.getString(cursor.getColumnIndex(TABLE_INDEX_RECOGNIZE_SENTENCE));
                    Log.v(TAG, "queryRecognizeData sentence: " + sentence);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryRecognizeData error :" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sentence;
    }

    /**
     * Returns the theme field of the summary JSON for fileSha1, or the raw summary string when
     * that field is absent. Returns null when no row matches.
     */
    @SuppressLint("Range")
    public static String querySummary(String fileSha1, Context context) {
        Cursor cursor = null;
        String theme = null;
        try {
            cursor = context.getContentResolver().query(Constants.SUMMARY_CONTENT_URI,
                    null, "sha1 = ?", new String[]{fileSha1}, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, "querySummaryTable count: " + cursor.getCount());
                if (cursor.moveToNext()) {
                    String summary = cursor.getString(cursor.getColumnIndex(TABLE_INDEX_SUMMARY_RESULT));
                    // Falls back to the raw summary when it has no theme.
                    theme = summary;
                    // Example: {"theme":"Meeting"} yields "Meeting", while {"x":1} yields the
                    // whole raw string. If parsing fails, the catch keeps the raw string already
                    // stored in theme.
                    JsonObject asJsonObject = JsonParser.parseString(summary).getAsJsonObject();
                    Log.v(TAG, "querySummaryTable summary: " + summary);
                    if (asJsonObject.has(JSON_KEY_THEME)) {
                        theme = asJsonObject.get(JSON_KEY_THEME).getAsString();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "querySummary error :" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return theme;
    }

    /**
     * Returns the resultContent of the summary for fileSha1. If that is null or empty, returns the
     * content of the lowest-_id recognition row, or null when neither exists.
     */
    @SuppressLint("Range")
    public static String querySummaryOrRecognizeData(String fileSha1, Context context) {
        Cursor cursor = null;
        String summary = null;
        String recognizeData = null;
        try {
            cursor = context.getContentResolver().query(Constants.SUMMARY_CONTENT_URI,
                    null, "sha1 = ?", new String[]{fileSha1}, null);
            if (cursor != null) {
                Log.d(TAG, "querySummaryTable count: " + cursor.getCount());
                if (cursor.getCount() > 0) {
                    // Unlike querySummary, this walks every matching row, so the last row's value
                    // wins; a row without resultContent leaves its raw JSON as the value.
                    while (cursor.moveToNext()) {
                        summary = cursor.getString(cursor.getColumnIndex(TABLE_INDEX_SUMMARY_RESULT));
                        // If this parse fails, control jumps to the catch with summary still
                        // holding the raw string, and that string is returned without trying the
                        // recognition fallback.
                        JsonObject asJsonObject = JsonParser.parseString(summary).getAsJsonObject();
                        Log.v(TAG, "querySummaryTable summary: " + summary);
                        if (asJsonObject.has(JSON_KEY_RESULT_CONTENT)) {
                            summary = asJsonObject.get(JSON_KEY_RESULT_CONTENT).getAsString();
                        }
                    }
                }
            }
            // TextUtils.isEmpty covers both the case of no summary row and an empty value such as
            // {"resultContent":""}; either one leads to the recognition lookup.
            if (TextUtils.isEmpty(summary)) {
                // The summary cursor is closed here because the variable is about to be reused,
                // and the finally block only closes the last cursor.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = context.getContentResolver().query(Constants.RECOG_CONTENT_URI, null, "sha1 = ?",
                        new String[]{fileSha1}, "_id ASC");
                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first row is read, just as in queryRecognizeData.
                    while (cursor.moveToFirst()) {
                        recognizeData = cursor.getString(cursor.getColumnIndex(TABLE_INDEX_RECOGNIZE_SENTENCE));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "querySummaryOrRecognizeData error :" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return TextUtils.isEmpty(summary) ? recognizeData : summary;
    }
}
