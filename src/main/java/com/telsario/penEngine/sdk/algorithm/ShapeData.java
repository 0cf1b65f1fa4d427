/*
 * Abstract shape result, offered as raw bytes, a drawable Path and an int type code.
 */
package com.telsario.penEngine.sdk.algorithm;

import android.graphics.Path;

/**
 * 图形识别结果.
 */
public abstract class ShapeData {
    public abstract byte[] getData();

    public abstract Path getShapePath();

    public abstract int getType();
}
