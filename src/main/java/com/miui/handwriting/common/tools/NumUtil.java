package com.miui.handwriting.common.tools;

/**
 * Sizes for text recognised from handwriting.
 */
public class NumUtil {
    /**
     * The text size that lets one recognised line fill the given width, taking each character as
     * about as wide as the text is tall: a line of 10 characters over 300 px gives 30. A blank
     * line gives 0.
     */
    public static float parseTextSize(String line, float width) {
        int count = line == null ? 0 : line.trim().codePointCount(0, line.trim().length());
        if (count == 0) {
            return 0;
        }
        return width / count;
    }
}
