package com.miui.notes.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.UIUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;

/**
 * Row of the folder chooser: an optional icon (create folder, move out), the folder name and its
 * note count. The chosen notes fly to mTopAnchorInfo, the icon's place in the window.
 */
public class ChooserFolderHolder extends RecyclerView.ViewHolder {
    public ItemAnimHelper.AnchorInfo mTopAnchorInfo;
    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mCount;

    public static ChooserFolderHolder newInstance(ViewGroup parent) {
        return new ChooserFolderHolder(UIUtils.inflateView(parent, R.layout.chooser_folder_item));
    }

    public ChooserFolderHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.chooser_folder_icon);
        mTitle = view.findViewById(R.id.chooser_folder_title);
        mCount = view.findViewById(R.id.chooser_folder_count);
    }

    /**
     * iconRes -1 means a folder row, shown with the folder icon.
     */
    public void bind(int iconRes, String title, String count) {
        mIcon.setImageResource(iconRes != -1 ? iconRes : R.drawable.folder_choose_folder);
        mTitle.setText(title);
        mCount.setText(count);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void updateAnchorInfo() {
        int[] location = new int[2];
        mIcon.getLocationInWindow(location);
        mTopAnchorInfo = new ItemAnimHelper.AnchorInfo(location[0], location[1],
                mIcon.getWidth(), mIcon.getHeight());
    }

    /**
     * Opens the folder icon: it moves down 6dp, and the anchor with it; false moves both back.
     */
    public void expandFolderSamples(boolean target) {
        int offset = UIUtils.dip2px(itemView.getContext(), 6);
        if (target) {
            updateAnchorInfo();
            mIcon.animate().translationY(offset).start();
            mTopAnchorInfo.setY(mTopAnchorInfo.getY() + offset);
        } else {
            mIcon.animate().translationY(0).start();
            if (mTopAnchorInfo != null) {
                mTopAnchorInfo.setY(mTopAnchorInfo.getY() - offset);
            }
        }
    }
}
