package com.miui.libhandwritingpage.newbean;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Map;

/**
 * A page's search result: the text searched, the rects of all hits, the current hit, and the
 * highlight colour; the app builds it from its CommonSearchWrapper.
 */
public class SearchWrapper {
    public int searchPageIndex;
    public Map<String, Rect> searchRectMap;
    public String searchText;
    public RectF searchSpannedRect;
    public String searchSpannedRectContent;
    public float searchSpannedTextSize;
    public int searchColor = Color.WHITE;
    public int searchAlpha = 255;

    public SearchWrapper() {
    }

    public SearchWrapper(int searchPageIndex, Map<String, Rect> searchRectMap, String searchText,
            RectF searchSpannedRect, String searchSpannedRectContent, float searchSpannedTextSize,
            int searchColor, int searchAlpha) {
        this.searchPageIndex = searchPageIndex;
        this.searchRectMap = searchRectMap;
        this.searchText = searchText;
        this.searchSpannedRect = searchSpannedRect;
        this.searchSpannedRectContent = searchSpannedRectContent;
        this.searchSpannedTextSize = searchSpannedTextSize;
        this.searchColor = searchColor;
        this.searchAlpha = searchAlpha;
    }
}
