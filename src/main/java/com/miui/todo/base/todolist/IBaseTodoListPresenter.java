package com.miui.todo.base.todolist;

import com.miui.todo.base.BasePresenter;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.feature.todolist.WorkingTodo;

public interface IBaseTodoListPresenter extends BasePresenter {

    void getAndUpdateDataToView();

    void exitEditMode(boolean removeAudioList,boolean deleteCurrentTodo);

    void enterEditMode(TodoEntity todo, int position,boolean titleOnly, boolean needUpdateShadow);


    void setTodoFinishState(TodoEntity todoEntity, int position, int finishState);

    void deleteTodo(TodoEntity todo, int position);

    void cancelRemindCustom();

    void executePendingDataTask();

    void setRemindCustom();

    void updateTodo(TodoEntity todo, int position,boolean isDataChange);

    boolean isInEdit();

    WorkingTodo getWorkingTodo();

    /**
     * Remind time has separate entry points for edit mode and drag mode.
     */
    void setRemindTimeInEditMode(RemindTimeConfig remindTimeConfig);

    void setRemindTimeInDragMode(RemindTimeConfig remindTimeConfig);

}
