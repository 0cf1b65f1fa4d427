package com.dordabex.paintview.interfaces;

import android.graphics.Point;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;

/**
 * Base for a host's pen colour mapping: the host maps colours, sizes and the marker blend; pictures
 * get square corners and no border, and voice notes draw nothing of their own.
 */
public abstract class PenColorGetterBase implements PenColorInterface {

    @Override
    public int getBitmapRoundPix() {
        return 0;
    }

    @Override
    public int getBitmapRoundColor() {
        return 0;
    }

    @Override
    public Point getBitmapRound(int bitmapWidth, int bitmapHeight) {
        return new Point(0, 0);
    }

    @Override
    public void drawAudioPath(String audio, RectF rect, int duration, IInkCanvas canvas) {
    }
}
