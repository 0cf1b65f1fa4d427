package com.miui.notes.component;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;

/**
 * Folder shown as a list row, used by the lite note list in place of the folder tile.
 */
public class FolderListItem extends BaseFolderItem {

    public static FolderListItem newInstance(ViewGroup parent) {
        return new FolderListItem(UIUtils.inflateView(parent, R.layout.item_folder_list_lite));
    }

    private FolderListItem(View itemView) {
        super(itemView);
    }

    /**
     * The view's place in the list: its offsets summed up to and including the item view.
     */
    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view) {
        float x = 0;
        float y = 0;
        View v = view;
        while (v != null) {
            x += v.getX();
            y += v.getY();
            if (v == itemView) {
                break;
            }
            v = (View) v.getParent();
        }
        return new ItemAnimHelper.AnchorInfo(x, y, view.getWidth(), view.getHeight(), view.getRotation());
    }

    @Override
    public int getFolderContainerLayoutRes() {
        return R.layout.item_folder_list_lite;
    }
}
