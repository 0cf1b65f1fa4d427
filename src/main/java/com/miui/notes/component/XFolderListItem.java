/*
 * A folder row in the folder list: inflates its layout, keeps the name and count views, and fills
 * them from a FolderCache on bind.
 */
package com.miui.notes.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.model.FolderModel;

/**
 * Folder row in the folder list: the folder name and its note count.
 */
public class XFolderListItem extends FolderViewHolder {
    private final TextView mName;
    private final TextView mCount;

    public static XFolderListItem newInstance(ViewGroup parent) {
        return new XFolderListItem(UIUtils.inflateView(parent, R.layout.x_folder_list_item));
    }

    private XFolderListItem(View itemView) {
        super(itemView);
        mName = itemView.findViewById(R.id.folder_list_item_name);
        mCount = itemView.findViewById(R.id.folder_list_item_count);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }

    /**
     * The data must be a FolderCache, or the cast throws. The count is turned into text with
     * Utils.integerToStr.
     */
    @Override
    public void bind(Object data) {
        FolderModel folder = ((FolderCache) data).getFolder();
        mName.setText(folder.getSubject());
        mCount.setText(Utils.integerToStr(folder.getCount()));
    }
}
