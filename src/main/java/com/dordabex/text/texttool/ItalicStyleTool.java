package com.dordabex.text.texttool;

import android.graphics.Typeface;

/**
 * Italic: the bold tool with the italic style.
 */
public class ItalicStyleTool extends BoldStyleTool {

    public ItalicStyleTool() {
        style = Typeface.ITALIC;
        spannedType = TextSpannedType.ITATIC;
    }
}
