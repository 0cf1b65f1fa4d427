/*
 * Callback pair for replace outcomes; only one of the two passes the resulting text.
 */
package com.miui.handwriting.common.listener;

public interface ReplaceSelectListener {
    void onReplaceSpannedSuccess(String text);

    void onReplaceSuccess();
}
