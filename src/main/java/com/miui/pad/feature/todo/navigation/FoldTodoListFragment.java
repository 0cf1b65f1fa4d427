package com.miui.pad.feature.todo.navigation;

import android.view.View;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.pad.frame.PadFragmentController;
import com.miui.todo.feature.todolist.TodoListFragment;

public class FoldTodoListFragment extends TodoListFragment {

    private PadFragmentController mPadController;

    @Override
    protected void initView(View view) {
        // Order matters: mBtnContentAdd is assigned and initContentAddBtn runs before the base
        // initView, so that setup already sees the button.
        mBtnContentAdd = view.findViewById(R.id.content_add);
        initContentAddBtn();
        super.initView(view);
    }

    @Override
    public void setFragmentController(PadFragmentController padFragmentController) {
        mPadController = padFragmentController;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends any action mode still active once the fragment is detached from its activity.
        finishActionMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fold_todo_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom margin is floating_action_bar_margin_bottom. The real navigation bar height
        // is added only in full-window gesture mode. The margin is recomputed on every resume, so
        // it follows a change of mode. If no add button was found, this step is skipped.
        if (mBtnContentAdd != null) {
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
        }
    }

    @Override
    public void enterSearchMode() {
        onSearchRequest(mSearchBar, false, "");
    }

    @Override
    public void exitSearchMode() {
        // Search ends only through the listener; with no listener set, this does nothing.
        if (mSearchModeListener != null) {
            mSearchModeListener.finish();
        }
    }

    public void createTodo(boolean isVoiceTodo) {
        exitEdit(false);
        if (!isVoiceTodo) {
            createCommonTodo();
        } else {
            createAudioTodo();
        }
    }
}
