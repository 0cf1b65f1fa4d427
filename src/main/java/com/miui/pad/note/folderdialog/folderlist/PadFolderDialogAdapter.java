/*
 * Creates and binds folder dialog rows on top of the base folder dialog adapter, which supplies
 * the click and long click listeners, the selected folder id and the bind context. Listeners are
 * attached once per holder at creation, while selection is worked out again on every bind.
 */
package com.miui.pad.note.folderdialog.folderlist;

import android.view.ViewGroup;

import com.miui.notes.basefeature.folder.BaseFolderDialogAdapter;
import com.miui.notes.model.FolderModel;
import com.miui.notes.ui.OnDragItemListener;

public class PadFolderDialogAdapter extends BaseFolderDialogAdapter<PadFolderDialogItem>
        implements OnDragItemListener {
    @Override
    public PadFolderDialogItem onCreateViewHolder(ViewGroup parent, int viewType) {
        PadFolderDialogItem item = PadFolderDialogItem.newInstance(parent);
        item.setOnClickListener(mOnClickListener);
        item.setOnLongClickListener(mOnLongClickListener);
        return item;
    }

    @Override
    public void onBindViewHolder(PadFolderDialogItem item, int position) {
        FolderModel folderModel = getItem(position);
        // Positions whose model is null are skipped, so a reused holder keeps whatever it showed
        // before.
        if (folderModel != null) {
            boolean isSelect = folderModel.getId() == mSelectId;
            item.bindData(folderModel, mBindContext, position, isSelect);
        }
    }

    @Override
    public void onViewRecycled(PadFolderDialogItem holder) {
        holder.onRecycled();
    }
}
