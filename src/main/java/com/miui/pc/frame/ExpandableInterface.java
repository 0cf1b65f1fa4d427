package com.miui.pc.frame;

/**
 * An adapter whose list ExpandableRecyclerView can animate open: it gives the height of one row.
 */
public interface ExpandableInterface {

    int measureItemHeight(miuix.recyclerview.widget.RecyclerView parent);
}
