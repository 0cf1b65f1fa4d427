/*
 * Holds a long array of curve handles, a group id defaulting to -1 and an engineScale; get wraps
 * one handle in a new u with that scale.
 */
package com.galnolia.penengine.sdk.data;

import com.galnolia.penengine.sdk.local.u;

import java.util.Arrays;

public class ListCurve {
    public static native void initId();

    public long[] pCurves;
    public int groupId = -1;
    public float engineScale = 1.0f;

    /**
     * Creates a new object on each call, so two reads of one index are not the same instance; a
     * null array or an out-of-range index throws.
     */
    public ICurve get(int index) {
        return new u(pCurves[index], engineScale);
    }

    public void setPCurve(long[] pCurves){
        this.pCurves = pCurves;
    }

    public long[] getPCurves(){
        return pCurves;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int size(){
        if(pCurves == null){
            return 0;
        }
        return pCurves.length;
    }

    @Override
    public String toString() {
        return "ListCurve{" +
                "groupId=" + groupId +
                ", pCurves=" + Arrays.toString(pCurves) +
                '}';
    }
}
