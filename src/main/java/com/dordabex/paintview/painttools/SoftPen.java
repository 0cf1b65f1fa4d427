package com.dordabex.paintview.painttools;

/**
 * uses a fixed pressure ratio regardless of speed
 */
public class SoftPen extends StrokePen {


    private float sizeRatio6 = 0.020942168f;
    /**
     * Returned for every speed, so width does not vary with drawing speed.
     */
    protected float fixedRatio = 0.6971068f;
    public static float defaultPenSize = 2.0f;

    public SoftPen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
    }

    public static SoftPen create(PenProp prop, float size, boolean disableSpeedDetect) {
        SoftPen pen = new SoftPen(prop, size, disableSpeedDetect);
        return pen;
    }


    /**
     * configuration is universal for every draw, so we call it in constructor <br/>
     */
    private void init() {
        setSizeRatio(sizeRatio6);
        setMinPenSize(defaultPenSize);
    }


    @Override
    protected float getPressureBySpeed(float a, float b, float strength) {

        return fixedRatio;
    }

    @Override
    public float isMoveSignificant(float a, float b, float strength) {
        // Both sizes are averaged, e.g. 4 and 8 give 6, instead of the base minimum.
        return super.isMoveSignificant((a + b) / 2, (a + b) / 2, strength);
    }


}
