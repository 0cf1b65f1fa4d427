/*
 * Keeps a bounded linear history of committed operations with a cursor: entries before mPosition
 * can be undone, and entries at or after it can be redone. Callers fetch the lazily created
 * working operation from getOperation, record into it and commit. A commit, or a working operation
 * that already has data, discards the redo tail. undo commits pending work before stepping back,
 * and isApplying lets callers tell edits made by undo or redo apart from user edits.
 */
package com.miui.richeditor;

import android.util.Log;

import java.util.ArrayList;

/**
 * Manages undo and redo operations
 */
public class UndoManager<OP extends UndoOperation> {
    private static final String TAG = "UndoManager";
    private ArrayList<OP> mOperations;
    private int mCapacity;
    /**
     * Stays between 0 and mOperations.size().
     */
    private int mPosition;
    private OP mWorking;
    private boolean mApplying;
    private UndoStateChangedListener mStateListener;
    private UndoOperationCreator<OP> mCreator;

    public UndoManager(UndoOperationCreator<OP> creator, int capacity) {
        mCreator = creator;
        mOperations = new ArrayList<OP>(capacity);
        mCapacity = capacity;
        mPosition = 0;
    }

    public void setUndoStateChangedListener(UndoStateChangedListener listener) {
        mStateListener = listener;
    }

    public void notifyStateChanged() {
        // The redo tail is dropped as soon as uncommitted work has data, so canRedo turns false
        // before the commit happens.
        if (mWorking != null && mWorking.hasData()) {
            // the working operation is not committed here, so
            // just clear all next record while working has data.
            while (mPosition < mOperations.size()) {
                mOperations.remove(mPosition);
            }
        }

        if (mStateListener != null) {
            mStateListener.onUndoStateChanged(this);
        }
    }

    public OP getOperation() {
        if (mWorking == null) {
            mWorking = mCreator.createOperation();
        }
        return mWorking;
    }

    public void commit() {
        commitInternally();
        notifyStateChanged();
    }

    private void commitInternally() {
        if (mWorking != null && mWorking.hasData()) {
            mWorking.commit();
            // check if next operations should be cleared
            while (mPosition < mOperations.size()) {
                mOperations.remove(mPosition);
            }

            // Full history evicts the oldest entry, e.g. capacity 3, size 3, position 3: remove,
            // position 2, add, position 3.
            if (mOperations.size() == mCapacity) {
                mOperations.remove(0);
                --mPosition;
            }

            mOperations.add(mWorking);

            ++mPosition;

            mWorking = null;
        }
    }

    public void undo() {
        // first commit the working undo operation
        commitInternally();

        // then apply the prev operation via undo
        mApplying = true;
        if (mPosition > 0) {
            OP op = mOperations.get(mPosition - 1);
            op.undo();
            --mPosition;
        } else {
            Log.w(TAG, "Invalid position when undo: " + mPosition);
        }
        mApplying = false;

        // Drops any working operation left over, such as an empty one that commitInternally
        // skipped.
        mWorking = null;
        notifyStateChanged();
    }

    public void redo() {
        // Unlike undo, pending work is not committed here; it is discarded below.
        mApplying = true;
        if (mPosition < mOperations.size()) {
            OP op = mOperations.get(mPosition);
            op.redo();
            ++mPosition;
        } else {
            Log.w(TAG, "Invalid position when undo: " + mPosition);
        }
        mApplying = false;

        mWorking = null;
        notifyStateChanged();
    }

    public boolean canUndo() {
        // Uncommitted data counts as undoable, because undo commits it first.
        return mPosition > 0 || (mWorking != null && mWorking.hasData());
    }

    public boolean canRedo() {
        return mPosition < mOperations.size();
    }

    public void clear() {
        mOperations.clear();
        mPosition = 0;
        mWorking = null;
        notifyStateChanged();
    }

    public boolean isApplying() {
        return mApplying;
    }

    public interface UndoOperationCreator<T extends UndoOperation> {
        T createOperation();
    }

    public interface UndoStateChangedListener {
        void onUndoStateChanged(UndoManager<?> manger);
    }
}
