package com.miui.pc.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.pc.component.FragmentActionListener;
import com.miui.pc.feature.todo.PadTodoListFragment;

public class BasePcTodoFragment extends DialogManagedFragment {

    /**
     * Stays -1 until onCreate, which sets 0 when no value is found.
     */
    protected int mPcTodoListType = -1;
    protected FragmentActionListener mActionListener = null;

    protected static final String PC_TODO_LIST_TYPE = "pc_todo_list_type";

    /**
     * Always builds a PadTodoListFragment, with the category as its only argument.
     */
    public static BasePcTodoFragment newInstance(int todoListType) {
        BasePcTodoFragment fragment = null;
        fragment = new PadTodoListFragment();
        Bundle args = new Bundle();
        args.putInt(PC_TODO_LIST_TYPE, todoListType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved value takes precedence over the arguments, so a category picked through
        // changeTodoCategory survives recreation.
        if (savedInstanceState != null) {
            mPcTodoListType = savedInstanceState.getInt(PC_TODO_LIST_TYPE, 0);
        } else {
            mPcTodoListType = getArguments().getInt(PC_TODO_LIST_TYPE, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PC_TODO_LIST_TYPE, mPcTodoListType);
    }

    public void setActionListener(FragmentActionListener listener) {
        mActionListener = listener;
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_todo_layout, container, false);
    }

    public void changeTodoCategory(int category) {
        // Passing the current category does nothing, and only a real change triggers a refresh.
        if (mPcTodoListType != category) {
            mPcTodoListType = category;
            refreshTodoData(mPcTodoListType);
        }
    }

    /**
     * Empty in the base, so subclasses do the actual reload.
     */
    protected void refreshTodoData(int category) {
    }

    public void notifyAction(int action, Bundle data) {
        if (mActionListener != null) {
            mActionListener.onAction(action, data);
        }
    }
}
