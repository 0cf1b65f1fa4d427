/*
 * Sorted-array map from long keys to long values. put and delete keep mKeys ascending over the
 * first mSize slots so that indexOfKey can binary-search, and values move in step with their keys.
 * Indexes for keyAt and valueAt run from 0 to size() - 1 in key order.
 */
package com.miui.notes.tool.util;

import java.util.Arrays;

/**
 * Maps long keys to long values, kept sorted by key in two parallel arrays (binary search on
 * look-up), for the id sets of the list selection wrappers.
 */
public class LongSparseLongArray implements Cloneable {
    private long[] mKeys;
    private long[] mValues;
    /**
     * Only the first mSize slots hold entries, and slots past it are stale.
     */
    private int mSize;

    public LongSparseLongArray() {
        mKeys = new long[10];
        mValues = new long[10];
    }

    @Override
    public LongSparseLongArray clone() {
        try {
            LongSparseLongArray clone = (LongSparseLongArray) super.clone();
            // The arrays are copied so that the clone and the original don't share storage.
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public long get(long key, long valueIfKeyNotFound) {
        int i = indexOfKey(key);
        return i < 0 ? valueIfKeyNotFound : mValues[i];
    }

    public void delete(long key) {
        int i = indexOfKey(key);
        if (i >= 0) {
            // Shifts the later entries one slot left, and the last stale slot is left as it is.
            System.arraycopy(mKeys, i + 1, mKeys, i, mSize - (i + 1));
            System.arraycopy(mValues, i + 1, mValues, i, mSize - (i + 1));
            mSize--;
        }
    }

    public void put(long key, long value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            mValues[i] = value;
            return;
        }
        // For an absent key, this turns the search result back into its insertion point; for
        // example, -3 becomes 2.
        i = ~i;
        if (mSize == mKeys.length) {
            // Doubles the capacity when full: 10, 20, 40 and so on.
            mKeys = Arrays.copyOf(mKeys, mSize * 2);
            mValues = Arrays.copyOf(mValues, mSize * 2);
        }
        System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
        System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
        mKeys[i] = key;
        mValues[i] = value;
        mSize++;
    }

    public int size() {
        return mSize;
    }

    public long keyAt(int index) {
        return mKeys[index];
    }

    public long valueAt(int index) {
        return mValues[index];
    }

    /** The index of key, or the bitwise complement of its insertion point when it is absent. */
    public int indexOfKey(long key) {
        return Arrays.binarySearch(mKeys, 0, mSize, key);
    }

    /**
     * A linear scan, since values are not sorted; it returns the first match or -1.
     */
    public int indexOfValue(long value) {
        for (int i = 0; i < mSize; i++) {
            if (mValues[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        // Drops entries by size only, so the arrays keep their capacity.
        mSize = 0;
    }
}
