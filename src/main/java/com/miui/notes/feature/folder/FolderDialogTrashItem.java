/*
 * Note row for the trash page in the folder dialog. It reuses the common note list item with
 * different margins and no selection foreground. newInstance inflates the shared row layout and
 * attaches call-note content or regular note content depending on isCallFolder. The constructor
 * then rewrites the row, content and check-box margins from dimension resources.
 */
package com.miui.notes.feature.folder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.feature.notelist.CommonCallNoteListContent;
import com.miui.notes.feature.notelist.CommonNoteListContent;
import com.miui.notes.feature.notelist.CommonNoteListItem;

public class FolderDialogTrashItem extends CommonNoteListItem {


    public static CommonNoteListItem newInstance(ViewGroup parent, boolean isCallFolder) {
        View container = UIUtils.inflateView(parent, R.layout.common_note_item_list);
        CommonNoteListItem item = new FolderDialogTrashItem(container);
        if (isCallFolder) {
            item.setContent(CommonCallNoteListContent.newInstance(item));
        } else {
            item.setContent(CommonNoteListContent.newInstance(item));
        }
        return item;
    }

    protected FolderDialogTrashItem(View view) {
        super(view);
        // Each margin change is skipped when the view has no layout params of that kind yet.
        RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (rlp != null) {
            // Side margins are zeroed, and the bottom margin sets the spacing between trash rows.
            rlp.setMarginStart(0);
            rlp.setMarginEnd(0);
            rlp.bottomMargin = view.getResources().getDimensionPixelOffset(R.dimen.pad_folder_dialog_trash_page_item_spacing);
        }

        LinearLayout.LayoutParams llpContent = (LinearLayout.LayoutParams) mNoteContent.getLayoutParams();
        if (llpContent != null) {
            // The same horizontal padding dimension is used for both the start and end margins of
            // the content.
            llpContent.setMarginStart(view.getResources().getDimensionPixelOffset(R.dimen.pad_folder_dialog_trash_page_item_padding_horizontal));
            llpContent.setMarginEnd(view.getResources().getDimensionPixelOffset(R.dimen.pad_folder_dialog_trash_page_item_padding_horizontal));
        }

        if (mCheck != null) {
            ViewGroup.LayoutParams layoutParams = mCheck.getLayoutParams();
            // The check box margin is changed only when it sits in a ConstraintLayout.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).setMarginEnd((int) view.getContext().getResources().getDimension(R.dimen.pad_folder_list_item_image_margin_end));
            }
        }
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean animate) {
        // The foreground is cleared after the super call, so the container ends with none whatever
        // that call set. The super's result is still returned unchanged.
        boolean isEditableChanged = super.onUpdateEditable(editable, animate);
        // No selection foreground on the note container in this list
        mNoteContainer.setForeground(null);
        return isEditableChanged;
    }

}
