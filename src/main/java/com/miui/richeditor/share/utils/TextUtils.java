package com.miui.richeditor.share.utils;

/**
 * Markers and colours for the shared-image render of ordered lists and quotes.
 */
public class TextUtils {
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_SYMBOLS = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};

    /**
     * 0 gives "a", 25 "z", 26 "aa".
     */
    public static String getArb2Abc(int index) {
        StringBuilder sb = new StringBuilder();
        int n = index;
        do {
            sb.insert(0, (char) ('a' + n % 26));
            n = n / 26 - 1;
        } while (n >= 0);
        return sb.toString();
    }

    /**
     * 1 gives "i", 4 "iv", 9 "ix".
     */
    public static String getArb2Roma(int number) {
        StringBuilder sb = new StringBuilder();
        int n = number;
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            while (n >= ROMAN_VALUES[i]) {
                sb.append(ROMAN_SYMBOLS[i]);
                n -= ROMAN_VALUES[i];
            }
        }
        return sb.toString();
    }

    /**
     * The colour with its alpha scaled by ratio.
     */
    public static int getColorWithAlpha(float ratio, int color) {
        int alpha = Math.round(((color >>> 24) & 0xFF) * ratio);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
