/*
 * Single no-argument callback for a preview click; it carries no event data.
 */
package com.miui.handwriting.common.listener;

public interface CommonPreviewClickListener {
    void onClick();
}
