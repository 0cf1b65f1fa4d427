/*
 * Holds the list footer row that carries the create-folder entry. It gets the same tint and 0.93
 * press scale as folder rows and passes its click listener to the whole row. Binding, long clicks
 * and the action-mode animation hooks are ignored, because the row shows no folder data.
 */
package com.miui.notes.feature.folder;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.basefeature.folder.BaseFolderDialogItem;
import com.miui.notes.model.FolderModel;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;

public class CommonFolderDialogItemFoot extends BaseFolderDialogItem {

    private final View createFolder;
    protected IFolme mItemViewFolme = null;

    public CommonFolderDialogItemFoot(View itemView) {
        super(itemView);
        mItemViewFolme = Folme.useAt(itemView);
        mItemViewFolme.touch().setTint(0.03f, 0, 0, 0);

        if (mItemViewFolme != null) {
            mItemViewFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
            mItemViewFolme.touch().handleTouchOf(itemView);
        }

        createFolder = itemView.findViewById(R.id.folder_dialog_list_create_folder);
    }

    public static CommonFolderDialogItemFoot newInstance(ViewGroup parent) {
        return new CommonFolderDialogItemFoot(UIUtils.inflateView(parent, R.layout.common_folder_dialog_item_foot));
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    /**
     * No long-click listener is attached, so long presses on this row reach no handler from the
     * adapter.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        //do nothing
    }

    @Override
    public void bindData(FolderModel entity, BindContext bindContext, int dataOffset, boolean selectedAtThisTime) {
        //do nothing
    }

    @Override
    public void onAnimationStart(boolean inAcitonMode) {
        //do nothing
    }

    @Override
    public void onAnimationStop(boolean inAcitonMode) {
        //do nothing
    }

    @Override
    public boolean onUpdateEditable(boolean inActionMode, boolean selected) {
        // Returns true without running the base editable handling, so the footer never shows a
        // checked state.
        return true;
    }

}
