package com.dordabex.text;

/**
 * Told the bottom of the last text line after a style changes the text's height.
 */
public interface TextToolListener {
    void onMaxHeightFromStyle(int bottom);
}
