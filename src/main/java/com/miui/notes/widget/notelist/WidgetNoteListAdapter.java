/*
 * Adapts cached note items into rows for the widget note picker. View types 2 and 4 each build a
 * WidgetNoteListItem, single-column or multi-column, wired to the inherited click listener.
 * Binding marks a row selected when its note's widget id equals the id last given to setSelectId.
 */
package com.miui.notes.widget.notelist;

import android.util.Log;
import android.view.ViewGroup;

import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.BaseItem;
import com.miui.notes.model.NoteModel;

public class WidgetNoteListAdapter extends BaseNoteListAdapter {
    private static final String TAG = "WidgetNoteListAdapter";
    /**
     * Widget id to highlight. It stays 0 until setSelectId runs, so before that any note whose
     * widget id is 0 binds as selected.
     */
    private long mSelectId;

    public WidgetNoteListAdapter() {
        super(null, false);
    }

    @Override
    public BaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        WidgetNoteListItem widgetNoteListItem = null;
        switch (viewType) {
            case 2:
                widgetNoteListItem = createView(parent, false);
                break;
            case 4:
                widgetNoteListItem = createView(parent, true);
                break;
            // Other view types only log, so the holder is null and the listener step below is
            // skipped.
            default:
                Log.w(TAG, "Unknown view type: " + viewType);
                break;
        }
        if (widgetNoteListItem != null) {
            widgetNoteListItem.setOnClickListener(mOnClickListener);
        }
        return widgetNoteListItem;
    }

    protected WidgetNoteListItem createView(ViewGroup parent, boolean isInMultiColumn) {
        return WidgetNoteListItem.newInstance(parent,isInMultiColumn);
    }

    @Override
    public void onBindViewHolder(BaseItem holder, int position) {
        ItemCache item = getItem(position);
        // The cast assumes each item of this list wraps a NoteCache.
        NoteModel note = ((NoteCache) item.getCacheObject()).getNote();
        boolean selected = note.getWidgetId() == mSelectId;
        holder.bind(item, mBindContext, position, selected);
    }

    @Override
    public void setSelectId(long selectId) {
        mSelectId = selectId;
    }
}
