/*
 * Feeds a RecyclerView in the web-view folder chooser with a fixed header block followed by one
 * row per folder from a cursor. The header block is either a create row alone or a create row plus
 * a move-to-parent row. Every position method first compares the position against
 * mHeaderTypes.length, then shifts the remaining positions into cursor rows. getStaticCursor
 * builds the three-column cursor that the index constants expect, and clicks hand the bound
 * position back to the dialog.
 */
package com.miui.notes.adapter;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.ui.fragment.DialogWebViewFolderChooser;
import com.miui.notes.ui.widget.ChooserFolderHolder;

public class ChooseWebViewFolderAdapter extends RecyclerView.Adapter<ChooserFolderHolder> {
    private static final String TAG = "ChooseFolderAdapter";

    private static final int ITEM_ID_CREATE = 0;
    private static final int ITEM_ID_SHIFT = -1;

    private static final int VIEW_TYPE_CREATE = 0;
    private static final int VIEW_TYPE_SHIFT = 1;
    private static final int VIEW_TYPE_FOLDER = 2;

    private static final String[] PROJECTION = {
            "_id",
            "subject",
            "notes_count",
    };
    /**
     * Copies the rows into an in-memory MatrixCursor whose column order matches PROJECTION, so
     * COLUMN_ID_INDEX, COLUMN_NAME_INDEX and COLUMN_COUNT_INDEX (0, 1, 2) address it. Returns null
     * for a null cursor or when any of the three columns is missing. Every value is read with
     * getString. Copying starts from the source's current position, so rows before that position
     * are not copied.
     */
    public static Cursor getStaticCursor(@Nullable Cursor cursor) {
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

        MatrixCursor staticCursor = new MatrixCursor(PROJECTION, cursor.getCount());
        while (cursor.moveToNext()) {
            MatrixCursor.RowBuilder rowBuilder = staticCursor.newRow();
            for (int i = 0; i< PROJECTION.length; i++) {
                rowBuilder.add(cursor.getString(index[i]));
            }
        }

        return staticCursor;
    }
    public static final int COLUMN_ID_INDEX = 0;
    public static final int COLUMN_NAME_INDEX = 1;
    public static final int COLUMN_COUNT_INDEX = 2;

    private Cursor mCursor;
    /**
     * Parallel arrays: mHeaderTypes[i] and mHeaderIds[i] describe header row i, and their shared
     * length is the number of leading non-folder rows.
     */
    private int[] mHeaderTypes;
    private long[] mHeaderIds;

    private String mNewFolderName = null;

    private DialogWebViewFolderChooser mDialogFolderChooser;

    public ChooseWebViewFolderAdapter(DialogWebViewFolderChooser dialogFolderChooser, Cursor cursor, boolean createOnly) {
        super();

        mDialogFolderChooser = dialogFolderChooser;
        mCursor = cursor;
        if (createOnly) {
            mHeaderTypes = new int[] {
                    VIEW_TYPE_CREATE,
            };
            mHeaderIds = new long[] {
                    ITEM_ID_CREATE,
            };
        } else {
            mHeaderTypes = new int[] {
                    VIEW_TYPE_CREATE,
                    VIEW_TYPE_SHIFT,
            };
            mHeaderIds = new long[] {
                    ITEM_ID_CREATE,
                    ITEM_ID_SHIFT,
            };
        }
    }
    @Override
    public int getItemViewType(int position) {
        return position < mHeaderTypes.length ? mHeaderTypes[position] : VIEW_TYPE_FOLDER;
    }
    @Override
    public int getItemCount() {
        // With a null cursor only the headers show. For example, five folders with both headers
        // give 7 items, and position 2 maps to cursor row 0.
        return mCursor == null ? mHeaderTypes.length : mCursor.getCount() + mHeaderTypes.length;
    }

    @Override
    public long getItemId(int position) {
        if (position < mHeaderTypes.length) {
            return mHeaderIds[position];
        }
        // Moving the shared cursor changes its position for every other reader. The item count
        // keeps this branch to positions where mCursor is non-null.
        mCursor.moveToPosition(position - mHeaderTypes.length);
        return mCursor.getLong(COLUMN_ID_INDEX);
    }

    public String getFolderName(int position) {
        Resources res = NoteApp.getInstance().getResources();

        if (position < mHeaderTypes.length) {
            if (position == 0) {
                return mNewFolderName == null ? res.getString(R.string.menu_create_folder) : mNewFolderName;
            } else if (position == 1) {
                return res.getString(R.string.menu_move_parent_folder);
            } else {
                return "";
            }
        }

        mCursor.moveToPosition(position - mHeaderTypes.length);
        // -6 is the excerpt note folder
        if (mCursor.getLong(COLUMN_ID_INDEX) == -6L) {
            return NoteApp.getInstance().getString(R.string.excerpt_note);
        } else {
            return mCursor.getString(COLUMN_NAME_INDEX);
        }
    }
        public void setNewFolderName(String name) {
        mNewFolderName = name;
    }
    @NonNull
    @Override
    public ChooserFolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CREATE:
            case VIEW_TYPE_SHIFT:
            case VIEW_TYPE_FOLDER:
                return ChooserFolderHolder.newInstance(parent);
            default:
                Log.w(TAG, "Unknown view type: " + viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ChooserFolderHolder holder, int position) {
        Resources res = NoteApp.getInstance().getResources();

        if (position < mHeaderTypes.length) {
            if (position == 0) {
                // The create row always binds the fixed label here; mNewFolderName only changes
                // what getFolderName returns.
                holder.bind(R.drawable.folder_choose_new, res.getString(R.string.menu_create_folder), "");
            } else if (position == 1) {
                holder.bind(R.drawable.folder_choose_shift_out, res.getString(R.string.menu_move_parent_folder), "");
            }
        } else {
            mCursor.moveToPosition(position - mHeaderTypes.length);

            if (mCursor.getLong(COLUMN_ID_INDEX) == -6L) {
                holder.bind(-1, NoteApp.getInstance().getString(R.string.excerpt_note), mCursor.getString(COLUMN_COUNT_INDEX));
            } else {
                holder.bind(-1, mCursor.getString(COLUMN_NAME_INDEX), mCursor.getString(COLUMN_COUNT_INDEX));
            }

        }

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the dialog receives the position the row
                // had when it was last bound.
                mDialogFolderChooser.onFolderItemClick(view, position, 100);
            }
        });
    }

    public void setCursor(Cursor cursor) {
        // Replacing the cursor calls no notify method, so RecyclerView keeps showing the old rows
        // until the adapter is notified.
        mCursor = cursor;
    }
}
