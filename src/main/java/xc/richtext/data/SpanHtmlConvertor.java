/*
 * Converts between plain text with one color and size and an HTML string that carries the size in
 * a span style. Both directions look for the same "font-size:" opening text and the "px" closing
 * text. When reading, the number between them becomes a pixel-size span over the whole text. When
 * writing, that span is rewritten with two decimals.
 */
package xc.richtext.data;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class SpanHtmlConvertor {

    /**
     * 将html转换为spanned
     *
     * @param html 文本格式{@link android.text.Html#TO_HTML_PARAGRAPH_LINES_INDIVIDUAL}
     *             例如:
     *
     *             <html>
     *             <body>
     *             <p
     *             style="margin-top:0px; margin-bottom:0px; margin-left:0px;
     *             margin-right:0px; -qt-block-indent:0; text-indent:0px;">
     *             <span
     *             style="font-size:34.0px;";>
     *             <span
     *             style="color:#ff0000","font-size:"34.0px;
     *             "/span>
     *             </p>
     *             </body>
     *             </html>
     */
    public static Spanned convertHtmlToSpanned(String html) {
        Spanned spanned = Html.fromHtml(html,
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
        // Paragraph separation leaves a trailing newline, which is cut so the length matches the
        // visible text.
        if (spanned.toString().endsWith("\n")) {
            spanned = (Spanned) spanned.subSequence(0,
                    spanned.length() - 1);
        }
        // The fallback size is 34 px, used when the HTML has no size span in the expected form.
        float textSize = 34f;
        String contentStr = "<span style=\"font-size:";
        String reference = "px\";>";
        // Each marker is the first match found on its own, and the number between them is parsed
        // as a float, e.g. "font-size:34.00px" gives 34.0, cast to 34 below; text that is not a
        // number makes parseFloat throw.
        int start = html.indexOf(contentStr);
        int end = html.indexOf(reference);
        if (start != -1 && end != -1) {
            String substring = html.substring(start + contentStr.length(), end);
            textSize = Float.parseFloat(substring);
        }
        // The size span is applied only when the parsed result is a SpannableStringBuilder;
        // otherwise the size found above is ignored.
        if (spanned instanceof SpannableStringBuilder) {
            ((SpannableStringBuilder) spanned).setSpan(new AbsoluteSizeSpan((int) textSize, false), 0, spanned.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    /**
     * 将输入文本转成html
     *
     * @param text      输入文本
     * @param textColor 输入文本颜色
     * @param textSize  输入文本大小
     */
    public static String convertTextToHtml(String text, int textColor, float textSize) {
        SpannableStringBuilder spanText = new SpannableStringBuilder(text);
        //增加字符大小span
        spanText.setSpan(new AbsoluteSizeSpan((int) textSize, false), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //增加字符颜色span
        spanText.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String htmlText = "<html><body>" + Html.toHtml(spanText, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL) + "</body></html>";
        String contentStr = "<span style=\"font-size:";
        String reference = "px\";>";
        AbsoluteSizeSpan[] sizeSpans = spanText.getSpans(0, spanText.length(), AbsoluteSizeSpan.class);
        // Reads the size back from the span, so the value written below is the truncated integer,
        // not the float that was passed in.
        float fontSize = 34f;
        if (sizeSpans.length > 0) {
            fontSize = sizeSpans[0].getSize();
        }
        // Locale.ENGLISH makes the decimal separator a dot, e.g. 34 gives "font-size:34.00px",
        // matching what convertHtmlToSpanned parses.
        String spanSize = String.format(Locale.ENGLISH, contentStr + "%.2f" + reference, fontSize);

        int start = htmlText.indexOf(contentStr);
        int end = htmlText.indexOf(reference);
        // If Html.toHtml produced no span in this form, the HTML is returned without the rewritten
        // size; replace swaps every copy of the matched text.
        if (start != -1 && end != -1) {
            String substring = htmlText.substring(start, end + reference.length());
            htmlText = htmlText.replace(substring, spanSize);
        }
        return htmlText;
    }
}
