package com.miui.todo.feature.todolist;

import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoEntity;

public class TodoListContract {
    public interface View extends IBaseTodoListContract.View {

        void onDeleteTodos();

        void setIsNewTodo(boolean isNewTodo);

        boolean getIsNewTodo();

        void onMarkTodo(int resId);

        void exitEdit(boolean succeed);
    }

    public interface Presenter extends IBaseTodoListContract.Presenter {

        void deleteTodos(long[] ids);

        void enterSearchMode();

        void exitSearchMode();

        void queryTodo(String keyword);

        void queryTodo(String keyword, int type);

        /**
         * The result reports whether the move was carried out.
         */
        boolean moveTodo(TodoEntity child, int srcPosition, int dstPosition);

        android.view.View.OnClickListener getEditViewClickListener();

        TodoEditListener getTodoEditorListener();

        void setEditTodoFromIntent(long editTodoId);

        void hideTodo(TodoEntity child, int positionStart, boolean isEnsureGroup);

        void enterAudioEditMode();

        void refreshCacheData();

        void setTodosRemindCustom(RemindTimeConfig remindTimeConfig, long[] ids);

        void setShowListType(int listType, boolean bshow);

    }
}
