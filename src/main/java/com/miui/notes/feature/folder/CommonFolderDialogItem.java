/*
 * Holds one folder row in the folder dialog list. On bind it sets the subject, count and pin icon,
 * and marks the current folder with a tick and medium typeface. In action mode the count is hidden
 * and a checked foreground follows the bind context's check state for the row id. Rows flagged as
 * uncategorized skip the editable visuals and animation hooks. Touch feedback is a light tint plus
 * a 0.93 press scale.
 */
package com.miui.notes.feature.folder;

import android.graphics.drawable.Drawable;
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
import com.miui.notes.basefeature.folder.BaseFolderDialogItem;
import com.miui.notes.model.FolderModel;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;

public class CommonFolderDialogItem extends BaseFolderDialogItem {

    protected ImageView mTick;
    protected TextView mTitle;
    protected TextView mNum;
    protected ImageView mTop;

    private final View folderInfoLayout;

    /**
     * Replaced on every bind and used to look up the row's checked state.
     */
    private long id;
    protected IFolme mItemViewFolme = null;
    protected boolean mUncategorized = false;

    public CommonFolderDialogItem(View itemView) {
        super(itemView);
        mItemViewFolme = Folme.useAt(itemView);
        // Adds a faint dark tint and a 93% scale while the row is pressed.
        mItemViewFolme.touch().setTint(0.03f, 0, 0, 0);

        if (mItemViewFolme != null) {
            mItemViewFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
            mItemViewFolme.touch().handleTouchOf(itemView);
        }
        folderInfoLayout = itemView.findViewById(R.id.folder_dialog_item_layout);
        mTick = itemView.findViewById(R.id.fold_folder_dialog_item_tick);

        mTitle = itemView.findViewById(R.id.fold_folder_dialog_item_title);
        DisplayUtils.setMiuiRegularTypeFace(mTitle);

        mNum = itemView.findViewById(R.id.fold_folder_dialog_item_num);
        DisplayUtils.setMiuiRegularTypeFace(mNum);

        mTop = itemView.findViewById(R.id.fold_folder_dialog_item_top);

    }

    public static CommonFolderDialogItem newInstance(ViewGroup parent) {
        return new CommonFolderDialogItem(UIUtils.inflateView(parent, R.layout.common_folder_dialog_item));
    }

    @Override
    public void bindData(FolderModel entity, BindContext bindContext, int dataOffset, boolean selectedAtThisTime) {
        // A recycled holder may have been hidden, so its visibility is restored.
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }
        id = 0;
        id = entity.getId();
        // Only the unselected branch resets the text colors. The tick becomes INVISIBLE rather
        // than GONE, so its space stays reserved and the text does not shift.
        if (selectedAtThisTime) {
            DisplayUtils.setMiuiMediumTypeFace(mTitle);
            DisplayUtils.setMiuiMediumTypeFace(mNum);
            mTick.setVisibility(View.VISIBLE);
        } else {
            mTitle.setTextColor(ContextCompat.getColor(mTitle.getContext(), R.color.common_folder_dialog_item_text_color));
            mNum.setTextColor(ContextCompat.getColor(mTitle.getContext(), R.color.common_folder_dialog_item_num_color));

            DisplayUtils.setMiuiRegularTypeFace(mTitle);
            DisplayUtils.setMiuiRegularTypeFace(mNum);
            mTick.setVisibility(View.INVISIBLE);
        }
        mTitle.setText(entity.getSubject());
        mNum.setText(Utils.obtainLocalInteger(entity.getCount()));

        // The pin icon shows only when stickAt is positive; GONE releases its space.
        mTop.setVisibility(entity.getStickAt() > 0 ? View.VISIBLE : View.GONE);

        // Uncategorized rows always keep their count and are bound as not editable.
        if (bindContext.isInActionMode() && !mUncategorized) {
            mNum.setVisibility(View.GONE);
            onUpdateEditable(true, bindContext.isItemIdChecked(id));
        } else {
            mNum.setVisibility(View.VISIBLE);
            onUpdateEditable(false, false);
        }
    }

    @Override
    public boolean onUpdateEditable(boolean inActionMode, boolean selected) {
        // Uncategorized rows return true without changing the foreground or running the base
        // handling.
        if (mUncategorized) {
            return true;
        }
        if (selected) {
            // The checked overlay is drawn as a foreground on the info layout; null removes it.
            Drawable drawable = ContextCompat.getDrawable(folderInfoLayout.getContext(),
                    R.drawable.common_folder_dialog_list_item_checked_fg);
            folderInfoLayout.setForeground(drawable);
        } else {
            folderInfoLayout.setForeground(null);
        }
        return super.onUpdateEditable(inActionMode, selected);
    }

    @Override
    public void onAnimationStart(boolean inAcitonMode) {
        if (mUncategorized) {
            return;
        }
        // The count is hidden when entering action mode starts and shown again only when leaving
        // it ends, so it never appears during editing.
        if (inAcitonMode) {
            mNum.setVisibility(View.GONE);
        }
        super.onAnimationStart(inAcitonMode);
    }

    @Override
    public void onAnimationStop(boolean inAcitonMode) {
        if (mUncategorized) {
            return;
        }
        if (!inAcitonMode) {
            mNum.setVisibility(View.VISIBLE);
        }
        super.onAnimationStop(inAcitonMode);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onClickListener) {
        itemView.setOnLongClickListener(onClickListener);
    }

    /**
     * Takes effect at the next bindData or editable update, not at once.
     */
    public void setUncategorized(boolean flag) {
        mUncategorized = flag;
    }
}
