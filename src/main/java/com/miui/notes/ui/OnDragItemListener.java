/*
 * Callbacks a RecyclerView drag handler reports to: drag start, moving over another holder,
 * merging into a target holder, and drag end with whether anything changed.
 */
package com.miui.notes.ui;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDragItemListener {
    boolean onDragMove(RecyclerView.ViewHolder first, RecyclerView.ViewHolder second);
    void onDragMoveStart(RecyclerView.ViewHolder dragHolder, int state);
    void onDragEnd(RecyclerView.ViewHolder dragHolder, int dragState, boolean isChange);
    boolean onDragStart(RecyclerView.ViewHolder dragHolder, int orientation);
    void onDragMerge(RecyclerView.ViewHolder dragHolder, RecyclerView.ViewHolder targetHolder);
}
