package com.miui.todo.feature.todolist;

import com.miui.todo.base.BaseListAdapterBindContext;

/**
 * bind context.
 */
public class TodoListAdapterBindContext extends BaseListAdapterBindContext {
}
