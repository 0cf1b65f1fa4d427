package com.miui.libhandwritingpage.listener;

import xc.engine.utils.PageSizeConfig;

/**
 * Undo-step and page-size changes of one page item: of its strokes, of its text spans, of its size.
 */
public interface StepChangedListener {
    void onStepChanged(int currentStep, int stepLength, boolean undoEvent);

    void onSpanStepChanged(int currentStep, int stepLength, boolean undoState);

    void onPageSizeChanged(PageSizeConfig config);
}
