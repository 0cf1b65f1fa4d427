/*
 * Lets the user name a new folder, starting from the default name. A positive click either rejects
 * a name FolderStore already has and keeps the dialog open, or adds the folder and dismisses.
 * MenuUpdateListener hears updateMenuList on success and updateMenuListFailed on a duplicate or
 * cancel. getFolderId and getFolderSubject expose the outcome afterwards.
 */
package com.miui.notes.component;

import android.content.Context;
import android.widget.Toast;

import com.miui.notes.R;
import com.miui.notes.store.FolderStore;

public class CreateFolderDialog extends EditTextDialog {

    private Context mContext;
    private String mFolderSubject;
    private long mFolderId;
    private MenuUpdateListener mMenuUpdateListener;

    public CreateFolderDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onInitialized() {
        mEditor.setText(FolderStore.pDefaultFolderName);
        // Cursor goes after the prefilled name.
        mEditor.setSelection(mEditor.getText().length());
        setTitle(mContext.getString(R.string.menu_create_folder));
    }

    @Override
    public void onPositiveButtonClick() {
        mFolderSubject = mEditor.getText().toString().trim();
        if (FolderStore.exist(this.mContext, mFolderSubject)) {
            if (null != mPositiveButton) {
                // The button stays disabled until the next edit, when the base watcher enables it
                // again for non-blank text.
                mPositiveButton.setEnabled(false);
            }

            Toast.makeText(mContext, mContext.getString(R.string.folder_exist),
                    Toast.LENGTH_LONG).show();

            // Selects the whole name so typing replaces it.
            mEditor.setSelection(0, mEditor.length());

            if (mMenuUpdateListener != null) {
                mMenuUpdateListener.updateMenuListFailed();
            }
        } else {
            mFolderId = FolderStore.add(this.mContext, mFolderSubject);
            // When add returns no positive id, a folder of that name is restored and its id looked
            // up by name; if restore fails, mFolderId keeps the non-positive value.
            if (mFolderId <= 0 && FolderStore.restore(this.mContext, mFolderSubject)) {
                mFolderId = FolderStore.subjectToId(this.mContext, mFolderSubject);
            }

            if (mMenuUpdateListener != null) {
                mMenuUpdateListener.updateMenuList(mFolderSubject);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Replaces the button's click handler after show, so a tap runs only
        // onPositiveButtonClick, which dismisses only on success.
        mPositiveButton.setOnClickListener(v -> onPositiveButtonClick());
    }

    @Override
    public void onNegativeButtonClick() {
        if (mMenuUpdateListener != null) {
            mMenuUpdateListener.updateMenuListFailed();
        }
        dismiss();
    }

    public long getFolderId() {
        return mFolderId;
    }

    public String getFolderSubject() {
        return mFolderSubject;
    }

    public void setMenuUpdateListener(MenuUpdateListener listener) {
        this.mMenuUpdateListener = listener;
    }

    public interface MenuUpdateListener {
        void updateMenuList(String folderName);

        void updateMenuListFailed();
    }
}
