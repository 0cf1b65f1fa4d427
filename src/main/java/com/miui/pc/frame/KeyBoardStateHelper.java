package com.miui.pc.frame;

/**
 * Whether a Ctrl key is held on the desktop keyboard, as the key listeners last saw it.
 */
public class KeyBoardStateHelper {
    private static volatile boolean sCtrlPress;

    public static boolean isCtrlPress() {
        return sCtrlPress;
    }

    public static void setCtrlPress(boolean press) {
        sCtrlPress = press;
    }
}
