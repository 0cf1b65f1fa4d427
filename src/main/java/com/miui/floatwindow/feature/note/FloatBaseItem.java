package com.miui.floatwindow.feature.note;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.cache.ItemCache;
import com.miui.notes.excerpt.ExcerptInfo;

import miuix.animation.IFolme;

/**
 * A card of the float window's note list: a saved note, the pending excerpt or "show all".
 */
public abstract class FloatBaseItem extends RecyclerView.ViewHolder {
    protected IFolme mItemViewFolme;

    public FloatBaseItem(View itemView) {
        super(itemView);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public abstract void bind(int position, ItemCache cache);

    public abstract void bind(int position, boolean isShow, ExcerptInfo info);
}
