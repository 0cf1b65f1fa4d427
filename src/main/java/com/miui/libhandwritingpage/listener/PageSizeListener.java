package com.miui.libhandwritingpage.listener;

/**
 * Told when the page size changes, with whether the page is now unlimited.
 */
public interface PageSizeListener {
    void onPageSizeChanged(boolean isUnlimited);
}
