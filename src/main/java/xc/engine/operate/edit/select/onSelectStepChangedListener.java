/*
 * Lets a listener hear of step changes, given as previous step and size, and of page-size changes.
 */
package xc.engine.operate.edit.select;

import xc.engine.utils.PageSizeConfig;

/**
 * 回退栈变更监听
 */
public interface onSelectStepChangedListener {
    void onStepChanged(int prevStep, int stepSize, boolean bl);

    void onPageSizeChanged(PageSizeConfig pageSizeConfig);
}
