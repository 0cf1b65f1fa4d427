/*
 * Shows a dialog where the user types a folder name, creates that folder and keeps its id and name
 * for the caller to read after the dialog closes. The constructor builds the view, buttons and
 * listeners in initialize; show then fetches the real buttons, which the text watcher needs in
 * order to toggle the positive one, and rewires their clicks to persist and dismiss. persist
 * rejects blank names and names of visible folders, adds the folder or restores one of that name,
 * and logs an event chosen by the uiFrom value.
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
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.StatHelper;

import miuix.appcompat.app.AlertDialog;

public class CreateFolderForChooserDialog extends AlertDialog {
    protected Button mNegativeButton;
    protected Button mPositiveButton;
    protected EditText mFolderEditor;
    private Context mContext;
    /**
     * Only 100 and 200 are checked in persist, each picking a different tracking event; other
     * values log nothing.
     */
    private int mUiFrom;
    /**
     * Stays 0 until persist creates or restores a folder; a value of 0 or below means no folder is
     * known.
     */
    private long mFolderId;
    private String mFolderName;


    public CreateFolderForChooserDialog(Context context, int uiFrom) {
        super(context);
        mContext = context;
        mUiFrom = uiFrom;
        initialize();
    }

    protected void initialize() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null);
        setView(view);
        mFolderEditor = view.findViewById(R.id.et_folder_name);
        mFolderEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mPositiveButton is set only in show, so the change caused by the default text
                // set below is ignored here and the button keeps its initial state.
                if (mPositiveButton != null) {
                    if (TextUtils.isEmpty(mFolderEditor.getText().toString().trim())) {
                        mPositiveButton.setEnabled(false);
                    } else {
                        mPositiveButton.setEnabled(true);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mFolderEditor.setText(FolderStore.pDefaultFolderName);
        mFolderEditor.setSelection(mFolderEditor.getText().length());
        setTitle(mContext.getString(R.string.menu_create_folder));
        setButton(DialogInterface.BUTTON_POSITIVE,
                mContext.getString(android.R.string.ok), (dialog, which) -> {
                    StatHelper.trackEventClickType("729.22.5.1.19997", "click", "确定");
                    persist();
                });
        setButton(DialogInterface.BUTTON_NEGATIVE,
                mContext.getString(android.R.string.cancel), ((DialogInterface.OnClickListener) null));
        setOnShowAnimListener(new OnDialogShowAnimListener() {
            @Override
            public void onShowAnimStart() {
            }

            @Override
            public void onShowAnimComplete() {
                // Cancelling by back or by touching outside is enabled only once the show
                // animation has finished.
                CreateFolderForChooserDialog.this.setCancelable(true);
                CreateFolderForChooserDialog.this.setCanceledOnTouchOutside(true);
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mFolderEditor.requestFocus();
                // The keyboard is requested 100 ms after focus is taken rather than at once.
                mFolderEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showSoftInput(mFolderEditor, true);
                    }
                }, 100);
            }
        });
    }

    private void persist() {
        String name = mFolderEditor.getText().toString().trim();
        // A blank name closes the dialog without creating anything.
        if (TextUtils.isEmpty(name)) {
            dismiss();
            return;
        }
        // The name is stored before the duplicate check, so getFolderName returns it even when no
        // folder was made.
        mFolderName = name;
        // For a name already used by a visible folder, persist returns without dismissing: the
        // positive button stays disabled until the text changes again, and the whole name is
        // selected for retyping.
        if (DataUtils.checkVisibleFolderName(mContext.getContentResolver(), name, 0)) {
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(false);
            }
            Toast.makeText(mContext, mContext.getString(R.string.folder_exist), Toast.LENGTH_LONG).show();
            mFolderEditor.setSelection(0, mFolderEditor.length());
            return;
        }

        mFolderId = FolderStore.add(mContext, name);
        // When add yields no id (0 or below), restoreNoteFolder is tried with the same name and,
        // if it succeeds, the id is looked up among visible folders; otherwise the non-positive id
        // remains.
        if (mFolderId <= 0 && DataUtils.restoreNoteFolder(mContext, name)) {
            mFolderId = DataUtils.getVisibleFolderIdBySubject(mContext, name);
        }
        if (mUiFrom == 100) {
            StatHelper.trackEvent("func", "homepage_new_folder");
        } else if (mUiFrom == 200) {
            StatHelper.trackEvent("func", "phonefolder_new_folder");
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // persist and the negative button both close through here, so the keyboard is hidden
        // before the dialog goes.
        Utils.hideSoftInput(mFolderEditor);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        mPositiveButton = getButton(BUTTON_POSITIVE);
        // getButton works only after super.show(), and these listeners replace the ones set in
        // initialize.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.trackEventClickType("729.22.5.1.19997", "click", "确定");
                persist();
            }
        });
        mNegativeButton = getButton(BUTTON_NEGATIVE);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                StatHelper.trackEventClickType("729.22.5.1.19997", "click", "取消");
            }
        });
    }

    public long getFolderId() {
        return mFolderId;
    }

    /**
     * Null if persist never ran with a non-blank name.
     */
    public String getFolderName() {
        return mFolderName;
    }
}
