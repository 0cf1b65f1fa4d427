package com.dordabex;

import android.text.TextPaint;

import com.dordabex.GDII.IInkTextPaint;

/**
 * IInkTextPaint over an android.text.TextPaint, which text layouts draw with.
 */
public class InkTextPaint implements IInkTextPaint {
    private final TextPaint paint = new TextPaint();

    public TextPaint getPaint() {
        return paint;
    }
}
