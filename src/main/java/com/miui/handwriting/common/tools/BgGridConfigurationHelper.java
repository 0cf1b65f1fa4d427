/*
 * Builds the background preview for one page. The page width is the shorter screen side minus
 * twice a margin, and the height is derived from that width by a fixed ratio. Colour and grid come
 * from CanvasBgSet by the given indices, and a BgGridConfiguration is filled with line and point
 * sizes from dimension resources. Start offsets come from calculateOffset, which lets the grid
 * extend the same distance past both edges. The passed previewData is changed in place and
 * returned in a new map keyed by anchorId.
 */
package com.miui.handwriting.common.tools;

import android.app.Application;
import android.graphics.RectF;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.data.dataset.CanvasBgSet;
import com.miui.handwriting.common.view.popup.MoreActionPopupWindow;
import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class BgGridConfigurationHelper {

    private static final String TAG = "BgGridConfigurationHelper";

    public static Map<Integer, PagePreviewData> getPreviewData(int anchorId, PagePreviewData previewData, final int backgroundIndex, final int gridIndex) {
        Application context = HandWritingViewApplication.INSTANCE.getApplication();
        // Taking the shorter side gives the same width in portrait and landscape.
        float initWidth = (float) Math.min(UIUtils.getRealWidth(context), UIUtils.getRealHeight(context));
        float realWidth = initWidth - getDimenValue(R.dimen.creation_paint_view_margin) * 2;
        Log.d(TAG, "showWidth:" + realWidth);
        // page height is truncated to whole pixels
        float realHeight = (int) (realWidth * 1.5311258f);

        Map<Integer, PagePreviewData> previewMap = new HashMap<>();

        previewData.bgColor = (Integer) CanvasBgSet.getBgColors().get(backgroundIndex);
        previewData.bgGrid = CanvasBgSet.BG_ARRAY[gridIndex];
        if (previewData.bgImage == null) {
            previewData.bgImage = "";
        }

        BgGridConfiguration config = new BgGridConfiguration();
        // Only the black background index uses the dark line colour; every other index uses the
        // light one.
        final int resId = backgroundIndex == MoreActionPopupWindow.BLACK_COLOR_INDEX ? R.color.paper_line_dark : R.color.paper_line_light;
        final int lineColor = ContextCompat.getColor(context, resId);

        config.isDottedLine = true;
        config.lineColor = lineColor;
        config.pointColor = lineColor;

        float dottedEdge = getDimenValue(R.dimen.canvas_bg_dotted_edge);
        float lineWidth = getDimenValue(R.dimen.canvas_line_width);
        float pointRadius = getDimenValue(R.dimen.canvas_bg_point_radius);
        float lineInterval = getDimenValue(R.dimen.canvas_line_interval);
        float pointInterval = getDimenValue(R.dimen.canvas_point_interval);
        float lineHorizontalEdge = getDimenValue(R.dimen.canvas_line_horizontal_edge);

        Log.d(TAG, "pointRadius*2:" + (2 * pointRadius));
        Log.d(TAG, "pointInterval:" + pointInterval);
        Log.d(TAG, "lineInterval:" + lineInterval);
        Log.d(TAG, "calculateOffsetVertical:" + calculateOffset(realHeight, pointInterval));

        config.pointMargin = new RectF(
                calculateOffset(realWidth, pointInterval),
                calculateOffset(realHeight, pointInterval), 0F, 0F
        );

        // Grid value 1 insets lines by the horizontal edge on both sides and turns shielding on.
        // Value 3 starts at the computed offset and shifts up by half an interval. Any other value
        // does the same but shifts up by half a line width.
        if (CanvasBgSet.BG_ARRAY[gridIndex] == 1) {
            config.isShieldLine = true;
            config.lineMargin = new RectF(lineHorizontalEdge, -lineWidth / 2, lineHorizontalEdge, 0F);
        } else if (CanvasBgSet.BG_ARRAY[gridIndex] == 3) {
            config.isShieldLine = false;
            config.lineMargin = new RectF(calculateOffset(realWidth, lineInterval), -lineInterval / 2, 0F, 0F);
        } else {
            config.isShieldLine = false;
            config.lineMargin = new RectF(calculateOffset(realWidth, lineInterval), -lineWidth / 2, 0F, 0F);
        }

        config.dottedLine = new float[]{dottedEdge, dottedEdge};
        config.lineInterval = lineInterval;
        config.lineWidth = lineWidth;
        config.pointInterval = pointInterval;
        config.pointRadius = pointRadius;

        previewData.bgConfig = config;
        Log.d(TAG, "mBgGridConfiguration:" + new Gson().toJson(previewData));
        previewMap.put(anchorId, previewData);
        return previewMap;
    }

    /**
     * Example with interval 30: width 1000 leaves remainder 10, so distance is 20, which is not
     * below 6, and the offset is -10. Width 1019 leaves remainder 29, so distance 1 is below 6,
     * grows to 31, and the offset is -15.5. The grid then overshoots each edge by half the
     * distance, and that overshoot is never under a tenth of an interval.
     */
    private static float calculateOffset(float width, float interval) {
        float edge = width % interval;
        Log.d(TAG, "edge:" + edge);
        float distance = interval - (width % interval);
        if (distance < (interval / 5)) {
            distance = interval + distance;
            Log.d(TAG, "change distance:" + distance);
        }
        float offset = -distance / 2;
        Log.d(TAG, "offset:" + offset);
        return offset;
    }

    /**
     * Returns whole pixels, since getDimensionPixelSize converts the dimension to an integer size;
     * the float type only suits the callers' arithmetic.
     */
    private static float getDimenValue(int dimen) {
        Application application = HandWritingViewApplication.INSTANCE.getApplication();
        return application.getResources().getDimensionPixelSize(dimen);
    }
}
