/*
 * Holds the settings for a background grid: spacing, colors and sizes for lines and points,
 * separate margins, a two-value dash array, and dotted or solid flags. Fields are public and set
 * after the empty constructor.
 */
package com.miui.libhandwritingpage.newbean;

import android.graphics.RectF;

public class BgGridConfiguration {

    /** 网格线的间隔*/
    public float lineInterval;
    /** 网格点间隔*/
    public float pointInterval;
    /** 单网格线颜色*/
    public int lineColor = 0xFF000000;
    /** 网格点颜色*/
    public int pointColor = 0xFF000000;
    /** 线宽*/
    public float lineWidth;
    /** 点径*/
    public float pointRadius;
    /**虚线间隔 */
    public float[] dottedLine = new float[]{0f, 0f};


    /** 网格线的边距*/
    public RectF lineMargin= new RectF();
    /** 网格点的边距*/
    public RectF pointMargin= new RectF();
    /** 画虚线*/
    public boolean isDottedLine= true;
    /** 画实线*/
    public boolean isShieldLine = false;

    public BgGridConfiguration(){}
}
