/*
 * Holds two fixed integer codes that tell a default layout mode from a vertical one.
 */
package com.miui.handwritecommon.api;

public class Constants {
    public static final int LAYOUT_MODE_DEFAULT = 1;
    public static final int LAYOUT_MODE_VERTICAL = 2;
}
