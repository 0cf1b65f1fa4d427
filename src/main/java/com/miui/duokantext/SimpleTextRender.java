/*
 * Wraps a native plain-text renderer. Its setters forward font, color, spacing, tab and alignment
 * settings straight to native code, while setText keeps the string in Java and asks for a new
 * layout. drawText(Canvas) passes that stored string on every draw, while drawText(Canvas, int)
 * draws from native state alone. The width comes either from measure or from setTextWidth.
 */
package com.miui.duokantext;

import android.graphics.Canvas;
import android.view.View;

public class SimpleTextRender extends BaseTextRender{
    private String  mText;
    private long    mNativeHandle;

    public SimpleTextRender() {
        nativeInit();
    }

    public void relayout() {
        nativeRequestLayout();
    }

    public void setText(String text) {
        mText = text;
        nativeRequestLayout();
    }

    public void drawText(Canvas canvas, int useMiniKit) {
        nativeDrawText(canvas, useMiniKit);
    }

    @Override
    public void drawText(Canvas canvas) {
        nativeDrawTextByJString(canvas, mText);
    }

    /**
     * Same as measure with an EXACTLY width spec. The height spec 0 equals MeasureSpec.UNSPECIFIED
     * with size 0.
     */
    public void setTextWidth(int width) {
        nativeMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
    }

    @Override
    public void measure(int widthSpec, int heightSpec) {
        nativeMeasure(widthSpec, heightSpec);
    }

    public void setFont(String fontPath, int style) {
        nativeSetFont(fontPath, style);
    }

    /**
     * These codes run from justify at 0 to right at 3, unlike RichText's ALIGN_* constants, where
     * 0 is left and 3 is justify.
     */
    public void setJustifyAlign() {
        nativeSetAlignType(0);
    }

    public void setLeftAlign() {
        nativeSetAlignType(1);
    }

    public void setCenterAlign() {
        nativeSetAlignType(2);
    }

    public void setRightAlign() {
        nativeSetAlignType(3);
    }

    public void setTabStop(double interval) {
        nativeSetTabStop(interval);
    }

    public void setLineGap(double gap) {
        nativeSetLineGap(gap);
    }

    public void setParaSpacing(double gap) {
        nativeSetParaSpacing(gap);
    }

    public void setTextColor(int color) {
        nativeSetTextColor(color);
    }

    @Override
    public int getFirstLineBaseLine() {
        return nativeGetFirstLineBaseLine();
    }

    @Override
    public void destroy() {
        nativeDestroy();
        // Java code writes mNativeHandle only here.
        mNativeHandle = 0;
    }

    private native void nativeInit();

    private native void nativeSetFont(String fontPath, int style);

    private native void nativeSetTextColor(int color);

    private native void nativeSetLineGap(double gap);

    private native void nativeSetParaSpacing(double gap);

    private native void nativeSetTabStop(double interval);

    private native void nativeSetAlignType(int type);

    private native void nativeDrawText(Canvas canvas, int useMiniKit);

    private native void nativeDrawTextByJString(Canvas canvas, String text);

    private native void nativeRequestLayout();

    private native void nativeMeasure(int widthSpec, int heightSpec);

    private native int nativeGetFirstLineBaseLine();

    private native void nativeDestroy();
}
