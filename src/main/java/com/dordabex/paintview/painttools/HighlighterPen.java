package com.dordabex.paintview.painttools;

/**
 * drawEnabled is false, so samples are collected but not textured. The base
 * drawSegmentWithPressure also returns empty bounds for this class.
 */
public class HighlighterPen extends PressurePenBase {


    /**
     * Pen sizes above sizeThreshold (30) use ratioLarge, 0.20; all others use 0.33.
     */
    private float ratioDefault = 0.33f;
    private float ratioLarge = 0.20f;
    private int sizeThreshold = 30;
    public static float defaultPenSize = 2.0f;

    public HighlighterPen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
    }

    public static HighlighterPen create(PenProp prop, float size, boolean disableSpeedDetect) {
        HighlighterPen pen = new HighlighterPen(prop, size, disableSpeedDetect);
        return pen;
    }

    /**
     * alpha attribute,
     * min pen size,
     * configuration is universal for every draw, so we call it in constructor <br/>
     */
    private void init() {
        setMinPenSize(defaultPenSize);
        setAlpha(255);
        this.drawEnabled = false;//no need to draw
        // Use a smaller ratio if the pen size is large
        setSizeRatio((penProp.getSize() > sizeThreshold) ? ratioLarge
                : ratioDefault);
    }
}
