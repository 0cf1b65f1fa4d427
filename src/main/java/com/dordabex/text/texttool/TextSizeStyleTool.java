/*
 * Applies a pixel text size to ranges of editable text through AbsoluteSizeSpan. The size is kept
 * unscaled in textSize, written into spans multiplied by scale, and read back by dividing by
 * scale. changeTextSize sets the size and restyles a non-empty selection. onTextRangeSelected
 * styles each newly entered range, and redoSteps replays recorded sizes. onSelectionChanged picks
 * up the size under the caret or selection and reports it. Applying merges touching spans of the
 * same size into one and trims overlapping spans of other sizes to their parts outside the range.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.widget.EditText;

import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextSpanUtil;
import com.dordabex.text.step.EditStep;
import com.dordabex.text.step.EditStepAction;
import com.dordabex.text.step.TextSizeStep;

public class TextSizeStyleTool extends StyleToolBase{

    /**
     * Unscaled size, the value reported to the listener; 36 until a size is chosen or read back
     * from a span.
     */
    private float textSize=36.0f;
    /**
     * Display factor set by setScale. Example: textSize 36 with scale 1.5 writes spans of size 54,
     * and 54 / 1.5 gives back 36.
     */
    private float scale= 1f;

    /**
     * Used by redoSteps on the editable it is given; it follows applySizeToRange except that a
     * lone newline range is not extended.
     */
    private void applySizeSpans(int start, int end,Editable textEditable){
        // Querying one character beyond each end also returns same-size spans that merely touch
        // the range, so they merge with it. Example: a same-size span [2,5) and a range [5,8) end
        // as one span [2,8) after the old span is removed.
        AbsoluteSizeSpan[] absoluteSizeSpans=textEditable.getSpans(start-1,end+1,AbsoluteSizeSpan.class);
        int newStartPos=start,newEndPos=end;
        for(AbsoluteSizeSpan absoluteSizeSpan:absoluteSizeSpans){
            int spanStart=textEditable.getSpanStart(absoluteSizeSpan);
            int spanEnd=textEditable.getSpanEnd(absoluteSizeSpan);
            //是否是相同字号的span
            if(absoluteSizeSpan.getSize() ==textSize *scale){
                if(spanStart<start){
                    newStartPos=spanStart;
                }
                if(spanEnd>end){
                    newEndPos=spanEnd;
                }
                // Empty same-size spans are not removed, but their position has already widened
                // the new range above.
                if(spanStart==spanEnd){
                    continue;
                }
                if(spanStart<=start&&spanEnd>=end){//相同字号且包裹范围更大，已经存在无需再次应用
                    return;
                }else {
                    textEditable.removeSpan(absoluteSizeSpan);
                }
            }else if(spanEnd>start&&spanStart<end){//去除与范围有交集的不同字号span，保留范围外的部分
                textEditable.removeSpan(absoluteSizeSpan);
                if(spanStart<start){
                    textEditable.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(),false),spanStart,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(spanEnd>end){
                    textEditable.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(),false),end,spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        start=newStartPos;end=newEndPos;
        // Clamps the end so setSpan never receives a position past the text.
        if(end>textEditable.length()){
            end=textEditable.length();
        }
        // textSize is scaled before the cast to int, as in applySizeToRange.
        textEditable.setSpan(new AbsoluteSizeSpan((int)(textSize* scale),false),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The argument becomes textSize. The listener hears the new size before any span changes. With
     * no selection only the stored size changes, and onTextRangeSelected later applies it to
     * entered text.
     */
    private void setTextSize(int scale) {
        this.textSize =scale;
        reportStyle();
        EditText editText=getEditText();
        int start=editText.getSelectionStart();
        int end=editText.getSelectionEnd();
        if(start<end){
            applySizeToRange(start,end);
        }
    }

    private void applySizeToRange(int start,int end){
        Editable editable=getEditText().getEditableText();
        getEditText().getTextSize();
        AbsoluteSizeSpan[] absoluteSizeSpans=editable.getSpans(start-1,end+1,AbsoluteSizeSpan.class);
        int newStartPos=start,newEndPos=end;
        for(AbsoluteSizeSpan absoluteSizeSpan:absoluteSizeSpans){
            int spanStart=editable.getSpanStart(absoluteSizeSpan);
            int spanEnd=editable.getSpanEnd(absoluteSizeSpan);
            //是否是相同字号的span
            if(absoluteSizeSpan.getSize() ==textSize *scale){
                if(spanStart<start){
                    newStartPos=spanStart;
                }
                if(spanEnd>end){
                    newEndPos=spanEnd;
                }
                if(spanStart==spanEnd){
                    continue;
                }
                if(spanStart<=start&&spanEnd>=end){//相同字号且包裹范围更大，已经存在无需再次应用
                    return;
                }else {
                    editable.removeSpan(absoluteSizeSpan);
                }
            }else if(spanEnd>start&&spanStart<end){//去除与范围有交集的不同字号span，保留范围外的部分
                editable.removeSpan(absoluteSizeSpan);
                if(spanStart<start){
                    editable.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(),false),spanStart,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(spanEnd>end){
                    editable.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(),false),end,spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan((int)(textSize * scale),false);
        // When the range is exactly one newline, the span is stretched one character past it; the
        // clamp below keeps that within the text.
        if(TextUtils.equals("\n",editable.subSequence(start,end).toString())){
            Log.v("toolsize","setStyle equals enter");
            newEndPos+=1;
        }
        start=newStartPos;end=newEndPos;
        if(end>editable.length()){
            end=editable.length();
        }
        editable.setSpan(absoluteSizeSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void reportStyle(){
        OnSelStateChangedListener listener =getSelStateChangedListener();
        if(listener!=null){
            // The report is always marked checked and carries textSize truncated to int.
            TextItemInfo currentInfo=new TextItemInfo(TextSpannedType.TEXT_SIZE,true);
            currentInfo.setSize((int)textSize);
            listener.onTextStyleChanged(currentInfo);
        }
    }

    /**
     * 设置显示时textSize缩放比例
     */
    public void setScale(float scale,float requestScale){
        // requestScale becomes the factor multiplied into every later span size and divided out
        // when sizes are read back.
        this.scale = requestScale;
    }

    public void changeTextSize(int scale){
        setTextSize(scale);

        // After the size change, the layout bottom from TextSpanUtil.getEndLineBottom goes to the
        // tool listener, when one is set.
        int scaleTextEnd=TextSpanUtil.getEndLineBottom(getEditText().getLayout());

        if(getTextToolListener()!=null) {
            getTextToolListener().onMaxHeightFromStyle(scaleTextEnd);
        }
        int start=getEditText().getSelectionStart();
        int end=getEditText().getSelectionEnd();
        IgnoreTextListener ignoreTextListener=getIgnoreTextListener();
        // Only a non-empty selection, which setTextSize has just restyled, hands the current text
        // to the ignore listener.
        if(start!=end&&ignoreTextListener!=null){
            ignoreTextListener.addIgnoreText(getEditText().getText());
        }
        getEditText().setSelection(start,end);
    }

    @Override
    public void onTextRangeSelected(int start, int end) {
        if(start==end){//只有选中文本才应用设置
            return;
        }
        applySizeToRange(start,end);
    }

    @Override
    public void undoSteps(Editable editable, EditStep step) {

    }

    @Override
    public void onTextReplaced(int offset, int length) {

    }

    @Override
    public void redoSteps(Editable editable, EditStep step) {
        for(EditStepAction action:step.getActions()){
            if(action instanceof TextSizeStep){
                TextSizeStep textSizeStep=(TextSizeStep)action;
                int start=textSizeStep.getStart();
                int end=textSizeStep.getEnd();
                // The recorded size is a scaled pixel size, so it is divided by scale to restore
                // textSize; textSize keeps the last replayed value afterwards.
                textSize=textSizeStep.getSize()/scale;
                applySizeSpans(start,end,editable);
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if(getEditText()==null) return;
        Editable editable= getEditText().getEditableText();
        // With a caret, the character before it decides the size: each non-empty span there sets
        // textSize, and the last one in array order wins. A caret at 0, or no such span, keeps the
        // previous textSize.
        if(selStart> 0 && selStart==selEnd){
            AbsoluteSizeSpan[] absoluteSizeSpans= editable.getSpans(selStart-1,selStart,AbsoluteSizeSpan.class);
            for(AbsoluteSizeSpan absoluteSizeSpan: absoluteSizeSpans){
                boolean inputable=false;
                if(editable.getSpanStart(absoluteSizeSpan)!=editable.getSpanEnd(absoluteSizeSpan)){
                    inputable=true;
                }
                if(inputable){
                    textSize =absoluteSizeSpan.getSize()/scale;
                }
            }
        }else if(selStart!=selEnd){
            // With a range, only non-empty spans covering the whole selection count, so a
            // selection of mixed sizes leaves textSize unchanged.
            AbsoluteSizeSpan[] absoluteSizeSpans=editable.getSpans(selStart,selEnd,AbsoluteSizeSpan.class);
            for(AbsoluteSizeSpan absoluteSizeSpan: absoluteSizeSpans){
                boolean inputable=false;
                if(editable.getSpanStart(absoluteSizeSpan)<=selStart&&editable.getSpanEnd(absoluteSizeSpan)>=selEnd
                        &&editable.getSpanStart(absoluteSizeSpan)!=editable.getSpanEnd(absoluteSizeSpan)){
                    inputable=true;
                }
                if(inputable){
                    textSize =absoluteSizeSpan.getSize()/scale;
                }
            }
        }
        // Reports on every selection change, even when textSize stayed the same.
        reportStyle();
    }
}
