/*
 * Checks that SafeSpannableStringBuilder clamps or ignores out-of-range and reversed indices where
 * a plain builder would throw. It also checks that HtmlBuilder writes overlapping spans as
 * properly nested tags.
 */
package com.miui.richeditor.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.miui.richeditor.schema.HtmlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeSpannableStringBuilderTest {

    @Test
    public void badRangesAreClampedOrIgnored() {
        SafeSpannableStringBuilder text = new SafeSpannableStringBuilder("hello");
        StyleSpan clamped = new StyleSpan(1);
        // End 9 lies past the five-character text and is clamped to 5.
        text.setSpan(clamped, 3, 9, 0);
        assertEquals(5, text.getSpanEnd(clamped));

        StyleSpan reversed = new StyleSpan(2);
        // A start after the end is ignored, so the span is never attached and its start reads -1.
        text.setSpan(reversed, 4, 2, 0);
        assertEquals(-1, text.getSpanStart(reversed));

        // A reversed range and a range past the end both leave the text unchanged.
        text.replace(4, 2, "x", 0, 1);
        text.replace(0, 99, "x", 0, 1);
        assertEquals("hello", text.toString());

        char[] dest = new char[5];
        // The source end of 99 is clamped to the text end, so only the three characters from index
        // 2 are copied.
        text.getChars(2, 99, dest, 0);
        assertEquals("llo", new String(dest, 0, 3));
    }

    @Test
    public void overlappingStylesAreWrittenOnceAndNested() {
        SpannableStringBuilder text = new SpannableStringBuilder("abcdef");
        text.setSpan(new StyleSpan(1), 0, 4, 0);
        text.setSpan(new UnderlineSpan(), 2, 6, 0);
        // Bold spans 0..4 and underline spans 2..6, overlapping on cd. The underline closes inside
        // the bold tag and reopens after it, so the tags nest correctly.
        assertEquals("<b>ab<u>cd</u></b><u>ef</u>",
                HtmlBuilder.escapeHtml(RuntimeEnvironment.getApplication(), text));
    }
}
