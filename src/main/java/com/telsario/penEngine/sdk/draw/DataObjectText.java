/*
 * Text object: a placement rectangle, a rotation and rich text held as SpannedData.
 */
package com.telsario.penEngine.sdk.draw;

import android.graphics.RectF;

/**
 * 文本数据对象.
 */
public interface DataObjectText extends DataObject {
    RectF getLocation();

    float getRotate();

    SpannedData getText();
}
