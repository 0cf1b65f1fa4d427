/*
 * Abstract view holder for one folder row in a dialog: subclasses wire click and long-click
 * listeners and bind a FolderModel with the shared bind context, its position and whether it is
 * the selected folder.
 */
package com.miui.notes.basefeature.folder;

import android.view.View;

import androidx.annotation.NonNull;

import com.miui.notes.adapter.BindContext;
import com.miui.notes.model.FolderModel;
import com.miui.notes.ui.widget.CheckBoxEditableViewHolder;

public abstract class BaseFolderDialogItem extends CheckBoxEditableViewHolder {

    public BaseFolderDialogItem(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void setOnClickListener(View.OnClickListener onClickListener);

    public abstract void setOnLongClickListener(View.OnLongClickListener onLongClickListener);

    public abstract void bindData(FolderModel entity, BindContext bindContext, int position, boolean isSelected);
}
