/*
 * Abstract single-input dialog. initialize inflates the editor layout, shows or hides the
 * description and result lines from the constructor flags, wires OK and Cancel to the abstract
 * click handlers, and raises the soft keyboard once the dialog appears. Subclasses fill in the
 * content in onInitialized, which show calls before the dialog is displayed. dismiss hides the
 * keyboard before closing.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.libhandwritingpage.utils.Utils;

import miuix.appcompat.app.AlertDialog;

public abstract class EditTextDialog extends AlertDialog {

    protected EditText mEditor;
    protected TextView mDescriptionTextView;
    protected TextView mResultTextView;
    protected Button mPositiveButton;
    protected Button mNegativeButton;


    /**
     * Both shorter constructors default the missing flags to false, hiding the description and
     * result lines.
     */
    public EditTextDialog(Context context) {
        this(context, false);
    }

    public EditTextDialog(Context context, boolean isDescriptionVisible) {
        this(context, isDescriptionVisible, false);
    }

    public EditTextDialog(Context context, boolean isDescriptionVisible, boolean isRegularVisible) {
        super(context);
        initialize(isDescriptionVisible, isRegularVisible);
    }

    protected void initialize(boolean isDescriptionVisible, boolean isRegularVisible) {
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null);
        setView(layout);
        mDescriptionTextView = layout.findViewById(R.id.tv_description);
        mResultTextView = layout.findViewById(R.id.tv_result);
        if (isDescriptionVisible) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
        } else {
            mDescriptionTextView.setVisibility(View.GONE);
        }
        if (isRegularVisible) {
            mResultTextView.setVisibility(View.VISIBLE);
        } else {
            mResultTextView.setVisibility(View.GONE);
        }
        mEditor = layout.findViewById(R.id.et_input);
        // Enables OK only while the trimmed text is non-empty, so input made only of spaces keeps
        // it disabled.
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    if (TextUtils.isEmpty(mEditor.getText().toString().trim())) {
                        Button button = getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setEnabled(false);
                    } else {
                        Button button = getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setEnabled(true);
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok),
                (dialog, which) -> onPositiveButtonClick());
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                (dialog, which) -> onNegativeButtonClick());

        // Focus is taken first so the soft-input request, posted to run 100 ms later, targets the
        // editor.
        setOnShowListener(dialog -> {
            mEditor.requestFocus();
            mEditor.postDelayed(() -> Utils.showSoftInput(mEditor), 100);
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the editor is still attached, before the dialog window goes
        // away.
        Utils.hideSoftInput(mEditor);
        super.dismiss();
    }

    @Override
    public void show() {
        // onInitialized runs before super.show, so text or labels set by the subclass are in place
        // when the window appears and the on-show listener fires.
        onInitialized();
        super.show();
        mEditor.requestFocus();
    }

    /**
     * Called on every show call, not only the first.
     */
    protected abstract void onInitialized();

    public abstract void onPositiveButtonClick();

    public abstract void onNegativeButtonClick();

}
