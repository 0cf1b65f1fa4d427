/*
 * Builds a folder picker list from a copy of a folder list. Ids -4097, -3, -2 and -5 are removed
 * from the copy, and the row whose id equals mSelectedFolderId is marked when bound.
 */
package com.miui.pc.frame;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PcFolderPickerListAdapter extends  RecyclerView.Adapter<FolderPickerListItem>{

    private View.OnClickListener mListener;

    private long mSelectedFolderId;

    public List<FolderItem> mItems;

    public PcFolderPickerListAdapter(List<FolderItem> folders, long origFolderId) {
        super();
        // A list of nulls the same size as folders is needed, because Collections.copy throws when
        // the destination is shorter. Removing rows afterwards changes only this copy, not the
        // caller's list.
        mItems =  new ArrayList<FolderItem>(Arrays.asList(new FolderItem[folders.size()]));
        Collections.copy(mItems, folders);
        Iterator iterator = mItems.iterator();
        while (iterator.hasNext()) {
            FolderItem folder = (FolderItem) iterator.next();
            long folderId = folder.getFolderId();
            if(folderId == -4097L || folderId == -3L ||
                    folderId == -2L || folderId == -5L) {
                iterator.remove();
            }
        }
        mSelectedFolderId = origFolderId;
    }

    @Override
    public FolderPickerListItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return FolderPickerListItem.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(FolderPickerListItem holder, int position) {
        holder.bind(getItem(position),mSelectedFolderId);
        // The same listener is set on every row at bind time, so setOnClickListener must come
        // before binding to take effect.
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setSelectedFolder(long folderId) {
        // No notify is sent here, so rows show the new selection only after they are rebound.
        this.mSelectedFolderId = folderId;
    }

    public FolderItem getItem(int position) {
        return mItems.get(position);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
