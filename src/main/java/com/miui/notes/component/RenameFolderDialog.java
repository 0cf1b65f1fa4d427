/*
 * Dialog that renames a folder, pre-filled with the folder's current name as stored, or the
 * model's subject if the store has none. On confirm it trims the input. An empty name closes the
 * dialog without renaming. With the existence check on, a name used by another folder keeps the
 * dialog open with a toast. Without the check, a taken name is skipped silently. Optional
 * listeners are told of either button press.
 */
package com.miui.notes.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;

public class RenameFolderDialog extends EditTextDialog {
    private FolderModel mFolderModel;
    private Context mContext;
    /**
     * Optional title string resource; null means the default rename title is used in
     * onInitialized.
     */
    private Integer mTitleResId = null;
    private View.OnClickListener mNegativeBtnListener = null;
    private View.OnClickListener mPositiveBtnListener = null;
    private boolean mCheckExist = true;
    /**
     * Name shown when the dialog opened; entering this same name is not treated as a duplicate.
     */
    private String mOriginName = null;

    public RenameFolderDialog(Context context, FolderModel fm) {
        super(context);
        mContext = context;
        mFolderModel = fm;
    }

    public RenameFolderDialog(Context context, FolderModel fm, int resId) {
        super(context);
        mContext = context;
        mFolderModel = fm;
        mTitleResId = resId;
    }

    @Override
    protected void onInitialized() {
        String renamed = FolderStore.getSubject(mFolderModel.getId());
        mOriginName = renamed == null ? mFolderModel.getSubject() : renamed;
        mEditor.setText(mOriginName);
        mEditor.setSelection(mEditor.getText().length());

        setTitle(mContext.getString(mTitleResId != null ? mTitleResId : R.string.rename_folder_dialog_tile));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPositiveButtonClick() {
        String input = mEditor.getText().toString().trim();
        // Empty or whitespace-only input closes the dialog without renaming and without calling
        // the positive listener.
        if (TextUtils.isEmpty(input)) {
            dismiss();
            return;
        }
        Context context = getContext();
        if (mCheckExist) {
            boolean exist = FolderStore.exist(context, input);
            // A clash with another folder disables the positive button and selects the whole name
            // for retyping. It returns before dismiss, so the dialog stays open.
            if (exist && !input.equals(mOriginName)) {
                if (mPositiveButton != null) {
                    mPositiveButton.setEnabled(false);
                }
                Toast.makeText(context, context.getString(R.string.folder_exist), Toast.LENGTH_LONG).show();
                mEditor.setSelection(0, mEditor.length());
                return;
            }
            FolderStore.rename(context, mFolderModel.getId(), input);
            // Only in pad mode, the folder id is posted on the event bus after the rename.
            if(RomUtils.isPadMode()){
                LiveDataEventBus.with("pad_list_modify_folder_name").setValue(mFolderModel.getId());
            }
        } else {
            // With the check off, a name that already exists is skipped, but the listener still
            // runs and the dialog still closes.
            if (!FolderStore.exist(context, input)) {
                FolderStore.rename(context, mFolderModel.getId(), input);
            }
        }
        if (mPositiveBtnListener != null) {
            mPositiveBtnListener.onClick(mPositiveButton);
        }
        dismiss();
    }

    @Override
    public void onNegativeButtonClick() {
        if (mNegativeBtnListener != null) {
            mNegativeBtnListener.onClick(mNegativeButton);
        }
    }

    public void checkExist(boolean checkExist) {
        mCheckExist = checkExist;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        mPositiveBtnListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mNegativeBtnListener = listener;
    }
}
