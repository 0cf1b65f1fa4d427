/*
 * Holds display settings for formula recognition results: the result colour, opaque red by
 * default, and an animation time of 50.
 */
package com.galnolia.penengine.sdk.operate.recognize;

import android.graphics.Color;

public class FormulaStyle {
    //识别结果显示颜色
    public int resultColor = Color.RED;
    //动画显示时间
    public int animationTime = 50;

}
