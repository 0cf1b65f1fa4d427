/*
 * Receives a float fraction as a slipping animation progresses.
 */
package com.miui.notes.ui.widget;

public interface ISlipAnimView {
    public void onSlipping(float fraction);
}
