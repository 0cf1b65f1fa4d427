/*
 * Translates SDK pen settings into drawing-engine calls. It maps pen types and switches the engine
 * between drawing and its two eraser modes.
 */
package com.telsario.penEngine.impl_android.ent;

import com.dordabex.paintview.widget.AsaDrawEngine;
import com.telsario.penEngine.sdk.draw.PenProp;

/**
 * SDK 笔属性与绘图引擎笔属性之间的转换.
 */
public class PenPropAdapter {
    private static final int ENGINE_PEN_BRUSH = 4;
    private static final int ERASER_OFF = 0;
    private static final int ERASER_POINT = 1;
    private static final int ERASER_LINE = 2;

    private PenPropAdapter() {
    }

    /**
     * SDK 笔型到引擎笔型; 钢笔、荧光笔、铅笔、圆珠笔、形状笔同号, 水彩笔为引擎的笔刷.
     */
    public static int toEnginePenType(int sdkType) {
        return sdkType == PenProp.TYPE_PEN_WATER_COLOR ? ENGINE_PEN_BRUSH : sdkType;
    }

    /**
     * 把笔属性应用到引擎, type 为转换后的 SDK 笔型; 橡皮擦笔型切换引擎的擦除模式.
     */
    public static void applyToEngine(AsaDrawEngine engine, PenProp penProp, int type) {
        if (engine == null) {
            return;
        }
        // Eraser types change only the eraser mode and leave the engine's pen type and color as
        // they were.
        if (type == PenProp.TYPE_ERASER_LINE) {
            engine.setEraserMode(ERASER_LINE);
        } else if (type == PenProp.TYPE_ERASER_POINT) {
            engine.setEraserMode(ERASER_POINT);
        } else {
            // Any other type first turns erasing off, then sets the converted pen type and the
            // color index.
            engine.setEraserMode(ERASER_OFF);
            engine.setPenType(toEnginePenType(type));
            engine.setPenColor(penProp.getColorIndex());
        }
        // Size is applied in every case, so erasers also take their size from penProp.
        engine.setPenSize(penProp.getPenSize());
    }
}
