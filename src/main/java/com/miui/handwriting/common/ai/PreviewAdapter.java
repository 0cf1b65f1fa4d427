/*
 * Adapter over CreationImage entries that keeps one selected position and reports the selected
 * image URL through SelectItemListener. Until setLoadingFinish(true), nothing is selected and taps
 * do nothing. Once loading has finished, the first bind selects item 0 and reports it, and each
 * tap moves the selection, reports it and rebinds every row. setData does not notify, so the
 * caller must refresh afterwards.
 */
package com.miui.handwriting.common.ai;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.ai.data.CreationImage;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewItem> {
    private LayoutInflater mLayoutInflater;
    private List<CreationImage> mResourceItems;
    /**
     * -1 means nothing is selected; setLoadingFinish(false) resets to it.
     */
    private int selectPosition = -1;
    private String selectImage;
    private boolean isFinish = false;
    private SelectItemListener selectItemListener;
    private Activity activity;

    public PreviewAdapter(Activity activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public interface SelectItemListener {
        void selectItem(String url);
    }

    public void setSelectItemListener(SelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    public void setData(List<CreationImage> stringList) {
        mResourceItems = stringList;
    }

    @Override
    public PreviewItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PreviewItem(mLayoutInflater.inflate(R.layout.creation_preview_item, viewGroup, false), activity);
    }

    @Override
    public void onBindViewHolder(PreviewItem previewItem, int position) {
        // Runs on whichever row binds first after loading finishes, and needs a non-empty list and
        // a listener that is already set.
        if (selectPosition == -1 && isFinish) {
            selectPosition = 0;
            selectImage = mResourceItems.get(0).getImageUrl();
            selectItemListener.selectItem(selectImage);
        }
        previewItem.bind(mResourceItems.get(position).getImageUrl(),
                (position == selectPosition) ? true : false);
        if (isFinish) {
            previewItem.setOnClickListener(view -> {
                // The position is read at tap time, so it reflects where the row is now rather
                // than where it was bound.
                selectPosition = previewItem.getAdapterPosition();
                selectImage = mResourceItems.get(selectPosition).getImageUrl();
                selectItemListener.selectItem(selectImage);
                notifyDataSetChanged();
            });
        } else {
            previewItem.setOnClickListener(null);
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
        if (!isFinish) {
            selectPosition = -1;
        }
    }
}
