package com.dordabex.paintview.painttools;

/**
 * Brush pen, configured on top of the pressure pen base class
 */
public class BrushPen extends PressurePenBase {

    private float sizeCoef = 0.386f;
    public static float defaultPenSize = 2.0f;
    private float minRatio = 0.18f;

    public BrushPen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
    }

    public static BrushPen create(PenProp prop, float size, boolean disableSpeedDetect) {
        BrushPen pen = new BrushPen(prop, size, disableSpeedDetect);
        return pen;
    }

    /**
     * Runs after the base constructor, so these values replace the base defaults.
     */
    private void init() {

        setMinPenSize(defaultPenSize);
        setSizeRatio(sizeCoef);
        saveMode = false;
    }

    /**
     * override parent class to change the ratio of step to penSize
     * The smaller this ratio is set, the more samples will be put on the stroke
     */
    @Override
    public float isMoveSignificant(float a, float b, float strength) {
        float size = Math.min(a, b);
        float realSize = penDrawTool.calFinalPenSize(size, strength);
        // The ratio drops by 0.01 per unit of size above 2, with minRatio as its floor. For
        // example, size 12 gives 0.286 and a 3.43 px step; sizes above about 22.6 use 0.18.
        float ratio = Math.max(minRatio, sizeCoef - 0.01f * (realSize - 2));
        return realSize * ratio;
    }


}
