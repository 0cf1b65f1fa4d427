/*
 * Static helpers for the note sync code. They cover URL and number formatting, a preference flag
 * that records whether a first sync has finished, extraction of media file ids from note snippets,
 * trimming of edge whitespace, and a cancel check on the thread's interrupt status.
 */
package com.miui.notes.cloudservice;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotesUtils {
    private static final String PREF_SYNCED_BEFORE = "com.miui.notes.cloudservice.notes.pref_synced_before";

    private static final String TAG = "NotesUtils";

    private static final String REPLACE_ANCIENT_IMAGE = "<img fileid=\"$1\" />";

    /**
     * Matches a whole line that starts with U+263A and a space; the rest of the line is captured
     * as the file id.
     */
    private static final Pattern PATTERN_ANCIENT_IMAGE = Pattern.compile("^\u263a ([^\r\n]+)$", Pattern.MULTILINE);

    /**
     * Captures, lazily, the quoted value after fileid= as group 1.
     */
    private static final Pattern PATTERN_INTERNAL_MEDIA = Pattern.compile("fileid=\"([^\"]+?)\"");

    // Kept sorted for Arrays.binarySearch
    private static final char[] EMPTY_CHARS = new char[]{
            '\t',
            '\n',
            '\r',
            ' '
    };

    /**
     * Zero becomes an empty string: 0 gives "" and 42 gives "42".
     */
    public static String formatLong(long value) {
        return value == 0 ? "" : Long.toString(value);
    }

    /**
     * Appends the Locale.US-formatted path to NotesConstants.URL_BASE; the US locale keeps digits
     * ASCII whatever the device locale.
     */
    public static String concatUrl(String format, Object... args) {
        StringBuilder result = new StringBuilder(NotesConstants.URL_BASE);
        result.append(formatUrl(format, args));
        return result.toString();
    }

    public static String formatUrl(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static boolean getSyncedBefore(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SYNCED_BEFORE, false);
    }

    public static void setSyncedBefore(Context context, boolean syncedBefore) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SYNCED_BEFORE, syncedBefore).apply();
    }

    /**
     * Legacy smiley image lines are first rewritten into img fileid tags, so one scan finds both
     * forms. Ids come back in order of appearance, duplicates included. Example: the line "☺ abc"
     * becomes <img fileid="abc" /> and yields abc.
     */
    public static List<String> retrieveMedias(String snippet) {
        Matcher matcher = PATTERN_ANCIENT_IMAGE.matcher(snippet);
        snippet = matcher.replaceAll(REPLACE_ANCIENT_IMAGE);
        matcher = PATTERN_INTERNAL_MEDIA.matcher(snippet);

        List<String> result = new ArrayList<>();
        while (matcher.find()) {
            result.add(matcher.group(1));
        }
        return result;
    }

    /**
     * Strips tab, newline, carriage return and space from both ends. The second loop stops at
     * start, so an all-whitespace string returns "". Example: " \tab \n" gives "ab".
     */
    public static String sqliteTrim(String snippet) {
        int start = 0;
        int end = snippet.length();
        for (int i = start; i < end; i++) {
            char c = snippet.charAt(i);
            if (Arrays.binarySearch(EMPTY_CHARS, c) >= 0) {
                start++;
            } else {
                break;
            }
        }
        for (int i = end - 1; i >= start; i--) {
            char c = snippet.charAt(i);
            if (Arrays.binarySearch(EMPTY_CHARS, c) >= 0) {
                end--;
            } else {
                break;
            }
        }
        return end > start ? snippet.substring(start, end) : "";
    }

    /**
     * Thread.interrupted also clears the status, so one interrupt raises at most one
     * NoteSyncException.
     */
    public static void checkInterrupted() throws NoteSyncException {
        if (Thread.interrupted()) {
            throw new NoteSyncException("Sync canceled");
        }
    }

}
