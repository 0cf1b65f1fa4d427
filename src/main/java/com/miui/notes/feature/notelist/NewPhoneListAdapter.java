/*
 * Maps view types to note items, building list items for types 2 and 4 and grid items for types 3
 * and 5. Within each pair only the boolean passed to newInstance differs. Every created item gets
 * the shared click and long-click listeners. Binding hands each holder its data, the shared bind
 * context and its position.
 */
package com.miui.notes.feature.notelist;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.component.BaseItem;

public class NewPhoneListAdapter extends BaseNoteListAdapter {
    private static final String TAG = "NewPhoneListAdapter";

    public NewPhoneListAdapter(Context context, boolean isTrashMode) {
        super(context, isTrashMode);
    }

    @Override
    public BaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItem item = null;
        switch (viewType) {
            case 2:
                item = CommonNoteListItem.newInstance(parent, false);

                break;
            case 4:
                item = CommonNoteListItem.newInstance(parent, true);
                break;
            case 3:

                item = CommonNoteGridItem.newInstance(parent, false);
                break;
            case 5:
                item = CommonNoteGridItem.newInstance(parent, true);
                break;
            // Unknown types are logged and produce a null holder.
            default:
                Log.w(TAG, "Unknown view type: " + viewType);
                break;
        }

        if (item != null) {
            item.setOnClickListener(mOnClickListener);
            item.setOnLongClickListener(mOnLongClickListener);
        }

        return item;
    }

    @Override
    public void onBindViewHolder(BaseItem holder, int position) {
        // The position goes to bind along with the item, so the holder can use where it sits in
        // the list.
        holder.bind(getItem(position), mBindContext, position);
    }
}
