/*
 * A linear layout manager that logs and swallows exceptions thrown while laying out children or
 * computing the vertical scroll offset, instead of letting them propagate.
 */
package com.miui.todo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TodoLayoutManager extends LinearLayoutManager {
    private static final String TAG = "TodoLayoutManager";

    public TodoLayoutManager(Context context) {
        super(context);
    }

    public TodoLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TodoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A failed layout pass is logged at debug level and not retried here.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Log.d(TAG, "crash in RecyclerView " + e.toString());
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        try {
            return super.computeVerticalScrollOffset(state);
        } catch (Exception e) {
            Log.e(TAG, "computeVerticalScrollOffset got a crash " + e.getMessage());
        }
        // After a failure, the offset is reported as 0.
        return 0;
    }
}
