/*
 * A RecyclerView subclass that adds nothing to BaseTodoRecyclerView; its shorter constructors
 * chain down with null attributes and a default style of 0.
 */
package com.miui.todo.view;

import android.content.Context;
import android.util.AttributeSet;

public class TodoRecyclerView extends BaseTodoRecyclerView {

    public TodoRecyclerView(Context context) {
        this(context, null);
    }

    public TodoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
