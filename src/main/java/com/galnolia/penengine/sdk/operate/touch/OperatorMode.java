/*
 * Lists the touch operation modes (erase, write, invalid) with integer codes.
 */
package com.galnolia.penengine.sdk.operate.touch;

public enum OperatorMode {
    ERASER_MODE(0),
    WRITE_MODE(1),
    INVALID(2),
    ;
    public int value;

    OperatorMode(int value) {
        this.value = value;
    }

    /**
     * Code 1 and every unknown code give WRITE_MODE, so 7 maps to WRITE_MODE; only 0 and 2 pick
     * other modes.
     */
    public static OperatorMode getOperatorMode(int value) {

        OperatorMode operatorMode = WRITE_MODE;
        switch (value) {
            case 0:
                operatorMode = ERASER_MODE;
                break;
            case 2:
                operatorMode = INVALID;
                break;
            case 1:
            default:

                break;
        }

        return operatorMode;
    }

}
