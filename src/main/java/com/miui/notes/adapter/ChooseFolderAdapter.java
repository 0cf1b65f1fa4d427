/*
 * RecyclerView adapter for a folder picker that places fixed header rows (create folder, and
 * unless in first-folder mode, move to parent) before one row per folder cursor row. Each folder
 * position maps to cursor row position minus the header count, and ids -6 to -9 are labelled with
 * fixed string resources instead of the stored subject. Clicks are passed to the owning
 * BaseFolderChooser with the adapter position, and getStaticCursor can copy a live cursor into an
 * in-memory MatrixCursor that holds only the three needed columns.
 */
package com.miui.notes.adapter;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.ui.fragment.BaseFolderChooser;
import com.miui.notes.ui.widget.ChooserFolderHolder;

public class ChooseFolderAdapter extends RecyclerView.Adapter<ChooserFolderHolder> {

    private static final String TAG = "ChooseFolderAdapter";
    /**
     * Column order here sets the COLUMN_*_INDEX constants below; reordering breaks every lookup by
     * index.
     */
    private static final String[] PROJECTION = new String[]{
            "_id", // 0
            "subject", // 1
            "notes_count", // 2
    };

    public static final int COLUMN_ID_INDEX = 0;
    public static final int COLUMN_NAME_INDEX = 1;
    public static final int COLUMN_COUNT_INDEX = 2;

    private static final int VIEW_TYPE_CREATE = 0;
    private static final int VIEW_TYPE_SHIFT = 1;
    private static final int VIEW_TYPE_FOLDER = 2;

    /**
     * Stable item ids for the header rows: 0 for create and -1 for move-to-parent, so getItemId
     * returns them for header positions.
     */
    private static final int ITEM_ID_CREATE = 0;

    private static final int ITEM_ID_SHIFT = -1;

    /**
     * Both header arrays are filled together in the constructor with matching length and order;
     * that length is the offset between adapter positions and cursor rows.
     */
    private long[] mHeaderIds;
    private int[] mHeaderTypes;
    private Cursor mCursor;
    private BaseFolderChooser mDialogFolderChooser;

    private String mNewFolderName = null;

    /**
     * Copies every row from the current cursor position onward into a MatrixCursor, reading each
     * of the three columns as a string. It returns null when the input is null or lacks any
     * projected column. The source cursor is left open and moved to its end.
     */
    public static Cursor getStaticCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        int[] index = new int[PROJECTION.length];
        for (int i = 0; i < PROJECTION.length; i++) {
            index[i] = cursor.getColumnIndex(PROJECTION[i]);
            if (index[i] < 0) {
                return null;
            }
        }
        MatrixCursor res = new MatrixCursor(PROJECTION, cursor.getCount());
        while (cursor.moveToNext()) {
            MatrixCursor.RowBuilder builder = res.newRow();
            for (int i = 0; i < PROJECTION.length; i++) {
                String item = cursor.getString(index[i]);
                builder.add(item);
            }
        }

