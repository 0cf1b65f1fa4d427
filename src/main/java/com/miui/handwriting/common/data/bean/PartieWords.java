package com.miui.handwriting.common.data.bean;

import java.io.Serializable;

/**
 * One character or word of a recognition result (PartiBean): its label and its bounding box.
 */
public class PartieWords implements Serializable {
    private String label;
    private BoundingBox bounding_box;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BoundingBox getBounding_box() {
        return bounding_box;
    }

    public void setBounding_box(BoundingBox bounding_box) {
        this.bounding_box = bounding_box;
    }
}
