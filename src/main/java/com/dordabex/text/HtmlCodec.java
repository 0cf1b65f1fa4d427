package com.dordabex.text;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;

/**
 * The text tool's rich text as HTML, through android.text.Html.
 */
public class HtmlCodec {

    /** Screen density of the text tool's EditText. */
    public static float density = 1.0f;

    /**
     * @param option an android.text.Html TO_HTML_ option
     */
    public static String encodeHtml(Spanned text, int option) {
        return Html.toHtml(text, option);
    }

    /**
     * @param flags an android.text.Html FROM_HTML_ flag set
     * @return a SpannableStringBuilder with the text tool's spans
     */
    public static Spanned parseHtml(String html, int flags, HtmlTagHandler tagHandler,
            HtmlSpanHandler spanHandler, int unused) {
        Spanned spanned = Html.fromHtml(html, flags, null, tagHandler);
        if (spanHandler != null && spanned instanceof Spannable) {
            spanHandler.handleSpans((Spannable) spanned);
        }
        return spanned;
    }
}