        return res;
    }

    public ChooseFolderAdapter(BaseFolderChooser dialogFolderChooser, Cursor cursor, boolean firstFolderMode) {
        mDialogFolderChooser = dialogFolderChooser;
        mCursor = cursor;
        if (firstFolderMode) {
            // First-folder mode has only the create header, so adapter position 1 maps to cursor
            // row 0; otherwise position 2 does.
            mHeaderTypes = new int[]{VIEW_TYPE_CREATE};
            mHeaderIds = new long[]{ITEM_ID_CREATE};
            return;
        }
        mHeaderTypes = new int[]{VIEW_TYPE_CREATE, VIEW_TYPE_SHIFT};
        mHeaderIds = new long[]{ITEM_ID_CREATE, ITEM_ID_SHIFT};
    }

    @Override
    public int getItemViewType(int position) {
        return position < mHeaderTypes.length ? mHeaderTypes[position] : VIEW_TYPE_FOLDER;
    }

    @Override
    public int getItemCount() {
        // A null cursor still shows the header rows; for example, 2 headers and 5 folders give 7
        // items.
        return mCursor == null ? mHeaderTypes.length : mCursor.getCount() + mHeaderTypes.length;
    }

    @Override
    public long getItemId(int position) {
        if (position < mHeaderTypes.length) {
            return mHeaderIds[position];
        }
        // Moves the shared cursor to the mapped row, so getItemId, getFolderName and
        // onBindViewHolder each move it again before reading.
        mCursor.moveToPosition(position - mHeaderTypes.length);
        return mCursor.getLong(COLUMN_ID_INDEX);
    }

    public String getFolderName(int position) {
        Resources resources = NoteApp.getInstance().getResources();
        if (position < mHeaderTypes.length) {
            if (position == 0) {
                // An override from setNewFolderName replaces the create label only here;
                // onBindViewHolder always shows the resource string.
                return mNewFolderName == null ? resources.getString(R.string.menu_create_folder) : mNewFolderName;
            }
            if (position == 1) {
                return resources.getString(R.string.menu_move_parent_folder);
            }
            // Covers a header position past 1, which the current header arrays never produce.
            return "";
        }
        mCursor.moveToPosition(position - mHeaderTypes.length);
        // Folder ids -6, -7, -8 and -9 get fixed resource labels instead of the cursor's subject;
        // for example, a row with id -9 returns the to_be_read_list string.
        if (mCursor.getLong(COLUMN_ID_INDEX) == -6L) {
            return NoteApp.getInstance().getString(R.string.excerpt);
        }
        if (mCursor.getLong(COLUMN_ID_INDEX) == -7L) {
            return NoteApp.getInstance().getString(R.string.blackboard_note);
        }
        if (mCursor.getLong(COLUMN_ID_INDEX) == -8L) {
            return NoteApp.getInstance().getString(R.string.splash_note);
        }
        if (mCursor.getLong(COLUMN_ID_INDEX) == -9L) {
            return resources.getString(R.string.to_be_read_list);
        }
        return mCursor.getString(COLUMN_NAME_INDEX);
    }

    public void setNewFolderName(String mNewFolderName) {
        this.mNewFolderName = mNewFolderName;
    }

    @Override
    public ChooserFolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three view types share one holder layout; an unknown type is logged and null is
        // returned.
        switch (viewType) {
            case VIEW_TYPE_CREATE:
            case VIEW_TYPE_SHIFT:
            case VIEW_TYPE_FOLDER:
                return ChooserFolderHolder.newInstance(parent);
            default:
                Log.w(TAG, "Unknown view type: " + viewType);
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ChooserFolderHolder holder, final int position) {
        Resources resources = NoteApp.getInstance().getResources();
        if (position < mHeaderTypes.length) {
            if (position == 0) {
                holder.bind(R.drawable.folder_choose_new,
                        resources.getString(R.string.menu_create_folder), "");

            } else if (position == 1) {
                holder.bind(R.drawable.folder_choose_shift_out,
                        resources.getString(R.string.menu_move_parent_folder), "");
            }
        } else {
            mCursor.moveToPosition(position - mHeaderTypes.length);
            if (mCursor.getLong(COLUMN_ID_INDEX) == -6L) {
                // Special folders use the same fixed labels as getFolderName, plus the row's
                // notes_count read as a string; -1 is passed as the icon for every folder row.
                holder.bind(-1, NoteApp.getInstance().getString(R.string.excerpt), mCursor.getString(COLUMN_COUNT_INDEX));
            } else if (mCursor.getLong(COLUMN_ID_INDEX) == -7L) {
                holder.bind(-1, NoteApp.getInstance().getString(R.string.blackboard_note), mCursor.getString(COLUMN_COUNT_INDEX));
            } else if (mCursor.getLong(COLUMN_ID_INDEX) == -8L) {
                holder.bind(-1, NoteApp.getInstance().getString(R.string.splash_note), mCursor.getString(COLUMN_COUNT_INDEX));
            } else if (mCursor.getLong(COLUMN_ID_INDEX) == -9L) {
                holder.bind(-1, NoteApp.getInstance().getString(R.string.to_be_read_list), mCursor.getString(COLUMN_COUNT_INDEX));
            } else {
                holder.bind(-1, mCursor.getString(COLUMN_NAME_INDEX), mCursor.getString(COLUMN_COUNT_INDEX));
            }
        }

        // The click handler captures the position given at bind time and passes it to the chooser,
        // which can resolve it through getFolderName or getItemId.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFolderChooser.onFolderItemClick(v, position);
            }
        });
    }

    /**
     * Swaps only the reference: the previous cursor is not closed and no change notification is
     * sent, so callers must do both.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }
}
