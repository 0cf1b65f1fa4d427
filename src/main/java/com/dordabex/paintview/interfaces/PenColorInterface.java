package com.dordabex.paintview.interfaces;

import android.graphics.Point;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;

/**
 * Maps a pen's stored colour and size to what is drawn, as the host app's pen settings decide.
 */
public interface PenColorInterface {
    int getPenColor(int penColor);

    float refractPenSize(float size, int colorIndex, boolean isPressure);

    boolean isMarkWithDarkenMode(int penColor, int penType);

    /** Border width, in pixels, drawn around a rounded picture. */
    int getBitmapRoundPix();

    /** Border colour drawn around a rounded picture. */
    int getBitmapRoundColor();

    /** Corner radii (x, y) of a picture of the given size. */
    Point getBitmapRound(int bitmapWidth, int bitmapHeight);

    /** Draws a voice note's stroke (its audio file and duration) into rect. */
    void drawAudioPath(String audio, RectF rect, int duration, IInkCanvas canvas);
}
