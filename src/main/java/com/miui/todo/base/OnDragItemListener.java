/*
 * Drag callbacks for list items: start and move answer booleans, end reports changes.
 */
package com.miui.todo.base;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDragItemListener {

    boolean onDragStart(RecyclerView.ViewHolder vh, int position);

    boolean onDragMove(RecyclerView.ViewHolder vh, RecyclerView.ViewHolder targetVH);

    void onDragEnd(RecyclerView.ViewHolder vh, int position, boolean changed);
}
