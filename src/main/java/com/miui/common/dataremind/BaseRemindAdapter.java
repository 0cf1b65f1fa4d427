/*
 * Generic RecyclerView adapter over an owned list of items: setData replaces the list's contents,
 * getItemCount reports its size, and binding a row hands that row's item and position to the
 * holder's bind.
 */
package com.miui.common.dataremind;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseRemindAdapter<T> extends RecyclerView.Adapter<BaseRemindItemVh<T>> {
    protected List<T> mData = new ArrayList<>();
    private Context mContext;

    public BaseRemindAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the elements into mData, so later changes to the passed list don't reach the adapter.
     * A null list throws.
     */
    public void setData(List<T> datas) {
        mData.clear();
        mData.addAll(datas);
    }

    public Context getContext() {
        return mContext;
    }


    @NonNull
    @Override
    public BaseRemindItemVh<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRemindItemVh<T> holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
