/*
 * Presents one folder in the folder dialog list with a press animation, a tick and highlight for
 * the selected folder, a pin icon for stuck folders, and the editable checkbox state inherited
 * from the base holder. The constructor wires the touch effect and looks up the views once.
 * bindData then sets every one of these states on each call, so a recycled row carries over no
 * selection, pin or check state from its previous folder.
 */
package com.miui.pad.note.folderdialog.folderlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.model.FolderModel;
import com.miui.notes.ui.widget.CheckBoxEditableViewHolder;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;

public class PadFolderDialogItem extends CheckBoxEditableViewHolder {
    protected ImageView mTick;
    protected TextView mTitle;
    protected TextView mNum;
    protected ImageView mTop;
    protected IFolme mItemViewFolme = null;

    public static PadFolderDialogItem newInstance(ViewGroup parent) {
        return new PadFolderDialogItem(UIUtils.inflateView(parent, R.layout.pad_folder_dialog_item));
    }

    public PadFolderDialogItem(View view) {
        super(view);
        // Long clicks start off disabled; a later setOnLongClickListener call, as the adapter
        // makes, turns long clicking back on for this view.
        view.setLongClickable(false);
        mItemViewFolme = Folme.useAt(view);
        // Press feedback: a light black tint plus a scale down to 93% on touch down, driven by
        // touches on this same view.
        mItemViewFolme.touch().setTint(0.03f, 0, 0, 0);
        if (mItemViewFolme != null) {
            mItemViewFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
            mItemViewFolme.touch().handleTouchOf(view);
        }
        mTick = (ImageView) view.findViewById(R.id.pad_folder_dialog_item_tick);
        mTitle = (TextView) view.findViewById(R.id.pad_folder_dialog_item_title);
        DisplayUtils.setMiuiMediumTypeFace(mTitle);
        mNum = (TextView) view.findViewById(R.id.pad_folder_dialog_item_num);
        DisplayUtils.setMiuiMediumTypeFace(mNum);
        mTop = (ImageView) view.findViewById(R.id.pad_folder_dialog_item_top);
    }

    public void bindData(FolderModel model, BindContext context, int position, boolean isSelect) {
        // A row that was hidden is shown again before its data is bound.
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }
        final long itemId = model.getId();
        if (isSelect) {
            itemView.setBackgroundResource(R.drawable.folder_dialog_list_selected_bg_shape);
            mTitle.setTextColor(ContextCompat.getColor(mTitle.getContext(), R.color.theme_common_primary_color));
            mTick.setVisibility(View.VISIBLE);
        } else {
            itemView.setBackgroundResource(R.drawable.folder_dialog_list_normal_bg_shape);
            mTitle.setTextColor(ContextCompat.getColor(mTitle.getContext(), R.color.pad_dialog_folder_item_text_color));
            // INVISIBLE rather than GONE keeps the tick's space, so the layout of selected and
            // unselected rows stays the same.
            mTick.setVisibility(View.INVISIBLE);
        }
        // The pin icon shows only for a positive stickAt; GONE removes its space when the folder
        // is not stuck.
        int visibility = model.getStickAt() > 0 ? View.VISIBLE : View.GONE;
        mTop.setVisibility(visibility);
        mTitle.setText(model.getSubject());
        mNum.setText(Utils.integerToStr(model.getCount()));

        // In action mode the row becomes editable and its checked state is looked up in the bind
        // context by folder id; outside action mode both flags are false.
        if (context.isInActionMode()) {
            onUpdateEditable(true, context.isItemIdChecked(itemId));
        } else {
            onUpdateEditable(false, false);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }
}
