/*
 * Backs a RecyclerView of page thumbnails with a list holding one Bitmap slot per page, where a
 * null slot shows the default thumbnail until its image arrives. initAdapter must run first to
 * size the list and set the selected page. After that, setBitmap and setBitmapList fill slots, and
 * addNewPage, insertPage and removePages keep the slots and the selected index in step with page
 * edits. mSelectPosition decides which row shows its highlight background, and a click on another
 * row moves the selection through pageChange before the listener is told the new index.
 */
package com.miui.handwriting.common.view.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.creation.common.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    private final String TAG = ThumbnailAdapter.class.getSimpleName();

    private ThumbnailRecyclerManager.ThumbnailListener mListener;
    private List<Bitmap> mImageList = new ArrayList<>();

    /**
     * -1 means no page is selected, so no row shows the highlight until initAdapter or pageChange
     * sets an index.
     */
    private int mSelectPosition = -1;


    public ThumbnailAdapter(ThumbnailRecyclerManager.ThumbnailListener iThumbnail) {
        mListener = iThumbnail;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View itemLayout = layoutInflater.inflate(R.layout.item_thumbnail, parent, false);
        return new ThumbnailHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        // The else branch matters because a recycled holder may still have the background VISIBLE
        // from an earlier binding.
        if (position == mSelectPosition) {
            holder.imageBackground.setVisibility(View.VISIBLE);
        } else {
            holder.imageBackground.setVisibility(View.GONE);
        }
        // A position past the list leaves the image view showing whatever it last held.
        if (position < mImageList.size()) {
            Bitmap bitmap = mImageList.get(position);
            if (bitmap == null) {
                holder.imageContent.setImageResource(R.drawable.image_thumbnail_default);
            } else {
                holder.imageContent.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    /**
     * Returns the live list rather than a copy; the manager reads it to find null slots, and
     * writes to it would skip adapter notifications.
     */
    public List<Bitmap> getImageList() {
        return mImageList;
    }

    /**
     * For example, initAdapter(2, 5) makes five null slots with the third one highlighted;
     * position is not checked against size.
     */
    public void initAdapter(int position,int size) {
        mSelectPosition = position;
        mImageList.clear();
        for (int i = 0;i < size; i++) {
            mImageList.add(null);
        }
        notifyDataSetChanged();
    }

    public void setBitmap(Bitmap bitmap,int position) {
        // List.set throws IndexOutOfBoundsException outside the current slots, so the slot must
        // already exist from initAdapter or a page add.
        mImageList.set(position,bitmap);
        notifyItemChanged(position);
    }

    public void setBitmapList(List<Integer> positionList,List<Bitmap> bitmapList) {
        // Pairs are matched by index, and on a length mismatch no bitmap is applied at all.
        if (positionList.size() != bitmapList.size()) {
            Log.e(TAG,"error list size position size:" + positionList.size() + "-----bitmap size:" + bitmapList.size());
            return;
        }
        int size = positionList.size();
        for (int i = 0;i < size;i++) {
            setBitmap(bitmapList.get(i),positionList.get(i));
        }
    }

    public void addNewPage(int newSize) {
        // newSize is the page count after the add, so it must be one more than the current slots:
        // with 4 slots only addNewPage(5) appends.
        if (mImageList.size() != newSize-1) {
            Log.e(TAG,"add page error");
            return;
        }

        mImageList.add(null);
        notifyItemInserted(mImageList.size()-1);
    }

    public void insertPage(int index, int newTotalPageSize) {
        if (mImageList.size() != newTotalPageSize - 1) {
            Log.e(TAG,"add page error");
            return;
        }

        mImageList.add(index,null);
        // A selection at or after the insert point moves down one, for example selection 3 with an
        // insert at 2 becomes 4.
        if (mSelectPosition >= index) {
            mSelectPosition++;
        }
        notifyItemInserted(index);
    }

    public void removePages(List<Integer> removeIndexList) {
        // Every index is checked before any removal, so one bad index leaves the list untouched.
        for (Integer index : removeIndexList) {
            if (index < 0 || index >= mImageList.size()) {
                Log.e(TAG,"remove list index error");
                return;
            }
        }
        // remove from the highest index down so earlier removals don't shift later ones
        removeIndexList.sort((o1, o2) -> {
            // The caller's list is sorted in place.
            return o2 - o1;
        });

        for (Integer index : removeIndexList) {
            mImageList.remove(index.intValue());
            // Only removals strictly before the selection shift it: with selection 5 and indexes
            // [2, 7], 7 leaves it at 5 and 2 makes it 4.
            if (index < mSelectPosition) {
                mSelectPosition--;
            }
            notifyItemRemoved(index);
        }
    }

    public void pageChange(int newPosition) {
        Log.d(TAG,"page change sel:" + mSelectPosition + "----new position:" + newPosition);

        // Reselecting the current page or passing an index outside the slots is ignored.
        if (mSelectPosition == newPosition || newPosition < 0 || newPosition >= mImageList.size()) {
            Log.e(TAG,"error position:" + newPosition);
            return;
        }

        int oldPosition = mSelectPosition;
        mSelectPosition = newPosition;
        // Both rows are rebound so onBindViewHolder moves the highlight from the old row to the
        // new one.
        notifyItemChanged(oldPosition);
        notifyItemChanged(mSelectPosition);
    }


    class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView imageContent;
        ImageView imageBackground;

        public ThumbnailHolder(@NonNull View itemView) {
            super(itemView);
            imageBackground = itemView.findViewById(R.id.image_bg);
            imageContent = itemView.findViewById(R.id.image_content);

            itemView.setOnClickListener(v -> {
                // The click is ignored if the holder is not bound, so the listener hears of no
                // page.
                int position = getBindingAdapterPosition();
                // The row that is already selected does nothing on click.
                if (position != RecyclerView.NO_POSITION && position != mSelectPosition) {
                    pageChange(position);
                    Log.d(TAG,"item click:" + mSelectPosition);
                    // pageChange has already updated mSelectPosition, so the listener receives the
                    // clicked index.
                    if (null != mListener) {
                        mListener.onItemClick(mSelectPosition);
                    }
                }
            });
        }
    }
}
