package com.dordabex.paintview.pen.render.opengl.utils;

/**
 * Result of setting up the GL context.
 */
public enum GlError {
    OK
}
