package com.miui.pc.feature.todo;

import com.miui.todo.data.TodoDataDepository;

/**
 * The todo data of the two-column (pad and pc) layouts: a custom sorted source built for two columns.
 */
public class TwoColumnsTodoDataDepository extends TodoDataDepository {

    private static volatile TwoColumnsTodoDataDepository sInstance;

    private TwoColumnsTodoDataDepository() {
        super(true);
    }

    public static TwoColumnsTodoDataDepository getInstance() {
        if (sInstance == null) {
            synchronized (TwoColumnsTodoDataDepository.class) {
                if (sInstance == null) {
                    sInstance = new TwoColumnsTodoDataDepository();
                }
            }
        }
        return sInstance;
    }
}
