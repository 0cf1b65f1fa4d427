package androidx.recyclerview.widget;

import miuix.animation.Folme;

/**
 * ItemTouchHelper for miuix lists: while an item is dragged, its view is flagged as dragging in
 * Folme and the list's spring overscroll is off; both are restored when it is let go.
 */
public class SpringItemTouchHelper extends ItemTouchHelper {
    private RecyclerView mRecyclerView;
    private boolean mSpringEnabled;
    private int mActionState = ACTION_STATE_IDLE;

    public SpringItemTouchHelper(Callback callback) {
        super(callback);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    void select(RecyclerView.ViewHolder selected, int actionState) {
        if (actionState == ACTION_STATE_DRAG) {
            if (selected != null) {
                Folme.setDraggingState(selected.itemView, true);
            }
            if (mRecyclerView instanceof miuix.recyclerview.widget.RecyclerView) {
                miuix.recyclerview.widget.RecyclerView list = (miuix.recyclerview.widget.RecyclerView) mRecyclerView;
                mSpringEnabled = list.getSpringEnabled();
                list.setSpringEnabled(false);
            }
        } else if (actionState == ACTION_STATE_IDLE && mSelected != null) {
            Folme.setDraggingState(mSelected.itemView, false);
            if (mActionState == ACTION_STATE_DRAG
                    && mRecyclerView instanceof miuix.recyclerview.widget.RecyclerView) {
                ((miuix.recyclerview.widget.RecyclerView) mRecyclerView).setSpringEnabled(mSpringEnabled);
            }
        }
        super.select(selected, actionState);
        mActionState = actionState;
    }
}
