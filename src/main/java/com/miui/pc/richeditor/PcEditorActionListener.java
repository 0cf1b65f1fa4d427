/*
 * Callbacks the PC editor adds to EditorActionListener: image dragging, an image menu click with
 * its anchor view, and onSaveToSynergy for a normal image span.
 */
package com.miui.pc.richeditor;

import android.view.View;

import com.miui.richeditor.EditorActionListener;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.NormalImageSpan;

public interface PcEditorActionListener extends EditorActionListener {
    void onImageDragged();

    void onImageMenuClick(View view, BaseImageSpan span);

    void onSaveToSynergy(NormalImageSpan imageSpan);
}
