/*
 * Decrypts the content column of private text-note rows on read, and passes every other value
 * through from the wrapped cursor unchanged. Column positions are looked up once in the
 * constructor. Each getString call on the content column then checks the current row's parent ids
 * and mime type before deciding whether to decrypt.
 */
package com.miui.notes.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;

import com.miui.notes.model.NoteModel;
import com.miui.notes.tool.util.EncryptUtil;

public class DataCursorWrapper extends CursorWrapper {
    private static final String TAG = "StyleableCursorWrapper";

    private Context mContext;
    private int mContentColumnIndex;
    private int mMimeTypeColumnIndex;
    private int mParentIdColumnIndex;
    private int mOriginParentIdColumnIndex;

    public DataCursorWrapper(Context context, Cursor cursor) {
        super(cursor);
        mContext = context.getApplicationContext();
        if (mContext == null) {
            Log.w(TAG, "Fail to get application context");
            mContext = context;
        }

        // Each index is -1 when the wrapped cursor lacks that column; the helpers below test for
        // that instead of reading a missing column.
        mContentColumnIndex = cursor.getColumnIndex("content");
        mMimeTypeColumnIndex = cursor.getColumnIndex("mime_type");
        mParentIdColumnIndex = cursor.getColumnIndex("parent_id");
        mOriginParentIdColumnIndex = cursor.getColumnIndex("origin_parent_id");
    }

    @Override
    public String getString(int columnIndex) {
        // Privacy is tested first, so the mime type is read only for hidden rows. isTextData reads
        // through this same getString, which takes the plain path because the mime column is not
        // the content column.
        if (mContentColumnIndex == columnIndex && isPrivateNote() && isTextData()) {
            String ret = super.getString(columnIndex);
            try {
                return EncryptUtil.decrypt(mContext, ret);
            } catch (Throwable t) {
                Log.e(TAG, "decrypt error: " + t);
            }

            return ret;
        }

        return super.getString(columnIndex);
    }

    private boolean isTextData() {
        if (mMimeTypeColumnIndex < 0) {
            return false;
        }
        return "vnd.android.cursor.item/text_note".equals(getString(mMimeTypeColumnIndex));
    }

    private boolean isPrivateNote() {
        // A missing parent column falls back to -4098 for that id before both ids go to
        // NoteModel.isHidden.
        long parentId = mParentIdColumnIndex >= 0 ? getLong(mParentIdColumnIndex)
                : -4098L;
        long originParentId = mOriginParentIdColumnIndex >= 0 ? getLong(mOriginParentIdColumnIndex)
                : -4098L;
        return NoteModel.isHidden(parentId, originParentId);
    }
}
