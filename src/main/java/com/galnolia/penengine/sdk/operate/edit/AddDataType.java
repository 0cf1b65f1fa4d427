/*
 * Tags added data by kind, and each constant keeps its fixed int code in value.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum AddDataType {
    InValid(0),
    AddBitmap(1);

    public int value = 0;
     AddDataType(int value){
        this.value = value;
    }

}
