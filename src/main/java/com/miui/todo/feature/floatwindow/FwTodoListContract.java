package com.miui.todo.feature.floatwindow;

import android.content.Context;

import com.miui.todo.base.todolist.IBaseTodoListPresenter;
import com.miui.todo.base.todolist.IBaseTodoListView;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoEntity;

import java.util.List;

public class FwTodoListContract {

    public interface View extends IBaseTodoListView {
        void onShowSearchResult(List<TodoEntity> items);

        void onUpdateTodo(int viewId);

        void onMarkTodo(int viewPosition);

        void onAddNewTodo(TodoEntity entity, int viewId);

        void updateRemindTodayTag(boolean isRemindToday);

        void updateRemindTomorrowTag(boolean isRemindTomorrow);

        @Override
        void updateRemindCustomTag(boolean isValid, RemindTimeConfig config);

        @Override
        void onAddNewTodo(boolean isFinish);

        @Override
        void onUpdateTodoFinishState(boolean isFinish, boolean isAnim, int viewId);

        @Override
        void onUpdateFloatTodoFinishState();

        @Override
        void onDataLoaded();

        @Override
        void refreshTodoList();

        @Override
        void showRemindTimePickerDialog(Long remindDate, int viewId);

        @Override
        Context getViewContext();
    }

    /**
     * Package-private, so only classes in this package can refer to the presenter contract.
     */
    interface Presenter extends IBaseTodoListPresenter {
        void addNewTodo(boolean isTop);
    }
}
