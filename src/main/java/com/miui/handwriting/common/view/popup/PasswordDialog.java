/*
 * Password entry dialog built on EditTextDialog. onInitialized fills in the description, an error
 * line and the title, and sets the input field to masked text with a narrowed hint. The two button
 * callbacks pass clicks on to listeners the caller registers, and the caller reads the entered
 * text through getPassword or getNewTitle.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.View;

import com.miui.creation.common.R;

public class PasswordDialog extends EditTextDialog {
    private View.OnClickListener mPositiveBtnListener = null;
    private View.OnClickListener mNegativeBtnListener = null;
    private final Context mContext;
    /**
     * Error count given by the caller; it is only read to decide whether the error line is shown.
     */
    private int mPasswordErrCount;

    public PasswordDialog(Context context, int err_count) {
        super(context, true, true);
        mContext = context;
        mPasswordErrCount = err_count;
    }

    @Override
    protected void onInitialized() {
        mDescriptionTextView.setText(mContext.getString(R.string.creation_password_dialog_description));
        mDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().
                getDimensionPixelSize(R.dimen.creation_password_description_size));
        mResultTextView.setText(mContext.getString(R.string.creation_password_dialog_result));
        mResultTextView.setTextColor(mContext.getResources().getColor(R.color.creation_password_result_err_text_color));
        mResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().
                getDimensionPixelSize(R.dimen.creation_password_result_size));
        // A count above 1 shows the error line. For 0 or 1 it is INVISIBLE rather than GONE, so it
        // still takes up its space and the dialog keeps the same height.
        if (mPasswordErrCount > 1) {
            mResultTextView.setVisibility(View.VISIBLE);
        } else {
            mResultTextView.setVisibility(View.INVISIBLE);
        }
        SpannableString sp = new SpannableString(mContext.getString(R.string.creation_password_dialog_title));
        // Narrows the whole hint to 80 percent of its normal width.
        sp.setSpan(new ScaleXSpan(0.8f), 0, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mEditor.setHint(sp);
        // The text class with the password variation makes the field hide the typed characters.
        mEditor.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Puts the cursor after any text already in the field.
        mEditor.setSelection(mEditor.getText().length());
        setTitle(mContext.getString(R.string.creation_password_dialog_title));
    }

    @Override
    public void onPositiveButtonClick() {
        // With no listener set, the click does nothing here.
        if (mPositiveBtnListener != null) {
            mPositiveBtnListener.onClick(mPositiveButton);
        }
    }

    @Override
    public void onNegativeButtonClick() {
        if (mNegativeBtnListener != null) {
            mNegativeBtnListener.onClick(mNegativeButton);
        }
    }

    public void setPositiveListener(View.OnClickListener listener) {
        mPositiveBtnListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mNegativeBtnListener = listener;
    }

    /**
     * Returns the raw text with surrounding spaces kept, unlike getNewTitle.
     */
    public String getPassword() {
        return String.valueOf(mEditor.getText());
    }

    /**
     * Trims the text, and returns null only when there is no editor.
     */
    public String getNewTitle() {
        if (mEditor != null) {
            return mEditor.getText().toString().trim();
        }
        return null;
    }
}
