/*
 * Chooses the tag that marks mind-note content and converts text between the backslash-escaped old
 * format and the plain format.
 */
package com.miui.notes.model;

import android.util.Log;

public class MindDataHelper {
    private static final String MINDDATA_TAG = "<MiMind Prdfix>";
    private static final String MINDDATA_TAG_V2 = "<MiMind-Prefix>";
    public static final boolean USE_CORRECT_FORMAT = false;

    public static String getMindDataTag() {
        // USE_CORRECT_FORMAT is false, so this returns the old tag.
        return USE_CORRECT_FORMAT ? MINDDATA_TAG_V2 : MINDDATA_TAG;
    }

    public static String convertToOldFormatContent(String content) {
        // Doubles each backslash, then escapes each quote: a'b\c becomes a\'b\\c.
        return content.replaceAll("[\\\\]", "\\\\\\\\").replaceAll("[']", "\\\\'");
    }

    public static String convertToCorrectFormatContent(String content) {
        // Reverses the old escaping: \' becomes ' and \\ becomes \.
        return content.replaceAll("(\\\\')", "'").replaceAll("(\\\\){2}", "\\\\");
    }

    public static boolean isCorrectFormatContent(String content) {
        try {
            // The v2 tag is 15 characters long. Shorter or null content throws inside the try
            // block and yields false.
            return MINDDATA_TAG_V2.contentEquals(content.substring(0, 15));
        } catch (Exception e) {
            Log.e("MindDataHelper", "isCorrectFormatContent error ");
            e.printStackTrace();
            return false;
        }
    }
}
