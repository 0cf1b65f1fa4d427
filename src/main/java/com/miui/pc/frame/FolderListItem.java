/*
 * A view holder for one folder row that also runs renaming in place. bind compares the row's
 * folder id with the selected id, to decide the highlight, and with the edited id, to decide
 * whether the row opens in edit mode. Edit mode swaps the title for the editor, with the current
 * name filled in and selected. Pressing done or losing focus leads to exitEditMode, which shows
 * the title again and hands the trimmed text on. mInEditMode makes sure the text is handed on once
 * per rename, even when both triggers fire.
 */
package com.miui.pc.frame;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

/**
 * Row of the desktop folder column (pc_list_item): the folder's name and note count. The row of the
 * folder being renamed shows an editor instead of the name; the name is handed to the callback when
 * the editor is done or loses focus.
 */
public class FolderListItem extends RecyclerView.ViewHolder {
    protected TextView mTitle;
    protected TextView mCount;
    /**
     * May be null when the inflated layout has no editor; edit mode is then skipped, and
     * exitEditMode is never reached with a null editor.
     */
    protected EditText mEditor;
    private FolderItem mItem;
    private PcFolderListAdapter.FolderOperationCallBack mCallBack;
    /**
     * Set only by enterEditMode and cleared by showTitle; it is the guard that turns a second
     * exitEditMode call into a no-op.
     */
    private boolean mInEditMode;

    public static FolderListItem newInstance(ViewGroup parent) {
        return new FolderListItem(UIUtils.inflateView(parent, R.layout.pc_list_item));
    }

    public FolderListItem(View view) {
        super(view);
        mTitle = view.findViewById(R.id.pc_list_item_title);
        mCount = view.findViewById(R.id.pc_list_item_count);
        mEditor = view.findViewById(R.id.pc_list_item_editor);
        if (mEditor != null) {
            mEditor.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    exitEditMode();
                    return true;
                }
                return false;
            });
            mEditor.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    exitEditMode();
                }
            });
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void bind(FolderItem item, PcFolderListAdapter.FolderOperationCallBack callBack,
                     long selectedFolderId, long editFolderId) {
        mItem = item;
        mCallBack = callBack;
        mTitle.setText(item.getFolderName());
        if (mCount != null) {
            mCount.setText(String.valueOf(item.getNoteCount()));
        }
        if (item.getFolderId() == selectedFolderId) {
            itemView.setBackgroundResource(R.drawable.pc_selected_folder_background);
        } else {
            itemView.setBackground(null);
        }
        // The invalid-id test matters because a row with no cache also reports INVALID_FOLDER_ID.
        // Without it, every such row would open in edit mode whenever no rename is pending.
        if (editFolderId != PcFolderListAdapter.INVALID_FOLDER_ID && item.getFolderId() == editFolderId) {
            enterEditMode();
        } else {
            showTitle();
        }
    }

    private void enterEditMode() {
        if (mEditor == null) {
            return;
        }
        mInEditMode = true;
        mTitle.setVisibility(View.GONE);
        mEditor.setVisibility(View.VISIBLE);
        // Reads mItem, which bind stores before it calls enterEditMode.
        mEditor.setText(mItem.getFolderName());
        mEditor.selectAll();
        mEditor.requestFocus();
    }

    private void showTitle() {
        mInEditMode = false;
        mTitle.setVisibility(View.VISIBLE);
        if (mEditor != null) {
            mEditor.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a rename: the callback gets the folder's current name and the text typed.
     */
    public void exitEditMode() {
        if (!mInEditMode) {
            return;
        }
        // The flag is cleared before the text is handed on. Hiding the focused editor may cost it
        // focus, and the focus listener then re-enters here and returns at once.
        showTitle();
        // Trimmed, so "  Work " arrives as "Work"; an all-blank entry arrives as "".
        String input = mEditor.getText().toString().trim();
        if (mCallBack != null && mItem != null) {
            // The callback gets both the old name and the typed text, so deciding what to do with
            // empty or unchanged input is left to it.
            mCallBack.nameFolder(mItem.getFolderId(), mItem.getFolderName(), input);
        } else if (!TextUtils.isEmpty(input)) {
            // Without a callback, only the row's label changes; an empty input leaves the name
            // that bind set.
            mTitle.setText(input);
        }
    }
}
