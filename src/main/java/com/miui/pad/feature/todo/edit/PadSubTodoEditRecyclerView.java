/*
 * A RecyclerView that, whenever a child asks to be brought on screen, logs the requested rectangle
 * and schedules a relayout before letting the base class handle the request.
 */
package com.miui.pad.feature.todo.edit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import miuix.recyclerview.widget.RecyclerView;

public class PadSubTodoEditRecyclerView extends RecyclerView {

    public PadSubTodoEditRecyclerView(Context context) {
        super(context);
    }

    public PadSubTodoEditRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PadSubTodoEditRecyclerView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        Log.i("PadSubTodoEditRecyclerView", "rect " + rect.toString() + " child = " + child.toString());
        // requestLayout only schedules a later layout pass, so the base call below still runs now
        // against the current layout.
        requestLayout();
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }
}
