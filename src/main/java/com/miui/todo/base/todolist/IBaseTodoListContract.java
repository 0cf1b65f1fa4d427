package com.miui.todo.base.todolist;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.todo.base.IBaseContract;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.feature.todolist.WorkingTodo;

import java.util.List;

public interface IBaseTodoListContract {
    interface View extends IBaseContract.View<Presenter> {
        Context getViewContext();

        void onDeleteTodo();

        BaseTodoListAdapter getListAdapter();

        void refreshTodoList();

        void onEnterEditMode(TodoBaseEntity workingTodo, int workingIndex, boolean showKeyBoard, boolean isInNewDataMode);

        void onExitEditMode(int workingIndex, boolean refreshList);

        void onUpdateTodoData();

        void showRemindTimePickerDialog(Long firstRemindTime, int repeatType);

        void updateRemindCustomTag(boolean isSuccess, RemindTimeConfig remindTime);

        /**
         * BaseTodoListPresenter passes index 0 here.
         */
        void onNewTodoAdded(TodoEntity entity, int adapterIndex);

        void onUpdateTodo(int workingIndex);

        /**
         * BaseTodoListPresenter passes the state before the toggle as isToFinish; createNewData
         * tells whether a repeat copy was built.
         */
        void onUpdateTodoFinishState(boolean isToFinish, boolean createNewData, int rearrangeIndex);

        /**
         * The presenter uses it to stop scrolling before rebinding and to suppress layout during
         * finish animations.
         */
        RecyclerView getListView();

        void doFinishAnim(TodoEntity todoEntity, int adapterPosition, android.view.View view);

        void doAllFinishAnim(TodoEntity todoEntity, int adapterPosition, android.view.View view);

        void finishTodoInData(TodoEntity todoEntity, int adapterPosition);

        void onShowSearchResult(List<TodoEntity> result);

        void onDataEmpty(boolean isDataEmpty);

        void onDataLoaded();

        void onAddNewTodo(boolean isToEdit);
    }

    interface Presenter extends IBaseContract.Presenter {
        boolean isInEdit();

        void enterEditMode(TodoEntity todoEntity, int workingIndex, boolean showKeyBoard, boolean isInNewDataMode);

        void exitEditMode(boolean saveChanges, boolean refreshList);

        WorkingTodo getWorkingTodo();

        void setRemindCustom();

        void cancelRemindCustom();

        void setRemindTimeInEditMode(RemindTimeConfig remindTime);

        void setRemindTimeInDragMode(RemindTimeConfig remindTime);

        void executePendingDataTask();

        void getAndUpdateDataToView();

        SubTodoListListener getSubTodoListListener();

        void setTodoFinishState(TodoEntity todoEntity, int workingIndex, int rearrangeIndex);

        void updateTodo(TodoEntity todoEntity, int workingIndex, boolean createNewData);

        void deleteTodo(TodoEntity entity, int position);
    }
}
