/*
 * Handles unordered bullet items. After text entry, onTextRangeSelected checks whether a single
 * newline was typed right at the end of a BulletStyleSpan. It then either removes an item that
 * holds only its placeholder or starts the next item with a fresh placeholder and span.
 * onSelectionChanged derives the checked flag from how many bullet spans lie over the paragraphs
 * around the selection and keeps the caret from resting before a placeholder. reportStyle sends
 * that flag as a BULLET item to the listener.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Spannable;

import com.dordabex.text.BulletStyleSpan;
import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextSpanUtil;
import com.dordabex.text.step.BulletStep;
import com.dordabex.text.step.EditStep;
import com.dordabex.text.step.EditStepAction;

/**
 * Each bullet item starts with a zero-width space placeholder that carries a BulletStyleSpan.
 */
public class BulletStyleTool extends StyleToolBase{

    @Override
    public void reportStyle(){
        OnSelStateChangedListener listener =getSelStateChangedListener();
        if(listener!=null){
            listener.onTextStyleChanged(new TextItemInfo(TextSpannedType.BULLET,isChecked()));
        }
    }

    @Override
    public void onTextRangeSelected(int oldSelStart, int newSelEnd){
        Editable editable=getEditText().getEditableText();
        // No entry, or entry at the start of a line, cannot continue an item; at position 0 the
        // preceding-character check is skipped.
        if(oldSelStart==newSelEnd){
            return;
        }else if(oldSelStart>0){
            char ch=editable.charAt(oldSelStart-1);
            if(ch=='\n'){
                return;
            }
        }
        BulletStyleSpan[] bulletStyleSpans=editable.getSpans(oldSelStart-1,oldSelStart,BulletStyleSpan.class);
        if(bulletStyleSpans!=null&&bulletStyleSpans.length>0){
            // When several spans touch the character before the entry, the last one in the
            // getSpans array is the one examined.
            BulletStyleSpan bulletStyleSpan=bulletStyleSpans[bulletStyleSpans.length-1];
            int start=editable.getSpanStart(bulletStyleSpan);
            int end=editable.getSpanEnd(bulletStyleSpan);
            if(editable.subSequence(oldSelStart,newSelEnd).toString().equals("\n")&&end==newSelEnd-1){
                //当前项只有占位符时回车删除该项，否则在新行开始新的项
                if(end==++start){
                    editable.delete(newSelEnd-2,newSelEnd);
                }else{
                    // The new placeholder goes after the typed newline, so it opens the next line;
                    // its exclusive-exclusive span does not grow as text is typed next to it.
                    editable.insert(newSelEnd,"\u200B");
                    editable.setSpan(new BulletStyleSpan(),newSelEnd,newSelEnd+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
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
            if(action instanceof BulletStep){
                BulletStep bulletStep=(BulletStep)action;
                if(bulletStep.getType()==1){
                    bulletStep.getStart();
                    bulletStep.getEnd();
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if(getEditText()==null) return;
        Editable editable= getEditText().getEditableText();
        BulletStyleSpan[] bulletStyleSpans=editable.getSpans(TextSpanUtil.getTextLead(selStart,getEditText()),TextSpanUtil.getTextEnd(selEnd,getEditText()),BulletStyleSpan.class);
        // One bullet span per paragraph reported by TextSpanUtil.getParagraphCount is required for
        // the tool to show as checked.
        setChecked(bulletStyleSpans!=null&&bulletStyleSpans.length==TextSpanUtil.getParagraphCount(getEditText(),selStart,selEnd));
        //光标不停留在项首的占位符之前
        if(selStart<editable.length()&&editable.charAt(selStart)=='\u200b'){
            BulletStyleSpan[] bulletSpans= editable.getSpans(selStart,selStart+1,BulletStyleSpan.class);
            if(bulletSpans!=null&&bulletSpans.length>0){
                int end=selEnd;
                if(selStart+1>selEnd){
                    end=selStart+1;
                }
                // Example: selStart 7 on a placeholder with selEnd 9 gives setSelection(8,9); a
                // caret at 7 gives setSelection(8,8).
                getEditText().setSelection(selStart+1,end);
            }
        }

    }
}
