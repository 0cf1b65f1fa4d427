/*
 * Base class for alert dialogs built around one text field. The initializer inflates the editor,
 * registers OK and Cancel, and shows the keyboard when the dialog appears. show() first calls the
 * subclass hook onInitialized, then shows the dialog, and only after that fetches the real Button
 * views and sends their clicks to the abstract handlers. A text watcher enables the positive
 * button only while the trimmed text is non-empty, and it takes effect only once show() has stored
 * mPositiveButton.
 */
package com.miui.doodle.component

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import com.miui.doodle.R
import com.miui.doodle.utils.Utils
import miuix.appcompat.app.AlertDialog

abstract class EditTextDialog(context: Context, themeResId: Int) : AlertDialog(context, themeResId) {
    /**
     * Null until show() has run. The text watcher does nothing while it is null.
     */
    protected var mPositiveButton: Button? = null
    protected var mNegativeButton: Button? = null
    protected val mEditor: EditText

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null)
        setView(view)
        mEditor = view.requireViewById(R.id.et_folder_name)
        mEditor.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mPositiveButton == null) return
                // Trims every char up to ' ', so "   " counts as empty and disables the button,
                // while " a " enables it.
                val notEmpty = !TextUtils.isEmpty(mEditor.text.toString().trim { c -> c <= ' ' })
                mPositiveButton!!.isEnabled = notEmpty
            }

            override fun afterTextChanged(s: Editable) {}
        })
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), null as DialogInterface.OnClickListener?)
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), null as DialogInterface.OnClickListener?)
        setOnShowListener {
            mEditor.requestFocus()
            // The keyboard is requested 100 ms after focus is taken, not inside the show callback
            // itself.
            mEditor.postDelayed({
                Utils.showSoftInput(mEditor, true)
            }, 100)
        }
    }

    protected abstract fun onInitialized()

    override fun show() {
        // On the first show, this hook runs while mPositiveButton is still null, so text set here
        // does not change the button's enabled state.
        onInitialized()
        super.show()
        mPositiveButton = getButton(DialogInterface.BUTTON_POSITIVE)
        if (mPositiveButton != null) {
            // Setting this listener replaces the dialog's own click handling for the button, so
            // closing the dialog is left to onPositiveButtonClick.
            mPositiveButton!!.setOnClickListener { onPositiveButtonClick() }
        }
        mNegativeButton = getButton(DialogInterface.BUTTON_NEGATIVE)
        if (mNegativeButton != null) {
            mNegativeButton!!.setOnClickListener { onNegativeButtonClick() }
        }
    }

    abstract fun onPositiveButtonClick()
    abstract fun onNegativeButtonClick()

    override fun dismiss() {
        // Hides the keyboard while the editor is still attached, before the window is removed.
        Utils.hideSoftInput(mEditor)
        super.dismiss()
    }
}
