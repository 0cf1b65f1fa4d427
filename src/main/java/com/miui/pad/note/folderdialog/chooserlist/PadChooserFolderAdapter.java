/*
 * Feeds a list of folder models into a RecyclerView for a folder chooser. Each row is built by the
 * holder and filled from the model at its position. Clicks are forwarded to the chooser with the
 * row position and a fixed code of 100. Item ids, names and the count are read straight from the
 * list given to the constructor, so that list is what the rows show.
 */
package com.miui.pad.note.folderdialog.chooserlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.model.FolderModel;
import com.miui.notes.ui.fragment.BaseFolderChooser;

import java.util.List;

public class PadChooserFolderAdapter extends RecyclerView.Adapter<PadChooserFolderHolder> {

    private BaseFolderChooser mDialogFolderChooser;
    private List<FolderModel> mFolderModels;

    public PadChooserFolderAdapter(BaseFolderChooser dialogFolderChooser, List<FolderModel> folderModels) {
        this.mDialogFolderChooser = dialogFolderChooser;
        this.mFolderModels = folderModels;
    }

    @Override
    public PadChooserFolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PadChooserFolderHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(final PadChooserFolderHolder holder, final int position) {
        FolderModel folder = mFolderModels.get(position);
        holder.bind(folder);

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogFolderChooser != null) {
                    // Sends the position captured when this row was bound, and the constant 100
                    // goes to the chooser unchanged; a null chooser turns the click into a no-op.
                    mDialogFolderChooser.onFolderItemClick(view, position, 100);
                }
            }
        });
    }


    @Override
    public long getItemId(int position) {
        // A null list or a null entry gives -1 instead of an id; a position outside the list still
        // throws from List.get.
        if(mFolderModels != null && mFolderModels.get(position)!= null){
            return mFolderModels.get(position).getId();
        }
        return -1L;
    }

    @Override
    public int getItemCount() {
        return mFolderModels != null ? mFolderModels.size() : 0;
    }

    public String getFolderName(int position){
        if(mFolderModels != null && mFolderModels.get(position)!= null) {
            return mFolderModels.get(position).getSubject();
        }
        // A missing list or entry yields an empty string, never null.
        return "";
    }
}
