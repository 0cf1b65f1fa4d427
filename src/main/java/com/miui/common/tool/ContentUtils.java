/*
 * Produces copies of text with keyword occurrences coloured. The keyword is lowercased and
 * regex-escaped so that it matches literally. Every occurrence in the lowercased text then gets a
 * foreground colour span on a new SpannableStringBuilder. The two highlight methods differ only in
 * the colour resource and in logging.
 */
package com.miui.common.tool;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentUtils {
    /**
     * Escapes regular expression special characters in the keyword.
     */
    public static String escapeExprSpecialWord(String keyword) {
        // A null or empty keyword is returned unchanged. The backslash is escaped first; if it
        // came later, the backslashes already added before other characters would be doubled
        // again. Example: a.b becomes a\.b.
        if (!TextUtils.isEmpty(keyword)) {
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }


    /**
     * Never returns null. Matching is case-insensitive because both the keyword and the text are
     * lowercased. Spans are SPAN_EXCLUSIVE_EXCLUSIVE. Any error leaves the text without
     * highlights.
     */
    public static SpannableStringBuilder changeHighLight(CharSequence source, String keyWord) {
        SpannableStringBuilder spannable = null;
        if (source != null) {
            spannable = new SpannableStringBuilder(source);
        } else {
            spannable = new SpannableStringBuilder();
        }
        if (!TextUtils.isEmpty(keyWord)) {
            try {
                keyWord = escapeExprSpecialWord(keyWord.toLowerCase());
                Pattern pattern = Pattern.compile(keyWord);
                Matcher m = pattern.matcher(spannable.toString().toLowerCase());
                // Each match gets its own span object, because attaching one span instance a
                // second time would only move it. Example: source "Note note" with keyword "NOTE"
                // gets spans over 0–4 and 5–9.
                while (m.find()) {
                    Log.w("ContentUtils", "m.find()");
                    spannable.setSpan(new ForegroundColorSpan(NoteApp.getInstance().getColor(R.color.user_query_highlight)),
                            m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                Log.w("ContentUtils", "error in changeHighLight\uFF1A " + e.toString());
            }
        }
        return spannable;
    }


    /**
     * Works like changeHighLight but uses the PC highlight colour and logs nothing per match. A
     * null source gives an empty builder.
     */
    public static SpannableStringBuilder changePcHighLight(CharSequence source, String keyWord) {
        SpannableStringBuilder prefix;
        if (source != null) {
            prefix = new SpannableStringBuilder(source);
        } else {
            prefix = new SpannableStringBuilder();
        }
        if (!TextUtils.isEmpty(keyWord)) {
            try {
                keyWord = escapeExprSpecialWord(keyWord.toLowerCase());
                Pattern p = Pattern.compile(keyWord);
                Matcher m = p.matcher(prefix.toString().toLowerCase());
                while (m.find()) {
                    prefix.setSpan(new ForegroundColorSpan(NoteApp.getInstance().getColor(R.color.pc_user_query_highlight)),
                            m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                Log.w("ContentUtils", "error in changeHighLight\uFF1A " + e.toString());
            }
        }
        return prefix;
    }
}
