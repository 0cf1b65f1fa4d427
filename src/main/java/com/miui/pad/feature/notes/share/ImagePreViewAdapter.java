/*
 * Shows a list of bitmaps as share previews in a RecyclerView, with one check state per bitmap
 * kept in checkStatusList. setImageList resets every image to checked and selectIndex replaces the
 * selection. Checkbox toggles in ItemHolder write back to checkStatusList and then notify
 * CheckedCallBack and the optional ImagePreviewClickCallback. createCheckList turns the state into
 * the checked positions. The first bitmap's size, read in setImageList, sets the aspect ratio used
 * by every holder, so a non-empty list must be set before holders are created.
 */
package com.miui.pad.feature.notes.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.libhandwritingpage.utils.BitmapUtil;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.notes.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreViewAdapter extends RecyclerView.Adapter<ImagePreViewAdapter.ItemHolder> {
    private static final String TAG = "ImageAdapter";

    private Context context;
    private List<Bitmap> mBitmapList;
    private long updateTime;
    /**
     * Holds one entry per bitmap, by position; only setImageList changes its length.
     */
    private List<Boolean> checkStatusList = new ArrayList<>();
    private Point imageSize;
    /**
     * Width-to-height ratios above this are capped to MIN_DIMENSION_RATIO, which is 112/80 = 1.4.
     */
    private final static float MIN_WIDTH_HEIGHT_SCALE = 1.4f;
    private static final String MIN_DIMENSION_RATIO = "112:80";
    private final CheckedCallBack mCheckedCallBack;
    private ImagePreviewClickCallback callback;

    public interface ImagePreviewClickCallback {
        void onPreviewClick(int selectCount);
    }

    public ImagePreViewAdapter(Context context, CheckedCallBack checkedCallBack) {
        this.context = context;
        this.mBitmapList = new ArrayList<>();
        this.updateTime = System.currentTimeMillis();
        mCheckedCallBack = checkedCallBack;
    }

    public List<Integer> createCheckList() {
        List<Integer> integerList = new ArrayList<>();
        // For states [true, false, true] this returns [0, 2].
        for (int i = 0; i < checkStatusList.size(); i++) {
            if (checkStatusList.get(i)) {
                integerList.add(i);
            }
        }
        return integerList;
    }

    public void setImagePreviewClickCallback(ImagePreviewClickCallback callback) {
        this.callback = callback;
    }

    public void setImageList(List<Bitmap> bitmaps) {
        // Keeps the caller's list object and marks every image checked, without calling
        // mCheckedCallBack.
        this.mBitmapList = bitmaps;
        checkStatusList.clear();
        for (int i = 0; i < bitmaps.size(); i++) {
            checkStatusList.add(true);
        }
        // An empty list leaves imageSize at its previous value.
        if (bitmaps.size() > 0) {
            imageSize = BitmapUtil.getImageSize(bitmaps.get(0));
        }
        notifyDataSetChanged();
    }

    public void selectIndex(List<Integer> index) {
        if (index == null) {
            return;
        }
        // Each position becomes checked only if it appears in index; indexes outside the list are
        // ignored, and an empty index clears all.
        for (int i = 0; i < checkStatusList.size(); i++) {
            checkStatusList.set(i, false);
            for (int j = 0; j < index.size(); j++) {
                if (i == index.get(j)) {
                    checkStatusList.set(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType reflects the item count, so holders of one layout are never bound as the other.
        // A single item gets the layout that has no index text or checkbox.
        boolean fullImage = false;
        if (viewType == 1) {
            fullImage = true;
        }
        ItemHolder holder = new ItemHolder(parent, fullImage);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) holder.mIcon.getLayoutParams();
        // A 1600x1000 bitmap gives value 1.6, which is above 1.4, so the ratio becomes 112:80; a
        // 1200x1000 bitmap gives 1.2 and keeps 1200:1000.
        params.dimensionRatio = imageSize.x + ":" + imageSize.y;
        float value = imageSize.x * 1F / imageSize.y;
        if (value > 0) {
            Log.d(TAG, "value:" + value);
            if (value > MIN_WIDTH_HEIGHT_SCALE) {
                params.dimensionRatio = MIN_DIMENSION_RATIO;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImagePreViewAdapter.ItemHolder holder, int position) {
        Log.d(TAG, "this.imageList" + mBitmapList.size());
        Log.d(TAG, "holder.mIcon:" + holder.mIcon);
        holder.mIcon.setImageBitmap(mBitmapList.get(position));
        // The single-item layout has no index text or checkbox, so those views are null and must
        // be skipped.
        if (getItemCount() > 1) {
            // In RTL the numbers are swapped, so "2/5" shows as "5/2".
            holder.mTvIndex.setText(UIUtils.isRTL() ? String.format("%d/%d", getItemCount(), position + 1)
                    : String.format("%d/%d", position + 1, getItemCount()));
            // If the state changes, setChecked fires the listener set in ItemHolder, which stores
            // the same value and fires both callbacks again.
            holder.mCb.setChecked(checkStatusList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mBitmapList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemCount() == 1 ? 1 : 0;
    }

    private boolean isOneItemChecked() {
        // Returns true when zero or one entries are checked, and stops counting at the second
        // checked entry.
        boolean isOnlyOneChecked = true;
        int count = 0;
        for (Boolean checked : checkStatusList) {
            if (checked) {
                count++;
                if (count > 1) {
                    isOnlyOneChecked = false;
                    break;
                }
            }
        }
        return isOnlyOneChecked;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mTvIndex;
        public CheckBox mCb;

        public ItemHolder(@NonNull ViewGroup parent, boolean fullImage) {
            super(LayoutInflater.from(parent.getContext()).inflate(fullImage ? R.layout.item_share_preview_single : R.layout.item_share_preview,
                    parent, false));

            mIcon = itemView.findViewById(R.id.iv);
            if (fullImage) return;
            mTvIndex = itemView.findViewById(R.id.tv_index);
            mCb = itemView.findViewById(R.id.cb);
            mCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The position is read when the box changes, so a recycled holder writes to the
                // item it currently shows.
                int adapterPosition = getAdapterPosition();
                Log.d(TAG, "adapterPosition" + isChecked);
                checkStatusList.set(adapterPosition, isChecked);
                mCheckedCallBack.onImageNumberChecked(isOneItemChecked());
                // The count passed to onPreviewClick is the number of true entries after this
                // change.
                if (callback != null) {
                    callback.onPreviewClick((int) checkStatusList.stream().filter(checked -> checked).count());
                }
            });
            mIcon.setOnClickListener(view -> {
                // On a multi-item list, tapping the image toggles the checkbox, which then runs
                // the checked-change listener above.
                if (getItemCount() > 1) mCb.setChecked(!mCb.isChecked());
            });
        }
    }
}
