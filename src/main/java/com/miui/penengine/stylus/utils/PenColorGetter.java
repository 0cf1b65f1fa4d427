/*
 * Implements the pen SDK's property conversion as an identity mapping, returning color and type
 * indices unchanged.
 */
package com.miui.penengine.stylus.utils;

import com.telsario.penEngine.sdk.draw.PenPropConvertInterface;

public class PenColorGetter implements PenPropConvertInterface {
    @Override
    public int convertColorIndex(int colorIndex) {
        return colorIndex;
    }

    @Override
    public int convertTypeIndex(int typeIndex) {
        return typeIndex;
    }
}
