/*
 * Text style toolbar contract that also acts as a TextStyleStateListener. Commands toggle bold,
 * italic, underline, highlight, bullet, checkbox, alignment and font size, and matching queries
 * report each state. It also resets the rich text status.
 */
package com.miui.notes.editor;

import com.miui.richeditor.TextStyleStateListener;

public interface INoteTextStyleToolBar extends TextStyleStateListener {
    void bold();

    void italic();

    void underline();

    void fontSize();

    void fontSize(int sizeLevel);

    void center();

    void left();

    void right();

    void bgHighLight();

    void bullet();

    void checkbox();

    int getSizeLevel();

    boolean isBold();

    boolean isItalic();

    boolean isUnderline();

    boolean isBgHighLight();

    boolean isBullet();

    boolean isCheckbox();

    boolean isCenter();

    boolean isLeft();

    boolean isRight();

    void resetRichTextStatus();
}
