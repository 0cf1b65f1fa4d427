/*
 * Lifecycle calls every presenter must provide: subscribe, unsubscribe and destroy.
 */
package com.miui.todo.base;

public interface BasePresenter {

    void subscribe();

    void destroy();

    void unsubscribe();

}
