/*
 * Pairs a colour index with a paper index in one mutable object; both are set in the constructor.
 */
package com.miui.handwriting.common.data.bean;

public class BackgroundWrapper {
    public int colorIndex;
    public int paperIndex;

    public BackgroundWrapper(int colorIndex, int paperIndex) {
        this.colorIndex = colorIndex;
        this.paperIndex = paperIndex;
    }
}
