/*
 * Shows generated images as PreviewItem tiles and keeps one of them selected. While loading is
 * marked finished, the first bind with no selection picks item 0 and reports its image data to the
 * listener. After that, a tap moves the selection and reports that tile's stored source.
 * setLoadingFinish(false) clears the selection, so item 0 is picked again once loading finishes.
 */
package com.miui.aimodel.sd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.aimodel.R;
import com.miui.aimodel.sd.data.CreationImage;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewItem> {
    private LayoutInflater mLayoutInflater;
    private List<CreationImage> mResourceItems;
    private String selectImage;
    private Activity activity;
    private SelectItemListener selectItemListener;
    /**
     * -1 means nothing is selected; no position equals it, so no tile is highlighted.
     */
    private int selectPosition = -1;
    private boolean isFinish = false;

    public void setSelectItemListener(SelectItemListener listener) {
        selectItemListener = listener;
    }

    public PreviewAdapter(Activity activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }


    public void setData(List<CreationImage> mResourceItems) {
        this.mResourceItems = mResourceItems;
    }

    @Override
    public PreviewItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewItem(mLayoutInflater.inflate(R.layout.creation_preview_item, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(PreviewItem holder, int position) {
        // get(0) cannot fail on an empty list here, because a bind only happens when getItemCount
        // is above zero. The listener must be set before loading is marked finished, or this call
        // fails.
        if (selectPosition == -1) {
            if (isFinish) {
                selectPosition = 0;
                selectImage = mResourceItems.get(0).getImageData();
                selectItemListener.selectItem(selectImage);
            }
        }
        holder.bind(mResourceItems.get(position).getImageData(), position == selectPosition);
        if (isFinish) {
            // The handler reads the holder's position at click time, so it stays correct after the
            // item moves. notifyDataSetChanged rebinds every tile, which clears the old highlight
            // and draws the new one.
            holder.setOnClickListener(v -> {
                selectImage = holder.getImageDir();
                selectPosition = holder.getAdapterPosition();
                selectItemListener.selectItem(selectImage);
                notifyDataSetChanged();
            });
        } else {
            // Clearing the listener stops a recycled holder from keeping a handler from a finished
            // state.
            holder.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return mResourceItems == null ? 0 : mResourceItems.size();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setLoadingFinish(boolean b) {
        isFinish = b;
        if (!b) {
            selectPosition = -1;
        }
    }

    public interface SelectItemListener {
        void selectItem(String selectImage);
    }
}
