/*
 * Lists the ruler shapes with their integer codes and maps a stored code back to its constant.
 */
package com.galnolia.penengine.sdk.operate.ruler;

public enum RulerType {
    DEFAULT(0),
    WAVY_RULER(1),
    LOOP_RULER(2),
    RIGHT_TRIANGLE_RULER(3),    //3，直角三角尺
    ISOSCELES_TRIANGLE_RULER(4),  //4，等腰三角尺
    ;

     /**
      * Integer code for the shape; getRulerTypeForValue maps it back to the constant.
      */
     public int value;

     RulerType(int value) {
        this.value = value;
    }

    /**
     * Any code outside 1 to 4 falls back to DEFAULT, so both 0 and 9 give DEFAULT rather than an
     * error.
     */
    public static RulerType getRulerTypeForValue(int value) {

            RulerType type = DEFAULT;
            switch (value) {
                case 1:
                    type = WAVY_RULER;
                    break;
                case 2:
                    type = LOOP_RULER;
                    break;
                case 3:
                    type = RIGHT_TRIANGLE_RULER;
                    break;
                case 4:
                    type = ISOSCELES_TRIANGLE_RULER;
                    break;

                default:
                    break;
            }

            return type;
    }

    public int getValue() {
        return value;
    }
}
