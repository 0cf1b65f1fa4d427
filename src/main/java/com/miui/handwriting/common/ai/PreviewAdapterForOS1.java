/*
 * Same selection flow as PreviewAdapter, but over CreationImageForOS1 entries and reporting image
 * data instead of a URL. Nothing is selected or clickable until setLoadingFinish(true). After
 * that, the first bind selects item 0, and each tap moves the selection, reports it and rebinds
 * all rows. setData does not notify the adapter.
 */
package com.miui.handwriting.common.ai;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.ai.data.CreationImageForOS1;

import java.util.List;

public class PreviewAdapterForOS1 extends RecyclerView.Adapter<PreviewItemForOS1> {
    private LayoutInflater mLayoutInflater;
    private List<CreationImageForOS1> mResourceItems;
    private int selectPosition = -1;
    private String selectImage;
    private boolean isFinish = false;
    private SelectItemListener selectItemListener;
    private Activity activity;

    public PreviewAdapterForOS1(Activity activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public interface SelectItemListener {
        void selectItem(String imageData);
    }

    public void setSelectItemListener(SelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    public void setData(List<CreationImageForOS1> stringList) {
        mResourceItems = stringList;
    }

    @Override
    public PreviewItemForOS1 onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PreviewItemForOS1(mLayoutInflater.inflate(R.layout.creation_preview_item, viewGroup, false), activity);
    }

    @Override
    public void onBindViewHolder(PreviewItemForOS1 previewItemForOS1, int position) {
        // Auto-selection reports the list entry's image data and needs a non-empty list and a
        // listener that is already set.
        if (selectPosition == -1 && isFinish) {
            selectPosition = 0;
            selectImage = mResourceItems.get(0).getImageData();
            selectItemListener.selectItem(selectImage);
        }
        previewItemForOS1.bind(mResourceItems.get(position).getImageData(),
                (position == selectPosition) ? true : false);
        if (isFinish) {
            previewItemForOS1.setOnClickListener(view -> {
                // On tap, the reported value comes from the holder's getImageDir() rather than
                // from the list entry used by auto-selection above.
                selectImage = previewItemForOS1.getImageDir();
                selectPosition = previewItemForOS1.getAdapterPosition();
                selectItemListener.selectItem(selectImage);
                notifyDataSetChanged();
            });
        } else {
            previewItemForOS1.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (mResourceItems == null) {
            return 0;
        }
        return mResourceItems.size();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setLoadingFinish(boolean isFinish) {
        this.isFinish = isFinish;
        // Clearing the flag also drops the selection, so the next finished load selects item 0
        // again.
        if (!isFinish) {
            selectPosition = -1;
        }
    }
}
