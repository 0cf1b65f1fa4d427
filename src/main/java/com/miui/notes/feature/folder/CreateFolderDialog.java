/*
 * Shows a dialog with one text field for naming a new folder, prefilled with a default name, and
 * creates the folder when the user confirms. A text watcher enables the OK button only for
 * non-blank input. show() puts persist() directly on the button, so the path for a name that
 * already exists returns without dismissing. persist() adds the folder through FolderStore, falls
 * back to restoring a folder with the same name if adding fails, and stores the resulting id and
 * name for getFolderId and getFolderName.
 */
package com.miui.notes.feature.folder;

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

import com.miui.common.stat.PadHandWriteStat;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.DataUtils;

import miuix.appcompat.app.AlertDialog;

public class CreateFolderDialog extends AlertDialog {
    /**
     * Stays 0 until persist runs. It stays non-positive when both adding and restoring fail.
     */
    private long mFolderId;
    private Context mContext;
    private String mFolderName;
    protected EditText mFolderEditor;
    protected Button mPositiveButton;

    public CreateFolderDialog(Context context) {
        super(context);
        mContext = context;
        initialize();
        if (LiteUtils.isSuperLite()) {
            setEnableImmersive(true);
        }
    }

    protected void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_edit_text, null);
        setView(view);
        mFolderEditor = (EditText)view.findViewById(R.id.et_folder_name);
        mFolderEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getButton is null until the dialog is created. The setText call in initialize
                // fires this watcher before that point.
                if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    String folderName = mFolderEditor.getText().toString().trim();
                    // Trimming makes input of only spaces count as empty, which disables OK.
                    if (TextUtils.isEmpty(folderName)) {
                        (getButton(DialogInterface.BUTTON_POSITIVE)).setEnabled(false);
                    } else {
                        (getButton(DialogInterface.BUTTON_POSITIVE)).setEnabled(true);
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
        mFolderEditor.setText(FolderStore.pDefaultFolderName);
        mFolderEditor.setSelection(mFolderEditor.getText().length());
        // The editor stays unfocusable until onShow makes it focusable again and requests focus.
        mFolderEditor.setFocusable(false);
        mFolderEditor.setFocusableInTouchMode(false);
        setTitle(mContext.getString(R.string.menu_create_folder));
        // show() later sets persist() as the button's own click listener, which takes the place of
        // this handler.
        setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(android.R.string.ok), (dialog, which) -> {
            persist();
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, (CharSequence) mContext.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mFolderEditor.setFocusable(true);
                mFolderEditor.setFocusableInTouchMode(true);
                mFolderEditor.requestFocus();
                // The soft keyboard is shown 100 ms after the dialog appears, once focus has been
                // requested.
                mFolderEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showSoftInput(mFolderEditor);
                    }
                }, 100);
            }
        });
    }

    private void persist() {
        String folderName = mFolderEditor.getText().toString().trim();
        // A blank name just closes the dialog without creating anything.
        if (TextUtils.isEmpty(folderName)) {
            dismiss();
            return;
        } else {
            // If a visible folder already has this name, OK is disabled, a toast appears and the
            // whole text is selected for retyping. The next edit lets the watcher enable OK again.
            if (DataUtils.checkVisibleFolderName(mContext.getContentResolver(), folderName, 0)) {
                if (mPositiveButton != null) {
                    mPositiveButton.setEnabled(false);
                }
                Toast.makeText(mContext, mContext.getString(R.string.folder_exist),
                        Toast.LENGTH_LONG).show();
                mFolderEditor.setSelection(0, mFolderEditor.length());
                return;
            }
        }
        mFolderName = folderName;
        mFolderId = FolderStore.add(mContext, folderName);
        // A non-positive id from add means creation failed. Restoring a folder with the same name
        // then supplies the id instead.
        if (mFolderId <= 0) {
            // Adding failed: try to restore a folder with the same name and use its id
            if (DataUtils.restoreNoteFolder(mContext, folderName)) {
                mFolderId = DataUtils.getVisibleFolderIdBySubject(mContext, folderName);
            }
        }
        // The stat event is reported whether or not a valid id was obtained.
        PadHandWriteStat.reportMoreClickEvent("move_to_new");
        dismiss();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard on every way of closing, including Cancel and blank input.
        Utils.hideSoftInput(mFolderEditor);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Must come after super.show(), since the buttons exist only once the dialog is shown.
        mPositiveButton = getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setOnClickListener(v -> persist());
    }

    public long getFolderId() {
        return mFolderId;
    }

    public String getFolderName() {
        return mFolderName;
    }

}
