/*
 * Decrypts the snippet and plain_text columns when the current row belongs to a private note, and
 * returns every other column straight from the wrapped cursor. There is no mime-type test, so both
 * columns are decrypted for any hidden row.
 */
package com.miui.notes.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;

import com.miui.notes.model.NoteModel;
import com.miui.notes.tool.util.EncryptUtil;

public class NoteCursorWrapper extends CursorWrapper {
    private static final String TAG = "StyleableCursorWrapper";

    private Context mContext;
    private int mSnippetColumnIndex;
    private int mParentIdColumnIndex;
    private int mOriginParentIdColumnIndex;
    private int mPlainTextColumnIndex;

    public NoteCursorWrapper(Context context, Cursor cursor) {
        super(cursor);
        mContext = context.getApplicationContext();
        if (mContext == null) {
            Log.w(TAG, "Fail to get application context");
            mContext = context;
        }

        mSnippetColumnIndex = cursor.getColumnIndex("snippet");
        mParentIdColumnIndex = cursor.getColumnIndex("parent_id");
        mOriginParentIdColumnIndex = cursor.getColumnIndex("origin_parent_id");
        mPlainTextColumnIndex = cursor.getColumnIndex("plain_text");
    }

    @Override
    public String getString(int columnIndex) {
        // A column missing from the wrapped cursor has index -1, so it never matches a requested
        // index and is never decrypted.
        if ((mSnippetColumnIndex == columnIndex || mPlainTextColumnIndex == columnIndex)
                && isPrivateNote()) {
            String ret = super.getString(columnIndex);
            try {
                return EncryptUtil.decrypt(mContext, ret);
            } catch (Throwable t) {
                // A decryption failure is logged, and the stored string is returned unchanged.
                Log.e(TAG, "decrypt error: " + t);
            }
            return ret;
        }

        return super.getString(columnIndex);
    }

    private boolean isPrivateNote() {
        // Privacy is decided on each call from the current row, falling back to -4098 for an
        // absent parent column.
        long parentId = mParentIdColumnIndex >= 0 ? getLong(mParentIdColumnIndex)
                : -4098L;
        long originParentId = mOriginParentIdColumnIndex >= 0 ? getLong(mOriginParentIdColumnIndex)
                : -4098L;
        return NoteModel.isHidden(parentId, originParentId);
    }
}
