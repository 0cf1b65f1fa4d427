/*
 * Supplies pen colours by passing a colour index through a converter. An explicitly set converter
 * wins, then the newest converter on the stack, and otherwise the index comes back unchanged. Pen
 * size passes through unchanged, and darken-mode marking is always reported as true.
 */
package com.telsario.penEngine.sdk.local;

import com.dordabex.paintview.interfaces.PenColorGetterBase;
import com.telsario.penEngine.sdk.draw.PenPropConvertInterface;

import java.util.ArrayList;
import java.util.List;

public class PenColorStack extends PenColorGetterBase {

    private PenPropConvertInterface penPropConvert;

    public PenPropConvertInterface getPenPropConvert() {
        return this.penPropConvert;
    }

    public void setPenPropConvert(PenPropConvertInterface value) {
        this.penPropConvert = value;
    }

    /**
     * Removes both the set converter and every stacked one, so getPenColor then returns each index
     * unchanged.
     */
    public void clearAll() {
        this.penPropConvert=null;
        this.penPropStack.clear();
    }
    /**
     * Pushes insert at index 0 and pops remove from index 0, so after pushing A then B the list is
     * [B, A] and getPenColor uses B.
     */
    private final List<PenPropConvertInterface> penPropStack = new ArrayList<>();

    public void pushPenPropConvert(PenPropConvertInterface ppci) {
        this.penPropStack.add(0, ppci);
    }

    public void popPenPropConvert() {
        if (this.penPropStack.size() > 0) {
            this.penPropStack.remove(0);
        }
    }

    @Override
    public int getPenColor(int penColor) {
        if(this.penPropConvert==null){
            if(this.penPropStack.size()>0){
                // Index 0 holds the most recently pushed entry still on the stack.
                return this.penPropStack.get(0).convertColorIndex(penColor);
            }else{
                return penColor;
            }
        }
        PenPropConvertInterface convert = this.penPropConvert;
        return convert.convertColorIndex(penColor);
    }

    @Override
    public float refractPenSize(float f, int in, boolean b) {
       return f;
    }

    @Override
    public boolean isMarkWithDarkenMode(int a, int b){return true;}


}
