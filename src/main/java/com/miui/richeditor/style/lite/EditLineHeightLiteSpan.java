/*
 * Stores an integer font size level fixed at construction and returns it on request.
 */
package com.miui.richeditor.style.lite;

public class EditLineHeightLiteSpan {


    private int mFontSizeLevel;

    public EditLineHeightLiteSpan(int fontSizeLevel) {
        mFontSizeLevel = fontSizeLevel;
    }

    public int getFontSizeLevel() {
        return mFontSizeLevel;
    }

}
