/*
 * Builds StaticLayout builders for text boxes and turns search matches into rectangles. Both
 * obtainBuilder overloads lay text out at a fixed width of 1000 and enlarge the font by the same
 * factor that the box is narrower than 1000. They reconfigure the one mTextPaint that init creates
 * lazily. genSearchTextPath first builds a box for each character with initTextInfoList, then
 * gathers the boxes under every match. genSearchTextRect instead maps the first match into a
 * target rectangle by proportion.
 */
package xc.richtext.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.LocaleList;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import xc.richtext.data.SpannedData;
import xc.richtext.data.bean.TextContentInfo;

public class TextLayoutUtil {

    /**
     * Log tag, used only when genSearchTextRect gets bad input.
     */
    private static final String TAG = "TextLayoutUtil";

    /**
     * Shared by both builder methods, so each call overwrites the size and color set by the
     * previous one.
     */
    public TextPaint mTextPaint;

    public TextLayoutUtil() {
        init();
    }

    /**
     * Returns one rectangle per matched character, in layout coordinates, for every
     * case-insensitive match. The list is empty for a null layout or text, an empty search, or no
     * match. Example: in "abcabc", search "bc" matches at 1 and then at 4, giving boxes for
     * characters 1, 2, 4 and 5.
     */
    public static List<RectF> genSearchTextPath(StaticLayout staticLayout, String search) {
        ArrayList<TextContentInfo> textInfoList = new ArrayList<>();
        ArrayList<RectF> rectFList = new ArrayList<>();
        if (staticLayout == null || staticLayout.getText() == null || TextUtils.isEmpty(search)) {
            return rectFList;
        }
        // The search runs on lowercased text, while the boxes come from the original text, index
        // for index.
        search = search.toLowerCase();
        initTextInfoList(staticLayout, textInfoList);
        int search_currentIndex;
        int search_num = search.length();
        String text = staticLayout.getText().toString().toLowerCase();
        search_currentIndex = text.indexOf(search);
        if (search_currentIndex == -1) {
            return rectFList;
        }
        int end = search_currentIndex + search_num;
        // The size bound keeps i inside the box list.
        for (int i = search_currentIndex; i < end && i < textInfoList.size(); i++) {
            TextContentInfo info = textInfoList.get(i);
            rectFList.add(new RectF(info.left, info.top, info.left + info.width,
                    info.top + info.height));
        }

        // Resuming at end - 1 + 1 means matches never overlap: "aaaa" with "aa" matches at 0 and 2
        // but not at 1.
        search_currentIndex = end - 1;
        /*
         * 从上一次匹配的末尾继续检索, 剩余文本长度不足一次匹配时停止
         */
        while (search_currentIndex + 1 < text.length() &&
                search_currentIndex + 1 + search_num <= text.length()) {
            // The loop condition stops the search once fewer characters remain than the search
            // length.
            search_currentIndex = text.indexOf(search, search_currentIndex + 1);
            if (search_currentIndex == -1) {
                return rectFList;
            }
            end = search_currentIndex + search_num;
            for (int i = search_currentIndex; i < end && i < textInfoList.size(); i++) {
                TextContentInfo info = textInfoList.get(i);
                rectFList.add(new RectF(info.left, info.top, info.left + info.width,
                        info.top + info.height));
            }
        }
        return rectFList;
    }

    /**
     * Maps the first case-insensitive match into layoutRect by proportion. The height comes from
     * the font metrics around the baseline of the line holding the first character; the width
     * comes from the horizontal positions at the start and end offsets. Example: a layout of
     * 1000x200, a layoutRect of (100,50,600,150), startH 200 and endH 400 give left 200 and width
     * 100. A baseline of 40 with top -30 and bottom 8 gives top 55 and height 19.
     */
    public static RectF genSearchTextRect(StaticLayout layout, RectF layoutRect, final String search) {
        if (layout == null || layoutRect == null || TextUtils.isEmpty(search)) {
            Log.e(TAG, "genSearchTextRect error");
            // An empty rectangle covers both bad input and no match.
            return new RectF(0, 0, 0, 0);
        }
        RectF searchRect;
        int search_num = search.length();
        int search_currentIndex = layout.getText().toString().toLowerCase().indexOf(search.toLowerCase());
        if (search_currentIndex == -1) {
            return new RectF(0, 0, 0, 0);
        }

        // 匹配首字
        int start = search_currentIndex;
        // 匹配末尾
        int end = search_currentIndex + search_num;

        TextPaint paint = layout.getPaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // 获取首字坐标的行数
        int startLine = layout.getLineForOffset(start);

        // 获取最后一个字的行数
        int endLine = layout.getLineForOffset(end - 1);

        float startH = layout.getPrimaryHorizontal(start);
        float endH = layout.getPrimaryHorizontal(end);

        float beginLineBaseline = layout.getLineBaseline(startLine);
        float beginLineTop = beginLineBaseline + fontMetrics.top;
        float beginLineBottom = beginLineBaseline + fontMetrics.bottom;

        // 顶部占比
        float topScale = beginLineTop / layout.getHeight();
        // 左边占比
        float startScale = startH / layout.getWidth();
        // 从左上到右下
        float endScale = endH / layout.getWidth();
        // 以上为初始化偏移位置

        // 偏移高度占比
        /** 默认按首字高度占比 **/
        float offsetHeightScale = (beginLineBottom - beginLineTop) / layout.getHeight();
        float offsetWidthScale = endScale - startScale;

        float searchLeft = layoutRect.left + layoutRect.width() * startScale;
        float searchTop = layoutRect.top + layoutRect.height() * topScale;
        searchRect = new RectF(searchLeft,
                searchTop,
                searchLeft + layoutRect.width() * offsetWidthScale,
                searchTop + layoutRect.height() * offsetHeightScale);
        return searchRect;
    }

