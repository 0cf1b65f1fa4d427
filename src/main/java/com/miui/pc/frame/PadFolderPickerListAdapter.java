/*
 * Lists folders as move targets, using a copy of the given items without the entries whose ids are
 * -4097, -3, -2 and -5. One folder is marked as selected. The owner handles row clicks, and
 * setSelectedFolder only stores the id, so the owner must refresh rows for the new highlight to
 * show.
 */
package com.miui.pc.frame;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PadFolderPickerListAdapter extends RecyclerView.Adapter<FolderPickerListItem> {

    public List<FolderItem> mItems;
    private long mSelectedFolderId;
    private View.OnClickListener mListener;

    public PadFolderPickerListAdapter(List<FolderItem> items, long currentFolderId) {
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with nulls of the same size. Removing entries afterwards leaves the
        // caller's list untouched.
        mItems = new ArrayList<>(Arrays.asList(new FolderItem[items.size()]));
        Collections.copy(mItems, items);
        Iterator<FolderItem> iterator = mItems.iterator();
        // Drop the folders that can't be picked as a move target
        while (iterator.hasNext()) {
            long id = iterator.next().getFolderId();
            if (id == -4097L || id == -3L || id == -2L
                    || id == -5L) {
                iterator.remove();
            }
        }
        mSelectedFolderId = currentFolderId;
    }


    @NonNull
    @Override
    public FolderPickerListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FolderPickerListItem.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(FolderPickerListItem holder, int position) {
        holder.bind(getItem(position), mSelectedFolderId);
        // The listener is attached at bind time, so setOnClickListener must be called before rows
        // are bound or those rows keep the old listener.
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Only stores the id. The owner calls notifyDataSetChanged to redraw the highlight.
     */
    public void setSelectedFolder(long folderId) {
        mSelectedFolderId = folderId;
    }

    public FolderItem getItem(int pos) {
        return mItems.get(pos);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
