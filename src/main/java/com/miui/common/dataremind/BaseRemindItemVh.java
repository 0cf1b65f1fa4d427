/*
 * Row holder that looks up the content TextView once, when it is created. bind receives each item
 * and its position, but does nothing here.
 */
package com.miui.common.dataremind;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import miuix.media.R;

public  class BaseRemindItemVh<T> extends RecyclerView.ViewHolder {
    protected TextView mTvContent;

    public BaseRemindItemVh(@NonNull View itemView) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.content);
    }

    public void bind(T t, int position) {

    }

}
