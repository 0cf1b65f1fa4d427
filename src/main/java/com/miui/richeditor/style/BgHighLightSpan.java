/*
 * Background highlight whose color is read from the editor each time it is queried or applied, so
 * a change to the editor's color shows without replacing the span.
 */
package com.miui.richeditor.style;

import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.miui.richeditor.IEditorContext;

import java.lang.ref.WeakReference;

public class BgHighLightSpan extends BackgroundColorSpan {

    protected WeakReference<IEditorContext> mIEditorContextWeakReference = null;

    public BgHighLightSpan(IEditorContext IEditorContext, @ColorInt int color) {
        super(color);
        mIEditorContextWeakReference = new WeakReference<>(IEditorContext);
    }

    /**
     * Dereferences the editor, so it must not be null here.
     */
    public BgHighLightSpan(IEditorContext IEditorContext) {
        this(IEditorContext, IEditorContext.getBgHighLightColor());
    }

    @Override
    @ColorInt
    public int getBackgroundColor() {

        // Once the editor is gone this returns 0, which is fully transparent.
        if (mIEditorContextWeakReference.get() != null) {
            return mIEditorContextWeakReference.get().getBgHighLightColor();
        }
        return 0;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Without an editor, ds.bgColor is left as it was.
        if (mIEditorContextWeakReference.get() != null) {
            ds.bgColor = mIEditorContextWeakReference.get().getBgHighLightColor();
        }
    }
}
