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
     * Binds nothing to the item.
     */
    @Override
    public void onBindViewHolder(BaseItem baseItem, int i) {

    }
}
