package com.miui.pad.feature.notes.notelist;

import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.component.BaseItem;

public class PadListAdapter extends BaseNoteListAdapter {
    private final static String TAG = "NewPadListAdapter";

    /**
     * Passes the flag through; the first base argument is always null.
     */
    public PadListAdapter(boolean b) {
        super(null, b);
    }

    /**
     * Only a cursor that is still open has data whose change can be notified.
     */
    public boolean canNotifyChanged() {
        return mCursor != null && !mCursor.isClosed();
    }

    /**
     * Binds the item as the base list does.
     */
    @Override
    public void onBindViewHolder(BaseItem baseItem, int position) {
        super.onBindViewHolder(baseItem, position);
    }
}
