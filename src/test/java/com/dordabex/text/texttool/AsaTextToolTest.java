/*
 * Checks undo, redo, styling and byte round-tripping in AsaTextTool bound to a plain EditText.
 * Typing is simulated by appending to the Editable and then reporting the step with onStepAdd.
 * Deleting is simulated by calling onStepDelete first and only then removing the text, and the
 * tests rely on that order.
 */
package com.dordabex.text.texttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dordabex.text.LeadingStyleSpan;
import com.dordabex.text.UnderlineStyleSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsaTextToolTest {

    private EditText editText;
    private AsaTextTool tool;

    @Before
    public void setUp() {
        editText = new EditText(RuntimeEnvironment.getApplication());
        tool = new AsaTextTool(editText, 2f);
    }

    /**
     * Appends at the end and reports where the insert began and how long it is; typing " world"
     * after "hello" reports start 5 and length 6.
     */
    private void type(String text) {
        Editable e = editText.getText();
        int start = e.length();
        e.append(text);
        tool.onStepAdd(start, text.length(), e);
    }

    @Test
    public void typedTextUndoesAndRedoes() {
        type("hello");
        type(" world");
        Editable e = editText.getText();

        // Each undo removes one whole typed step, not one character.
        tool.undo(e);
        assertEquals("hello", e.toString());
        assertTrue(tool.canRedo());
        tool.undo(e);
        assertEquals("", e.toString());
        assertFalse(tool.canUndo());

        tool.redo(e);
        tool.redo(e);
        assertEquals("hello world", e.toString());
        assertFalse(tool.canRedo());
    }

    @Test
    public void newEditDropsRedoHistory() {
        type("ab");
        tool.undo(editText.getText());
        // Typing after an undo must clear the redo history.
        type("c");
        assertFalse(tool.canRedo());
    }

    @Test
    public void undoingADeleteBringsBackTextAndBold() {
        type("hello");
        // Selecting all five characters before setTextStyle makes the bold span cover 0 to 5.
        editText.setSelection(0, 5);
        tool.setTextStyle(TextSpannedType.BOLD);
        Editable e = editText.getText();

        // The delete is reported while the text is still there, and undo must then restore both
        // the characters and a bold span from 0 to 5.
        tool.onStepDelete(0, 5, e);
        e.delete(0, 5);
        tool.undo(e);

        assertEquals("hello", e.toString());
        // Any StyleSpan that is bold and covers exactly 0 to 5 passes the check.
        boolean bold = false;
        for (StyleSpan span : e.getSpans(0, 5, StyleSpan.class)) {
            bold |= span.getStyle() == Typeface.BOLD && e.getSpanStart(span) == 0 && e.getSpanEnd(span) == 5;
        }
        assertTrue(bold);
    }

    @Test
    public void indentingAnEmptyIndentedLineIndentsItFurther() {
        // The EditText is measured and laid out at 500 by 500 before the indent steps run.
        editText.setLayoutParams(new ViewGroup.LayoutParams(500, 500));
        editText.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        editText.layout(0, 0, 500, 500);
        tool.setTextStyle(TextSpannedType.LEADING);
        tool.setTextStyle(TextSpannedType.LEADING);

        Editable e = editText.getText();
        // An empty indented line is held as a single zero-width space, and the two LEADING calls
        // leave one LeadingStyleSpan that is two levels wide.
        assertEquals("\u200b", e.toString());
        LeadingStyleSpan[] spans = e.getSpans(0, e.length(), LeadingStyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2 * BulletStyleController.levelWidth, spans[0].getLeadingMargin(true));
    }

    @Test
    public void htmlRoundTripKeepsUnderlineAsToolSpan() {
        type("under");
        editText.setSelection(0, 5);
        tool.setTextStyle(TextSpannedType.UNDERLINE);

        // Round-trips the text through toBytes and fromBytes; the underline must come back as
        // exactly one of the tool's own UnderlineStyleSpan.
        Spanned back = tool.fromBytes(tool.toBytes(editText.getText()));

        assertEquals("under", back.toString());
        assertEquals(1, back.getSpans(0, back.length(), UnderlineStyleSpan.class).length);
    }
}
