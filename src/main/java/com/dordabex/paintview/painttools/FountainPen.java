/*
 * Pressure pen with a fixed pressure ratio and fine sample spacing, whose start and end points are
 * stamped twice.
 */
package com.dordabex.paintview.painttools;

public class FountainPen extends PressurePenBase {

    private float sizeRatio3 = 0.0313f;


    public static float sizeMultiplier = 2.5217392f;
    public static float defaultPenSize = 2.0f;


    public FountainPen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
    }

    public static FountainPen create(PenProp prop, float size, boolean disableSpeedDetect) {
        FountainPen pen = new FountainPen(prop, size, disableSpeedDetect);
        return pen;
    }


    /**
     * configuration is universal for every draw, so we call it in constructor <br/>
     */
    private void init() {
        setSizeRatio(sizeRatio3);
        // Makes addPoint add a second point at the start and end of each stroke.
        doubleSample = true;
        setMinPenSize(defaultPenSize);
    }



    @Override
    protected float getPressureBySpeed(float radius, float radius_old, float strength) {
        return 0.6871068f;
    }


}
