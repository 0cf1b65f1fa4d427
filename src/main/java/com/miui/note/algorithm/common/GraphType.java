/*
 * Shape categories a stroke can be classified as, each carrying a Chinese display label in the
 * public desc field.
 */
package com.miui.note.algorithm.common;

/**
 * @description: 图形集合
 */
public enum GraphType {
    STRAIGHT_LINE("直线"),
    BROKEN_LINE("折线"),
    ARC_LINE("弧线"),
    TRIANGLE("三角形"),
    SQUARE("正方形"),
    RECTANGLE("矩形"),
    PENTAGON("五边形"),
    PENTAGRAM("五角星"),
    CIRCLE("圆"),
    ELLIPSE("椭圆"),
    OTHER("其他");

    public String desc;

    GraphType(String desc) {
        this.desc = desc;
    }
}
