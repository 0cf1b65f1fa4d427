/*
 * Lasso shapes for selection, each carrying an int code from 0 to 2.
 */
package com.galnolia.singlepage.sdk.param;

public enum LassoType {

    RECTANGLE(0),
    CIRCLE(1),
    LINE(2);

    public int value;
    LassoType(int t) {
        value = t;
    }
}
