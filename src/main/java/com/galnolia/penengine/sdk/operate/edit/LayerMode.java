/*
 * Names the six layer modes, each with an int code from 0 to 5 held in value.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum LayerMode {
    layerModel1(0),
    layerModel2(1),
    layerModel3(2),
    layerModel4(3),
    layerModel5(4),
    layerModel6(5)
    ;

    public int value;
    LayerMode(int value){
        this.value = value;
    }

    /**
     * Starts from layerModel1 and changes it only for 1, 2 or 3, which give layerModel2,
     * layerModel3 and layerModel4. Any other int, for example 0 or 7, returns layerModel1.
     */
    public static LayerMode getLayerModeByValue(int format){
        LayerMode mode = layerModel1;
        switch (format) {
            case 1:
                mode = layerModel2;
                break;
            case 2:
                mode = layerModel3;
                break;
            case 3:
                mode = layerModel4;
                break;
        }
        return mode;
    }
}
