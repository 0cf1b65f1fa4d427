/*
 * Groups view, model and presenter contracts; views and models receive presenters, presenters have
 * lifecycle calls.
 */
package com.miui.todo.base;

public interface IBaseContract {
    interface View<T> {
        void setPresenter(T presenter);
    }

    interface Model<T> {
        void setPresenter(T presenter);
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void destroy();
    }
}
