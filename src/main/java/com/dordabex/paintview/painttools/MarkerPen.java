package com.dordabex.paintview.painttools;

public class MarkerPen extends PressurePenBase {

    private static final Object lock = new Object();
    private float sizeRatio2 = 0.039421685f;
    public static float defaultPenSize = 2.0f;


    public MarkerPen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();


    }

    public static MarkerPen create(PenProp prop, float size, boolean disableSpeedDetect) {
        MarkerPen pen = new MarkerPen(prop, size, disableSpeedDetect);
        return pen;
    }

    /**
     * alpha attribute,
     * min pen size,
     * configuration is universal for every draw, so we call it in constructor <br/>
     */
    private void init() {
        setMinPenSize(defaultPenSize);
        // sizeRatio2 sets the sample spacing as a fraction of pen size; alpha 150 applies to every
        // stroke.
        setSizeRatio(sizeRatio2);
        setAlpha(150);
    }

    /**
     * override parent class to use the average of both sizes
     */
    @Override
    public float isMoveSignificant(float a, float b,float strength) {
        // Both sizes are averaged, e.g. 4 and 8 give 6, where the base would take the minimum, 4.
        float c = (a + b) / 2;
        return super.isMoveSignificant(c, c,strength);
    }


}
