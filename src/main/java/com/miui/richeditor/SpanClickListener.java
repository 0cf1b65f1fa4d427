/*
 * Callbacks for image spans, fired when one is tapped, dragged or has its annotation tapped, each
 * with the view and span involved.
 */
package com.miui.richeditor;

import android.view.View;

import com.miui.richeditor.style.BaseImageSpan;

public interface SpanClickListener {
    void onImageSpanClick(View view, BaseImageSpan span);

    void onImageDragged(View v, BaseImageSpan span);

    void onImageAnnotationClick(View v, BaseImageSpan span);
}
