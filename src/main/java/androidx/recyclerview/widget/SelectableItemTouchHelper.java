package androidx.recyclerview.widget;

/**
 * ItemTouchHelper whose select, called as each drag or swipe starts and ends, can be overridden
 * outside this package (com.miui.common.view.NoteItemTouchHelper hooks it).
 */
public class SelectableItemTouchHelper extends ItemTouchHelper {

    public SelectableItemTouchHelper(Callback callback) {
        super(callback);
    }

    @Override
    public void select(RecyclerView.ViewHolder selected, int actionState) {
        super.select(selected, actionState);
    }
}
