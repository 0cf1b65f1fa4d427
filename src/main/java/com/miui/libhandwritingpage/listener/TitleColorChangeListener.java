package com.miui.libhandwritingpage.listener;

/**
 * Told when the background colour behind the title changes on an unlimited page.
 */
public interface TitleColorChangeListener {
    void onTitleColorChange(int bgColor, int position);
}
