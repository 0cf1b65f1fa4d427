/*
 * Adds and removes underline over text ranges with UnderlineStyleSpan, tracking whether underline
 * is on in the inherited checked flag. toggleUnderline flips that flag and restyles a non-empty
 * selection. onTextRangeSelected makes newly entered text follow the flag, and onSelectionChanged
 * sets the flag from the spans around the caret or selection. redoSteps replays recorded underline
 * ranges. Applying merges touching or overlapping underline spans into one span, and removing
 * splits a span that wraps the range.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Spannable;
import android.widget.EditText;

import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.UnderlineStyleSpan;
import com.dordabex.text.UnderlineStyleSpan.UnderlineSpanStep;
import com.dordabex.text.step.EditStep;
import com.dordabex.text.step.EditStepAction;

public class UnderlineStyleTool extends StyleToolBase{

    /**
     * Works on the editable passed by redoSteps and, unlike applyUnderlineRange, does not clamp
     * the end to the text length.
     */
    private void applyUnderlineSpans(int start, int end,Editable editable) {
        // The query is widened by one on each side so adjacent spans merge. Example: spans [0,3)
        // and [6,9) with a range [3,6) are both removed and replaced by one span [0,9).
        UnderlineStyleSpan[] underlineStyleSpans=editable.getSpans(start-1,end+1,UnderlineStyleSpan.class);
        int newStartPos=start;
        int newEndPos=end;
        for(UnderlineStyleSpan underlineStyleSpan:underlineStyleSpans) {
            int spanStart=editable.getSpanStart(underlineStyleSpan);
            int spanEnd=editable.getSpanEnd(underlineStyleSpan);
            //跳过空的span
            if(spanStart==spanEnd){
                continue;
            }else {
                if(spanStart<start){
                    newStartPos=spanStart;
                }
                if(spanEnd>end){
                    newEndPos=spanEnd;
                }
                if(spanStart<=start&&spanEnd>=end){//已有下划线且包裹范围更大，无需再次应用
                    return;
                }else {
                    editable.removeSpan(underlineStyleSpan);
                }
            }
        }
        editable.setSpan(new UnderlineStyleSpan(),newStartPos,newEndPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyUnderlineRange(int start,int end) {
        Editable editable=getEditText().getEditableText();
        UnderlineStyleSpan[] underlineStyleSpans=editable.getSpans(start-1,end+1,UnderlineStyleSpan.class);
        int newStartPos=start;
        int newEndPos=end;
        for(UnderlineStyleSpan underlineStyleSpan:underlineStyleSpans){
            int spanStart=editable.getSpanStart(underlineStyleSpan);
            int spanEnd=editable.getSpanEnd(underlineStyleSpan);
            //跳过空的span
            if(spanStart==spanEnd){
                continue;
            }else {
                if(spanStart<start){
                    newStartPos=spanStart;
                }
                if(spanEnd>end){
                    newEndPos=spanEnd;
                }
                if(spanStart<=start&&spanEnd>=end){//已有下划线且包裹范围更大，无需再次应用
                    return;
                }else {
                    editable.removeSpan(underlineStyleSpan);
                }
            }
        }
        // The end may come from an existing span's end; it is clamped to the text length before
        // setSpan.
        start=newStartPos;end=newEndPos;
        if(end>editable.length()){
            end=editable.length();
        }
        UnderlineStyleSpan span2=new UnderlineStyleSpan();
        editable.setSpan(span2,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void removeUnderlineRange(int start,int end){
        Editable editable=getEditText().getEditableText();
        // Only non-empty spans that wrap the whole range are split; a span that only partly
        // overlaps it is left as it is. Example: a span [2,10) with a range [4,6) becomes [2,4)
        // and [6,10).
        UnderlineStyleSpan[] underlineStyleSpans=editable.getSpans(start,end,UnderlineStyleSpan.class);
        for(UnderlineStyleSpan underlineStyleSpan:underlineStyleSpans){
            int spanStart=editable.getSpanStart(underlineStyleSpan);
            int spanEnd=editable.getSpanEnd(underlineStyleSpan);
            //跳过空的span
            if(spanStart==spanEnd){
                continue;
            }else {
                //拆分包裹范围的span，只保留范围两侧的部分
                if(spanStart<=start&&spanEnd>=end){
                    editable.removeSpan(underlineStyleSpan);
                    UnderlineStyleSpan span2=new UnderlineStyleSpan();
                    // When spanStart equals start, or spanEnd equals end, the piece on that side
                    // is an empty span, which the other methods skip.
                    editable.setSpan(span2,spanStart,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    UnderlineStyleSpan span3=new UnderlineStyleSpan();
                    editable.setSpan(span3,end,spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public void reportStyle(){
        OnSelStateChangedListener listener =getSelStateChangedListener();
        if(listener!=null){
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.UNDERLINE,isChecked()));
        }
    }

    @Override
    public void onTextRangeSelected(int start, int end) {
        if(start==end){
            return;
        }
        // Newly entered text follows the current flag: underlined when it is on, stripped of
        // wrapping underline when it is off.
        if(isChecked()) {
            applyUnderlineRange(start, end);
        }else{
            removeUnderlineRange(start,end);
        }
    }

    @Override
    public void undoSteps(Editable editable, EditStep step) {

    }

    public void toggleUnderline(){
        if(getEditText()==null) return;
        EditText ets= getEditText();
        int start= ets.getSelectionStart();
        int end= ets.getSelectionEnd();
        // The selection is styled against the old flag, and then the flag flips; with no selection
        // only the flag changes, so the next entered text follows it.
        if(start<end){
            if(isChecked()){
                removeUnderlineRange(start,end);
            }else{
                applyUnderlineRange(start,end);
            }
        }
        setChecked(!isChecked());
    }

    @Override
    public void onTextReplaced(int offset, int length) {

    }

    @Override
    public void redoSteps(Editable editable, EditStep step) {
        for(EditStepAction action:step.getActions()){
            if(action instanceof UnderlineSpanStep){
                UnderlineSpanStep underlineSpanStep=(UnderlineSpanStep)action;
                int start=underlineSpanStep.getStart();
                int end=underlineSpanStep.getEnd();
                applyUnderlineSpans(start,end,editable);
                // The checked flag flips once for each replayed underline step.
                setChecked(!isChecked());
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if(getEditText()==null) return;
        Editable editable= getEditText().getEditableText();
        // Caret: on when any non-empty underline span touches the character before it.
        if(selStart> 0 && selStart==selEnd){
            boolean inputable=false;
            UnderlineStyleSpan[] underlineStyleSpans= editable.getSpans(selStart-1,selStart,UnderlineStyleSpan.class);
            for(UnderlineStyleSpan underlineStyleSpan: underlineStyleSpans){
                if(editable.getSpanStart(underlineStyleSpan)!=editable.getSpanEnd(underlineStyleSpan)){
                    inputable=true;
                }
            }
            setChecked(inputable);
        }else if(selStart!=selEnd){
            boolean inputable=false;
            // Range: on only when a single non-empty span covers the whole selection.
            UnderlineStyleSpan[] underlineStyleSpans=editable.getSpans(selStart,selEnd,UnderlineStyleSpan.class);
            for(UnderlineStyleSpan underlineStyleSpan: underlineStyleSpans){
                if(editable.getSpanStart(underlineStyleSpan)<=selStart&&editable.getSpanEnd(underlineStyleSpan)>=selEnd
                        &&editable.getSpanStart(underlineStyleSpan)!=editable.getSpanEnd(underlineStyleSpan)){
                    inputable=true;
                }
            }
            setChecked(inputable);
        }else{
            // A caret at position 0 has no character before it, so underline is off.
            setChecked(false);
        }
    }
}
