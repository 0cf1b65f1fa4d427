/*
 * Base for dialogs holding one text field with OK and Cancel, whose clicks go to the abstract
 * button methods. Subclasses fill the field in onInitialized, which runs at the start of every
 * show(). After an edit, OK is enabled only while the trimmed text is non-empty. The field gets
 * focus and the keyboard on show, and dismiss hides the keyboard first.
 */
package com.miui.notes.component;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;

public abstract class EditTextDialog extends AlertDialog {

    protected EditText mEditor;

    /**
     * Null until show() has run, since it is read from the dialog after showing.
     */
    protected Button mPositiveButton;

    protected Button mNegativeButton;

    public EditTextDialog(Context context) {
        super(context);
        initialize();
    }

    /**
     * Runs from the constructor, before any subclass field initializer or constructor body, so
     * code here sees subclass fields still unset.
     */
    protected void initialize() {
        View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text,
                null);
        this.setView(mRootView);

        mEditor = (EditText) mRootView.findViewById(R.id.et_folder_name);

        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button can be null before the dialog has been shown, so edits then change
                // nothing; input of only spaces trims to empty and disables it.
                if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    if (TextUtils.isEmpty(mEditor.getText().toString().trim())) {
                        getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        this.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok),
                (DialogInterface.OnClickListener)
                        (dialog, which) -> onPositiveButtonClick());
        this.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                (DialogInterface.OnClickListener)
                        (dialog, which) -> onNegativeButtonClick());
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mEditor.requestFocus();
                // The keyboard request is posted to run 100 ms after focus is requested, on the
                // field's UI thread.
                mEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showSoftInput(mEditor, true);
                    }
                }, 100L);
            }
        });
        // Immersive mode applies only on super-lite devices.
        if (LiteUtils.isSuperLite()) {
            setEnableImmersive(true);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes away.
        Utils.hideSoftInput(mEditor);
        super.dismiss();
    }

    @Override
    public void show() {
        // Subclass content is set before the window appears.
        onInitialized();
        super.show();
        // Read after super.show(), when the button exists.
        mPositiveButton = getButton(DialogInterface.BUTTON_POSITIVE);
        mEditor.requestFocus();
    }

    protected abstract void onInitialized();

    public abstract void onPositiveButtonClick();

    public abstract void onNegativeButtonClick();
}
