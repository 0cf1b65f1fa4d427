/*
 * Names the paper background codes, 0 dotted, 1 white and 2 black, which are passed around as
 * plain ints.
 */
package com.miui.handwrittenpreview.toolbox;

public class NoteToolBoxView {
    public static final int BLACK_PAPER_BACKGROUND = 2;
    public static final int DOT_PAPER_BACKGROUND = 0;
    private static final String TAG = "NoteToolBoxView";
    public static final int WHITE_PAPER_BACKGROUND = 1;

}
