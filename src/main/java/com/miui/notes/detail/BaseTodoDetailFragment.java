package com.miui.notes.detail;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.miui.common.base.DialogManagerInterface;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.feature.todoedit.BaseTodoEditController;

import miuix.appcompat.app.Fragment;
import miuix.navigator.NavigatorFragmentListener;
import miuix.responsive.map.ScreenSpec;

public abstract class BaseTodoDetailFragment extends Fragment implements DialogManagerInterface, NavigatorFragmentListener {

    /**
     * Only one dialog is tracked; manageDialog replaces the reference without dismissing the
     * earlier one.
     */
    private Dialog mManagedDialog;// 用于记录当前弹窗
    /**
     * Found by id in the managed dialog; null when that dialog has no folder-name field.
     */
    private EditText mEditText;

    public static final String SEARCH_OPERATION = "search_operation";
    public static final String SEARCH_STRING = "search_string";
    public static final String TODO_LIST_TYPE = "todo_list_type";
    public static final String CAN_ITEM_LONG_CLICK = "can_item_long_click";

    public static final String FORCE_EXIT = "force_exit_search";

    protected boolean mInSearchMode;//是否处于搜索模式
    /**
     * -1 until a subclass sets a list type.
     */
    protected int mTodoListType = -1;
    protected boolean mIsShow = true;
    protected ScreenSpec mScreenSpec = new ScreenSpec();
    protected int mSplitMode = 0;
    //手机屏幕状态
    protected int mScreenStatus = 4103;
    protected BaseTodoChildItemVh mEditingTodoVh = null;
    protected BaseTodoEditController mTodoEditController;

    @Override
    public void manageDialog(Dialog dialog) {
        mManagedDialog = dialog;
        mEditText = dialog.findViewById(R.id.et_folder_name);
    }

    public void releaseDialog(Dialog dialog) {
        // Compares by reference, so a stale dialog releasing itself cannot clear a newer tracked
        // dialog.
        if (mManagedDialog == dialog) {
            mManagedDialog = null;
        }
    }

    /**
     * 关闭对话框
     *
     * @return : 如果存在对话框，则关闭并返回true，如果不存在返回false
     */
    @Override
    public boolean dismissDialog() {
        // A tracked dialog that is not showing is kept and false is returned.
        if (isDialogShowing()) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isDialogShowing() {
        return mManagedDialog != null && mManagedDialog.isShowing();
    }

    @Override
    public Activity getThisActivity() {
        return getActivity();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Hiding the fragment dismisses and forgets the tracked dialog.
        if (!visible) {
            // 在fragment隐藏时，对话框不再显示
            if (mManagedDialog != null) {
                mManagedDialog.dismiss();
                mManagedDialog = null;
            }
        }
    }

    @Override
    public void onDetach() {
        // 页面关闭时，对话框不再显示
        if (mManagedDialog != null) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        //dialog show时，页面onPause，用户点击页面其他区域隐藏键盘，避免dialog阻挡收起键盘事件
        if (mManagedDialog != null && mManagedDialog.isShowing() && mEditText != null) {
            mEditText.clearFocus();
            Utils.hideSoftInput(mEditText);
        }
    }

    public void setInSearchMode(boolean inSearchMode) {
        mInSearchMode = inSearchMode;
    }

    protected abstract BaseTodoEditController createEditController(TodoBaseEntity todoEntity);

    protected abstract void refreshTodoData(int type);

    @Override
    public Fragment getThisFragment() {
        return this;
    }
}
