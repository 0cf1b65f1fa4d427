/*
 * Wraps a note cursor and, when a search string is given, keeps only the rows whose mind plain
 * text, snippet plain text or title plain text contains that string, ignoring case. The
 * constructor scans the cursor once and builds a map from result index to cursor row. getCount and
 * moveToPosition go through that map. With an empty search string, both pass straight to the
 * cursor.
 */
package com.miui.notes.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.miui.richeditor.schema.NoteSchema;

/**
 * 适配查询到的Cursor。
 * 若过滤时针对Mind内容时，由于需要切割内容，重新记录有结果的列游标到新SparseArray中。
 *
 */
public class SearchCursorAdapter {
    private Cursor mCursor;
    private int mContentColumnIndex;
    private int mTitleColumnIndex;
    private int mMindContentColumnIndex;
    private String mSearchString;
    private SparseIntArray mSparseIntArray = new SparseIntArray();

    /**
     * Column indexes are resolved once here. An absent column makes getColumnIndex return -1.
     */
    public SearchCursorAdapter(Cursor cursor, String searchString) {
        mCursor = cursor;
        mSearchString = searchString;
        mContentColumnIndex = cursor.getColumnIndex("snippet");
        mTitleColumnIndex = cursor.getColumnIndex("title");
        mMindContentColumnIndex = cursor.getColumnIndex("mind_content_plain_text");

        if (!TextUtils.isEmpty(mSearchString)) {
            try {
                refreshSparseArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 记录匹配搜索词的行：key为结果序号，value为原Cursor中的位置
     */
    private void refreshSparseArray() {
        if (mSparseIntArray != null) {
            mSparseIntArray.clear();
        } else {
            mSparseIntArray = new SparseIntArray();
        }

        if (mCursor == null || mCursor.getCount() == 0) {
            return;
        }

        int count = 0;
        int positionIndex = 0;

        // Rewinds to before the first row so the scan always starts at row 0, whatever position
        // the cursor had. The cursor is left past its last row afterwards.
        mCursor.moveToPosition(-1);
        while (mCursor.moveToNext()) {
            String contentString;
            contentString = mCursor.getString(mContentColumnIndex);

            String contentPlainText;
            contentPlainText = NoteSchema.extractPlainText(contentString);

            String titleString = mCursor.getString(mTitleColumnIndex);
            // A null mind column becomes an empty string so the contains check below can run. An
            // empty string never matches a non-empty search.
            String mindPlainTextContent = mCursor.isNull(mMindContentColumnIndex) ? "" : mCursor.getString(mMindContentColumnIndex);
            String titlePlainText = "";
            if (!TextUtils.isEmpty(titleString)) {
                titlePlainText = NoteSchema.extractPlainText(titleString);
            }

            // Case is removed on both sides. For example, search "ab" against title "xAbc"
            // compares "xabc" with "ab" and matches.
            if (mindPlainTextContent.toLowerCase().contains(mSearchString.toLowerCase()) ||
                    contentPlainText.toLowerCase().contains(mSearchString.toLowerCase()) ||
                    titlePlainText.toLowerCase().contains(mSearchString.toLowerCase())) {
                // Keys are dense result numbers and values are cursor rows. For example, if rows 1
                // and 3 of four match, the map is {0→1, 1→3}.
                mSparseIntArray.put(count, positionIndex);
                ++count;
            }

            ++positionIndex;
        }
    }

    public int getCount() {
        if (TextUtils.isEmpty(mSearchString)) {
            return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
        } else if (mCursor != null && !mCursor.isClosed() && mSparseIntArray != null) {
            return mSparseIntArray.size();
        }

        return 0;
    }

    public boolean moveToPosition(int pos) {
        if (mCursor == null || mSparseIntArray == null) {
            return false;
        }


        // With a search string, pos is a result index. Using the map above, pos 1 moves the cursor
        // to row 3.
        return mCursor.moveToPosition(TextUtils.isEmpty(mSearchString) ? pos : mSparseIntArray.get(pos));
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Only the cursor reference changes. The column indexes and the match map keep the values
     * computed in the constructor.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;

    }
}
