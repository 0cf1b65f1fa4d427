/*
 * Holds one static, process-wide IDrawFactory; getDrawFactory returns null until setDrawFactory
 * has been called.
 */
package com.dordabex.paintview.widget;

import com.dordabex.GDII.IDrawFactory;

public class DrawManager {
    private static IDrawFactory drawFactory;
    public static IDrawFactory getDrawFactory() {
        return drawFactory;
    }

    public static void setDrawFactory(IDrawFactory drawFactory) {
        DrawManager.drawFactory = drawFactory;
    }
}
