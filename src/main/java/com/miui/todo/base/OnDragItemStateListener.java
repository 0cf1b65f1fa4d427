/*
 * Callbacks for when a holder's drag starts, is cancelled or ends.
 */
package com.miui.todo.base;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDragItemStateListener {
    void onStartDrag(RecyclerView.ViewHolder vh);

    void onCancelDrag(RecyclerView.ViewHolder vh);

    void onEndDrag(RecyclerView.ViewHolder vh);
}
