package com.dordabex.paintview.interfaces;

/**
 * Maps a pen's stored colour and size to what is drawn, as the host app's pen settings decide.
 */
public interface PenColorInterface {
    int getPenColor(int penColor);

    float refractPenSize(float size, int colorIndex, boolean isPressure);

    boolean isMarkWithDarkenMode(int penColor, int penType);
}
