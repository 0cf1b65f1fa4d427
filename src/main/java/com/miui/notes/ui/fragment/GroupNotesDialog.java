/*
 * Dialog that asks for a new folder name, prefilled with a default, and on OK creates the folder
 * and passes its id and name to the subclass's move. The positive button is enabled only while the
 * trimmed text is non-empty, and a name already used by a visible folder is rejected with a toast.
 * If insertion yields no id, a folder of that name is restored and its id is looked up. The
 * keyboard is shown after show and hidden on every dismiss.
 */
package com.miui.notes.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.tool.DataUtils;

import miuix.appcompat.app.AlertDialog;

public abstract class GroupNotesDialog extends AlertDialog {

    private EditText mFolderEditor;
    private Button mPositiveButton;
    private Context mContext;

    private long mFolderId;
    private String mFolderName;

    public GroupNotesDialog(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    protected void initialize() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null);
        setView(root);

        mFolderEditor = root.findViewById(R.id.et_folder_name);
        mFolderEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mPositiveButton is fetched only in show, so edits made before that, such as the
                // prefill in initialize, skip this check.
                if (mPositiveButton == null) return;
                if (TextUtils.isEmpty(mFolderEditor.getText().toString().trim())) {
                    mPositiveButton.setEnabled(false);
                } else {
                    mPositiveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The prefill runs after the watcher is attached, and the cursor is then placed at the end
        // of the default name.
        mFolderEditor.setText(mContext.getString(R.string.default_folder_name));
        mFolderEditor.setSelection(mFolderEditor.getText().length());
        setTitle(mContext.getString(R.string.merge_to_folder));
        setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(android.R.string.ok),
                (dialog, which) -> persist());
        setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel),
                (OnClickListener) null);
    }

    private void persist() {
        String folderName = mFolderEditor.getText().toString().trim();
        if (TextUtils.isEmpty(folderName)) {
            dismiss();
            return;
        }
        mFolderName = folderName;
        // A true result means the name is taken: the button is disabled, a toast is shown, the
        // whole name is selected so that typing replaces it, and no folder is created.
        if (DataUtils.checkVisibleFolderName(mContext.getContentResolver(), folderName, 0)) {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(false);
            }
            Toast.makeText(mContext, mContext.getString(R.string.folder_exist), Toast.LENGTH_LONG)
                    .show();
            mFolderEditor.setSelection(0, mFolderEditor.length());
            return;
        }
        mFolderId = DataUtils.insertNoteFolder(mContext, folderName);
        // If insert returns 0 or less and restore succeeds, the id comes from the visible folder
        // with that name; if restore fails, move receives the non-positive id.
        if (mFolderId <= 0 && DataUtils.restoreNoteFolder(mContext, folderName)) {
            mFolderId = DataUtils.getVisibleFolderIdBySubject(mContext, folderName);
        }
        move(mFolderId, mFolderName);
        dismiss();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away, on every dismiss path.
        Utils.hideSoftInput(mFolderEditor);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        mPositiveButton = getButton(DialogInterface.BUTTON_POSITIVE);
        mFolderEditor.requestFocus();
        // Posting defers the keyboard request until the dialog window is showing and the editor
        // has focus.
        mFolderEditor.post(new Runnable() {

            @Override
            public void run() {
                Utils.showSoftInput(mFolderEditor, true);
            }
        });
    }

    public abstract void move(long folderId, String newFolderName);

    public long getFolderId() {
        // Stays 0 until persist creates or restores a folder.
        return mFolderId;
    }

    public String getFolderName() {
        return mFolderName;
    }

}
