/*
 * Maps pen kinds to integer codes and back, returning INK for any unknown code.
 */
package com.miui.penengine.sdk.data;

public enum PenType {
    INK(1),
    BALL(2),
    PENCIL(3),
    MARK(4),
    WATER_COLOR(10),
    WRITING(19),
    MARK_BELOW(21),
    INTERNAL_CIRCLE_MARK(101),
    INTERNAL_PENCIL(102),
    INTERNAL_CIRCLE_MARK_BELOW(103);

    public final int value;

    private PenType(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear scan over all constants; e.g. 19 gives WRITING, while 5 matches none and gives INK.
     */
    public static PenType getPenType(int value) {
        for (PenType penType : values()) {
            if (value == penType.getValue()) {
                return penType;
            }
        }
        return INK;
    }
}
