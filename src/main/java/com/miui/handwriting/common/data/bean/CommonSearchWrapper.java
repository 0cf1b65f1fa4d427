/*
 * Keeps the state of one text search: the query, the current match's rectangle, text and text
 * size, a map of all match rectangles, a page index, and a highlight colour and alpha.
 */
package com.miui.handwriting.common.data.bean;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Map;

public class CommonSearchWrapper {
    public String searchText = null;
    public RectF searchSpannedRect = null;//当前条目位置
    public String searchSpannedRectContent = null;//当前条目内容
    public Map<String, Rect> searchRectMap;//全局所有条目位置集合
    public int searchPageIndex;
    /**
     * Alpha defaults to 255, fully opaque on the 0 to 255 scale, and the colour defaults to white.
     * The map stays null until assigned.
     */
    public int searchColor = Color.WHITE;
    public int searchAlpha = 255;
    public float searchSpannedTextSize;
}
