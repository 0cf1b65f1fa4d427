/*
 * Chisel pen built on the stroke pen. Pressure from speed is replaced by a fixed ratio, sample
 * spacing uses the average of the two sizes, and alpha is set to 150 at construction.
 */
package com.dordabex.paintview.painttools;

/**
 * uses a fixed pressure ratio regardless of speed
 */
public class ChiselPen extends StrokePen {


    private float sizeRatio5 = 0.24376868f;
    protected float fixedRatio = 0.6971068f;
    public static float defaultPenSize = 2.0f;
    private float half = 0.5f;
    public static float minRatio = 0.3f;


    public ChiselPen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
    }

    public static ChiselPen create(PenProp prop, float size, boolean disableSpeedDetect) {
        ChiselPen pen = new ChiselPen(prop, size, disableSpeedDetect);
        return pen;
    }


    /**
     * configuration is universal for every draw, so we call it in constructor <br/>
     */
    private void init() {
        setSizeRatio(sizeRatio5);
        setMinPenSize(defaultPenSize);
        setAlpha(150);
    }


    @Override
    protected float getPressureBySpeed(float a, float b, float strength) {

        return fixedRatio;
    }

    @Override
    public float isMoveSignificant(float a, float b, float strength) {
        // Averaging makes both arguments equal, e.g. sizes 4 and 8 become 6 and 6, so the base
        // minimum favours neither.
        return super.isMoveSignificant((a + b) / 2, (a + b) / 2, strength);
    }


}
