/*
 * Abstract base for a folder chooser over a cursor: subclasses supply the adapter, show() and the
 * choose, cancel and dismiss callbacks. A click is routed by the adapter's item id either to a
 * create-folder dialog or to onFolderChoose with the checked ids given at construction. If that
 * dialog closes without a positive folder id, show() is called again.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.miui.notes.adapter.ChooseWebViewFolderAdapter;
import com.miui.notes.ui.CreateFolderDialog;

public abstract class BaseWebViewFolderChooser {
    protected ChooseWebViewFolderAdapter mAdapter;
    protected Cursor mCursor;
    protected Activity mActivity;
    protected long mCurrentId;
    protected long[] mCheckedIds;

    public BaseWebViewFolderChooser(Activity activity, Cursor cursor,
            long currentId, long[] checkedIds) {
        mActivity = activity;
        mCursor = cursor;
        mCurrentId = currentId;
        mCheckedIds = checkedIds;
    }

    protected abstract void onFolderChoose(long id, long[] checkedIds, String newFolderName);

    protected abstract void onCancel();

    protected abstract void onDismiss(boolean isFinishNow);

    public void onFolderItemClick(View view, int position, int widthDp) {
        if (mActivity == null) return;
        // mAdapter is read without a null check, so the subclass must assign it before clicks
        // arrive.
        long id = mAdapter.getItemId(position);
        // id 0 is the "new folder" item, -1 maps to the root folder
        if (id == 0L) {
            showCreateFolderDialog(widthDp);
        } else {
            // The root is reported as id 0: adapter id -1 becomes 0, while an id such as 42 passes
            // through unchanged.
            id = (id == -1L) ? 0 : id;
            String folderName = mAdapter.getFolderName(position);
            onFolderChoose(id, mCheckedIds, folderName);
        }
    }

    /**
     * True only for the current id values 0, -4097 or -4.
     */
    protected boolean isNeedShiftOut() {
        return mCurrentId == 0L || mCurrentId == -4097L
                || mCurrentId == -4L;
    }

    public abstract void show();

    protected void showCreateFolderDialog(int widthDp) {
        CreateFolderDialog createFolderDialog = new CreateFolderDialog(mActivity, widthDp);
        createFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A folder id of zero or less means no folder was created, so the chooser is shown
                // again.
                if (((CreateFolderDialog) dialog).getFolderId() <= 0) {
                    show();
                }
            }
        });
        createFolderDialog.show();
    }

}
