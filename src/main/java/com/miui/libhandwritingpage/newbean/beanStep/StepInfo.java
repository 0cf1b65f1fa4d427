package com.miui.libhandwritingpage.newbean.beanStep;

import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;

/**
 * One entry of PageStepHelper's undo and redo stacks: the page it touched and the kind of step
 * (stepType 0, 1 or 2 as PageStepHelper sets it).
 */
public class StepInfo {
    public int stepType;
    public boolean isAboutAI;
    public boolean isPageSize;
    public PageItemData itemData;
}
