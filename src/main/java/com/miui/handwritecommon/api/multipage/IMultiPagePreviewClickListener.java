/*
 * Callback interface for a click on the multi-page preview.
 */
package com.miui.handwritecommon.api.multipage;

public interface IMultiPagePreviewClickListener {
    /**
     * Click event.
     */
    void onClick();
}
