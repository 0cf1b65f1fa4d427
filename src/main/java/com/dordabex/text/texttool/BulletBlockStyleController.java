/*
 * Keeps bullet-block formatting going while the user types, and reports whether the selection is
 * fully bulleted. onTextChanged reacts to an Enter typed at the end of a BulletBlockSpan. It
 * either carries the bullet onto a new zero-width character or, for a one-character item, removes
 * that item along with the newline. updateStyleState sets the checked state from the spans it
 * finds, then moves a selection that starts on a bulleted zero-width character past that
 * character. notifyStyleState sends the checked state to the listener, and onAfterStep replays
 * type-1 bullet steps.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Spannable;

import com.dordabex.text.BulletBlockSpan;
import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextSpanUtil;
import com.dordabex.text.step.BulletStep;
import com.dordabex.text.step.EditStep;
import com.dordabex.text.step.EditStepAction;

public class BulletBlockStyleController extends StyleToolBase{

    @Override
    public void notifyStyleState() {
        OnSelStateChangedListener listener = getSelStateChangedListener();
        if (listener != null){
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.BULLET_BLOCK, isChecked()));
        }
    }

    @Override
    public void onTextChanged(int start, int end) {
        Editable editable = getEditText().getEditableText();
        // Text typed right after a newline begins a paragraph, so there is no bullet paragraph
        // before it to continue.
        if (start > 0 && editable.charAt(start-1) == '\n'){
            return;
        }
        // Only the last span touching the character just before the insertion is used; with no
        // such span the edit is ignored.
        BulletBlockSpan[] spanStyle1 = editable.getSpans(start-1, start, BulletBlockSpan.class);
        if (spanStyle1!=null && spanStyle1.length>0) {

            BulletBlockSpan span = spanStyle1[spanStyle1.length - 1];
            int rstart = editable.getSpanStart(span);
            int rend =  editable.getSpanEnd(span);

            if (editable.subSequence(start, end).toString().equals("\n")) {
                // The span is exclusive at both ends, so it stops at the insertion point; e.g.
                // span [10,15) with Enter at 15 gives end 16 and rend == end - 1.
                if (rend == end -1) {
                    /*
                     * 换行输入在项目符号段落的末尾。
                     */
                    int 空行 = rstart+1;
                    // Example: span [10,11) with Enter at 11 gives end 12, so [10,12) is deleted.
                    if (rend == 空行){
                        // 段落只有一个字符时，删除它和刚输入的换行符。
                        editable.delete(end-2, end);

                    } else {
                        /*
                         * 否则在新行插入一个零宽字符，并给它设置项目符号。
                         */

                        editable.insert(end, "\u200b");
                        // The new span covers only the zero-width character, e.g. [16,17) after
                        // Enter at 15.
                        editable.setSpan(new BulletBlockSpan(), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                }
            }
        }
    }

    @Override
    public void onBeforeStep(Editable editable, EditStep editStep) {

    }

    @Override
    public void beforeDeleteText(int start, int count) {

    }

    @Override
    public void onAfterStep(Editable editable, EditStep step) {
        // Each BulletStep of type 1 in the step is undone and then redone, so it runs again on the
        // current text.
        for (EditStepAction action:step.getActions()) {
            if (action instanceof BulletStep){
                BulletStep bulletStep = (BulletStep) action;
                if (bulletStep.getType() == 1){
                    bulletStep.undo();
                    bulletStep.redo();
                }
            }
        }
    }

    @Override
    public void updateStyleState(int selStart, int selEnd) {
        if (getEditText() == null) return;
        int textStart = TextSpanUtil.getTextLead(selStart, getEditText());
        int textEnd = TextSpanUtil.getTextEnd(selEnd, getEditText());

        Editable editable = getEditText().getEditableText();

        BulletBlockSpan[] spans = editable.getSpans(textStart, textEnd, BulletBlockSpan.class);
        // Checked only when the span count equals the paragraph count TextSpanUtil reports, e.g. 2
        // spans over 3 paragraphs stays unchecked.
        setChecked(spans != null && spans.length == TextSpanUtil.getParagraphCount(getEditText(), selStart, selEnd));

        // 选区起点落在项目符号的零宽字符上时，把选区起点移到它之后
        if (selStart < editable.length() && editable.charAt(selStart) == 0x200b) {
            int nextOffset = selStart + 1;
            BulletBlockSpan[] nextSpans = editable.getSpans(selStart, nextOffset, BulletBlockSpan.class);
            if (nextSpans != null && nextSpans.length > 0) {
                // The end never falls before the new start: a caret at 10 becomes 11..11, while a
                // selection 10..14 becomes 11..14.
                int nextEnd = nextOffset > selEnd ? nextOffset : selEnd;
                getEditText().setSelection(nextOffset, nextEnd);
            }
        }

    }
}
