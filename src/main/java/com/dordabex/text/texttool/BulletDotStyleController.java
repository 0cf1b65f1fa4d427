/*
 * onTextChanged catches a single newline typed where a BulletDotSpan ends. It either adds a
 * one-character dot span on a new zero-width character or, when the item holds one character,
 * deletes that character along with the newline. updateStyleState compares dot spans against the
 * selection's paragraphs to set the checked state, and moves a selection starting on a dotted
 * zero-width character one step right. notifyStyleState reports that state as BULLET, and the step
 * and delete hooks do nothing.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Spannable;

import com.dordabex.text.BulletDotSpan;
import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextSpanUtil;
import com.dordabex.text.step.EditStep;

/**
 * Continues a BulletDotSpan onto the next paragraph when Enter is typed at a bulleted paragraph's
 * end. An empty item ends the bullet.
 */
public class BulletDotStyleController extends StyleToolBase {

    @Override
    public void notifyStyleState() {
        OnSelStateChangedListener listener = getSelStateChangedListener();
        if (listener != null){
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.BULLET, isChecked()));
        }
    }

    @Override
    public void onTextChanged(int start, int end) {
        Editable editable = getEditText().getEditableText();
        // An empty range, as after a deletion, inserted nothing, so there is no Enter to handle.
        if (start == end){
            return;
        }
        if (start > 0 && editable.charAt(start-1) == '\n'){
            return;
        }
        // Only a dot span touching the character just before the insertion counts; the last one
        // returned is used.
        BulletDotSpan[] spans = editable.getSpans(start-1, start, BulletDotSpan.class);
        if (spans!=null && spans.length>0) {

            BulletDotSpan span = spans[spans.length - 1];
            int rstart = editable.getSpanStart(span);
            int rend =  editable.getSpanEnd(span);

            if (editable.subSequence(start, end).toString().equals("\n")) {

                // Exclusive ends keep the span from growing over the newline; e.g. span [4,9) with
                // start 9 and end 10 means Enter was typed at the span's end.
                if (rend == end -1) {
                    int 空行 = rstart+1;
                    // Example: span [4,5) with Enter at 5 gives end 6, so [4,6) is removed.
                    if (rend == 空行){
                        editable.delete(end-2, end);

                    } else {
                        // The zero-width character gives the empty new line something for the span
                        // to cover.
                        editable.insert(end, "\u200b");
                        editable.setSpan(new BulletDotSpan(), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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

    }

    @Override
    public void updateStyleState(int selStart, int selEnd) {
        if (getEditText() == null) return;
        int textStart = TextSpanUtil.getTextLead(selStart, getEditText());
        int textEnd = TextSpanUtil.getTextEnd(selEnd, getEditText());

        Editable editable = getEditText().getEditableText();

        BulletDotSpan[] spans = editable.getSpans(textStart, textEnd, BulletDotSpan.class);
        // Every paragraph in the selection must carry a dot span for the state to be checked.
        setChecked(spans != null && spans.length == TextSpanUtil.getParagraphCount(getEditText(), selStart, selEnd));

        // 选区起点落在项目符号的零宽字符上时，把选区起点移到它之后
        if (selStart < editable.length() && editable.charAt(selStart) == 0x200b) {
            int nextOffset = selStart + 1;
            BulletDotSpan[] nextSpans = editable.getSpans(selStart, nextOffset, BulletDotSpan.class);
            if (nextSpans != null && nextSpans.length > 0) {
                // Keeps the end at or after the new start.
                int nextEnd = nextOffset > selEnd ? nextOffset : selEnd;
                getEditText().setSelection(nextOffset, nextEnd);
            }
        }
    }
}
