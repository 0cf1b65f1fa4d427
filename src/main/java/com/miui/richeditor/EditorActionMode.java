/*
 * Lists the editor's modes, each with a display name and a flag for whether the text field is
 * editable. VIEW is the only read-only mode and has a literal empty name. The edit modes name
 * themselves through a string resource that is read when the name is asked for.
 */
package com.miui.richeditor;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

/**
 * Editor的操作模式
 */
public enum EditorActionMode {

    /**
     * 浏览模式
     */
    VIEW("", false),

    /**
     * 编辑模式
     */
    EDIT(R.string.done, true),

    /**
     * 编辑录音模式
     */
    EDIT_RECODE(R.string.done, true),

    /**
     * 编辑标题模式
     */
    EDIT_TITLE(R.string.done, true),
    ;

    private String mName;
    private boolean mIsEditTextEnable;
    private int mNameStrId;

    private EditorActionMode(String name, boolean isEditEnable) {
        mName = name;
        mIsEditTextEnable = isEditEnable;
    }

    private EditorActionMode(int nameStrId, boolean isEditEnable) {
        mNameStrId = nameStrId;
        mIsEditTextEnable = isEditEnable;
    }

    /**
     * 获取名称
     */
    public String getName(){
        // Edit modes store only the resource id, so each call reads the name from the app's
        // resources. VIEW keeps its empty name.
        if(mNameStrId == R.string.done){
            //使用时再从资源中读取名称
            mName = NoteApp.getInstance().getResources().getString(mNameStrId);
        }
        return mName;
    }

    /**
     * EditView 是否是可以编辑的
     */
    public boolean isEditTextEnable() {
        return mIsEditTextEnable;
    }
}
