/*
 * Receives on/off states for text styles, alignments, lists, headings and inserts, plus whether
 * indent, undent, insert and locking are available. onFontSize alone carries an int size rather
 * than a flag.
 */
package com.miui.richeditor;

public interface TextStyleStateListener {
    void onBgHighLight(boolean enable);

    void onBold(boolean enable);

    void onItalic(boolean enable);

    void onStrikeThrough(boolean enable);

    void onFontSize(int size);

    void onRight(boolean enabled);

    void onLeft(boolean enabled);

    void onCenter(boolean enabled);

    void onListBullet(boolean enabled);

    void onBullet(boolean enabled);

    void onQuote(boolean enabled);

    void onH3(boolean enabled);

    void onCheckbox(boolean enabled);

    void onSpliteLine(boolean enabled);

    void onGallery(boolean enabled);

    void onH2(boolean enabled);

    void onH1(boolean enabled);

    void canUndent(boolean enabled);

    void canIndent(boolean enabled);

    void isNeedLock(boolean enabled);

    void canInsert(boolean enabled);

    void onUnderline(boolean enabled);


}
