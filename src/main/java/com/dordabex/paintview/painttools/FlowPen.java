package com.dordabex.paintview.painttools;

/**
 * Pen of internal type 9: the width follows the stroke's speed and pressure (the base pen's own
 * getPressureBySpeed), with the fountain pen's doubled first and last samples.
 */
public class FlowPen extends PressurePenBase {

    private float sizeRatio9 = 0.0313f;

    public static float defaultPenSize = 2.0f;

    public FlowPen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
        init();
    }

    public static FlowPen create(PenProp prop, float size, boolean disableSpeedDetect) {
        return new FlowPen(prop, size, disableSpeedDetect);
    }

    private void init() {
        setSizeRatio(sizeRatio9);
        doubleSample = true;
        setMinPenSize(defaultPenSize);
    }
}
