package com.miui.common.base;

import android.os.Bundle;

import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.feature.todoedit.BaseTodoEditController;

import miuix.responsive.map.ScreenSpec;

public abstract class BaseTodoFragment extends DialogManagedFragment {
    public static final String TODO_LIST_TYPE = "todo_list_type";
    protected boolean mInSearchMode;
    protected BaseTodoEditController mTodoEditController;
    protected boolean mIsShow = true;
    protected int mTodoListType = -1;
    protected FragmentActionListener mActionListener = null;
    protected ScreenSpec mScreenSpec = new ScreenSpec();
    protected int mSplitMode = 0;
    protected int mScreenStatus = 4103;
    protected BaseTodoChildItemVh mEditingTodoVh = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the arguments, so a tab switched through changeTodoCategory
        // survives recreation instead of reverting to the initial argument.
        if (savedInstanceState != null) {
            mTodoListType = savedInstanceState.getInt(TODO_LIST_TYPE, 0);
        } else {
            // Without saved state the fragment must have been given arguments, because
            // getArguments() returning null would throw a NullPointerException here.
            mTodoListType = getArguments().getInt(TODO_LIST_TYPE, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TODO_LIST_TYPE, mTodoListType);
    }

    /**
     * 设置Fragment动作监听器
     *
     * @param listener FragmentActionListener对象
     */
    public void setActionListener(FragmentActionListener listener) {
        mActionListener = listener;
    }

    public void changeTodoCategory(int tab) {
        // An equal tab causes no reload; for example, with type 2 and tab 2 refreshTodoData is not
        // called.
        if (mTodoListType != tab) {
            mTodoListType = tab;
            refreshTodoData(tab);
        }
    }

    protected abstract void refreshTodoData(int tab);

    /**
     * 通知动作
     *
     * @param action 事件
     * @param data   参数
     */
    public void notifyAction(int action, Bundle data) {
        // When no listener has been set, the action is dropped without any error.
        if (mActionListener != null) {
            mActionListener.onAction(action, data);
        }
    }

    /**
     * 创建待办
     */
    public void createTodo(boolean scrollToTop) {

    }

    /**
     * 打开待办
     *
     * @param todoId 待办id
     */
    public void openTodoFromIntent(long todoId) {
    }

    public void createTodoFromIntent(boolean isFocus) {
    }

    public int getTodoListType() {
        return this.mTodoListType;
    }

    /**
     * 分屏状态变化
     *
     * @param screenMode 分屏模式
     */
    public void onSplitModeChanged(int screenMode) {
        this.mSplitMode = screenMode;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.mInSearchMode = inSearchMode;
    }

    /**
     * The default reports the back press as not handled.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected abstract BaseTodoEditController createEditController(TodoBaseEntity todo);
}
