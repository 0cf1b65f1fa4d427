/*
 * Builds search-result text in which every case-insensitive occurrence of a query is colored. The
 * query is first escaped so its regex metacharacters match literally, then compiled and run over a
 * lowercased copy of the text, and each hit is marked with a foreground color span.
 */
package com.miui.handwrittenpreview.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.miui.handwritten.R;
import com.miui.notes.base.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentUtils {

    /**
     * Backslash is escaped first so that the backslashes added for later characters are not
     * doubled; for example "a.b" becomes "a\.b". Null or empty input is returned unchanged.
     */
    public static String escapeExprSpecialWord(String str) {
        if (!TextUtils.isEmpty(str)) {
            String fbsArr[] = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (str.contains(key)) {
                    str = str.replace(key, "\\" + key);
                }
            }
        }
        return str;
    }

    public static SpannableStringBuilder changeHighLight(Context mContext, CharSequence title, String queryString) {
        SpannableStringBuilder spannableString
                = title != null ? new SpannableStringBuilder(title) : new SpannableStringBuilder();

        if (!TextUtils.isEmpty(queryString)) {
            try {
                // Lowercasing both the query and the text makes the match ignore case. Any failure
                // is logged, and the text is returned with whatever spans were set before the
                // failure.
                Pattern p = Pattern.compile(escapeExprSpecialWord(queryString.toLowerCase()));
                Matcher m = p.matcher(spannableString.toString().toLowerCase());
                while (m.find()) {
                    Logger.INSTANCE.w("ContentUtils", "m.find()");
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.user_query_highlight)), m.start(), m.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                Logger.INSTANCE.w("ContentUtils", "error in changeHighLight\uff1a " + e.toString());
            }
        }
        return spannableString;
    }
}
