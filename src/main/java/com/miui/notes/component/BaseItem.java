package com.miui.notes.component;

import android.view.View;

import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.ui.widget.CheckBoxEditableViewHolder;

/**
 * Base holder of the note list's items (notes and folders), bound to one ItemCache. An item that
 * does not say otherwise can't be dragged, ignores being covered and is never shown as trash.
 */
public abstract class BaseItem extends CheckBoxEditableViewHolder {

    public BaseItem(View itemView) {
        super(itemView);
    }

    public abstract void bind(ItemCache cache, BindContext context, int position);

    /**
     * Binds an item that may be the one shown as current; an item that draws no such state binds
     * as usual.
     */
    public void bind(ItemCache cache, BindContext context, int position, boolean isSelected) {
        bind(cache, context, position);
    }

    public abstract ItemCache getItemCache();

    public abstract int getContentType();

    public int getBindPosition() {
        return getAdapterPosition();
    }

    public boolean isDraggable() {
        return false;
    }

    public void onCovered(boolean covered) {
    }

    public void setTrash(boolean trash) {
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }
}
