/*
 * Parcelable detection result: a VisionAttribute plus named float arrays (boxes) keyed by string,
 * with "object" as the default key. On the wire, the attribute comes first, then the key list,
 * then each array as a length and its values. CREATOR reads the attribute first so it can choose
 * between Text and the base class before the rest is read.
 */
package com.xiaomi.aicr.vision;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisionObject implements Parcelable {

    private static final String DEF_TITLE = "object";

    public static final Creator<VisionObject> CREATOR = new Creator<VisionObject>() {
        @Override
        public VisionObject createFromParcel(Parcel in) {
            VisionAttribute attr = in.readParcelable(VisionAttribute.class.getClassLoader());

            // Any type with the VISION_TYPE_CLASS_TEXT bit set is rebuilt as Text, which reads its
            // extra string after the boxes. For example, TEXT_LINE gives 0x1000001 & 0x1000000 =
            // 0x1000000.
            switch (attr.getType() & VisionAttribute.VISION_TYPE_CLASS_TEXT) {
                case VisionAttribute.VISION_TYPE_CLASS_TEXT:
                    return new Text(in, attr);
            }
            return new VisionObject(in, attr);
        }

        @Override
        public VisionObject[] newArray(int size) {
            return new VisionObject[size];
        }
    };

    final Map<String, float[]> mBoundingBox = new HashMap<>();

    VisionAttribute mAttr;

    public VisionObject(VisionAttribute attr) {
        mAttr = attr;
    }

    public VisionObject() {
        this(new VisionAttribute(VisionAttribute.VISION_TYPE_UNKNOW));
    }

    protected VisionObject(Parcel in, VisionAttribute attr) {
        this(attr);

        List<String> pointKeys = new ArrayList<>();
        in.readStringList(pointKeys);
        // Arrays are read in key order, matching the writer. The explicit length sizes each array,
        // and readFloatArray checks it against the length prefix that writeFloatArray adds.
        for (int i = 0; i < pointKeys.size(); i++) {
            int length = in.readInt();
            float[] points = new float[length];
            in.readFloatArray(points);
            mBoundingBox.put(pointKeys.get(i), points);
        }
    }


    public float[] getBox(String key) {
        return mBoundingBox.get(key);
    }

    public float[] getBox() {
        return mBoundingBox.get(DEF_TITLE);
    }

    public void addBox(String key, float[] box) {
        mBoundingBox.put(key, box);
    }

    public void addBox(float[] box) {
        mBoundingBox.put(DEF_TITLE, box);
    }

    public void setAttr(VisionAttribute attr) {
        mAttr = attr;
    }

    public VisionAttribute getAttr() {
        return mAttr;
    }

    public Text asText() {
        return this instanceof Text ? (Text) this : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mAttr, flags);

        // Keys and values come from the same unmodified HashMap, so they iterate in matching order
        // and the i-th array belongs to the i-th key on the reading side.
        List<String> pointKeys = new ArrayList<>(mBoundingBox.keySet());
        out.writeStringList(pointKeys);
        Collection<float[]> points = mBoundingBox.values();
        for (float[] point : points) {
            out.writeInt(point.length);
            out.writeFloatArray(point);
        }
    }

}
