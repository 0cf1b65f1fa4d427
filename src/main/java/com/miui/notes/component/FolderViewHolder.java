/*
 * Base holder for folder list rows; each subclass fills its views from untyped data in bind.
 */
package com.miui.notes.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FolderViewHolder extends RecyclerView.ViewHolder {
    public FolderViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object data);
}
