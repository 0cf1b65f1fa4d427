/*
 * Rich text with its placement; besides plain get and set, it can copy itself, derive a
 * ratio-adjusted Spanned from another Spanned, and report a screen-to-save ratio.
 */
package com.telsario.penEngine.sdk.draw;

import android.graphics.RectF;
import android.text.Spanned;

/**
 * 文本数据: 富文本及其位置.
 */
public interface SpannedData {
    SpannedData copy();

    Spanned getRatioSpanned(Spanned spanned);

    RectF getLocation();

    float getRatioScreenToSave();

    Spanned getSpanned();

    void setLocation(RectF location);

    void setSpanned(Spanned spanned);
}
