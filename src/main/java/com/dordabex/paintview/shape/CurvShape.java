/*
 * Passes its payload listener to PenEventHolder and adds only a toString that returns the label
 * "curv".
 */
package com.dordabex.paintview.shape;

import com.dordabex.paintview.interfaces.PayloadListener;

public class CurvShape extends PenEventHolder {

    private static final String logTag = "b";

    public CurvShape(PayloadListener listener) {
        super(listener);
    }

    @Override
    public String toString() {
        return "curv";
    }
}
