/*
 * Shows a list of DisplayResolveInfo choices, one inflated cell per entry with the entry's name
 * and icon. Each cell's view holder is also its click listener. When a cell is tapped, the holder
 * reads the entry and the listener that is registered at that moment. If the entry's index is 0
 * and the listener also implements OnImageSelectedListener, it calls onSaveToGallery. Otherwise it
 * forwards the entry's intent to onIntentSelected. The listener is read at tap time, so setting it
 * after cells exist still affects them.
 */
package com.miui.notes.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.model.DisplayResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying intents to choose from.
 */
public class ChooserAdapter extends BaseAdapter {

    private Context mContext;
    private OnIntentSelectedListener mListener;
    /**
     * The constructor replaces this empty list with the caller's list reference, so getCount and
     * getItem read the caller's list directly. A null argument makes getCount throw.
     */
    private List<DisplayResolveInfo> mDisplayResolveInfoList = new ArrayList<DisplayResolveInfo>();

    public interface OnIntentSelectedListener {
        void onIntentSelected(Intent intent);
    }
    /**
     * Adds a gallery action to the intent callback. The adapter calls it only for the entry whose
     * getIndex() returns 0.
     */
    public interface OnImageSelectedListener extends OnIntentSelectedListener {
        void onSaveToGallery();
    }

    public ChooserAdapter(Context context, List<DisplayResolveInfo> displayResolveInfoList) {
        mContext = context;
        mDisplayResolveInfoList = displayResolveInfoList;
    }

    @Override
    public int getCount() {
        return mDisplayResolveInfoList.size();
    }

    @Override
    public DisplayResolveInfo getItem(int position) {
        return mDisplayResolveInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different entry once the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chooser_item_cell, null);

            ViewHolder holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.chooser_icon);
            holder.mText = (TextView) convertView.findViewById(R.id.chooser_text);
            convertView.setTag(holder);
        }

        // A recycled view keeps the holder made at its first inflation. That holder is pointed at
        // the current entry here, so its click handling acts on what the cell now shows.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        DisplayResolveInfo info = getItem(position);
        holder.mInfo = info;
        // text
        String resolveName = info.getResolveName();
        holder.mText.setText(resolveName);
        // icon
        Drawable resolveDrawable = info.getResolveDrawable();
        holder.mIcon.setImageDrawable(resolveDrawable);
        convertView.setOnClickListener(holder);

        return convertView;
    }

    public void setOnIntentSelectedListener(OnIntentSelectedListener listener) {
        mListener = listener;
    }

    private class ViewHolder implements View.OnClickListener {
        public ImageView mIcon;
        public TextView mText;
        public DisplayResolveInfo mInfo;

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                if (mInfo.getIndex() == 0 && mListener instanceof OnImageSelectedListener) {
                    ((OnImageSelectedListener) mListener).onSaveToGallery();
                } else {
                    // An entry without an intent does nothing when tapped.
                    if (mInfo.getResolveIntent() != null) {
                        mListener.onIntentSelected(mInfo.getResolveIntent());
                    }
                }
            }
        }
    }
}
