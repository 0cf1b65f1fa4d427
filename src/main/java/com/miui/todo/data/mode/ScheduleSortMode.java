/*
 * Data source that can replace an item with an edited copy, or finish it.
 */
package com.miui.todo.data.mode;

import com.miui.todo.data.bean.TodoEntity;

public interface ScheduleSortMode extends IDataSource {
    void updateItem(TodoEntity oldItem, TodoEntity newItem);

    void finishItem(TodoEntity item);
}
