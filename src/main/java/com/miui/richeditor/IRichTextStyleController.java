/*
 * Declares style commands with matching state queries: strike-through, split line, quote, left,
 * center and right alignment, indentation, bullet and checkbox lists, bold, italic, font size
 * level, underline, highlight and three heading levels, plus a reset of the style state. Most
 * entries pair a query with a command. listBullet, checkbox and bullet return a boolean, and
 * implementers must also satisfy TextStyleStateListener.
 */
package com.miui.richeditor;

public interface IRichTextStyleController extends TextStyleStateListener {

    boolean isStrikeThrough();

    boolean isCanSplitLine();

    void strikeThrough();

    void splitLine();

    boolean isQuote();

    void quote();

    boolean isLeft();

    void left();

    boolean isCenter();

    void center();

    boolean isRight();

    void right();

    void indentLeft();

    boolean isIndentLeft();

    void indentRight();

    boolean isIndentRight();

    boolean listBullet();

    boolean checkbox();

    boolean isListBullet();

    boolean isCheckbox();

    boolean isBold();

    void bold();

    boolean isItalic();

    void italic();

    void fontSize();

    void fontSize(int level);

    int getSizeLevel();

    boolean isUnderline();

    void underline();

    boolean isBgHighLight();

    void bgHighLight();

    boolean isH1();

    void H1();

    boolean isH2();

    void H2();

    boolean isH3();

    void H3();

    boolean bullet();

    boolean isBullet();

    void resetRichTextStatus();

}
