package com.miui.todo.base.todolist;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.todo.base.BaseView;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;

public interface IBaseTodoListView extends BaseView<IBaseTodoListPresenter> {
    void refreshTodoList();
    void onNewTodoAdded(TodoEntity todo,int position);
    /**
     * Reports the finish state for the item at position, with a flag for a wrong finish time.
     */
    void onUpdateTodoFinishState(boolean isFinish, boolean hasWrongFinishTime, int position);
    void onEnterEditMode(TodoBaseEntity todo,int position,boolean titleOnly, boolean needUpdateShadow);
    void onExitEditMode(int position,boolean refreshList);

    RecyclerView getListView();
    void onDeleteTodo();

    void onUpdateTodo(int newPosition);

    void onDataLoaded();

    void onDataEmpty(boolean isEmpty);

    /**
     * The remind time is a boxed Long, so callers may pass null.
     */
    void showRemindTimePickerDialog(Long scanRemindCustom, int position);

    void updateRemindCustomTag(boolean isNeedRepeat, RemindTimeConfig remindTimeConfig);

    void onUpdateTodoData();

    Context getViewContext();

    void finishTodoInData(TodoEntity todoEntity, int position);

    void onAddNewTodo(boolean isTextModel);

    BaseTodoListAdapter getListAdapter();

    void showRepeatSettingDialog(long todoId, int position);
}
