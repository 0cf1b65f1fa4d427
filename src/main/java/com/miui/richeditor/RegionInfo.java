/*
 * Holds a mutable start-to-end range with an optional integer flag and gives it value semantics.
 * Two regions are equal when they have exactly the same class and the same start and end. equals,
 * hashCode and compareTo all ignore the flag. Regions sort by start, then by end.
 */
package com.miui.richeditor;

import java.io.Serializable;

class RegionInfo implements Serializable,Comparable<RegionInfo>{

    private static final long serialVersionUID = 6516963486300414108L;
    private int mStart;
    private int mEnd;
    private int mFlag;

    public RegionInfo(int start, int end) {
        this.mStart = start;
        this.mEnd = end;
    }

    public RegionInfo(int start, int end, int flag) {
        this.mStart = start;
        this.mEnd = end;
        this.mFlag = flag;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getFlag() {
        return mFlag;
    }

    public boolean isEmpty(){
        return (this.mStart == this.mEnd)?true:false;
    }

    /**
     * A zero-length range is both empty and valid; a start greater than the end makes it invalid.
     */
    public boolean isValid(){
        return (this.mStart<=this.mEnd)?true:false;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj==null)
            return false;

        if(this.getClass()!=obj.getClass())
            return false;

        RegionInfo item = (RegionInfo)obj;
        if(this.mStart != item.getStart() || this.mEnd != item.getEnd())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: start 2 and end 5 give 17 * 37 + 2 = 631, then 631 * 37 + 5 = 23352.
        final int ODD_PRIME_NUMBER = 37;
        int result = 17;
        long temp;
        temp =this.mStart;
        result = ODD_PRIME_NUMBER * result + (int)( temp^(temp>>>32));
        temp =this.mEnd;
        result = ODD_PRIME_NUMBER * result + (int)( temp^(temp>>>32));
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(mStart).append(", ").append(mEnd).append("]");
        return sb.toString();
    }

    @Override
    public int compareTo(RegionInfo region) {
        // Example order: [1, 5] comes before [1, 7], which comes before [2, 3].
        if(this.mStart == region.mStart){
            if(this.mEnd==region.mEnd){
                return 0;
            }else{
                return this.mEnd<region.mEnd?-1:1;
            }
        }
        return this.mStart<region.mStart? -1: 1;
    }

    /**
     * Changing start or end changes hashCode, so a region should not be mutated while it sits in a
     * hash-based collection.
     */
    public void setStart(int start) {
        this.mStart = start;
    }

    public void setEnd(int end) {
        this.mEnd = end;
    }

}
