/*
 * Holds one recognition result block as a label string and an int pcomplement. Both are reached
 * through getters and setters and start as null and 0.
 */
package com.miui.handwriting.common.data.bean;

//每个对象代表每一个识别结果块中的内容
public class MathLabels {
    private String label;//具体的识别结果字符串
    private int pcomplement;

    public String getLabel() {
        return label;
    }

    public int getPcomplement() {
        return pcomplement;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPcomplement(int pcomplement) {
        this.pcomplement = pcomplement;
    }
}
