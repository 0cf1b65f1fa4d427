/*
 * Holds one chooser row. The constructor looks up the title and count text views once, gives both
 * the medium typeface and sets the row's background selector. bind then fills the two views from a
 * folder model, and click listeners are attached to the whole row view rather than to a child.
 */
package com.miui.pad.note.folderdialog.chooserlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;

public class PadChooserFolderHolder extends RecyclerView.ViewHolder {
    protected TextView mTitle;
    protected TextView mNum;

    public static PadChooserFolderHolder newInstance(ViewGroup parent) {
        return new PadChooserFolderHolder(UIUtils.inflateView(parent, R.layout.pad_folder_dialog_item));
    }

    public PadChooserFolderHolder(View view) {
        super(view);
        mTitle = (TextView) view.findViewById(R.id.pad_folder_dialog_item_title);
        DisplayUtils.setMiuiMediumTypeFace(mTitle);
        mNum = (TextView) view.findViewById(R.id.pad_folder_dialog_item_num);
        DisplayUtils.setMiuiMediumTypeFace(mNum);
        view.setBackgroundResource(R.drawable.pad_chooser_dialog_item_bg_selector);
    }

    public void bind(FolderModel model) {
        // A null model leaves the views untouched, so a recycled row keeps the title and count it
        // showed before.
        if (model != null) {
            mTitle.setText(model.getSubject());
            mNum.setText(Utils.integerToStr(model.getCount()));
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        itemView.setOnClickListener(listener);
    }
}