    /**
     * Appends one box per character offset. The left edge comes from the cursor path at that
     * offset, the right edge from the cursor path at the next offset, and the top and bottom from
     * the character's line. A constant 0.3 is added to each width.
     */
    private static void initTextInfoList(StaticLayout staticLayout, ArrayList<TextContentInfo> textInfoList) {
        for (int currentIndex = 0; currentIndex < staticLayout.getText().length(); currentIndex++) {
            int pos = currentIndex + 1;
            String word = staticLayout.getText().subSequence(currentIndex, pos).toString();
            Path textpath = new Path();
            staticLayout.getSelectionPath(currentIndex, pos, textpath);
            int lineIndex = staticLayout.getLineForOffset(currentIndex);
            float yTop = staticLayout.getLineTop(lineIndex);
            float yBottom = staticLayout.getLineBottom(lineIndex);
            RectF rect = new RectF();
            staticLayout.getCursorPath(currentIndex, textpath, word);
            textpath.computeBounds(rect, false);
            float left = rect.left;
            // The path is reset so the second bounds measure only the cursor at the next offset.
            textpath.reset();
            staticLayout.getCursorPath(currentIndex + 1, textpath, word);
            rect.setEmpty();
            textpath.computeBounds(rect, false);
            float right = rect.right;
            // Where the character ends its line, the next offset starts the following line, so the
            // line width serves as the right edge instead.
            if (pos == staticLayout.getLineEnd(lineIndex)) {
                right = staticLayout.getLineWidth(lineIndex);
            }
            //0.3 作为字符间距
            textInfoList.add(new TextContentInfo(left, yTop, right - left + 0.3f, yBottom - yTop));
        }
    }

    /**
     * Returns null for empty text. Otherwise the font size is textSize divided by width/1000, so a
     * box 500 wide with size 20 gets a paint size of 40. With reverse set, only pure black and
     * pure white swap; every other color passes through unchanged.
     */
    public StaticLayout.Builder obtainBuilder(SpannedData spannedData, boolean reverse) {
        init();
        String text = spannedData.mText;
        float textSize = spannedData.mTextSize;
        int textColor = spannedData.mTextColor;
        float width = spannedData.getRectF().width();
        float ratio = width / 1000.0F;
        int color = textColor;
        // Returns before the paint size or color change, though init has already run.
        if (TextUtils.isEmpty(text)) return null;
        mTextPaint.setTextSize(textSize / ratio);
        if (reverse) {
            if (color == Color.BLACK) {
                color = Color.WHITE;
            } else if (color == Color.WHITE) {
                color = Color.BLACK;
            }
        }
        mTextPaint.setColor(color);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(),
                mTextPaint, 1000);
        // No extra spacing and a multiplier of 1; the direction follows the default locale's
        // layout direction.
        builder.setLineSpacing(0, 1)
                .setUseLineSpacingFromFallbacks(true)
                .setTextDirection(TextUtils.getLayoutDirectionFromLocale(
                        Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ?
                        TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        return builder;
    }

    /**
     * Returns null for a null rect or empty text. Note that the size is set before the empty
     * check, so the shared paint changes even when null is returned. The color is always black.
     */
    public StaticLayout.Builder obtainBuilder(String text, RectF rectF, float textSize) {
        if (rectF == null) return null;
        init();
        float ratio = rectF.width() / 1000.0F;
        mTextPaint.setTextSize(textSize / ratio);
        if (TextUtils.isEmpty(text)) return null;
        mTextPaint.setColor(Color.BLACK);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(),
                mTextPaint, 1000);
        builder.setLineSpacing(0, 1)
                .setUseLineSpacingFromFallbacks(true)
                .setTextDirection(TextUtils.getLayoutDirectionFromLocale(
                        Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ?
                        TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        return builder;
    }

    /**
     * Creates and configures the paint only once; later calls keep whatever size and color were
     * last set.
     */
    private void init() {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setStrokeJoin(Paint.Join.ROUND);
            mTextPaint.setStrokeCap(Paint.Cap.ROUND);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextLocales(LocaleList.getDefault());
        }
    }

}
