package com.dordabex.text;

import com.dordabex.text.texttool.TextItemInfo;

/**
 * Told when a text style at the selection turns on or off.
 */
public interface OnSelStateChangedListener {
    void onTextStyleChanged(TextItemInfo info);
}
