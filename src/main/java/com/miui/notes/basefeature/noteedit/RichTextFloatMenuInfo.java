package com.miui.notes.basefeature.noteedit;

import android.widget.PopupWindow;

/**
 * A floating action menu of the web editor and where to show it: the caller shows menu with
 * showAtLocation(parent, gravity, showX, showY).
 */
public class RichTextFloatMenuInfo {
    public PopupWindow menu;
    public int gravity;
    public int showX;
    public int showY;
}
