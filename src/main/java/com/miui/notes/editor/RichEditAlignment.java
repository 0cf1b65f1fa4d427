package com.miui.notes.editor;

/**
 * Plain int codes, not Layout.Alignment values.
 */
public class RichEditAlignment {
    // Content is aligned on the left
    public  static final int NORMAL = 0;
    // Content is aligned in the center
    public  static final int CENTER = 1;
    // Content is aligned on the right
    public  static final int RIGHT  = 2;
}
