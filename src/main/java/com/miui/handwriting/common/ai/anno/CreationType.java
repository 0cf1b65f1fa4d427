/*
 * String codes for the kinds of creation request, checked at compile time by StringDef. With
 * source retention the annotation is gone at runtime, leaving plain strings.
 */
package com.miui.handwriting.common.ai.anno;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({CreationType.CREATION_TEXT_POSTURE, CreationType.CREATION_TEXT_FIGURE,
        CreationType.CREATION_FULL, CreationType.CREATION_POSTURE,
        CreationType.CREATION_FIGURE, CreationType.CREATION_PART_REPAINT,
        CreationType.CREATION_PART_ELIMINATE, CreationType.CREATION_TEXT
})
@Retention(RetentionPolicy.SOURCE)
public @interface CreationType {

    //插入姿势写字
    String CREATION_TEXT_POSTURE = "7";

    //插入图片写字
    String CREATION_TEXT_FIGURE = "8";

    //全篇创作
    String CREATION_FULL = "1";

    //姿势创作
    String CREATION_POSTURE = "2";

    //插图创作
    String CREATION_FIGURE = "3";

    //局部重绘
    String CREATION_PART_REPAINT = "4";

    //局部消除
    String CREATION_PART_ELIMINATE = "5";

    //文本输出
    String CREATION_TEXT = "6";

    // Not part of the StringDef set; it equals the gap between the text and plain codes, 7 − 2 and
    // 8 − 3.
    int CREATION_TEXT_DIFF = 5;
}
