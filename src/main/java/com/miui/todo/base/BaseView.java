/*
 * Generic view contract that lets a presenter of type T be attached.
 */
package com.miui.todo.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
