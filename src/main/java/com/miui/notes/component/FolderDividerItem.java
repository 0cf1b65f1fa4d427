/*
 * Row holder that only shows the folder divider layout; bind ignores its data, so the row never
 * changes once inflated.
 */
package com.miui.notes.component;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class FolderDividerItem extends FolderViewHolder {

    public static FolderDividerItem newInstance(ViewGroup parent) {
        return new FolderDividerItem(UIUtils.inflateView(parent, R.layout.v8_folder_divider));
    }

    private FolderDividerItem(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object o) {
        // nothing
    }
}
