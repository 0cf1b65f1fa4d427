/*
 * Helpers for note text. They trim blank lead-in lines, counting lines that hold only checkbox
 * tags as blank. They also count regex matches, strip formatting spans, cut text to a line count
 * and handle phone numbers. The span helpers change the given object in place when it is Spannable
 * and return that same object.
 */
package com.miui.common.tool;

import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextProcessUtils {

    public final static String ONE_OR_MULTI_SPACE_REG = "\\s+";

    /**
     * Drops whole lines before the first real content, counting a line as blank if only whitespace
     * is left once checkbox tags are removed, and drops trailing whitespace. Indentation on the
     * first kept line survives because the cut starts at that line's beginning, not at its first
     * visible character.
     */
    public static CharSequence trimEmptyLineSequence(CharSequence cs) {
        String source = cs.toString();
        String trim = source.trim();
        if (trim.isEmpty()) {
            // subSequence(0, 0) keeps the input's CharSequence type instead of returning a plain
            // "".
            return cs.subSequence(0, 0);
        }
        // trim starts with a non-whitespace character, so it cannot occur earlier inside the
        // leading whitespace; indexOf finds its true start.
        int startIndex = source.indexOf(trim);
        int endIndex = startIndex + trim.length();
        // Example: source "\n\n  hi \n" gives startIndex 4 and endIndex 6. left is 2, one past the
        // newline at index 1, and right is 6. The line "  hi " is not blank, so the result is "
        // hi".
        int left = source.lastIndexOf('\n', startIndex) + 1;
        int right = source.indexOf('\n', left);
        if (right < 0) {
            right = source.length();
        }
        // left < endIndex stops the walk once it has passed the end of the content.
        while (right >= left && left < endIndex) {
            String line = source.substring(left, right);
            line = removeCheckboxTag(line);
            if (line.trim().isEmpty()) {
                // the start of the current line is kept when there is no next line
                int next = right + 1;
                if (next >= source.length()) {
                    break;
                }
                left = next;
                right = source.indexOf('\n', left);
                if (right < 0) {
                    right = source.length();
                }
            } else {
                break;
            }
        }
        // Happens when the lines walked over held only checkbox tags and the walk moved past
        // endIndex, so there is no visible text left.
        if (right < left || left > endIndex) {
            return cs.subSequence(0, 0);
        }
        return cs.subSequence(left, endIndex);
    }

    /**
     * Counts non-overlapping matches and compiles reg on each call. Example: "a  b c" with
     * ONE_OR_MULTI_SPACE_REG gives 2.
     */
    public static int parseRegNum(String str, String reg) {

        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Non-Spannable input such as a plain String is left untouched.
     */
    public static <T> void removeSpans(CharSequence charSequence, Class<T> clazz) {
        if (charSequence instanceof Spannable) {
            Spannable spannable = (Spannable) charSequence;
            T[] spans = spannable.getSpans(0, charSequence.length(), clazz);
            for (T span : spans) {
                spannable.removeSpan(span);
            }
        }
    }

    /**
     * Strips style, absolute size and alignment spans, so other spans such as background color or
     * underline stay.
     */
    public static CharSequence removeEditSpans(CharSequence charSequence) {
        removeSpans(charSequence, StyleSpan.class);
        removeSpans(charSequence, AbsoluteSizeSpan.class);
        removeSpans(charSequence, AlignmentSpan.class);
        return charSequence;
    }

    /**
     * Strips everything removeEditSpans does, plus background color and underline spans.
     */
    public static CharSequence removeNoteWidgetSpans(CharSequence charSequence) {
        removeSpans(charSequence, BackgroundColorSpan.class);
        removeSpans(charSequence, StyleSpan.class);
        removeSpans(charSequence, AbsoluteSizeSpan.class);
        removeSpans(charSequence, AlignmentSpan.class);
        removeSpans(charSequence, UnderlineSpan.class);
        return charSequence;
    }

    /**
     * Counts characters equal to System.lineSeparator(), which is "\n" on Android, and cuts just
     * before the maxLine-th one. Example: "a\nb\nc" with maxLine 2 gives "a\nb". maxLine 0 gives
     * an empty result, and text with fewer line breaks is returned whole.
     */
    public static CharSequence subStringByMaxLine(CharSequence charSequence, int maxLine) {
        if (charSequence == null || charSequence.length() == 0) return "";
        int count = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            String s = charSequence.charAt(i) + "";
            if (s.equals(System.lineSeparator())) {
                count++;
            }
            if (count == maxLine) {
                return charSequence.subSequence(0, i);
            }
        }
        return charSequence;
    }

    /**
     * Removes all whitespace, inner runs included, so "12 34" becomes "1234". Null input returns
     * null.
     */
    public static String formatPhoneNum(String phoneNum) {
        String phoneAfterTrim = null;
        if (phoneNum != null) {
            phoneAfterTrim = phoneNum.replaceAll(ONE_OR_MULTI_SPACE_REG, "");
        }
        return phoneAfterTrim;
    }

    /**
     * Splits trimmed text on whitespace runs and returns true at the first token that
     * isGlobalPhoneNumber accepts. text must not be null.
     */
    public static boolean hasPhoneNumbers(String text) {
        String[] words = text.trim().split(ONE_OR_MULTI_SPACE_REG);

        for (String word : words) {
            if (PhoneNumberUtils.isGlobalPhoneNumber(word)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches one whole input tag whose attributes contain type="checkbox", wherever it sits in
     * the line.
     */
    private static final Pattern PATTERN_INPUT_CHECKBOX = Pattern.compile("<input [^>]*type=\"checkbox\"[^>]*>");

    /**
     * Maps both null and "" to "", and returns any other string unchanged.
     */
    public static String getStandardJsonString(String jsonStr) {
        return TextUtils.isEmpty(jsonStr) ? "" : jsonStr;
    }

    public static String removeCheckboxTag(String content) {
        return PATTERN_INPUT_CHECKBOX.matcher(content).replaceAll("");
    }
}
