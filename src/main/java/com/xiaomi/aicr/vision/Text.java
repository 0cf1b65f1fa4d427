/*
 * A VisionObject carrying recognised text and one box stored under the key "text". The string is
 * parcelled after the base-class fields, and the package-private Parcel constructor reads it back
 * at the same place.
 */
package com.xiaomi.aicr.vision;

import android.os.Parcel;

import java.util.Arrays;
import java.util.Collection;

public class Text extends VisionObject {

    private String info;

    Text(Parcel in, VisionAttribute attr) {
        super(in, attr);
        mAttr = attr;
        info = in.readString();
    }

    public Text(String text, float[] bounding, VisionAttribute attr) {
        this.info = text;
        addBox(bounding);
        mAttr = attr;
    }

    /**
     * Because the public constructor calls this override, its bounding box lands under "text"
     * rather than the base class default key.
     */
    @Override
    public void addBox(float[] box) {
        addBox("text", box);
    }

    public String getText() {
        return info;
    }

    @Override
    public float[] getBox() {
        return getBox("text");
    }

    @Override
    public String toString() {
        String text = "info: " + info;
        Collection<float[]> boundingboxes = mBoundingBox.values();
        for (float[] box : boundingboxes) {
            text += "box: " + Arrays.toString(box);
        }
        return text;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(info);
    }

}
