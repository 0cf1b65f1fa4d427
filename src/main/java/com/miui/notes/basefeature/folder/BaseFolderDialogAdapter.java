/*
 * Base RecyclerView adapter for folder lists in a dialog: it holds the folder list, bind context,
 * selected id and click listeners for subclasses, and reports each folder's id as its stable id.
 * setData swaps in a list and refreshes the view, but a repeat call with the same list is
 * throttled against the last-notify and manual-modification timestamps. Construction starts a
 * background warm-up of schema and theme resources. View holder creation and binding are empty
 * here.
 */
package com.miui.notes.basefeature.folder;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.adapter.BindContext;
import com.miui.notes.model.FolderModel;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.schema.NoteSchema;

import java.util.List;

public class BaseFolderDialogAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected List<FolderModel> mFolderItemEntities;

    protected BindContext mBindContext;

    protected long mSelectId;

    /**
     * Epoch milliseconds of the last notifyDataSetChanged; it is both the start of the 400 ms
     * window and the mark compared with mLastManualModifyDataTime.
     */
    private long mLastNotifyChangeTime = 0;

    private long mLastManualModifyDataTime = 0;

    protected View.OnClickListener mOnClickListener;
    protected View.OnLongClickListener mOnLongClickListener;

    public BaseFolderDialogAdapter() {
        // Stable ids must be enabled before the adapter has observers, so the constructor does it;
        // the ids come from getItemId.
        setHasStableIds(true);
        initBindResource();
    }

    private void initBindResource() {
        Runnable preparedAction = new InitThemeRunnable();
        // AsyncTask.execute runs the warm-up on the shared serial background executor, so the
        // constructor returns without waiting for it.
        AsyncTask.execute(preparedAction);
    }

    public void setBindContext(BindContext bindContext) {
        this.mBindContext = bindContext;
    }

    public void setData(List<FolderModel> data) {
        boolean listChanged = this.mFolderItemEntities != data;
        this.mFolderItemEntities = data;
        // Throttled: a second setData within 400 ms with the same list may skip the notify;
        // a different list is always notified. A skipped notify is dropped, not queued.
        notifyDataSetChangedWithLock(!listChanged);
    }

    /**
     * mark a manual modification, so the next throttled notify is not skipped
     */
    public void markManualModifyDataTime() {
        mLastManualModifyDataTime = System.currentTimeMillis();
    }

    // when locked, notifies at most once per 400 ms unless data was modified manually since the last notify
    private void notifyDataSetChangedWithLock(boolean needLock) {
        long now = System.currentTimeMillis();
        if (needLock) {
            // Example: last notify at 1000 and a call at 1300 gives 300, inside the window; a call
            // at 1401 gives 401 and notifies.
            if (now - mLastNotifyChangeTime > 400) {
                mLastNotifyChangeTime = now;
                notifyDataSetChanged();
            } else if (mLastNotifyChangeTime < mLastManualModifyDataTime) {
                mLastNotifyChangeTime = now;
                notifyDataSetChanged();
            }
        } else {
            mLastNotifyChangeTime = now;
            notifyDataSetChanged();
        }
    }

    public FolderModel getItem(int position) {
        // Only the upper bound is checked; a position at or past the end gives null.
        if (position < mFolderItemEntities.size()) {
            return mFolderItemEntities.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Gives -1 when there is no list or the entry at that position is null.
        if (mFolderItemEntities != null && mFolderItemEntities.get(position) != null) {
            return mFolderItemEntities.get(position).getId();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mFolderItemEntities != null ? mFolderItemEntities.size() : 0;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {

    }

    @Override
    public void onViewRecycled(@NonNull T holder) {

    }

    public void setSelectId(long id) {
        this.mSelectId = id;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    // warms up schema and theme resources in the background
    private static class InitThemeRunnable implements Runnable {
        @Override
        public void run() {
            new NoteSchema.HTMLSchemaHolder();
            ResourceManager.getTheme(-1);
        }
    }
}
