/*
 * Wraps one model path string that cannot change after construction.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

public class ModelRef {

    public final String value;

    public ModelRef(String value) {
        this.value = value;
    }
}
