/*
 * Static holders for version flags and major and minor numbers, all starting at zero.
 */
package com.dordabex.paintview.pen.render.opengl.utils;

public class GlFlags {

    public static int versionFlags;
    public static int versionMajor;
    public static int versionMinor;

}
