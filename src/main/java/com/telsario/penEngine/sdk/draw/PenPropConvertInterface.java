/*
 * Maps pen colour index numbers and pen type index numbers to the values actually used.
 */
package com.telsario.penEngine.sdk.draw;

/**
 * 笔颜色、笔类型索引到实际值的转换.
 */
public interface PenPropConvertInterface {
    int convertColorIndex(int colorIndex);

    int convertTypeIndex(int typeIndex);
}
