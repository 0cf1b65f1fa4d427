/*
 * Action codes, each a distinct single bit, so values can be OR-combined.
 */
package com.miui.penengine.stylus.view;

public interface OperatorAction {

    int ACTION_DELETE = 0x100;
    int ACTION_COPY = 0x1 << 12;
    int ACTION_CUT = 0x1 << 14;
    int ACTION_EDIT = 0x1 << 15;
    int ACTION_DISTINGUISH = 0x1 << 16;
}
