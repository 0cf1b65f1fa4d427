/*
 * Holds font weight numbers; the builder ignores every argument and returns the defaults, with
 * isVfFont false.
 */
package com.miui.common.tool;

public class MiFontStyle {
    public boolean isVfFont = false;
    public int normal = 400;
    public int regular = 500;
    public int medium = 500;
    public int semibold = 600;
    public int bold = 700;

    public static class Builder {
        public static MiFontStyle build(int style, boolean isVfFont, int version) {
            return new MiFontStyle();
        }
    }
}
