/*
 * Callback that receives an action id plus any number of argument objects.
 */
package com.miui.common.base;

public interface ActionCallBack {
    void onPerformAction(int actionId, Object... obj);
}
