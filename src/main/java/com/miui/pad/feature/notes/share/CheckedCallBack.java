/*
 * Receives, from ImagePreViewAdapter, whether at most one preview image is checked.
 */
package com.miui.pad.feature.notes.share;

public interface CheckedCallBack {
    void onImageNumberChecked(boolean isOneItemChecked);

}
