/*
 * Keeps one checked flag per tool. toggle flips it and adds or strips the style over a non-empty
 * selection, onTextRangeSelected does the same for typed ranges, and onSelectionChanged sets it
 * from whether one span covers the selection. redoSteps re-applies the BulletStep runs whose type
 * matches this tool's style. The style and spannedType fields are protected so ItalicStyleTool can
 * reuse the whole class with Typeface.ITALIC.
 */
package com.dordabex.text.texttool;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.step.BulletStep;
import com.dordabex.text.step.EditStep;
import com.dordabex.text.step.EditStepAction;

/**
 * Bold (a StyleSpan of this tool's Typeface style): toggled for the selection, kept for typed
 * text while checked, replayed from the steps' BulletStep runs.
 */
public class BoldStyleTool extends StyleToolBase {

    protected int style = Typeface.BOLD;

    protected TextSpannedType spannedType = TextSpannedType.BOLD;

    public void toggle() {
        EditText ets = getEditText();
        if (ets == null) return;
        int start = ets.getSelectionStart();
        int end = ets.getSelectionEnd();
        // With a caret, only the flag flips, which decides the style of text typed next.
        if (start < end) {
            if (isChecked()) {
                removeStyle(ets.getEditableText(), start, end);
            } else {
                applyStyleSpan(ets.getEditableText(), start, end);
            }
        }
        setChecked(!isChecked());
    }

    private void applyStyleSpan(Editable editable, int start, int end) {
        end = Math.min(end, editable.length());
        if (start >= end) return;
        int newStart = start;
        int newEnd = end;
        // Touching or overlapping runs of the same style merge into one span.
        for (StyleSpan span : editable.getSpans(Math.max(0, start - 1), end + 1, StyleSpan.class)) {
            if (span.getStyle() != style) continue;
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // If the range is already inside one span of this style, nothing is added.
            if (spanStart <= start && spanEnd >= end) return;
            newStart = Math.min(newStart, spanStart);
            // An existing span 2..5 and a new range 4..8 become one span 2..8. The lookup reaches
            // one past each end, so 0..3 and a new range 3..6 also become 0..6.
            newEnd = Math.max(newEnd, spanEnd);
            editable.removeSpan(span);
        }
        // Exclusive ends keep text typed at a span's edges unstyled until onTextRangeSelected
        // applies the checked state.
        editable.setSpan(new StyleSpan(style), newStart, newEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void removeStyle(Editable editable, int start, int end) {
        // Spans over the range keep only their parts outside it.
        for (StyleSpan span : editable.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() != style) continue;
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            // A span 0..10 with 3..6 removed leaves 0..3 and 6..10.
            if (spanStart < start) {
                editable.setSpan(new StyleSpan(style), spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                editable.setSpan(new StyleSpan(style), end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private boolean hasStyle(Editable editable, int start, int end) {
        for (StyleSpan span : editable.getSpans(start, end, StyleSpan.class)) {
            // True only when a single non-empty span covers the whole range, so a selection that
            // is only partly bold reads as unchecked.
            if (span.getStyle() == style && editable.getSpanStart(span) <= start
                    && editable.getSpanEnd(span) >= end && editable.getSpanStart(span) != editable.getSpanEnd(span)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reportStyle() {
        OnSelStateChangedListener listener = getSelStateChangedListener();
        if (listener != null) {
            listener.onTextStyleChanged(new TextItemInfo(spannedType, isChecked()));
        }
    }

    @Override
    public void onTextRangeSelected(int start, int end) {
        if (start == end || getEditText() == null) return;
        if (isChecked()) {
            applyStyleSpan(getEditText().getEditableText(), start, end);
        } else {
            removeStyle(getEditText().getEditableText(), start, end);
        }
    }

    @Override
    public void redoSteps(Editable editable, EditStep step) {
        for (EditStepAction action : step.getActions()) {
            // The bold and italic tools see the same steps; matching on type makes each replay
            // only its own runs.
            if (action instanceof BulletStep && ((BulletStep) action).getType() == style) {
                applyStyleSpan(editable, action.getStart(), action.getEnd());
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (getEditText() == null) return;
        Editable editable = getEditText().getEditableText();
        // A caret takes the style of the character before it, so typing continues it.
        if (selStart == selEnd) {
            // At offset 0 there is no character before the caret, so the flag is cleared.
            setChecked(selStart > 0 && hasStyle(editable, selStart - 1, selStart));
        } else {
            setChecked(hasStyle(editable, selStart, selEnd));
        }
    }
}
