/*
 * One callback carries the spanned data, its match rectangles, the layout width and the scale
 * together.
 */
package xc.richtext.api;

import android.graphics.RectF;

import java.util.List;

import xc.richtext.data.SpannedData;

/**
 * 文本框搜索高亮：返回匹配文字的区域
 */
public interface OnSpannedHightListener {
    void onSpannedHightChanged(SpannedData data, List<? extends RectF> rectList, float staticLayoutWidth, float scale);
}
