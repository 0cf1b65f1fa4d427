/*
 * Puts fixed header rows in front of a wrapped CursorAdapter of folder rows. The constructor
 * chooses the headers: a create-folder row, plus a move-to-parent row when display is false.
 * Positions below the header count map to those headers; later positions are shifted down by the
 * header count and delegated to the wrapped adapter. startQueryFolder restarts a loader for the
 * folder query, and getStaticCursor copies query results into an in-memory cursor with the same
 * two columns.
 */
package com.miui.notes.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.DataUtils;

public class FolderListAdapter extends BaseAdapter {
    /**
     * Projection for query note folder
     */
    public static final String[] PROJECTION = new String[]{
        "_id",// index 0
        "subject", // index 1
    };

    /**
     * These follow the order of PROJECTION; getFolderName reads column 1 from the wrapped
     * adapter's cursor, so that cursor must use this layout.
     */
    public static final int COLUMN_ID_INDEX = 0;
    public static final int COLUMN_NAME_INDEX = 1;

    /**
     * Header rows report these as item ids, 0 for create and -1 for shift.
     */
    public static final int ITEM_ID_CREATE = 0;
    public static final int ITEM_ID_SHIFT = -1;

    public static final int VIEW_TYPE_CREATE = 0;
    public static final int VIEW_TYPE_SHIFT = 1;
    public static final int VIEW_TYPE_FOLDER = 2;
    public static final int VIEW_TYPE_COUNT = 3;

    private CursorAdapter mAdapter;
    private int[] mHeaderTypes;
    private long[] mHeaderIds;

    /**
     * Returns null for a null cursor or when any PROJECTION column is missing. Rows are read with
     * moveToNext from the cursor's current position, and every value is stored as a string; the
     * source cursor is neither rewound nor closed.
     */
    public static Cursor getStaticCursor(Cursor data) {
        if (data == null) {
            return null;
        }

        int[] indexes = new int[PROJECTION.length];
        for (int i = 0; i < PROJECTION.length; ++i) {
            indexes[i] = data.getColumnIndex(PROJECTION[i]);
            if (indexes[i] < 0) {
                return null;
            }
        }
        MatrixCursor cursor = new MatrixCursor(PROJECTION, data.getCount());
        while (data.moveToNext()) {
            final MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
            for (int i : indexes) {
                rowBuilder.add(data.getString(i));
            }
        }
        return cursor;
    }

    public static Loader<Cursor> startQueryFolder(Activity context, long id, int loaderId,
            LoaderManager.LoaderCallbacks<Cursor> callback) {
        // Matches rows with type 1 other than the given id, sorted by subject.
        String[] selectionArgs = new String[]{
            String.valueOf(1), String.valueOf(id)
        };
        Bundle bundle = DataUtils.getSelectionBundle(Notes.Note.CONTENT_URI, FolderListAdapter.PROJECTION,
            "type=? AND _id<>?",
            selectionArgs, "subject ASC");
        // restartLoader drops any earlier loader under loaderId and runs the query with the new
        // arguments.
        return context.getLoaderManager().restartLoader(loaderId, bundle, callback);
    }

    public FolderListAdapter(CursorAdapter adapter, boolean display) {
        mAdapter = adapter;
        // For example, with display false there are two headers, so position 2 is row 0 of the
        // wrapped adapter.
        if (display) {
            mHeaderTypes = new int[1];
            mHeaderTypes[0] = VIEW_TYPE_CREATE;

            mHeaderIds = new long[1];
            mHeaderIds[0] = ITEM_ID_CREATE;
        } else {
            mHeaderTypes = new int[2];
            mHeaderTypes[0] = VIEW_TYPE_CREATE;
            mHeaderTypes[1] = VIEW_TYPE_SHIFT;

            mHeaderIds = new long[2];
            mHeaderIds[0] = ITEM_ID_CREATE;
            mHeaderIds[1] = ITEM_ID_SHIFT;
        }

    }

    @Override
    public int getItemViewType(int position) {
        return position < mHeaderTypes.length ? mHeaderTypes[position]
            : VIEW_TYPE_FOLDER;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mHeaderTypes.length + mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position < mHeaderTypes.length ? null :
            mAdapter.getItem(position - mHeaderTypes.length);
    }

    @Override
    public long getItemId(int position) {
        return position < mHeaderTypes.length ? mHeaderIds[position] :
            mAdapter.getItemId(position - mHeaderTypes.length);
    }

    public String getFolderName(int position) {
        // getItem yields null for headers, so this returns null there; for folder rows it is the
        // wrapped adapter's Cursor moved to that row.
        Cursor c = (Cursor) getItem(position);
        if (c != null) {
            return c.getString(COLUMN_NAME_INDEX);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_CREATE) {
            return getIconView(convertView, parent,
                R.string.menu_create_folder, R.drawable.ic_folder_create_daynight);
        } else if (type == VIEW_TYPE_SHIFT) {
            return getIconView(convertView, parent,
                R.string.menu_move_parent_folder, R.drawable.ic_folder_shift_daynight);
        } else {
            // positions are offset by the header count
            return mAdapter.getView(position - mHeaderTypes.length, convertView, parent);
        }
    }

    private View getIconView(View convertView, ViewGroup parent, int nameId, int iconId) {
        TextView tv;
        if (convertView == null) {
            // A new header row borrows the wrapped adapter's folder row layout, called with a null
            // context and cursor, so that adapter's newView must accept both. The TextView is
            // cached in the tag for reuse.
            convertView = mAdapter.newView(null, null, parent);
            tv = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(tv);
        } else {
            // Reuse relies on ListView recycling by view type, so a convertView here came from a
            // header row and carries the cached tag.
            tv = (TextView) convertView.getTag();
        }

        tv.setText(nameId);

        Resources res = parent.getContext().getResources();
        // The icon and padding are reapplied on every bind because a recycled header view can
        // switch between the create and shift icons.
        Drawable icon = res.getDrawable(iconId);
        int paddingStart = res.getDimensionPixelOffset(R.dimen.text_drawable_padding);
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        tv.setCompoundDrawablePadding(paddingStart);

        return convertView;
    }
}
