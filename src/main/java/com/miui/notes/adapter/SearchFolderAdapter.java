/*
 * RecyclerView adapter for folder search results, with holders created by SearchFolderHolder. It
 * also has a static helper that copies the _id, subject and notes_count columns of any cursor into
 * an in-memory MatrixCursor with the same column order as PROJECTION.
 */
package com.miui.notes.adapter;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.ui.widget.SearchFolderHolder;

public class SearchFolderAdapter extends RecyclerView.Adapter<SearchFolderHolder> {
    private static final String TAG = "SearchFolderAdapter";
    /**
     * These indexes match the order of PROJECTION and so address columns of the cursor built by
     * getStaticCursor.
     */
    public static final int COLUMN_ID_INDEX = 0;
    public static final int COLUMN_NAME_INDEX = 1;
    public static final int COLUMN_COUNT_INDEX = 2;

    public static final String[] PROJECTION = {
            "_id", // 0
            "subject", // 1
            "notes_count", // 2
    };

    private Cursor mCursor;

    private static final int VIEW_TYPE_TAG = 0;

    @Override
    public SearchFolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEW_TYPE_TAG is handled. Any other view type is logged and yields null.
        switch (viewType) {
            case VIEW_TYPE_TAG:
                return SearchFolderHolder.newInstance(parent);
        }
        Log.w(TAG, "Unknown view type: " + viewType);
        return null;
    }

    @Override
    public void onBindViewHolder(SearchFolderHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    /***
     *
     * @param cursor 原cursor
     * @return 返回静态的、标签的cursor；缺少所需列时返回null。
     */
    public static Cursor getStaticCursor(Cursor cursor) {
        if (cursor == null) return null;

        // indexMap maps each PROJECTION slot to its column in the source cursor. If any required
        // column is absent, null is returned before any row is read.
        int[] indexMap = new int[PROJECTION.length];
        for (int i = 0; i < PROJECTION.length; i++) {
            int index = cursor.getColumnIndex(PROJECTION[i]);
            if (index < 0) {
                return null;
            }
            indexMap[i] = index;
        }

        // The source row count is used as the capacity. Rows are read from the cursor's current
        // position onward, so a cursor still before its first row is copied in full.
        MatrixCursor newCursor = new MatrixCursor(PROJECTION, cursor.getCount());
        while (cursor.moveToNext()) {
            MatrixCursor.RowBuilder rowBuilder = newCursor.newRow();
            for (int i = 0; i < PROJECTION.length; i++) {
                // Every value is copied through getString, so id and count are stored as strings
                // in the new cursor.
                rowBuilder.add(cursor.getString(indexMap[i]));
            }
        }
        return newCursor;
    }
}
