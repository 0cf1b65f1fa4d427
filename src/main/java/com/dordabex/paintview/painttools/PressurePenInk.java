package com.dordabex.paintview.painttools;

/**
 * Extends StrokePen, so sampling interpolates both width and height along the path.
 */
public class PressurePenInk extends StrokePen {

    private float sizeCoef = 0.386f;
    public static float defaultPenSize = 2.0f;
    private float minRatio = 0.18f;

    static String tag3 = "PressurePenInk";

    public PressurePenInk(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
    }

    public static PressurePenInk create(PenProp prop, float size, boolean disableSpeedDetect) {
        PressurePenInk pen = new PressurePenInk(prop, size, disableSpeedDetect);
        return pen;
    }


    /**
     * configuration is universal for every draw, so we call it in constructor <br/>
     */
    private void init() {
        setSizeRatio(sizeCoef);
        setMinPenSize(defaultPenSize);
        // saveMode is true here, unlike BrushPen, which sets it false.
        saveMode = true;
    }

    /**
     * override parent class to change the ratio of step to penSize
     * The smaller this ratio is set, the more samples will be put on the stroke
     */
    @Override
    public float isMoveSignificant(float a, float b, float strength) {
        float size = Math.min(a, b);
        float realSize = penDrawTool.calFinalPenSize(size, strength);
        // Ratio falls by 0.01 per size unit above 2, with minRatio as its floor. For example, size
        // 12 gives 0.286 and a 3.43 px step.
        float ratio = Math.max(minRatio, sizeCoef - 0.01f * (realSize - 2));
        return realSize * ratio;
    }
}
