/*
 * A render target that reports its width, height and type code, with window defined as 0 and
 * bitmap as 1, and that can be destroyed.
 */
package com.galnolia.penengine.sdk.operate.canvas;

public interface IScreen {
    static  final int SCREEN_TYPE_WINDOW = 0;
    static  final int SCREEN_TYPE_BITMAP = 1;
    void destroyScreen();

    int getWidth();

    int getHeight();

    int getType();
}
