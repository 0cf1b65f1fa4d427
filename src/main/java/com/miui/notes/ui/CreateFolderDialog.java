/*
 * Dialog that asks for a folder name and creates the folder when OK is pressed. The OK button is
 * wired in show() rather than through AlertDialog's own handler, so a duplicate name keeps the
 * dialog open. On success the new folder id and name stay in fields for the caller to read after
 * dismissal.
 */
package com.miui.notes.ui;

import com.miui.common.tool.Utils;
import android.app.AlertDialog;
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

import com.miui.notes.R;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.MiStatHelper;

public class CreateFolderDialog extends AlertDialog {
    protected EditText mFolderEditor;
    protected Button mPositiveButton;
    private long mFolderId;
    private String mFolderName;
    private int mUiFrom;
    private Context mContext;

    public CreateFolderDialog(final Context context, int from) {
        super(context);
        mContext = context;
        mUiFrom = from;
        initialize();
    }

    protected void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text, null);
        setView(view);
        mFolderEditor = (EditText) view.findViewById(R.id.et_foler_name);
        // The null check is needed because the setText call below fires this watcher before show()
        // has fetched the button. OK is enabled only while the trimmed text is non-empty, so input
        // of only spaces disables it.
        mFolderEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPositiveButton != null) {
                    String name = mFolderEditor.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        mPositiveButton.setEnabled(false);
                    } else {
                        mPositiveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mFolderEditor.setText(mContext.getString(R.string.default_folder_name));
        mFolderEditor.setSelection(mFolderEditor.getText().length());
        setTitle(mContext.getString(R.string.menu_create_folder));
        // Null listeners just create the buttons; show() then replaces the positive button's click
        // handling.
        setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(android.R.string.ok), (OnClickListener) null);
        setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private void persist() {
        String name = mFolderEditor.getText().toString().trim();
        mFolderName = name;
        // A matching visible folder name stops creation: OK is disabled, a toast is shown, and all
        // the text is selected so typing replaces it, while the dialog stays open.
        if (DataUtils.checkVisibleFolderName(mContext.getContentResolver(), name, 0)) {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(false);
            }

            Toast.makeText(mContext, mContext.getString(R.string.folder_exist), Toast.LENGTH_LONG).show();
            mFolderEditor.setSelection(0, mFolderEditor.length());
            return;
        }

        // If add returns an id of zero or less, the code tries to restore a folder with that name
        // and looks up its visible id; if the restore fails, the returned id is kept.
        mFolderId = FolderStore.add(mContext, name);
        if (mFolderId <= 0) {
            if (DataUtils.restoreNoteFolder(mContext, name)) {
                mFolderId = DataUtils.getVisibleFolderIdBySubject(mContext, name);
            }
        }
        // Only from values 100 and 200 record an event; any other value records none.
        if (mUiFrom == 100) {
            MiStatHelper.trackEvent("func", "homepage_new_folder");
        } else if (mUiFrom == 200) {
            MiStatHelper.trackEvent("func", "phonefolder_new_folder");
        }
        CreateFolderDialog.this.dismiss();
    }

    @Override
    public void dismiss() {
        Utils.hideSoftInput(mFolderEditor);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // getButton returns the button only after super.show() has built the dialog. Setting the
        // button view's listener directly means a tap runs persist alone, with no automatic
        // dismiss.
        mPositiveButton = getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                persist();
            }
        });
        mFolderEditor.requestFocus();
        // Posted so the keyboard request runs after the focus change has been handled.
        mFolderEditor.post(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(mFolderEditor, true);
            }
        });
    }

    /**
     * Stays 0 until persist reaches FolderStore.add.
     */
    public long getFolderId() {
        return mFolderId;
    }

    public String getFolderName() {
        return mFolderName;
    }
}
