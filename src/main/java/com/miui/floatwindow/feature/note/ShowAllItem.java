/*
 * Row for the tile that opens the full note list: it inflates its layout, forces the row to the
 * given height and adds touch feedback, and both bind methods leave the row unchanged.
 */
package com.miui.floatwindow.feature.note;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.excerpt.ExcerptInfo;

import miuix.animation.Folme;

public class ShowAllItem extends FloatBaseItem {

    public static ShowAllItem newInstance(ViewGroup parent, int height, int width) {
        return new ShowAllItem(UIUtils.inflateView(parent, R.layout.float_show_all_note_item), height, width);
    }

    public ShowAllItem(View itemView, int height, int width) {
        super(itemView);
        // Only the height argument is applied; the inflated view must already have layout params.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
        mItemViewFolme = Folme.useAt(itemView);
        // The touch handler is attached to the row itself, so presses anywhere on the tile show
        // the tint.
        mItemViewFolme.touch().setTint(0.03f, 0, 0, 0).handleTouchOf(itemView);
    }

    @Override
    public void bind(int position, ItemCache cache) {

    }

    @Override
    public void bind(int position, boolean isShow, ExcerptInfo info) {

    }
}
