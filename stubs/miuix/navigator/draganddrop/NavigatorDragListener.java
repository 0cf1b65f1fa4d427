// Stand-in for miuix.navigator.draganddrop.NavigatorDragListener (MIUI's miuix navigator library): how a
// navigation category takes part in a drag and drop (onto a row, or inserted between rows).
package miuix.navigator.draganddrop;

import android.view.DragEvent;

import androidx.recyclerview.widget.RecyclerView;

import miuix.navigator.adapter.CategoryAdapter;

public interface NavigatorDragListener {
    void onDragStart(DragEvent event, DragStartFeedback feedback);

    default void onDragHover(RecyclerView.ViewHolder holder) {
    }

    boolean onDropAccept(DragEvent event, RecyclerView.ViewHolder holder);

    boolean onDropInsert(DragEvent event, CategoryAdapter<? extends CategoryAdapter.Item> adapter, int index);

    default void onBindDragPlaceholder(RecyclerView.ViewHolder holder, boolean isSelfDragging) {
    }
}
