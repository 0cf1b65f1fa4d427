package com.dordabex.paintview.config;

import com.dordabex.GDII.IInkPaint;

/**
 * Defaults of the ink view.
 */
public class InkViewCfg {

    public static class DEFAULT {
        /** Strokes are stamped as filled shapes. */
        public static final IInkPaint.Style PEN_STYLE_DEFAULT = IInkPaint.Style.FILL;
    }
}
