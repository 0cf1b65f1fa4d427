/*
 * Keeps a current colour that setColor sets and onSelectionChanged reads back from the spans,
 * reporting it each time. Selections and typed ranges are recoloured through applyColor, which
 * first splits any colour spans out of the range. Typed text in the default colour gets no span.
 * redoSteps re-applies each ColorStep with its stored colour.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.step.ColorStep;
import com.dordabex.text.step.EditStep;
import com.dordabex.text.step.EditStepAction;

/**
 * Text colour: a ForegroundColorSpan of the current colour over the selection and over typed text
 * whose colour differs from the EditText's default.
 */
public class ColorStyleTool extends StyleToolBase {

    private final int defaultColor;

    private int color;

    public ColorStyleTool(int defaultColor) {
        this.defaultColor = defaultColor;
        this.color = defaultColor;
    }

    /**
     * Reports before recolouring. With a caret, only the current colour changes, for text typed
     * next.
     */
    public void setColor(int color) {
        this.color = color;
        reportStyle();
        EditText ets = getEditText();
        if (ets == null) return;
        int start = ets.getSelectionStart();
        int end = ets.getSelectionEnd();
        if (start < end) {
            applyColor(ets.getEditableText(), start, end, color);
        }
    }

    private void applyColor(Editable editable, int start, int end, int newColor) {
        end = Math.min(end, editable.length());
        if (start >= end) return;
        // Other colours over the range keep only their parts outside it.
        for (ForegroundColorSpan span : editable.getSpans(start, end, ForegroundColorSpan.class)) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (spanStart < start) {
                editable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), spanStart, start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                editable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), end, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Red 0..10 recoloured blue at 4..6 ends as red 0..4, blue 4..6 and red 6..10. Spans of
        // the same colour are split the same way, not merged.
        editable.setSpan(new ForegroundColorSpan(newColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void reportStyle() {
        OnSelStateChangedListener listener = getSelStateChangedListener();
        if (listener != null) {
            TextItemInfo info = new TextItemInfo(TextSpannedType.TEXT_COLOR, true);
            info.setColodId(color);
            listener.onTextStyleChanged(info);
        }
    }

    @Override
    public void onTextRangeSelected(int start, int end) {
        // In the default colour, typed text gets no span from this tool.
        if (start == end || getEditText() == null || color == defaultColor) return;
        applyColor(getEditText().getEditableText(), start, end, color);
    }

    @Override
    public void redoSteps(Editable editable, EditStep step) {
        for (EditStepAction action : step.getActions()) {
            if (action instanceof ColorStep) {
                applyColor(editable, action.getStart(), action.getEnd(), ((ColorStep) action).getColor());
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (getEditText() == null) return;
        Editable editable = getEditText().getEditableText();
        // A caret at 5 reads 4..5, the character before it, and a caret at 0 reads 0..0. A
        // selection reads its own range.
        int at = selStart == selEnd ? Math.max(0, selStart - 1) : selStart;
        ForegroundColorSpan[] spans = editable.getSpans(at, Math.max(at, selEnd), ForegroundColorSpan.class);
        // The last span returned wins; with none, the colour falls back to the default. It is
        // reported even when unchanged.
        color = spans.length > 0 ? spans[spans.length - 1].getForegroundColor() : defaultColor;
        reportStyle();
    }
}
