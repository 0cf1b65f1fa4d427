package com.dordabex.text;

import android.text.style.UnderlineSpan;

import com.dordabex.text.step.EditStepAction;

/**
 * The underline the text tool sets and toggles (plain UnderlineSpans are left alone).
 */
public class UnderlineStyleSpan extends UnderlineSpan {

    /** An underlined run inside an edit step. */
    public static class UnderlineSpanStep extends EditStepAction {
        public UnderlineSpanStep(String text, int start, int end) {
            super(text, start, end);
        }
    }
}
