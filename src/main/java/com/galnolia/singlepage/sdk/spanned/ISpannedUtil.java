/*
 * Measures the box that a plain string needs when laid out at a given width and text size. The
 * work is done in a fixed 1000-unit layout space: the text size is scaled into that space, a
 * StaticLayout 1000 units wide lays the text out, and the widest line and the full height are
 * scaled back by textWidth/1000. A small margin is then added to the width.
 */
package com.galnolia.singlepage.sdk.spanned;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.LocaleList;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.galnolia.singlepage.local.LogUtil;

import java.util.Locale;

public class ISpannedUtil {
    public static RectF getSimpleTextRectF(String textString, int textWidth, float textSize) {
        // Worked example: textWidth 500 gives rate 0.5, so textSize 20 becomes textw 40 inside the
        // 1000-wide layout. Measured widths and heights are later multiplied by 0.5 again.
        float rate = textWidth / 1000f;
        float textw = textSize / rate;
        LogUtil.log("SpannedUtil", "getSimpleTextRectF textWidth " + textWidth + " textSize " + textSize);
        RectF rectF;
        StaticLayout layout;
        if (!TextUtils.isEmpty(textString)) {
            TextPaint text = new TextPaint();
            text.setStrokeJoin(Paint.Join.ROUND);
            text.setStrokeCap(Paint.Cap.ROUND);
            text.setTextAlign(Paint.Align.LEFT);
            text.setAntiAlias(true);
            text.setSubpixelText(true);
            text.setHinting(Paint.HINTING_ON);
            text.setTextLocales(LocaleList.getDefault());
            text.setColor(Color.BLACK);
            text.setTextSize(textw);
            text.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            // The wrap width is fixed at 1000, so after scaling lines break where they would reach
            // textWidth.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(textString, 0, textString.length(), text, 1000);
            builder.setLineSpacing(0f, 1f)
                    .setIncludePad(true)
                    .setTextDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
            builder.setUseLineSpacingFromFallbacks(true);
            layout = builder.build();
        } else {
            layout = null;
        }

        // A null or empty string never builds a layout and yields an all-zero RectF.
        if (layout != null) {
            int lineCount = layout.getLineCount();
            float maxLineWidth = 0;
            for (int i = 0; i < lineCount; i++) {
                maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(i) * rate);
            }
            // The width margin is the larger of 2 and 1% of the widest line. For example, 300
            // gives 3 (total 303), and 100 gives 2 (total 102).
            float addNum = Math.max(2, maxLineWidth * 0.01f);
            maxLineWidth += addNum;
            LogUtil.log("SpannedUtil", "getSimpleTextRectF lineCount " + lineCount + " maxLineWidth " + maxLineWidth + " " + layout.getHeight());
            // The height comes from the layout's own height, which includes top and bottom padding
            // because setIncludePad(true) was set.
            rectF = new RectF(0, 0, maxLineWidth, layout.getHeight() * rate);
        } else {
            rectF = new RectF();
        }
        return rectF;
    }
}
