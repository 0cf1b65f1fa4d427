/*
 * Carries the output of an image segmentation across a Parcel: a list of bitmaps, a list of
 * rectangle arrays and a list of contour arrays. writeToParcel writes the three lists in a fixed
 * order, and both the Parcel constructor used by CREATOR and readFromParcel read them back in that
 * same order, so the three must change together.
 */
package com.xiaomi.aicr.vision.imagesegment;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SegmentResult implements Parcelable {
    private List<Bitmap> mBitmaps;
    private List<float[]> mRects;
    private List<float[]> mContours;

    public List<Bitmap> getBitmaps() {
        return mBitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.mBitmaps = bitmaps;
    }

    public List<float[]> getRects() {
        return mRects;
    }

    public void setRects(List<float[]> rects) {
        this.mRects = rects;
    }

    public List<float[]> getContours() { return mContours; }

    public void setContours(List<float[]> contours) { this.mContours = contours; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is bitmaps, rects, contours; the readers below depend on it.
        dest.writeTypedList(mBitmaps);
        dest.writeList(mRects);
        dest.writeList(mContours);
    }

    /**
     * Replaces all three fields with fresh lists read from the parcel, discarding whatever the
     * object held before.
     */
    public void readFromParcel(Parcel source) {
        this.mBitmaps = source.createTypedArrayList(Bitmap.CREATOR);
        this.mRects = new ArrayList<>();
        source.readList(mRects, float[].class.getClassLoader());
        this.mContours = new ArrayList<>();
        source.readList(mContours, float[].class.getClassLoader());
    }

    public SegmentResult() {}

    /**
     * Used by CREATOR; reads the same sequence as readFromParcel into new lists.
     */
    protected SegmentResult(Parcel in) {
        this.mBitmaps = in.createTypedArrayList(Bitmap.CREATOR);
        this.mRects = new ArrayList<>();
        in.readList(mRects, float[].class.getClassLoader());
        this.mContours = new ArrayList<>();
        in.readList(mContours, float[].class.getClassLoader());
    }

    public static final Parcelable.Creator<SegmentResult> CREATOR = new Parcelable.Creator<SegmentResult>() {
        @Override
        public SegmentResult createFromParcel(Parcel source) {
            return new SegmentResult(source);
        }

        @Override
        public SegmentResult[] newArray(int size) {
            return new SegmentResult[size];
        }
    };
}
