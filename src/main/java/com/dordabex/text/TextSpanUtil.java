package com.dordabex.text;

import android.text.Layout;
import android.widget.EditText;

/**
 * Paragraph ranges of an EditText's text. A paragraph runs from the character after the previous
 * newline up to and including its own newline (or the end of the text).
 */
public class TextSpanUtil {

    /**
     * @return the start of the paragraph that holds offset
     */
    public static int getTextLead(int offset, EditText editText) {
        CharSequence text = editText.getText();
        int at = Math.min(Math.max(offset, 0), text.length());
        for (int i = at - 1; i >= 0; i--) {
            if (text.charAt(i) == '\n') {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * @return the end of the paragraph that holds offset, after its newline
     */
    public static int getTextEnd(int offset, EditText editText) {
        CharSequence text = editText.getText();
        for (int i = Math.max(offset, 0); i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                return i + 1;
            }
        }
        return text.length();
    }

    /** Start of the paragraph that holds layout line {@code line}. */
    public static int getTextLead(EditText editText, int line) {
        return getTextLead(editText.getLayout().getLineStart(line), editText);
    }

    /** End of the paragraph that holds layout line {@code line}. */
    public static int getTextEnd(EditText editText, int line) {
        return getTextEnd(editText.getLayout().getLineStart(line), editText);
    }

    /**
     * @return how many paragraphs selStart..selEnd touches
     */
    public static int getParagraphCount(EditText editText, int selStart, int selEnd) {
        CharSequence text = editText.getText();
        int count = 1;
        for (int i = Math.max(selStart, 0); i < Math.min(selEnd, text.length()); i++) {
            if (text.charAt(i) == '\n' && i + 1 < selEnd) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the bottom of the last line, 0 without a layout
     */
    public static int getEndLineBottom(Layout layout) {
        if (layout == null || layout.getLineCount() == 0) {
            return 0;
        }
        return layout.getLineBottom(layout.getLineCount() - 1);
    }
}
