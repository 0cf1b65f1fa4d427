/*
 * Fixes the height of each laid-out text line to one of four preset ascent and descent pairs
 * chosen by a gear code, scaled by screen density and the user's font-size setting. The
 * constructor works out both scale factors once. Android layout then calls chooseHeight for each
 * line, which rewrites the font metrics in place, leaves lines holding U+FFFC untouched and adds
 * extra descent to lines ending in a newline.
 */
package com.miui.notes.composition;

import android.content.Context;
import android.graphics.Paint;
import android.text.style.LineHeightSpan;
import android.util.Log;

import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.richeditor.util.ResourceParser;

public class EditLineHightSpan implements LineHeightSpan {
    private int mGear;
    private float mFontScale;
    private float mInnerScale;

    public EditLineHightSpan(Context context, int gear) {
        mGear = gear;
        // On PC density both factors are pinned to 1; otherwise the saved font-size index,
        // defaulting to 1, picks a FONT_SCALE entry.
        if (UIUtils.isPcDensity(context)) {
            mFontScale = 1f;
            mInnerScale = 1f;
        } else {
            mFontScale = context.getResources().getDisplayMetrics().scaledDensity;
            int font = PreferenceUtils.getFontSize(NoteApp.getInstance(), 1);
            mInnerScale = ResourceParser.TextAppearanceResources.FONT_SCALE[font];
        }
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        // Metrics with zero or negative height are left as they are.
        if (((fm.descent - fm.ascent) <= 0)) return;

        // lines holding a media placeholder keep their own height
        for (int i = start; i < end; i++) {
            if (text.charAt(i) == '\ufffc') {
                Log.d("RichEditView", "SmartImageSpan.draw0: lineHight chooseHeight lineHeight text.charAt(i) == HtmlParser.MEDIA_DUMMY_CHAR return");
                return;
            }
        }

        // For COMMON with factors 2 and 1, descent becomes round(16.72)=17 and ascent
        // -round(41.44)=-41; an unknown gear keeps the incoming metrics.
        switch (mGear) {
            case GearConstant.Text_LARGE:
                fm.descent = (int) Math.round(8.91 * mFontScale * mInnerScale);
                fm.ascent = -(int) Math.round(24.55 * mFontScale * mInnerScale);
                break;
            case GearConstant.Text_MIDDLE:
                fm.descent = (int) Math.round(8.54 * mFontScale * mInnerScale);
                fm.ascent = -Math.round(22 * mFontScale * mInnerScale);
                break;
            case GearConstant.COMMON:
                fm.descent = (int) Math.round(8.36 * mFontScale * mInnerScale);
                fm.ascent = -(int) Math.round(20.72 * mFontScale * mInnerScale);
                break;
            case GearConstant.TITLE:
                fm.descent = (int) Math.round(9.09 * mFontScale * mInnerScale);
                fm.ascent = -(int) Math.round(25.22 * mFontScale * mInnerScale);
                break;
            default:
                break;
        }

        // Only the last line of a paragraph gets this extra gap below it.
        if (text.charAt(end - 1) == '\n') {
            fm.descent += (int) Math.round(7.28 * mFontScale * mInnerScale);
        }
    }

    public int getTextType() {
        return mGear;
    }
}
