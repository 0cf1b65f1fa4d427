/*
 * Host callbacks that report login state and receive an integer dismissal reason.
 */
package com.miui.notes.ai;

public interface IAiActionListener {

    boolean isLoginState();

    void onDismiss(int dismissWay);
}
